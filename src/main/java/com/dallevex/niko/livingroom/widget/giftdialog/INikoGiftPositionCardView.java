package com.dallevex.niko.livingroom.widget.giftdialog;

import huya.com.libcommon.view.base.IBaseView;

/**
 * The card of a seat's user in an audio room's gift dialog: following them, and the anchor's
 * actions on the seat.
 */
public interface INikoGiftPositionCardView extends IBaseView {
    void onFollowState(boolean isFollow);

    void onFollowSucceed();

    void onFollowFailed();

    void onKickoutUserSuccess();

    void onForbiddenMic();
}
