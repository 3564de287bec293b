package com.dallevex.niko.livingroom.game;

import huya.com.libcommon.presenter.AbsBasePresenter;

/**
 * Presenter of the room's game dialog; its pages load their own data.
 */
public class NikoLivingRoomGamePresenter extends AbsBasePresenter<INikoLivingRoomGameView> {
}
