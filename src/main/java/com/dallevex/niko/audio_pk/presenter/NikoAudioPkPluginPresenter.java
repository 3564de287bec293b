/*
 * Drives the score bar view from AudioPkMgr events and from a local countdown. subscribe registers
 * the anonymous listener with the manager, and unsubscribe removes it and stops the timer, so a
 * detached presenter neither gets events nor ticks. Room info pushes the red and blue scores to
 * the view. A result notice switches the view to punishment and, for an escape reason, marks which
 * side fled. startTimer replaces any running countdown with a new one for the given seconds.
 */
package com.dallevex.niko.audio_pk.presenter;

import android.os.CountDownTimer;

import com.duowan.Show.GetAudioPkRoomInfoRsp;
import com.duowan.Show.NoticeAudioPkResult;
import com.dallevex.niko.audio_pk.PkReason;
import com.dallevex.niko.audio_pk.manager.AudioPkMgr;
import com.dallevex.niko.audio_pk.manager.listener.BaseAudioPkEventImpl;
import com.dallevex.niko.audio_pk.view.INikoAudioPkPluginView;

import huya.com.libcommon.presenter.AbsBasePresenter;

import java.util.Locale;

/**
 * The audio PK score bar's logic: counts the fight or the punishment down (mm:ss), passes on the
 * scores from the room's PK info, and marks the punishment stage and a side that ran away.
 */
public class NikoAudioPkPluginPresenter extends AbsBasePresenter<INikoAudioPkPluginView> {
    private CountDownTimer mCountDownTimer;

    private final BaseAudioPkEventImpl mListener = new BaseAudioPkEventImpl() {
        @Override
        public void onAudioPkRoomInfo(GetAudioPkRoomInfoRsp rsp) {
            // Reads the scores from the manager's room info rather than from rsp; the null check
            // covers the manager having none yet.
            if (isViewAttached() && AudioPkMgr.getInstance().getPkRoomInfo() != null) {
                getView().onPkScoreChange(AudioPkMgr.getInstance().getPkRoomInfo().mRedScore,
                        AudioPkMgr.getInstance().getPkRoomInfo().mBlueScore);
            }
        }

        @Override
        public void onAudioPkResultEvent(NoticeAudioPkResult rsp) {
            if (!isViewAttached()) {
                return;
            }
            getView().onStartPunishment();
            // Reasons other than the two escape ones leave the punishment side unmarked.
            if (rsp.iReason == PkReason.ESCAPE_RED.getValue()) {
                getView().updatePunishment(1);
            } else if (rsp.iReason == PkReason.ESCAPE_BLUE.getValue()) {
                getView().updatePunishment(2);
            }
        }
    };

    @Override
    public void subscribe() {
        super.subscribe();
        AudioPkMgr.getInstance().addAudioPkEventListener(mListener);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        AudioPkMgr.getInstance().removeAudioPkEventListener(mListener);
        cancelTimer();
    }

    /** Counts seconds down to 00:00; the end of a fight starts the punishment stage. */
    public void startTimer(final long seconds, final boolean isPking) {
        cancelTimer();
        // Zero or negative seconds leave no timer at all, since the old one was cancelled just
        // above.
        if (seconds <= 0) {
            return;
        }
        // With one extra second and integer division of the remaining ms, the display starts at
        // the given count and reaches 00:00 before onFinish: 90 s runs 91000 ms, and the first
        // tick at about 90999 ms shows 01:30.
        mCountDownTimer = new CountDownTimer((seconds + 1) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long left = millisUntilFinished / 1000;
                if (isViewAttached()) {
                    getView().onCountDownChange(String.format(Locale.ENGLISH, "%02d:%02d", left / 60, left % 60));
                }
            }

            @Override
            public void onFinish() {
                // A punishment countdown (isPking false) ends without telling the view anything.
                if (isViewAttached() && isPking) {
                    getView().onStartPunishment();
                }
            }
        };
        mCountDownTimer.start();
    }

    private void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
