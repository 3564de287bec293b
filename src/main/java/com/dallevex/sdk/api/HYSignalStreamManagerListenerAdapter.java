package com.dallevex.sdk.api;

import java.util.Vector;

/** Signal stream data and status, by stream name and anchor; no-ops to override. */
public class HYSignalStreamManagerListenerAdapter {
    public void onSignalStreamData(String streamName, long anchorUid, Vector<byte[]> dataList, int lossCount) {
    }

    public void onSignalStreamReqStatus(String streamName, long anchorUid, int status) {
    }
}
