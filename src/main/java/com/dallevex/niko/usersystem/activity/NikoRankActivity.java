/*
 * Opens a screen that holds a single NikoRankFragment, which shows the rank lists. launch puts the
 * wanted tab on the intent under the fragment's own key. When called without a tab it uses tab 1.
 * initViewsAndEvents adds the fragment to the container only when the container is empty. The
 * activity itself loads nothing and reacts to no events.
 */
package com.dallevex.niko.usersystem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.fragment.NikoRankFragment;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * The national rank lists (streamers or users, chosen by the "bd_key_tab" extra: 1 streamers, 2 users).
 */
public class NikoRankActivity extends BaseActivity {

    public static void launch(Context context) {
        // Tab 1 is the default.
        launch(context, 1);
    }

    public static void launch(Context context, int tab) {
        Intent intent = new Intent(context, NikoRankActivity.class);
        // The tab goes in the activity's intent under NikoRankFragment.BUNDLE_KEY_TAB, because
        // newInstance below takes no arguments.
        intent.putExtra(NikoRankFragment.BUNDLE_KEY_TAB, tab);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as the application context; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_fragment_container;
    }

    @Override
    protected void initViewsAndEvents() {
        // After the activity is recreated, for example on rotation, the fragment manager restores
        // the old fragment. This check stops a second copy from being stacked on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            // commitNow adds the fragment at once instead of queueing the transaction.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, NikoRankFragment.newInstance()).commitNow();
        }
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "NikoRankActivity";
    }

    @Override
    protected View getLoadingTargetView() {
        return mRootView;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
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
