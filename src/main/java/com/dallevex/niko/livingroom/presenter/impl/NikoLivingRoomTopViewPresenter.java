package com.dallevex.niko.livingroom.presenter.impl;

import com.dallevex.niko.livingroom.view.INikoLivingRoomTopView;

import huya.com.libcommon.presenter.AbsBasePresenter;

/**
 * Presenter of the room's top bar; the bar follows room events itself.
 */
public class NikoLivingRoomTopViewPresenter extends AbsBasePresenter<INikoLivingRoomTopView> {
}
