package com.dallevex.niko.multimedia_chat.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallevex.niko.R;
import com.dallevex.niko.multimedia_chat.manager.NikoMediaCallMgr;
import com.dallevex.niko.multimedia_chat.manager.bean.NikoCallInfoBean;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.view.ui.BaseActivity;

/** An incoming call over any screen: answer opens the call screen, hang up refuses the invitation. */
public class NikoInviteDialogActivity extends BaseActivity {
    private static final String KEY_CALL = "call_info";
    private NikoCallInfoBean mCall;

    public static void launch(Context context, NikoCallInfoBean call) {
        Intent intent = new Intent(context, NikoInviteDialogActivity.class);
        intent.putExtra(KEY_CALL, call);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        mCall = (NikoCallInfoBean) intent.getSerializableExtra(KEY_CALL);
    }

    @Override
    protected void initViewsAndEvents() {
        if (mCall == null || mCall.inviter == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_user_name)).setText(mCall.inviter.sName);
        ((TextView) findViewById(R.id.tv_call_state)).setText(mCall.isVideoChat
                ? R.string.niko_video_call_invite_tip : R.string.niko_audio_call_invite_tip);
        findViewById(R.id.iv_bottom_answer).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_bottom_answer).setOnClickListener(v -> {
            NikoMediaCallActivity.launch(this, mCall.inviter, UserMgr.getInstance().getUserUdbId(),
                    UserMgr.getInstance().getUserId(), !mCall.isVideoChat, mCall.channelId);
            finish();
        });
        findViewById(R.id.iv_bottom_hang_up).setOnClickListener(v -> {
            NikoMediaCallMgr.getInstance().refuse(mCall.channelId);
            finish();
        });
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_invite_dialog;
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "call_invite";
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
