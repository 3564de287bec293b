package com.dallevex.niko.usersystem.presenter;

import com.dallevex.niko.usersystem.view.NikoIUserLevelIntroView;

import huya.com.libcommon.presenter.AbsBasePresenter;

public abstract class NikoAbsUserLevelIntroPresenter extends AbsBasePresenter<NikoIUserLevelIntroView> {

    /**
     * Loads the rows of one intro tab (1 level ranks, 2 enter animations, 3 broadcasts).
     */
    public abstract void loadData(int modelType);
}
