/*
 * Drives the anchor's side of a live broadcast, video or voice, from the first visible moment
 * until the live ends. Once the fragment is visible with its view created, checkIfNeedLazyLoad
 * checks encoder support and hands off to the subclass's lazyLoad. checkLiveRoomInfo fetches the
 * room and streamer languages and checks for bans. It then either resumes a live the server still
 * reports as running (getRoomStatus) or shows the setting fragment. Starting runs onPreStartLive,
 * then a countdown animation, then realStartLive, which swaps in the content fragment, subscribes
 * to room pushes and refreshes room info. mRoomId and mIsLiving hold the live state that
 * stopLiving resets. A live ends through the back-press dialogs, server penalty packets, a monitor
 * error, or two minutes in the background.
 */
package com.dallevex.niko.broadcast.activity.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.AudioPkStopRsp;
import com.duowan.Show.CrossStopLiveRsp;
import com.duowan.Show.GetCrossRoomInfoRsp;
import com.duowan.Show.GetRoomMcInfoReq;
import com.duowan.Show.GetRoomStatusReq;
import com.duowan.Show.GetRoomStatusRsp;
import com.duowan.Show.LangListResp;
import com.duowan.Show.UserDataRsp;
import com.duowan.Show.WorldLangEntity;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.manager.AudioPkMgr;
import com.dallevex.niko.audio_pk.manager.api.AudioPkApi;
import com.dallevex.niko.broadcast.activity.AVPermissionDialog;
import com.dallevex.niko.broadcast.activity.AnchorLiveEndExceptionActivity;
import com.dallevex.niko.broadcast.activity.AnchorLiveMonitor;
import com.dallevex.niko.broadcast.activity.NikoAnchorLiveSettingFragment;
import com.dallevex.niko.broadcast.activity.NikoAnchorLivingEndActivity;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.broadcast.api.LiveInterService;
import com.dallevex.niko.broadcast.bean.LivingPunishCodeEnum;
import com.dallevex.niko.broadcast.bean.request.RoomInfoReq;
import com.dallevex.niko.broadcast.bean.response.RoomInfoRsp;
import com.dallevex.niko.broadcast.livesetting.LiveSettingApi;
import com.dallevex.niko.broadcast.widget.CameraPushViewForOffScreenRender;
import com.dallevex.niko.common.bean.TransDownPacketRsp;
import com.dallevex.niko.common.bean.TransDownPacketRspContent;
import com.dallevex.niko.common.data.response.CommonResponseBean;
import com.dallevex.niko.common.utils.NikoDynamicConfigShareHelper;
import com.dallevex.niko.common.websocket.PushNoticeUtil;
import com.dallevex.niko.common.websocket.bean.NikoPublicGiftEffectEvent;
import com.dallevex.niko.common.websocket.bean.PublicGiftEffectEvent;
import com.dallevex.niko.common.widget.NiMoAnimationView;
import com.dallevex.niko.common.widget.NikoDataCardDialog;
import com.dallevex.niko.common.widget.NikoLivingRoomStateTipView;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.common.widget.NikoRoomManageDialog;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.api.CrossRoomApi;
import com.dallevex.niko.crossroom.util.NikoCrossRoomDialogUtil;
import com.dallevex.niko.crossroom.widget.NikoCrossRoomNormalDialog;
import com.dallevex.niko.homepage.data.bean.HomeRoomScreenShotBean;
import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.livingroom.event.LivingRoomManageResultEvent;
import com.dallevex.niko.livingroom.event.LivingShareEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.serviceapi.api.LivingRoomService;
import com.dallevex.niko.livingroom.serviceapi.request.RoomInfoRequest;
import com.dallevex.niko.livingroom.utils.SharePublicMsgManager;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.livingroom.utils.ThirdShareManager;
import com.dallevex.niko.livingroom.widget.NikoLinkMicListDialog;
import com.dallevex.niko.livingroom.widget.NikoLivingRookieGuideDialog;
import com.dallevex.niko.livingroom.widget.share.ShareDialogFragment;
import com.dallevex.niko.ui.dialog.LoadingDialog;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.activity.NewCustomerSystemActivity;
import com.dallevex.niko.usersystem.serviceapi.api.NikoLanguageApi;
import com.dallevex.niko.usersystem.thirdlogin.ThirdLoginUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.http.exception.RuntimeCodeException;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.permission.PermissionTool;
import huya.com.libcommon.permission.PermissionUtils;
import huya.com.libcommon.permission.PermissionValue;
import huya.com.libcommon.permission.RxPermissionHelper;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.LifecycleHandler;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Abstract base for a broadcasting page; subclasses supply the live type, the container id, the
 * content fragment, lazyLoad and onVisible. It acts as the listener for the setting fragment, the
 * content fragment, the link-mic list, the live monitor and the data card, so callbacks from all
 * of those come back here.
 */
