package com.dallevex.niko.common.widget;

public class NikoHuyaVodVideoView {
}
