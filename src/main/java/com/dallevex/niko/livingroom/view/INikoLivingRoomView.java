package com.dallevex.niko.livingroom.view;

import huya.com.libcommon.view.base.IBaseView;

/**
 * The room's main page: the stream address could not be had.
 */
public interface INikoLivingRoomView extends IBaseView {
    void onGetPlayParamsFailed();
}
