/*
 * Shows the current user's follow list or fans list in a fragment under a toolbar. handleIntent
 * reads the list type from the extras. onCreate builds the list fragment with the logged-in user's
 * id and that type. The toolbar title follows the same type. Whenever the window regains focus,
 * the fragment refreshes without a visible reload.
 */
package com.dallevex.niko.usersystem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.adapter.followOrFans.NikoIFollowOrFansAdapter;
import com.dallevex.niko.usersystem.fragment.NikoMineFollowOrFansListFragment;
import com.dallevex.niko.usersystem.presenter.impl.NikoMineFollowFansPresenterImpl;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.view.base.IBaseActivityView;
import huya.com.libcommon.view.ui.BaseActivity;

public class NikoMineFollowFansActivity extends BaseActivity<IBaseActivityView, NikoMineFollowFansPresenterImpl> {
    private static final String KEY_TYPE = "key_type";

    /**
     * Defaults to 0. Only TYPE_FANS picks the fans title; any other value shows the follow title.
     */
    @NikoIFollowOrFansAdapter.Type
    private int mType;

    private NikoMineFollowOrFansListFragment mNikoMineFollowOrFansListFragment;

    /**
     * The type travels in a Bundle under KEY_TYPE, which handleIntent reads back. NEW_TASK is
     * added for non-activity contexts.
     */
    public static void launch(Context context, @NikoIFollowOrFansAdapter.Type int type) {
        Intent intent = new Intent(context, NikoMineFollowFansActivity.class);
        Bundle data = new Bundle();
        data.putInt(KEY_TYPE, type);
        intent.putExtras(data);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // mType is read after super.onCreate returns, so handleIntent must have filled it in by
        // then; otherwise the fragment gets 0.
        mNikoMineFollowOrFansListFragment = NikoMineFollowOrFansListFragment.newInstance(UserMgr.getInstance().getUserUdbId(), mType);
        addFirstFragment(mNikoMineFollowOrFansListFragment, NikoMineFollowOrFansListFragment.class.getSimpleName());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The refresh runs on every focus gain, for example when another activity or a dialog on
        // top closes. The null check covers focus changes before onCreate has built the fragment.
        if (hasFocus && mNikoMineFollowOrFansListFragment != null) {
            mNikoMineFollowOrFansListFragment.refreshSilent();
        }
    }

    @Override
    public NikoMineFollowFansPresenterImpl createPresenter() {
        return new NikoMineFollowFansPresenterImpl();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_mine_follow_fans;
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.layout_niko_toolbar;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.frame_layout;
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
    protected void onNetworkConnected(int netState) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        Bundle data = intent.getExtras();
        if (data != null) {
            // Missing extras leave mType unchanged, and a missing key gives 0.
            mType = data.getInt(KEY_TYPE, 0);
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initViewsAndEvents() {
        TextView tv = mToolbar.findViewById(R.id.tv_toolbar_title);
        if (mType == NikoIFollowOrFansAdapter.TYPE_FANS) {
            tv.setText(R.string.niko_fans2);
        } else {
            tv.setText(R.string.niko_follow2);
        }

        // The back icon in the custom toolbar only finishes this activity.
        mToolbar.findViewById(R.id.iv_toolbar_back).setOnClickListener(view -> finish());
    }
}
