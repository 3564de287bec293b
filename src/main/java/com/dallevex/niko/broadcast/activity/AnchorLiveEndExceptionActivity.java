/*
 * Displays a fixed layout whose only action is the back button, which closes this activity and
 * opens NikoBroadcastGroupActivity. The remaining BaseActivity hooks do nothing or return null or
 * false.
 */
package com.dallevex.niko.broadcast.activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import butterknife.OnClick;

import com.dallevex.niko.R;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseActivity;

public class AnchorLiveEndExceptionActivity extends BaseActivity {

    /**
     * Wired by the generated view binding, which wraps this method in a debounced click listener.
     */
    @OnClick(R.id.btn_back)
    void onBack() {
        // finish() only schedules the end of this activity, so the startActivity call after it
        // still runs and the group screen replaces this one.
        this.finish();
        startActivity(new Intent(this, NikoBroadcastGroupActivity.class));
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_anchor_live_end_exception;
    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {

    }

    @Override
    protected String getCurrentPage() {
        return null;
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }


}
