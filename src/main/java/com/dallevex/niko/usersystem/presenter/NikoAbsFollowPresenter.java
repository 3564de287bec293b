/*
 * Declares the single loading step that a presenter for NikoIFollowView must implement.
 */
package com.dallevex.niko.usersystem.presenter;

import com.dallevex.niko.usersystem.view.NikoIFollowView;

import huya.com.libcommon.presenter.AbsBasePresenter;

public abstract class NikoAbsFollowPresenter extends AbsBasePresenter<NikoIFollowView> {

    /** Loads the follow and fans counts. */
    public abstract void loadFirst();
}
