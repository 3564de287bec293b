/*
 * Hosts the follow list in an activity. It builds a full-screen container in code instead of
 * inflating a layout, then places NikoFollowFragment in that container. The remaining overrides
 * return empty or neutral values, so this screen has no presenter, toolbar layout, loading view or
 * event handling of its own.
 */
package com.dallevex.niko.usersystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.fragment.NikoFollowFragment;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseActivity;

public class NikoFollowActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is built in code because getContentViewLayoutID returns 0 and no layout is
        // inflated for this screen.
        FrameLayout fl = new FrameLayout(this);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
        fl.setLayoutParams(params);
        // The id must be set before replaceFragment, which finds the container by
        // R.id.fl_container. The fragment's class name is the tag.
        fl.setId(R.id.fl_container);
        setContentView(fl);
        replaceFragment(R.id.fl_container, NikoFollowFragment.newInstance(), NikoFollowFragment.class.getName());
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {

    }

    @Override
    protected int getCustomToolBar() {
        // Returns -1 rather than a toolbar layout id.
        return -1;
    }

    @Override
    protected String getCurrentPage() {
        return null;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    public AbsBasePresenter createPresenter() {
        // No presenter; all loading happens inside the fragment.
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    @Override
    protected void onNetworkConnected(int netState) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void initViewsAndEvents() {

    }
}
