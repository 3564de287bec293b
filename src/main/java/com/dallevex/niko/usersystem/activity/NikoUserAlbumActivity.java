/*
 * Shows a user's album inside a NikoUserAlbumFragment, with the user's nickname as the title. The
 * udb id and nickname come from the launch intent. The toolbar's right button switches
 * photo-delete mode on and off. The activity and the fragment keep that mode in step through
 * setDeleteType and the fragment's OnListener callbacks, updateDeleteType and isShowEditView. The
 * delete button is shown only when the fragment allows it and the album belongs to the signed-in
 * user.
 */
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
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * A user's whole album, under their name.
 */
public class NikoUserAlbumActivity extends BaseActivity implements NikoUserAlbumFragment.OnListener {
    private static final String KEY_UDB_ID = "udb_id";
    private static final String KEY_NICKNAME = "nickname";
    /** Whether photos are being picked to delete. */
    private boolean mDeleteType;

    /**
     * The intent carries no new-task flag, so context should be an Activity.
     */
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
        // the owner's album: the toolbar's button starts (and cancels) picking photos to delete
        TextView edit = mToolbar.findViewById(R.id.tv_toolbar_right);
        edit.setText(R.string.niko_delete);
        // The fragment is told the new mode first, then updateDeleteType flips mDeleteType and the
        // button label. Starting from false, a tap enters delete mode and the label becomes
        // "cancel"; a second tap leaves it.
        edit.setOnClickListener(v -> {
            ((NikoUserAlbumFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container)).setDeleteType(!mDeleteType);
            updateDeleteType(!mDeleteType);
        });
        // The fragment is added only when the container is empty, so a restored fragment is not
        // duplicated after recreation.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            // A missing udb id extra becomes 0.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                    NikoUserAlbumFragment.newInstance(getIntent().getLongExtra(KEY_UDB_ID, 0))).commitNow();
        }
    }

    /**
     * Runs both after the toolbar tap and as an OnListener callback, so the fragment can also
     * change the mode and the label follows it.
     */
    @Override
    public void updateDeleteType(boolean deleteType) {
        mDeleteType = deleteType;
        ((TextView) mToolbar.findViewById(R.id.tv_toolbar_right)).setText(deleteType ? R.string.cancel : R.string.niko_delete);
    }

    @Override
    public void isShowEditView(boolean isShow) {
        // The album is the viewer's own when the intent's udb id equals the signed-in user's. A
        // missing extra reads as 0.
        boolean mine = getIntent().getLongExtra(KEY_UDB_ID, 0) == UserMgr.getInstance().getUserUdbId();
        // The delete button needs both conditions: the fragment's request and ownership of the
        // album. Another user's album never shows it.
        mToolbar.findViewById(R.id.tv_toolbar_right).setVisibility(isShow && mine ? View.VISIBLE : View.GONE);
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
