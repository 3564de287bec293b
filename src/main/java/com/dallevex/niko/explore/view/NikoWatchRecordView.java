package com.dallevex.niko.explore.view;

public interface NikoWatchRecordView {
}
