/*
 * Shows one user's album as a tab by placing a NikoUserAlbumFragment for the user id given to
 * newInstance inside a plain container layout. It has no presenter and no event bus subscription,
 * and its visibility and network callbacks do nothing.
 */
package com.dallevex.niko.usersystem.fragment;

import android.os.Bundle;
import android.view.View;

import com.dallevex.niko.R;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.base.IBaseFragmentView;
import huya.com.libcommon.view.ui.BaseFragment;

/**
 * The "personal" tab of a user's homepage: the user's album.
 */
public class NikoHomepagePersonalFragment extends BaseFragment<IBaseFragmentView, AbsBasePresenter<IBaseFragmentView>> {
    /**
     * The argument key under which newInstance stores the user id and initViewsAndEvents reads it
     * back.
     */
    private static final String KEY_UDB_ID = "udb_id";

    public static NikoHomepagePersonalFragment newInstance(long udbId) {
        Bundle args = new Bundle();
        args.putLong(KEY_UDB_ID, udbId);
        NikoHomepagePersonalFragment fragment = new NikoHomepagePersonalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public AbsBasePresenter<IBaseFragmentView> createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_fragment_container;
    }

    @Override
    protected void initViewsAndEvents() {
        // With no arguments the id falls back to 0, and that 0 is passed on to the album fragment
        // as it is.
        long udbId = getArguments() == null ? 0 : getArguments().getLong(KEY_UDB_ID);
        // After re-creation the child manager has already restored the album fragment, so adding
        // it only while the container is empty avoids a second copy. commitNow makes the fragment
        // present before this method returns.
        if (getChildFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, NikoUserAlbumFragment.newInstance(udbId)).commitNow();
        }
    }

    @Override
    protected View getLoadingTargetView() {
        // The whole root is used as the loading and error target because the child fragment fills
        // it.
        return mRootView;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected void onNetworkConnected(int type) {
    }

    @Override
    protected void onNetworkDisConnected() {
    }
}
