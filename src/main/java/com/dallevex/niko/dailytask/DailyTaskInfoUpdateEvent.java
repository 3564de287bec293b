package com.dallevex.niko.dailytask;

import com.duowan.Show.DailyActivityStarInfoRsp;

/** The daily task state of an anchor has been fetched (or pushed by the server's broadcast). */
public class DailyTaskInfoUpdateEvent {
    public DailyActivityStarInfoRsp mDailyActivityStarInfoRsp;
    /** Whether it came from the server's broadcast rather than from a fetch. */
    public boolean isFromBroacast;

    public DailyTaskInfoUpdateEvent(DailyActivityStarInfoRsp rsp) {
        this(rsp, false);
    }

    public DailyTaskInfoUpdateEvent(DailyActivityStarInfoRsp rsp, boolean isFromBroacast) {
        this.mDailyActivityStarInfoRsp = rsp;
        this.isFromBroacast = isFromBroacast;
    }

    @Override
    public String toString() {
        return "DailyTaskInfoUpdateEvent{isFromBroacast=" + isFromBroacast + ", rsp=" + mDailyActivityStarInfoRsp + '}';
    }
}
