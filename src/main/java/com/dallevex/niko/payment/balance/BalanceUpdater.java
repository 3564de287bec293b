/*
 * Keeps the logged-in user's wallet balance current by re-fetching it through BalanceHelper after
 * login and after events that may change it. One shared instance subscribes to the login-state
 * stream and registers on the event bus in its constructor, so nothing is tracked until
 * getInstance has been called once. Gift, lucky-award and message-session events may first adjust
 * the local diamond figure, then schedule a re-fetch five seconds later via updateBalanceDelay;
 * updateBalanceNow skips the wait. Pending timers and requests are kept as Disposable fields so a
 * newer call can cancel an older one, and each successful fetch posts the shared
 * GiftCostSuccessEvent.
 */
package com.dallevex.niko.payment.balance;

import android.annotation.SuppressLint;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Nimo.MsgCommType;
import com.duowan.Nimo.MsgItem;
import com.duowan.Nimo.MsgSession;
import com.duowan.Show.LuckGiftAwardNotice;
import com.duowan.ark.util.KLog;
import com.duowan.taf.jce.JceInputStream;
import com.dallevex.niko.comment.CommentMgr2;
import com.dallevex.niko.common.websocket.bean.NikoPublicGiftEffectEvent;
import com.dallevex.niko.libpayment.listener.ResponseListener;
import com.dallevex.niko.libpayment.purchase.PayManager;
import com.dallevex.niko.libpayment.server.bean.PayResult;
import com.dallevex.niko.livingroom.event.GiftCostSuccessEvent;
import com.dallevex.niko.payment.balance.data.BalanceHelper;
import com.dallevex.niko.payment.charge.data.bean.ChargeBalanceDataBean;
import com.dallevex.niko.usersystem.event.MsgSessionNewEvent;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.udb.UserMgr;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

public class BalanceUpdater {

    /**
     * Wait in milliseconds before a delayed re-fetch; the timer built from it in the constructor
     * is reused for every delayed check.
     */
    private static final long DELAY = 5000;
    private static BalanceUpdater mBalanceUpdater;

    /**
     * A single event object reused for every successful fetch, so subscribers receive the same
     * instance each time.
     */
    private final GiftCostSuccessEvent mGiftCostSuccessEvent;

    private final BalanceHelper mBalanceHelper;

    /**
     * Handle for the in-flight balance request; it is overwritten on each updateBalance call and
     * disposed when a caller cancels.
     */
    private Disposable mCheckBalanceDisposable;
    private Disposable mCheckCommissionDisposable;
    /**
     * Handle for the pending delayed check; every delayed or immediate update disposes it first,
     * so at most one timer is pending.
     */
    private Disposable mDelayCheckBalanceDisposable;
    /**
     * A cold timer: each subscribe starts a fresh 5 s countdown on the io scheduler, which is why
     * one Observable can serve every delayed check.
     */
    private Observable<Long> mDelayCheckBalanceObservable;
    private static String TAG = "BalanceUpdater";

    /**
     * Creates the shared instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each building an instance.
     */
    public static BalanceUpdater getInstance() {
        if (mBalanceUpdater == null) {
            synchronized (BalanceUpdater.class) {
                if (mBalanceUpdater == null) {
                    mBalanceUpdater = new BalanceUpdater();
                }
            }
        }
        return mBalanceUpdater;
    }

