package com.dallevex.niko.common.utils;

public class Activity2019ShareBitmapBuilder {
}
