package com.dallevex.niko.explore.bean;

public class NikoWatchRecordBean {
}
