/*
 * Runs the anchor's go-live sequence for a host activity: it checks for the broadcast agreement
 * and a login, fetches the anchor's room info, sends a start-live request that carries the device
 * location, and then requests push-stream parameters that are handed to the OnBroadCastListener.
 * Each stage is an RxJava chain whose subscription is kept in one CompositeDisposable, so
 * destroy() cancels any request still running. Stages hand data forward through fields: start()
 * stores the preview, memory, cover, theme and tag values, shareAndStartLive() stores the
 * start-live info and room id that startLiveImpl() then reads. Timings and outcomes of each stage
 * are reported to the monitoring collectors and analytics trackers.
 */
package com.dallevex.niko.broadcast.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;

import com.duowan.Nimo.StreamInfo;
import com.duowan.Show.GetPushUrlReq;
import com.duowan.Show.GetPushUrlRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.base.NikoAnchorLiveRoomFragmentBase;
import com.dallevex.niko.broadcast.api.LiveInterService;
import com.dallevex.niko.broadcast.bean.LivingOptions;
import com.dallevex.niko.broadcast.bean.LivingParams;
import com.dallevex.niko.broadcast.bean.RespCodeEnum;
import com.dallevex.niko.broadcast.bean.request.LiveSettingReq;
import com.dallevex.niko.broadcast.bean.request.RoomInfoReq;
import com.dallevex.niko.broadcast.bean.response.LiveSettingRsp;
import com.dallevex.niko.broadcast.bean.response.RoomInfoRsp;
import com.dallevex.niko.broadcast.exception.UserException;
import com.dallevex.niko.broadcast.livesetting.LiveConfigProperties;
import com.dallevex.niko.broadcast.livesetting.LiveSettingApi;
import com.dallevex.niko.broadcast.util.ThrowbleTipsToast;
import com.dallevex.niko.common.location.NikoLocation;
import com.dallevex.niko.common.location.NikoLocationHelper;
import com.dallevex.niko.common.utils.UrlUtil;
import com.dallevex.niko.common.widget.NikoAgreementDialog;
import com.dallevex.niko.ui.dialog.LoadingDialog;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;

import huya.com.libcommon.datastats.AppsFlyerSdk;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.http.exception.RuntimeCodeException;
import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.monitor.NikoGetLivingRoomInfoCollector;
import huya.com.libcommon.monitor.NikoGetPushUrlCollector;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.monitor.NikoQualityBeginLiveCollector;
import huya.com.libcommon.monitor.NikoStartLiveCollector;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.utils.VersionUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.net.SocketTimeoutException;

public class NikoBroadcastHelper {
    /**
     * Created lazily by addDisposable and disposed by destroy(); because a disposed
     * CompositeDisposable is not null, a subscription added after destroy() is disposed straight
     * away rather than recreating the container.
     */
    private CompositeDisposable mCompositeDisposable;
    private AppCompatActivity mActivity;
    /**
     * start() does nothing while this is true; shareAndStartLiveImpl sets it back to false once a
     * start-live response has been accepted.
     */
    private boolean mPendingStartLive = false;
    /**
     * Preview size and memory figures are captured by start() and sent later, unchanged, in the
     * push URL request.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mMemFree;
    private int mMemTotal;
    private String mCoverUrl;
    private String mRoomTheme;
    /**
     * Timestamp taken just before the room info request, used as the start time when reporting
     * that request's outcome.
     */
    private long mTimeOnBtnClick;
    private boolean mIsBeautyEnable;
    /**
     * Set from the start-live response in shareAndStartLive; until then it keeps its previous
     * value, and it is the room id attached to the monitoring reports of every stage.
     */
    private long mRoomId;
    /**
     * Set immediately before the start-live request is sent; each start-live report subtracts it
     * from the current time to give the request duration.
     */
    private long mStartLiveTime;
    private int mStartLiveTagId;
    private int mLiveType;
    /**
     * Start-live response data saved by shareAndStartLive and read by startLiveImpl; startLiveImpl
     * must not run before it is set, since RxJava's Observable.just rejects null.
     */
    private LiveSettingRsp.StartLiveInfo mStartLiveInfo;
    private OnBroadCastListener mOnBroadCastListener;

