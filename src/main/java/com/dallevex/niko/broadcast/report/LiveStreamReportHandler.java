/*
 * Compares the sent frame rate and bitrate with the targets given at construction or through
 * setOfps and setObps. It writes at most one log line per 10-second window. The room id can change
 * later, while the uid and link type stay fixed.
 */
package com.dallevex.niko.broadcast.report;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.sdk.proxy.HYInteractiveLiveProxy;

/**
 * Logs the published stream's quality against its targets (fps and bitrate) for the room and the
 * user, at most once every 10 s.
 */
public class LiveStreamReportHandler extends MediaSDKWrapper.SimpleEventHandler {
    private static final String TAG = "LiveStreamReport";
    private static final long INTERVAL_MS = 10_000;

    private long mRoomId;
    private final long mUid;
    private final UserLinkType mLinkType;
    private int mOfps;
    private int mObps;
    private long mLastReport;

    public LiveStreamReportHandler(long roomId, long uid, UserLinkType linkType, int ofps, int obps) {
        mRoomId = roomId;
        mUid = uid;
        mLinkType = linkType;
        mOfps = ofps;
        mObps = obps;
    }

    public void setlRoomId(long roomId) {
        mRoomId = roomId;
    }

    /** The target frame rate. */
    public void setOfps(int ofps) {
        mOfps = ofps;
    }

    /** The target bitrate. */
    public void setObps(int obps) {
        mObps = obps;
    }

    @Override
    public void onLocalVideoStats(HYInteractiveLiveProxy.LocalVideoStats stats) {
        long now = System.currentTimeMillis();
        // mLastReport starts at 0, so the first stats always log. After a report at 100000 ms,
        // stats at 105000 are skipped (5000 < 10000), and stats at 110000 log and restart the
        // window.
        if (now - mLastReport < INTERVAL_MS) {
            return;
        }
        mLastReport = now;
        // Each value is printed as sent/target, for example "fps:14/15", so a shortfall shows on
        // one line.
        KLog.info(TAG, "room:" + mRoomId + " uid:" + mUid + " type:" + mLinkType + " fps:" + stats.sentFrameRate + "/" + mOfps
                + " bitrate:" + stats.sentBitrate + "/" + mObps);
    }
}
