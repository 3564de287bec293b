package com.dallevex.niko.usersystem.presenter.impl;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.base.IBaseActivityView;

/**
 * The presenter of the screen that hosts the signed-in user's follow or fans list; the list
 * fragment has its own.
 */
public class NikoMineFollowFansPresenterImpl extends AbsBasePresenter<IBaseActivityView> {
}
