package com.dallevex.niko.explore.presenter;

public class NikoWatchRecordPresenter {
}
