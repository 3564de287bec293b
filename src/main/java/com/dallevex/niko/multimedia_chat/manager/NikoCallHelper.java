/*
 * Drives the media SDK for a one-to-one call: joins the call channel, then opens a cross-room link
 * to the peer's room. It places the local camera view and the peer's view into containers supplied
 * by the caller, forwards camera frames to the SDK, and reports events and video metrics to the
 * server. Call details come from NikoMediaCallMgr's current NikoCallInfoBean, and SDK callbacks
 * push JOIN_CHANNEL_SUCCESS back into that manager. While resumed, a render timer of about 30 fps
 * drives the camera view. destroy releases views, requests and the SDK session, and clears
 * mIsInitialed so a delayed start that is still pending is skipped.
 */
package com.dallevex.niko.multimedia_chat.manager;

import android.view.View;
import android.widget.FrameLayout;

import com.duowan.ark.util.KLog;
import com.duowan.ark.util.ThreadUtils;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.broadcast.widget.CameraPushView;
import com.dallevex.niko.linkmic.RemoteLinkerView;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.multimedia_chat.api.NikoCallApi;
import com.dallevex.niko.multimedia_chat.manager.bean.CallState;
import com.dallevex.niko.multimedia_chat.manager.bean.NikoCallInfoBean;
import com.dallevex.sdk.proxy.HYInteractiveLiveProxy;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.base.response.TafNoReturnRsp;
import huya.com.libcommon.udb.UserMgr;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 通话助手类，对外输出通话sdk功能相关方法。
 */
public class NikoCallHelper implements CameraPushView.FrameListener {

    /**
     * Seconds between metric reports; reportLiveMetric turns it into milliseconds.
     */
    private final static int REPORT_SPACE_TIME = 10;

    /**
     * True from construction until destroy; the delayed start in startChatRoom checks it before
     * joining.
     */
    private boolean mIsInitialed;
    /**
     * Target frame rate, passed to setPublishConfig and reported next to the measured rate in
     * metrics.
     */
    private int mFpt = 25;
    private int mWidth = 480;
    private int mHeight = 864;
    /**
     * Target bitrate, used both for publishing and as the configured value in metric reports.
     */
    private int mBitrate = 1200000;
    /**
     * Peer uid taken from SDK callbacks; 0 means no peer is known, and addRemoteLinkerView then
     * builds no view.
     */
    private int mInviteeUid;
    private RemoteLinkerView mOtherSidePushView;
    private CameraPushView mMySelfPushView;
    private String mChannelName;
    /**
     * Room of the other party, taken from the side of the bean opposite our own role.
     */
    private long mOtherRoomId;
    private long mOtherUdbId;
    /**
     * Created lazily by addDisposable; destroy disposes it and sets it to null, so a later add
     * starts a new one.
     */
    private CompositeDisposable mCompositeDisposable;
    private Disposable mRenderTimer;
    private FrameLayout mMySelfViewContainer;
    private FrameLayout mOtherSideViewContainer;
    /**
     * Starts at 0, so the first metric report is never throttled.
     */
    private long mLastReportTime = 0L;
    /**
     * Last txQuality seen from onNetworkQuality, sent as the delay value in metric reports.
     */
    private int mDelay;

    public NikoCallHelper() {
        initMediaSDK();
    }

    private void initMediaSDK() {
        MediaSDKWrapper.getInstance().addHandler(mAgoraHandler);
        mIsInitialed = true;
    }

