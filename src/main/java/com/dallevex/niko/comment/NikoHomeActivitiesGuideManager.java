/*
 * Fetches a home-page popup configuration from the server and uses it to show a full-screen image
 * dialog and a text bubble above the start-live button, each limited to a number of showings per
 * day. The single shared instance is attached to a fragment's lifecycle through observe().
 * ON_CREATE starts the request, ON_STOP hides the bubble and blocks further showings, and
 * ON_DESTROY disposes the request and drops the bubble views. While building the request it also
 * reports any AppsFlyer deep link; for a logged-out user the link is cached in shared preferences
 * and reported again when user info arrives. Daily limits are stored per popup id as one long that
 * packs a day value and a count.
 */
package com.dallevex.niko.comment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.AnchorReportDeepLinkReq;
import com.duowan.Show.MultiLang;
import com.duowan.Show.PopupReq;
import com.duowan.Show.PopupRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.comment.guide.HomeDialogFragment;
import com.dallevex.niko.common.utils.TimeUtils;
import com.dallevex.niko.homepage.data.server.NikoHomeDataService;
import com.dallevex.niko.homepage.util.StatisticFunctionGuideTipsHelper;
import com.dallevex.niko.livingroom.serviceapi.api.LivingRoomService;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.AppsFlyerSdk;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.Singleton;
import huya.com.libcommon.view.ui.RxBaseFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页活动弹窗和开播按钮气泡提示
 */
public class NikoHomeActivitiesGuideManager implements LifecycleObserver {
    private static String TAG = "NikoHomeActivitiesGuideManager";
    /**
     * Preference file that holds the per-day show counters and the cached deep link.
     */
    private static final String SP_GUIDE = "activity_guide_sp";
    /**
     * Prefix of the bubble counter key; isGuideShowAvailableToday appends the popup id, so each
     * popup is counted separately.
     */
    private static final String SP_KEY_TIP = "sp_key_tip";
    /**
     * Prefix of the image dialog counter key, suffixed with the popup id in the same way.
     */
    private static final String SP_KEY_POP = "sp_key_pop";
    /**
     * Holds a deep link seen while logged out, until observeUserEvent reports it and removes it.
     */
    private static final String SP_KEY_DEEPLINK = "sp_key_deeplink";

    // deep link query key
    private static final String DEEP_LINK_KEY = "refname";

    /**
     * Host activity of the observed fragment, set only when it implements IDialogObserver; the
     * bubble checks it so it does not appear over a showing guide.
     */
    private IDialogObserver mDialogObserver;
    /**
     * A live value makes requestPopOptions return early, so only one request runs at a time.
     */
    private Disposable mDisposable;//请求广告弹窗数据
    /**
     * Waits for user info after a logged-out launch; each observeUserEvent call replaces it, and
     * it is cleared after the first non-null user.
     */
    private Disposable mUserDisposable;
    /**
     * Last server response, null until the first one arrives; the show methods, the daily limit
     * check and getStartLiveTip all read it.
     */
    private PopupRsp mPopupOption;
    private StartLiveTipsViewHolder mTipsViewHolder;
    /**
     * Once true, no further dialog is shown for the life of the instance; set after a dialog is
     * shown or on ON_STOP.
     */
    private boolean isGuideDialogShowed;
    /**
     * Once true, no further bubble is shown; set when a bubble passes its checks or on ON_STOP.
     */
    private boolean isStartTipShowed;
    /**
     * While true, hidePopTip leaves both show flags untouched; it is reset to false when a
     * response arrives.
     */
    private boolean isFromDeepLink;//是否是从deeplink跳转过来

    /**
     * Returns the lazily created instance held by the Singleton field declared further down.
     */
    public static NikoHomeActivitiesGuideManager getInstance() {
        return sHomePageActivitiesGuide.getInstance();
    }

    /**
     * Registering makes the annotated methods run on this fragment's lifecycle events; when the
     * host activity does not implement IDialogObserver, any observer stored earlier is kept.
     */
    public void observe(Fragment fragment) {
        fragment.getLifecycle().addObserver(this);
        if (fragment.getActivity() instanceof IDialogObserver) {
            mDialogObserver = (IDialogObserver) fragment.getActivity();
        }
    }

