package com.dallevex.niko.common.widget.adapter;

public class NikoReportAdapter {
}
