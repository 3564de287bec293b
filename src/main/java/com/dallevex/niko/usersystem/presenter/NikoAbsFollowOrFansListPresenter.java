package com.dallevex.niko.usersystem.presenter;

import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;
import com.dallevex.niko.usersystem.view.NikoIFollowOrFanListView;

import huya.com.libcommon.presenter.AbsBasePresenter;

public abstract class NikoAbsFollowOrFansListPresenter extends AbsBasePresenter<NikoIFollowOrFanListView> {

    /** Loads the first page, with the loading view. */
    public abstract void loadFirst();

    /** Loads the first page again. */
    public abstract void refresh();

    public abstract void loadMore();

    /** The follow button of this user's row was tapped. */
    public abstract void notifyFollowItem(NikoAnchorFollowInfoBean item);
}