    /**
     * 请求广告弹窗data
     *
     * @param owner
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void requestPopOptions(LifecycleOwner owner) {
        // Guards against a repeated ON_CREATE, for example from a second registered fragment,
        // starting a parallel request.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            //防止重复请求
            return;
        }

        // Zipping with the tips status subject holds the owner back until that subject emits
        // false; only the first false value pairs with the single owner.
        mDisposable = Observable.just(owner)
                .zipWith(StatisticFunctionGuideTipsHelper.getTipsStatusSubject().filter(s -> !s), (a, b) -> a)  //等待Tips状态可用
                .observeOn(Schedulers.io())
                .map(lifecycleOwner -> {
                    //第一步：请求参数封装
                    PopupReq req = new PopupReq();
                    // Any failure while reading the deep link or the region is only logged, and
                    // the partly filled request is still sent.
                    try {
                        req.setSDeviceId(CommonUtil.getAndroidId(CommonApplication.getContext()));
                        //deeplink
                        String deeplink = AppsFlyerSdk.getInstance().getDeeplink();
                        // Reporting happens here, on the io thread, each time a request is built,
                        // before the link is parsed.
                        checkAndReportDeepLink(deeplink);
                        Uri deeplinkUri = Uri.parse(deeplink);

                        // For a link whose query contains refname=abc, the request carries abc as
                        // its deep link; without that parameter the field is left unset.
                        String deeplinkUrl = deeplinkUri.getQueryParameter(DEEP_LINK_KEY);
                        if (!CommonUtil.isEmpty(deeplinkUrl)) {
                            KLog.info("req homepage with deeplink :" + deeplinkUrl);
                            req.setSDeeplink(deeplinkUrl);
                        }
                        //国家
                        req.setSCountryCode(UserRegionLanguageMgr.getRegionCode());
                    } catch (Exception exception) {
                        KLog.error(exception.getMessage());
                    }

                    return new Pair<>(lifecycleOwner, req);
                })
                .flatMap(new Function<Pair<LifecycleOwner, PopupReq>, ObservableSource<PopupRsp>>() {
                    // The owner is cast to RxBaseFragment, so observe must be given such a
                    // fragment. combineLatest emits only after the fragment has reached RESUME and
                    // the server has answered, in whichever order.
                    @Override
                    public ObservableSource<PopupRsp> apply(Pair<LifecycleOwner, PopupReq> pair) {
                        //第二步：Fragment已经启动,并且网络请求已经响应
                        return Observable.combineLatest(((RxBaseFragment) pair.first).getRxFragmentLifeManager().lifecycle()
                                        .filter(event -> event == FragmentEvent.RESUME),// Fragment已经可见
                                RetrofitManager.getInstance().get(NikoHomeDataService.class)
                                        .getPopOptions(pair.second), (event, rsp) -> rsp);
                    }
                })
                .firstElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(popupRsp -> {
                    //设置首页广告弹窗
                    isFromDeepLink = false;
                    // firstElement above keeps only the first response, so later RESUME events do
                    // not run the show logic again; the response is stored first because both show
                    // calls read it for their limits.
                    mPopupOption = popupRsp;
                    KLog.info(mPopupOption.toString());
                    // The bubble is tried before the dialog, and each takes its text or image from
                    // the response entry that matches the app language.
                    if (owner instanceof Fragment) {
                        Fragment fragment = (Fragment) owner;
                        showBroadCastTip(fragment.getActivity(), getText(mPopupOption.getVBubbleText()));
                        showGuideDialog(fragment, getText(mPopupOption.getVPictureUrl()));
                    }

                }, throwable -> {
                    // Errors are only logged; mDisposable is then disposed but not null, so a
                    // later ON_CREATE can retry.
                    KLog.error(throwable.getMessage());
                });
    }

    /**
     * Disposing stops a pending request, and removing the observer stops the singleton from
     * reacting to this owner. The bubble holder is dropped because its views belong to the
     * destroyed screen, while the show flags and mPopupOption are kept.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestory(LifecycleOwner owner) {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        owner.getLifecycle().removeObserver(this);
        if (mTipsViewHolder != null) {
            mTipsViewHolder.dismiss();
        }
        mTipsViewHolder = null;
    }

    /**
     * Marks a launch from a deep link, so the next ON_STOP does not block later showings; a new
     * response sets it back to false.
     */
    public void setFromDeepLink(boolean isFromDeepLink) {
        this.isFromDeepLink = isFromDeepLink;
    }

