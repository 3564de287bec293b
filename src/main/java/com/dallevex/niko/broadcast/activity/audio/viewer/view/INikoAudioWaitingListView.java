/*
 * View callback delivering a mic list response together with mic info in one call, or a failure,
 * each with args.
 */
package com.dallevex.niko.broadcast.activity.audio.viewer.view;

import com.duowan.Show.GetRoomMcInfoRsp;
import com.duowan.Show.GetRoomMcListRsp;

import huya.com.libcommon.view.base.IBaseView;

public interface INikoAudioWaitingListView extends IBaseView {
    void onData(GetRoomMcListRsp listRsp, GetRoomMcInfoRsp infoRsp, Object args);

    void onFailed(Throwable throwable, Object args);
}
