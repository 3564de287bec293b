/*
 * Runs the anchor side of an audio live room: it starts and stops the audio stream, shows the mic
 * seats, and hosts the zilch game panel. The host calls lazyLoad, which creates the live helper,
 * adds the two SDK report handlers, checks room info and asks for the microphone permission. When
 * the base class calls realStartLive, the fragment stores the stream parameters, starts the push
 * through AnchorAudioRoomLiveUtil, then builds the seat layout and the zilch panel. Touch views
 * are shared with the content fragment returned by initContentFragment. release, run from
 * onDestroy, undoes this setup: it stops living, removes the handlers, destroys the room manager
 * and unregisters the touch views.
 */
package com.dallevex.niko.broadcast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.NoticeAudioPkStop;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.ViewPagerChangeEvent;
import com.dallevex.niko.broadcast.activity.audio.AudioRoomInviteHelper;
import com.dallevex.niko.broadcast.activity.audio.viewer.NikoAudioViewerListAnchorDialog;
import com.dallevex.niko.broadcast.activity.base.NikoAnchorLiveContentFragmentBase;
import com.dallevex.niko.broadcast.activity.base.NikoAnchorLiveRoomFragmentBase;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.broadcast.presenter.NikoAnchorAudioRoomPresenter;
import com.dallevex.niko.broadcast.report.ErrorAndWarningReportHandler;
import com.dallevex.niko.broadcast.report.LiveStreamReportHandler;
import com.dallevex.niko.broadcast.report.UserLinkType;
import com.dallevex.niko.broadcast.view.INikoAnchorAudioRoomView;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.widget.NikoBottomSelectDialog;
import com.dallevex.niko.livingroom.game.zilch.ZilchModule;
import com.dallevex.niko.livingroom.game.zilch.service.ZilchAnchor;
import com.dallevex.niko.livingroom.game.zilch.service.ZilchBase;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.audio_room.AnchorAudioRoomLiveUtil;
import com.dallevex.niko.livingroom.manager.audio_room.AnchorAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.livingroom.widget.roomseat.IOnSeatClickListener;
import com.dallevex.niko.livingroom.widget.roomseat.NikoLivingRoomSeatsLayout;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.permission.RxPermissionHelper;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.LifecycleHandler;
import huya.com.libcommon.utils.SystemUI;
import huya.com.libcommon.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoAnchorLiveRoomFragmentAudio extends NikoAnchorLiveRoomFragmentBase<INikoAnchorAudioRoomView, NikoAnchorAudioRoomPresenter>
        implements INikoAnchorAudioRoomView, ZilchModule {
    private static final String TAG = "NikoAnchorLiveRoomFragmentAudio";
    //记录总内存
    private int mMemTotal = 0;
    //记录可用内存
    private int mMemAvail = 0;
    @BindView(R.id.root_view)
    ConstraintLayout mRootView;
    @BindView(R.id.fl_seat_container)
    FrameLayout mFlSeatContainer;
    @BindView(R.id.vZilchContainer)
    FrameLayout vZilchContainer;
    /**
     * Created only in showSeatLayout, after live starts, so it is null before realStartLive; every
     * use checks for null first.
     */
    NikoLivingRoomSeatsLayout mSeatsLayout;
    /**
     * Saved in realStartLive and passed to the forward-end report in stopLiving.
     */
    private String mPublishStreamUrl;
    /**
     * Created once in lazyLoad. realStartLive and both exception paths use it without a null
     * check, so they depend on lazyLoad having run.
     */
    private AnchorAudioRoomLiveUtil mAnchorAudioRoomLiveUtil;


    /**
     * Both handlers are built in initView with whatever mRoomId holds at that moment;
     * realStartLive later sets the real room id on them.
     */
    private ErrorAndWarningReportHandler errorAndWarningReportHandler;
    private LiveStreamReportHandler liveStreamReportHandler;

    ZilchAnchor zilchGame;
    private int mMyStreamKey;
    /**
     * Set by initContentFragment; it gets seat and zilch touch registrations, back presses, gift
     * dialogs and game state.
     */
    private NikoAnchorLiveContentFragmentAudio mAnchorLiveContentFragmentAudio;


    public static NikoAnchorLiveRoomFragmentAudio newInstance() {
        return new NikoAnchorLiveRoomFragmentAudio();
    }


    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d("Broadcast->onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d("Broadcast->onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.info("Broadcast->onDestroy");
        // Teardown runs after the base onDestroy, so it reads fields the base class may already
        // have released.
        release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the invite helper singleton so its state does not outlive this view.
        AudioRoomInviteHelper.instance().clear();
        KLog.info("Broadcast->onDestroyView");
    }

    @Override
    public NikoAnchorAudioRoomPresenter createPresenter() {
        return new NikoAnchorAudioRoomPresenter();
    }

    public void release() {
        KLog.info("Broadcast->release");
        // Unregisters first, so a late ViewPagerChangeEvent cannot re-register seat views while
        // they are being unregistered below.
        EventBusManager.unregister(this);
        stopLiving(ERROR_NO_ERROR);
        // Runs even when stopLiving returned early, so the handlers are removed and publishing is
        // stopped in either case.
        releaseEngine();
        if (mAnchorAudioRoomLiveUtil != null) {
            mAnchorAudioRoomLiveUtil.stopLive();
        }
        // Pairs with the init(roomId) call made in realStartLive.
        AnchorAudioRoomMgr.getInstance().destroy();
        if(mAnchorLiveContentFragmentAudio != null && mSeatsLayout != null) {
            for (View item: mSeatsLayout.getSeatViews()){
                mAnchorLiveContentFragmentAudio.unRegisterTouchView(item);
            }
        }
        if(mAnchorLiveContentFragmentAudio != null && vZilchContainer != null){
            mAnchorLiveContentFragmentAudio.unRegisterTouchLayout(vZilchContainer);
        }
        if(zilchGame != null){
            zilchGame.destroyZilchObserver();
        }

    }

    @Override
    protected void stopLiving(int reason) {
        // Nothing is reported or stopped unless mIsLiving is set.
        if (!mIsLiving) {
            return;
        }
        KLog.debug(TAG, "stopLiving %d", reason);

        // Both end reports carry the same reason code and are sent before the publish stops and
        // the channel is left.
        AnchorLiveStateReporter.reportForwardEnd(mRoomId, mPublishStreamUrl, reason);
        AnchorLiveStateReporter.reportStreamEndAndChannelClose(mRoomId, reason);
        MediaSDKWrapper.getInstance().stopPublish();
        LivingRoomManager.getInstance().setIsBroadcast(false);

        KLog.info(TAG,"LivingRoom-->stopLiving MediaSDKWrapper.leave");
        MediaSDKWrapper.getInstance().leave();
        super.stopLiving(reason);
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        LogUtils.d("Broadcast->initViewsAndEvents");
        initView();
    }

    @Override
    protected void realStartLive(String liveUrl, String token, long roomId, String channelName, int streamKey, String publishStreamUrl, int w, int h, int fps, int bitrate) {

        NikoMonitorManager.getInstance().getNikoQualityBeginLiveCollector().setRoomType(getLiveType());
        // The room manager is initialised with the new room id before the base start logic runs.
        AnchorAudioRoomMgr.getInstance().init(roomId);
        super.realStartLive(liveUrl, token, roomId, channelName, streamKey, publishStreamUrl, w, h, fps, bitrate);

        mChannelName = channelName;
        mToken = token;
        mRoomId = roomId;
        mMyStreamKey = streamKey;
        mPublishStreamUrl = publishStreamUrl;

        errorAndWarningReportHandler.setlRoomId(mRoomId);
        liveStreamReportHandler.setlRoomId(mRoomId);
        // Integer division by 1000, e.g. a bitrate of 1500000 is reported as 1500 and any value
        // under 1000 becomes 0.
        liveStreamReportHandler.setObps(bitrate / 1000);
        liveStreamReportHandler.setOfps(fps);
        // On success a toast appears only in non-official environments; a failure is only logged,
        // with its error code.
        mAnchorAudioRoomLiveUtil.startLive(getActivity(), mRoomId, mToken, mChannelName, mMyStreamKey, liveUrl, mPublishStreamUrl, new AnchorAudioRoomLiveUtil.Listener() {
            @Override
            public void onSuccess() {
                if (!NikoEnv.isOfficial()) {
                    ToastUtil.showShort("开播成功");
                }
                KLog.info("LivingRoom-->开播成功");
            }

            @Override
            public void onFailed(int errCode) {
                KLog.info("LivingRoom-->开播失败：" + errCode);
            }
        });
        registerLiveMonitor(mRoomId);

        if (mAnchorLiveListener != null) {
            mAnchorLiveListener.onRealStartLive();
        }

        // showSeatLayout must run before seatsLayoutRegisterTouchView, because it creates the
        // mSeatsLayout that the registration loops over.
        showSeatLayout();
        seatsLayoutRegisterTouchView();
        initZilch();
        // After the panels exist, the presenter is asked whether the anchor may use games.
        presenter.queryGameJurisdiction();

    }

    private void initEngine() {
        // Relies on initView having built both handlers; registering them here lets them receive
        // SDK callbacks before the stream starts.
        MediaSDKWrapper.getInstance().addHandler(errorAndWarningReportHandler);
        MediaSDKWrapper.getInstance().addHandler(liveStreamReportHandler);
    }

    private void releaseEngine() {
        MediaSDKWrapper.getInstance().removeHandler(errorAndWarningReportHandler);
        MediaSDKWrapper.getInstance().removeHandler(liveStreamReportHandler);
        // Publishing is stopped again here, independent of the mIsLiving guard in stopLiving.
        MediaSDKWrapper.getInstance().stopPublish();
    }

    //当开播挂件不在当前页面，将人员信息view恢复为可点击状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewPagerChangeEvent event) {
        // A data value of 1 registers every seat view with the content fragment; any other value
        // unregisters them, and a null event is ignored.
        if (event != null) {
            if (event.getData() == 1) {
                seatsLayoutRegisterTouchView();
            } else {
                if (mAnchorLiveContentFragmentAudio == null || mSeatsLayout == null) {
                    return;
                }
                for (View item: mSeatsLayout.getSeatViews()){
                    mAnchorLiveContentFragmentAudio.unRegisterTouchView(item);
                }
            }
        }
    }

    private void seatsLayoutRegisterTouchView() {
        // Does nothing until both the content fragment and the seat layout exist, so an early
        // page-change event has no effect.
        if(mAnchorLiveContentFragmentAudio == null || mSeatsLayout == null){
            return;
        }
        for (View item: mSeatsLayout.getSeatViews()){
            mAnchorLiveContentFragmentAudio.registerTouchView(item);
        }
    }

    @Override
    public void callActivityResult(int requestCode, int resultCode, Intent data) {
        super.callActivityResult(requestCode, resultCode, data);
        // After the base class handles the result, it is also passed to the Facebook share
        // callback manager so share results are delivered.
        ShareUtil.getFBShareCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPress() {

        // The content fragment sees the back press first; if it consumes it, the base class never
        // runs.
        if (mAnchorLiveContentFragmentAudio != null && mAnchorLiveContentFragmentAudio.onBackPress()) {
            return true;
        }

        return super.onBackPress();
    }

    @Override
    public int getMemFree() {
        return mMemAvail;
    }

    @Override
    public int getMemTotal() {
        return mMemTotal;
    }

    @Override
    public void endLiveAndShowException(int stateCode) {
        // The state code is sent to the push report before the exception screen opens with the
        // same code.
        mAnchorAudioRoomLiveUtil.reportLivePush(stateCode);
        showLiveEndExceptionActivity(stateCode);
    }

    @Override
    public void maybeVideoEncodingFailure() {
        // The same code ERROR_VIDEO_SEND_FAILED goes to the push report and to stopLiving. Living
        // is stopped before the activity finishes.
        mAnchorAudioRoomLiveUtil.reportLivePush(ERROR_VIDEO_SEND_FAILED);
        stopLiving(ERROR_VIDEO_SEND_FAILED);
        // The activity is finished before the toast and the encode-error event, which records the
        // room id as a string.
        getActivity().finish();
        ToastUtil.showShort(R.string.device_can_not_support_broadcasting);
        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_ENCODE_ERROR, "roomId", String.valueOf(mRoomId));
    }


    @Override
    protected void lazyLoad() {
        KLog.info("Broadcast->lazyLoad");

        // The null check keeps one helper across repeated lazy loads.
        if (mAnchorAudioRoomLiveUtil == null) {
            mAnchorAudioRoomLiveUtil = new AnchorAudioRoomLiveUtil();
        }

        initEngine();
        checkLiveRoomInfo();
        checkPermissions();
    }

    @Override
    protected void onVisible() {
        KLog.info("Broadcast->onVisible");
    }

    @Override
    protected NikoAnchorLiveContentFragmentBase initContentFragment(long roomId, long anchorId) {
        // The same bundle keys, room_id and anchor_id, carry the ids to the content fragment; the
        // reference is kept for later delegation.
        mAnchorLiveContentFragmentAudio = NikoAnchorLiveContentFragmentBase.create(NikoAnchorLiveContentFragmentAudio.class);
        Bundle bundle = new Bundle();
        bundle.putLong("room_id", roomId);
        bundle.putLong("anchor_id", anchorId);
        mAnchorLiveContentFragmentAudio.setArguments(bundle);

        return mAnchorLiveContentFragmentAudio;
    }

    private void initView() {
        mRootView.setOnTouchListener((View v, MotionEvent event) -> {
            // Only when the setting fragment is attached is the soft keyboard hidden for this
            // touch.
            NikoAnchorLiveSettingFragment settingFragment = (NikoAnchorLiveSettingFragment) getFragmentManager().findFragmentByTag("SETTING_FRAGMENT_TAG");
            if (settingFragment != null) {
                SystemUI.hideSoftInputIfNeeded(getActivity(), event);
            }
            // Returning false leaves the touch unconsumed, so child views still receive it.
            return false;
        });

        // Both handlers use the current user's UDB id and the LINKER link type; the two zeros
        // passed to the stream handler are initial values.
        errorAndWarningReportHandler = new ErrorAndWarningReportHandler(mRoomId, UserMgr.getInstance().getUserUdbId(), UserLinkType.LINKER);
        liveStreamReportHandler = new LiveStreamReportHandler(mRoomId, UserMgr.getInstance().getUserUdbId(), UserLinkType.LINKER, 0, 0);

        // Matches EventBusManager.unregister in release.
        EventBusManager.register(this);

    }

    private void checkPermissions() {

        mRxPermissionHelper = new RxPermissionHelper(getActivity());

        boolean hasMicrophone = hasMicrophonePermission();
        // Logs 1 when the microphone permission is already granted and 0 otherwise.
        LogManager.i(TAG, "onCreate %d", hasMicrophone ? 1 : 0);

        if (mHandler == null)
            mHandler = new LifecycleHandler(this);

        // The request is posted through the lifecycle handler rather than made inline; nothing is
        // requested when the permission is already held.
        mHandler.post(() -> {
            if (!hasMicrophone)
                requestPermissionFirst(false, hasMicrophone);
        });
    }

    //邀请上麦的观众回复
    @Override
    public void inviteUserUpMicResult(boolean result) {
        ToastUtil.showShort("inviteUserUpMicResult " + result);
    }

    //用户观众请求上麦，是否同意
    @Override
    public void responseUpMicRequestResult(boolean result) {
        ToastUtil.showShort("responseUpMicRequestResult " + result);
    }

    @Override
    public void onAudioPkStopEvent(NoticeAudioPkStop noticeAudioPkStop) {
        // A PK stop closes any close-room dialog still showing and drops the reference.
        if (mCloseRoomDialog != null && mCloseRoomDialog.isShowing()) {
            mCloseRoomDialog.dismissDialog();
            mCloseRoomDialog = null;
        }
    }

    private void showSeatLayout() {
        // A new layout is made on each call and added to the container at full width and
        // wrap-content height.
        mSeatsLayout = new NikoLivingRoomSeatsLayout(true, this);
        mSeatsLayout.setOnSeatClickListener(mOnSeatClickListener);

        FrameLayout.LayoutParams seatParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mFlSeatContainer.addView(mSeatsLayout, seatParams);
        // Seat contents come from the presenter's mic info query after the layout is attached.
        presenter.getMicInfo();
    }

    private IOnSeatClickListener mOnSeatClickListener = new IOnSeatClickListener() {
        @Override
        public void onSeatClick(@NonNull SeatInfo seatInfo, int operator) {
            // Clicks within 1000 ms of the last one are dropped.
            if (RxClickUtils.isFastClick(1000)) return;
            // For an empty or locked seat, the operator value is passed on as the seat index for
            // the action dialog; an occupied seat opens the gift dialog for that seat.
            if (seatInfo.isEmptySeat || seatInfo.isLocked) {
                showActionDialog(seatInfo.isLocked, operator);
            } else {
                if (mAnchorLiveContentFragmentAudio != null) {
                    mAnchorLiveContentFragmentAudio.showGiftDialog(seatInfo);
                }
            }
        }

        @Override
        public void onAnchorSeatClick(@NonNull SeatInfo seatInfo) {
            // Clicking the anchor seat opens the data card of this room's anchor, mAnchorId.
            LivingRoomUtil.showUserDataCardDialog(getChildFragmentManager(), mAnchorId, "follow_out of live_userdata", true);
        }
    };

    private void showActionDialog(final boolean isLocked, final int seatIndex) {

        NikoBottomSelectDialog nikoBottomSelectDialog = NikoBottomSelectDialog.newInstance();
        nikoBottomSelectDialog.setItemLayoutId(R.layout.niko_item_gender_select);
        nikoBottomSelectDialog.setDismissTitle(true);
        // There are always two rows: position 0 invites, position 1 toggles the lock; the icon is
        // hidden on both.
        nikoBottomSelectDialog.setItemCount(2);
        nikoBottomSelectDialog.setOnBindItemViewListener((view, position) -> {
            TextView textView = view.findViewById(R.id.tv_title);
            ImageView imageView = view.findViewById(R.id.iv_icon);
            imageView.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    textView.setText(R.string.niko_invite);
                    break;
                case 1:
                    textView.setText(isLocked ? R.string.niko_unlock_mic : R.string.niko_lock_mic);
                    break;
            }
            view.setOnClickListener(v -> {
                switch (position) {
                    case 0:
                        Bundle bundle = new Bundle();
                        bundle.putInt("KEY_SEAT_INDEX", seatIndex);
                        // The viewer list opens with the target seat index and a type of 1.
                        bundle.putInt("KEY_TYPE", 1);
                        NikoAudioViewerListAnchorDialog.newInstance(bundle).show(getFragmentManager(), NikoAudioViewerListAnchorDialog.class.getName());
                        NikoTrackerManager.getInstance().onEvent(EventEnum.HOST_SEAT_CLICK, "action", "invite");
                        break;
                    case 1:
                        // Sends the opposite of the current state, e.g. a locked seat sends false
                        // to unlock it.
                        presenter.setIsLockSeat(!isLocked, seatIndex);
                        break;
                }
                // The dialog closes after either action.
                nikoBottomSelectDialog.dismiss();
            });
        });

        nikoBottomSelectDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void initZilch(){
        zilchGame = new ZilchAnchor();
        // The listener relays game state to the seat layout and, as 1 or 0, to the content
        // fragment.
        zilchGame.initZilch(this, vZilchContainer, new ZilchBase.ZilchListner() {
            @Override
            public void onGameState(boolean isOpen) {
                if (mSeatsLayout != null)
                    mSeatsLayout.setGameState(isOpen);

                if (mAnchorLiveContentFragmentAudio != null) {
                    if (isOpen) {
                        // Only an open game registers the zilch container as a touch layout;
                        // release unregisters it.
                        mAnchorLiveContentFragmentAudio.registerTouchLayout(vZilchContainer);
                    }
                    mAnchorLiveContentFragmentAudio.setGameState(isOpen ? 1 : 0);
                }
            }

            @Override
            public void showZilchRule() {
                if (mAnchorLiveContentFragmentAudio != null)
                    mAnchorLiveContentFragmentAudio.showZilchRule();
            }
        });
    }

    @Override
    protected boolean isZilching() {
        // Reports false until initZilch has created the game, i.e. before live starts.
        if(zilchGame != null){
            return zilchGame.isZilching();
        }
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_anchor_live_room_audio;
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.fl_audio_container;
    }

    @Override
    public int getLiveType() {
        // The same AUDIO_LIVE value is set as the room type on the quality collector in
        // realStartLive.
        return AUDIO_LIVE;
    }

    @Override
    protected void onGiftGuideVisibilityChanged(boolean isGone) {

    }

    @Override
    public boolean isBeautyEnable() {
        // Always false here, so beauty settings are off for this audio room.
        return false;
    }
}