public abstract class NikoAnchorLiveRoomFragmentBase<T, P extends AbsBasePresenter<T>> extends BaseFragment<T, P>
        implements NikoAnchorLiveSettingFragment.Listener, NikoAnchorLiveContentFragmentBase.Listener, NikoLinkMicListDialog.Listener, AnchorLiveMonitor.Listener, NikoDataCardDialog.Listener{

    /**
     * Log tag shared by every KLog and LogManager call in this class.
     */
    private static final String TAG = "Agora";

    /**
     * The setting fragment is added under this prefix plus "_" and the live type, for example
     * "SETTING_FRAGMENT_TAG_1" for voice. The countdown looks it up under the same composite tag
     * to remove it.
     */
    public static final String SETTING_FRAGMENT_TAG = "SETTING_FRAGMENT_TAG";
    public static final String CONTENT_FRAGMENT_TAG = "CONTENT_FRAGMENT_TAG";

    /**
     * Values returned by getLiveType. They choose which permissions are requested, the setting
     * fragment's tag, the page to resume on, and the tracker label "live" or "voicelive".
     */
    public static final int AUDIO_LIVE = 1;

    public static final int VIDEO_LIVE = 0;
    /**
     * Tag that keeps showLinkMicListDialog from stacking a second copy of the link-mic list.
     */
    public static final String LINK_MIC_LIST_DIALOG_TAG = "LINK_MIC_LIST_DIALOG_TAG";
    /**
     * 视频直播相关
     */
    protected String mToken;
    /**
     * Server-provided stream identifiers. mRoomId is 0 while no live is bound: realStartLive sets
     * it, stopLiving clears it, and several methods skip room work when it is 0.
     */
    protected String mChannelName;
    protected long mRoomId;
    protected long mAnchorId;
    /**
     * Set when a camera request is started so the preview can begin once it is granted.
     * requestPermissionFirst consumes it (sets it back to false) the first time the camera shows
     * TYPE_GRANTED.
     */
    protected boolean mPendingPreview = false;
    /**
     * True from realStartLive until stopLiving. It decides whether back press asks for
     * confirmation, whether onStop arms the background timer, and whether a penalty packet stops
     * the stream.
     */
    protected boolean mIsLiving = false;

    protected RxPermissionHelper mRxPermissionHelper;

    /**
     * Created once in onCreate and kept across view recreation, because onCreate only builds it
     * when it is still null.
     */
    protected LifecycleHandler mHandler;
    protected AnchorLiveListener mAnchorLiveListener;

    /**
     * Kept as a field so onDestroy can dismiss it if it is still showing when the fragment goes
     * away.
     */
    protected NikoNormalDialog mCloseRoomDialog;
    protected CameraPushViewForOffScreenRender mCameraPushView;

    protected abstract void onGiftGuideVisibilityChanged(boolean isShow);

    /**
     * Must return AUDIO_LIVE or VIDEO_LIVE for the branches in this class to work. Any value other
     * than AUDIO_LIVE is treated as video when permissions are checked.
     */
    @IntRange(from = 0, to = 10)
    public abstract int getLiveType();

    /**
     * Pending two-minute background timer armed by onStop. onStart disposes it, and each new
     * onStop disposes the previous one first, so at most one is pending.
     */
    private Disposable mDelayStopLiveTimer;


    /**
     * Reason codes handed to stopLiving and showLiveEndExceptionActivity.
     * ERROR_APP_BACKGROUND_TIMEOUT comes from the onStop timer, ERROR_CODE_ACCOUNT_BANNED and
     * ERROR_ANCHOR_FROZON from handlerPacket.
     */
    public static final int ERROR_NO_ERROR          = -1;
    public static final int ERROR_CODE_ACCOUNT_BANNED = -2;
    public static final int ERROR_FORWARD_FAILED       = -3;
    public static final int ERROR_CHANNEL_CONNECTION_LOST = -4;
    public static final int ERROR_HEART_BEAT_FAILED = -5;
    public static final int ERROR_ANCHOR_FROZON = -6;
    public static final int ERROR_APP_BACKGROUND_TIMEOUT = -7;
    public static final int ERROR_VIDEO_SEND_FAILED = -8;
    public static final int ERROR_UNKNOWN = -9;


    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }
    @Override
    protected void onEventComing(EventCenter eventCenter) {
        if (eventCenter.getEventCode() == EventCodeConst.EVENT_CODE_SEQUENCE_BROADCAST) {
            if (eventCenter.getData() instanceof TransDownPacketRsp){
               List<TransDownPacketRspContent> transDownPacketRspContent = ((TransDownPacketRsp)eventCenter.getData()).getTransDownPacketRspContent();
               // A null or empty list is skipped, since Collections.min throws on an empty
               // collection.
               if (transDownPacketRspContent != null && !transDownPacketRspContent.isEmpty()) {
                   TransDownPacketRspContent minContent = Collections.min(transDownPacketRspContent, new Comparator<TransDownPacketRspContent>() {
                       // -1 - less than, 1 - greater than, 0 - equal,
                       @Override
                       public int compare(TransDownPacketRspContent o1, TransDownPacketRspContent o2) {
                           return o1.getPriority().compareTo(o2.getPriority());
                       }
                   });
                   handlerPacket(minContent);
               }
           }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final LivingRoomManageResultEvent event) {
        if (event != null) {
            // Room-manage results 1 and 2 are only logged; every other value is ignored.
            switch (event.manage) {
                case 1:
                case 2:
                    KLog.debug(NikoAnchorLiveRoomFragmentBase.class.getSimpleName(), event.toString());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initViewsAndEvents() {
        LogUtils.d("Broadcast->initViewsAndEvents");

        // The push view belongs to the host activity when it is a NikoBroadcastGroupActivity; see
        // getCameraPushView.
        mCameraPushView = getCameraPushView();

        // The state tip view attaches to the activity's decor view, so it floats above the whole
        // window. Its close button routes to onBackPress, so closing it follows the same
        // confirm-or-finish path as the back key.
        mNikoLivingRoomStateTipView = new NikoLivingRoomStateTipView.Builder()
                .withContext(getActivity())
                .withParentView((ViewGroup) getActivity().getWindow().getDecorView())
                .setNormalColor(R.color.color_00b359).setErrorColor(R.color.color_ff5364)
                .setDelayTime(3)
                .setShowCloseBtn(true)
                .setOnCloseListener(v -> onBackPress())
                .build();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null guard keeps any handler created earlier instead of replacing it.
        if (mHandler == null) {
            mHandler = new LifecycleHandler(this);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.d("Broadcast->onCreateView");
        // Marks the view as created before the base class inflates it, so onViewCreated and
        // setUserVisibleHint can tell that the view exists.
        isViewCreate = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogUtils.d("Broadcast->onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Lazy loading needs both a created view and a visible hint, and the two can arrive in
        // either order. Whichever callback sees both conditions first triggers checkIfNeedLazyLoad
        // exactly once per view; later matches call onVisible instead.
        if (isViewCreate && getUserVisibleHint()) {
            if (isFirstVisible) {
                isFirstVisible = false;
                checkIfNeedLazyLoad();
            } else {
                onVisible();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.d("Broadcast->setUserVisibleHint=" + isVisibleToUser + " isFirstVisible=" + isFirstVisible + " isViewCreate=" + isViewCreate);
        if (isVisibleToUser && isViewCreate) {
            if (isFirstVisible) {
                isFirstVisible = false;
                checkIfNeedLazyLoad();
            } else {
                onVisible();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting isFirstVisible means a recreated view runs the encoder check and lazyLoad
        // again, not just onVisible.
        isViewCreate = false;
        isFirstVisible = true;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    /**
     * Volatile flags read by both lazy-load gates; see onViewCreated.
     */
    private volatile boolean isViewCreate = false;
    private volatile boolean isFirstVisible = true;


    protected void showSettingFragment(RoomInfoRsp.DataBean dataBean, ArrayList<WorldLangEntity> list) {
        // Replaces whatever is in the container. The commit allows state loss, so it can run from
        // network callbacks after onSaveInstanceState without throwing, and it is applied
        // asynchronously.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        NikoAnchorLiveSettingFragment settingFragment = NikoAnchorLiveSettingFragment.newInstance(dataBean, list, getLiveType());
        settingFragment.setListener(this);
        transaction.replace(getFragmentContainerId(), settingFragment, SETTING_FRAGMENT_TAG + "_" + getLiveType());
        transaction.commitAllowingStateLoss();
    }

    protected abstract NikoAnchorLiveContentFragmentBase initContentFragment(long roomId, long anchorId);

    /**
     * Replaces the setting fragment with the live content fragment. commitNowAllowingStateLoss
     * applies it synchronously, so the content fragment is attached before realStartLive goes on
     * to subscribe to room pushes.
     */
    protected void showContentFragment(long roomId) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        NikoAnchorLiveContentFragmentBase contentFragment = initContentFragment(roomId, mAnchorId);
        contentFragment.setListener(this);
        transaction.replace(getFragmentContainerId(), contentFragment, CONTENT_FRAGMENT_TAG);
        transaction.commitNowAllowingStateLoss();
    }

    public abstract int getFragmentContainerId();

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    /**
     * Asks the server whether this room already has a live running and picks one of three paths.
     * iStatus 2 finishes the activity. Statuses 1, 100, 101 and 102 resume the live directly. Any
     * other status stores the PK backgrounds and shows the setting screen. The loading dialog from
     * checkLiveRoomInfo is hidden here on both success and failure.
     */
    protected void getRoomStatus(RoomInfoRsp.DataBean dataBean, ArrayList<WorldLangEntity> list) {
        final long roomId = dataBean.getId();
        addDisposable(RetrofitManager.getInstance().get(LiveInterService.class)
                .GetRoomStatus(new GetRoomStatusReq(UdbUtil.createRequestUserId(), roomId))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<GetRoomStatusRsp>() {
                    @Override
                    public void accept(GetRoomStatusRsp rsp) throws Exception {
                        LoadingDialog.hide();
                        KLog.info(TAG,"LivingRoom-->getRoomStatus %d %d %d %s %d", rsp.iStatus, roomId, rsp.sStreamKey, rsp.sForwardUrl, rsp.iStatus);
                        if (rsp.iStatus == 2) { // 接口通知退出 代表已经在别的设备上开播
                            ToastUtil.showShort(R.string.start_live_failed_duplicate_device_for_the_user);
                            getActivity().finish();
                        } else if (rsp.iStatus == 1 || rsp.iStatus == 100
                                || rsp.iStatus == 101
                                || rsp.iStatus == 102) {
                            //主播异常退出没有结束直播，发现正在跨房或者PK
                            KLog.info(TAG,"LivingRoom-->主播异常退出后又开播，查询到正在跨房或者PK,iStatus:" + rsp.iStatus);
                            // 100 and 101 mean a cross-room session was still open and 102 an
                            // audio PK. Each is told to stop before the resume continues. Those
                            // stop requests are not awaited; their results are only logged.
                            if (rsp.iStatus == 100 || rsp.iStatus == 101) {
                                noticeStopCrossRoom(rsp.getTCrossRoomInfo().lCrossRoomId,rsp.lRoomId);
                            } else if (rsp.iStatus == 102){
                                noticeStopAudioPk(rsp.getTCrossRoomInfo().lCrossRoomId,rsp.lRoomId);
                            }

                            // The live resumes straight into the countdown with the stream
                            // settings the server returned, and skips the setting screen.
                            // sStreamKey is narrowed to int here. It resumes on the page of its
                            // own kind (the room's type 3 is a voice live): another page turns to
                            // that page, which finds the live running when it shows.
                            addDisposable(RetrofitManager.getInstance().get(LiveInterService.class)
                                    .GetRoomMcInfo(new GetRoomMcInfoReq(UdbUtil.createRequestUserId(), roomId))
                                    .compose(RxThreadComposeUtil.applySchedulers())
                                    .subscribe(mcInfo -> {
                                        // Room type 3 maps to AUDIO_LIVE (1) and every other type
                                        // to VIDEO_LIVE (0). On a voice page (getLiveType 1) with
                                        // iLiveType 0, the host group activity switches to page 0
                                        // and this page stops here.
                                        int page = mcInfo.iLiveType == 3 ? AUDIO_LIVE : VIDEO_LIVE;
                                        if (page != getLiveType() && getActivity() instanceof NikoBroadcastGroupActivity) {
                                            ((NikoBroadcastGroupActivity) getActivity()).showPage(page);
                                            return;
                                        }
                                        // startLive is reached when the page already matches, or
                                        // when the host is not a NikoBroadcastGroupActivity and
                                        // cannot switch pages.
                                        startLive(rsp.sStreamCode, rsp.sToken, roomId,
                                                rsp.sChannelName, (int)rsp.sStreamKey,
                                                rsp.sForwardUrl, rsp.iWidth, rsp.iHeight, rsp.iFps, rsp.iVideoBitrate);
                                    }, throwable -> getActivity().finish()));
                        } else {
                            // The cross-room info is optional. Only when it is present are its
                            // background images handed to the PK controller before the setting
                            // screen opens.
                            GetCrossRoomInfoRsp tCrossRoomInfo = rsp.getTCrossRoomInfo();
                            if (tCrossRoomInfo != null){
                                NikoAnchorPKController.getInstance().setCrossRoomBackgroundImage(tCrossRoomInfo.sCrossBackgroundUrl,tCrossRoomInfo.sPkBackgroundUrl);
                            }
                            showSettingFragment(dataBean, list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure of the status query closes the activity, since the page
                        // cannot tell whether a live is still running.
                        throwable.printStackTrace();
                        LoadingDialog.hide();
                        getActivity().finish();
                    }
                }));
    }

    /**
     * Sends a cross-room stop for the given ids. The outcome is only logged and does not affect
     * the resume.
     */
    private void noticeStopCrossRoom(final long roomId,long userId) {
        addDisposable(CrossRoomApi.getInstance().stopCrossRoom(roomId, userId)
                .subscribe(new Consumer<CrossStopLiveRsp>() {
                    @Override
                    public void accept(CrossStopLiveRsp crossStopLiveRsp) throws Exception {
                        KLog.info(TAG,"跨房取消成功:" + crossStopLiveRsp.iRet);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.info(TAG,"跨房取消失败:" + throwable.getMessage());
                    }
                }));
    }

    /**
     * Sends an audio PK stop; note the call passes userId first and pkId second. The outcome is
     * only logged.
     */
    private void noticeStopAudioPk(long pkId,long userId) {
        KLog.info(TAG,"LivingRoom-->pkId:" + pkId + " roomId:" + userId);
        addDisposable(AudioPkApi.AudioPkStop(userId, pkId)
                .subscribe(new Consumer<AudioPkStopRsp>() {
                    @Override
                    public void accept(AudioPkStopRsp audioPkStopRsp) throws Exception {
                        KLog.info(TAG,"语音房Pk取消成功");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.info(TAG,"语音房Pk取消失败:" + throwable.getMessage());
                    }
                }));
    }

    protected abstract void onVisible();

    @SuppressLint("CheckResult")
    protected void requestPermissionFirst(boolean needCamera, boolean needAudio) {
        if (getLiveType() == VIDEO_LIVE) {
            needCamera = !needCamera;
        } else {
            needCamera = false;
        }
        needAudio = !needAudio;
        String[] liveTypePermissions = convertPermission(needCamera, needAudio);
        // The request is bound to the fragment lifecycle until DESTROY, so a result arriving after
        // destruction is not delivered. Errors are swallowed by the empty consumer.
        addDisposable(mRxPermissionHelper.requestNoRationale(liveTypePermissions)
                .compose(getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<List<PermissionValue>>() {
                    @Override
                    public void accept(List<PermissionValue> permissionValues) throws Exception {

                        // Each permission defaults to TYPE_GRANTED and is overwritten only by a
                        // result for that same permission. So a permission that was not requested
                        // counts as TYPE_GRANTED here.
                        int cameraPermission = PermissionValue.TYPE_GRANTED;
                        int micPermission = PermissionValue.TYPE_GRANTED;

                        KLog.info(TAG,"permissionValues = %s", permissionValues);
                        for (PermissionValue permissionValue : permissionValues) {
                            if (permissionValue.permission.equals("android.permission.CAMERA")) {
                                cameraPermission = permissionValue.type;
                            } else if (permissionValue.permission.equals("android.permission.RECORD_AUDIO")) {
                                micPermission = permissionValue.type;
                            }
                        }

                        // Only a preview that was explicitly pending is started here. Once the
                        // camera is granted, mPendingPreview is set back to false so a later
                        // result cannot start it again.
                        if (cameraPermission == PermissionValue.TYPE_GRANTED && mPendingPreview) {
                            mPendingPreview = false;
                            startPreview();
                        }

                        // A TYPE_NEVER_ASK result for either permission opens the settings dialog,
                        // and it lists only the permissions that got TYPE_NEVER_ASK.
                        if (cameraPermission == PermissionValue.TYPE_NEVER_ASK ||
                                micPermission == PermissionValue.TYPE_NEVER_ASK) {
                            showPermissionDialog(cameraPermission == PermissionValue.TYPE_NEVER_ASK, micPermission == PermissionValue.TYPE_NEVER_ASK, new AVPermissionDialog.Listener() {
                                @Override
                                public void gotoPermissionSettings() {
                                    // Falls back to the app's detail settings page when the
                                    // permission settings screen cannot be opened.
                                    if (!PermissionTool.gotoPermissionSetting(getActivity())){
                                        PermissionTool.gotoAppDetailSetting(getActivity(),getActivity().getPackageName());
                                    }
                                }

                                @Override
                                public void onClose() {

                                }
                            });
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * Requests only the camera. A TYPE_GRANTED result starts the preview straight away, and
     * TYPE_NEVER_ASK offers the settings dialog.
     */
    @SuppressLint("CheckResult")
    private void requestPermissionSwitchCamera() {
        addDisposable(mRxPermissionHelper.requestNoRationale("android.permission.CAMERA")
                .compose(getRxFragmentLifeManager().<PermissionValue>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<PermissionValue>() {
                    @Override
                    public void accept(final PermissionValue value) throws Exception {

                        // Only TYPE_GRANTED and TYPE_NEVER_ASK are handled; any other result, such
                        // as a plain denial, does nothing.
                        switch (value.type) {
                            case PermissionValue.TYPE_GRANTED:
                                startPreview();
                                break;
                            case PermissionValue.TYPE_NEVER_ASK:
                                showPermissionDialog(true, false, new AVPermissionDialog.Listener() {
                                    @Override
                                    public void gotoPermissionSettings() {
                                        if (value.type == PermissionValue.TYPE_SHOW_RATIONALE) {
                                            addDisposable(mRxPermissionHelper.requestNoRationale("android.permission.CAMERA")
                                                    .compose(getRxFragmentLifeManager().<PermissionValue>bindUntilEvent(FragmentEvent.DESTROY))
                                                    .subscribe(new Consumer<PermissionValue>() {
                                                        @Override
                                                        public void accept(PermissionValue value) throws Exception {
                                                            if (value.type == PermissionValue.TYPE_GRANTED) {
                                                                startPreview();
                                                            }
                                                        }
                                                    }, new Consumer<Throwable>() {
                                                        @Override
                                                        public void accept(Throwable throwable) throws Exception {

                                                        }
                                                    }));
                                        } else {
                                            if (!PermissionTool.gotoPermissionSetting(getActivity())){
                                                PermissionTool.gotoAppDetailSetting(getActivity(),getActivity().getPackageName());
                                            }
                                        }

                                    }

                                    @Override
                                    public void onClose() {

                                    }
                                });

                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * Builds the permission array in a fixed order, camera first and then audio. When both flags
     * are false it returns an empty array.
     */
    private String[] convertPermission(boolean needCamera, boolean needAudio) {
        List<String> permissions = new ArrayList<>();

        if (needCamera) {
            permissions.add("android.permission.CAMERA");
        }

        if (needAudio) {
            permissions.add("android.permission.RECORD_AUDIO");
        }

        String[] pers = new String[permissions.size()];
        permissions.toArray(pers);
        return pers;
    }

    /**
     * Shows the settings-guidance dialog that names only the flagged permissions. The listener
     * decides what its buttons do.
     */
    private void showPermissionDialog(boolean needCamera, boolean needAudio, AVPermissionDialog.Listener listener) {
        AVPermissionDialog dialog = AVPermissionDialog.newInstance(needCamera, needAudio);
        dialog.setOnClickListener(listener);
        dialog.show(getFragmentManager(), AVPermissionDialog.class.getName());
    }

    /**
     * 检查是否有麦克风权限，因为语音房和视频房权限都会使用麦克风直播所以只做麦克风权限检测
     * @return true 有麦克风权限，false 没有麦克风权限
     */
    protected boolean hasMicrophonePermission() {
        // From Android M on, the runtime check is made. Below M it falls back to
        // PermissionTool.checkAVPermission instead of assuming the mic is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PermissionUtils.hasSelfPermissions(getActivity(), "android.permission.RECORD_AUDIO");
        } else {
            return PermissionTool.checkAVPermission();
        }
    }

    /**
     * 检查是否有摄像头权限，Android 6.0 以下一直返回true。
     * @return true 有权限，false 没有权限
     */
    protected boolean hasCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PermissionUtils.hasSelfPermissions(getActivity(), "android.permission.CAMERA");
        } else {
            return true;
        }
    }

    /**
     * Marks a preview as pending when the camera is asked for, then starts the camera-only
     * request. A granted camera then begins the preview.
     */
    public void showPermissionDialog(boolean needCamera, boolean needAudio) {
        List<String> permissions = new ArrayList<>();

        if (needCamera) {
            mPendingPreview = true;
            permissions.add("android.permission.CAMERA");
        }

        if (needAudio) {
            permissions.add("android.permission.RECORD_AUDIO");
        }

        String[] pers = new String[permissions.size()];
        permissions.toArray(pers);

        requestPermissionSwitchCamera();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the preview on every start when the camera is granted, since onStop does not
        // keep it running across the background.
        if (hasCameraPermission()) {
            startPreview();
        }

        // Coming back to the foreground while live cancels the pending background timer, so the
        // live goes on.
        if (mIsLiving && mDelayStopLiveTimer != null) {
            mDelayStopLiveTimer.dispose();
        }
    }

    protected void startPreview() {

    }

    protected void stopPreview() {

    }

    @Override
    public void onStop() {
        super.onStop();

        // Only a running live arms the timer. Leaving the setting screen in the background never
        // ends anything.
        if (mIsLiving) {
            if (mDelayStopLiveTimer != null) {
                mDelayStopLiveTimer.dispose();
            }

            // After two minutes in the background the end screen opens for the current room, the
            // live is stopped with ERROR_APP_BACKGROUND_TIMEOUT, and the activity finishes. The
            // timer waits on the io scheduler and delivers on the main thread, so its UI work is
            // allowed.
            addDisposable(mDelayStopLiveTimer = Observable.timer(2, TimeUnit.MINUTES, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            LogManager.i(TAG,"activity.onStop > 2min, getActivity().finish()()");
                            NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_ENDLIVE_REASON, "reason", "app_background_timeout");

                            NikoAnchorLivingEndActivity.show(getActivity(), mRoomId);

                            stopLiving(ERROR_APP_BACKGROUND_TIMEOUT);
                            getActivity().finish();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    }));
        }
    }

    @Override
    public void onDestroy() {

        // The countdown animation is cancelled first, so its end listener cannot call
        // realStartLive on a fragment that is being destroyed.
        if (mLottieCountDown != null){
            mLottieCountDown.cancelAnimation();
        }
        if (mCloseRoomDialog != null && mCloseRoomDialog.isShowing()) {
            mCloseRoomDialog.dismissDialog();
            mCloseRoomDialog = null;
        }
        super.onDestroy();
        LogUtils.i("Broadcast->onDestroy mRoomId=" + mRoomId);
        // Room cleanup runs only when a room is still bound. A live already ended through
        // stopLiving has set mRoomId to 0, so it skips the unsubscribe and the room-info clear
        // here.
        if (mRoomId != 0) {
            PushNoticeUtil.getInstance().unSubscribe(mRoomId);

            LivingRoomManager.getInstance().clearRoomInfo();
            NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_ENDLIVE_CHARACTER, "character", "streamer");
        }
        SharePublicMsgManager.getInstance().clear();
    }

    /**
     * Plays the countdown and only starts the stream when it ends. The stream arguments are
     * captured by the listener and passed unchanged to realStartLive.
     */
    private void showStartLiveCount(final String streamCode, final String token, final long roomId, final String channelName, final int streamKey,
                                    final String forwardUrl, final int width, final int height, final int fps, final int bitrate) {
        mLottieCountDown.setVisibility(View.VISIBLE);
        mLottieCountDown.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If the activity is finishing by the time the countdown ends, the live is never
                // started and the countdown view stays as it is.
                if (!getActivity().isFinishing()) {
                    mLottieCountDown.setVisibility(View.GONE);
                    realStartLive(streamCode, token, roomId, channelName, streamKey, forwardUrl, width, height, fps, bitrate);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // At countdown start the host is told which live type is about to begin, and the
                // setting fragment is removed. A missing setting fragment ends this callback early
                // and leaves no effect beyond the notification.
                if (!getActivity().isFinishing()) {
                    if (mAnchorLiveListener != null) {
                        mAnchorLiveListener.onLiveCountdownStart(getLiveType());
                    }

                    //倒计时的时候，移除SettingFragment
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Uses the same composite tag as showSettingFragment, so for a voice live it
                    // looks up "SETTING_FRAGMENT_TAG_1".
                    Fragment settingFragment = fragmentManager.findFragmentByTag(SETTING_FRAGMENT_TAG + "_" + getLiveType());
                    if (settingFragment == null) {
                        return;
                    }
                    transaction.remove(settingFragment);
                    transaction.commitAllowingStateLoss();
                }
            }
        });


        mLottieCountDown.playAnimation();
    }

    @Override
    public void startLive(final String streamCode, final String token, final long roomId, final String channelName, final int streamKey, final String forwardUrl, final int width, final int height, final int fps, final int bitrate) {
        showStartLiveCount(streamCode, token, roomId, channelName, streamKey, forwardUrl, width, height, fps, bitrate);
    }

    /**
     * Binds this fragment to the room and brings up the live UI. Pushes for a previous, different
     * room are dropped first. Then the live state and the shared LivingRoomManager are set, room
     * info is refreshed asynchronously, the content fragment is shown, and room pushes are
     * subscribed.
     */
    protected void realStartLive(String streamCode, final String token, final long roomId, final String channelName, final int streamKey, final String forwardUrl, final int width, final int height, final int fps, final int bitrate) {
        // The previous room is unsubscribed only when one was bound (non-zero) and it differs from
        // the new one. Restarting in the same room keeps its subscription.
        if (mRoomId != roomId && mRoomId != 0) {
            PushNoticeUtil.getInstance().unSubscribe(mRoomId);
        }
        mIsLiving = true;
        mRoomId = roomId;
        // The anchor id is always the logged-in user's UDB id; no anchor id is passed in.
        mAnchorId = UserMgr.getInstance().getUserUdbId();

        LivingRoomManager.getInstance().setRoomInfo(mRoomId, UserMgr.getInstance().getUserUdbId(), false);
        LivingRoomManager.getInstance().setIsBroadcast(true);
        updateRoomInfo(roomId);
        int livingRoomType = LivingRoomManager.getInstance().getLivingRoomType();

        KLog.info(TAG,"LivingRoom-->realStartLive channelName=%s || key=%d || mRoomId=%d || udbId=%d || isUseHysdk=%s || addPublishUrl=%s || livType=%d",
                channelName, streamKey, mRoomId, mAnchorId, MediaSDKWrapper.getInstance().isUseHysdk(), forwardUrl, livingRoomType);

        showContentFragment(roomId);

        PushNoticeUtil.getInstance().subscribe(roomId);

        NikoTrackerManager.getInstance().onEvent(EventEnum.DEVICE_ID, "value", CommonUtil.getAndroidId(CommonApplication.getContext()), "adId", CommonUtil.getAdvertisingID(CommonApplication.getContext()),"from","golive_click_success");
    }

    /**
     * Ends the live's local state: the tip view is destroyed, the monitor stopped, room pushes
     * dropped and the room id cleared. A second call finds mRoomId 0 and skips the unsubscribe.
     * Releasing the stream is left to subclasses or the finishing activity.
     */
    protected void stopLiving(final int errorCode) {
        if (mNikoLivingRoomStateTipView != null) {
            mNikoLivingRoomStateTipView.destroy();
        }
        if (mLiveMonitor != null) {
            mLiveMonitor.stop();
        }
        if (mRoomId != 0) {
            PushNoticeUtil.getInstance().unSubscribe(mRoomId);
            mRoomId = 0;
        }

        mIsLiving = false;
    }

    /**
     * Start time of the latest room-info request, kept in a field so the callbacks can report how
     * long the request took.
     */
    private long refreshLiveRoomInfoTime = 0L ;
    /**
     * Fetches this room's full details and stores them in LivingRoomManager, which doShare and
     * other readers use. Both outcomes report the elapsed time to the quality collector. For
     * example, a request at 1,000 ms answered at 1,350 ms reports 350 with code "0".
     */
    private void updateRoomInfo(final long roomId) {
        refreshLiveRoomInfoTime = System.currentTimeMillis();
        RoomInfoRequest roomInfoRequest = new RoomInfoRequest();
        roomInfoRequest.mRoomId = roomId;
        roomInfoRequest.mUserId = UserMgr.getInstance().getUserId();
        roomInfoRequest.mAnchorId = UserMgr.getInstance().getUserUdbId();

        // The request is sent AES-encoded with a key chosen by the request's key type, and the
        // same key type goes along so the server can pick the matching key.
        String content = AESUtil.encode(CommonUtil.getKey(roomInfoRequest.getKeyType()), roomInfoRequest.toString());
        addDisposable(RetrofitManager.getInstance().get(LivingRoomService.class)
                .getRoomInfo(content, roomInfoRequest.getKeyType(), roomId,
                        roomInfoRequest.mAnchorId,
                        UserRegionLanguageMgr.getAppLanguageId(),
                        CommonUtil.getAndroidId(getActivity()))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<CommonResponseBean<RoomBean>>() {
                    @Override
                    public void accept(CommonResponseBean<RoomBean> roomBeanCommonResponseBean) throws Exception {

                        // A null body or null data is ignored silently; it neither stores anything
                        // nor reports a time.
                        if (roomBeanCommonResponseBean != null && roomBeanCommonResponseBean.getData() != null) {
                            LogManager.i(TAG,"updateRoomInfo return %d %s %d %d %s", roomBeanCommonResponseBean.getCode(), roomBeanCommonResponseBean.getMessage(), roomBeanCommonResponseBean.getData().getId(),
                                    roomBeanCommonResponseBean.getData().getAnchorId(), roomBeanCommonResponseBean.getData().getAnchorName());
                            LivingRoomManager.getInstance().getRoomInfo().setPropertiesValue(roomBeanCommonResponseBean.getData(), true);
                            NikoMonitorManager.getInstance().getNikoQualityBeginLiveCollector().setRefreshLiveRoomInfo(System.currentTimeMillis() - refreshLiveRoomInfoTime,"0");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        final String error = throwable.getMessage();
                        throwable.printStackTrace();
                        KLog.info("updateRoomInfo failed :" + error);
                        ToastUtil.showShort("Broadcast failed,msg:" + error);

                        // The reported code is the server code for a RuntimeCodeException and an
                        // empty string for any other failure. The activity then finishes, because
                        // the live cannot go on without room info.
                        String code = "";
                        if (throwable instanceof RuntimeCodeException) {
                            RuntimeCodeException runtimeCodeException = (RuntimeCodeException) throwable;
                            code = String.valueOf(runtimeCodeException.code);
                        }

                        NikoMonitorManager.getInstance().getNikoQualityBeginLiveCollector().setRefreshLiveRoomInfo(System.currentTimeMillis() - refreshLiveRoomInfoTime,code);

                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }));

    }

    @Override
    public void switchCamera() {
        if (!PermissionUtils.hasSelfPermissions(getActivity(), "android.permission.CAMERA")) {
            mPendingPreview = true;
            requestPermissionSwitchCamera();
        } else {
            onSwitchCamera();
        }
    }

    protected void onSwitchCamera(){

    }

    @Override
    public void toggleBeautySettings() {

    }

    @Override
    public void doShare(Object extras) {
        LivingShareEvent.ShareEventData shareEventData = new LivingShareEvent.ShareEventData();
        shareEventData.setFullScreen(false);
        shareEventData.setShareActionType(0);
        shareEventData.setShareContent(ResourceUtils.getString(R.string.share_custom_words));
        shareEventData.setShareLink(NikoDynamicConfigShareHelper.getInstance().getShareBaseUrl() + LivingRoomManager.getInstance().getRoomId());

        RoomBean roomBean = null;
        if (LivingRoomManager.getInstance().getRoomInfo() != null && LivingRoomManager.getInstance().getRoomInfo().getPropertiesValue() != null) {
           roomBean = LivingRoomManager.getInstance().getRoomInfo().getPropertiesValue();
        }

        if (roomBean != null) {
            List<HomeRoomScreenShotBean> roomScreenshots = roomBean.getRoomScreenshots();

            if (roomScreenshots != null && roomScreenshots.size() > 0 && !CommonUtil.isEmpty(roomScreenshots.get(0).getUrl())) {
                shareEventData.setShareImageUrl(roomScreenshots.get(0).getUrl());
            }
            shareEventData.setAnchorName(roomBean.getAnchorName());
        }

        showShareDialog(shareEventData.getShareActionType(), shareEventData.getShareImageUri(), shareEventData.getShareImageUrl(),
                shareEventData.getShareContent(), shareEventData.getShareLink(), shareEventData.getAwardInfo(), null,
                shareEventData.getAnchorName(),extras );
    }


    @Override
    public void showLinkMicListDialog() {
        if (mRoomId != 0) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager.findFragmentByTag(LINK_MIC_LIST_DIALOG_TAG) == null) {
                NikoLinkMicListDialog fragment = NikoLinkMicListDialog.newInstance(2, mRoomId);
                fragment.setListener(this);
                fragment.show(fragmentManager, LINK_MIC_LIST_DIALOG_TAG);
                // Runs the show transaction at once, so an immediate second call finds the dialog
                // by tag and does not add a duplicate.
                fragmentManager.executePendingTransactions();
            }
        }

        // The preference defaults to true. showLinkMicDialogGuide writes false, so the guide
        // appears only once per install.
        if (SharedPreferenceManager.ReadBooleanPreferences("linkmic", "anchor_guide_dialog_shown", true)) {
            showLinkMicDialogGuide();
        }
    }

    /**
     * Reuses an existing share dialog found by tag and returns if it is already added, so repeated
     * taps never stack two. The show call is wrapped because showing can throw once the fragment
     * manager has saved its state.
     */
    private void showShareDialog(int shareActionType, Uri shareImageUri, String shareImageUrl, String shareContent,
                                 String shareLink, ShareDialogFragment.AwardInfo awardInfo, EventEnum
                                         reportEventEnum, final String anchorName, Object extras) {

        // Nothing is shown without a fragment manager or while the activity is finishing.
        if (getFragmentManager() == null || getActivity().isFinishing()) {
            return;
        }
        ShareDialogFragment fragment = (ShareDialogFragment) getFragmentManager().findFragmentByTag
                (ShareDialogFragment.class.getName());
        if (fragment == null) {
            fragment = new ShareDialogFragment();
        }
        if(fragment.isAdded()){
            return;
        }
        fragment.setRoomId(mRoomId);
        fragment.setAnchorId(mAnchorId);
        fragment.setShareActionType(shareActionType);
        fragment.setShareImageUri(shareImageUri);
        fragment.setShareImageUrl(shareImageUrl);
        fragment.setShareContent(shareContent);
        fragment.setShareLink(shareLink);
        fragment.setAwardInfo(awardInfo);
        fragment.setReportEventEnum(reportEventEnum);
        fragment.setAnchorName(anchorName);
        fragment.setShowShareImBtn(true);
        fragment.setExtras(extras);
        try {
            fragment.show(getFragmentManager(), ShareDialogFragment.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPreStartLive() {
        boolean isRequestCamera = hasCameraPermission();
        boolean isRequestMic = hasMicrophonePermission();
        // hasPermission starts as the mic result and mHasPermission as the camera result. They are
        // passed to requestPermissionFirst in (camera, mic) order, which turns them into what
        // still needs requesting.
        boolean hasPermission = isRequestMic;
        boolean mHasPermission = isRequestCamera;
        LogManager.i(TAG,"onPreStartLive check microphone permission %d camera permission %d",
                isRequestMic ? 1 : 0, isRequestCamera ? 1 : 0);

        if(getLiveType() == AUDIO_LIVE ){
            if (!isRequestMic) {
               requestPermissionFirst(mHasPermission,hasPermission);
            }
        }else if (!isRequestCamera || !isRequestMic) {
            requestPermissionFirst(mHasPermission,hasPermission);
        }

        if (getLiveType() == AUDIO_LIVE) {
            hasPermission = isRequestMic;
        } else {
            hasPermission = isRequestCamera && isRequestMic;
        }

        return hasPermission;
    }
    private NikoLivingRoomStateTipView mNikoLivingRoomStateTipView;

    @BindView(R.id.v_lottie_countdown)
    public NiMoAnimationView mLottieCountDown;

    @BindView(R.id.vs_gift_guide)
    public ViewStub mVsGiftGuide;
    /**
     * The inflated gift guide. Once set, showGiftGuide never inflates the stub again.
     */
    private View mVGiftGuide;


    @BindView(R.id.iv_close)
    public View mBtnClose;

    /**
     * First step of the start flow. It needs the anchor's room info and the streamer language list
     * together; the zip emits only when both requests succeed, and if either fails the
     * network-error dialog appears.
     */
    protected void checkLiveRoomInfo() {

        LoadingDialog.show(getActivity());
        RoomInfoReq req = new RoomInfoReq();
        // Without user info the anchor id is left unset in the request.
        if (UserMgr.getInstance().getUserInfo() != null) {
            req.setAnchorId(UserMgr.getInstance().getUserUdbId());
        }

        addDisposable(Observable.zip(LiveSettingApi.liveRoomInfo(req), NikoLanguageApi.getStreamerLanguage(),
                new BiFunction<RoomInfoRsp, LangListResp, Pair<RoomInfoRsp, LangListResp>>() {
                    @Override
                    public Pair<RoomInfoRsp, LangListResp> apply(RoomInfoRsp roomInfoRsp, LangListResp langListResp) throws Exception {
                        return Pair.create(roomInfoRsp, langListResp);
                    }
                }).compose(RxThreadComposeUtil.<Pair<RoomInfoRsp, LangListResp>>applySchedulers())
                .subscribe(new Consumer<Pair<RoomInfoRsp, LangListResp>>() {
                    @Override
                    public void accept(Pair<RoomInfoRsp, LangListResp> pair) throws Exception {

                        final RoomInfoRsp.DataBean dataBean = pair.first.getData();

                        // An account ban finishes the activity with a toast. An anchor ban shows
                        // the frozen dialog, which finishes the activity when dismissed. The
                        // account check comes first, so when both are set only the account toast
                        // appears.
                        if (dataBean != null && dataBean.getUserIsBan() != 0) {
                            LoadingDialog.hide();
                            getActivity().finish();
                            ToastUtil.showShort(R.string.user_account_banned_10405);
                            return;
                        }

                        if (dataBean != null && dataBean.getAnchorIsBan() != 0) {
                            LoadingDialog.hide();
                            showAnchorFrozonDialog();
                            return;
                        }

                        ArrayList<WorldLangEntity> list = pair.second.getVWorldLangList();
                        // A room with a non-zero id may still have a live running, so its status
                        // is checked and the loading dialog stays until that answer. With no room
                        // yet, or null data, the setting screen opens at once and receives
                        // whatever dataBean is.
                        if(dataBean!=null&&dataBean.getId()!= 0){
                            getRoomStatus(dataBean,list);
                        }else {
                            LoadingDialog.hide();
                            showSettingFragment(dataBean,list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.hide();
                        throwable.printStackTrace();
                        showNetworkErrorDialog();
                    }
                }));
    }

    /**
     * Lets the user retry the whole checkLiveRoomInfo sequence or leave. It cannot be cancelled by
     * tapping outside, so the page is never left without a room check.
     */
    public void showNetworkErrorDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        NikoNormalDialog mNikoNormalDialog = new NikoNormalDialog(getActivity());
        mNikoNormalDialog.setPositiveButtonText(getString(R.string.niko_retry))
                .setOutsideCancelable(false)
                .setMessage(getString(R.string.network_error))
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onPositiveButtonClick(View v) {
                        checkLiveRoomInfo();
                    }

                    @Override
                    public void onNegativeButtonClick(View view) {
                        getActivity().finish();
                    }

                    @Override
                    public void onDismiss() {
                    }
                }).show();
    }

    @OnClick(R.id.iv_close)
    void onClose() {
        onBackPress();
    }

    /**
     * Subclasses return true while in the state this name refers to, which makes back press use
     * the stricter confirm message.
     */
    protected boolean isZilching(){
        return false;
    }

    @Override
    public boolean onBackPress() {
        if (getActivity() == null) {
            return super.onBackPress();
        }

        if (mIsLiving) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_ENDLIVE_CLICK);
            String title = "";
            String message = "";
            // A cross-room PK in progress takes priority and gets the dedicated end-PK
            // confirmation. It also records that the PK line is being cut from the close button.
            if (NikoAnchorPKController.getInstance().getPKStatus() == NikoAnchorPKController.PKStatus.PKING){
                NikoCrossRoomDialogUtil.showEndPkConfirmDialog(getFragmentManager(), new NikoCrossRoomNormalDialog.Listener() {
                    @Override
                    public void onPositiveButtonClick(View view) {
                        dialogPositiveClick();
                    }

                    @Override
                    public void onNegativeButtonClick(View view) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                NikoTrackerManager.getInstance().onEvent(EventEnum.PK_LINE_DISCONNECT,"from","close_liveroom");
            }else {
                // For the busy states, the message is chosen in this order: isZilching, then an
                // outgoing audio PK invite, then PK or punishment. Only the last case adds a red
                // title.
                if (isZilching()||AudioPkMgr.getInstance().isPK()||AudioPkMgr.getInstance().isInviting()||AudioPkMgr.getInstance().isPunishment()) {
                    if(isZilching()){
                        message = getString(R.string.niko_close_living_room_zilching_anchor);
                    }
                    else if(AudioPkMgr.getInstance().isInviting()){
                        message = getString(R.string.niko_audio_pk_quit_pk_msg2);
                    }
                    else {
                        message = getString(R.string.niko_audio_pk_end_living);
                        title = getString(R.string.niko_audio_pk_ing);
                    }
                    mCloseRoomDialog = new NikoNormalDialog(getActivity());
                    if (!TextUtils.isEmpty(title)) {
                        mCloseRoomDialog.setTitleText(title);
                        mCloseRoomDialog.setTitleColor(getResources().getColor(R.color.color_FF5364));
                    }
                    mCloseRoomDialog.setMessage(message).setPositiveButtonText(getString(R.string.button_sure_default)).setNegativeButtonText(getString(R.string.cancel)).
                            setListener(new NikoNormalDialog.Listener() {
                                @Override
                                public void onPositiveButtonClick(View v) {
                                    dialogPositiveClick();
                                }

                                @Override
                                public void onNegativeButtonClick(View view) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            }).show();
                } else {
                    // Plain end-of-live dialog: a single positive button plus a close button, and
                    // no negative button.
                    message = getString(R.string.live_room_end_dialog_msg);
                    title = getString(R.string.live_room_end_dialog_btn_end);
                    mCloseRoomDialog = new NikoNormalDialog(getActivity())
                            .setMessage(message)
                            .setNegativeButtonVisible(false)
                            .setPositiveButtonText(title)
                            .showCloseButton(true)
                            .setListener(new NikoNormalDialog.Listener() {
                                @Override
                                public void onPositiveButtonClick(View v) {
                                    dialogPositiveClick();
                                }

                                @Override
                                public void onNegativeButtonClick(View view) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                    mCloseRoomDialog.show();
                }
            }
            return true;
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        return super.onBackPress();
    }

    /**
     * Shared confirm action for every end dialog. It records the end reason, drops the link-mic
     * flag, opens the end screen for the current room and finishes the activity.
     */
    private void dialogPositiveClick() {
        NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_ENDLIVE_CONFIRM_CLICK, "ok", "1");
        NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_ENDLIVE_REASON, "reason", "end_button_click");
        NikoAnchorPKController.getInstance().setIsLinkMic(false);
        NikoAnchorLivingEndActivity.show(getActivity(), mRoomId);
        getActivity().finish();
    }

    @Override
    public void showLinkMicDialogGuide() {
        // The flag is written before the dialog shows, so the guide counts as seen even if showing
        // it fails.
        SharedPreferenceManager.WriteBooleanPreferences("linkmic", "anchor_guide_dialog_shown", false);
        NikoLivingRookieGuideDialog mDialog = NikoLivingRookieGuideDialog.newInstance(1);
        mDialog.setOnStartClickListener(new NikoLivingRookieGuideDialog.OnStartClickListener() {

            @Override
            public void onStartClick() {
                //体验连麦
                NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUIDE_EXPERIENCE_NOW);
            }

            @Override
            public void onDismissClick() {
                //不进行连麦
                NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUIDE_CLOSE);
            }
        });
        mDialog.showAllowingStateLoss(getFragmentManager(), null);
    }

    /**
     * Acts on a server penalty packet by its information id. Id 1 stops the live as banned with no
     * dialog. Ids 2 and 9 are recorded, stop a running live as frozen and show the frozen dialog
     * with the violation text. Ids 5 to 8 and any unknown id are ignored. For example, id 9 while
     * live stops the stream and then shows the dialog.
     */
    private void handlerPacket(TransDownPacketRspContent transDownPacketRspContent){
        KLog.info("handlerPacket TransDownPacketRspContent=" + transDownPacketRspContent.toString());
        switch (transDownPacketRspContent.getPenaltyInformationId()){
            case 1:
                NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_ENDLIVE_REASON, "reason", "account_exception");
                stopLiving(ERROR_CODE_ACCOUNT_BANNED);
                return;
            case 2:
                NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_ENDLIVE_REASON, "reason", "account_exception");
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                return;
            case 9:
                NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_ENDLIVE_REASON, "reason", "stream_cut");
                break;
            default:
                return;
        }
        // The dialog appears even when no live is running; only the stream stop depends on
        // mIsLiving.
        if (mIsLiving) {
            stopLiving(ERROR_ANCHOR_FROZON);
        }
        showAnchorFrozonDialog(LivingPunishCodeEnum.getMsgTxt(transDownPacketRspContent.getViolationType()));
    }

    @Override
    public void showAnchorFrozonDialog() {
        showAnchorFrozonDialog(null);
    }

    /**
     * A null violation shows the generic banned message. Any non-null value uses the banned text
     * as the title and shows the violation in red, and an empty string falls back to the standard
     * punishment message.
     */
    public void showAnchorFrozonDialog(String violationType) {

        NikoNormalDialog mNikoNormalDialog = new NikoNormalDialog(getActivity());
        mNikoNormalDialog.setNegativeButtonVisible(false)
                .setOutsideCancelable(false)
                .showCloseButton(true);
        if(violationType == null){
            mNikoNormalDialog.setPositiveButtonText(getString(R.string.official_service_center))
                    .setMessage(getString(R.string.message_anchor_living_channel_banned));
        }else{
            mNikoNormalDialog.setTitleText(getString(R.string.message_anchor_living_channel_banned))
                    .setPositiveButtonText(getString(R.string.official_service_center))
                    .setMessage (TextUtils.isEmpty(violationType)? getString(R.string.niko_living_room_punish_16015):violationType)
                    .setMessageColor(getResources().getColor(R.color.color_FF5364));
        }
        mNikoNormalDialog.setListener(new NikoNormalDialog.Listener() {
            @Override
            public void onPositiveButtonClick(View v) {
                // The service center opens only for a logged-in user; otherwise the tap does
                // nothing.
                if (UserMgr.getInstance().isLogged()) {
                    Intent intent = new Intent(getActivity(), NewCustomerSystemActivity.class);
                    startActivity(intent);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_SETTING_SERVICE_CLICK);
                }
            }

            @Override
            public void onNegativeButtonClick(View view) {

            }

            @Override
            public void onDismiss() {
                // Dismissing the dialog in any way finishes the activity, so a frozen anchor
                // cannot stay on this page.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }

            }
        }).show();
    }

    @Override
    public void onUserAccountBanned() {
        // The activity finishes first and the toast stays up for 5,000 ms, long enough to be read
        // after the page has gone.
        getActivity().finish();
        ToastUtil.show(R.string.sequence_closure_desc, 5000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void giftSubscribe(NikoPublicGiftEffectEvent message) {
        showGiftGuide();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publicGiftSubscribe(PublicGiftEffectEvent message) {
        showGiftGuide();
    }

    protected void showGiftGuide() {
        // Shown once per install. The preference flips to false before inflating, and the null
        // check on mVGiftGuide prevents a second inflate of the stub, which can only inflate once.
        if (SharedPreferenceManager.ReadBooleanPreferences("guide", "is_first_show_gift", true)
                && mVGiftGuide == null && mVsGiftGuide != null) {
            SharedPreferenceManager.WriteBooleanPreferences("guide", "is_first_show_gift", false);
            mVGiftGuide = mVsGiftGuide.inflate();
            mVGiftGuide.setVisibility(View.VISIBLE);
            // The empty click listener makes the overlay clickable, so taps on it are consumed and
            // do not reach the views beneath.
            mVGiftGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            mVGiftGuide.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVGiftGuide.setVisibility(View.GONE);
                    onGiftGuideVisibilityChanged(false);
                }
            });

            // Subclasses hear when the guide shows and when it is closed, so they can adjust their
            // own UI.
            onGiftGuideVisibilityChanged(true);
        }
    }

    @Override
    public void shareToTwitter(String text, String imgUrl, String link, final NikoAnchorLiveSettingFragment.TwitterShareListener listener) {
        mPendingShareTwitterListener = listener;
        Consumer consumer = new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) throws Exception {
                if (!success){
                    listener.onFailed();
                }else{
                    listener.onTwitterShareUI();
                }
            }
        };
        if (TextUtils.isEmpty(imgUrl)) {
            // Assumes the user info is present; this reads avatarUrl without a null check on the
            // user info.
            if (TextUtils.isEmpty(UserMgr.getInstance().getUserInfo().avatarUrl)) {
                ShareUtil.shareToTwitterSilence(getActivity(), text, R.drawable.place_holder_recommend, link,consumer);
            } else
            {
                ShareUtil.shareToTwitterSilence(getActivity(), text, UserMgr.getInstance().getUserInfo().avatarUrl, link,consumer);
            }
        } else {
            ShareUtil.shareToTwitterSilence(getActivity(), text, imgUrl, link,consumer);
        }
    }

    /**
     * Callbacks waiting for an activity result. Each is forwarded at most once and then cleared.
     */
    private Consumer<Boolean> mPendingShareToTwitter;
    private NikoAnchorLiveSettingFragment.TwitterShareListener mPendingShareTwitterListener;

    /**
     * Keeps the callback so callActivityResult knows to route the next result through
     * ThirdLoginUtil.
     */
    public void shareToTwitter(String text, Uri imageUri, String link, Consumer<Boolean> callback) {
        mPendingShareToTwitter = callback;
        ShareUtil.shareToTwitter(getActivity(), text, imageUri, link, callback);
    }

    /**
     * Activity 的 onActivityResult 方法调起
     */
    public void callActivityResult(int requestCode, int resultCode, Intent data) {

        if (mPendingShareTwitterListener != null) {
            mPendingShareTwitterListener.onActivityResult(requestCode, resultCode, data);
            mPendingShareTwitterListener = null;
        }
        if (mPendingShareToTwitter != null) {
            ThirdLoginUtil.getInstance().onActivityResult(requestCode, resultCode, data);
            mPendingShareToTwitter = null;
        }

        // A result means the user came back from another activity, so the preview is restarted
        // each time regardless of which request produced it.
        startPreview();

        ThirdShareManager.getInstance().onActivityResultForThirdShare(requestCode,resultCode,data);
    }

    /**
     * Ends the live after an unrecoverable error. It records a network-anomaly reason whatever the
     * code is, stops the live with the given code, finishes this activity and opens the exception
     * screen.
     */
    public void showLiveEndExceptionActivity(int errorCode) {
        KLog.info("LivingRoom-->showLiveEndExceptionActivity,error:" + errorCode);
        NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_ENDLIVE_REASON, "reason", "network_anomaly");
        stopLiving(errorCode);
        getActivity().finish();
        Intent intent = new Intent(getActivity(), AnchorLiveEndExceptionActivity.class);
        startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_anchor_livingroom_base;
    }

    /**
     * Takes the host group activity's shared push view when there is one. Otherwise the field
     * keeps its earlier value, which may be null.
     */
    public CameraPushViewForOffScreenRender getCameraPushView() {
        if(getActivity() != null){
            if(getActivity() instanceof NikoBroadcastGroupActivity){
                mCameraPushView = ((NikoBroadcastGroupActivity)getActivity()).mCameraPushView;
            }
        }
        return mCameraPushView;
    }

    public void setAnchorLiveListener(AnchorLiveListener listener) {
        this.mAnchorLiveListener = listener;
    }

    /**
     * Host callbacks around starting a live; onLiveCountdownStart gets the live type as returned
     * by getLiveType.
     */
    public interface AnchorLiveListener {
        void onLiveCountdownStart(int liveType);
        void onRealStartLive();
    }

    protected AnchorLiveMonitor mLiveMonitor;

    /**
     * The monitor is built only on the first call, so its room id is fixed then. Later calls reuse
     * it, set the listener again and start it again.
     */
    public void registerLiveMonitor(long roomId) {
        if (mLiveMonitor == null) {
            mLiveMonitor = new AnchorLiveMonitor(roomId);
        }
        mLiveMonitor.setListener(this);
        mLiveMonitor.start();
    }

    @Override
    public void showExceptionHint(int code) {
        KLog.info(TAG, "Broadcast error,errCode : %d",code );
        // Adds the code in parentheses to the tip text; for example, code 3 gives the
        // network-error tip followed by " (3)".
        String tip = ResourceUtils.getString(R.string.living_room_end_network_error_tips) + String.format(" (%d)", code);
        mNikoLivingRoomStateTipView.showError(tip);
    }

    @Override
    public void hideExceptionHint() {

        // Reconnection shows the normal-colored tip, which the tip view, built with
        // setDelayTime(3), uses as its delay.
        mNikoLivingRoomStateTipView.showNormal(ResourceUtils.getString(R.string.network_reconnected));
    }

    @Override
    public void onClickManageButton(UserDataRsp rsp) {
        if (rsp != null) {
            showRoomManageDialog(rsp);

        }
    }

    private void showRoomManageDialog(UserDataRsp rsp) {
        FragmentManager fragmentManager = getFragmentManager();
        // Reuses an attached dialog found by tag. A new one is created from rsp only when none
        // exists, so a dialog already found keeps the user it was first built with.
        NikoRoomManageDialog dialog = (NikoRoomManageDialog) fragmentManager.findFragmentByTag(NikoRoomManageDialog.class.getName());
        if (dialog == null) {
            dialog = NikoRoomManageDialog.newInstance(rsp);
        }
        if (!dialog.isAdded()) {
            dialog.show(fragmentManager, NikoRoomManageDialog.class.getName());
        }
    }
    /**
     * Broadcasting needs texture encoding. Devices without it get a toast and the activity
     * finishes before lazyLoad runs. Otherwise lazyLoad runs and readiness is recorded as "live"
     * or "voicelive".
     */
    private void checkIfNeedLazyLoad () {
        if (! MediaSDKWrapper.getInstance().isTextureEncodeSupport()) {
            KLog.info(TAG, "The device not support texture encode ");
            ToastUtil.showShort(R.string.device_can_not_support_broadcasting);
            getActivity().finish();
            return;
        }

        lazyLoad();

        NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_READY_GOPOST_CATCH,
                "type", getLiveType() == VIDEO_LIVE ? "live" : "voicelive");
    }

    /**
     * Subclass entry point for the first load once the page is visible, typically by starting
     * checkLiveRoomInfo.
     */
    protected abstract void lazyLoad();

}
