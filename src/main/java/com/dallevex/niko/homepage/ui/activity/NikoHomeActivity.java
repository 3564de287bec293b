/*
 * Hosts the app's home screen: four bottom tabs (nearby, home, messages, mine) swap fragments into
 * one container, and incoming intents are routed to a tab or screen. Routing works in this order:
 * push call info, push message types, explicit page extras, intent deep links, install deep links,
 * then push web/action messages. When none of these shows a page, the dynamically configured
 * default tab or the main page is used. Shared state links the entry points: mCurrentFragment
 * drives tab switching, back handling and state saving, and mPushCallInfo waits for the WebSocket
 * login event. mUriStringIm waits for the first login-state emission. Lifecycle methods also time
 * each launch phase against mOnCreateTime for the launch collector.
 */
package com.dallevex.niko.homepage.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.KLog;
import com.duowan.biz.wup.WupHelper;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dallevex.mtp.feedback.FeedbackManager;
import com.dallevex.mtp.upgrade.HYUpgrade;
import com.dallevex.mtp.upgrade.config.AppUpgradeInfo;
import com.dallevex.mtp.upgrade.data.GetAppUpdateInfoReq;
import com.dallevex.mtp.upgrade.data.GetAppUpdateInfoRsp;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.comment.CommentMgr2;
import com.dallevex.niko.comment.NikoHomeActivitiesGuideManager;
import com.dallevex.niko.common.bean.TransDownPacketRsp;
import com.dallevex.niko.common.bean.TransDownPacketRspContent;
import com.dallevex.niko.common.location.GoogleLocationMgr;
import com.dallevex.niko.common.push.firebaseMessage.pushIconBadger.PushIconBadgerHelper;
import com.dallevex.niko.common.push.manager.NikoMessagePushManager;
import com.dallevex.niko.common.push.utils.TopSubscriptionConfig;
import com.dallevex.niko.common.update.presenter.NikoUpdatePresenter;
import com.dallevex.niko.common.update.view.base.INikoUpdateView;
import com.dallevex.niko.common.utils.ActStackUtils;
import com.dallevex.niko.common.utils.LocalTimeValidChcekManager;
import com.dallevex.niko.common.utils.NikoPageTimeStaticsUtil;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.websocket.PushNoticeUtil;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.common.widget.CommonDialog;
import com.dallevex.niko.dynamic.NikoNearbyMainFragment;
import com.dallevex.niko.dynamic.activity.NikoPostDynamicActivity;
import com.dallevex.niko.dynamic.event.NikoPostDynamicEvent;
import com.dallevex.niko.dynamic.event.NikoScrollEvent;
import com.dallevex.niko.dynamic.event.NikoScrollToTopEvent;
import com.dallevex.niko.dynamic.event.NikoShowVoiceRoomEvent;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.niko.homepage.DefferDeepLinkManager;
import com.dallevex.niko.homepage.UIInitUtil;
import com.dallevex.niko.homepage.data.event.NikoSceneGuideTipsEvent;
import com.dallevex.niko.homepage.ui.fragment.NikoMainFragment;
import com.dallevex.niko.homepage.util.AppUsedTimeAccumulator;
import com.dallevex.niko.homepage.util.NikoHomeTabUtil;
import com.dallevex.niko.homepage.util.NotificationsUtils;
import com.dallevex.niko.homepage.util.PraiseDialogUtil;
import com.dallevex.niko.homepage.util.SceneGuideTipsHelper;
import com.dallevex.niko.homepage.util.ScoreUtils;
import com.dallevex.niko.homepage.util.StatisticFunctionGuideTipsHelper;
import com.dallevex.niko.im.fragment.NikoHomeImMessageFragment;
import com.dallevex.niko.im_base.NikoImMsgNumInfo;
import com.dallevex.niko.im_base.NikoImMsgNumManager;
import com.dallevex.niko.libpayment.purchase.NikoIAPManager;
import com.dallevex.niko.libpayment.purchase.PayManager;
import com.dallevex.niko.livingroom.manager.audio_room.NikoAudioInvitedController;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.livingroom.widget.share.NikoShareTwitterDelegate;
import com.dallevex.niko.multimedia_chat.activity.NikoInviteDialogActivity;
import com.dallevex.niko.multimedia_chat.activity.NikoMediaCallActivity;
import com.dallevex.niko.multimedia_chat.manager.NikoMediaCallMgr;
import com.dallevex.niko.multimedia_chat.manager.bean.NikoPushCallInfo;
import com.dallevex.niko.usersystem.activity.NikoFollowActivity;
import com.dallevex.niko.usersystem.event.FollowListPageClickEvent;
import com.dallevex.niko.usersystem.fragment.NikoMineFragment2;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.dallevex.niko.usersystem.login.model.INikoLoginService;
import com.dallevex.niko.usersystem.login.util.NikoLoginActivityManager;
import com.dallevex.niko.usersystem.model.NikoISignContractModel;
import com.dallevex.niko.usersystem.model.impl.NikoSignContractModel;
import com.dallevex.niko.usersystem.thirdlogin.ThirdLoginUtil;
import com.dallevex.niko.usersystem.util.QADebugMgr;
import com.dallevex.niko.usersystem.widget.NikoSignContractDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.anotation.ActivityPermission;
import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.AppsFlyerSdk;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.eventbus.entity.NtpTimeUpdateEvent;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.permission.PermissionUtils;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.utils.SystemUI;
import huya.com.libcommon.utils.ThreadUtils;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.utils.VersionUtil;
import huya.com.libcommon.view.manager.normalmanager.BaseAppManager;
import huya.com.libcommon.view.ui.BaseActivity;
import huya.com.transmit.NetworkTestModule;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import niko.dynamicconfig.api.IDynamicConfigModule;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the update view for NikoUpdatePresenter, receives deferred-link callbacks from
 * AppsFlyerSdk, and acts as the Twitter share delegate whose results come back through
 * onActivityResult.
 */
@ActivityPermission
@SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
public class NikoHomeActivity extends BaseActivity<INikoUpdateView, NikoUpdatePresenter> implements INikoUpdateView, AppsFlyerSdk.OnDeferLinkingListener, NikoShareTwitterDelegate {

    private static final String TAG = "NikoHomeActivity";
    // Each EXTRA_KEY_* constant here is a boolean bundle key read by processShowPageExtra, except
    // EXTRA_KEY_PUSH_CALL_INFO, which carries a Serializable NikoPushCallInfo read in
    // handleIntent.
    public static final String EXTRA_KEY_MAIN = "main";
    public static final String EXTRA_KEY_NEARBY = "nearby";
    public static final String EXTRA_KEY_PUSH_CALL_INFO = "push_call_info";
    public static final String EXTRA_KEY_NEARBY_DISCOVERY = "nearby_discovery";
    public static final String EXTRA_KEY_NEARBY_FOLLOW = "nearby_follow";
    public static final String EXTRA_KEY_NEARBY_HOME = "nearby_home";
    public static final String EXTRA_KEY_MESSAGE = "message";
    public static final String EXTRA_KEY_MINE = "mine";
    //以下是首页三个子页面对应的标识
    public static final String EXTRA_KEY_MAIN_NEARBY = "main_nearby";
    public static final String EXTRA_KEY_MAIN_AUDIO = "main_audio";
    public static final String EXTRA_KEY_MAIN_EXPLORE = "main_explore";
    // Request code passed to ActivityCompat.requestPermissions in initPermission;
    // onRequestPermissionsResult acts only on results carrying this code.
    private static final int REQUEST_PERMISSION_CODE_FOR_MULTI = 1000;
    // Used both when starting the broadcast screen and when sending a logged-out user to login
    // from startLive, so either result arrives under the same code.
    public static final int REQUEST_CODE_START_BROADCAST = 3;

    // Array order is nearby, home, msg, mine; index i pairs with mTabIcons entries 2*i (normal)
    // and 2*i+1 (selected), and the show*Page methods select by these indices.
    @BindViews({R.id.iv_bottom_tab_nearby, R.id.iv_bottom_tab_home, R.id.iv_bottom_tab_msg, R.id.iv_bottom_tab_mine})
    public ImageView[] mIvTabs;
    @BindView(R.id.v_bg_bottom)
    public View mVBottomTabBg;
    @BindView(R.id.v_red_dot_nearby)
    public View mVRedDotNearBy;

    @BindView(R.id.fl_container)
    public FrameLayout mLayoutContainer;
    @BindView(R.id.fl_statistic_guide)
    public FrameLayout mLayoutStaticFuncGuideContainer;

