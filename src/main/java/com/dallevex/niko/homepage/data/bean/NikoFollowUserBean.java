package com.dallevex.niko.homepage.data.bean;

import com.duowan.Show.LiveRoomRsp;

/** A followed anchor in the follow strip. */
public class NikoFollowUserBean extends NikoStatBean {
    public LiveRoomRsp mLiveRoomRsp;

}
