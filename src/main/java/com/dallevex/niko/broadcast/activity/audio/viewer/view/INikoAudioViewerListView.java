/*
 * Callbacks a view implements to receive audience-list responses, split into refresh and load-more
 * pages, plus failures and mic info, each with an args object.
 */
package com.dallevex.niko.broadcast.activity.audio.viewer.view;

import com.duowan.Show.GetRoomAudienceListRsp;
import com.duowan.Show.GetRoomMcInfoRsp;

import huya.com.libcommon.view.base.IBaseView;

public interface INikoAudioViewerListView extends IBaseView {

    void onRefresh(GetRoomAudienceListRsp rsp , Object args);

    void onLoadMore(GetRoomAudienceListRsp rsp , Object args);

    void onFailed(Throwable throwable , Object args);

    void onMicInfo(GetRoomMcInfoRsp rsp , Object args);
}
