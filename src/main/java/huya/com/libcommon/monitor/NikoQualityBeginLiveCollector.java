/*
 * Gathers the time and result code of each step of going live through synchronized setters, then
 * sends them all in one begin_live metric. The fields carry over from one broadcast to the next
 * until reset is called, so the order is reset, then the setters, then report. A step that was
 * never set goes out as 0 with an empty code.
 */
package huya.com.libcommon.monitor;

import com.duowan.monitor.jce.EUnit;

/**
 * The steps of starting a broadcast (start, push address, room refresh, channel join, push), each
 * with its time and result code, sent together by report; reset starts a new broadcast.
 */
public class NikoQualityBeginLiveCollector {

    private long mRoomId;
    private int mRoomType;
    private boolean mHySdk;
    private long mStartLiveTime;
    private String mStartLiveCode = "";
    private long mGetPushUrlTime;
    private String mGetPushUrlCode = "";
    private long mRefreshLiveRoomInfoTime;
    private String mRefreshLiveRoomInfoCode = "";
    private long mJoinTime;
    private String mJoinCode = "";
    private long mPushTime;
    private String mPushCode = "";

    public synchronized void reset() {
        mRoomId = 0;
        mRoomType = 0;
        // mHySdk is not cleared here, so the SDK choice carries over to the next broadcast until
        // setSdkType is called.
        mStartLiveTime = mGetPushUrlTime = mRefreshLiveRoomInfoTime = mJoinTime = mPushTime = 0;
        mStartLiveCode = mGetPushUrlCode = mRefreshLiveRoomInfoCode = mJoinCode = mPushCode = "";
    }

    public synchronized void setRoomId(long roomId) {
        mRoomId = roomId;
    }

    public synchronized void setRoomType(int roomType) {
        mRoomType = roomType;
    }

    public synchronized void setSdkType(boolean hySdk) {
        mHySdk = hySdk;
    }

    public synchronized void setStartLive(long time, String code) {
        mStartLiveTime = time;
        mStartLiveCode = code;
    }

    public synchronized void setGetPushUrl(long time, String code) {
        mGetPushUrlTime = time;
        mGetPushUrlCode = code;
    }

    public synchronized void setRefreshLiveRoomInfo(long time, String code) {
        mRefreshLiveRoomInfoTime = time;
        mRefreshLiveRoomInfoCode = code;
    }

    public synchronized void setJoinInfo(long time, String code) {
        mJoinTime = time;
        mJoinCode = code;
    }

    public synchronized void setPushInfo(long time, String code) {
        mPushTime = time;
        mPushCode = code;
    }

    /** The metric's value is the time of all the steps together. */
    public synchronized void report() {
        // For example, steps of 100, 200, 50, 300 and 150 ms give a value of 800.
        long total = mStartLiveTime + mGetPushUrlTime + mRefreshLiveRoomInfoTime + mJoinTime + mPushTime;
        // Each step goes out as time:code text, such as "200:0", so a step left unset reads "0:".
        MonitorUtil.report("api", "begin_live", total, EUnit.EUnit_Milliseconds,
                "room_id", String.valueOf(mRoomId), "room_type", String.valueOf(mRoomType), "sdk", mHySdk ? "hysdk" : "other",
                "start_live", mStartLiveTime + ":" + mStartLiveCode,
                "get_push_url", mGetPushUrlTime + ":" + mGetPushUrlCode,
                "refresh_room", mRefreshLiveRoomInfoTime + ":" + mRefreshLiveRoomInfoCode,
                "join", mJoinTime + ":" + mJoinCode,
                "push", mPushTime + ":" + mPushCode);
    }
}