    public void checkAndReportDeepLink(String deeplink) {
        // A non-empty link is reported right away whether or not a user is logged in. For a logged-out
        // user it is also cached and reported again once user info arrives.
        if (!CommonUtil.isEmpty(deeplink)) {
            reportUserDeeplink(deeplink);
        }
        // observeUserEvent is subscribed on every logged-out call, even when the link is empty, so
        // a link cached on an earlier launch can still be reported at login.
        if (!UserMgr.getInstance().isLogged()) {
            //用户未登录则先缓存deeplink
            observeUserEvent();
            if (!CommonUtil.isEmpty(deeplink)) {
                SharedPreferenceManager.WriteStringPreferences(SP_GUIDE, SP_KEY_DEEPLINK, deeplink);
            }
        }
    }

    @SuppressLint("RxSubscribeOnError")
    private void observeUserEvent() {
        // The previous subscription is disposed so that only one listener waits for user info.
        if (mUserDisposable != null && !mUserDisposable.isDisposed()) {
            mUserDisposable.dispose();
        }
        // On the first non-null user it prefers the current AppsFlyer link and falls back to the
        // cached one, reports it, removes the cache and disposes itself; null emissions are
        // ignored and keep the subscription.
        mUserDisposable = UserMgr.getInstance().getUserInfoChangeSubject().subscribe(new Consumer<UserInfoBean>() {
            @Override
            public void accept(UserInfoBean userInfoBean) throws Exception {
                if (userInfoBean != null) {
                    //获取用户缓存数据，并清除缓存
                    String deeplink = AppsFlyerSdk.getInstance().getDeeplink();
                    if (CommonUtil.isEmpty(deeplink)) {
                        deeplink = SharedPreferenceManager.ReadStringPreferences(SP_GUIDE, SP_KEY_DEEPLINK, "");
                    }
                    if (!CommonUtil.isEmpty(deeplink)) {
                        reportUserDeeplink(deeplink);
                        SharedPreferenceManager.removePreferences(SP_GUIDE, SP_KEY_DEEPLINK);
                    }
                    if (mUserDisposable != null && !mUserDisposable.isDisposed()) {
                        mUserDisposable.dispose();
                    }
                    mUserDisposable = null;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.e(throwable);
                KLog.error(TAG, throwable);
            }
        });
    }

    /**
     * 上报deeplink
     *
     * @param deeplink
     */
    @SuppressLint({"RxLeakedSubscription", "CheckResult"})
    public void reportUserDeeplink(String deeplink) {
        // Sends the report and only logs the result, with no retry. The tracking event after the
        // request is recorded at once, whatever the server later answers.
        RetrofitManager.getInstance().get(LivingRoomService.class)
                .reportUserDeeplink(new AnchorReportDeepLinkReq(UdbUtil.createRequestUserId(), deeplink))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //上报deeplink成功
                        KLog.info(TAG, "report anchor deeplink sucess" + deeplink);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //上报deeplink服务器失败
                        LogUtils.e(throwable);
                        KLog.error(TAG, "report anchor deeplink failed:" + throwable.getMessage());

                    }
                });
        //埋点
        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_LAUNCH_FROM_DEEPLINK, "link", deeplink);
    }

    /**
     * Builds a fixed sample response and wraps it in a BehaviorSubject, so a subscriber receives
     * it immediately.
     */
    @Deprecated
    Observable<PopupRsp> mock() {
        PopupRsp rsp = new PopupRsp();
        rsp.setIId(0);
        ArrayList<MultiLang> url = buildLong("https://s2.ax1x.com/2019/04/12/AbmlCT.png", "http://www.blog.example/blogimg/asset/2017/bg2017121301.jpg");
        rsp.setVPictureUrl(url);
        rsp.setIPopupShowTime(13);
        rsp.setIBubbleShowTime(13);
        ArrayList<MultiLang> tips = buildLong("您还有50美金开播奖励未领取", "you are so smart");
        rsp.setVBubbleText(tips);
        ArrayList<MultiLang> button = buildLong("轻松开播，赚50美金", "start live now");
        rsp.setVButtonText(button);
        rsp.setSUrl("http://test-m.host.example/mkt/act/newAnchor_reward");
        return BehaviorSubject.createDefault(rsp);
    }

    /**
     * Puts the first text under lcid 1028 and an optional second under 1033; further arguments are
     * ignored, and a call with no arguments throws ArrayIndexOutOfBoundsException.
     */
    ArrayList<MultiLang> buildLong(String... texts) {
        ArrayList<MultiLang> multiLangs = new ArrayList<>();
        multiLangs.add(new MultiLang(1028, texts[0]));
        if (texts.length > 1) {
            multiLangs.add(new MultiLang(1033, texts[1]));
        }
        return multiLangs;
    }

    /**
     * 显示首页广告弹窗
     *
     * @param fragment
     * @param imageUrl
     */
    private void showGuideDialog(Fragment fragment, String imageUrl) {
        // An empty URL means no dialog is configured for the current language.
        if (CommonUtil.isEmpty(imageUrl)) {
            KLog.error("make sure you have correct image to show..");
            return;
        }

        if (isGuideDialogShowed) {
            return;
        }

        // The image is loaded before showing so the dialog only appears with its picture ready;
        // the flag is checked again in the callback because ON_STOP may set it during the load.
        ImageLoadManager.getInstance().with(fragment.getContext())
                .url(imageUrl)
                .asBitmap(new RequestConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Bitmap resource) {
                        if (isGuideDialogShowed) {
                            return;
                        }
                        // The daily dialog counter is used up only here, after the bitmap has
                        // loaded.
                        boolean canShow = isGuideShowAvailableToday(SP_KEY_POP, mPopupOption != null ? mPopupOption.getIPopupShowTime() : 0);
                        if (!canShow) {
                            return;
                        }
                        isGuideDialogShowed = true;

                        DialogFragment fragmentDialog = new HomeDialogFragment();
                        HomeDialogFragment dialog = (HomeDialogFragment) fragmentDialog;
                        // Passes the image and the response's target URL to the dialog.
                        dialog.setImageUrl(imageUrl, mPopupOption.getSUrl());
                        if (!fragmentDialog.isAdded() || !fragmentDialog.isVisible()) {
                            // Records in the launch monitor that the guide dialog was shown.
                            NikoMonitorManager.getInstance().getNikoAppLaunchCollector().setShowGuide(1);
                            // showAllowingStateLoss is used because the load callback can arrive
                            // after the activity has saved its state.
                            dialog.showAllowingStateLoss(fragment.getFragmentManager(), HomeDialogFragment.class.getName());
                        }
                        KLog.info("show homepage dialog, and img :" + imageUrl);
                    }

                    @Override
                    public void onFail(String errorMsg, Drawable errorDrawable) {
                        KLog.error("can't load bitmap and show dialog in Homepage..");
                    }
                });
    }


    /**
     * 显示开播按钮上方气泡提示
     *
     * @param activity
     * @param tips
     * @param retry
     */
    public void showBroadCastTip(FragmentActivity activity, String tips, int retry) {
        // Activity variant, reached from requestPopOptions; the retry argument is not used here.
        if (CommonUtil.isEmpty(tips)) {
            KLog.error("make sure you have correct bubble to show above start live button..");
            return;
        }

        // While the crash feedback dialog is showing, the bubble is skipped and isStartTipShowed
        // stays false, so a later call can still show it.
        if (CrashFeedbackManager.getInstance().isDialogShowing()) {
            return;
        }

        if (isStartTipShowed
                || CommonUtil.isEmpty(tips)
                || (mDialogObserver != null && mDialogObserver.isGuideShowing())) {
            return;
        }

        // Requires the bottom tab's start-live view in the activity layout; without it nothing is
        // counted or marked.
        if (activity.findViewById(R.id.v_bottom_tab_start_live) == null) {
            KLog.error("could not find broadcast button to attach tips ..");
            return;
        }

        // The bubble's daily counter is used up before the bubble is shown.
        boolean canShow = isGuideShowAvailableToday(SP_KEY_TIP, mPopupOption != null ? mPopupOption.getIBubbleShowTime() : 0);
        if (!canShow) {
            return;
        }
        isStartTipShowed = true;
        // The holder is created once because it inflates the ViewStub, and a stub can only be
        // inflated while it is still in the view hierarchy.
        if (mTipsViewHolder == null) {
            mTipsViewHolder = new StartLiveTipsViewHolder((ViewStub) activity.findViewById(R.id.vs_startlive_tips));
        }
        mTipsViewHolder.show(tips);
    }

    /**
     * Starts with three retries, which the overload below spaces 200 ms apart.
     */
    private void showBroadCastTip(Fragment fragment, String tips) {
        showBroadCastTip(fragment, tips, 3);
    }

    private void showBroadCastTip(FragmentActivity activity, String tips) {
        showBroadCastTip(activity, tips, 3);
    }

    /**
     * Fragment variant that waits for the start button to appear in the fragment's view.
     */
    private void showBroadCastTip(Fragment fragment, String tips, int retry) {
        if (CommonUtil.isEmpty(tips)) {
            KLog.error("make sure you have correct bubble to show above start live button..");
            return;
        }

        if (CrashFeedbackManager.getInstance().isDialogShowing()) {
            return;
        }

        if (isStartTipShowed
                || CommonUtil.isEmpty(tips)
                || (mDialogObserver != null && mDialogObserver.isGuideShowing())) {
            return;
        }

        // When the button is missing, the same call is posted again after 200 ms with one fewer
        // retry; starting from 3, it is tried at about 0, 200, 400 and 600 ms.
        if (fragment.getView().findViewById(R.id.iv_start_broadcast) == null) {
            KLog.error("could not find broadcast button to attach tips ..");
            if (retry > 0) {
                fragment.getView().postDelayed(() -> showBroadCastTip(fragment, tips, retry - 1), 200);
            }
            return;
        }

        // Uses up the daily bubble counter and marks the bubble as shown.
        boolean canShow = isGuideShowAvailableToday(SP_KEY_TIP, mPopupOption != null ? mPopupOption.getIBubbleShowTime() : 0);
        if (!canShow) {
            return;
        }
        isStartTipShowed = true;
    }

    /**
     * Unless the launch came from a deep link, both flags are set so that neither the bubble nor
     * the dialog reappears when the home screen returns.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void hidePopTip() {
        if (mTipsViewHolder != null) {
            mTipsViewHolder.dismiss();
        }
        if (!isFromDeepLink) {
            isStartTipShowed = true; //不仅仅本次启动不显示气泡，也不显示弹窗
            isGuideDialogShowed = true;
        }
    }

    /**
     * Button text in the app language, or an empty string before a response arrives.
     */
    public String getStartLiveTip() {
        return mPopupOption != null ? getText(mPopupOption.getVButtonText()) : "";
    }

    /**
     * Returns the entry whose lcid matches the app language id and keeps the last entry with lcid
     * 0 as a fallback. For example, with id "5" and entries (0,"a") and (5,"b") it returns "b";
     * with id "6" it returns "a"; with no match and no 0 entry it returns "".
     */
    private String getText(List<MultiLang> list) {
        if (list == null) {
            return "";
        }
        String extra = null;
        String current = UserRegionLanguageMgr.getAppLanguageId();
        for (MultiLang lang : list) {
            if (current.equals(String.valueOf(lang.lcid))) {
                return lang.value;
            }
            if (lang.lcid == 0) {
                extra = lang.value;
            }
        }
        return CommonUtil.isEmpty(extra) ? "" : extra;
    }

    /**
     * @param key
     * @param maxTime 最大显示次数
     * @return
     */
    private boolean isGuideShowAvailableToday(String key, int maxTime) {
        // A limit of zero or less means the popup is turned off; no counter is read or written.
        if (maxTime <= 0) {
            return false;
        }

        // A limit of 100 or more is only logged, and the check continues with that limit.
        if (maxTime >= 100) {
            KLog.error("homepage 单日最大次数展示值 invalid :" + maxTime);
        }

        // The stored value is day*100+count, and a missing key reads as 0, which counts as an
        // earlier day. With day D stored as D*100+2 and a limit of 3, it writes D*100+3 and
        // returns true; from D*100+3 it returns false. An earlier day is replaced by today*100+1.
        long value = SharedPreferenceManager.ReadLongPreferences(SP_GUIDE, key + mPopupOption.getIId(), 0);
        long date = value / 100;  // 前面是日期
        int count = (int) (value % 100); //后面是次数
        long dateInt = TimeUtils.getLocalTodayUtc();
        if (date < dateInt) {
            KLog.info("new day show pop option...");
            SharedPreferenceManager.WriteLongPreferences(SP_GUIDE, key + mPopupOption.getIId(), dateInt * 100 + 1);
        } else {
            if (count < maxTime) {
                count += 1;
                KLog.info("curr day show pop option time: " + count);
                SharedPreferenceManager.WriteLongPreferences(SP_GUIDE, key + mPopupOption.getIId(), dateInt * 100 + count);
            } else {
                //当天已满
                KLog.error("homepage showed full time, date: " + date + ", count:" + count);
                return false;
            }
        }
        return true;
    }

    /**
     * True once the dialog has been shown or blocked by ON_STOP.
     */
    public boolean isShowActiveDialog() {
        return isGuideDialogShowed;
    }

    /**
     * 首页是否有会盖在首页上的弹窗
     *
     * @return
     */
    private boolean isOtherDialogShowInHomePage() {
        // True when the crash feedback dialog is showing, or when the host activity reports a
        // dialog or a guide on screen.
        return CrashFeedbackManager.getInstance().isDialogShowing()
                || mDialogObserver != null && mDialogObserver.isDialogShowing()
                || mDialogObserver != null && mDialogObserver.isGuideShowing();
    }

    /**
     * Holder behind getInstance; newInstance ignores its argument.
     */
    private static final Singleton<NikoHomeActivitiesGuideManager, Void> sHomePageActivitiesGuide = new Singleton<NikoHomeActivitiesGuideManager, Void>() {
        @Override
        protected NikoHomeActivitiesGuideManager newInstance(Void o) {
            return new NikoHomeActivitiesGuideManager();
        }
    };


    /**
     * Private so that instances come only from getInstance.
     */
    private NikoHomeActivitiesGuideManager() {

    }

    /**
     * Implemented by the host activity to report its own dialogs and guides.
     */
    public interface IDialogObserver {
        boolean isDialogShowing();

        boolean isGuideShowing();
    }

    /**
     * Inflates the bubble from a ViewStub when constructed; tapping the bubble hides it, and the
     * views are kept so show can reuse them.
     */
    private static class StartLiveTipsViewHolder {
        ViewStub mViewStub;
        View mRootView;
        TextView mTvTips;

        public StartLiveTipsViewHolder(ViewStub viewStub) {
            mViewStub = viewStub;
            mRootView = mViewStub.inflate();
            mTvTips = (TextView) mRootView.findViewById(R.id.tv_tips);
            mRootView.setOnClickListener(v -> dismiss());
        }

        public void show(String tips) {
            mTvTips.setText(tips);
            mRootView.setVisibility(View.VISIBLE);
        }

        public void dismiss() {
            mRootView.setVisibility(View.GONE);
        }
    }
}
