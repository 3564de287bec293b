/*
 * Fragment that only supplies the fragment_dyanmic_profile_lock layout: it has no presenter, no
 * loading target view, does not register for the event bus, and leaves every lifecycle, event and
 * network callback empty.
 */
package com.dallevex.niko.dynamic;

import android.view.View;

import com.dallevex.niko.R;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseFragment;

public class NikoProfileDynamicLockFragment extends BaseFragment {

    /**
     * Takes no arguments, since the fragment shows only its fixed layout.
     */
    public static NikoProfileDynamicLockFragment newInstance() {
        return new NikoProfileDynamicLockFragment();
    }
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_dyanmic_profile_lock;
    }

    @Override
    protected void initViewsAndEvents() {

    }

    /**
     * Returning false keeps this fragment off the event bus, so onEventComing is not expected to
     * be called.
     */
    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onNetworkDisConnected() {

    }
}
