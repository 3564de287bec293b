package com.dallevex.niko.livingroom.presenter;

import com.dallevex.niko.livingroom.view.INikoGiftDialogFragmentView;

import huya.com.libcommon.presenter.AbsBasePresenter;

/**
 * Presenter of a gift dialog tab: how many pages it has and which opens first.
 */
public abstract class AbsNikoGiftDialogPresenter extends AbsBasePresenter<INikoGiftDialogFragmentView> {

    /**
     * type 1 baggage, 2 tools, otherwise gifts.
     */
    public abstract void fetchPagCount(int type);
}
