/*
 * Declares the two operations a star wall presenter must supply: loading its tabs and loading the
 * data for one tag.
 */
package com.dallevex.niko.homepage.ui.presenter.abs;

import com.dallevex.niko.homepage.ui.view.StarWallView;

import huya.com.libcommon.presenter.AbsBasePresenter;

public abstract class AbsStarWallPresenter extends AbsBasePresenter<StarWallView> {

    public abstract void getStarWallTab();

    public abstract void getStarWallData(String tag);
}