    @SuppressLint("CheckResult")
    private BalanceUpdater() {
        mGiftCostSuccessEvent = new GiftCostSuccessEvent();
        mBalanceHelper = new BalanceHelper();
        mDelayCheckBalanceObservable = Observable.timer(DELAY, TimeUnit.MILLISECONDS, Schedulers.io());


        // Login state drives the first fetch: true fetches at once, while false dispatches a pay
        // event with 5, 0 and an all-zero PayResult instead of fetching.
        UserMgr.getInstance().getLoginStateSubject().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isLogin) throws Exception {
                if (isLogin) {
                    updateBalance(false);
                } else {
                    PayManager.getInstance().disPatchPayEvent(5, 0, new PayResult(0, 0, 0, 0, 0));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                KLog.error(throwable.getMessage());
            }
        });
        // Registering inside the constructor means the @Subscribe handlers below start receiving
        // events only once the shared instance exists.
        EventBusManager.register(this);
    }

    /**
     * The body is empty; calling getInstance().init() is enough to run the constructor and start
     * listening.
     */
    public void init() {
    }

    /**
     * With cancelBalanceNow true, any request still running is disposed before the new one starts.
     * With false the older request keeps running, but its handle is overwritten, so only the
     * newest request can be cancelled later.
     */
    private void updateBalance(boolean cancelBalanceNow) {
        if (cancelBalanceNow) {
            if (mCheckBalanceDisposable != null && !mCheckBalanceDisposable.isDisposed()) {
                mCheckBalanceDisposable.dispose();
            }
            if (mCheckCommissionDisposable != null && !mCheckCommissionDisposable.isDisposed()) {
                mCheckCommissionDisposable.dispose();
            }
        }

        // Returns before making a request when nobody is logged in, so no fetch happens after
        // logout.
        if (!UserMgr.getInstance().isLogged()) {
            KLog.warn("Not logged, do not check balance now!");
            return;
        }

        mCheckBalanceDisposable = mBalanceHelper.getChargeBalance(UserMgr.getInstance().getUserInfo(), new ResponseListener<ChargeBalanceDataBean>() {
            @Override
            public void onResponse(int retCode, ChargeBalanceDataBean chargeBalanceDataBean) {
                // Only code 200 with a non-null body counts as success; any other response is
                // dropped with no retry and no event.
                if (retCode == 200 && chargeBalanceDataBean != null ) {
                    KLog.debug(TAG, "update balance success" );
                    if(chargeBalanceDataBean.getDiamondBalance() != null) {
                        KLog.debug(TAG,"your current diamond balance=" + chargeBalanceDataBean.getDiamondBalance().getUsableBalance());
                    }

                    if(chargeBalanceDataBean.getGemBalance() != null) {
                        KLog.debug(TAG, "your current gemStore balance=" + chargeBalanceDataBean.getGemBalance().getUsableBalance());
                    }

                    if(chargeBalanceDataBean.getCoinBalance() != null) {
                        KLog.debug(TAG,"your current coin balance=" + chargeBalanceDataBean.getCoinBalance().getUsableBalance());
                    }
                    // Posted on every successful response, even when all three balance parts are
                    // null.
                    EventBusManager.post(mGiftCostSuccessEvent);
                }
            }
        });
    }

    /**
     * Disposes the delayed timer, the balance request and the commission handle, leaving nothing
     * pending.
     */
    public void cancelCheckBalanceNow() {
        if (mDelayCheckBalanceDisposable != null && !mDelayCheckBalanceDisposable.isDisposed()) {
            mDelayCheckBalanceDisposable.dispose();
        }

        if (mCheckBalanceDisposable != null && !mCheckBalanceDisposable.isDisposed()) {
            mCheckBalanceDisposable.dispose();
        }

        if (mCheckCommissionDisposable != null && !mCheckCommissionDisposable.isDisposed()) {
            mCheckCommissionDisposable.dispose();
        }
    }


    /**
     * Drops any pending delayed check, then fetches at once, cancelling a request already in
     * flight.
     */
    public void updateBalanceNow() {
        if (mDelayCheckBalanceDisposable != null && !mDelayCheckBalanceDisposable.isDisposed()) {
            mDelayCheckBalanceDisposable.dispose();
        }
        updateBalance(true);
    }


    /**
     * Each call restarts the 5 s timer, so bursts collapse into one fetch: events at 0 s and 3 s
     * lead to a single fetch at 8 s.
     */
    public void updateBalanceDelay() {
        if (mDelayCheckBalanceDisposable != null && !mDelayCheckBalanceDisposable.isDisposed()) {
            mDelayCheckBalanceDisposable.dispose();
        }
        mDelayCheckBalanceDisposable = mDelayCheckBalanceObservable.subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                KLog.info(TAG,"delay check balance");
                updateBalance(false);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // If the timer errors, the fetch still runs, just without the delay.
                KLog.error(TAG, throwable);
                // it's error, execute it now
                updateBalance(false);
            }
        });

    }


    /**
     * Acts only on gift effects sent by the current user with a positive luckPayBack: the payback
     * is added to the local diamond balance at once and passed to CommentMgr2 with 6, then the
     * server balance is re-fetched after the delay.
     */
    @Subscribe
    public void onGiftReceive(NikoPublicGiftEffectEvent event) {
        //收到礼物延迟5s后检测余额 update balance
        if(event.luckPayBack > 0 && event.senderUid == UserMgr.getInstance().getUserUdbId() ){
            PayManager.getInstance().updateDiamondBalance(event.luckPayBack);
            CommentMgr2.getInstance().putUser(6, event.luckPayBack, true);
            updateBalanceDelay();
        }
    }

    @Subscribe
    public void onLuckGiftAwardEvent(LuckGiftAwardNotice notice) {
        // 主播或者观众，触发中奖则发送更新余额事件
        if (notice.lAwardAmount > 0) {
            // The award counts when the current user is either the winner or the anchor.
            long uid = UserMgr.getInstance().getUserUdbId();
            if (notice.lUserId == uid
                    || notice.lAnchorId == uid) {
                // Only half the award is added locally, and long division truncates, so an award
                // of 101 adds 50.
                long bean = notice.lAwardAmount / 2;
                PayManager.getInstance().updateDiamondBalance(bean);
                CommentMgr2.getInstance().putUser(6, bean, true);
                updateBalanceDelay();
            }
        }
    }
    /**
     * 根据接收消息 更新余额
     */
    @SuppressLint("CheckResult")
    @Subscribe
    public void onMsgSessionNewEvent(MsgSessionNewEvent event) {
        MsgSession msgSession = event.session;
        LogUtils.i(msgSession);
        if (msgSession != null && msgSession.vMsgItem != null && !msgSession.vMsgItem.isEmpty()) {
            // Decoding runs on the single scheduler instead of the posting thread. The map emits
            // true as soon as any item of data type 0 decodes to message type 10, 11 or 12, and
            // false otherwise, and only true schedules a re-fetch.
            Observable.just(msgSession).
                    map(new Function<MsgSession, Boolean>() {
                        @Override
                        public Boolean apply( MsgSession msgSession) throws Exception {
                            MsgCommType commType = new MsgCommType();
                            for (MsgItem item : msgSession.vMsgItem) {
                                if (item.iDataType==0) {
                                    try {
                                        commType.readFrom(new JceInputStream(item.vData));
                                        if (  commType.iMsgType == 10||commType.iMsgType == 11 || commType.iMsgType == 12) {
                                           return true;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            return false;
                        }
                    })
                    .subscribeOn(Schedulers.single())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean value) throws Exception {
                            if(value) {
                                KLog.info(TAG, "Have diamond change msg,update balance");
                                getInstance().updateBalanceDelay();
                            }
                        }

                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            KLog.error(TAG, throwable );
                        }

                    });
        }
    }

}
