/*
 * Shows the current user's own dynamics by hosting NikoMineFollowFragment under a toolbar titled
 * for that page. It also acts as the Twitter share delegate. shareToTwitter stores the caller's
 * callback and starts the share through ShareUtil. The next activity result is passed to
 * ThirdLoginUtil only while a share is pending, and the pending callback is then cleared.
 */
package com.dallevex.niko.usersystem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.livingroom.widget.share.NikoShareTwitterDelegate;
import com.dallevex.niko.usersystem.fragment.NikoMineFollowFragment;
import com.dallevex.niko.usersystem.thirdlogin.ThirdLoginUtil;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.view.ui.BaseActivity;

import io.reactivex.functions.Consumer;

public class NikoMyDynamicActivity extends BaseActivity implements NikoShareTwitterDelegate {

    /**
     * Non-null only between shareToTwitter and the next activity result. It is used as the flag
     * for whether that result belongs to a share.
     */
    private Consumer<Boolean> mPendingShareToTwitter;

    public static void launch(Context context) {
        Intent intent = new Intent(context, NikoMyDynamicActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is built for the logged-in user's udb id.
        addFirstFragment(NikoMineFollowFragment.newInstance(UserMgr.getInstance().getUserUdbId(), true, false), NikoMineFollowFragment.class.getSimpleName());
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_mine_dynamic;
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
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    public AbsBasePresenter createPresenter() {
        // No presenter; the fragment does its own loading.
        return null;
    }

    @Override
    protected void onNetworkConnected(int netState) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViewsAndEvents() {

        TextView tv = mToolbar.findViewById(R.id.tv_toolbar_title);
        tv.setText(R.string.niko_btn_my_dynamic_text);

        mToolbar.findViewById(R.id.iv_toolbar_back).setOnClickListener(view -> finish());
    }

    @Override
    public void shareToTwitter(String url, Uri uri, String title, Consumer<Boolean> consumer) {
        // The callback is stored before the share starts, so a result that comes back is
        // recognised as belonging to it.
        mPendingShareToTwitter = consumer;
        ShareUtil.shareToTwitter(this, url, uri, title, consumer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive with no pending share are not forwarded. Clearing after one result
        // stops a later, unrelated result from reaching ThirdLoginUtil.
        if (mPendingShareToTwitter != null) {
            ThirdLoginUtil.getInstance().onActivityResult(requestCode, resultCode, data);
            mPendingShareToTwitter = null;
        }
    }
}
