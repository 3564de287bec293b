package com.dallevex.niko.broadcast.activity.audio.viewer;

import com.duowan.Show.GetRoomMcInfoRsp;

/** What a viewer or waiting list tells its dialog: how many are listed, and the seat settings. */
public interface IAudioViewerListListener {
    void onCount(int count, Object data);

    void onMicInfo(GetRoomMcInfoRsp rsp, Object data);
}
