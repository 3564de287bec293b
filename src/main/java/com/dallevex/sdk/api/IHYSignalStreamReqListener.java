package com.dallevex.sdk.api;

import java.util.Vector;

/** Receives one signal stream's data and request status from the media engine. */
public interface IHYSignalStreamReqListener {
    void onSignalStreamData(Vector<byte[]> dataList, int lossCount);

    void onSignalStreamReqStatus(int status);
}
