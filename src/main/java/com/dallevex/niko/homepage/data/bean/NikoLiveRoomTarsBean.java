package com.dallevex.niko.homepage.data.bean;

import com.duowan.Show.LiveRoomRsp;

/** A live room of the home lists, as the server sent it. */
public class NikoLiveRoomTarsBean extends NikoStatBean {
    public LiveRoomRsp mLiveRoomRsp;
}
