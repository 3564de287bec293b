package com.dallevex.niko.dailytask;

import com.duowan.Show.DailyActivityStarInfoRsp;

/** Gets the daily task state of an anchor each time it has been fetched. */
public interface IDailyTaskInfoListener {
    void updateInfo(DailyActivityStarInfoRsp rsp);
}
