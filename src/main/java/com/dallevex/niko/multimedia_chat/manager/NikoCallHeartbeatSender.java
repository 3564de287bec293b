/*
 * Sends a heartbeat request for the current call every 10 seconds and counts failures in a row, so
 * the shared NikoMediaCallMgr can move the call to TIME_OUT when the server stops answering.
 * startHeartbeatTimer always starts fresh: it stops any earlier timer, cancels pending requests
 * and resets the failure count. Each tick runs report(), whose success resets the count and whose
 * failure increments it. stopHeartbeatTimer ends the ticking and cancels every in-flight request.
 */
package com.dallevex.niko.multimedia_chat.manager;

import com.duowan.Show.PvpHeartRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.multimedia_chat.api.NikoCallApi;
import com.dallevex.niko.multimedia_chat.manager.bean.CallState;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 定时发送心跳
 */
public class NikoCallHeartbeatSender {

    /**
     * Holds the interval subscription while a timer runs; it is null after stopHeartbeatTimer.
     */
    private Disposable mTimerDisposable;
    /**
     * Holds one subscription per heartbeat request; clear() cancels them but leaves the composite
     * usable for the next start.
     */
    private final CompositeDisposable mReportDisposable = new CompositeDisposable();
    /**
     * Failures since the last start or the last successful heartbeat.
     */
    private int mSendFailedCount;

    public void startHeartbeatTimer(long roomId, long channelId) {
        KLog.info("Call--> startHeartbeatTimer");
        // Stopping first keeps repeated starts from leaving two timers firing at once.
        stopHeartbeatTimer();
        mSendFailedCount = 0;
        // interval waits one full period before its first tick, so the first heartbeat goes out 10
        // s after start and then every 10 s.
        mTimerDisposable = Observable.interval(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Each tick sends its own request without waiting for the previous one to
                        // finish.
                        report(roomId,channelId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    private void report(long roomId,long channelId) {
        mReportDisposable.add(NikoCallApi.PvpHeart(roomId, channelId)
                .subscribe(new Consumer<PvpHeartRsp>() {
                    @Override
                    public void accept(PvpHeartRsp pvpHeartRsp) throws Exception {
                        // A success breaks the streak, so fail, fail, success, fail leaves the
                        // count at 1, not 3.
                        mSendFailedCount = 0;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.info("Call--> 发送心跳失败:"+throwable.getMessage());
                        mSendFailedCount++;
                        // The call moves to TIME_OUT on the third failed heartbeat in a row and
                        // again on each later one, because the check is >= 3.
                        if (mSendFailedCount >= 3){
                            NikoMediaCallMgr.getInstance().changeState(CallState.TIME_OUT);
                        }
                    }
                }));
    }

    public void stopHeartbeatTimer() {
        if (mTimerDisposable != null) {
            KLog.info("Call--> stopHeartbeatTimer");
            stopDisposable(mTimerDisposable);
            mTimerDisposable = null;
        }

        // Runs even when no timer was active, so pending requests are dropped either way.
        mReportDisposable.clear();
    }

    private void stopDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}
