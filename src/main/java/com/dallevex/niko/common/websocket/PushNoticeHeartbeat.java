/*
 * Runs one repeating timer on the io scheduler that calls heartbeat on the given sender. start and
 * stop are synchronized, and start stops any running timer first, so an instance never runs two
 * timers.
 */
package com.dallevex.niko.common.websocket;

import com.duowan.Nimo.TubeId;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** Keeps the logged-in push channel alive: a heartbeat every 30 seconds while started. */
public class PushNoticeHeartbeat {

    private static final long PERIOD_SECONDS = 30;

    private final TubeId mUserId;
    private final MessageSender mSender;
    private Disposable mTimer;

    public PushNoticeHeartbeat(TubeId userId, MessageSender sender) {
        mUserId = userId;
        mSender = sender;
    }

    public synchronized void start() {
        stop();
        // The first heartbeat goes out 30 seconds after start, not at once; send results are
        // ignored and stream errors are swallowed.
        mTimer = Observable.interval(PERIOD_SECONDS, PERIOD_SECONDS, TimeUnit.SECONDS, Schedulers.io())
                .subscribe(tick -> mSender.heartbeat(), throwable -> { });
    }

    public synchronized void stop() {
        if (mTimer != null && !mTimer.isDisposed()) {
            mTimer.dispose();
        }
        mTimer = null;
    }
}
