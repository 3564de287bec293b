/*
 * Holds the stream steps set while a live room opens and sends them with the first_frame_render
 * metric. reportStartPullStream, reportPullStreamUseTime and reportFps send their own metrics, and
 * reportPullStreamUseTime also reads the stored line id. The stored values carry over from one
 * room to the next until reset.
 */
package huya.com.libcommon.monitor;

import com.duowan.monitor.jce.EUnit;

/**
 * The quality of watching a live room: how long pulling the stream and showing its first frame
 * took, the line and kind of room, and the frame rate. reset starts a new room.
 */
public class NikoVideoQualityCollector {

    /**
     * reportPullStreamUseTime and reportFirstFrameRender both read mLineId, so it has to be set
     * before either; otherwise the previous room's line, or 0 after reset, goes out.
     */
    private int mLineId;
    private int mLiveType;
    private int mGetPullInfo;
    private int mHasStream;
    private long mStartPullStreamTime;
    private long mPullStreamUseTime;
    private long mDecodeAndRenderTime;

    public synchronized void reset() {
        mLineId = 0;
        mLiveType = 0;
        mGetPullInfo = 0;
        mHasStream = 0;
        mStartPullStreamTime = 0;
        mPullStreamUseTime = 0;
        mDecodeAndRenderTime = 0;
    }

    public synchronized void setLineId(int lineId) {
        mLineId = lineId;
    }

    public synchronized void setLiveType(int liveType) {
        mLiveType = liveType;
    }

    public synchronized void setGetPullInfo(int getPullInfo) {
        mGetPullInfo = getPullInfo;
    }

    public synchronized void setHasStream(int hasStream) {
        mHasStream = hasStream;
    }

    public synchronized void setStartPullStreamTime(long time) {
        mStartPullStreamTime = time;
    }

    public synchronized void setPullStreamUseTime(long time) {
        mPullStreamUseTime = time;
    }

    public synchronized void setDecodeAndRenderTime(long time) {
        mDecodeAndRenderTime = time;
    }

    /**
     * Uses only its arguments and none of the stored fields.
     */
    public void reportStartPullStream(long spendTime, long liveId, long uid, String cdn, String deviceId, String region, boolean isAudience) {
        MonitorUtil.report("video", "start_pull_stream", spendTime, EUnit.EUnit_Milliseconds, "room_id", String.valueOf(liveId),
                "uid", String.valueOf(uid), "cdn", cdn, "device_id", deviceId, "region", region,
                "audience", isAudience ? "1" : "0");
    }

    /**
     * The time passed here is the metric value; the stored mPullStreamUseTime is separate and only
     * goes out with the first-frame report.
     */
    public void reportPullStreamUseTime(long useTime, long liveId) {
        MonitorUtil.report("video", "pull_stream", useTime, EUnit.EUnit_Milliseconds, "room_id", String.valueOf(liveId),
                "line_id", String.valueOf(mLineId));
    }

    /** The whole time to the first frame, with the steps on the way. */
    public synchronized void reportFirstFrameRender(long spendTime, long liveId) {
        MonitorUtil.report("video", "first_frame_render", spendTime, EUnit.EUnit_Milliseconds, "room_id", String.valueOf(liveId),
                "line_id", String.valueOf(mLineId), "live_type", String.valueOf(mLiveType),
                "get_pull_info", String.valueOf(mGetPullInfo), "has_stream", String.valueOf(mHasStream),
                "start_pull", String.valueOf(mStartPullStreamTime), "pull_use", String.valueOf(mPullStreamUseTime),
                "decode_render", String.valueOf(mDecodeAndRenderTime));
    }

    public void reportFps(int fps) {
        // The frame rate is sent as a count, with no dimensions beyond the common ones and the
        // platform tag.
        MonitorUtil.report("video", "fps", fps, EUnit.EUnit_Count);
    }
}
