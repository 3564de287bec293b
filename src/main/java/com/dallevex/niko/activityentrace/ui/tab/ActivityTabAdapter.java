package com.dallevex.niko.activityentrace.ui.tab;

public class ActivityTabAdapter {
}
