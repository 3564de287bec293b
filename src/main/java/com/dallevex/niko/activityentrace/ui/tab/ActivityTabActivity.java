/*
 * Full-screen host for the activity tab page. launch packs an ActivityRsp into the intent,
 * onCreate reads it back, and showFragment places a single ActivityTabFragment in the container,
 * reusing one the fragment manager restored. That fragment passes web page titles up through a
 * listener, and each non-empty title replaces the header text, which starts blank. The
 * BaseActivity hooks are left empty or return null here.
 */
package com.dallevex.niko.activityentrace.ui.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.duowan.Show.ActivityRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.RomUtil;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.view.ui.BaseActivity;

public class ActivityTabActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private ActivityRsp mActivityRsp;

    /**
     * Starts the screen from any Context. Without an Activity the intent needs
     * FLAG_ACTIVITY_NEW_TASK, because Android will not start an activity from a non-activity
     * context without it. The response travels as a Serializable extra under
     * ActivityTabDialog.ARG_DATA.
     */
    public static void launch(Context context, ActivityRsp activityRsp) {
        Intent intent = new Intent(context, ActivityTabActivity.class);
        intent.putExtra(ActivityTabDialog.ARG_DATA, activityRsp);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Nullable
    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The immersive status bar is skipped on Meizu and MIUI ROMs and applied on all others.
        if (!RomUtil.checkIsMeizuRom() && !RomUtil.checkIsMiUiRom()) {
            StatusBarUtil.setImmersionMode(this, true);
        }
        // A missing extra leaves mActivityRsp null, so showFragment logs an error and adds
        // nothing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mActivityRsp = (ActivityRsp) getIntent().getExtras().getSerializable(ActivityTabDialog.ARG_DATA);
        }

        mTvTitle = findViewById(R.id.title_text_view);
        // Clears the title until the page reports one.
        mTvTitle.setText("");
        showFragment();
    }

    private void showFragment() {
        if (mActivityRsp == null) {
            KLog.error("ActivityRsp data==null");
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // Looking up by the class-name tag finds a fragment restored after recreation, so no
        // second copy is stacked on top of it.
        ActivityTabFragment activityTabFragment =
                (ActivityTabFragment) fm.findFragmentByTag(ActivityTabFragment.class.getSimpleName());
        if (activityTabFragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable(ActivityTabDialog.ARG_DATA, mActivityRsp);
            activityTabFragment = ActivityTabFragment.newInstance(bundle);
            ft.add(R.id.flContainter, activityTabFragment, ActivityTabFragment.class.getSimpleName());
            ft.commitAllowingStateLoss();
        }
        // Any commit runs later on the main thread, and a restored fragment builds its view only
        // once the activity starts, so this listener is in place before the fragment loads any
        // page. Empty titles are ignored, so the current title stays.
        activityTabFragment.setOnReceiveTitleListener(s -> {
            if (!TextUtils.isEmpty(s)) {
                mTvTitle.setText(s);
            }
        });
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_tab_activity;
    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    protected String getCurrentPage() {
        return null;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button is handled here, and it closes the screen.
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
