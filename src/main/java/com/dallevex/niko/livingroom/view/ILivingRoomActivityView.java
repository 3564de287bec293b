package com.dallevex.niko.livingroom.view;

import huya.com.libcommon.view.base.IBaseView;

/**
 * The living room activity: the stream to play is known, or the user was kicked out of the room.
 */
public interface ILivingRoomActivityView extends IBaseView {
    void onGetPlayParamsSuccess(long anchorId, long roomId);

    void onCheckKickStatusNeedFinish(boolean toastFinish);
}
