/*
 * Runs the anchor side of a video broadcast: it sets up the camera preview and beauty settings,
 * joins a media channel and publishes, and hosts two guest link-mic slots and a cross-room PK
 * view. lazyLoad registers the media event handlers and starts the permission checks, and
 * realStartLive stores the output size, fps and bitrate, joins the channel and then publishes.
 * mEventHandler reacts to channel callbacks: on join it creates the link-mic controller, moves the
 * shared NikoAnchorPKController cross-room status forward and requests stream mixing through
 * setLiveTranscoding, which reads the stored output fields. stopLiving and release undo the live
 * state, and stopLiving does nothing unless mIsLiving is set.
 */
package com.dallevex.niko.broadcast.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.ReportUserEventReq;
import com.duowan.Show.SetRoomConfigReq;
import com.duowan.Show.SetRoomConfigRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.CrossRoomPKEvent;
import com.dallevex.niko.broadcast.CrossRoomStatusEvent;
import com.dallevex.niko.broadcast.ViewPagerChangeEvent;
import com.dallevex.niko.broadcast.activity.base.NikoAnchorLiveContentFragmentBase;
import com.dallevex.niko.broadcast.activity.base.NikoAnchorLiveRoomFragmentBase;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.broadcast.api.LiveInterService;
import com.dallevex.niko.broadcast.beautysdk.BeautyParam;
import com.dallevex.niko.broadcast.beautysdk.IBeautyHelper;
import com.dallevex.niko.broadcast.report.ErrorAndWarningReportHandler;
import com.dallevex.niko.broadcast.report.LiveStreamReportHandler;
import com.dallevex.niko.broadcast.report.UserLinkType;
import com.dallevex.niko.broadcast.util.NikoCameraOffscreenRenderHelper;
import com.dallevex.niko.broadcast.widget.CameraPushViewForOffScreenRender;
import com.dallevex.niko.common.event.LinkMicSlotChangeEvent;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.bean.NikoChannelInfo;
import com.dallevex.niko.crossroom.bean.NikoCrossRoomInfo;
import com.dallevex.niko.crossroom.bean.NikoPenddingInviteeInfo;
import com.dallevex.niko.crossroom.util.NikoCrossRoomDialogUtil;
import com.dallevex.niko.crossroom.widget.NikoCrossRoomNormalDialog;
import com.dallevex.niko.crossroom.widget.NikoOtherPKView;
import com.dallevex.niko.livingroom.TwitterResultReceiver;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.livingroom.utils.ThirdShareManager;
import com.dallevex.sdk.proxy.HYInteractiveLiveProxy;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.base.response.TafNoReturnRsp;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.monitor.NikoLinkMicReport;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.monitor.NikoQualityBeginLiveCollector;
import huya.com.libcommon.permission.PermissionUtils;
import huya.com.libcommon.permission.RxPermissionHelper;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.systemstatus.SystemStatusHelper;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.LifecycleHandler;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.utils.SystemUI;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as listener for the beauty settings dialog and for the link-mic controller; each is created
 * lazily and given this fragment as its listener.
 */
