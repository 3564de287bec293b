/*
 * show starts this screen with the ended room's id in the intent, and handleIntent reads it back
 * (0 if missing). The room line is filled at once, and loadData asks LivingRoomModelImpl for the
 * live-end data of the current user and room, filling the duration text when it arrives. The
 * request is registered through addDisposable. An error is only printed, so the duration text
 * keeps whatever the layout gives it.
 */
package com.dallevex.niko.broadcast.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.TimeUtils;
import com.dallevex.niko.livingroom.model.impl.LivingRoomModelImpl;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * The anchor's screen after ending a live: which room ended, the live's length as the server's
 * live-end data gives it, and a button to leave.
 */
public class NikoAnchorLivingEndActivity extends BaseActivity {
    private static final String KEY_ROOM_ID = "room_id";
    private long mRoomId;

    public static void show(Context context, long roomId) {
        // With a null context nothing is started.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NikoAnchorLivingEndActivity.class);
        intent.putExtra(KEY_ROOM_ID, roomId);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        // A missing extra gives room 0, shown as "Room 0".
        mRoomId = intent.getLongExtra(KEY_ROOM_ID, 0);
    }

    @Override
    protected void initViewsAndEvents() {
        ((TextView) findViewById(R.id.tv_live_end_room)).setText("Room " + mRoomId);
        findViewById(R.id.btn_live_end_done).setOnClickListener(v -> finish());
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_anchor_living_end;
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "anchor_living_end";
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void loadData() {
        addDisposable(new LivingRoomModelImpl().getEndLiveData(UserMgr.getInstance().getUserUdbId(), mRoomId)
                .subscribe(bean -> {
                    // If data or liveData is null, the time text is left unchanged.
                    if (bean.data != null && bean.data.liveData != null) {
                        ((TextView) findViewById(R.id.tv_live_end_time)).setText(TimeUtils.formatDuration(bean.data.liveData.liveTime));
                    }
                }, Throwable::printStackTrace));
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
