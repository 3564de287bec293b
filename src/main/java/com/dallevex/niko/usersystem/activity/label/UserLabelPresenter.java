package com.dallevex.niko.usersystem.activity.label;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.base.IBaseActivityView;

/**
 * The label screen's presenter; the screen loads and saves its labels through UserLabelApi.
 */
public class UserLabelPresenter extends AbsBasePresenter<IBaseActivityView> {
}
