package com.dallevex.niko.usersystem.activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * Activity subclass of BaseActivity whose every override is empty or returns a fixed default: the
 * layout ID is 0, the presenter, loading view and page name are null, and addFragmentToBack
 * returns false, so it defines no layout, data loading or event handling of its own.
 */
public class BindMailActivity extends BaseActivity {
    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {

    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onNetworkConnected(int netWorkType) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected String getCurrentPage() {
        return null;
    }

}
