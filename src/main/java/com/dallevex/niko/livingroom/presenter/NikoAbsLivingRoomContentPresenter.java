/*
 * Abstract presenter bound to INikoLivingRoomContentView. It declares following and unfollowing an
 * anchor, with an optional source string, and fetching follow status and count. It also declares
 * reacting to PK, audio PK and cross-room status events, and requesting quick-send gift data.
 */
package com.dallevex.niko.livingroom.presenter;

import com.dallevex.niko.livingroom.view.INikoLivingRoomContentView;

import huya.com.libcommon.presenter.AbsBasePresenter;

public abstract class NikoAbsLivingRoomContentPresenter extends AbsBasePresenter<INikoLivingRoomContentView> {

    public abstract boolean followAnchor(long anchorUid, long userId, long roomId);

    public abstract boolean followAnchor(long anchorUid, long userId, long roomId, String source);

    public abstract void unFollowAnchor(long anchorUid, long userId);

    public abstract void onEventPKStatus();

    public abstract void onEventAudioPKStatus();

    public abstract void onEventCrossRoomStatus();

    public abstract void getQuickSendGiftReq(long roomId);

    public abstract void getFollowStatusAndCount(long pid);
}
