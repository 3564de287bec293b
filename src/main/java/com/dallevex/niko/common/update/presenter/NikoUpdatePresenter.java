/*
 * Drives the home screen's background duties: the follow-tips red dot, in-app notices from
 * EventBus, the app-upgrade check and the Google deferred deep link. subscribe() watches the login
 * state, starts or stops a five-minute poll of follow tips, and hands each result to a shared
 * BehaviorSubject and to the nearby red dot through handleDynamicRedDot(). mFollowTipsRsp is the
 * shared tips state: poll results replace it, while logout and clearFollowTips() change its flags
 * in place. A view must be attached before subscribe() and the poll start, since both bind to its
 * activity lifecycle, and unsubscribe() undoes the EventBus registration made in subscribe().
 */
package com.dallevex.niko.common.update.presenter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.CheckFollowTipsReq;
import com.duowan.Show.CheckFollowTipsRsp;
import com.duowan.Show.MsgToastNotice;
import com.duowan.Show.ReadFollowTipsReq;
import com.duowan.Show.ReadFollowTipsRsp;
import com.duowan.ark.util.KLog;
import com.duowan.ark.util.ThreadUtils;
import com.duowan.biz.wup.WupHelper;
import com.duowan.wup.AppLoginData;
import com.dallevex.mtp.hyns.NSCallback;
import com.dallevex.mtp.hyns.NSException;
import com.dallevex.mtp.hyns.NSResponse;
import com.dallevex.mtp.upgrade.HYDownLoader;
import com.dallevex.mtp.upgrade.HYUpgrade;
import com.dallevex.mtp.upgrade.config.UpgradeDialogStrategyAdapter;
import com.dallevex.mtp.upgrade.data.GetAppUpdateInfoReq;
import com.dallevex.mtp.upgrade.data.GetAppUpdateInfoRsp;
import com.dallevex.mtp.upgrade.data.ReportAppUpdateResultReq;
import com.dallevex.mtp.upgrade.dialog.UpgradeDialogConfig;
import com.dallevex.mtp.upgrade.factory.DefaultNotificationDloadViews;
import com.dallevex.mtp.upgrade.factory.DefaultRemoteViewFactory;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.comment.CommentMgr2;
import com.dallevex.niko.comment.NikoFiveStarDialogActivity;
import com.dallevex.niko.comment.event.FiveStarCommentEvent;
import com.dallevex.niko.common.config.presenter.ConfigUpdatePresenter;
import com.dallevex.niko.common.config.serviceapi.request.ConfigUpdateRequest;
import com.dallevex.niko.common.update.view.base.INikoUpdateView;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.common.utils.TimeUtils;
import com.dallevex.niko.common.utils.badger.DesktopBadgerHelper;
import com.dallevex.niko.dynamic.NikoNearbyMainFragment;
import com.dallevex.niko.homepage.DefferDeepLinkManager;
import com.dallevex.niko.homepage.data.api.RedPointApi;
import com.dallevex.niko.homepage.ui.activity.NikoCommonDialogActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoAppInstallRepoter;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.manager.ChannelManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoUpdatePresenter extends AbsBasePresenter<INikoUpdateView> {

    private static final String TAG = NikoUpdatePresenter.class.getCanonicalName();

    /**
     * Subscription of the running follow-tips poll; it is disposed and set to null on logout,
     * before a new poll starts, and when tips are cleared, so at most one poll runs per presenter.
     */
    private Disposable mDisposableTimer;

    /**
     * Static, so only the very first poll in the process, across all presenter instances, sends
     * iFirstQuery = 1.
     */
    private static boolean mIsFirstQueryFollowCount = true;

    /**
     * A BehaviorSubject replays the latest tips to each new subscriber, and being static it is
     * shared by every presenter instance and every listener.
     */
    private static final Subject<CheckFollowTipsRsp> sDynamicRedPointSubject = BehaviorSubject.create();

    private CheckFollowTipsRsp mFollowTipsRsp;

    /**
     * Returned as a plain Observable so that callers can subscribe but cannot push values into the
     * subject.
     */
    public static Observable<CheckFollowTipsRsp> getRedFollowCountSubject() {
        return sDynamicRedPointSubject;
    }

    @Override
    @SuppressLint({"CheckResult", "RxLeakedSubscription", "RxSubscribeOnError"})
    public void subscribe() {
        // Measures only the synchronous part of subscribe() for the launch monitor; the work sent
        // to the background below is not counted.
        long startTime = System.currentTimeMillis();
        // Needed for both onEvent handlers to receive events; unsubscribe() must unregister it or
        // the presenter stays registered.
        EventBusManager.register(this);

        // Bound to activity DESTROY, so the login listener ends with the activity rather than in
        // unsubscribe().
        UserMgr.getInstance().getLoginStateSubject()
                .compose(this.getView().getRxActivityLifeManager().<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if(aBoolean){
                            // startTimerToCheckFollowTips() checks isLogged() again, so a true
                            // emission does nothing if UserMgr does not yet report a login.
                            startTimerToCheckFollowTips();
                        }else{
                            // On logout the poll stops and both flags are set to zero, so the dot
                            // hides and subject listeners see no new tips.
                            cancelTimerToCheckFollowTips();
                            if (null == mFollowTipsRsp) {
                                mFollowTipsRsp = new CheckFollowTipsRsp();
                            }
                            mFollowTipsRsp.bMomentIsNew = 0;
                            mFollowTipsRsp.bFollowIsNew = 0;
                            handleDynamicRedDot();
                            sDynamicRedPointSubject.onNext(mFollowTipsRsp);
                            // The desktop badge is removed on a background thread rather than in
                            // this main-thread consumer.
                            ThreadUtils.runAsync(new Runnable() {
                                @Override
                                public void run() {
                                    DesktopBadgerHelper.removeAllBadger();
                                }
                            });
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                        KLog.error(TAG, throwable);
                    }
                });


        // The nearby page emits which tip was read; the value becomes iOperType in clearFollowTips
        // (1 follow, 2 moment).
        NikoNearbyMainFragment.getReddotReadSubject()
                .compose(this.getView().getRxActivityLifeManager().<Integer>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(integer -> clearFollowTips(integer));


        // The install-app report and the splash-ad config check both run on a background thread.
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                    installAppReport();
                    new ConfigUpdatePresenter().checkAdUpdate(new ConfigUpdateRequest(Constant.URL_SPLASH_AD_CONFIG));
            }
        });

        long endTime = System.currentTimeMillis();
        NikoMonitorManager.getInstance().getNikoAppLaunchCollector().
                setHomeActivityPresenterSubscribeTime(endTime - startTime);


    }

    /**
     * The dot shows when either flag is positive and the nearby page is not on screen; for example
     * bFollowIsNew=1 while the nearby page is showing hides it. With no tips yet received nothing
     * changes.
     */
    public void handleDynamicRedDot(){
        if (mFollowTipsRsp == null){
            return;
        }

        if ((mFollowTipsRsp.bFollowIsNew>0 || mFollowTipsRsp.bMomentIsNew>0) && (!getView().isShowNearByPageNow())){
            getView().setNearByNewMsgVisible(true);
        }else {
            getView().setNearByNewMsgVisible(false);
        }

    }

    /**
     * Reports installed apps at most once per calendar day: the stored yyyy-MM-dd string is
     * compared with today, and a missing or empty value always triggers a report.
     */
    private void installAppReport(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String lastReportDate = SharedPreferenceManager.ReadStringPreferences("home_preference","install_app_report",null);
        if (!TextUtils.isEmpty(lastReportDate) && TimeUtils.isToday(lastReportDate,sdf)){
            return;
        }
        NikoAppInstallRepoter.reportInstallApps(NiMoApplication.getContext());
        // The date is written only after the report call returns, so an exception thrown in
        // reporting leaves the date unset and the next launch tries again.
        SharedPreferenceManager.WriteStringPreferences("home_preference","install_app_report",sdf.format(new Date()));
    }


    @Override
    public void unsubscribe() {
        EventBusManager.unregister(this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // EventBus 事件
    ///////////////////////////////////////////////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FiveStarCommentEvent event) {

        // Events not from the JS bridge show the native praise dialog and skip both tracking and
        // the content-based dialog.
        if (!event.isFromJsBridge()) {
            CommentMgr2.showPraiseDialog(NiMoApplication.getContext(), false);
            return;
        }
        // The praise window is tracked only when the event names its source.
        if (!TextUtils.isEmpty(event.getFrom())) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.PRAISE_WINDOW_SHOW, "from", event.getFrom());
        }

        NikoFiveStarDialogActivity.launch(NiMoApplication.getContext(), event.getContent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgToastNotice event) {
        // Notices with client type 100 are ignored.
        if (event.iClientType == 100) {
            return;
        }
        // Type 1 becomes a toast, type 2 a dialog with two buttons and their links, and any other
        // type is dropped.
        if (event.iMsgType == 1) {


            // Passes 0 when iDuration is below 7 and 1 otherwise; for example 5 gives 0 and 7
            // gives 1.
            ToastUtil.show2(event.sContent, event.iDuration < 7 ? 0 : 1);
        } else if (event.iMsgType == 2) {
            NikoCommonDialogActivity.launch(NiMoApplication.getContext(), event.sTitle, event.sContent, event.sRBtnLabel, event.sLBtnLabel, event.sRBtnLink, event.sLBtnLink);

        }

    }

    public void getUpdateInfo() {

        // Fields are joined with '&': app id, version name, channel, version code.
        String userAgent = "adr_yome&" + CommonViewUtil.getScreenMasterVersionName() + "&" + ChannelManager.getAppChannel() + "&"
                + CommonViewUtil.getScreenMasterVersionCode();
        int languageId;
        try {
            String appSettingLanguageLCID = LanguageUtil.getAppSettingLanguageLCID();
            // The app-setting LCID is used only when it is non-empty and all digits, e.g. "2052";
            // an empty value or one like "en" falls back to getAppLanguageId(), and a parse
            // failure from either lands in the catch.
            if (TextUtils.isEmpty(appSettingLanguageLCID) || !TextUtils.isDigitsOnly(appSettingLanguageLCID)) {
                languageId = Integer.valueOf(LanguageUtil.getAppLanguageId());
            } else {
                languageId = Integer.valueOf(appSettingLanguageLCID);
            }

        } catch (NumberFormatException e) {
            KLog.info("getUpdateInfo", e);
            languageId = 1033;// 默认英文
        }
        // With no local login data the request is sent with uid 0.
        AppLoginData loginData = UserMgr.getInstance().getLocalLoginData();
        long udbId = loginData != null ? loginData.uid : 0L;
        GetAppUpdateInfoReq reqData = new GetAppUpdateInfoReq();
        reqData.setLUid(udbId);
        reqData.setSGuid(WupHelper.getGuid());
        reqData.setSUA(userAgent);
        reqData.setSSystemInfo(Build.MODEL + "&" + Build.VERSION.RELEASE + "&" + CommonViewUtil.getDeviceId(NiMoApplication.getContext()));
        reqData.setITokenType(0);
        reqData.setSAppId("adr_yome");
        reqData.setILanguageId(languageId);
        KLog.info("getUpdateInfo", reqData.toString());

        // The install-result report takes its uid from getUserUdbId() rather than from loginData,
        // but otherwise carries the same identity fields as the request.
        ReportAppUpdateResultReq reportData = new ReportAppUpdateResultReq();
        reportData.setLUid(UserMgr.getInstance().getUserUdbId());
        reportData.setSGuid(WupHelper.getGuid());
        reportData.setSUA(userAgent);
        reportData.setSSystemInfo(Build.MODEL + "&" + Build.VERSION.RELEASE + "&" + CommonViewUtil.getDeviceId(NiMoApplication.getContext()));
        reportData.setITokenType(0);
        reportData.setSAppId("adr_yome");
        HYUpgrade.getInstance().checkToReportInstall(reportData);

        // The dialog style and the download-notification icons are set on the shared HYUpgrade and
        // HYDownLoader instances on every call, before the request is sent.
        HYUpgrade.getInstance().setUpgradeDialogStrategy(new UpgradeDialogStrategyAdapter() {
            @Override
            public UpgradeDialogConfig getDialogConfig() {
                // Drawables are loaded each time the dialog config is asked for, not cached.
                Drawable upgradeBtnBg = CommonApplication.getContext().getResources().getDrawable(R.color.colorAccent);
                Drawable processDrawableBg = CommonApplication.getContext().getResources().getDrawable(R.drawable.yome_upgrade_progress);
                return new UpgradeDialogConfig()
                        .setBanner(R.drawable.niko_background_upgrade_header)
                        .setProcessDrawableBg(processDrawableBg)
                        .setContentBgColor(Color.WHITE)
                        .setUpgradeBtnBg(upgradeBtnBg);
            }
        });

        HYDownLoader.getInstance().setRemoteViewFactory(new DefaultRemoteViewFactory() {
            @Override
            public DefaultNotificationDloadViews getRemoteView() {
                // Starts from the default notification views and only swaps in the launcher icon.
                DefaultNotificationDloadViews remoteView = super.getRemoteView();
                remoteView.setSmallIconImageID(R.mipmap.niko_ic_launcher);
                remoteView.setNotificationIconResId(R.mipmap.niko_ic_launcher);
                return remoteView;
            }
        });


        // Only a response reaches the view, together with the request that produced it; errors and
        // cancellations are just logged, so the view hears nothing in those cases.
        HYUpgrade.getInstance().requestUpgradeInfo(reqData, new NSCallback<GetAppUpdateInfoRsp>() {
            @Override
            public void onResponse(NSResponse<GetAppUpdateInfoRsp> response) {
                KLog.info(TAG, "getUpdateInfo onResponse, url: " + response.getData().vDownloadUrl);
                getView().onGetUpdateInfoSuccess(response.getData(), reqData);
            }

            @Override
            public void onError(NSException e) {
                KLog.info(TAG, "getUpdateInfo onError: " + e.toString());
            }

            @Override
            public void onCancelled() {
                KLog.info(TAG, "getUpdateInfo onCancelled");
            }
        });
    }

    /**
     * 请求google当前应用深链接推广
     */
    public void requestGoogleDDL() {

        // The deep-link URI is passed on to the view, which decides where to navigate.
        DefferDeepLinkManager.getInstance().onDefferGoogle(new DefferDeepLinkManager.OnDeepLinkToDestPage() {
            @Override
            public void gotoDestPage(final Uri uri) {
                //google延时深链接回调
                getView().onDeepLinkToDestPage(uri);

            }
        });
    }

    /**
     * Returns without polling when not logged in; otherwise any earlier poll is disposed so that
     * two never run together.
     */
    public void startTimerToCheckFollowTips() {

        if (!UserMgr.getInstance().isLogged()) {
            return;
        }

        if (null != mDisposableTimer && !mDisposableTimer.isDisposed()) {
            mDisposableTimer.dispose();
            mDisposableTimer = null;
        }
        // The interval's first tick is immediate, then it fires every 5 minutes on the io
        // scheduler; the tick value itself is ignored.
        mDisposableTimer = Observable.interval(0, 5, TimeUnit.MINUTES, Schedulers.io())
                .flatMap(new Function<Long, ObservableSource<CheckFollowTipsRsp>>() {
                    @Override
                    public ObservableSource<CheckFollowTipsRsp> apply(Long aLong) throws Exception {
                        int iFirstQuery = 0;

                        // Reads and clears the static flag, so only the first request from this
                        // process is marked as a first query.
                        if (mIsFirstQueryFollowCount) {
                            mIsFirstQueryFollowCount = false;
                            iFirstQuery = 1;
                        }
                        CheckFollowTipsReq req = new CheckFollowTipsReq(UdbUtil.createRequestUserId(), iFirstQuery);
                        return RetrofitManager.getInstance().get(RedPointApi.RedPointsService.class)
                                .checkFollowTips(req)
                                .onErrorReturn(new Function<Throwable, CheckFollowTipsRsp>() {
                                    @Override
                                    public CheckFollowTipsRsp apply(Throwable throwable) throws Exception {
                                        KLog.error(TAG, throwable);
                                        return new CheckFollowTipsRsp(0, 0, 0);
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getView().getRxActivityLifeManager().<CheckFollowTipsRsp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CheckFollowTipsRsp>() {
                    @Override
                    public void accept(CheckFollowTipsRsp rsp) throws Exception {
                        LogUtils.i(rsp);
                        // The response replaces the shared state, and subject listeners are told
                        // before the local dot is refreshed.
                        mFollowTipsRsp = rsp;
                        sDynamicRedPointSubject.onNext(mFollowTipsRsp);
                        handleDynamicRedDot();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });

    }


    /**
     * Safe to call when no poll is active; later calls after disposal do nothing.
     */
    private void cancelTimerToCheckFollowTips() {
        if (null != mDisposableTimer && !mDisposableTimer.isDisposed()) {
            mDisposableTimer.dispose();
            mDisposableTimer = null;
        }
    }

    @SuppressLint({"RxLeakedSubscription", "CheckResult"})
    private void clearFollowTips(final int iOperType){
        // Does nothing when logged out, so no read report is sent for guests.
        if (!UserMgr.getInstance().isLogged()) {
            return;
        }

        // Polling is stopped here and stays stopped until startTimerToCheckFollowTips() is called
        // again, so a poll response cannot bring back a flag the user has just cleared.
        cancelTimerToCheckFollowTips();

        // With no earlier state every flag starts at zero; otherwise 1 clears the follow flag, 2
        // clears the moment flag, and other values leave the flags alone but still publish and
        // send the read report.
        if(mFollowTipsRsp == null){
            mFollowTipsRsp = new CheckFollowTipsRsp(0, 0, 0);
        }else{
            switch (iOperType){
                case 1:
                    mFollowTipsRsp.bFollowIsNew = 0;
                    break;
                case 2:
                    mFollowTipsRsp.bMomentIsNew = 0;
                    break;
                default:
                    break;
            }
        }
        sDynamicRedPointSubject.onNext(mFollowTipsRsp);
        handleDynamicRedDot();

        // The server is told which kind of tip was read; the result is only logged, and the local
        // flags stay cleared even if this call fails.
        ReadFollowTipsReq req = new ReadFollowTipsReq(UdbUtil.createRequestUserId(),  iOperType);
        // applySchedulers sets the threads, and the call is bound to the activity so it is dropped
        // when the activity is destroyed.
        RetrofitManager.getInstance().get(RedPointApi.RedPointsService.class)
                .readFollowTips(req)
                .compose(RxThreadComposeUtil.<ReadFollowTipsRsp>applySchedulers())
                .compose(this.getView().getRxActivityLifeManager().<ReadFollowTipsRsp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<ReadFollowTipsRsp>() {
                    @Override
                    public void accept(ReadFollowTipsRsp readFollowTipsRsp) throws Exception {
                        LogUtils.i(readFollowTipsRsp);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });


    }

}