    /**
     * sdk 回调事件
     */
    private MediaSDKWrapper.SimpleEventHandler mAgoraHandler = new MediaSDKWrapper.SimpleEventHandler() {
        // The success transition happens here only when isUseHysdk() is false, because
        // onJoinChannelSuccess handles the other case; this way JOIN_CHANNEL_SUCCESS is raised
        // once on either path.
        @Override
        public void onUserJoined(HYInteractiveLiveProxy.UserId uid) {
            KLog.info("Call--> onUserJoined uid:" + uid);
            if(!MediaSDKWrapper.getInstance().isUseHysdk()){
                mInviteeUid = uid.getAgoraUid();
                NikoMediaCallMgr.getInstance().changeState(CallState.JOIN_CHANNEL_SUCCESS);
            }
        }

        @Override
        public void onLeaveChannel() {
            super.onLeaveChannel();
            KLog.info("Call--> onLeaveChannel uid");
            reportLiveEvent(-1);
        }

        @Override
        public void onJoinChannelSuccess(String channel, HYInteractiveLiveProxy.UserId uid) {
            KLog.info("Call-->onJoinChannelSuccess ,uid:" + uid+"   huya sdk:"+ MediaSDKWrapper.getInstance().isUseHysdk());
            if (MediaSDKWrapper.getInstance().isUseHysdk()){
                //huya sdk的时候在此处回调，agora 在onUserJoined回调
                mInviteeUid = uid.getAgoraUid();
                NikoMediaCallMgr.getInstance().changeState(CallState.JOIN_CHANNEL_SUCCESS);
            }
            // Events 1 and 2 are reported in this order on every join success, whichever SDK is in
            // use.
            reportLiveEvent(1);
            reportLiveEvent(2);
        }

        @Override
        public void onUserOffline(HYInteractiveLiveProxy.UserId uid) {
            KLog.info("Call-->onUserOffline:" + uid);
            super.onUserOffline(uid);
            // Resetting to 0 means a later container change shows no peer view until a peer joins
            // again.
            mInviteeUid = 0;
        }

        @Override
        public void onStreamPublished(String url, int error) {
            super.onStreamPublished(url, error);
            KLog.info("Call-->onStreamPublished,code:" + error);
        }

        @Override
        public void onError(int err) {
            KLog.info("Call-->onError:" + err);
        }

        @Override
        public void onStreamUnpublished(String url) {
            reportLiveEvent(3);
        }

        @Override
        public void onLocalVideoStats(HYInteractiveLiveProxy.LocalVideoStats stats) {
            reportLiveMetric(stats);
        }

        @Override
        public void onNetworkQuality(HYInteractiveLiveProxy.UserId uid, int txQuality, int rxQuality) {
            // Only the transmit quality is kept; rxQuality is ignored.
            mDelay = txQuality;
        }
    };

    /**
     * The render timer stops first, so no further requestRender ticks reach the camera view while
     * the views are removed. The composite is disposed and set to null before releaseEngine runs,
     * so the -1 event reported there goes into a new composite.
     */
    public void destroy() {
        KLog.info("Call--> destroy");
        mOtherUdbId = 0;
        stopRenderTimer();
        clearMySelfViewResource();
        clearOtherSideViewResource();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        releaseEngine();
        mIsInitialed = false;
    }

    /**
     * The handler is removed before publishing stops and the channel is left, so callbacks that
     * arrive after removal no longer reach mAgoraHandler.
     */
    private void releaseEngine() {
        NikoCallInfoBean bean = NikoMediaCallMgr.getInstance().getState().nikoCallInfoBean;
        reportLiveEvent(-1);
        MediaSDKWrapper.getInstance().removeHandler(mAgoraHandler);
        MediaSDKWrapper.getInstance().stopPublish();

        MediaSDKWrapper.getInstance().stopCrossRoom();
        KLog.info("Call--> releaseEngine MediaSDKWrapper.leave");
        MediaSDKWrapper.getInstance().leave();
    }

