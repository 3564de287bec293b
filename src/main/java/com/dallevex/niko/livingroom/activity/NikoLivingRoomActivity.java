/*
 * The viewer's live room screen. handleIntent reads the room, anchor and stream extras.
 * initViewsAndEvents then records the room in the shared LivingRoomManager and attaches the main
 * fragment. A room switch inside that fragment comes back through its listener, which updates the
 * ids here and asks the presenter to switch video. The presenter answers through the view
 * callbacks: once play parameters are ready it reports start-up, and if the user has been kicked
 * it finishes the screen.
 */
package com.dallevex.niko.livingroom.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.activity.fragment.base.NikoLivingRoomMainFragment;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.presenter.impl.NikoLivingRoomActivityPresenter;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.livingroom.view.ILivingRoomActivityView;
import com.dallevex.niko.livingroom.widget.share.NikoShareTwitterDelegate;
import com.dallevex.niko.usersystem.thirdlogin.ThirdLoginUtil;

import huya.com.libcommon.datastats.NikoResourceEvent;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;

import io.reactivex.functions.Consumer;

/**
 * A viewer's live room. It opens the room named by the extras roomId and anchorId (with the
 * stream's address when the list already had it, as stream_url and stream), hosts the room's main
 * page, which holds the player or seats and the room's content layer, and pulls the stream.
 */
public class NikoLivingRoomActivity extends BaseActivity<ILivingRoomActivityView, NikoLivingRoomActivityPresenter>
        implements ILivingRoomActivityView, NikoShareTwitterDelegate {
    private static final String TAG = "NikoLivingRoomActivity";
    private static final String MAIN_FRAGMENT = "livingRoomMainFragment";

    /**
     * The ids change when the main fragment switches rooms, so they always name the room now
     * shown.
     */
    private long mRoomId;
    private long mAnchorId;
    private String mStreamUrl;
    private String mStream;
    private String mFrom;
    /**
     * Stays null unless the extra holds a NikoResourceEvent; it is passed as it is to the start-up
     * report.
     */
    private NikoResourceEvent mResStatEvent;
    private NikoLivingRoomMainFragment mMainFragment;

    @Override
    public NikoLivingRoomActivityPresenter createPresenter() {
        return new NikoLivingRoomActivityPresenter();
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        // With no extras, every field keeps its default: the ids stay 0 and the strings null.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // getLong gives 0 when the key is missing.
            mRoomId = extras.getLong("roomId");
            mAnchorId = extras.getLong("anchorId");
            mStreamUrl = extras.getString("stream_url");
            mStream = extras.getString("stream");
            mFrom = extras.getString("from");
            // The instanceof test also fails for a null or missing extra, so the cast below is
            // never reached with the wrong type.
            if (extras.getSerializable("ResStatEvent") instanceof NikoResourceEvent) {
                mResStatEvent = (NikoResourceEvent) extras.getSerializable("ResStatEvent");
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_living_room;
    }

    @Override
    protected void initViewsAndEvents() {
        // Keeps the screen on while the stream plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The manager's state is shared across screens, so it is marked as a viewer, not a
        // broadcaster, before the new room is set.
        LivingRoomManager.getInstance().setIsBroadcast(false);
        // A new room: its type (video or audio) comes from its own lookup, not the last room's.
        LivingRoomManager.getInstance().resetLiveRoomType();
        // Passes the manager's own accept-invite flag back in, so that setting is carried over and
        // not reset.
        LivingRoomManager.getInstance().setRoomInfo(mRoomId, mAnchorId, LivingRoomManager.getInstance().isAcceptUpMicInvite());
        LivingRoomManager.getInstance().setFrom(mFrom);
        LivingRoomManager.getInstance().setIsInLivingRoom(true);
        // Both times are taken from separate clock reads at almost the same moment.
        LivingRoomManager.getInstance().setLivingRoomOnCreateTime(System.currentTimeMillis());
        LivingRoomManager.getInstance().setEnterLivingRoomTime(System.currentTimeMillis());

        // After the activity is recreated the fragment manager has already restored the fragment
        // under this tag. Reusing it avoids adding a second copy.
        Fragment old = getSupportFragmentManager().findFragmentByTag(MAIN_FRAGMENT);
        mMainFragment = old instanceof NikoLivingRoomMainFragment ? (NikoLivingRoomMainFragment) old
                : NikoLivingRoomMainFragment.newInstance(mRoomId, mAnchorId, mStreamUrl, mStream);
        // Set every time, because a restored fragment is a new object with no listener attached.
        mMainFragment.setOnLivingRoomMainFragmentListener((roomId, streamUrl, stream, anchorId) -> {
            mRoomId = roomId;
            mAnchorId = anchorId;
            // The ids are updated first, so the presenter and later callbacks both see the new
            // room.
            presenter.onSwitchVideo(streamUrl, stream, roomId, anchorId);
        });
        // Only a new fragment is added. commitAllowingStateLoss lets the transaction run even
        // after state has been saved.
        if (old == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_living_room_main, mMainFragment, MAIN_FRAGMENT)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void loadData() {
        // The stream is already being pulled: OpenLivingRoomUtil.gotoLivingRoom, which every way
        // into the room goes through, starts it before this screen.
        presenter.checkKickStatus(false);
    }

    @Override
    public void onGetPlayParamsSuccess(long anchorId, long roomId) {
        KLog.info(TAG, "stream ready roomId=" + roomId + " anchorId=" + anchorId);
        // mResStatEvent may be null when the extra was absent.
        presenter.reportChannelStartUp(roomId, anchorId, mResStatEvent);
    }

    @Override
    public void onCheckKickStatusNeedFinish(boolean toastFinish) {
        // Only a kick shows the toast; any other reason finishes silently.
        if (toastFinish) {
            ToastUtil.showShort(R.string.niko_living_room_be_kick_out_tip);
        }
        finish();
    }

    @Override
    public void shareToTwitter(String content, Uri imageUri, String link, Consumer<Boolean> callback) {
        ShareUtil.shareToTwitter(this, content, imageUri, link, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to both third-party login and the Facebook share callback manager, so each
        // can pick out its own request code.
        ThirdLoginUtil.getInstance().onActivityResult(requestCode, resultCode, data);
        ShareUtil.getFBShareCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first. The activity closes only if the fragment is
        // missing, detached or declines it.
        if (mMainFragment != null && mMainFragment.isAdded() && mMainFragment.onBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The shared flag is cleared before the base class tears down.
        LivingRoomManager.getInstance().setIsInLivingRoom(false);
        super.onDestroy();
    }

    @Override
    protected boolean addFragmentToBack() {
        // Returning false keeps this screen's fragments off the back stack.
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "living_room";
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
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
