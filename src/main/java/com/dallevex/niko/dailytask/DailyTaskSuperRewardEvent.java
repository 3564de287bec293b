package com.dallevex.niko.dailytask;

import com.duowan.Show.DailyActivityStarInfoRsp;

/** An anchor's daily tasks reached the super reward. */
public class DailyTaskSuperRewardEvent {
    public DailyActivityStarInfoRsp mDailyActivityStarInfoRsp;

    public DailyTaskSuperRewardEvent(DailyActivityStarInfoRsp rsp) {
        this.mDailyActivityStarInfoRsp = rsp;
    }
}
