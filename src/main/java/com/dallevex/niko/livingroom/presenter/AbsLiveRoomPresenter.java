package com.dallevex.niko.livingroom.presenter;

import com.dallevex.niko.livingroom.view.INikoLivingRoomView;

import huya.com.libcommon.presenter.AbsBasePresenter;

/**
 * Presenter of the room's main page: finds the room's type (video or audio) and starts over for a
 * new room.
 */
public abstract class AbsLiveRoomPresenter extends AbsBasePresenter<INikoLivingRoomView> {

    public abstract void getLiveRoomType(long roomId, long anchorId);

    public abstract void reset();
}
