package com.dallevex.niko.homepage.ui.adapter;

public class NikoNearPersonRcvViewAdapter {
}