    public NikoBroadcastHelper(AppCompatActivity activity, int liveType) {
        mActivity = activity;
        mLiveType = liveType;
        // Each new helper resets the definition state to 0 before any broadcast is started through
        // it.
        LiveConfigProperties.setDefinitionState(0);
    }

    /**
     * Creates the container on first use so that no allocation happens until a request is actually
     * made.
     */
    private void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * Cancels every pending request of the go-live flow, so none of their callbacks reach the
     * listener or the loading dialog afterwards.
     */
    public void destroy() {
        if(mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * Stores the parameters for later stages, then either shows the agreement dialog, runs the
     * broadcast flow, or records a permission failure when onPreStartLive returns false.
     */
    public void start(String coverUrl, String roomTheme, int previewWidth, int previewHeight, boolean isBeautyEnable, int memFree,
                      int memTotal, int startLiveTagId, OnBroadCastListener listener) {
        // Every later stage calls the listener without its own null check, so a missing listener
        // is rejected here before any state is stored.
        if(listener == null) {
            throw new NullPointerException("OnBroadCastListener is null");
        }

        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        mMemFree = memFree;
        mMemTotal = memTotal;
        mIsBeautyEnable = isBeautyEnable;
        mOnBroadCastListener = listener;
        mCoverUrl = coverUrl;
        mRoomTheme = roomTheme;
        mStartLiveTagId = startLiveTagId;
        if (!mPendingStartLive) {
            if (mOnBroadCastListener == null || mOnBroadCastListener.onPreStartLive()) {
                // The agreement dialog is shown only when no room id has been saved yet and the
                // agreement flag is unset; once startLiveImpl saves a room id, later calls go
                // straight to runBroadcast even if the flag was never set.
                if (TextUtils.isEmpty(LiveConfigProperties.getRoomId())
                        && !LiveConfigProperties.getBroadcasaGreement()) {
                    NikoAgreementDialog dlg = NikoAgreementDialog
                            .newInstance(UrlUtil.getHostProtocolUrl());
                    dlg.setOnAgreementClickListener(
                            new NikoAgreementDialog.OnAgreementClickListener() {

                                @Override
                                public void onAgree(boolean isChecked) {
                                    // The flow continues only if the box was ticked and the
                                    // listener is still added; the flag is saved first so later
                                    // calls skip the dialog.
                                    if (isChecked && mOnBroadCastListener.isAdded()) {
                                        LiveConfigProperties.setBroadcasaGreement(true);
                                        runBroadcast();
                                    } else {
                                        // Unticked agreement just shows a hint; nothing else
                                        // happens until start() is called again.
                                        ToastUtil
                                                .showShort(R.string.host_agreenment_tips);
                                    }
                                }
                            });
                    dlg.showAllowingStateLoss(mActivity.getSupportFragmentManager(), "NikoAgreementDialog");
                } else {
                    runBroadcast();
                }
            } else {
                // onPreStartLive returned false, so the attempt is logged with result "permission"
                // and the type "live" for video or "voicelive" for anything else.
                NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_SETTING_GOLIVE_CLICK,
                        "result", "permission", "device", android.os.Build.MODEL, "type", mLiveType == NikoAnchorLiveRoomFragmentBase.VIDEO_LIVE ? "live" : "voicelive");
                FirebaseAnalyticsSdk.onEvent(EventEnum.ANCHOR_LIVING_SETTING_GOLIVE_CLICK,
                        "result", "permission", "device", android.os.Build.MODEL, "type", mLiveType == NikoAnchorLiveRoomFragmentBase.VIDEO_LIVE ? "live" : "voicelive");
            }
        }
    }

    private void runBroadcast() {
        // A logged-out user is sent to the login screen and the flow ends here; start() must be
        // called again after login to go live.
        if (!UserMgr.getInstance().isLogged()) {
            LoginActivity.launch(mActivity, 0, new Bundle());
            return;
        }
        getLiveStreamState();
    }

    /**
     * First network stage: asks for the anchor's room info and passes the returned room id on to
     * startLiveRoom, or shows the error and reports it.
     */
    private void getLiveStreamState() {
        // The listener going away means its host is gone, so the flow stops silently without
        // showing a dialog.
        if(!mOnBroadCastListener.isAdded()) {
            return;
        }
        // Resets the begin-live quality collector so the timings of this attempt do not mix with
        // those of an earlier one.
        NikoMonitorManager.getInstance().getNikoQualityBeginLiveCollector().reset();
        mTimeOnBtnClick = System.currentTimeMillis();
        // The loading dialog stays up through the start-live request and is hidden by whichever
        // callback of a later stage finishes first.
        LoadingDialog.show(mActivity);
        addDisposable(getRoomInfoRspObservable()
                .subscribe(new Consumer<RoomInfoRsp>() {
                    @Override
                    public void accept(RoomInfoRsp rsp) throws Exception {
                        // Both ids stay 0 when the response carries no data, so startLiveRoom is
                        // still called, with room id 0.
                        long anchorId = 0;
                        long roomId = 0;
                        if(rsp.getData() != null) {
                            roomId = rsp.getData().getId();
                            anchorId = rsp.getData().getAnchorId();
                        }

                        startLiveRoom(roomId, false);
                        KLog.info("LivingRoom-->"+"getRoomInfoRspObservable, roomId="+roomId + " anchorId="+anchorId);
                        // Success is reported with status "0" together with the server's response
                        // code.
                        NikoMonitorManager.getInstance().getNikoGetLivingRoomInfoCollector().reportGetLivingRoomInfo(mTimeOnBtnClick, roomId, "0", rsp.getCode());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // On failure the chain ends here: the dialog is hidden and startLiveRoom
                        // is never called.
                        LoadingDialog.hide();
                        ThrowbleTipsToast.show(throwable);

                        NikoGetLivingRoomInfoCollector collector = NikoMonitorManager.getInstance().getNikoGetLivingRoomInfoCollector();
                        // Timeouts are reported as status "1" with code "0"; a
                        // RuntimeCodeException as "2" with its code, e.g. code 500 gives ("2",
                        // "500"); anything else as "2" with "-1".
                        if (throwable instanceof SocketTimeoutException) {
                            collector.reportGetLivingRoomInfo(mTimeOnBtnClick, mRoomId, "1", "0");
                        } else if (throwable instanceof RuntimeCodeException) {
                            RuntimeCodeException exception = (RuntimeCodeException) throwable;
                            collector.reportGetLivingRoomInfo(mTimeOnBtnClick, mRoomId, "2", String.valueOf(exception.code));
                        } else {
                            collector.reportGetLivingRoomInfo(mTimeOnBtnClick, mRoomId, "2", "-1");
                        }
                    }
                }));
    }

    /**
     * Builds the room info request; the anchor id is set only when user info is present, otherwise
     * the request is sent without it.
     */
    private Observable<RoomInfoRsp> getRoomInfoRspObservable() {
        LogManager.i("AnchorSettingFragment", "liveRoomInfo %d", UserMgr.getInstance().getUserUdbId());
        RoomInfoReq roomInfoReq = new RoomInfoReq();
        if (UserMgr.getInstance().getUserInfo() != null)
            roomInfoReq.setAnchorId(UserMgr.getInstance().getUserUdbId());
        return LiveSettingApi.liveRoomInfo(roomInfoReq);
    }

    /**
     * Second network stage: pairs the room id with the device location, sends the start-live
     * request, then branches on the response code to a listener callback, a toast, or
     * shareAndStartLive.
     */
    private void startLiveRoom(long roomId, boolean isFromRetry) {
        NikoMonitorManager.getInstance().getNikoQualityBeginLiveCollector().setRoomId(roomId);
        if (mOnBroadCastListener != null) {
            // Called before the request is built, ahead of the lcid being read from
            // UserRegionLanguageMgr further down.
            mOnBroadCastListener.doSetRoomLcidData();
        }
        // User info and the location start time are read once here, before the asynchronous chain,
        // and captured by the lambdas below.
        final UserInfoBean userInfo = UserMgr.getInstance().getUserInfo();
        final long startLocationTime = System.currentTimeMillis();
        // A location failure is replaced by a NikoLocation built from (0, 0), so going live never
        // fails on location; zipping with the single room id emits one pair when the location
        // emits its first item.
        addDisposable(Observable.just(roomId).zipWith(NikoLocationHelper.getLocation().onErrorReturnItem(new NikoLocation(0, 0)), new BiFunction<Long, NikoLocation, Pair<Long, NikoLocation>>() {
            @Override
            public Pair<Long, NikoLocation> apply(final Long roomId, final NikoLocation location) throws Exception {
                KLog.info("NikoLocationHelper", "onErrorReturnItem");
                return Pair.create(roomId, location);
            }
        }).flatMap(new Function<Pair<Long, NikoLocation>, Observable<LiveSettingRsp>>() {

            @Override
            public Observable<LiveSettingRsp> apply(Pair<Long, NikoLocation> longNikoLocationPair) throws Exception {
                long roomId = longNikoLocationPair.first;
                LiveSettingReq liveSettingReq = new LiveSettingReq();
                // lx takes the longitude and ly the latitude, so a failed lookup sends the (0, 0)
                // fallback values.
                liveSettingReq.lx = longNikoLocationPair.second.longitude;
                liveSettingReq.ly = longNikoLocationPair.second.latitude;
                liveSettingReq.url = mCoverUrl;
                liveSettingReq.tagId = mStartLiveTagId;
                KLog.info("NikoLocationHelper", "NikoLocation" + "=" + "longitude" + "=" + liveSettingReq.lx + "  " + "latitude" + "= " + liveSettingReq.ly);
                NikoMonitorManager.getInstance().getNikoGetLocationCollector().reportGetLocation(startLocationTime, roomId, liveSettingReq.lx, liveSettingReq.ly, "0", 0);
                liveSettingReq.countryCode = UserRegionLanguageMgr.getRegionCode();
                // A missing GPS country code is sent as an empty string rather than null.
                liveSettingReq.gpsCountryCode = longNikoLocationPair.second.countryCode == null ? "" : longNikoLocationPair.second.countryCode;
                liveSettingReq.roomTheme = mRoomTheme;
                liveSettingReq.roomId = roomId;
                if (userInfo != null) {
                    liveSettingReq.anchorId = userInfo.udbUserId;
                    liveSettingReq.anchorName = userInfo.nickName;
                }
                // A negative broadcast language LCID means none is set, so the app language id is
                // sent instead; for example -1 falls back to LanguageUtil.getAppLanguageId2Long(),
                // while 1033 is sent as is.
                liveSettingReq.lcid = UserRegionLanguageMgr.getBroacastLanguageLCID() < 0 ? LanguageUtil.getAppLanguageId2Long() : UserRegionLanguageMgr.getBroacastLanguageLCID();
                KLog.info(NikoAnchorLiveSettingFragment.class.getSimpleName(), "LivingRoom-->" + "countryCode=" + liveSettingReq.countryCode + " gpsCountryCode=" + liveSettingReq.gpsCountryCode + " liveSettingReq.lcid="+liveSettingReq.lcid + " liveSettingReq.tagId="+liveSettingReq.tagId);
                mStartLiveTime = System.currentTimeMillis();
                return LiveSettingApi.startLive(liveSettingReq);
            }
        }).subscribe(new Consumer<LiveSettingRsp>() {
            @Override
            public void accept(LiveSettingRsp liveSettingRsp) throws Exception {
                // The dialog is hidden before any branch, since startLiveImpl shows its own dialog
                // again later.
                LoadingDialog.hide();

                int code = liveSettingRsp.getCode();
                LogManager.i("SettingFragment", "startLive %d", code);

                // This check is separate from the chain below, so code 10408 also falls through to
                // the non-200 branch: the theme field is cleared and then the code's message is
                // shown as a toast.
                if (code == RespCodeEnum.CODE_10408.getCode()) {
                    mOnBroadCastListener.clearRoomThemeEdit();
                }

                if (code == RespCodeEnum.CODE_10405.getCode()) {
                    mOnBroadCastListener.onUserAccountBanned();
                } else if (code == RespCodeEnum.CODE_11057.getCode()) {
                    mOnBroadCastListener.showAnchorFrozonDialog();
                } else {
                    // Any code other than the special ones and 200 ends the flow with a message
                    // toast and no monitoring report.
                    if (code != 200) {
                        ToastUtil.showMedium(RespCodeEnum.getMsgTxt(code));
                        return;
                    }

                    // The room id from the response, not the one that was requested, is used from
                    // here on.
                    NikoMonitorManager.getInstance().getNikoQualityBeginLiveCollector().setRoomId(liveSettingRsp.getData().getId());
                    mOnBroadCastListener.startLive(liveSettingRsp.getData().getId());
                    // Runs before the report below so that mRoomId already holds the new room id
                    // when it is reported.
                    shareAndStartLive(liveSettingRsp.getData());
                    NikoMonitorManager.getInstance().getNikoStartLiveCollector().reportStartLiveInfo(mStartLiveTime, mRoomId, "0", 200);
                    NikoMonitorManager.getInstance().getNikoQualityBeginLiveCollector().setStartLive(System.currentTimeMillis()-mStartLiveTime, "0");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                LoadingDialog.hide();
                KLog.error("LivingRoom-->", throwable);

                // A UserException is only tracked as "golive_exception" without a toast; every
                // other error shows a toast and is tracked as "network_anomaly".
                if (throwable instanceof UserException) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_SETTING_GOLIVE_CLICK,
                            "result", "golive_exception", "device", Build.MODEL, "type", mLiveType == NikoAnchorLiveRoomFragmentBase.VIDEO_LIVE ? "live" : "voicelive");
                    FirebaseAnalyticsSdk.onEvent(EventEnum.ANCHOR_LIVING_SETTING_GOLIVE_CLICK,
                            "result", "golive_exception", "device", Build.MODEL, "type", mLiveType == NikoAnchorLiveRoomFragmentBase.VIDEO_LIVE ? "live" : "voicelive");
                } else {
                    ThrowbleTipsToast.show(throwable);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_SETTING_GOLIVE_CLICK,
                            "result", "network_anomaly", "device", Build.MODEL, "type", mLiveType == NikoAnchorLiveRoomFragmentBase.VIDEO_LIVE ? "live" : "voicelive");
                    FirebaseAnalyticsSdk.onEvent(EventEnum.ANCHOR_LIVING_SETTING_GOLIVE_CLICK,
                            "result", "network_anomaly", "device", Build.MODEL, "type", mLiveType == NikoAnchorLiveRoomFragmentBase.VIDEO_LIVE ? "live" : "voicelive");
                }

                NikoStartLiveCollector startLiveCollector = NikoMonitorManager.getInstance().getNikoStartLiveCollector();
                NikoQualityBeginLiveCollector beginLiveCollector = NikoMonitorManager.getInstance().getNikoQualityBeginLiveCollector();
                // Failures follow the status scheme of the room info stage, and the begin-live
                // collector is reported at once because the attempt ends here.
                if (throwable instanceof SocketTimeoutException) {
                    startLiveCollector.reportStartLiveInfo(mStartLiveTime, mRoomId, "1", 0);
                    beginLiveCollector.setStartLive(System.currentTimeMillis()-mStartLiveTime, "1");
                    beginLiveCollector.report();
                } else if (throwable instanceof RuntimeCodeException) {
                    RuntimeCodeException exception =(RuntimeCodeException)throwable;
                    startLiveCollector.reportStartLiveInfo(mStartLiveTime, mRoomId, "2", exception.code);
                    beginLiveCollector.setStartLive(System.currentTimeMillis()-mStartLiveTime, String.valueOf(exception.code));
                    beginLiveCollector.report();
                } else {
                    startLiveCollector.reportStartLiveInfo(mStartLiveTime, mRoomId, "2", -1);
                    beginLiveCollector.setStartLive(System.currentTimeMillis()-mStartLiveTime, "2");
                    beginLiveCollector.report();
                }
            }
        }));
    }

    /**
     * Saves the start-live result for startLiveImpl and sets mRoomId, which all later monitoring
     * reports use.
     */
    private void shareAndStartLive(LiveSettingRsp.StartLiveInfo info) {
        this.mRoomId = info.getId();
        mStartLiveInfo = info;
        shareAndStartLiveImpl();
    }

    private void shareAndStartLiveImpl() {
        if(!mOnBroadCastListener.isAdded()) {
            return;
        }
        // Clears the pending flag so that a later start() call is no longer blocked.
        mPendingStartLive = false;
        // When doShare returns true the push URL request is not made here; startLiveImpl is public
        // so it can be called once sharing is done.
        if (mOnBroadCastListener.doShare()) {
            return;
        }
        startLiveImpl();
    }

    private void setIsFirstOpenLive(boolean isFirstOpen) {
        SharedPreferenceManager.WriteBooleanPreferences("FirstOpenLive",
                "FirstOpenLive", isFirstOpen);
    }

    /**
     * Defaults to true, so the first call of startLiveImpl on a device sees true and sends the
     * marketing event once before the flag is written false.
     */
    private boolean isFirstOpenLive() {
        return SharedPreferenceManager.ReadBooleanPreferences("FirstOpenLive",
                "FirstOpenLive", true);
    }

    /**
     * Last network stage: requests push-stream parameters for the saved room, saves the room id,
     * and passes stream code, token and encoding values to the listener.
     */
    public void startLiveImpl() {
        if(!mOnBroadCastListener.isAdded()) {
            return;
        }
        if (isFirstOpenLive()) {
            setIsFirstOpenLive(false);
            AppsFlyerSdk.getInstance().onEvent(EventEnum.EVENT_MARKET_GO_LIVING, null);
        }

        LoadingDialog.show(mActivity);
        // Start of the push URL request, used for its duration in both the success and failure
        // reports.
        final long getPushUrlTime = System.currentTimeMillis();
        addDisposable(Observable.just(mStartLiveInfo).flatMap(new Function<LiveSettingRsp.StartLiveInfo, ObservableSource<Pair<Long, GetPushUrlRsp>>>() {
            @Override
            public ObservableSource<Pair<Long, GetPushUrlRsp>> apply(final LiveSettingRsp.StartLiveInfo startLiveInfo) throws Exception {
                // The room id is taken from the saved start-live info, not from mRoomId, though
                // shareAndStartLive sets both from the same response.
                final long oRoomId = startLiveInfo.getId();
                final GetPushUrlReq getLiveUrlReq = new GetPushUrlReq();
                StreamInfo streamInfo = new StreamInfo();
                getLiveUrlReq.lRoomId = oRoomId;
                getLiveUrlReq.sUser = UdbUtil.createRequestUserId();
                getLiveUrlReq.bKickOther = false;
                getLiveUrlReq.sDevice = android.os.Build.DEVICE;
                getLiveUrlReq.sModel = android.os.Build.MODEL;
                getLiveUrlReq.iAndroidSdk = android.os.Build.VERSION.SDK_INT;
                getLiveUrlReq.iDevice = 1;
                getLiveUrlReq.sVersion = String.valueOf(VersionUtil.getVersionCode(mActivity));
                // AUDIO_LIVE is sent to the server as live type 3
                getLiveUrlReq.iLiveType = mLiveType == NikoAnchorLiveRoomFragmentBase.AUDIO_LIVE ? 3:mLiveType;

                KLog.info("LivingRoom-->"+"iLiveType="+getLiveUrlReq.iLiveType+" roomId="+oRoomId
                        + " anchorId="+getLiveUrlReq.sUser.lUid);
                getLiveUrlReq.iPreviewWidth = mPreviewWidth;
                getLiveUrlReq.iPreviewHeight = mPreviewHeight;
                getLiveUrlReq.iSensetimeSwitch = mIsBeautyEnable ? 1 : 0;
                getLiveUrlReq.iFreeMem = mMemFree;
                getLiveUrlReq.iCpuUsage = 0;
                getLiveUrlReq.iMem = mMemTotal;
                // Resolution, frame rate and bitrate come from the current definition's living
                // params, while the codec names are fixed strings.
                LivingParams params = LivingOptions.getLivingParamsByDef();
                streamInfo.setIWidth(params.getVideoWidth());
                streamInfo.setIHeight(params.getVideoHeight());
                streamInfo.setIFrameRate(params.getVideoFrameRate());
                streamInfo.setIBandWidth(params.getVideoBitrate());
                streamInfo.setSAudioCode("AAC");
                streamInfo.setSVideoCode("AVC");
                getLiveUrlReq.setTStreamInfo(streamInfo);
                // Zipping with the single room id pairs each response with the id it was requested
                // for, so the subscriber gets both together.
                return RetrofitManager.getInstance().get(LiveInterService.class).GetPushUrl(getLiveUrlReq)
                        .compose(RxThreadComposeUtil.<GetPushUrlRsp>applySchedulers())
                        .zipWith(Observable.just(oRoomId), new BiFunction<GetPushUrlRsp, Long, Pair<Long, GetPushUrlRsp>>() {
                            @Override
                            public Pair<Long, GetPushUrlRsp> apply(GetPushUrlRsp getPushUrlRsp, Long oRoomId) throws Exception {
                                return Pair.create(oRoomId, getPushUrlRsp);
                            }
                        });
            }
        }).subscribe(new Consumer<Pair<Long, GetPushUrlRsp>>() {
            @Override
            public void accept(Pair<Long, GetPushUrlRsp> pair) throws Exception {
                LoadingDialog.hide();
                long oRoomId = pair.first;
                final GetPushUrlRsp getPushUrlRsp = pair.second;
                // Saving the room id here means later start() calls skip the agreement dialog.
                LiveConfigProperties.setRoomId(String.valueOf(oRoomId));

                NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_SETTING_GOLIVE_CLICK,
                        "result", "success", "device", android.os.Build.MODEL, "type", mLiveType == NikoAnchorLiveRoomFragmentBase.VIDEO_LIVE ? "live" : "voicelive");
                FirebaseAnalyticsSdk.onEvent(EventEnum.ANCHOR_LIVING_SETTING_GOLIVE_CLICK,
                        "result", "success", "device", android.os.Build.MODEL, "type", mLiveType == NikoAnchorLiveRoomFragmentBase.VIDEO_LIVE ? "live" : "voicelive");
                // The listener's setting string is recorded as the "result" of the go-live success
                // event.
                NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_GOLIVE_SUCCESS, "type",
                        mLiveType == NikoAnchorLiveRoomFragmentBase.VIDEO_LIVE ? "live" : "voicelive", "result", mOnBroadCastListener.getLiveSettingForEvent());
                // The reported room id is mRoomId, while the saved one is the id carried in the
                // pair; both come from the same start-live response.
                NikoMonitorManager.getInstance().getNikoGetPushUrlCollector().reportGetPushUrlInfo(getPushUrlTime, mRoomId, getPushUrlRsp.iVideoBitrate, "0", 200);
                NikoMonitorManager.getInstance().getNikoQualityBeginLiveCollector().setGetPushUrl(System.currentTimeMillis()-getPushUrlTime, "0");
                // The listener receives the server's stream values, with sStreamKey cast to int to
                // match its parameter type.
                mOnBroadCastListener.startLive(getPushUrlRsp.sStreamCode, getPushUrlRsp.sToken, mRoomId, getPushUrlRsp.getSChannelName(), (int) getPushUrlRsp.sStreamKey, getPushUrlRsp.sForwardUrl,
                        getPushUrlRsp.iWidth, getPushUrlRsp.iHeight, getPushUrlRsp.iFps, getPushUrlRsp.iVideoBitrate);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                LoadingDialog.hide();

                // A TafException is tracked as "golive_exception" and any other error as
                // "network_anomaly"; both show the error toast.
                if (throwable instanceof TafException) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_SETTING_GOLIVE_CLICK,
                            "result", "golive_exception", "device", Build.MODEL, "type", mLiveType == NikoAnchorLiveRoomFragmentBase.VIDEO_LIVE ? "live" : "voicelive");
                    FirebaseAnalyticsSdk.onEvent(EventEnum.ANCHOR_LIVING_SETTING_GOLIVE_CLICK,
                            "result", "golive_exception", "device", Build.MODEL, "type", mLiveType == NikoAnchorLiveRoomFragmentBase.VIDEO_LIVE ? "live" : "voicelive");
                    ThrowbleTipsToast.show(throwable);
                } else {
                    ThrowbleTipsToast.show(throwable);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_SETTING_GOLIVE_CLICK,
                            "result", "network_anomaly", "device", Build.MODEL, "type", mLiveType == NikoAnchorLiveRoomFragmentBase.VIDEO_LIVE ? "live" : "voicelive");
                    FirebaseAnalyticsSdk.onEvent(EventEnum.ANCHOR_LIVING_SETTING_GOLIVE_CLICK,
                            "result", "network_anomaly", "device", Build.MODEL, "type", mLiveType == NikoAnchorLiveRoomFragmentBase.VIDEO_LIVE ? "live" : "voicelive");
                }

                NikoGetPushUrlCollector collector = NikoMonitorManager.getInstance().getNikoGetPushUrlCollector();
                NikoQualityBeginLiveCollector beginLiveCollector = NikoMonitorManager.getInstance().getNikoQualityBeginLiveCollector();
                // Same status scheme as the other stages: "1" for a timeout, "2" with the error
                // code or -1 otherwise; the begin-live collector is reported only on failure here.
                if (throwable instanceof SocketTimeoutException) {
                    collector.reportGetPushUrlInfo(getPushUrlTime, mRoomId, "1", 0);
                    beginLiveCollector.setGetPushUrl(System.currentTimeMillis()-getPushUrlTime, "1");
                    beginLiveCollector.report();
                } else if (throwable instanceof RuntimeCodeException) {
                    RuntimeCodeException exception = (RuntimeCodeException) throwable;
                    collector.reportGetPushUrlInfo(getPushUrlTime, mRoomId, "2", exception.code);
                    beginLiveCollector.setGetPushUrl(System.currentTimeMillis()-getPushUrlTime, String.valueOf(exception.code));
                    beginLiveCollector.report();
                } else {
                    collector.reportGetPushUrlInfo(getPushUrlTime, mRoomId, "2", -1);
                    beginLiveCollector.setGetPushUrl(System.currentTimeMillis()-getPushUrlTime, "2");
                    beginLiveCollector.report();
                }
            }
        }));
    }

    /**
     * Callbacks the helper needs from its host; every stage checks isAdded and calls these without
     * null checks.
     */
    public interface OnBroadCastListener {

        /**
         * Checked at the start of each stage; false stops the flow silently, which is how a host
         * that has gone away cancels the rest.
         */
        boolean isAdded();

        /**
         * Gate called by start(); false aborts the attempt and records a permission result.
         */
        boolean onPreStartLive();

        /**
         * Final step of a successful flow, with the stream and encoding values from the push URL
         * response.
         */
        void startLive(String streamCode, String token, long roomId, String channelName, int streamKey, String forwardUrl, int width, int height, int fps, int videoBitrate);

        /**
         * Called with the server's room id after a 200 start-live response, before sharing and the
         * push URL request.
         */
        void startLive(long roomId);

        /**
         * Called at the start of startLiveRoom, before the start-live request is built.
         */
        void doSetRoomLcidData();

        /**
         * Returning true stops the flow before the push URL request; the host must then call
         * startLiveImpl itself.
         */
        boolean doShare();

        /**
         * Called for response code 10408, which then also shows that code's message as a toast.
         */
        void clearRoomThemeEdit();

        /**
         * Called for response code 10405 in place of the generic error toast.
         */
        void onUserAccountBanned();

        /**
         * Called for response code 11057 in place of the generic error toast.
         */
        void showAnchorFrozonDialog();

        /**
         * Its value is sent as the result of the go-live success tracking event.
         */
        String getLiveSettingForEvent();
    }
}
