package com.dallevex.niko.im.view;

import com.dallevex.niko.im_base.api.IImModel;

import java.util.List;

import huya.com.libcommon.view.base.IBaseFragmentView;

/**
 * The chat screen as its presenter sees it.
 */
public interface IImMessageList3View extends IBaseFragmentView {
    void checkBlacked();

    void uncheckBlacked();

    /** A page of older messages (oldest first; null when none) and whether more remain. */
    void endRefresh(List<IImModel.MsgItem> items, boolean hasMore);

    void setLastSelectedItem();

    void onQueryLiveState(boolean isOnLive);

    void onQueryRelation(int relation);

    void onQueryUserName(String name);

    void showAlbumPage();

    /** After a follow: 0 reopen the call chooser, 1 an audio call, 2 a video call. */
    void onDoFollowAndCall(int flag);
}
