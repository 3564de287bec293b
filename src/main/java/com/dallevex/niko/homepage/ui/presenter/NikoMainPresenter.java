/*
 * Keeps the main screen's follow badge count, nearby tab title and VIP check-in state in step with
 * the user's state. subscribe listens to login changes, the nearby title and VIP sign-in status,
 * each bound to the fragment view's lifetime, and registers this presenter on EventBus. The
 * EventBus handlers query the follow count or reset it on the server, then restart a five-minute
 * polling timer. Logging out cancels the timer, zeroes the count and hides VIP check-in.
 * unsubscribe unregisters from EventBus and cancels the timer.
 */
package com.dallevex.niko.homepage.ui.presenter;

import android.annotation.SuppressLint;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.homepage.data.NikoHomePageDataModel;
import com.dallevex.niko.homepage.data.api.RedPointApi;
import com.dallevex.niko.homepage.data.bean.RedPointBeanResponse;
import com.dallevex.niko.homepage.data.bean.RedPointResetResponse;
import com.dallevex.niko.homepage.ui.view.NikoMainView;
import com.dallevex.niko.libpayment.server.bean.BaseBean;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.event.NewPayChannelEvent;
import com.dallevex.niko.usersystem.event.RefreshFollowCountEvent;
import com.dallevex.niko.usersystem.event.RefreshFollowListEvent;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserHomepageApi;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoMainPresenter extends AbsBasePresenter<NikoMainView> {


    private boolean mIsDevelop = false;
    private final static String TAG = "com.dallevex.niko.homepage.ui.presenter.NikoMainPresenter";

    /**
     * Polling period, read in TimeUnit.MINUTES by the timer.
     */
    private final static int TIMER_INTERVAL = 5;// 5 mins

    /**
     * Periodic follow-count poll. It is kept out of addDisposable, so only
     * cancelTimerOfQueryFollowCount stops it.
     */
    private Disposable mDisposableTimer;
    /**
     * 是否第一次查询关注数量, 登录后，第一次查询需要，赋值为1，查询之后就为0.
     */
    private static boolean mIsFirstQueryFollowCount = true;
    /**
     * Last badge count from the server. The follow-list event only resets the server count when
     * this is above zero.
     */
    private int mFollowCount = 0;

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError", "CheckResult"})
    @Override
    public void subscribe() {
        //当切换用户，则移除之前的倒计时
        UserMgr.getInstance().getLoginStateSubject().observeOn(AndroidSchedulers.mainThread())
                .compose(getView().getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean logged) {
                        // Login triggers a single query; the polling timer is only started by the
                        // EventBus handlers.
                        if (logged) {
                            queryFollowCount();
                        } else {
                            // On logout the timer stops, the first-query flag resets, and the view
                            // gets a zero count with VIP check-in hidden.
                            cancelTimerOfQueryFollowCount();
                            mIsFirstQueryFollowCount = true;
                            mFollowCount = 0;
                            getView().onQueryFollowCount(mFollowCount);
                            getView().showVipCheckIn(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                        KLog.error(TAG, throwable);
                    }
                });

        //Set Nearby Tab Title
        getView().setupNearbyTab("NearBy");
        NikoHomePageDataModel.getInstance().getNearbySubject()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getView().getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(titleBean -> {
                            // The title is chosen by the app's current language id.
                            getView().setupNearbyTab(titleBean.getTitleValueByLcid(UserRegionLanguageMgr.getAppLanguageId()));
                        },
                        e -> {
                            KLog.error(e.getMessage());
                        });

        //vip签到
        UserMgr.getInstance().getVIPSignInStatusSubject().observeOn(AndroidSchedulers.mainThread())
                .compose(getView().getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(rsp -> {
                    // Status 0 is passed to the view as signed in; any other value as not signed
                    // in.
                    boolean isSignedIn = rsp.eSignInStatus == 0;
                    getView().showVipCheckIn(isSignedIn);
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                        KLog.error(TAG, throwable);
                    }
                });

        //注册事件
        EventBusManager.register(this);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        // The presenter stops receiving events before the timer is cancelled.
        EventBusManager.unregister(this);
        if (mIsDevelop) {
            return;
        }
        cancelTimerOfQueryFollowCount();
    }

    @SuppressLint("RxSubscribeOnError")
    public void startTimeOfQueryFollowCount() {
        if (mIsDevelop) {
            return;
        }
        if (!UserMgr.getInstance().isLogged()) {
            return;
        }
        // Any running timer is cancelled first, so repeated calls keep only one poll going.
        cancelTimerOfQueryFollowCount();
        // The first tick comes one full interval after the start, not immediately. For example, a
        // timer started at minute 0 queries at minutes 5, 10 and 15.
        mDisposableTimer = Observable.interval(TIMER_INTERVAL, TimeUnit.MINUTES, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        queryFollowCount();
                    }
                });
    }

    private void cancelTimerOfQueryFollowCount() {
        // Nulling the field after disposing lets later calls skip the dispose.
        if (mDisposableTimer != null && !mDisposableTimer.isDisposed()) {
            mDisposableTimer.dispose();
            mDisposableTimer = null;
        }
    }

    public void queryFollowCount() {
        if (mIsDevelop) {
            return;
        }
        if (!UserMgr.getInstance().isLogged()) {
            return;
        }

        // is_first is 1 only on the first query after startup or a logout, and 0 after that. The
        // flag flips before the request is sent, so a failed first query is not sent again with 1.
        int is_first = 0;
        if (mIsFirstQueryFollowCount) {
            is_first = 1;
            mIsFirstQueryFollowCount = false;
        }
        // The request is registered through the base presenter's addDisposable.
        addDisposable(RedPointApi.queryFollowCount(is_first, new DisposableObserver<BaseBean<RedPointBeanResponse>>() {
            @Override
            public void onNext(BaseBean<RedPointBeanResponse> followCountBeanResponse) {
                // Only code 200 with non-null data updates the count; other codes and errors leave
                // the badge as it was.
                if (followCountBeanResponse.getCode() == 200) {
                    if (followCountBeanResponse.getData() != null) {
                        mFollowCount = followCountBeanResponse.getData().getRedPointCount();
                        getView().onQueryFollowCount(mFollowCount);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                KLog.error(TAG, e);
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    public void clearFollowCount() {
        // The local count is zeroed before the guards, so it drops even when no reset request is
        // sent.
        mFollowCount = 0;
        
        if (mIsDevelop) {
            return;
        }
        if (!UserMgr.getInstance().isLogged()) {
            return;
        }
        // Polling stops during the server reset; onRefreshFollowListEvent restarts it right after
        // calling this method.
        cancelTimerOfQueryFollowCount();
        addDisposable(RedPointApi.redPointReset(new DisposableObserver<BaseBean<RedPointResetResponse>>() {
            @Override
            public void onNext(BaseBean<RedPointResetResponse> followCountBeanResponse) {
                if (followCountBeanResponse != null && followCountBeanResponse.getCode() == 200) {
                    // The view is set to 0 only after the server confirms with code 200.
                    getView().onQueryFollowCount(0);
                }
            }

            @Override
            public void onError(Throwable e) {
                KLog.error(TAG, e);
            }

            @Override
            public void onComplete() {

            }
        }));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFollowListEvent(RefreshFollowListEvent event) {
        // Opening the follow list resets the server badge only when a count above zero is held,
        // then restarts polling.
        if (mFollowCount > 0) {
            clearFollowCount();
        }
        startTimeOfQueryFollowCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFollowListEvent(RefreshFollowCountEvent event) {
        queryFollowCount();
        startTimeOfQueryFollowCount();
    }

    /**
     * check vip status
     */
    public void updateVIPStatus() {
        //如果是vip用户，则更新vip信息
        if (UserMgr.getInstance().isLogged() && UserMgr.getInstance().getIsMeVipSubject().getPropertiesValue()) {
            // The update is only requested for a logged-in user whose VIP property is true.
            NikoUserHomepageApi.getInstance().updateVIPStatus();
        }
    }

    /**
     * 支付渠道改变时触发的回调.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPayChannelEvent(NewPayChannelEvent event) {
    }
}
