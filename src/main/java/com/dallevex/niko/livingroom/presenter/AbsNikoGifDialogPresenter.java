package com.dallevex.niko.livingroom.presenter;

import com.dallevex.niko.livingroom.view.INikoGiftDialogView;

import huya.com.libcommon.presenter.AbsBasePresenter;

/**
 * Presenter of one page of the gift dialog (gifts, baggage or tools).
 */
public abstract class AbsNikoGifDialogPresenter extends AbsBasePresenter<INikoGiftDialogView> {

    /**
     * Loads the items of page `page` into the view.
     */
    public abstract void fetchData(int page);

    /**
     * The count to offer after currentNum (e.g. "x10") for the item at pos.
     */
    public abstract int nextNum(int pos, String currentNum);

    public abstract void onItemClick(int pos);
}