    @BindView(R.id.tv_red_dot_msg)
    public View mDotRedMsg;

    @BindView(R.id.v_bottom_tab_start_live)
    public View mVStartLive;

    @BindView(R.id.fl_splash_container)
    public FrameLayout mSplashContainer;


    // Same view as mIvTabs[0]; onScrollEvent swaps its image to the scroll-to-top icon and back.
    @BindView(R.id.iv_bottom_tab_nearby)
    public ImageView mBtnTabNearby;

    @BindView(R.id.tv_red_dot_mine)
    public View mDotRedMine;

    // Pairs of unselected/selected drawables in the same tab order as mIvTabs; updateTabIcon
    // indexes into it with i*2 or i*2+1, so its length must stay twice the tab count.
    private final int[] mTabIcons = new int[]{
            R.drawable.ic_home_tab_near_person,
            R.drawable.ic_home_tab_near_person_selected,
            R.drawable.ic_home_tab_live,
            R.drawable.ic_home_tab_live_selected,
            R.drawable.ic_home_tab_msg,
            R.drawable.ic_home_tab_msg_selected,
            R.drawable.ic_home_tab_mine,
            R.drawable.ic_home_tab_mine_selected};

    private NikoHomeActivityFirstWindowVisiableDelegate mFirstWindowVisiableDelegate;
    // The fragment now shown in the container, compared by identity in every show*Page method,
    // onBackPressed, isShowNearByPageNow and onSaveInstanceState.
    private Fragment mCurrentFragment;
    private StatisticFunctionGuideTipsHelper mStatisFuncGuideHelper;
    private NikoMainFragment mMainFragment;
    private NikoNearbyMainFragment mNearbyMainFragment;

    private NikoMineFragment2 mMineFragment;

    private NikoHomeImMessageFragment mImMessageFragment;

    // Call info from a push intent, held here until the WebSocket is logged in;
    // launchMediaCallActivity consumes and clears it.
    private NikoPushCallInfo mPushCallInfo;
    // Non-null only while a Twitter share started by shareToTwitter is pending; onActivityResult
    // uses it as the signal to forward the result and then clears it.
    private Consumer<Boolean> mPendingShareToTwitter;
    private SceneGuideTipsHelper mSceneGuideTipsHelper;

    // Static reference to the live home instance, set in onCreate and cleared in onDestroy only if
    // it still points at that instance.
    private static Activity sActivity;
    // Ensures the first-focus timing and the first-visible delegate callback happen once per
    // instance.
    private boolean mIsFirstWindowFocusChanged = true;
    // An IM deep link taken from a push with message type 100; it is launched by launchIm only
    // once mIsLoginComplete is also true, whichever of the two arrives first.
    private String mUriStringIm;
    private boolean mIsLoginComplete;
    // Static, so the update check in sendUpdateAppInfo is sent at most once per process even if
    // the activity is recreated.
    private static boolean sIsSendedUpdateRequest;
    // Per-instance guard so requestGoogleDefferDeepLink asks the presenter only once.
    private volatile boolean mSendGoogleDDL;
    private volatile boolean mSendRequest;

    private NikoSignContractDialog mSignContractDialog;
    // Set after the sign-contract dialog is shown so the sign stream's filter blocks a second one;
    // reset on logout.
    private boolean isShownSignDialog = false;

    // Set by handleIntent when an extra chose the page, which makes initViewsAndEvents skip its
    // default tab selection.
    private boolean mIsMainShowed = false;

    // Returns the current home instance, or null before the first onCreate and after that instance
    // is destroyed.
    public static Activity getActivity() {
        return sActivity;
    }

