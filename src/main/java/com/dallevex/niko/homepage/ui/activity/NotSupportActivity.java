/*
 * Shows a static version-incompatible screen with its layout and no presenter, and every data,
 * event and network hook left empty.
 */
package com.dallevex.niko.homepage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.dallevex.niko.R;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseActivity;

public class NotSupportActivity extends BaseActivity {
    public static void launch(Context activity) {

        Intent intent = new Intent(activity, NotSupportActivity.class);

        // A context that is not an Activity cannot start an activity in its own task, so NEW_TASK
        // is added for such callers.
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        activity.startActivity(intent);
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.actiivity_not_support_layout;
    }

    @Override
    protected String getCurrentPage() {
        // The page name reported to BaseActivity for this screen.
        return "版本不兼容";
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * Intent, view, data, event and network hooks are empty, so the screen only displays its
     * layout.
     */
    @Override
    protected void handleIntent(@NonNull Intent intent) {

    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }
}
