package com.dallevex.niko.livingroom.presenter.impl;

import com.dallevex.niko.livingroom.view.INikoLivingRoomGuideWindowView;

import huya.com.libcommon.presenter.AbsBasePresenter;

/**
 * Presenter of the room's guide window, which loads nothing.
 */
public class NikoLivingRoomGuideWindowPresenter extends AbsBasePresenter<INikoLivingRoomGuideWindowView> {
}
