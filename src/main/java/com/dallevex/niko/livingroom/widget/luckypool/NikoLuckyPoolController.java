/*
 * Drives the lucky pool countdown widget from event-bus notices. init stores the room id and
 * registers on the bus, and destroy unregisters and stops any running countdown, so the two calls
 * must be paired. An open notice starts a 60-second countdown that pushes the pool size and each
 * remaining second into the view and raises the activity weight flag while it runs. An award
 * notice for this room shows the win animation and, when the winner is the current user, posts a
 * pay-back message event.
 */
package com.dallevex.niko.livingroom.widget.luckypool;

import com.duowan.Show.LuckGiftAwardNotice;
import com.duowan.Show.LuckGiftOpenNotice;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.activityentrace.NikoLivingRoomActivitiesModel;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.livingroom.event.NikoLuckGiftPoolOpenEvent;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.udb.UserMgr;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class NikoLuckyPoolController {

    private final String TAG = "NikoLuckyPoolController";

    private NikoLuckyPoolView mVLuckyPool;

    private long mRoomId;

    private Disposable mLuckPoolOpenCountdownDisposable;


    public NikoLuckyPoolController(NikoLuckyPoolView vLuckyPool) {
        mVLuckyPool = vLuckyPool;
    }

    /**
     * Award notices are compared against mRoomId, so this must run before any award notice is
     * expected.
     */
    void init(long roomId) {
        mRoomId = roomId;
        EventBusManager.register(this);
    }

    void destroy() {
        EventBusManager.unregister(this);

        if (mLuckPoolOpenCountdownDisposable != null && !mLuckPoolOpenCountdownDisposable.isDisposed()) {
            mLuckPoolOpenCountdownDisposable.dispose();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckPoolOpenEvent(LuckGiftOpenNotice luckPoolOpenEvent) {
        // A new open notice restarts the countdown. Disposing the old run fires its doOnDispose,
        // which clears the weight flag until the new run sets it again on its first tick.
        if (mLuckPoolOpenCountdownDisposable != null && !mLuckPoolOpenCountdownDisposable.isDisposed()) {
            mLuckPoolOpenCountdownDisposable.dispose();
        }

        // intervalRange emits 0 through 59, one per second, with the first emitted at once. The
        // map turns these into 59 down to 0, so the view shows 00:59 first and 00:00 last.
        mLuckPoolOpenCountdownDisposable = Observable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS, Schedulers.io())
                .map((Function<Long, Long>) aLong -> 59 - aLong)//reverse countdown
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    // Runs after the tick that shows 0; the flag is cleared and the bus is told
                    // the pool has opened.
                    NikoLivingRoomActivitiesModel.getInstance().updateExtraActivityWeight(1, false);
                    EventBusManager.post(new NikoLuckGiftPoolOpenEvent());
                }).doOnDispose(() -> NikoLivingRoomActivitiesModel.getInstance().updateExtraActivityWeight(1, false))
                .doOnSubscribe(disposable -> mVLuckyPool.setPoolDiamond(luckPoolOpenEvent.lTotalPoolSize))
                .subscribe((Consumer<Long>) countdown -> {
                    // The flag is set again on every tick, not just the first.
                    NikoLivingRoomActivitiesModel.getInstance().updateExtraActivityWeight(1, true);
                    mVLuckyPool.setCountdown(countdown.intValue());
                }, e -> e.printStackTrace());

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckGiftAwardEvent(LuckGiftAwardNotice luckAwardEvent) {
        if (luckAwardEvent.lRoomId != mRoomId) {
            return;
        }

        KLog.info(TAG, luckAwardEvent.toString());
        String userHeadIcon = luckAwardEvent.sUserHeadIcon;
        String anchorHeadIcon = luckAwardEvent.sAnchorHeadIcon;
        mVLuckyPool.showLuckyPoolWin(userHeadIcon, anchorHeadIcon, luckAwardEvent.lAwardAmount);

        if (luckAwardEvent.lUserId == UserMgr.getInstance().getUserUdbId()) {
            // Integer division halves the award, so an award of 7 gives a pay-back of 3.
            long payBack = luckAwardEvent.lAwardAmount / 2;
            LivingRoomMessageEvent messageEvent = new LivingRoomMessageEvent();
            messageEvent.messageType = 19;
            messageEvent.luckPayBack = payBack;
            EventBusManager.post(messageEvent);
        }
    }
}
