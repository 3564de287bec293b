package com.dallevex.niko.usersystem.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.fragment.NikoUserAlbumFragment;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * A user's whole album, under their name.
 */
public class NikoUserAlbumActivity extends BaseActivity {
    private static final String KEY_UDB_ID = "udb_id";
    private static final String KEY_NICKNAME = "nickname";

    public static void launch(Context context, long udbId, String nickName) {
        Intent intent = new Intent(context, NikoUserAlbumActivity.class);
        intent.putExtra(KEY_UDB_ID, udbId);
        intent.putExtra(KEY_NICKNAME, nickName);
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
    protected int getCustomToolBar() {
        return R.layout.layout_niko_toolbar;
    }

    @Override
    protected void initViewsAndEvents() {
        ((TextView) mToolbar.findViewById(R.id.tv_toolbar_title)).setText(getIntent().getStringExtra(KEY_NICKNAME));
        mToolbar.findViewById(R.id.iv_toolbar_back).setOnClickListener(v -> finish());
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                    NikoUserAlbumFragment.newInstance(getIntent().getLongExtra(KEY_UDB_ID, 0))).commitNow();
        }
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "用户相册";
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
