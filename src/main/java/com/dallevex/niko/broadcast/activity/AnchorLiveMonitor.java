/*
 * Watches a live broadcast for three failure conditions: a lost or interrupted media connection,
 * failed stream publishing, and failed room heartbeats. Media SDK callbacks and heartbeat results
 * feed one PublishSubject per condition. start() combines the subjects: any true value shows a
 * hint with a reason bitmask and starts a two-minute countdown, and all false hides the hint and
 * cancels the countdown. If the countdown finishes, or the server rejects a heartbeat, the
 * listener is told to end the live. A joined channel starts a 10-second heartbeat loop and, off
 * the hysdk path, a one-shot check that video is really being sent.
 */
package com.dallevex.niko.broadcast.activity;

import android.os.Build;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.RoomHeartBeatReq;
import com.duowan.Show.RoomHeartBeatRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.broadcast.activity.base.NikoAnchorLiveRoomFragmentBase;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.broadcast.api.LiveInterService;
import com.dallevex.sdk.proxy.HYInteractiveLiveProxy;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.log.LogManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public class AnchorLiveMonitor {

    private static final String TAG = "AnchorLiveMonitor";

    /**
     * Receives every outcome of the monitor; each call is made only when a listener has been set.
     */
    public interface Listener {

        void showExceptionHint(int iReason);

        void hideExceptionHint();

        void maybeVideoEncodingFailure();

        void endLiveAndShowException(int iReason);
    }

    /**
     * Optional; each notification checks it for null first.
     */
    private Listener mListener;

    /**
     * The room being watched. It is sent in every heartbeat request and, on the hysdk path,
     * compared with the joined channel name.
     */
    private long mRoomId;

    /**
     * Added to MediaSDKWrapper in start() and removed in stop(); each callback turns an SDK event
     * into a value on one of the subjects. The subjects are null before the first start() and
     * completed after stop(), which is why every push checks both.
     */
    private MediaSDKWrapper.SimpleEventHandler mHandler = new MediaSDKWrapper.SimpleEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, HYInteractiveLiveProxy.UserId nid) {
            // On the hysdk path, a join for another channel, such as channel "12" while mRoomId is
            // 34, is logged and ignored. It therefore cannot clear the interruption flag or
            // restart the heartbeat.
            if(MediaSDKWrapper.getInstance().isUseHysdk() && !channel.equals(String.valueOf(mRoomId))){
                LogManager.i(TAG, "onJoinChannelSuccess, ignore roomid="+mRoomId);
                return;
            }

            if (mConnectionInterruptSubject != null && !mConnectionInterruptSubject.hasComplete()) {
                mConnectionInterruptSubject.onNext(false);
            }

            // startHeartbeat stops any running loop first, so a repeated join restarts the
            // 10-second cycle instead of stacking a second one.
            startHeartbeat();

            // The bitrate check is armed only off the hysdk path; onLocalVideoStats below is what
            // disarms it.
            if(!MediaSDKWrapper.getInstance().isUseHysdk()){
                startLocalVideoStatsChecking();
            }
        }

        @Override
        public void onStreamPublished(String url, int error) {
            KLog.error(TAG, "onStreamPublished error:" + error);
            super.onStreamPublished(url, error);
            if (mPublishStreamFailureSubject != null && !mPublishStreamFailureSubject.hasComplete()) {
                // Error 0 and error 19 both count as a successful publish and clear the failure;
                // any other code marks publishing as failed.
                if (error == 0 || error == 19) {
                    mPublishStreamFailureSubject.onNext(false);
                } else {
                    mPublishStreamFailureSubject.onNext(true);
                }
            }
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            // Lost and interrupted connections set the same flag; only onJoinChannelSuccess or
            // onRejoinChannelSuccess clears it again.
            if (mConnectionInterruptSubject != null && !mConnectionInterruptSubject.hasComplete()) {
                mConnectionInterruptSubject.onNext(true);
            }
        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();
            if (mConnectionInterruptSubject != null && !mConnectionInterruptSubject.hasComplete()) {
                mConnectionInterruptSubject.onNext(true);
            }
        }

        @Override
        public void onRejoinChannelSuccess() {
            super.onRejoinChannelSuccess();
            if (mConnectionInterruptSubject != null && !mConnectionInterruptSubject.hasComplete()) {
                mConnectionInterruptSubject.onNext(false);
            }
        }

        @Override
        public void onLocalVideoStats(HYInteractiveLiveProxy.LocalVideoStats stats) {
            super.onLocalVideoStats(stats);
            // Any report with a nonzero sent bitrate cancels the pending 10-second check, while a
            // zero bitrate leaves it running. Only a stream that sends nothing for the whole
            // window is flagged. The field is nulled so that later reports do nothing.
            if (stats.sentBitrate != 0 && mVideoStatsCheckTimer != null) {
                mVideoStatsCheckTimer.dispose();
                mVideoStatsCheckTimer = null;
            }
        }

    };

    /**
     * Latest values of the three conditions, written by the doOnNext steps in start(). The
     * combined subscriber reads them to build the reason bits, and the countdown reads them to
     * choose which error ends the live.
     */
    private boolean mConnectionInterrupt;

    private boolean mHeartbeatFailed;

    private boolean mPublishStreamFailed;

    /**
     * One subject per condition, created fresh in each start() and completed in stop().
     */
    private PublishSubject<Boolean> mConnectionInterruptSubject;

    private PublishSubject<Boolean> mHeartbeatFailedSubject;

    private PublishSubject<Boolean> mPublishStreamFailureSubject;

    /**
     * Subscription to the combined failure stream; disposed in stop().
     */
    private Disposable mFailureDisposable;

    /**
     * The two-minute countdown that runs while any failure lasts; its completion ends the live.
     */
    private Disposable mDelayStopLivingTimer;

    /**
     * The heartbeat request now in flight, as opposed to mHeartbeatTimer, which schedules the
     * requests.
     */
    private Disposable mHeartbeat;

    private Disposable mHeartbeatTimer;

    /**
     * The one-shot 10-second check for a stream that sends no video bits.
     */
    private Disposable mVideoStatsCheckTimer;


    public AnchorLiveMonitor(long roomId) {
        mRoomId = roomId;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void start() {
        // The handler is added before the subjects exist, so callbacks that arrive in between find
        // null subjects and are dropped by the null checks.
        MediaSDKWrapper.getInstance().addHandler(mHandler);

        mConnectionInterruptSubject = PublishSubject.create();
        mHeartbeatFailedSubject = PublishSubject.create();
        mPublishStreamFailureSubject = PublishSubject.create();

        mConnectionInterrupt = false;
        mHeartbeatFailed = false;
        mPublishStreamFailed = false;
        // combineLatest emits only once every source has emitted. startWith(false) gives each
        // source an initial value, so the stream emits false at once and any single later true
        // makes the combined value true. That first false reaches hideException while no countdown
        // exists, so no hide hint is sent.
        mFailureDisposable =
                Observable.combineLatest(
                        mConnectionInterruptSubject
                                .startWith(false)
                                .doOnNext(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean connectionInterrupt) throws Exception {
                                        mConnectionInterrupt = connectionInterrupt;
                                    }
                                }),
                        mHeartbeatFailedSubject
                                .startWith(false)
                                .doOnNext(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean heartbeatFailed) throws Exception {
                                        mHeartbeatFailed = heartbeatFailed;
                                    }
                                }),
                        mPublishStreamFailureSubject
                                .startWith(false)
                                .doOnNext(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean publishStreamFailed) throws Exception {
                                        mPublishStreamFailed = publishStreamFailed;
                                    }
                                }),
                        new Function3<Boolean, Boolean, Boolean, Boolean>() {
                            @Override
                            public Boolean apply(Boolean connectionInterrupt, Boolean heartbeatFailed, Boolean publishStreamFailed) throws Exception {
                                // Any one condition is enough for the broadcast to count as
                                // failing.
                                return connectionInterrupt || heartbeatFailed || publishStreamFailed;
                            }
                        })
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean failing) throws Exception {
                                if (failing) {
                                    // reason bits: 1 publish failure, 2 connection interrupt, 4 heartbeat failure
                                    int iReason = 0;

                                    // Example: publishing failed and heartbeats failed while the
                                    // connection is fine gives 1 | 4 = 5.
                                    if (mPublishStreamFailed) {
                                        iReason = iReason | 1;
                                    }

                                    if (mConnectionInterrupt) {
                                        iReason = iReason | 2;
                                    }

                                    if (mHeartbeatFailed) {
                                        iReason = iReason | 4;
                                    }

                                    // Called on every true emission, such as each repeated
                                    // heartbeat failure. The hint is sent again with the current
                                    // bits, but the countdown is started only once.
                                    showException(iReason);
                                } else {
                                    hideException();
                                }
                            }
                        },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable e) throws Exception {
                                        // An error ends the combined stream: the hint is hidden,
                                        // the countdown is cancelled, and no further failures are
                                        // reported until the next start().
                                        KLog.error(TAG, e);
                                        hideException();
                                    }
                                });
    }

    public void stop() {
        MediaSDKWrapper.getInstance().removeHandler(mHandler);

        // The subscription is disposed before the subjects complete; once completed, the subjects
        // make the handler's hasComplete checks drop late SDK events.
        if (mFailureDisposable != null) {
            mFailureDisposable.dispose();
        }

        if (mConnectionInterruptSubject != null) {
            mConnectionInterruptSubject.onComplete();
        }

        if (mHeartbeatFailedSubject != null) {
            mHeartbeatFailedSubject.onComplete();
        }

        if (mPublishStreamFailureSubject != null) {
            mPublishStreamFailureSubject.onComplete();
        }

        // Cancelling the countdown here keeps a stopped monitor from ending the live later; stop()
        // does not send a hide hint.
        if (mDelayStopLivingTimer != null) {
            mDelayStopLivingTimer.dispose();
        }

        stopHeartbeat();

        stopLocalVideoStatsChecking();
    }

    private void startHeartbeat() {
        KLog.info(TAG, "startHeartbeat, roomid=" + mRoomId);
        stopHeartbeat();
        // Observable.interval waits one full period before its first tick, so the first heartbeat
        // goes out 10 seconds after the join and then one every 10 seconds.
        mHeartbeatTimer = Observable.interval(10, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                               @Override
                               public void accept(Long aLong) throws Exception {
                                   // One heartbeat at a time, so stop() disposes the one in
                                   // flight; a slow one still reports its result.
                                   if (mHeartbeat != null && !mHeartbeat.isDisposed()) {
                                       return;
                                   }
                                   // The request runs on io, but its result is observed on main,
                                   // where the ticks also arrive, so the guard above and these
                                   // callbacks all run on the main thread.
                                   mHeartbeat = RetrofitManager.getInstance().get(LiveInterService.class).RoomHeartBeat(
                                           new RoomHeartBeatReq(UdbUtil.createRequestUserId(), mRoomId)
                                   ).observeOn(AndroidSchedulers.mainThread())
                                           .subscribeOn(Schedulers.io())
                                           .subscribe(new Consumer<RoomHeartBeatRsp>() {
                                               @Override
                                               public void accept(RoomHeartBeatRsp response) throws Exception {
                                                   // A reply other than 1 ends the live at once with
                                                   // ERROR_HEART_BEAT_FAILED, skipping the countdown. A
                                                   // network error only marks the heartbeat as failed,
                                                   // which starts the countdown.
                                                   if (response.iRet != 1) {
                                                       KLog.error(TAG, "Broadcast heartbeat send error ,ret=%d", response.iRet);
                                                       endLiveAndShowException(NikoAnchorLiveRoomFragmentBase.ERROR_HEART_BEAT_FAILED);
                                                   } else {
                                                       KLog.info(TAG, "Broadcast heartbeat accept");
                                                       // An accepted heartbeat clears an earlier failure;
                                                       // if that was the only condition, the combined
                                                       // stream turns false and the countdown is cancelled.
                                                       mHeartbeatFailedSubject.onNext(false);
                                                   }
                                               }
                                           }, new Consumer<Throwable>() {
                                               @Override
                                               public void accept(Throwable e) throws Exception {
                                                   KLog.error(TAG, "Broadcast heartbeat send error ,msg :" + e.getMessage());
                                                   e.printStackTrace();
                                                   mHeartbeatFailedSubject.onNext(true);
                                               }
                                           });
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // Errors from the tick stream are only logged; the loop then stays
                                // stopped until the next join restarts it.
                                KLog.error(TAG, e);
                            }
                        });
    }

    private void stopHeartbeat() {
        KLog.info(TAG, "stopHeartbeat, roomid=" + mRoomId);
        // Disposed references are kept rather than nulled; the tick guard checks isDisposed, so a
        // disposed heartbeat does not block the next one.
        if (mHeartbeatTimer != null) {
            mHeartbeatTimer.dispose();
        }

        if (mHeartbeat != null) {
            mHeartbeat.dispose();
        }
    }

    private void startLocalVideoStatsChecking() {
        LogManager.w(TAG, "startLocalVideoStatsChecking");
        // Re-arming replaces any pending check, so each join gives a fresh 10-second window.
        if (mVideoStatsCheckTimer != null) {
            mVideoStatsCheckTimer.dispose();
        }

        mVideoStatsCheckTimer = Observable.timer(10, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                               @Override
                               public void accept(Long aLong) throws Exception {
                                   // If the connection is interrupted when the window ends,
                                   // nothing is reported and the check is not armed again.
                                   if (!mConnectionInterrupt) {
                                       LogManager.w(TAG, "startLocalVideoStatsChecking, stop");
                                       // Records the event with the device model and Android SDK
                                       // level before the listener is notified.
                                       NikoTrackerManager.getInstance().onEvent(
                                               EventEnum.ANCHOR_LIVING_ENDLIVE_REASON,
                                               "reason",
                                               "encode_video_failed",
                                               "model", Build.MODEL,
                                               "sdk", String.valueOf(Build.VERSION.SDK_INT)
                                       );

                                       maybeVideoEncodingFailure();
                                       KLog.info(TAG, "Broadcast bitrate is 0");
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                LogUtils.e(e);
                                KLog.error(TAG, e);
                            }
                        });
    }

    private void stopLocalVideoStatsChecking() {
        LogManager.w(TAG, "stopLocalVideoStatsChecking");
        if (mVideoStatsCheckTimer != null) {
            mVideoStatsCheckTimer.dispose();
        }
    }

    private void showException(int iReason) {
        // The countdown starts only when none is active, so repeated failures do not push the
        // two-minute deadline back.
        startDelayStopLivingTimerIfNeeded();

        if (mListener != null) {
            mListener.showExceptionHint(iReason);
        }
    }

    private void hideException() {
        // A hide hint is sent only while a countdown is running, that is, after a show hint whose
        // countdown has not yet ended. The startup false and any repeated false send nothing.
        if (mDelayStopLivingTimer != null && !mDelayStopLivingTimer.isDisposed()) {
            if (mListener != null) {
                mListener.hideExceptionHint();
            }
        }
        stopDelayStopLivingTimer();
    }

    private void startDelayStopLivingTimerIfNeeded() {
        if (mDelayStopLivingTimer == null || mDelayStopLivingTimer.isDisposed()) {
            // intervalRange(0, 120, 0, 1, SECONDS) emits 0 at once and then one value per second
            // up to 119, so it completes about 119 seconds after the first failure. The ticks do
            // nothing; only completion matters. It ticks on RxJava's default computation scheduler
            // and is moved to main.
            mDelayStopLivingTimer = Observable.intervalRange(0, 120, 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                                   @Override
                                   public void accept(Long aLong) throws Exception {
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable e) throws Exception {

                                }
                            }, new Action() {
                                @Override
                                public void run() throws Exception {
                                    // When several conditions still hold, publish failure wins
                                    // over connection loss, which wins over heartbeat failure. For
                                    // example, reason bits 6 end the live with
                                    // ERROR_CHANNEL_CONNECTION_LOST.
                                    if (mPublishStreamFailed) {
                                        endLiveAndShowException(NikoAnchorLiveRoomFragmentBase.ERROR_FORWARD_FAILED);
                                    } else if (mConnectionInterrupt) {
                                        endLiveAndShowException(NikoAnchorLiveRoomFragmentBase.ERROR_CHANNEL_CONNECTION_LOST);
                                    } else if (mHeartbeatFailed) {
                                        endLiveAndShowException(NikoAnchorLiveRoomFragmentBase.ERROR_HEART_BEAT_FAILED);
                                    }
                                }
                            });
        }
    }

    private void stopDelayStopLivingTimer() {
        // Does nothing when no countdown is active, and logs only when one is actually cancelled.
        if (mDelayStopLivingTimer != null && !mDelayStopLivingTimer.isDisposed()) {
            LogManager.i(TAG, "stopDelayStopLivingTimer");
            mDelayStopLivingTimer.dispose();
        }
    }

    private void maybeVideoEncodingFailure() {
        if (mListener != null) {
            mListener.maybeVideoEncodingFailure();
        }
    }

    private void endLiveAndShowException(int iReason) {
        KLog.error(TAG, "Broadcast endLiveAndShowException ,error=%d", iReason);
        // Only the heartbeat is stopped here; the handler, subjects and other timers stay active
        // until stop() is called.
        stopHeartbeat();

        if (mListener != null) {
            mListener.endLiveAndShowException(iReason);
        }
    }
}
