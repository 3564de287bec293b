/*
 * Callbacks for the viewer list: a refresh brings a whole page or a failure, and load-more brings
 * the next page.
 */
package com.dallevex.niko.livingroom.view;

import com.duowan.Show.GetRoomAudienceListRsp;

import huya.com.libcommon.view.base.IBaseView;

/**
 * The room's viewer list, page by page.
 */
public interface INikoLivingRoomViewerListView extends IBaseView {
    void onRefreshAudienceListSuccess(GetRoomAudienceListRsp rsp);

    void onRefreshAudienceListFailed();

    void onLoadMoreAudienceListSuccess(GetRoomAudienceListRsp rsp);
}
