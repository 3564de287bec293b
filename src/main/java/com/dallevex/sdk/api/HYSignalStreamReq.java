/*
 * Manages one signal-stream subscription and forwards its data and status to a
 * HYSignalStreamManagerListenerAdapter, adding the stream name and anchor uid. start derives a
 * stream id from HYMedia, registers this object as that id's listener and then requests the
 * stream. HYMedia calls back through the two interface methods. stop requests the end and
 * unregisters, and release logs the final counters. Instances come only from create(), and start,
 * stop and release are package-private.
 */
package com.dallevex.sdk.api;

import com.dallevex.sdk.live.HYMedia;
import com.dallevex.sdk.live.YCMediaRequest;
import com.dallevex.sdk.live.utils.YCLog;

import java.util.Vector;

public class HYSignalStreamReq implements IHYSignalStreamReqListener {
    private static final String TAG = "HYSDK/HYSignalStreamReq";

    /**
     * Null until start, so data arriving earlier is only counted and logged.
     */
    private HYSignalStreamManagerListenerAdapter mDataLister = null;
    private String mStreamName = "";
    private long mStreamId = 0;
    private long mAnchorUid = 0;

    /**
     * Start of the current statistics window; together with the two counters below it is reset on
     * every log line.
     */
    private long mLastPrintTime = 0;
    private long mReceiveCnt = 0;
    private long mLossCnt = 0;

    @Override
    public void onSignalStreamData(Vector<byte[]> dataList, int lossCount) {
        // Each vector entry counts as one received packet, e.g. three entries with lossCount 1 add
        // 3 and 1.
        mReceiveCnt += dataList.size();
        mLossCnt += lossCount;
        printStreamStatus(false);

        if (null != mDataLister) {
            mDataLister.onSignalStreamData(mStreamName, mAnchorUid, dataList, lossCount);
        }
    }

    @Override
    public void onSignalStreamReqStatus(int status) {
        YCLog.info(TAG, "onSignalStreamReqStatus, "
                + "mStreamName = " + mStreamName
                + ", mAnchorUid = " + mAnchorUid
                + ", mStreamId = " + mStreamId
                + ", status = " + HYConstant.signalStreamReqStatus.toString(status));

        if (null != mDataLister) {
            mDataLister.onSignalStreamReqStatus(mStreamName, mAnchorUid, status);
        }
    }

    public static HYSignalStreamReq create() {
        return new HYSignalStreamReq();
    }

    void release() {
        printStreamStatus(true);
        YCLog.info(TAG, "release HYSignalStreamReq streamId:" + mStreamId);
    }

    void start(String streamName, long uid, HYSignalStreamManagerListenerAdapter cb) {
        // The id is computed first because both the listener registration and the start request
        // are keyed by it.
        mStreamId = HYMedia.getInstance().generateStreamId(streamName);
        mStreamName = streamName;
        mAnchorUid = uid;
        mDataLister = cb;
        YCLog.info(TAG, "start HYSignalStreamReq," +
                "streamName = " + mStreamName +
                ", anchorUid = " + mAnchorUid +
                ", mStreamId = " + mStreamId + this);

        // Registering before sending the start request lets early callbacks find this object.
        HYMedia.getInstance().setSignalStreamReqListener(mStreamId, this);
        HYMedia.getInstance().requestMethod(new YCMediaRequest.YCStartSignalStream(streamName, mAnchorUid, mStreamId));
    }

    void stop() {
        YCLog.info(TAG, "stop HYSignalStreamReq, mStreamId = " + mStreamId + this);
        // Stop is requested before unregistering, so callbacks arriving in between still reach
        // mDataLister.
        HYMedia.getInstance().requestMethod(new YCMediaRequest.YCStopSignalStream(mStreamId));
        HYMedia.getInstance().setSignalStreamReqListener(mStreamId, null);
    }

    private HYSignalStreamReq() {
        // Opens the first five-second statistics window.
        mLastPrintTime = System.currentTimeMillis();
        YCLog.info(TAG, "create HYSignalStreamReq : " + this);
    }

    // 每5秒或强制时打印一次收包/丢包统计，并清零计数
    private void printStreamStatus(boolean force) {
        long nowStamp = System.currentTimeMillis();
        // With the last print at 10000 ms, a call at 14999 logs nothing, while one at 15000 logs
        // "in past 5000ms" and zeroes the counters; release forces a log regardless.
        if (nowStamp - mLastPrintTime >= 5000 || force) {
            YCLog.info(TAG, "HYSignalStreamReq : "
                    + "in past " + (nowStamp - mLastPrintTime) + "ms"
                    + ", mStreamName = " + mStreamName
                    + ", streamId = " + mStreamId
                    + ", mReceiveCnt = " + mReceiveCnt
                    + ", mLossCnt = " + mLossCnt);

            mLastPrintTime = nowStamp;
            mReceiveCnt = 0;
            mLossCnt = 0;
        }
    }
}
