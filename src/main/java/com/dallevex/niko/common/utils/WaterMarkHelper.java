package com.dallevex.niko.common.utils;

public class WaterMarkHelper {
}