    // Brings the existing home activity to the front: with CLEAR_TOP, activities above it in the
    // task are finished. Callers can add more flags through extraFlags, which is OR-ed with
    // NEW_TASK and CLEAR_TOP.
    public static void backToHome(@NonNull Context context, Bundle extras, int extraFlags) {
        Intent i = new Intent(context, NikoHomeActivity.class);
        if (extras != null) {
            i.putExtras(extras);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | extraFlags | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    // Static launch start time, taken at the very top of onCreate; every launch duration reported
    // below, and the first-fragment records, measure from it.
    public static long mOnCreateTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Taken before UIInitUtil.init and super.onCreate so the reported onCreate duration
        // includes both.
        mOnCreateTime = System.currentTimeMillis();

        UIInitUtil.init(getApplication());

        super.onCreate(savedInstanceState);

        mFirstWindowVisiableDelegate = new NikoHomeActivityFirstWindowVisiableDelegate(this);

        // Activity 不唯一
        if (!isTaskRoot()) {
            // A second copy started from the launcher icon (ACTION_MAIN with CATEGORY_LAUNCHER)
            // while the task already exists finishes at once. It returns before sActivity is
            // replaced or any other setup runs. Any other non-root launch only logs and continues.
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }

            KLog.error(TAG, "NikoHomeActivity should not be created more than once");
        }
        sActivity = this;

        setDataTrackFromApp();

        // Badge reset, push topic subscription and payment manager setup run on a background
        // thread so onCreate is not blocked by them.
        ThreadUtils.runBg(new Runnable() {
            @Override
            public void run() {
                //重置icon推送角标
                pushIconBadgerDeal();

                //获取推送版本用于群发
                getPushThemeVersion();

                PayManager.getInstance().init(NikoHomeActivity.this);
                NikoIAPManager.getInstance().init(NikoHomeActivity.this);
            }
        });


        // 初始化AppsFlyer Deeplink Listener
        AppsFlyerSdk.getInstance().initDeepLink(this);
        // Second-day-open events go to both AppsFlyer and Firebase Analytics when ScoreUtils
        // reports this is the second day of use.
        if (ScoreUtils.isSecondDayOpenApp()) {
            AppsFlyerSdk.getInstance().onEvent(EventEnum.EVENT_MARKET_OPEN_SECOND_DAY, null);
            FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_MARKET_OPEN_SECOND_DAY);
        }
        long curTime = System.currentTimeMillis();
        // Reports the time spent in onCreate measured from mOnCreateTime.
        NikoMonitorManager.getInstance().getNikoAppLaunchCollector().setHomeActivityOnCreateTime(curTime - mOnCreateTime);
    }

    // Wraps the base setContentView only to measure layout inflation time for the launch
    // collector.
    @Override
    public void setContentView(int layoutResID) {
        long curTime = System.currentTimeMillis();
        super.setContentView(layoutResID);
        long newTime = System.currentTimeMillis();
        NikoMonitorManager.getInstance().getNikoAppLaunchCollector().setHomeActivitySetContentViewTime(newTime - curTime);
    }

    // Measures super.onStart only.
    @Override
    protected void onStart() {
        long curTime = System.currentTimeMillis();
        super.onStart();
        long newTime = System.currentTimeMillis();
        NikoMonitorManager.getInstance().getNikoAppLaunchCollector().setHomeActivityOnStartTime(newTime - curTime);
    }

    // App-usage accumulation starts on every resume and ends in onDestroy. The local clock is
    // re-checked each resume so the invalid-time dialog can appear or be dismissed.
    @Override
    protected void onResume() {
        long curTime = System.currentTimeMillis();
        super.onResume();
        AppUsedTimeAccumulator.startAccumulate();
        checkLocalTimeInvalid();

        long newTime = System.currentTimeMillis();
        NikoMonitorManager.getInstance().getNikoAppLaunchCollector().setHomeActivityOnResumeTime(newTime - curTime);
    }

    @Override
    protected void onPause() {
        // The time dialog is dismissed and dropped here so the next onResume check builds a fresh
        // one if the clock is still invalid.
        super.onPause();

        if (commonDialog != null) {
            commonDialog.dismissDialog();
            commonDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down what loadData and onCreate set up: the page timer, usage accumulation, the
        // deferred-link listener, the time dialog, the push manager and the invite controller.
        NikoPageTimeStaticsUtil.getInstance().destroy();
        AppUsedTimeAccumulator.endAccumulate();
        AppsFlyerSdk.getInstance().unregisterOnDeferLingkingListener(this);
        if (commonDialog != null) {
            commonDialog.dismissDialog();
            commonDialog = null;
        }

        NikoMessagePushManager.getInstance().release();

        //退出时释放InviteController
        NikoAudioInvitedController.get().destroy();

        // Clearing only when the static still points at this instance avoids wiping a newer home
        // activity that was created before this one is destroyed.
        if (sActivity == this) {
            sActivity = null;
        }

        super.onDestroy();
        // The delegate is destroyed after super.onDestroy; it may be null only if onCreate failed
        // before creating it.
        if (mFirstWindowVisiableDelegate != null) {
            mFirstWindowVisiableDelegate.onDestroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // When the app was launched as an activity launch, each focus change records the focus
        // time since onCreate plus the installer package name, and triggers the collector's delta
        // report.
        if (NiMoApplication.sLaunchType == ActStackUtils.LAUNCH_ACT) {
            long endTime = System.currentTimeMillis() - mOnCreateTime;
            // Home第一个Activity首次获取焦点耗时
            NikoMonitorManager.getInstance().getNikoAppLaunchCollector().setHomeActivityTime(endTime);
            String installSource = getPackageManager().getInstallerPackageName(getPackageName());
            NikoMonitorManager.getInstance().getNikoAppLaunchCollector().setInstallSource(installSource);
            //单独处理window first focus和launch elapse time
            NikoMonitorManager.getInstance().getNikoAppLaunchCollector().reportDeltaTime();
        }

        // Runs once per instance; the delegate is told with the current hasFocus value, which may
        // be false if the first change was a loss of focus.
        if (mIsFirstWindowFocusChanged) {
            mIsFirstWindowFocusChanged = false;
            long endTime = System.currentTimeMillis() - mOnCreateTime;
            LogManager.i(TAG, "NikoHomeActivity first use time:" + endTime);
            // Home第一个Activity首次获取焦点耗时
            NikoTrackerManager.getInstance().onEvent(EventEnum.HOME_AGE_SHOW_TIME,"show_home_activity_use_time",String.valueOf(endTime));
            if (mFirstWindowVisiableDelegate != null) {
                mFirstWindowVisiableDelegate.onFirstWindowVisiable(hasFocus);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the third-party login helper only while a Twitter share is pending, and
        // any result clears the pending listener, even one with an unrelated request code.
        if (mPendingShareToTwitter != null) {
            ThirdLoginUtil.getInstance().onActivityResult(requestCode, resultCode, data);
            mPendingShareToTwitter = null;
        }
    }

    // Time of the last back press that showed the exit toast; 0 means no press is pending.
    private long mLastPressedBackTime;

    @Override
    public void onBackPressed() {
        // The nearby fragment may consume back itself (for example to close an inner view); only
        // when it returns false does the double-press exit logic run.
        if (mCurrentFragment == mNearbyMainFragment) {
            if (mNearbyMainFragment.handleBackPress()) {
                return;
            }
        }
        long currentTime = System.currentTimeMillis();


        // Exit needs two presses within 2000 ms. Example: a press at 10000 ms stores 10000 and
        // toasts. A press at 11500 ms gives 1500 < 2000, resets to 0 and exits. A press at 12500
        // ms instead gives 2500 and simply stores 12500 and toasts again.
        if (mLastPressedBackTime > 0 && currentTime - mLastPressedBackTime < 2000L) {
            mLastPressedBackTime = 0L;
            super.onBackPressed();
        } else {
            mLastPressedBackTime = currentTime;
            ToastUtil.showShort(R.string.click_again_to_back);
        }
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    protected void loadData() {
        long curTime = System.currentTimeMillis();
        // After a version change the praise-dialog conditions are reset so the rating prompt can
        // be shown again for the new version.
        if (PraiseDialogUtil.isNewVersion(this)) {
            PraiseDialogUtil.resetShownCondition();
        }
        if (!NiMoApplication.checkGooglePlayServicesAvailable(this)) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.GOOGLE_PLAY_SERVICE_FAIL);
        }

        // Registered here and unregistered in onDestroy, so onDefferLinking only fires between the
        // two.
        AppsFlyerSdk.getInstance().registerOnDeferLingkingListener(this);

        NikoPageTimeStaticsUtil.getInstance().init();

        queryIsNeedUploadLog();

        // This login-state stream emits no initial value, so its first emission marks login as
        // settled. The value is ignored, meaning a logged-out result still sets mIsLoginComplete
        // and lets a pending IM link launch.
        addDisposable(UserMgr.getInstance().getLoginStateSubjectNoDefault()
                .compose(getRxActivityLifeManager().bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        mIsLoginComplete = true;
                        launchIm();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                }));

        // Network tests are tagged with the current WUP GUID.
        NetworkTestModule.getInstance().setGuid(WupHelper.getGuid());
        NikoLoginActivityManager.getInstance().observe(NikoHomeActivity.this);
        // The update check is guarded by a static flag, so only the first home instance in a
        // process sends it.
        sendUpdateAppInfo();

        // Starts the deferred deep-link manager's timer for normal links; when it yields a URI the
        // same deepLinkToDestPage routing is used as for intent links.
        DefferDeepLinkManager.getInstance().addNormalDeepLinkTimer(new DefferDeepLinkManager.OnDeepLinkToDestPage() {
            @Override
            public void gotoDestPage(Uri uri) {
                deepLinkToDestPage(uri);
            }
        });

        //请求google defferred deeplink
        requestGoogleDefferDeepLink();

        long newTime = System.currentTimeMillis();
        NikoMonitorManager.getInstance().getNikoAppLaunchCollector().setHomeActivityLoadDataTime(newTime - curTime);

        //初始化InviteController
        NikoAudioInvitedController.get().init();
    }

    @Override
    public NikoUpdatePresenter createPresenter() {
        return new NikoUpdatePresenter();
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onNetworkConnected(int networkType) {

    }

    CommonDialog commonDialog;

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        // Extras may be null for a plain launch; every branch below that reads the bundle checks
        // for that.
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            mPushCallInfo = (NikoPushCallInfo) bundle.getSerializable(EXTRA_KEY_PUSH_CALL_INFO);
        }
        //isWebSocketLogged为false时，会监听切换状态，重新进入该方法
        //WebSocket还没有建立时，会监听是否已经建立，然后拉起通话页面
        if (mPushCallInfo != null && PushNoticeUtil.getInstance().mIsWebSocketLogged) {
            LogUtils.i("Call->WebSocket isWebSocketLogged");
            launchMediaCallActivity();
        }

        // messagetype must be a String holding a decimal integer, since it is cast to String and
        // parsed with Integer.valueOf.
        String messageTypeString = null;
        if (bundle != null)
            messageTypeString = (String) bundle.get("messagetype");
        if (messageTypeString != null) {
            int messageType = Integer.valueOf(messageTypeString);
            // Type 100 stores the action URI and goes through launchIm, so it waits for login to
            // settle. Type 1000 is dispatched immediately. Both return before any page selection,
            // so initViewsAndEvents still picks the default tab.
            if (messageType == 100) {
                mUriStringIm = bundle.getString("action");
                launchIm();
                return;
            } else if (messageType == 1000) {
                String uriString = bundle.getString("action");
                DeepLinkDispatcher.getInstance().launchUri(Uri.parse(uriString), this);
                return;
            }
        }
        // An explicit page extra wins over deep links; returning true also sets mIsMainShowed so
        // the default tab is not shown on top of it.
        if (processShowPageExtra(bundle)) {
            mIsMainShowed = true;
            return;
        }

        // Intent data takes precedence. Only when it is null on the first run with a non-empty
        // AppsFlyer deep-link URL is that URL used instead.
        Uri newDeepLinkUrl = intent.getData();
        //第一次安装deeplink
        if (newDeepLinkUrl == null && AppsFlyerSdk.getInstance().isFirstIn() && !TextUtils.isEmpty(AppsFlyerSdk.getInstance().getAfDpUrl())) {
            newDeepLinkUrl = Uri.parse(AppsFlyerSdk.getInstance().getAfDpUrl());
        }
        // When no deep link was handled, push extras of message types 1 to 6 are tried next. The
        // guide manager is told whether either path navigated away.
        boolean hasDeepLink = deepLinkToDestPage(newDeepLinkUrl);
        if (!hasDeepLink) {
            // 从Push跳转至H5
            boolean fromAction = extractPushMessage(bundle);
            NikoHomeActivitiesGuideManager.getInstance().setFromDeepLink(fromAction);
        } else {
            NikoHomeActivitiesGuideManager.getInstance().setFromDeepLink(true);
        }

    }

    // Keys are tested in a fixed order and the first true one wins. Example: a bundle with both
    // EXTRA_KEY_MAIN and EXTRA_KEY_MINE true opens the main recommend page, because EXTRA_KEY_MAIN
    // is tested first. Each branch also records the first fragment name against mOnCreateTime.
    private boolean processShowPageExtra(Bundle bundle) {
        if (null == bundle) {
            return false;
        }
        if (bundle.getBoolean(EXTRA_KEY_MAIN_NEARBY, false)) {
            showMainPage();
            NikoMonitorManager.getInstance().getNikoFragmentCollector().setFirstFragment("MainNearby", mOnCreateTime);
            // showMainPage always assigns mMainFragment first, so the sub-page call here cannot
            // see null.
            mMainFragment.showNearByPage();
            return true;
        } else if (bundle.getBoolean(EXTRA_KEY_MAIN, false)) {
            showMainPage();
            NikoMonitorManager.getInstance().getNikoFragmentCollector().setFirstFragment("MainHome", mOnCreateTime);
            mMainFragment.showRecommendPage();
            return true;
        } else if (bundle.getBoolean(EXTRA_KEY_MAIN_EXPLORE, false)) {
            showMainPage();
            NikoMonitorManager.getInstance().getNikoFragmentCollector().setFirstFragment("MainExplore", mOnCreateTime);
            mMainFragment.showExplorePage();
            return true;
        } else if (bundle.getBoolean(EXTRA_KEY_MAIN_AUDIO, false)) {
            showMainPage();
            NikoMonitorManager.getInstance().getNikoFragmentCollector().setFirstFragment("MainChatRoom", mOnCreateTime);
            mMainFragment.showVoiceRoomPage();
            return true;
        } else if (bundle.getBoolean(EXTRA_KEY_NEARBY_FOLLOW, false)) {
            showNearByPage();
            NikoMonitorManager.getInstance().getNikoFragmentCollector().setFirstFragment("HomeFollow", mOnCreateTime);
            mNearbyMainFragment.showFollowDynamic();
            return true;
        } else if (bundle.getBoolean(EXTRA_KEY_NEARBY_HOME, false)) {
            showNearByPage();
            NikoMonitorManager.getInstance().getNikoFragmentCollector().setFirstFragment("HomeMain", mOnCreateTime);
            mNearbyMainFragment.showDynamicHome();
            return true;
        } else if (bundle.getBoolean(EXTRA_KEY_NEARBY, false)) {
            showNearByPage();
            NikoMonitorManager.getInstance().getNikoFragmentCollector().setFirstFragment("HomeNearPerson", mOnCreateTime);
            mNearbyMainFragment.showNearByPage();
            return true;
        } else if (bundle.getBoolean(EXTRA_KEY_NEARBY_DISCOVERY, false)) {
            showNearByPage();
            NikoMonitorManager.getInstance().getNikoFragmentCollector().setFirstFragment("HomeDynamic", mOnCreateTime);
            mNearbyMainFragment.showDiscovery();
            return true;
        } else if (bundle.getBoolean(EXTRA_KEY_MESSAGE, false)) {
            NikoMonitorManager.getInstance().getNikoFragmentCollector().setFirstFragment("Im", mOnCreateTime);
            showMsgPage();
            // showMsgPage may send a logged-out user to login instead of switching. The result is
            // true only if the message fragment actually became current; otherwise the caller goes
            // on to deep-link handling.
            return mImMessageFragment != null && mCurrentFragment == mImMessageFragment;
        } else if (bundle.getBoolean(EXTRA_KEY_MINE, false)) {
            NikoMonitorManager.getInstance().getNikoFragmentCollector().setFirstFragment("Mine", mOnCreateTime);
            showMinePage();
            return true;
        }
        return false;
    }

    /*
    按动态配置的默认tab进入主界面
     */
    private boolean processShowPageDynamicParam() {
        // The default tab comes from dynamic config key HOME_PAGE_DEFAULT_TAB, falling back to the
        // QA debug launch tab. Values 1 to 8 map to page extras, which are replayed through
        // processShowPageExtra. Example: 3 builds EXTRA_KEY_NEARBY and opens the nearby-person
        // page. Any other value, missing config or a missing service returns false, and the caller
        // shows the main page.
        IDynamicConfigModule dynamicConfigInterface = ServiceCenter.getService(IDynamicConfigModule.class);
        if (dynamicConfigInterface != null && dynamicConfigInterface.getConfig() != null) {
            int launchTab = dynamicConfigInterface.getInt("HOME_PAGE_DEFAULT_TAB", QADebugMgr.getInstance().getLaunchTab());
            KLog.info("DynamicConfigInterface.HOME_PAGE_DEFAULT_TAB: " + launchTab);
            Bundle bundle = new Bundle();
            switch (launchTab) {
                case 1:
                    bundle.putBoolean(EXTRA_KEY_NEARBY_FOLLOW, true);
                    return processShowPageExtra(bundle);
                case 2:
                    bundle.putBoolean(EXTRA_KEY_NEARBY_HOME, true);
                    return processShowPageExtra(bundle);
                case 3:
                    bundle.putBoolean(EXTRA_KEY_NEARBY, true);
                    return processShowPageExtra(bundle);
                case 4:
                    bundle.putBoolean(EXTRA_KEY_NEARBY_DISCOVERY, true);
                    return processShowPageExtra(bundle);
                case 5:
                    bundle.putBoolean(EXTRA_KEY_MAIN_NEARBY, true);
                    return processShowPageExtra(bundle);
                case 6:
                    bundle.putBoolean(EXTRA_KEY_MAIN, true);
                    return processShowPageExtra(bundle);
                case 7:
                    bundle.putBoolean(EXTRA_KEY_MAIN_EXPLORE, true);
                    return processShowPageExtra(bundle);
                case 8:
                    bundle.putBoolean(EXTRA_KEY_MAIN_AUDIO, true);
                    return processShowPageExtra(bundle);
            }
        }

        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        // Events are matched by code; ENTER_INDEX_PAGE and CLICK_START_BROADCAST have empty
        // branches and do nothing here.
        if (eventCenter == null) return;
        if (eventCenter.getEventCode() == EventCodeConst.EVENT_CODE_ENTER_INDEX_PAGE) {
        } else if (eventCenter.getEventCode() == EventCodeConst.EVENT_CODE_ENTER_MINE) {
            showMinePage();
        } else if (eventCenter.getEventCode() == EventCodeConst.EVENT_CODE_ENTER_FOLLOW) {
            // The follow list requires login; a logged-out user goes to login with
            // from=follow_list instead.
            if (!UserMgr.getInstance().isLogged()){
                Bundle bundle = new Bundle();
                bundle.putString("from","follow_list");
                LoginActivity.launch(this,-1,bundle);
            } else {
                Intent intent = new Intent(this, NikoFollowActivity.class);
                startActivity(intent);
            }
        } else if (eventCenter.getEventCode() == EventCodeConst.EVENT_CODE_UPDATE_APP) {
            // The event data must be a non-null Boolean, since it is unboxed. Even on true,
            // sendUpdateAppInfo sends only if no update request has been made yet in this process.
            Boolean isSuc = (Boolean) eventCenter.getData();
            if (isSuc) {
                sendUpdateAppInfo();
            }
        } else if (eventCenter.getEventCode() == EventCodeConst.EVENT_CODE_CLICK_START_BROADCAST) {
        } else if (eventCenter.getEventCode() == EventCodeConst.EVENT_CODE_SEQUENCE_BROADCAST) {
            if (eventCenter.getData() instanceof TransDownPacketRsp) {
                LogUtils.i(eventCenter.getData());
                List<TransDownPacketRspContent> list = ((TransDownPacketRsp) (eventCenter.getData())).getTransDownPacketRspContent();
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Only one packet is handled per event: the one whose getPriority value compares
                // lowest. Example: priorities 3, 1, 2 give the packet with 1. An empty or null
                // list returns before this point because Collections.min throws on empty input.
                TransDownPacketRspContent currentPacket = Collections.min(list, new Comparator<TransDownPacketRspContent>() {
                    @Override
                    public int compare(TransDownPacketRspContent o1, TransDownPacketRspContent o2) {
                        return o1.getPriority().compareTo(o2.getPriority());
                    }
                });
                handlerPacket(currentPacket);
            }
        } else if (eventCenter.getEventCode() == EventCodeConst.EVENT_CODE_WEBSOCKET_LOGGED) {
            // Completes the deferred path from handleIntent: a call stored while the WebSocket was
            // down is launched once it logs in.
            if (mPushCallInfo != null) {
                LogUtils.i("Call->WebSocket连接成功");
                launchMediaCallActivity();
            }
        }
    }

    /**
     * 发表动态成功后跳转至发现页面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NikoPostDynamicEvent event) {
        // showNearByPage assigns mNearbyMainFragment before it is used on the next line.
        showNearByPage();
        mNearbyMainFragment.showDiscovery();
    }

    /**
     * 跳转到主页的语音房页面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NikoShowVoiceRoomEvent event) {
        showMainPage();
        mMainFragment.showVoiceRoomPage();
    }

    @Override
    protected String getCurrentPage() {
        return null;
    }

    @Override
    public int getStatusColor() {
        return R.color.color_ffffff;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_niko_home;
    }

    @Override
    protected int getCustomToolBar() {
        return -1;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    @Override
    protected void initViewsAndEvents() {
        long curTime = System.currentTimeMillis();
        StatusBarUtil.immersiveStatusBar(this);
        mStatisFuncGuideHelper = new StatisticFunctionGuideTipsHelper(mLayoutStaticFuncGuideContainer);
        mSceneGuideTipsHelper = new SceneGuideTipsHelper(mLayoutStaticFuncGuideContainer);

        // Bound until DESTROY instead of added as a disposable. Each login-state change refreshes
        // the mine red dot. Logging out resets the comment manager, hides the message dot and
        // allows the sign dialog again; logging in initialises the comment manager with this
        // activity.
        UserMgr.getInstance().getLoginStateSubject().observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Boolean>getRxActivityLifeManager().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean state) throws Exception {
                        updateTabMineRedView();
                        if (!state) {
                            CommentMgr2.getInstance().reset();
                            isShownSignDialog = false;
                            mDotRedMsg.setVisibility(View.GONE);
                        } else {
                            CommentMgr2.getInstance().init(NikoHomeActivity.this);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                        KLog.error(TAG, throwable);
                    }
                });

        // The message-tab red dot follows the IM unread total: visible for any count above 0,
        // hidden at 0.
        addDisposable(NikoImMsgNumManager.Companion.getInstance().getNumInfoSubject().compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<NikoImMsgNumInfo>() {
                    @Override
                    public void accept(@NonNull NikoImMsgNumInfo numInfo) throws Exception {
                        if (numInfo.getAllNum() > 0) {
                            mDotRedMsg.setVisibility(View.VISIBLE);
                        } else {
                            mDotRedMsg.setVisibility(View.GONE);
                        }
                    }
                }));

        // The touch listener only swaps the bottom bar background between pressed and normal;
        // returning false lets the click still reach startLive.
        mVStartLive.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mVBottomTabBg.setBackgroundResource(R.drawable.ic_main_bottom_tab_bg_pressed);
                    break;
                case MotionEvent.ACTION_UP:
                    mVBottomTabBg.setBackgroundResource(R.drawable.ic_main_bottom_tab_bg);
                    break;
            }
            return false;
        });

        listenMediaCall();

        initPermission();

        checkPushNoticePermission();

        listenSignContract();

        // Skipped when handleIntent already chose a page from extras. Otherwise the configured
        // default tab is tried, then the main page.
        if (!mIsMainShowed) {
            if (!processShowPageDynamicParam()) {
                NikoMonitorManager.getInstance().getNikoFragmentCollector().setFirstFragment("MainHome", mOnCreateTime);
                showMainPage();
            }
        }
        long newTime = System.currentTimeMillis();
        // Reports how long this setup method took.
        NikoMonitorManager.getInstance().getNikoAppLaunchCollector().setHomeActivityInitViewsAndEventsTime(newTime - curTime);
    }

    // Reacts to call-state changes: INVITE opens the invite dialog activity with the call info,
    // and INVITE_CANCELED finishes any open call activity through the application's activity
    // stack. Other states are only logged.
    private void listenMediaCall() {
        addDisposable(
                NikoMediaCallMgr.getInstance().getChatStateSubject()
                        .subscribe(nikoCallStateInfo -> {
                            LogUtils.i("Call->" + nikoCallStateInfo.state);
                            switch (nikoCallStateInfo.state) {
                                case INVITE:
                                    //接收到邀请
                                    LogUtils.i("Call->接收到邀请");
                                    NikoInviteDialogActivity.launch(NikoHomeActivity.this, nikoCallStateInfo.nikoCallInfoBean);
                                    break;
                                case INVITE_CANCELED:
                                    //关闭通话界面
                                    ((CommonApplication) getApplication()).getActivityStack().finishActivity(NikoMediaCallActivity.class);
                                    break;
                            }
                        }, throwable -> {
                            KLog.error(throwable.getMessage());
                        })
        );
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The tab is restored from the class name saved in onSaveInstanceState. A missing name
        // falls back to the main page, and an unrecognised name leaves the selection unchanged.
        if (savedInstanceState == null) return;

        String fragmentClassName = savedInstanceState.getString("current_fragment");
        if (TextUtils.isEmpty(fragmentClassName)) {
            showMainPage();
        } else if (fragmentClassName.equalsIgnoreCase(NikoMainFragment.class.getName())) {
            showMainPage();
        } else if (fragmentClassName.equalsIgnoreCase(NikoNearbyMainFragment.class.getName())) {
            showNearByPage();
        } else if (fragmentClassName.equalsIgnoreCase(NikoHomeImMessageFragment.class.getName())) {
            showMsgPage();
        } else if (fragmentClassName.equalsIgnoreCase(NikoMineFragment2.class.getName())) {
            showMinePage();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurrentFragment != null) {
            // The fragment's class name is saved so onRestoreInstanceState can pick the matching
            // tab after recreation.
            outState.putString("current_fragment", mCurrentFragment.getClass().getName());
        }
    }

    @OnClick({R.id.iv_bottom_tab_nearby, R.id.iv_bottom_tab_home, R.id.iv_bottom_tab_mine, R.id.iv_bottom_tab_msg})
    public void onBottomTabClick(View v) {
        // Any tab click closes the statistic function guide first.
        mStatisFuncGuideHelper.dismiss();
        switch (v.getId()) {
            case R.id.iv_bottom_tab_nearby:
                // When the nearby dynamic home is visible, tapping its tab posts scroll-to-top,
                // clears the flag and restores the tab icon through onScrollEvent.
                if (NikoHomeTabUtil.mTabNearbyDynamicHome.mIsVisible) {
                    EventBusManager.post(new NikoScrollToTopEvent());
                    NikoHomeTabUtil.mTabNearbyDynamicHome.mIsNeedScrollToTop = false;
                    onScrollEvent(new NikoScrollEvent(false));
                }
                showNearByPage();
                NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_SQUARE_CLICK);
                // Tracking reports result 0 when the guide tip of the matching type (1 for the
                // statistic guide, 2 for the scene guide) is showing on this tab, and 1 otherwise.
                if (mStatisFuncGuideHelper.isShowing() && mStatisFuncGuideHelper.getShowingType() == 1) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_TAB_GUIDE_CATCH
                            , "type", "1"
                            , "result", "0");
                } else {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_TAB_GUIDE_CATCH
                            , "type", "1"
                            , "result", "1");
                }
                if (mSceneGuideTipsHelper.isShowing() && mSceneGuideTipsHelper.getShowingType() == 2) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_TAB_GUIDE_CATCH
                            , "type", "2"
                            , "result", "0");
                } else {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_TAB_GUIDE_CATCH
                            , "type", "2"
                            , "result", "1");
                }

                break;
            case R.id.iv_bottom_tab_home:
                showMainPage();
                NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_HOME_CLICK);
                // Same reporting for the home tab, using statistic guide type 0 and scene guide
                // type 3.
                if (mStatisFuncGuideHelper.isShowing() && mStatisFuncGuideHelper.getShowingType() == 0) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_TAB_GUIDE_CATCH
                            , "type", "0"
                            , "result", "0");
                } else {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_TAB_GUIDE_CATCH
                            , "type", "0"
                            , "result", "1");
                }

                if (mSceneGuideTipsHelper.isShowing() && mSceneGuideTipsHelper.getShowingType() == 3) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_TAB_GUIDE_CATCH
                            , "type", "3"
                            , "result", "0");
                } else {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_TAB_GUIDE_CATCH
                            , "type", "3"
                            , "result", "1");
                }
                break;
            case R.id.iv_bottom_tab_msg:
                showMsgPage();
                NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_NEWS_CLICK);

                break;
            case R.id.iv_bottom_tab_mine:
                showMinePage();
                NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_ME_CLICK);
                break;
        }
    }

    // A fragment already held by the fragment manager under its class-name tag (for example after
    // recreation) is reused before a new one is created. If the main page is already current
    // nothing happens, so the icon and red dot are not refreshed either. The other show*Page
    // methods follow the same pattern with their own tab index.
    public void showMainPage() {
        if (mMainFragment == null) {
            mMainFragment = (NikoMainFragment) getSupportFragmentManager().findFragmentByTag(NikoMainFragment.class.getName());
        }

        if (mMainFragment == null) {
            mMainFragment = NikoMainFragment.newInstance();
        }

        if (mCurrentFragment == mMainFragment) return;

        // switchFragment returns the fragment that is now shown, which becomes the new
        // mCurrentFragment.
        mCurrentFragment = SystemUI.switchFragment(R.id.fl_container, getSupportFragmentManager(), mCurrentFragment, mMainFragment, false);
        StatusBarUtil.StatusBarLightMode(this, true);
        // Index 1 is the home tab in mIvTabs order.
        updateTabIcon(mIvTabs[1]);
        if (presenter != null) {
            presenter.handleDynamicRedDot();
        }
    }

    public void showNearByPage() {
        if (mNearbyMainFragment == null) {
            mNearbyMainFragment = (NikoNearbyMainFragment) getSupportFragmentManager().findFragmentByTag(NikoNearbyMainFragment.class.getName());
        }

        if (mNearbyMainFragment == null) {
            mNearbyMainFragment = NikoNearbyMainFragment.newInstance();
        }

        if (mCurrentFragment == mNearbyMainFragment) return;

        mCurrentFragment = SystemUI.switchFragment(R.id.fl_container, getSupportFragmentManager(), mCurrentFragment, mNearbyMainFragment, false);
        StatusBarUtil.StatusBarLightMode(this, true);
        // Index 0 is the nearby tab.
        updateTabIcon(mIvTabs[0]);
        if (presenter != null) {
            presenter.handleDynamicRedDot();
        }
    }

    // Requires mPushCallInfo to be non-null. The negation of isVideoChat is passed through, and
    // the info is cleared afterwards so the same push cannot start a second call screen.
    private void launchMediaCallActivity() {
        NikoMediaCallActivity.launch(
                NikoHomeActivity.this,
                mPushCallInfo.inviter,
                UserMgr.getInstance().getUserUdbId(),
                UserMgr.getInstance().getUserId(),
                !mPushCallInfo.isVideoChat,
                mPushCallInfo.channelId);
        mPushCallInfo = null;
    }

    @OnClick(R.id.v_bottom_tab_start_live)
    public void startLive() {
        // Taps within 2000 ms of the previous one are ignored.
        if (RxClickUtils.isFastClick(2000)) {
            return;
        }
        if (UserMgr.getInstance().isLogged()) {
            // Logged-in users open the broadcast group screen for a result; others go to login
            // with the same request code.
            readyGoForResult(NikoBroadcastGroupActivity.class, REQUEST_CODE_START_BROADCAST);
            NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_GOLIVE_CLICK);
        } else {
            LoginActivity.launch(this, REQUEST_CODE_START_BROADCAST, null);
        }
        mStatisFuncGuideHelper.dismiss();
    }

    /**
     * 包含登录入口为有条件登录，需要正在登陆态和未登录下都不跳转
     */
    public void showMsgPage() {
        // The logging-in value is unboxed from the subject. When logged out and not currently
        // logging in, login opens with from=bottom_login and the tab stays as it was. While a
        // login is in progress the message page is shown.
        boolean isLoginingState = (boolean) UserMgr.getInstance().getLoggingStateSubject().getValue();
        if (!UserMgr.getInstance().isLogged() && !isLoginingState){
            Bundle bundle = new Bundle();
            bundle.putString("from","bottom_login");
            LoginActivity.launch(this, 0, bundle);
            return;
        }

        if (mImMessageFragment == null) {
            mImMessageFragment = (NikoHomeImMessageFragment) getSupportFragmentManager().findFragmentByTag(NikoHomeImMessageFragment.class.getName());
        }

        if (mImMessageFragment == null) {
            mImMessageFragment = new NikoHomeImMessageFragment();
        }

        if (mCurrentFragment == mImMessageFragment) return;

        mCurrentFragment = SystemUI.switchFragment(R.id.fl_container, getSupportFragmentManager(), mCurrentFragment, mImMessageFragment, false);
        StatusBarUtil.StatusBarLightMode(this, true);
        // Index 2 is the message tab.
        updateTabIcon(mIvTabs[2]);
        if (presenter != null) {
            presenter.handleDynamicRedDot();
        }
    }

    public void showMinePage() {
        if (mMineFragment == null) {
            mMineFragment = (NikoMineFragment2) getSupportFragmentManager().findFragmentByTag(NikoMineFragment2.class.getName());
        }

        if (mMineFragment == null) {
            mMineFragment = NikoMineFragment2.newInstance();
        }

        if (mCurrentFragment == mMineFragment) return;

        mCurrentFragment = SystemUI.switchFragment(R.id.fl_container, getSupportFragmentManager(), mCurrentFragment, mMineFragment, false);
        StatusBarUtil.StatusBarLightMode(this, true);
        // Index 3 is the mine tab.
        updateTabIcon(mIvTabs[3]);
        if (presenter != null) {
            presenter.handleDynamicRedDot();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowListPageClickEvent(FollowListPageClickEvent event) {
        // Type 0 switches to the main page; any other type goes through startLive, including its
        // fast-click and login checks.
        if (event.mType == 0){
            showMainPage();
        } else{
            startLive();
        }
    }

    // Sticky, so the last NTP update posted before this activity registered is delivered on
    // registration and triggers a time check right away.
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNtpTimeUpdateEvent(NtpTimeUpdateEvent event) {
        if (null != event) {
            checkLocalTimeInvalid();
        }
    }

    public void banViewPagerScroll(boolean isScroll) {
    }

    // Only the tab passed in gets its selected drawable. Example: selecting mIvTabs[2] sets index
    // 5 on the message tab and indices 0, 2 and 6 on the others.
    private void updateTabIcon(View selectedTabIcon) {
        for (int i = 0; i < mIvTabs.length; i++) {
            mIvTabs[i].setImageResource(mTabIcons[mIvTabs[i] == selectedTabIcon ? i * 2 + 1 : i * 2]);
        }
    }

    // Deferred deep links reported through the AppsFlyer listener use the same routing and
    // tracking as intent links.
    @Override
    public void onDeepLinkToDestPage(Uri uri) {
        deepLinkToDestPage(uri);
    }

    // Returns false for a null URI or when the dispatcher rejects the URI; tracking runs only
    // after a successful launch.
    private boolean deepLinkToDestPage(Uri uri) {
        if (uri == null) {
            KLog.info(TAG, "DefferDeepLinkManager deepLinkToDestPage uri is null");
            return false;
        }

        boolean isDeepLinkValid = DeepLinkDispatcher.getInstance().launchUri(uri, this);
        KLog.info(TAG, "DefferDeepLinkManager deepLinkToDestPage result:" + isDeepLinkValid);
        //上报deeplink
        if (isDeepLinkValid) {
            Map<String,String> dataMap = new HashMap<>();
            // A link counts as delaydeeplink on the first run when AppsFlyer holds a deep-link
            // URL, and as deeplink otherwise.
            if (AppsFlyerSdk.getInstance().isFirstIn() && AppsFlyerSdk.getInstance().getAfDpUrl() != null) {
                dataMap.put("from","delaydeeplink");
            } else {
                dataMap.put("from","deeplink");
            }
            //上传所在渠道来源
            Map<String, String> data_Map = new HashMap<>();
            // The source is the AppsFlyer source when known, else the URI's media_source
            // parameter; getQueryParameter throws for non-hierarchical URIs, which the catch
            // absorbs, leaving "from" unset.
            if (AppsFlyerSdk.getInstance().getSource() != null) {
                data_Map.put("from",AppsFlyerSdk.getInstance().getSource());
            } else {
                try {
                    data_Map.put("from",uri.getQueryParameter("media_source"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            NikoTrackerManager.getInstance().onEvent(EventEnum.PACKAGE_APP_SOURCE,data_Map);
            // 点击deeplink
            NikoTrackerManager.getInstance().onEvent(EventEnum.STARTUP_APP_LINK, dataMap);
        }
        return isDeepLinkValid;
    }

    private void queryIsNeedUploadLog() {
        // Delayed 2000 ms and run off the main thread so the feedback log query does not compete
        // with startup.
        com.duowan.ark.util.ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                FeedbackManager.getInstance().queryIsNeedUploadLog();
            }
        }, 2000L);
    }

    // Called both when the login state first emits and when a type-100 push arrives, and acts only
    // once both have happened. The URI is cleared after launch so it opens only once.
    private void launchIm() {
        if (!mIsLoginComplete) {
            return;
        }
        if (CommonUtil.isEmpty(mUriStringIm)) {
            return;
        }
        DeepLinkDispatcher.getInstance().launchUri(Uri.parse(mUriStringIm), this);
        mUriStringIm = null;
    }

    private void checkLocalTimeInvalid() {
        LocalTimeValidChcekManager.getInstance().checkLocalTimeInvalid(new LocalTimeValidChcekManager.LocalTimeInvalid() {
            @Override
            public void onLocalTimeInvalid() {
                // 本地时间异常上报
                NikoTrackerManager.getInstance().onEvent(EventEnum.PHONE_DATE_INCORRECT);
                // An existing dialog is shown again instead of building a second one. A new one
                // gets a confirm action that dismisses it and finishes this activity.
                if (commonDialog != null) {
                    if (!commonDialog.isShowing()) {
                        commonDialog.show();
                    }
                } else {
                    commonDialog = LocalTimeValidChcekManager.getInstance().showLocalTimeInvalidDialog(NikoHomeActivity.this, () -> {
                        commonDialog.dismissDialog();
                        try {
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }

            @Override
            public void onLocalTimeValid() {
                // A dialog is dismissed and dropped only if it is showing; a hidden one is kept
                // for reuse.
                if (commonDialog != null) {
                    if (commonDialog.isShowing()) {
                        commonDialog.dismissDialog();
                        commonDialog = null;
                    }
                }
            }
        });
    }

    private void initPermission() {
        String[] permissions = null;
        List<String> permissionList = new ArrayList<>();
        // Only the permissions not yet granted are requested, all in one system request; if both
        // are granted, nothing is requested or tracked.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionList.isEmpty()) {
            return;
        }
        //显示startPermission span
        NikoMonitorManager.getInstance().getNikoAppLaunchCollector().setShowPermission(1);
        permissions = new String[permissionList.size()];
        permissionList.toArray(permissions);
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_CODE_FOR_MULTI);
        //请求前添加埋点
        Map<String, String> permissionMap = new HashMap<>();
        permissionMap.put("permission","location");
        NikoTrackerManager.getInstance().onEvent(EventEnum.PERMISSION_REQUEST_ALERT,permissionMap);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE_FOR_MULTI:
                // Only the location grant is checked here. When granted, a location fix is started
                // with the application context; the tracked result is location_agree or
                // location_refuse.
                boolean isPermissionDeny = !PermissionUtils.hasSelfPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);
                if (!isPermissionDeny) {
                    GoogleLocationMgr.instance().locate(CommonApplication.getContext());
                }
                //走完请求流程添加埋点
                Map<String, String> permissionMap = new HashMap<>();
                permissionMap.put("result",isPermissionDeny ? "location_refuse" : "location_agree");
                NikoTrackerManager.getInstance().onEvent(EventEnum.PERMISSION_REQUEST_ALERT,permissionMap);
                break;
            default:
                break;
        }
    }

    /**
     * 检测推送权限弹窗
     */
    private void checkPushNoticePermission() {
        LogManager.d(TAG, "checkPushNoticePermission=%b", NotificationsUtils.isNotificationEnabled(this));
        // The notification prompt is built and shown each time this runs while notifications are
        // disabled for the app; nothing tracks whether it was shown before.
        if (NotificationsUtils.isNotificationEnabled(this)) {
            return;
        }
        // One map is shared by both buttons and gets its type set at click time: 1 for ignore, 0
        // for open.
        Map dataMap = new HashMap<String, String>();
        NikoTrackerManager.getInstance().onEvent(EventEnum.MESSAGE_GUIDE_SHOW);

        View contentView = LayoutInflater.from(this).inflate(R.layout.niko_dialog_push_permission, null);
        CommonDialog dialog = new CommonDialog(this)
                .setCancelable(true).setOutsideCancelable(false)
                .setShowType(7)//set contentView 前先设置showType
                .setContentView(contentView);

        TextView tvCantOpt = contentView.findViewById(R.id.tv_permission_ignore);
        TextView tvOpen = contentView.findViewById(R.id.tv_permission_open);
        tvCantOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataMap.put("type", "1");
                NikoTrackerManager.getInstance().onEvent(EventEnum.MESSAGE_GUIDE_CLICK, dataMap);
                dialog.dismissDialog();
            }
        });
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataMap.put("type", "0");
                NikoTrackerManager.getInstance().onEvent(EventEnum.MESSAGE_GUIDE_CLICK, dataMap);
                dialog.dismissDialog();
                // Opening settings comes after the dialog is dismissed.
                NotificationsUtils.goToSet();
            }
        });
        dialog.show();
    }

    /***
     * 订阅签约状态，主要是处理邀约签约/电子签约弹窗
     */
    @SuppressLint({"CheckResult", "RxLeakedSubscription"})
    private void listenSignContract() {
        final NikoHomeActivity activity = this;

        // zip pairs each sign-status emission with one later false emission from the guide-tips
        // stream, in order, so the dialog waits until the statistic guide is not showing. Statuses
        // then pass only if no dialog was shown yet, the model wants an invite or pass dialog, and
        // the status is INVITING or ELEC_SIGNING.
        Observable
                .zip(NikoSignContractModel.getInstance().getSignStatusSubject(),
                        StatisticFunctionGuideTipsHelper.getTipsStatusSubject().filter(aBoolean -> !aBoolean),
                        (signStatus, aBoolean) -> signStatus)
                .filter(signStatus -> !activity.isShownSignDialog && (NikoSignContractModel.getInstance().isShowInviteDialog() || NikoSignContractModel.getInstance().isShowPassDialog()))
                .filter(signStatus -> signStatus == NikoISignContractModel.SignStatus.INVITING || signStatus == NikoISignContractModel.SignStatus.ELEC_SIGNING)
                .compose(RxThreadComposeUtil.applySchedulers())
                .compose(this.getRxActivityLifeManager().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(signStatus -> {
                    try {
                        // A dialog still visible from an earlier status is dismissed before it is
                        // replaced.
                        if (activity.mSignContractDialog != null && activity.mSignContractDialog.isVisible()) {
                            activity.mSignContractDialog.dismiss();
                        }
                        // Dialog type 1 is for INVITING and 2 for ELEC_SIGNING.
                        activity.mSignContractDialog = NikoSignContractDialog.newInstance(signStatus == NikoISignContractModel.SignStatus.INVITING ? 1 : 2);
                        activity.mSignContractDialog.setOnClickListener(new NikoSignContractDialog.OnClickListener() {
                            @Override
                            public void onTopClick(int type) {
                                switch (signStatus) {
                                    case INVITING:
                                        // Clearing the model's dialog flag after the top button
                                        // means the same prompt is not requested again; the cancel
                                        // path leaves the flags set.
                                        NikoSignContractModel.getInstance().clearInviteDialogFlag();
                                        NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_INTRODUCTION_SHOW, "from", "window_photo");
                                        NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_INVITE_WINDOW, "click", "checknow");
                                        break;
                                    case ELEC_SIGNING:
                                        NikoSignContractModel.getInstance().clearPassDialogFlag();
                                        NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_OK_WINDOW, "click", "checknow");
                                        break;
                                }
                                NikoSignContractModel.startActivityByType(activity);
                            }

                            @Override
                            public void onBottomClick(int type) {
                                switch (signStatus) {
                                    case INVITING:
                                        NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_INVITE_WINDOW, "click", "cancel");
                                        break;
                                    case ELEC_SIGNING:
                                        NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_OK_WINDOW, "click", "cancel");
                                        break;
                                }
                            }

                            @Override
                            public void onCancel(int type) {
                            }
                        });
                        // Shown allowing state loss because the result may arrive after the
                        // activity has saved its state. The flag set next blocks further dialogs
                        // until logout.
                        activity.mSignContractDialog.showAllowingStateLoss(activity.getSupportFragmentManager(), null);
                        activity.isShownSignDialog = true;
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }, throwable -> {
                    KLog.error(throwable.getMessage());
                });
    }

    @Override
    public void onDefferLinking() {
        // The AppsFlyer attribution map is serialised to JSON and handed to the deferred deep-link
        // manager, which calls back with the URI to route.
        Map<String, String> map = AppsFlyerSdk.getInstance().getMapData();
        String afDp = GsonUtil.toJson(map);
        KLog.info("Other", "onDefferLinking: " + afDp);

        DefferDeepLinkManager.getInstance().onDefferAppsFlyer(afDp, new DefferDeepLinkManager.OnDeepLinkToDestPage() {
            @Override
            public void gotoDestPage(Uri uri) {
                deepLinkToDestPage(uri);
            }
        });
    }

    private void sendUpdateAppInfo() {
        // The static flag is set before the presenter call, so a failed request is not retried by
        // later calls in the same process.
        if (!sIsSendedUpdateRequest) {
            sIsSendedUpdateRequest = true;
            presenter.getUpdateInfo();
        }
    }

    private void requestGoogleDefferDeepLink() {
        if (!mSendGoogleDDL) {
            mSendGoogleDDL = true;
            presenter.requestGoogleDDL();
        }
    }

    /**
     * 处理推送消息跳转
     */
    private boolean extractPushMessage(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        String messageTypeString = (String) bundle.get("messagetype");
        if (messageTypeString != null) {
            int messageType = Integer.valueOf(messageTypeString);
            LogManager.d(TAG, "messageType=" + messageType);
            if (messageType == 1) {
                readyGo(WebBrowserActivity.class, bundle);
                return true;
            }
            if (messageType >= 2 && messageType <= 6) {
                String uriString = bundle.getString("action");
                if (!CommonUtil.isEmpty(uriString)) {
                    DeepLinkDispatcher.getInstance().launchUri(Uri.parse(uriString), this);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onGetUpdateInfoSuccess(GetAppUpdateInfoRsp getAppUpdateInfoRsp, GetAppUpdateInfoReq param) {
        // Skipped when the activity is already finishing or otherwise invalid, so no upgrade
        // dialog is attached to a dead window.
        if (CommonViewUtil.isInvalidActivity(this)) {
            return;
        }
        AppUpgradeInfo appUpgradeInfo = new AppUpgradeInfo().setRequestInfo(param)
                .setResponseInfo(getAppUpdateInfoRsp)
                .setName("Yome");
        // The upgrade dialog flow is entered only when a response object came back.
        if (getAppUpdateInfoRsp != null) {
            HYUpgrade.getInstance().upgradeAppWithDialog(appUpgradeInfo, this);
        }
    }

    @Override
    public void setNearByNewMsgVisible(boolean visible) {
        // Called by the presenter to show or hide the nearby-tab red dot; the null check covers
        // calls made before views are bound.
        if (mVRedDotNearBy != null) {
            mVRedDotNearBy.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // Lets the presenter know whether the nearby page is the one on screen.
    @Override
    public boolean isShowNearByPageNow() {
        return mCurrentFragment == mNearbyMainFragment;
    }

    @Subscribe
    public void onSceneGuideTipsEvent(NikoSceneGuideTipsEvent event) {
        NikoHomeActivitiesGuideManager.getInstance().hidePopTip();
        mSceneGuideTipsHelper.dismiss();
        switch (event.mType) {
            case 1:
                mSceneGuideTipsHelper.showGuideOne(mIvTabs[0]);
                break;
            case 2:
                mSceneGuideTipsHelper.showGuideTwo(mIvTabs[1]);
                break;
        }
    }

    private void handlerPacket(TransDownPacketRspContent currentPacket) {
        LogUtils.i(currentPacket);
        // Only penalty id 1 acts, and only for a logged-in user: all other activities are cleared,
        // the user is logged out and a toast explains the closure. Other ids are ignored.
        switch (currentPacket.getPenaltyInformationId()) {
            case 1:
                //服刑期间限制所有功能
                if (UserMgr.getInstance().isLogged()) {
                    BaseAppManager.getInstance().clearWithout(getCurrentName());
                    ServiceCenter.getService(INikoLoginService.class).logout();
                    ToastUtil.showShort(R.string.sequence_closure_desc);
                }
                break;
            default:
                break;
        }
    }


    // Takes a View so it can serve as a click handler; it opens the post screen without any login
    // check.
    public void postActivity(View view) {
        readyGo(NikoPostDynamicActivity.class);
    }

    @Override
    public void shareToTwitter(String text, Uri imageUri, String gif, Consumer<Boolean> listener) {
        // The listener is kept so onActivityResult knows a share is pending and forwards the
        // result to ThirdLoginUtil.
        mPendingShareToTwitter = listener;
        ShareUtil.shareToTwitter(this, text, imageUri, gif, listener);
    }

    private void updateTabMineRedView() {
        if (mDotRedMine == null) {
            return;
        }
        if (!UserMgr.getInstance().isLogged()) {
            mDotRedMine.setVisibility(View.GONE);
            return;
        }
        // The mine red dot shows only for a logged-in user whose status response exists with a
        // non-zero iStatus.
        if (UserMgr.getInstance().getUserInfoStatusRsp() != null && UserMgr.getInstance().getUserInfoStatusRsp().iStatus != 0) {
            mDotRedMine.setVisibility(View.VISIBLE);
        } else {
            mDotRedMine.setVisibility(View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollEvent(NikoScrollEvent scrollEvent) {
        if (mBtnTabNearby != null) {
            // While scroll-to-top is offered, the nearby tab shows the to-top icon. When it is
            // cleared, the normal selected/unselected icon returns depending on whether the nearby
            // page is current.
            if (scrollEvent.mNeedScrollToTop) {
                mBtnTabNearby.setImageResource(R.drawable.niko_to_top_icon);
            } else {
                if (isShowNearByPageNow()) {
                    updateTabIcon(mIvTabs[0]);
                } else {
                    mBtnTabNearby.setImageResource(R.drawable.ic_home_tab_near_person);
                }
            }
        }
    }


    /**
     * 设置数据统计from值
     */
    private void setDataTrackFromApp() {
        if (Build.VERSION.SDK_INT < 22) {
            return;
        }
        Uri referrer = getReferrer();
        if (referrer != null) {
            String packageName = referrer.getHost();
            NikoTrackerManager.getInstance().setFromApp(packageName);
        }
    }

    /**
     * icon推送角标重置
     */
    private void pushIconBadgerDeal() {
        //有推送计数时，记录数值重置为0
        if (TopSubscriptionConfig.getAndroidIconPushNum() > 0) {
            // The stored push count is zeroed only when there is one, and the launcher badge is
            // cleared on every start.
            SharedPreferenceManager.WriteIntPreferences(
                    "icon_push_record",
                    "Icon_push_num",
                    0);
        }
        PushIconBadgerHelper.removeCount(NiMoApplication.getContext());
    }

    /**
     * 获取群推推送主题包版本名
     */
    private void getPushThemeVersion() {
        // Each start tracks the local version name. The push topic name is the fixed prefix joined
        // directly to the version name with no separator.
        Map<String, String> map = new HashMap<>();
        map.put("from", VersionUtil.getLocalName(NiMoApplication.getContext()));
        NikoTrackerManager.getInstance().onEvent(EventEnum.PUSH_THEME_VERSIONUSER, map);
        // With no stored version, the current version's topic is subscribed and the version name
        // is stored.
        if (CommonUtil.isEmpty(TopSubscriptionConfig.getPushThemeVersion())) {
            //订阅首个版本
            String app_version = "android_push_theme_version" + VersionUtil.getLocalName(NiMoApplication.getContext());
            FirebaseMessaging.getInstance().subscribeToTopic(app_version);
            SharedPreferenceManager.WriteStringPreferences(
                    "android_push_theme",
                    "android_push_theme_version",
                    VersionUtil.getLocalName(NiMoApplication.getContext()));
            LogManager.d(TAG, "getPushThemeVersion:if= " + app_version);
        } else if (!CommonUtil.isEmpty(TopSubscriptionConfig.getPushThemeVersion())
                && !VersionUtil.getLocalName(NiMoApplication.getContext()).equals(TopSubscriptionConfig.getPushThemeVersion())) {
            // 版本改变，取消旧版主题订阅，订阅新版主题
            String unApp_version = "android_push_theme_version" + TopSubscriptionConfig.getPushThemeVersion();
            String newApp_version = "android_push_theme_version" + VersionUtil.getLocalName(NiMoApplication.getContext());
            LogManager.d(TAG, "getPushThemeVersion:else if= " + unApp_version);
            LogManager.d(TAG, "getPushThemeVersion:else if= " + newApp_version);
            FirebaseMessaging.getInstance().unsubscribeFromTopic(unApp_version);
            FirebaseMessaging.getInstance().subscribeToTopic(newApp_version);
        }
    }
}