    /**
     * If the living-room activity is open, it is finished first and the join waits 500 ms on the
     * main thread. The join is skipped if destroy ran in the meantime.
     */
    public void startChatRoom(boolean video) {
        //开启通话前，关闭直播间
        if (((CommonApplication) CommonApplication.getContext()).getActivityStack().findActivity(NikoLivingRoomActivity.class) == null) {
            KLog.error("Call--> startChatRoom,realStartChatRoom");
            realStartChatRoom(video);
        } else {
            ((CommonApplication) CommonApplication.getContext()).getActivityStack().finishActivity(NikoLivingRoomActivity.class);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    KLog.error("Call--> startChatRoom,delay realStartChatRoom,mIsInitialed:" + mIsInitialed);
                    if (mIsInitialed) {
                        realStartChatRoom(video);
                    }
                }
            }, 500);
        }
    }

    /**
     * 加入通话房间,加入成功后设置推流配置并启动跨房
     */
    private void realStartChatRoom(boolean video) {
        NikoCallInfoBean bean = NikoMediaCallMgr.getInstance().getState().nikoCallInfoBean;

        // Without a call bean there is no token or channel, so nothing is joined.
        if (bean == null) {
            KLog.error("Call--> startChatRoom failed,bean is null !");
            return;
        }
        mChannelName = bean.channelName;
        // The peer is the invitee when we invited and the inviter otherwise; the three lookups
        // below all pick the same side.
        mOtherRoomId = (NikoMediaCallMgr.getInstance().isInviter() ? bean.invitee : bean.inviter).lRoomId;
        long otherUid = (NikoMediaCallMgr.getInstance().isInviter() ? bean.invitee : bean.inviter).sUser.lUid;
        mOtherUdbId = (NikoMediaCallMgr.getInstance().isInviter() ? bean.invitee : bean.inviter).sUser.lUid;

        // Passed as the last argument to join: 0 for a video call, 4 otherwise.
        final int type = video?0:4;
        KLog.info("Call--> realStartChatRoom isVideoChat:"+video+"  type:"+type);
        KLog.info("Call--> realStartChatRoom mOtherRoomId:"+mOtherRoomId+"  otherUid:"+otherUid+"  mChannelName:"+mChannelName);
        // Joins with our own user id. Only after a successful join does it set the publish config
        // and start the cross-room link to the peer's room, using the same token, channel and
        // stream key.
        MediaSDKWrapper.getInstance().join(UserMgr.getInstance().getUserId(), 1, bean.token, mChannelName, "", bean.streamKey, new MediaSDKWrapper.IMediaSDKCallback() {
            @Override
            public void onSuccess() {
                KLog.info("Call-->realStartChatRoom join onSuccess");
                //加入房间成功，设置本地推流
                //设置主持人推流配置
                MediaSDKWrapper.getInstance().setPublishConfig("",
                        "",
                        mFpt,
                        mBitrate,
                        mWidth,
                        mHeight);//启动跨频道
                MediaSDKWrapper.getInstance().startCrossRoom(mOtherRoomId, otherUid, 1, bean.token, mChannelName, "", bean.streamKey, null);
            }
        }, type);
    }

    /**
     * Creates the composite on first use, including after destroy has set it to null.
     */
    private void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * Giving the same container again does nothing. Otherwise the old camera view is removed and a
     * new one is built. Registering this helper as its frame listener sends frames to
     * onFrameUpdate. The final onResume opens the camera and starts the render timer.
     */
    public void setMySelfViewContainer(final FrameLayout container, boolean zOrder) {
        if (container != mMySelfViewContainer) {
            clearMySelfViewResource();
            mMySelfViewContainer = container;
            mMySelfPushView = new CameraPushView(mMySelfViewContainer.getContext());
            mMySelfPushView.setKeepScreenOn(true);
            mMySelfPushView.setZOrderMediaOverlay(zOrder);
            mMySelfPushView.setRenderMode(0);
            mMySelfPushView.addFrameListener(this);
            mMySelfViewContainer.addView(mMySelfPushView);
            onResume();
        }
    }

    /**
     * Giving the same container again does nothing; the peer view appears only if the peer uid is
     * already known.
     */
    public void setOtherSideViewContainer(final FrameLayout container, boolean zOrder) {
        if (container != mOtherSideViewContainer) {
            clearOtherSideViewResource();
            mOtherSideViewContainer = container;
            addRemoteLinkerView(zOrder);
        }
    }

    private void addRemoteLinkerView(boolean zOrder) {
        // Both a container and a peer uid are required; a missing one leaves the container
        // untouched.
        if (mOtherSideViewContainer == null || mInviteeUid == 0) {
            return;
        }
        // Anything already in the container is removed before the new peer view is added.
        mOtherSideViewContainer.removeAllViews();
        mOtherSidePushView = new RemoteLinkerView(mOtherSideViewContainer.getContext());
        mOtherSidePushView.setRoomId(mOtherRoomId);
        mOtherSidePushView.setUid(mInviteeUid);
        mOtherSidePushView.setUdbUserId(mOtherUdbId);
        mOtherSidePushView.showNickname(false);
        mOtherSidePushView.setZOrderMediaOverlay(zOrder);
        mOtherSideViewContainer.addView(mOtherSidePushView);
    }

    private void clearOtherSideViewResource() {
        mOtherSidePushView = null;
        if (mOtherSideViewContainer != null) {
            // Only the first child is checked, and it is removed only if it is a RemoteLinkerView.
            View child = mOtherSideViewContainer.getChildAt(0);
            if (child instanceof RemoteLinkerView) {
                mOtherSideViewContainer.removeView(child);
            }
        }
    }

    private void clearMySelfViewResource() {
        if (mMySelfPushView != null) {
            // Unregistering stops the old camera view from forwarding frames through this helper.
            mMySelfPushView.removeFrameListener(this);
        }
        if (mMySelfViewContainer != null) {
            View child = mMySelfViewContainer.getChildAt(0);
            if (child instanceof CameraPushView) {
                mMySelfViewContainer.removeView(child);
            }
        }
    }

    /**
     * Pauses the camera view and stops render ticks until onResume.
     */
    public void onPause() {
        if (mMySelfPushView != null) {
            mMySelfPushView.onPause();
        }
        stopRenderTimer();
    }

    /**
     * The camera and SDK video source are set up only when a camera view exists; the render timer
     * is started in both cases.
     */
    public void onResume() {
        if (mMySelfPushView != null) {
            mMySelfPushView.onResume();
            mMySelfPushView.openCamera();
            MediaSDKWrapper.getInstance().setVideoSource();
        }
        startRenderTimer();
    }

    //开关声音
    public void switchAudio(boolean able) {
        MediaSDKWrapper.getInstance().switchAudio(able);
    }

    /**
     * Sends a pvpConfig request through the call manager instead of calling the SDK directly,
     * passing 1 and able ? 1 : 0; with no call bean, nothing is sent.
     */
    public void switchVideo(boolean able) {
        NikoCallInfoBean bean = NikoMediaCallMgr.getInstance().getState().nikoCallInfoBean;
        if (bean != null) {
            NikoMediaCallMgr.getInstance().pvpConfig(bean.channelId, 1, able ? 1 : 0);
        }
    }

    //设置定时器，对java层camera渲染进行定时触发
    private void startRenderTimer() {
        stopRenderTimer();
        // 1000 / 30 is integer division, giving a 33 ms period, about 30 render requests per
        // second.
        mRenderTimer = Observable.interval(1000 / 30, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mMySelfPushView.requestRender();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    private void stopRenderTimer() {
        if (mRenderTimer != null && !mRenderTimer.isDisposed()) {
            mRenderTimer.dispose();
            mRenderTimer = null;
        }
    }

    /**
     * The current self container is saved first because setMySelfViewContainer overwrites that
     * field. The camera view then moves to the former peer container with zOrder true, and the
     * peer view moves to the former self container.
     */
    private void switchMySelfAndOtherSideViewContainer() {
        FrameLayout container = mMySelfViewContainer;
        setMySelfViewContainer(mOtherSideViewContainer, true);
        setOtherSideViewContainer(container, false);
    }

    @Override
    public void onFrameUpdate(int textureId, int width, int height, long ts) {
        // Each camera texture frame goes to the SDK; this is how local video reaches the published
        // stream.
        MediaSDKWrapper.getInstance().onFrameUpdate(textureId, width, height, ts);
    }

    private void reportLiveMetric(HYInteractiveLiveProxy.LocalVideoStats stats) {
        long now = System.currentTimeMillis();
        // Throttles reports to one per 10 s. Example: last report at 100000 ms and stats at 105000
        // ms gives 5000 < 10000, so it is skipped; stats at 110000 ms go through.
        if (now - mLastReportTime < REPORT_SPACE_TIME * 1000L) {
            return;
        }
        NikoCallInfoBean bean = NikoMediaCallMgr.getInstance().getState().nikoCallInfoBean;
        if (bean != null) {
            // Sends the measured frame rate and bitrate next to the configured mFpt and mBitrate,
            // plus mDelay and a fixed -1. Result and error are ignored.
            addDisposable(NikoCallApi.ReportLiveMetric(
                    bean.channelId,
                    stats.sentFrameRate,
                    mFpt,
                    stats.sentBitrate,
                    mBitrate,
                    mDelay,
                    -1)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<TafNoReturnRsp>() {
                        @Override
                        public void accept(TafNoReturnRsp tafNoReturnRsp) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    }));
        }
        // The time is updated even when there is no bean, so the next attempt still waits a full
        // interval.
        mLastReportTime = now;
    }

    /**
     * Fire-and-forget: there is no request without a bean, and results and errors are ignored.
     */
    private void reportLiveEvent(int event) {
        NikoCallInfoBean bean = NikoMediaCallMgr.getInstance().getState().nikoCallInfoBean;
        if (bean != null) {
            addDisposable(NikoCallApi.ReportLiveEvent(
                    bean.channelId,
                    event)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<TafNoReturnRsp>() {
                        @Override
                        public void accept(TafNoReturnRsp tafNoReturnRsp) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    }));
        }
    }

    public CameraPushView getCameraPushView() {
        return mMySelfPushView;
    }
}