public class NIkoAnchorLiveRoomFragmentVideo extends NikoAnchorLiveRoomFragmentBase
        implements NikoAnchorBeautySettingsDialog.Listener,
        AnchorLinkMicController.Listener {

    /**
     * Log tag for the LogManager and KLog calls in this class.
     */
    private final static String TAG = "NIkoAnchorLiveRoomFragmentVideo";

    /**
     * Returns a fresh fragment with no arguments; the room and anchor ids reach the content
     * fragment through initContentFragment instead.
     */
    public static NIkoAnchorLiveRoomFragmentVideo newInstance() {
        return new NIkoAnchorLiveRoomFragmentVideo();
    }

    /**
     * Output settings start at 15 fps, 480 by 864 and 1,200,000 bit/s; realStartLive overwrites
     * all four with the values it is called with, and setLiveTranscoding reads them when it mixes.
     */
    private int mFps = 15;
    private int mOutputWidth = 480;
    private int mOutputHeight = 864;
    private int mBitrate = 1200 * 1000;
    /**
     * Set in realStartLive and read when the stream ends or is mixed, so it is null before live
     * starts.
     */
    private String mPublishStreamUrl;
    /**
     * Starts true and this class only ever switches it off: through the blacklist, the beauty
     * memory floor or the CPU ceiling in initBeautyParams.
     */
    private boolean mEnableBeauty = true;
    //系统总内存大小(MB)
    private int mMemTotal = 0;
    //当前空闲内存大小
    private int mMemAvail = 0;
    //当前系统cpu使用率
    private int mCpuUsage = 0;
    private View mRootView;
    private FrameLayout mFlOtherPkPanel;
    private LinearLayout mLLPkVideoPanel;
    /**
     * Second camera view, shown while a cross-room PK is up; changeToCameraPushView swaps
     * visibility between it and mCameraPushView.
     */
    private CameraPushViewForOffScreenRender mLeftCaraPushView;
    private NikoAnchorBeautySettingsDialog mBeautySettingsDialog;
    /**
     * Created in initLinkMicController after a channel join succeeds and null before then, so the
     * click handlers and setLiveTranscoding check it for null.
     */
    private AnchorLinkMicController mLinkMicController;
    private FrameLayout mLinkSlot1;
    private FrameLayout mLinkSlot2;
    /**
     * Holders open a slot's menu and close buttons close that slot; the 1 or 2 passed to the
     * controller picks the slot.
     */
    private View mLinkSlotHolder1;
    private View mLinkSlotHolder2;
    private View mLinkSlotClose1;
    private View mLinkSlotClose2;
    /**
     * Set only while a cross-room partner is shown: addOtherPkVideoView assigns it and
     * removeOtherPkVideoView clears it.
     */
    private NikoOtherPKView mNikoOtherPKView;
    /**
     * This anchor's own stream key from realStartLive, passed to mixStream for link-mic mixing.
     */
    private int mMyStreamKey;
    /**
     * Both report handlers are built in initView with UserLinkType.LINKER and get their room id
     * updated in realStartLive; initEngine and releaseEngine add them to MediaSDKWrapper and
     * remove them again.
     */
    private ErrorAndWarningReportHandler errorAndWarningReportHandler = null;
    private LiveStreamReportHandler liveStreamReportHandler = null;
    private View mLinkMicGuide;
    /**
     * Ten-second auto-hide for the link-mic guide; a tap on the guide disposes it so the timer no
     * longer fires.
     */
    private Disposable mDelayHideGuideDisposable;

    /**
     * Content fragment built in initContentFragment; the calls into it are guarded by a null
     * check, apart from the one in onMicWaitListChanged's helper path, which checks too.
     */
    private NikoAnchorLiveContentFragmentVideo mAnchorLiveContentFragmentVideo;

    //通过join和上行推流来统计耗时
    private long mStartJoinChannelTime;
    /**
     * Both timestamps stay 0 until set, and reportLivePush uses that 0 to tell which stage was
     * reached: mStartJoinChannelTime is set just before join, and mStartLivePushTime once the join
     * succeeds.
     */
    private long mStartLivePushTime;

    /**
     * Registers the media handlers, subscribes the cross-room status relays, checks room info and
     * then checks permissions, which may open the camera at once.
     */
    @Override
    protected void lazyLoad() {
        KLog.info("Broadcast->lazyLoad");
        // initEngine hands over the report handler instances that initView created; if they were
        // still null at this point, that null would be what gets registered.
        initEngine();
        getCrossRoomStatus();
        checkLiveRoomInfo();
        //主播界面进入后先权限检查
        checkPermissions();
    }

    /**
     * Returns null, so this fragment has no presenter of its own.
     */
    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_anchor_live_room_video;
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.fl_video_container;
    }

    /**
     * Builds the video content fragment, keeps it in mAnchorLiveContentFragmentVideo for later
     * calls, and passes the ids under the keys "room_id" and "anchor_id".
     */
    @Override
    protected NikoAnchorLiveContentFragmentBase initContentFragment(
            long roomId, long anchorId) {
        mAnchorLiveContentFragmentVideo = NikoAnchorLiveContentFragmentBase.create(NikoAnchorLiveContentFragmentVideo.class);

        Bundle args = new Bundle();
        args.putLong("room_id", roomId);
        args.putLong("anchor_id", anchorId);
        mAnchorLiveContentFragmentVideo.setArguments(args);

        return mAnchorLiveContentFragmentVideo;
    }

    /**
     * Runs the base setup first and then this class's own view wiring.
     */
    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        initView();
        KLog.debug("Broadcast->initViewsAndEvents");
    }

    /**
     * Only defers to the base class.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Finds the views, registers for EventBus, sizes the PK panel, sets the render size, applies
     * the beauty limits and wires the two link-mic slots, which stay hidden until realStartLive.
     * The report handlers are created last, with mRoomId as it stands at that moment.
     */
    private void initView() {
        mRootView = findViewById(R.id.root_view);
        // A touch on the root hides the soft keyboard only while the settings fragment is
        // attached; returning false lets the touch carry on to other handlers.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NikoAnchorLiveSettingFragment settingFragment = (NikoAnchorLiveSettingFragment) getFragmentManager().findFragmentByTag("SETTING_FRAGMENT_TAG");
                if (null != settingFragment) {
                    SystemUI.hideSoftInputIfNeeded(getActivity(), event);
                }
                return false;
            }
        });
        mFlOtherPkPanel = mRootView.findViewById(R.id.fl_other_pk_panel);
        mLLPkVideoPanel = mRootView.findViewById(R.id.ll_pk_video_panel);
        mLeftCaraPushView = mRootView.findViewById(R.id.cpv_left);
        // Registered here and unregistered in release, so the @Subscribe methods below receive
        // events between those two calls.
        EventBusManager.register(this);

        // Posted so the width is read after layout, since before layout getWidth gives 0. The PK
        // panel height comes from half the camera view width, e.g. a 1080 px view gives 540 px to
        // calPkHeight, and the panel's top margin and that height go back to the PK controller.
        mCameraPushView.post(new Runnable() {
            @Override
            public void run() {
                int width = mCameraPushView.getWidth() / 2;
                int height = NikoAnchorPKController.getInstance().calPkHeight(width);
                FrameLayout.MarginLayoutParams mLLPkVideoPanelParams = (FrameLayout.MarginLayoutParams)mLLPkVideoPanel.getLayoutParams();
                mLLPkVideoPanelParams.height = height;
                mLLPkVideoPanel.setLayoutParams(mLLPkVideoPanelParams);
                NikoAnchorPKController.getInstance().setPKPluginYPosition(mLLPkVideoPanelParams.topMargin,
                        height);
            }
        });

        // The render helper takes the long side first: with the defaults of 480 by 864 it gets 864
        // and 480.
        int maxLength = Math.max(mOutputWidth, mOutputHeight);
        int minLength = Math.min(mOutputWidth, mOutputHeight);
        NikoCameraOffscreenRenderHelper.getInstance().setVideoSize(maxLength, minLength);
        // init data
        initBeautyParams();

        // init views
        mLinkSlot1 = (FrameLayout) mRootView.findViewById(R.id.link_slot_1);
        mLinkSlot2 = (FrameLayout) mRootView.findViewById(R.id.link_slot_2);
        mLinkSlotHolder1 = mRootView.findViewById(R.id.link_slot_holder_1);
        // Tapping a slot background opens that slot's menu; before the controller exists the tap
        // does nothing.
        mLinkSlotHolder1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mLinkMicController) {
                    mLinkMicController.performMenu(1);
                }
            }
        });
        mLinkSlotHolder2 = mRootView.findViewById(R.id.link_slot_holder_2);
        mLinkSlotHolder2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mLinkMicController) {
                    mLinkMicController.performMenu(2);
                }
            }
        });
        // Close buttons ask the controller to close slot 1 or slot 2, again only once the
        // controller exists.
        mLinkSlotClose1 = mRootView.findViewById(R.id.btn_close_holder_1);
        mLinkSlotClose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mLinkMicController) {
                    mLinkMicController.performClose(1);
                }
            }
        });
        mLinkSlotClose2 = mRootView.findViewById(R.id.btn_close_holder_2);
        mLinkSlotClose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mLinkMicController) {
                    mLinkMicController.performClose(2);
                }
            }
        });
        // Hidden until realStartLive shows them and hidden again in stopLiving; the holders use
        // GONE and the close buttons INVISIBLE, just as stopLiving does.
        mLinkSlotHolder1.setVisibility(View.GONE);
        mLinkSlotHolder2.setVisibility(View.GONE);
        mLinkSlotClose1.setVisibility(View.INVISIBLE);
        mLinkSlotClose2.setVisibility(View.INVISIBLE);

        // Passes the status bar height to the PK controller as its top padding.
        NikoAnchorPKController.getInstance().setFitSystemPaddingTop(StatusBarUtil.getStatusBarHeight(getActivity()));

        // Both handlers take the room id known now; realStartLive updates it later through
        // setlRoomId.
        errorAndWarningReportHandler = new ErrorAndWarningReportHandler(mRoomId, UserMgr.getInstance().getUserUdbId(), UserLinkType.LINKER);
        liveStreamReportHandler = new LiveStreamReportHandler(mRoomId, UserMgr.getInstance().getUserUdbId(), UserLinkType.LINKER, 0, 0);
    }

    /**
     * Opens the preview at once when camera permission is already granted, otherwise sets
     * mPendingPreview. The request for any missing permission is posted to a LifecycleHandler, so
     * it runs after this call returns, and it is skipped when both permissions are granted.
     */
    private void checkPermissions() {
        mRxPermissionHelper = new RxPermissionHelper(getActivity());
        boolean hasCameraPermission = hasCameraPermission();
        boolean hasMicrophonePermission = hasMicrophonePermission();
        LogManager.i(TAG, "onCreate %d %d", hasCameraPermission ? 1 : 0,
                hasMicrophonePermission ? 1 : 0);
        if (hasCameraPermission) {
            startPreview();
        } else {
            mPendingPreview = true;
        }

        // An existing handler is reused; one is created only when none exists yet.
        if (mHandler == null) {
            mHandler = new LifecycleHandler(this);
        }
        mHandler.post(() -> {
            if (!hasCameraPermission || !hasMicrophonePermission) {
                requestPermissionFirst(
                        hasCameraPermission,
                        hasMicrophonePermission);
            }
        });
    }

    /**
     * Adds the channel handler and the two report handlers to the shared MediaSDKWrapper;
     * releaseEngine removes the same three.
     */
    private void initEngine() {
        MediaSDKWrapper.getInstance().addHandler(mEventHandler);
        MediaSDKWrapper.getInstance().addHandler(errorAndWarningReportHandler);
        MediaSDKWrapper.getInstance().addHandler(liveStreamReportHandler);
    }

    /**
     * Removes the handlers and stops publishing; release calls it after stopLiving, so stopPublish
     * may already have run by then.
     */
    private void releaseEngine() {
        MediaSDKWrapper.getInstance().removeHandler(mEventHandler);
        MediaSDKWrapper.getInstance().removeHandler(errorAndWarningReportHandler);
        MediaSDKWrapper.getInstance().removeHandler(liveStreamReportHandler);
        MediaSDKWrapper.getInstance().stopPublish();
    }

    /**
     * Builds the controller once, gives it the two slot views and this listener, then inits it
     * with the activity. The touch registration on the content fragment runs on every call, repeat
     * joins included.
     */
    private void initLinkMicController() {
        if (null == mLinkMicController) {
            mLinkMicController = new AnchorLinkMicController(mRoomId);
            mLinkMicController.setSlots(mLinkSlot1, mLinkSlot2);
            mLinkMicController.setListener(this);
            mLinkMicController.init(getActivity());
        }
        if(mAnchorLiveContentFragmentVideo != null){
            mAnchorLiveContentFragmentVideo.registerTouchView(mLinkSlotClose1,mLinkSlotClose2,mLinkSlotHolder1,mLinkSlotHolder2);
        }
    }

    @Override
    protected void startPreview() {
        // Only VIDEO_LIVE opens the camera. This class always returns VIDEO_LIVE from getLiveType.
        if (getLiveType() == VIDEO_LIVE) {
            NikoCameraOffscreenRenderHelper.getInstance().openCamera();
        }
    }

    /**
     * Closes the camera through the render helper; onStop calls this whether or not the anchor is
     * live.
     */
    @Override
    protected void stopPreview() {
        NikoCameraOffscreenRenderHelper.getInstance().closeCamera();
    }

    /**
     * Closes the same shared camera that stopPreview closes.
     */
    @Override public void closeCamera() {
        NikoCameraOffscreenRenderHelper.getInstance().closeCamera();
    }

    /**
     * The preview size comes from the render helper, not from the output settings.
     */
    @Override public int getPreviewWidth() {
        return NikoCameraOffscreenRenderHelper.getInstance().getPreviewWidth();
    }

    @Override public int getPreviewHeight() {
        return NikoCameraOffscreenRenderHelper.getInstance().getPreviewHeight();
    }

    @Override public boolean isBeautyEnable() {
        return mEnableBeauty;
    }

    /**
     * Both values are in MB, filled once in initBeautyParams and 0 until then.
     */
    @Override public int getMemFree() {
        return mMemAvail;
    }

    @Override public int getMemTotal() {
        return mMemTotal;
    }

    /**
     * Records the failure code in the begin-live quality report before the end screen is shown.
     */
    @Override public void endLiveAndShowException(int code) {
        reportLivePush(code);
        showLiveEndExceptionActivity(code);
    }

    /**
     * ERROR_VIDEO_SEND_FAILED is the code used for both the push report and stopLiving. The
     * activity is finished before the toast is shown.
     */
    @Override public void maybeVideoEncodingFailure() {
        reportLivePush(ERROR_VIDEO_SEND_FAILED);
        stopLiving(ERROR_VIDEO_SEND_FAILED);
        getActivity().finish();
        ToastUtil.showShort(R.string.device_can_not_support_broadcasting);
        // Tracks the encode error with the room id passed as a string.
        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_ENCODE_ERROR,
                "roomId", String.valueOf(mRoomId));
    }

    /**
     * Uses the furthest stage reached: after a successful join the time since mStartLivePushTime
     * goes out as push info, else, once the join has started, the time since mStartJoinChannelTime
     * goes out as join info; with neither set only report() runs. E.g. a failure 3000 ms after the
     * join succeeded sends setPushInfo(3000, code).
     */
    private void reportLivePush(int code){
        NikoQualityBeginLiveCollector nikoVideoQualityCollector = NikoMonitorManager.getInstance().getNikoQualityBeginLiveCollector();
        if(mStartLivePushTime > 0){
            nikoVideoQualityCollector.setPushInfo(System.currentTimeMillis() - mStartLivePushTime,String.valueOf(code));
        }else if(mStartJoinChannelTime > 0){
            nikoVideoQualityCollector.setJoinInfo(System.currentTimeMillis() - mStartJoinChannelTime,String.valueOf(code));
        }
        nikoVideoQualityCollector.report();
    }

    /**
     * Stores the stream parameters, joins the channel, publishes once the join succeeds and shows
     * the link-mic slots. The room type is set on the begin-live report before the base
     * realStartLive runs.
     */
    @Override
    protected void realStartLive(
            String pushKey,
            String token,
            long roomId,
            String channelName,
            int myStreamKey,
            String broadcastStreamUrl,
            int outputWidth,
            int outputHeight,
            int fps,
            int bitrate) {
        NikoMonitorManager.getInstance().getNikoQualityBeginLiveCollector().setRoomType(getLiveType());
        super.realStartLive(pushKey, token, roomId, channelName, myStreamKey,
                broadcastStreamUrl, outputWidth, outputHeight, fps, bitrate);
        // Initializes the PK controller with the publish URL and a NikoChannelInfo built from the
        // same token, stream key, URL, room and channel.
        NikoAnchorPKController.getInstance().init(broadcastStreamUrl, new NikoChannelInfo(token, myStreamKey, broadcastStreamUrl, roomId, channelName), true);
        mChannelName = channelName;
        mToken = token;
        mRoomId = roomId;
        mMyStreamKey = myStreamKey;
        // The report handlers were built with the room id known in initView and get the current
        // one here. Bitrate is reported in thousands: 1,200,000 becomes 1200.
        errorAndWarningReportHandler.setlRoomId(mRoomId);
        liveStreamReportHandler.setlRoomId(mRoomId);
        liveStreamReportHandler.setObps(bitrate/1000);
        liveStreamReportHandler.setOfps(fps);
        mPublishStreamUrl = broadcastStreamUrl;
        // The publish config gets the short side as width and the long side as height in either
        // input order, so 864 by 480 becomes 480 by 864. The raw values stay in mOutputWidth and
        // mOutputHeight for mixing.
        int adjustedOutputWidth = Math.min(outputWidth, outputHeight);
        int adjustedOutputHeight = Math.max(outputWidth, outputHeight);
        mOutputWidth = outputWidth;
        mOutputHeight = outputHeight;
        // With fps 15 the render helper below is set to 18, while the publish config and stored
        // mFps keep 15.
        mFps = fps;
        mBitrate = bitrate;
        // 这里特意把fps加3再设置
        NikoCameraOffscreenRenderHelper.getInstance().setFps(mFps + 3);

        // Runs before join, so the config is in place by the time the join callback calls
        // startPublish.
        MediaSDKWrapper.getInstance().setPublishConfig(pushKey,
                broadcastStreamUrl, fps, bitrate, adjustedOutputWidth,
                adjustedOutputHeight);

        // Starts the join timer that reportLivePush and onJoinChannelSuccess measure from.
        mStartJoinChannelTime = System.currentTimeMillis();
        // Publishing starts only from the join success callback, so the two steps run in that
        // order.
        MediaSDKWrapper.getInstance().join(mRoomId, 1,
                token, channelName, "",
                myStreamKey,
                new MediaSDKWrapper.IMediaSDKCallback() {
                    @Override
                    public void onSuccess() {
                        // The success check re-reads the activity and isCanPublish, because either
                        // may have changed while the publish call was in flight.
                        MediaSDKWrapper.getInstance().startPublish(new MediaSDKWrapper.IMediaSDKCallback() {
                            @Override
                            public void onSuccess() {
                                //页面仍有效且允许推流时继续推流
                                if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()
                                        && MediaSDKWrapper.getInstance().isCanPublish()) {
                                    return;
                                }
                                //已销毁或已经被stop
                                MediaSDKWrapper.getInstance().stopPublish();
                            }
                        });
                    }
                });

        registerLiveMonitor(mRoomId);

        // 显示连麦占位bg
        mLinkSlotHolder1.setVisibility(View.VISIBLE);
        mLinkSlotHolder2.setVisibility(View.VISIBLE);
        mLinkSlotClose1.setVisibility(View.VISIBLE);
        mLinkSlotClose2.setVisibility(View.VISIBLE);
        // Starts the periodic fps report now that the stream is up.
        startFpsReportTimer();
        if (null != mAnchorLiveListener) {
            mAnchorLiveListener.onRealStartLive();
        }
    }

    /**
     * First tick after 20 seconds and then every 20 seconds, on a new thread; the disposable goes
     * to addDisposable and errors are ignored.
     */
    private void startFpsReportTimer(){
        addDisposable(Observable.interval(20L,20,TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if(mLLPkVideoPanel != null) reportFPS();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    private void reportFPS() {
        // The cast to int drops any fraction, e.g. 14.8 is reported as 14.
        int fps = (int) NikoCameraOffscreenRenderHelper.getInstance().getFps();
        NikoMonitorManager.getInstance().getNikoVideoQualityCollector().reportFps(fps);
    }

    /**
     * Puts the slots back to their pre-live state, reports the end of forwarding and of the
     * stream, releases the link-mic controller, stops publishing, clears the broadcast flag,
     * leaves the channel and then runs the base stop; stopPublish comes before leave.
     */
    @Override
    protected void stopLiving(int reason) {
        // When not live this does nothing. That makes the stopLiving(ERROR_NO_ERROR) in release()
        // harmless if live never started.
        if (!mIsLiving) {
            return;
        }
        KLog.debug(TAG, "stopLiving %d", reason);
        mLinkSlotHolder1.setVisibility(View.GONE);
        mLinkSlotHolder2.setVisibility(View.GONE);
        mLinkSlotClose1.setVisibility(View.INVISIBLE);
        mLinkSlotClose2.setVisibility(View.INVISIBLE);
        // The same reason code goes into both end reports.
        AnchorLiveStateReporter.reportForwardEnd(mRoomId, mPublishStreamUrl, reason);
        AnchorLiveStateReporter.reportStreamEndAndChannelClose(mRoomId, reason);
        if (null != mLinkMicController) {
            mLinkMicController.release();
        }
        MediaSDKWrapper.getInstance().stopPublish();
        LivingRoomManager.getInstance().setIsBroadcast(false);
        KLog.info(TAG, "LivingRoom-->stopLiving MediaSDKWrapper.leave");
        MediaSDKWrapper.getInstance().leave();

        super.stopLiving(reason);
    }

    /**
     * With no camera open it opens one when permission exists, for VIDEO_LIVE only, or shows the
     * permission dialog when it does not; with a camera open it switches to the other one.
     */
    @Override
    public void switchCamera() {
        if (NikoCameraOffscreenRenderHelper.getInstance().getCamera() == null) {
            if (PermissionUtils.hasSelfPermissions(getActivity(), "android.permission.CAMERA")) {
                if (getLiveType() == VIDEO_LIVE) {
                    NikoCameraOffscreenRenderHelper.getInstance().openCamera();
                }
            } else {
                showPermissionDialog(true, false);
            }
        } else {
            NikoCameraOffscreenRenderHelper.getInstance().switchCamera();
        }
    }

    /**
     * Decides whether beauty may run and sets the no-camera background. The checks run in order:
     * user blacklist, total memory against the publish floor, which finishes the activity and
     * returns, total memory against the beauty floor, and then CPU usage, which is read
     * asynchronously.
     */
    private void initBeautyParams() {
        final AnchorOnlineConfig.Model model = AnchorOnlineConfig.sModel;
        if (model != null && model.blacklist != null && !model.blacklist.isEmpty()) {
            // Matched against getUserId; a null or empty list skips this check.
            boolean isBeautyBlack = model.blacklist.contains(UserMgr.getInstance().getUserId());
            if (isBeautyBlack) {
                mEnableBeauty = false;
            }
        }
        ActivityManager activityManager =
                (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);

        // isLowRamDevice and lowMemory only go to the log; no decision uses them.
        boolean isLowRam = activityManager.isLowRamDevice();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Bytes to MB by integer division: 3,221,225,472 bytes gives 3072.
        mMemTotal = (int) (memoryInfo.totalMem / 1024 / 1024);
        mMemAvail = (int) (memoryInfo.availMem / 1024 / 1024);
        LogManager.i("MemInfo", "isLowRam %s, avail:%d total:%d lowMem:%s",
                String.valueOf(isLowRam), mMemAvail, mMemTotal, String.valueOf(memoryInfo.lowMemory));
        if (model != null) {
            LogManager.i("MemInfo", "AnchorOnlineConfig.Model:" + model.toString());
            // Returning here also skips the CPU check and the no-camera background, while initView
            // goes on past this method. E.g. a floor of 2048 with 1536 MB total ends the page.
            if (mMemTotal < model.minPublishTotalMemory) {
                //内存低于配置的最低要求, 不让播
                getActivity().finish();
                ToastUtil.showShort(R.string.device_can_not_support_broadcasting);
                return;
            }
            // Under minBeautyTotalMemory publishing still goes ahead, but with beauty off.
            if (mMemTotal < model.minBeautyTotalMemory) {
                mEnableBeauty = false;
            }
        }

        // The CPU reading arrives later; until it does, this method has not yet passed the beauty
        // flag to the render helper.
        addDisposable(SystemStatusHelper.getCpuUsage()
                .compose(RxThreadComposeUtil.applySchedulers())
                .map(new Function<Double, Integer>() {
                    @Override
                    public Integer apply(Double cpuUsage) throws Exception {
                        // Fraction to percent, truncated: 0.456 becomes 45.
                        return (int) (cpuUsage.doubleValue() * 100);
                    }
                })
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer cpuUsage) throws Exception {
                        mCpuUsage = cpuUsage;
                        LogManager.i("CpuUsage", "cpu is %d", mCpuUsage);
                        if (null != model) {
                            // &= can only turn beauty off: with maxCpuUsage 80 a reading of 85
                            // disables it, and nothing here turns it back on.
                            mEnableBeauty &= (mCpuUsage <= model.maxCpuUsage);
                        }
                        NikoCameraOffscreenRenderHelper.getInstance().setBeautyEnable(mEnableBeauty);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogManager.e("CpuUsage", throwable.getMessage());
                        // On failure the usage is stored as 0 and beauty keeps whatever the
                        // blacklist and memory checks left.
                        mCpuUsage = 0;
                        NikoCameraOffscreenRenderHelper.getInstance().setBeautyEnable(mEnableBeauty);
                    }
                }));

        try {
            // If decoding the background bitmap runs out of memory, a plain color at 360 by 640 is
            // set instead.
            NikoCameraOffscreenRenderHelper.getInstance().setNoCameraBg(
                    BitmapFactory.decodeResource(getResources(), R.drawable.living_room_bg));
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            NikoCameraOffscreenRenderHelper.getInstance().setNoCameraBg(Color.parseColor("#612844"), 360, 640);
        }
    }

    /**
     * Dismisses the dialog when it is showing, otherwise shows it, building it once and reusing it
     * after that; the tracker event fires only on opening.
     */
    @Override
    public void toggleBeautySettings() {
        if (null != mBeautySettingsDialog && mBeautySettingsDialog.isShowing()) {
            mBeautySettingsDialog.dismiss();
        } else {
            if (mBeautySettingsDialog == null) {
                mBeautySettingsDialog = new NikoAnchorBeautySettingsDialog();
                mBeautySettingsDialog.setListener(this);
            }
            mBeautySettingsDialog.show(getActivity());
            NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_FILTER_CLICK);
        }
    }

    /**
     * Each slider maps to one BeautyParam index with the progress passed as is: skin to SMOOTH,
     * white to WHITE, eye to BIG_EYE and face to THIN_FACE.
     */
    @Override
    public void onUpdateSkinFactor(int progress) {
        NikoCameraOffscreenRenderHelper.getInstance().setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.SMOOTH, progress));
    }

    @Override
    public void onUpdateWhiteFactor(int progress) {
        NikoCameraOffscreenRenderHelper.getInstance().setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.WHITE, progress));
    }

    @Override
    public void onUpdateEyeFactor(int progress) {
        NikoCameraOffscreenRenderHelper.getInstance().setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.BIG_EYE, progress));
    }

    @Override
    public void onUpdateFaceFactor(int progress) {
        NikoCameraOffscreenRenderHelper.getInstance().setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.THIN_FACE, progress));
    }

    /**
     * A null item or an empty path turns filtering off; otherwise the filter is enabled, its path
     * set and then its strength. The click is tracked with its position either way.
     */
    @Override
    public void onFilterSelected(NikoAnchorBeautySettingConfig.Filter item, float progress, int position) {
        if (null != item && !TextUtils.isEmpty(item.path)) {
            NikoCameraOffscreenRenderHelper.getInstance().enableFilter(true);
            NikoCameraOffscreenRenderHelper.getInstance().setFilterStyle(item.path);
            NikoCameraOffscreenRenderHelper.getInstance().setFilterStrength(progress);
        } else {
            NikoCameraOffscreenRenderHelper.getInstance().enableFilter(false);
        }
        NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_PHOTO_FILTER_ITEM_CLICK,
                "position", "" + position);
    }

    /**
     * Same as the camera branch of switchCamera, but with no open or permission check.
     */
    @Override
    protected void onSwitchCamera() {
        NikoCameraOffscreenRenderHelper.getInstance().switchCamera();
    }

    /**
     * Chooses who mixes the stream: during cross-room or PK the PK controller, otherwise the
     * link-mic controller with this anchor's stream key and URL. Before that controller exists
     * nothing is mixed and an error is logged. Both paths use the stored output width, height, fps
     * and bitrate.
     */
    private void setLiveTranscoding() {
        if (NikoAnchorPKController.getInstance().isCrossRoom() || NikoAnchorPKController.getInstance().isPKing()) {
            NikoAnchorPKController.getInstance().setLiveTranscoding(mOutputWidth, mOutputHeight, mFps, mBitrate);
        } else {
            if (null != mLinkMicController) {
                mLinkMicController.mixStream(mOutputWidth, mOutputHeight, mFps, mBitrate,
                        mMyStreamKey, mPublishStreamUrl);
            } else {
                KLog.error("setLiveTranscoding mLinkMicController is null");
            }
        }
    }

    /**
     * Sends a room config request for the current room; the field after the room id is fixed at 4,
     * and the next is 2 when isUseHysdk is true and 1 otherwise. The response is only logged and a
     * failure only printed.
     */
    public void setRoomConfigMediaSdk() {
        LogManager.i(TAG, "SetRoomConfig setRoomConfigMediaSdk");
        LiveInterService api = RetrofitManager.getInstance().get(LiveInterService.class);
        SetRoomConfigReq reqData = new SetRoomConfigReq(UdbUtil.createRequestUserId(),
                mRoomId,
                4,
                MediaSDKWrapper.getInstance().isUseHysdk()?2:1, "");
        addDisposable(api.SetRoomConfig(reqData)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<SetRoomConfigRsp>() {
                    @Override
                    public void accept(SetRoomConfigRsp rsp) throws Exception {
                        LogManager.i(TAG, "SetRoomConfig setRoomConfigMediaSdk %s", rsp.toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Only a refusal reaches the anchor, as a toast naming the guest; an acceptance needs nothing
     * here.
     */
    @Override
    public void onMicResponse(final long uid, final String inviteeName, final String inviteeLogo, final boolean accept) {
        if (!accept) {
            ToastUtil.showMedium(getString(R.string.response_invite_up_mic_refuse, inviteeName));
        }
    }

    /**
     * Forwards the waiting-queue size to the content fragment when it exists.
     */
    protected void setLinkMicQueueListSize(final int size) {
        if (null != mAnchorLiveContentFragmentVideo) {
            mAnchorLiveContentFragmentVideo.setLinkMicQueueListSize(size);
        }
    }

    /**
     * Passes the guide layer's visibility on to the content fragment.
     */
    @Override
    protected void onGiftGuideVisibilityChanged(boolean visiable) {
        LogUtils.d("onGiftGuideVisibilityChanged " + visiable);
        if (null != mAnchorLiveContentFragmentVideo) {
            mAnchorLiveContentFragmentVideo.onGuideLayerVisibilityChanged(visiable);
        }
    }

    /**
     * The controller gets this fragment as listener in initLinkMicController, right after the
     * field is assigned. Both list changes post LinkMicSlotChangeEvent, and a wait-list change
     * also updates the queue count.
     */
    @Override
    public void onMicWaitListChanged() {
        setLinkMicQueueListSize(mLinkMicController.getWaitQueueSize());
        EventBusManager.post(new LinkMicSlotChangeEvent());
    }

    @Override
    public void onMicUserListChanged() {
        EventBusManager.post(new LinkMicSlotChangeEvent());
    }

    /**
     * The controller asks for a new mix through the same path that channel events use.
     */
    @Override
    public void requestStreamMixer() {
        setLiveTranscoding();
    }

    /**
     * Invite and kick go to the controller and are dropped while it does not exist.
     */
    @Override
    public void onInviteGuest(long uid) {
        if (null != mLinkMicController) {
            mLinkMicController.inviteGuest(uid);
        }
    }

    @Override
    public void stopLinkMic(long uid) {
        if (null != mLinkMicController) {
            mLinkMicController.kickUser(uid);
        }
    }

    /**
     * Incoming requests and timeouts need no action in this fragment.
     */
    @Override
    public void onMicRequest(long uid, String inviteeName, String inviteeLogo) {
    }

    @Override
    public void onLinkMicTimeout(long uid, String nickname, String from) {
    }

    /**
     * There are two slots, so the invite button shows only while fewer than two guests are linked
     * and this uid is not one of them. With one guest linked a different uid gives true; with two
     * linked it gives false; without a controller, false.
     */
    @Override
    public boolean showInviteGuestButton(long uid) {
        boolean ret = false;
        if (null != mLinkMicController) {
            ret = mLinkMicController.getLinkedListSize() < 2
                    && !mLinkMicController.isInLinkedList(uid);
        }
        return ret;
    }

    /**
     * True only for a uid already in the linked list, false without a controller.
     */
    @Override
    public boolean showStopLinkMicButton(long uid) {
        boolean ret = false;
        if (null != mLinkMicController) {
            ret = mLinkMicController.isInLinkedList(uid);
        }
        return ret;
    }

    /**
     * Page 1 of the view pager makes the slot views take touches through the content fragment; any
     * other page removes them, and a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewPagerChangeEvent eventBase) {
        if(eventBase != null){
            switch (eventBase.getData()){
                case 1:
                    if(mAnchorLiveContentFragmentVideo != null)
                        mAnchorLiveContentFragmentVideo.registerTouchView(mLinkSlotClose1,mLinkSlotClose2,mLinkSlotHolder1,mLinkSlotHolder2);
                    break;
                default:
                    if(mAnchorLiveContentFragmentVideo != null)
                        mAnchorLiveContentFragmentVideo.unRegisterTouchView(mLinkSlotClose1,mLinkSlotClose2,mLinkSlotHolder1,mLinkSlotHolder2);
                    break;
            }
        }
    }

    /**
     * After the base handling the result is also passed to the share callback manager.
     */
    @Override
    public void callActivityResult(int requestCode, int resultCode, Intent data) {
        super.callActivityResult(requestCode, resultCode, data);
        ShareUtil.getFBShareCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Toasts the outcome; only a successful share is saved for this anchor and room and reported
     * to the share callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TwitterResultReceiver.TwitterResultEvent event) {
        ToastUtil.showShort(event.ok ? R.string.share_success : R.string.share_fail);
        if (event.ok) {
            // 记录分享信息
            ThirdShareManager.getInstance().saveShareInfo(ThirdShareManager.Platfrom.TWITTER,mAnchorId,mRoomId);
            ThirdShareManager.getInstance().shareSuccessWithCallback(ThirdShareManager.Platfrom.TWITTER);
        }
    }

    /**
     * Relays the PK controller's cross-room and PK status streams onto EventBus as
     * CrossRoomStatusEvent and CrossRoomPKEvent. Errors are ignored, and as with any RxJava stream
     * an error ends that relay.
     */
    public void getCrossRoomStatus() {
        addDisposable(NikoAnchorPKController.getInstance().getCrossRoomStatusSubject()
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<NikoAnchorPKController.CrossRoomStatus>() {
                    @Override
                    public void accept(NikoAnchorPKController.CrossRoomStatus crossRoomStatus) throws Exception {
                        EventBusManager.post(new CrossRoomStatusEvent(crossRoomStatus));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));

        addDisposable(NikoAnchorPKController.getInstance().getPKStatusSubject()
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<NikoAnchorPKController.PKStatus>() {
                    @Override
                    public void accept(NikoAnchorPKController.PKStatus pkStatus) throws Exception {
                        EventBusManager.post(new CrossRoomPKEvent(pkStatus));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * Builds the partner's video view from the other room's PK user: its uid, room id and name.
     * Closing it asks to end the cross-room, and tapping the name opens that user's data card with
     * the source "cross_room". Its nickname, close button and the view itself are registered with
     * the content fragment for touches.
     */
    private void addOtherPkVideoView(final int otherAgoraUid) {
        NikoCrossRoomInfo nikoCrossRoomInfo = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo();
        mNikoOtherPKView = new NikoOtherPKView(getActivity());
        mNikoOtherPKView.init(otherAgoraUid, nikoCrossRoomInfo.getOtherRoomCrossPkUser().lUid, nikoCrossRoomInfo.getOtherRoomCrossPkUser().lRoomId,
                nikoCrossRoomInfo.getOtherRoomCrossPkUser().sName, new NikoOtherPKView.OtherPKViewListener() {
                    @Override
                    public void onCloseClick() {
                        showEndCrossRoomDialog();
                    }

                    @Override
                    public void showOtherAnchorDataCard() {
                        LivingRoomUtil.showUserDataCardDialog(getFragmentManager(), NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().getOtherRoomCrossPkUser().getLUid(),
                                "cross_room", true);
                    }
                });
        mFlOtherPkPanel.addView(mNikoOtherPKView);
        if(mAnchorLiveContentFragmentVideo != null){
            mAnchorLiveContentFragmentVideo.registerTouchView(mNikoOtherPKView.getTvNickname(),mNikoOtherPKView.getIvClose(),mNikoOtherPKView);
        }
    }

    /**
     * Clears the panel and unregisters the same three views that addOtherPkVideoView registered;
     * with no partner view only the panel is cleared.
     */
    private void removeOtherPkVideoView() {
        if (null != mFlOtherPkPanel) {
            mFlOtherPkPanel.removeAllViews();
        }
        if(mAnchorLiveContentFragmentVideo != null && mNikoOtherPKView != null){
            mAnchorLiveContentFragmentVideo.unRegisterTouchView(mNikoOtherPKView.getTvNickname(),mNikoOtherPKView.getIvClose(),mNikoOtherPKView);
        }
        mNikoOtherPKView = null;
    }

    /**
     * In both dialogs the positive button asks the PK controller to stop the cross-room. While
     * PKING the end-PK dialog is shown and the disconnect is tracked from "video window"; in any
     * other state the cancel dialog is shown.
     */
    private void showEndCrossRoomDialog() {
        NikoCrossRoomNormalDialog.Listener listener = new NikoCrossRoomNormalDialog.Listener() {
            @Override
            public void onPositiveButtonClick(View view) {
                NikoAnchorPKController.getInstance().requestStopCrossRoom();
            }

            @Override
            public void onNegativeButtonClick(View view) {

            }

            @Override
            public void onDismiss() {

            }
        };
        if (NikoAnchorPKController.getInstance().getPKStatus() == NikoAnchorPKController.PKStatus.PKING) {
            NikoCrossRoomDialogUtil.showEndPkConfirmDialog(getFragmentManager(), listener);
            NikoTrackerManager.getInstance().onEvent(EventEnum.PK_LINE_DISCONNECT, "from", "video window");
        } else {
            NikoCrossRoomDialogUtil.showCrossRoomCancelConfirmConfirmDialog(getFragmentManager(), listener);
        }
    }

    /**
     * The shown flag is written first, so the guide is not offered again even when link-mic is
     * unsupported and nothing is inflated. When it is supported the guide is inflated and shown;
     * tapping it cancels the auto-hide, hides it and opens the list dialog. The ten-second hide
     * timer starts in both cases.
     */
    private void showLinkMicGuide() {
        SharedPreferenceManager.WriteBooleanPreferences("linkmic", "anchor_guide_shown", true);
        if (MediaSDKWrapper.getInstance().isSupportLinkMic()) {
            // ViewStub.inflate replaces the stub in the view tree with the guide layout and
            // returns the guide's root.
            mLinkMicGuide = ((ViewStub) findViewById(R.id.guide_link_mic_slot)).inflate();
            mLinkMicGuide.setVisibility(View.VISIBLE);
            mLinkMicGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mDelayHideGuideDisposable) {
                        mDelayHideGuideDisposable.dispose();
                        mDelayHideGuideDisposable = null;
                    }
                    hideLinkMicGuide();
                    showLinkMicListDialog();
                }
            });
            if (null != mAnchorLiveContentFragmentVideo) {
                mAnchorLiveContentFragmentVideo.showLinkMicGuide();
            }
        }
        // 10秒后自动隐藏引导
        mDelayHideGuideDisposable = Observable.timer(10, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        hideLinkMicGuide();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        // Handed to addDisposable along with the other subscriptions.
        addDisposable(mDelayHideGuideDisposable);
    }

    /**
     * Null checks on both sides, since the timer may fire after a tap or when the guide was never
     * inflated.
     */
    private void hideLinkMicGuide() {
        if (null != mLinkMicGuide) {
            mLinkMicGuide.setVisibility(View.GONE);
        }
        if (null != mAnchorLiveContentFragmentVideo) {
            mAnchorLiveContentFragmentVideo.hideLinkMicGuide();
        }
    }

    /**
     * Opening the list by any route hides the guide.
     */
    @Override
    public void showLinkMicListDialog() {
        super.showLinkMicListDialog();
        hideLinkMicGuide();
    }

    /**
     * The content fragment gets the back press first; the base handles it only when the content
     * fragment declines.
     */
    @Override
    public boolean onBackPress() {
        if(null != mAnchorLiveContentFragmentVideo  && mAnchorLiveContentFragmentVideo.onBackPress()){
            return true;
        }
        return super.onBackPress();
    }

    /**
     * Swaps the visible camera view and keeps the screen on only for the one shown. Hiding
     * mCameraPushView, as onUserJoined does when a cross-room succeeds, shows the PK panel; hiding
     * the other view hides it. The render size, camera and video source are then reset for the
     * shown view.
     */
    private void changeToCameraPushView(CameraPushViewForOffScreenRender mHideCameraBizPushView,
                                        final CameraPushViewForOffScreenRender mShowCameraBizPushView) {
        mHideCameraBizPushView.setKeepScreenOn(false);
        mHideCameraBizPushView.setVisibility(View.GONE);

        if (mHideCameraBizPushView == mCameraPushView) {
            mLLPkVideoPanel.setVisibility(View.VISIBLE);
        } else {
            mLLPkVideoPanel.setVisibility(View.GONE);
        }

        // With the panel visible the message area limit is measured after layout as the panel's
        // top on screen plus its height, e.g. top 300 px and height 400 px gives 700; a hidden
        // panel passes 0.
        if (mLLPkVideoPanel.getVisibility() == View.VISIBLE) {
            mLLPkVideoPanel.post(new Runnable() {
                @Override
                public void run() {
                    int canScrollBottom = mLLPkVideoPanel.getBottom();
                    //相对于屏幕的Y点位置
                    int locate[] = new int[2];
                    mLLPkVideoPanel.getLocationOnScreen(locate);
                    canScrollBottom = locate[1] + mLLPkVideoPanel.getHeight();
                    if (null != mAnchorLiveContentFragmentVideo) {
                        mAnchorLiveContentFragmentVideo.changePublicMessageHeight(canScrollBottom);
                    }
                }
            });
        } else {
            if (null != mAnchorLiveContentFragmentVideo) {
                mAnchorLiveContentFragmentVideo.changePublicMessageHeight(0);
            }
        }

        // Long side first, as in initView.
        int maxLength = Math.max(mOutputWidth, mOutputHeight);
        int minLength = Math.min(mOutputWidth, mOutputHeight);
        mShowCameraBizPushView.setVisibility(View.VISIBLE);
        NikoCameraOffscreenRenderHelper.getInstance().setVideoSize(maxLength, minLength);
        mShowCameraBizPushView.setKeepScreenOn(true);
        // The camera is reopened after the view swap, but only for VIDEO_LIVE. setVideoSource
        // then runs after it.
        if (getLiveType() == VIDEO_LIVE) {
            NikoCameraOffscreenRenderHelper.getInstance().openCamera();
        }
        MediaSDKWrapper.getInstance().setVideoSource();
    }

    /**
     * Reapplies the current beauty flag each time the fragment becomes visible.
     */
    @Override
    protected void onVisible() {
        NikoCameraOffscreenRenderHelper.getInstance().setBeautyEnable(mEnableBeauty);
    }

    /**
     * While live it sends a user event with value 2 on start, where onStop sends 1; the response
     * and any error are ignored. The PK camera view keeps the screen on while the PK panel is not
     * GONE.
     */
    @Override
    public void onStart() {
        super.onStart();
        KLog.info("Broadcast->onStart");
        if (mIsLiving) {
            addDisposable(RetrofitManager.getInstance().get(LiveInterService.class)
                    .ReportUserEvent(new ReportUserEventReq(mRoomId, UserMgr.getInstance().getUserUdbId(), 2, ""))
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

        if (mLLPkVideoPanel.getVisibility() != View.GONE) {
            mLeftCaraPushView.setKeepScreenOn(true);
        }
    }

    /**
     * Sends the stop event when live and then stops the preview whether live or not.
     */
    @Override
    public void onStop() {
        super.onStop();
        KLog.info("Broadcast->onStop");
        if (mIsLiving) {
            addDisposable(RetrofitManager.getInstance().get(LiveInterService.class)
                    .ReportUserEvent(new ReportUserEventReq(mRoomId, UserMgr.getInstance().getUserUdbId(), 1, ""))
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

        stopPreview();
        if (mLLPkVideoPanel.getVisibility() != View.GONE) {
            mLeftCaraPushView.setKeepScreenOn(false);
        }
    }

    /**
     * release runs after the base onDestroy.
     */
    @Override
    public void onDestroy() {
        KLog.info("Broadcast->onDestroy");
        super.onDestroy();
        release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.info("Broadcast->onDestroyView");
    }

    /**
     * Tears down in order: PK controller, EventBus registration, live state, media handlers and
     * then the slot touch registrations.
     */
    public void release() {
        KLog.info("Broadcast->release");
        NikoAnchorPKController.getInstance().release();
        EventBusManager.unregister(this);
        stopLiving(ERROR_NO_ERROR);
        releaseEngine();
        if(mAnchorLiveContentFragmentVideo != null){
            mAnchorLiveContentFragmentVideo.unRegisterTouchView(mLinkSlotClose1, mLinkSlotClose2, mLinkSlotHolder1, mLinkSlotHolder2);
        }
    }

    @Override
    public int getLiveType() {
        // VIDEO_LIVE is the only type for which startPreview, switchCamera and
        // changeToCameraPushView open the camera.
        return VIDEO_LIVE;
    }

    /**
     * Channel callbacks from MediaSDKWrapper, added in initEngine; they drive the cross-room
     * status changes, the stream timing and the mixing requests.
     */
    private MediaSDKWrapper.SimpleEventHandler mEventHandler = new MediaSDKWrapper.SimpleEventHandler() {
        @Override
        public void onJoinChannelSuccess(
                String channel,
                HYInteractiveLiveProxy.UserId uid) {
            KLog.info("LivingRoom-->onJoinChannelSuccess,channel：" + channel + "  uid:" + uid +
                    " crossRoomStatus:" + NikoAnchorPKController.getInstance().getCrossRoomStatus());
            // The room config request goes out on every successful join.
            NIkoAnchorLiveRoomFragmentVideo.this.setRoomConfigMediaSdk();

            // The guide shows on the first join only, one second later on the main thread;
            // showLinkMicGuide is what writes the flag.
            boolean shown = SharedPreferenceManager.ReadBooleanPreferences("linkmic", "anchor_guide_shown", false);
            if (!shown) { // 当用户第一次上线的时候 主播连麦提示
                addDisposable(Observable.timer(1, TimeUnit.SECONDS, Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                showLinkMicGuide();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        }));
            }
            // 初始化连麦
            initLinkMicController();
            //通知刷新界面
            if (NikoAnchorPKController.getInstance().getCrossRoomStatus() == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_JOINING) {
                //加入PK房间
                KLog.info("LivingRoom-->onJoinChannelSuccess changeCrossRoomStatus to CROSS_ROOM_WAITING");
                // Joining the PK channel moves JOINING to WAITING; onUserJoined later moves
                // WAITING to SUCCEED when the partner arrives.
                NikoAnchorPKController.getInstance().changeCrossRoomStatus(NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_WAITING);
            } else if (NikoAnchorPKController.getInstance().getCrossRoomStatus() == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_LEAVING) {
                //退出之前的PK房间进入自己的房间
                KLog.info("LivingRoom-->onJoinChannelSuccess changeCrossRoomStatus to CROSS_ROOM_NONE");
                // Rejoining this anchor's own channel after LEAVING resets to NONE, swaps back to
                // mCameraPushView, sends any pending invitation and dismisses the bottom panel.
                NikoAnchorPKController.getInstance().changeCrossRoomStatus(NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_NONE);
                changeToCameraPushView(mLeftCaraPushView, mCameraPushView);
                //调用邀请
                if (NikoAnchorPKController.getInstance().getPenddingInviteeInfo() != null) {
                    NikoPenddingInviteeInfo penddingInviteeInfo = NikoAnchorPKController.getInstance().getPenddingInviteeInfo();
                    // The pending invitee is read here, before setPenddingInviteeInfo(null) below
                    // clears it.
                    NikoAnchorPKController.getInstance().inviteAnchor(penddingInviteeInfo.friendName, penddingInviteeInfo.avatarUrl,
                            penddingInviteeInfo.friendUdbId, penddingInviteeInfo.friendRoomId, penddingInviteeInfo.friendPrivilegeList, null, null);
                }
                if (null != mAnchorLiveContentFragmentVideo) {
                    mAnchorLiveContentFragmentVideo.dismissBottomPanel();
                }
            }

            // Cleared on every join, so a pending invitation lasts only until the next join,
            // whether or not it was sent.
            NikoAnchorPKController.getInstance().setPenddingInviteeInfo(null);
            AnchorLiveStateReporter.reportChannelCreateAndStreamStart(NIkoAnchorLiveRoomFragmentVideo.this.mRoomId);
            // Runs after initLinkMicController, so the controller exists for the non-PK mix.
            NIkoAnchorLiveRoomFragmentVideo.this.setLiveTranscoding();

            NikoQualityBeginLiveCollector nikoVideoQualityCollector = NikoMonitorManager
                    .getInstance().getNikoQualityBeginLiveCollector();
            nikoVideoQualityCollector.setSdkType(MediaSDKWrapper.getInstance().isUseHysdk());
            // The join is reported with code "0", and the push timer starts here; reportLivePush
            // and onStreamPublished measure from it.
            nikoVideoQualityCollector.setJoinInfo(System.currentTimeMillis() - mStartJoinChannelTime,"0");
            mStartLivePushTime = System.currentTimeMillis();
        }

        @Override
        public void onLeaveChannel() {
            KLog.info("LivingRoom-->onLeaveChannel,crossRoomStatus:" + NikoAnchorPKController.getInstance().getCrossRoomStatus());
            // Leaving any channel drops the partner view.
            removeOtherPkVideoView();
        }

        @Override
        public void onStreamPublished(String url, int error) {
            KLog.info("LivingRoom-->onStreamPublished,error:" + error);
            // 0 和 19 视为推流成功
            if (error == 0 || error == 19) {
                // A success reports the start of forwarding; any other code reports the end of
                // forwarding with that code.
                AnchorLiveStateReporter.reportForwardStart(NIkoAnchorLiveRoomFragmentVideo.this.mRoomId, url);
            } else {
                AnchorLiveStateReporter.reportForwardEnd(NIkoAnchorLiveRoomFragmentVideo.this.mRoomId, url, error);
            }

            NikoQualityBeginLiveCollector nikoVideoQualityCollector = NikoMonitorManager
                    .getInstance().getNikoQualityBeginLiveCollector();
            nikoVideoQualityCollector.setSdkType(MediaSDKWrapper.getInstance().isUseHysdk());
            // Push time runs from the join success, e.g. error 5 arriving 2000 ms after it gives
            // setPushInfo(2000, "5"), while 0 or 19 give "0".
            nikoVideoQualityCollector.setPushInfo(
                    System.currentTimeMillis() - mStartLivePushTime,
                    error == 0
                            || error == 19
                            ? "0" : String.valueOf(error));
            nikoVideoQualityCollector.report();
        }

        @Override
        public void onStreamUnpublished(String url) {
            KLog.info("LivingRoom-->onStreamUnpublished");
        }

        // After a rejoin the mix is requested again.
        @Override
        public void onRejoinChannelSuccess() {
            KLog.info("LivingRoom-->onRejoinChannelSuccess");
            NIkoAnchorLiveRoomFragmentVideo.this.setLiveTranscoding();
        }

        // While WAITING the joining user is taken as the PK partner: the status becomes SUCCEED,
        // the PK camera view replaces the main one, the uid is recorded, the partner view added,
        // the mix rebuilt and the link-mic report sent with this room's stream key. Once SUCCEED,
        // later joins only rebuild the mix; in other states there is only the log.
        @Override
        public void onUserJoined(HYInteractiveLiveProxy.UserId uid) {
            super.onUserJoined(uid);
            KLog.info("LivingRoom-->onUserJoined，crossRoomState:" + NikoAnchorPKController.getInstance().getCrossRoomStatus() + "  uid:" + uid);
            if (NikoAnchorPKController.getInstance().getCrossRoomStatus() == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_WAITING) {
                NikoAnchorPKController.getInstance().changeCrossRoomStatus(NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_SUCCEED);
                changeToCameraPushView(mCameraPushView, mLeftCaraPushView);
                KLog.info("LivingRoom-->onUserJoined change to CROSS_ROOM_SUCCEED,uid:" + uid);
                NikoAnchorPKController.getInstance().addPkUid(uid.getAgoraUid());
                addOtherPkVideoView(uid.getAgoraUid());
                NIkoAnchorLiveRoomFragmentVideo.this.setLiveTranscoding();
                NikoCrossRoomInfo nikoCrossRoomInfo = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo();
                if (null != nikoCrossRoomInfo) {
                    NikoLinkMicReport.getInstance().report(2,
                            0, NikoAnchorPKController.getInstance().isInviter(),
                            false, (int)nikoCrossRoomInfo.getThisRoomCrossPkUser().sStreamKey);
                }
            } else if (NikoAnchorPKController.getInstance().getCrossRoomStatus() == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_SUCCEED) {
                KLog.info("LivingRoom-->onUserJoined CROSS_ROOM_SUCCEED,uid:" + uid);
                NIkoAnchorLiveRoomFragmentVideo.this.setLiveTranscoding();
            }
        }

        // Each user going offline goes to endCrossRoom with false, whatever the cross-room state.
        @Override
        public void onUserOffline(HYInteractiveLiveProxy.UserId uid) {
            super.onUserOffline(uid);
            KLog.info("LivingRoom-->onUserOffline,uid:" + uid);
            NikoAnchorPKController.getInstance().endCrossRoom(uid.getAgoraUid(), false);
        }

        // Errors are only logged after the base handling.
        @Override
        public void onError(int error) {
            super.onError(error);
            KLog.info("LivingRoom-->onError,err:" + error);
        }
    };

}
