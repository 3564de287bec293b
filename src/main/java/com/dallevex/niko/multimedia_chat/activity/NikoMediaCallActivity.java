package com.dallevex.niko.multimedia_chat.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.duowan.Show.PvpUser;
import com.dallevex.niko.R;
import com.dallevex.niko.multimedia_chat.fragment.NikoVideoCallFragment;
import com.dallevex.niko.multimedia_chat.manager.NikoMediaCallMgr;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * The call screen. The side is told by the user: another user's udb id means we call them; our own
 * means we answer (then channelId is the invitation's). The call itself is NikoVideoCallFragment's.
 */
public class NikoMediaCallActivity extends BaseActivity {
    private static final String KEY_USER = "callUserObj";
    private static final String KEY_UDB_ID = "udbUserId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_AUDIO = "isAudio";
    private static final String KEY_CHANNEL_ID = "channelId";

    private PvpUser mPvpUser;
    private long mUdbUserId;
    private long mUserId;
    private long mChannelId;

    public static void launch(Context context, PvpUser user, long udbUserId, long userId, boolean isAudio) {
        launch(context, user, udbUserId, userId, isAudio, 0);
    }

    public static void launch(Context context, PvpUser user, long udbUserId, long userId, boolean isAudio, long channelId) {
        NikoMediaCallMgr.getInstance().setIsInviter(udbUserId != UserMgr.getInstance().getUserUdbId());
        Intent intent = new Intent(context, NikoMediaCallActivity.class);
        intent.putExtra(KEY_USER, user);
        intent.putExtra(KEY_UDB_ID, udbUserId);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_AUDIO, isAudio);
        intent.putExtra(KEY_CHANNEL_ID, channelId);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        mPvpUser = (PvpUser) intent.getSerializableExtra(KEY_USER);
        mUdbUserId = intent.getLongExtra(KEY_UDB_ID, 0);
        mUserId = intent.getLongExtra(KEY_USER_ID, 0);
        mChannelId = intent.getLongExtra(KEY_CHANNEL_ID, 0);
    }

    @Override
    protected void initViewsAndEvents() {
        if (getSupportFragmentManager().findFragmentById(R.id.fl_media_call_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_media_call_container, NikoVideoCallFragment.newInstance(mPvpUser, mUdbUserId, mUserId, mChannelId))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_media_call;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fl_media_call_container;
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "media_call";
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
}
