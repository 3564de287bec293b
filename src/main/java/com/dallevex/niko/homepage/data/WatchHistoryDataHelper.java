package com.dallevex.niko.homepage.data;

public class WatchHistoryDataHelper {
}
