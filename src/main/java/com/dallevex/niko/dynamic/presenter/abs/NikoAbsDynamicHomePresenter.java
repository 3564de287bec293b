package com.dallevex.niko.dynamic.presenter.abs;

import com.dallevex.niko.dynamic.view.NikoIDynamicHomeView;

import huya.com.libcommon.presenter.AbsBasePresenter;

/**
 * What the moments home page asks of its presenter.
 */
public abstract class NikoAbsDynamicHomePresenter extends AbsBasePresenter<NikoIDynamicHomeView> {
    public abstract void refresh();

    public abstract void loadMore();

    /** The next rooms of the hot live row. */
    public abstract void refreshHotLivePage();

    /** Reloads the page after a while of no use. */
    public abstract void silentRefresh();

    public abstract void stopSilentRefresh();
}
