package com.dallevex.niko.livingroom.game.zilch;

import android.content.Context;
import android.widget.TextView;

import com.dallevex.niko.livingroom.manager.LivingRoomBottomPanelMgr;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Shared helpers of the zilch game: its rules page, the roll button's text and a seconds
 * countdown.
 */
public class Zilch {
    public static final String RULE_TAG = "zilch_rule";
    public static final String RULE_URL = "https://m.service.example/act/zilch/rule.html";

    /**
     * Ticks of a countdown; override the forms needed. Each second gets the remaining seconds,
     * then the end is told once.
     */
    public interface CountDownListener {
        default void onCountDown(int countTime) {
        }

        default void onCountDown(long remains) {
        }

        default void onFinish() {
        }

        default void onCountDownOver() {
        }
    }

    public static void showRule(LivingRoomBottomPanelMgr panelMgr) {
        if (panelMgr != null) {
            panelMgr.showBottomWebPanel(RULE_TAG, RULE_URL);
        }
    }

    /**
     * Shows the action and the diamonds a roll costs, e.g. "Roll Again (10)".
     */
    public static void setRollText(Context context, TextView view, String text, int amount) {
        if (view != null) {
            view.setText(text + " (" + amount + ")");
        }
    }

    /**
     * Counts `seconds` down on the main thread: seconds, seconds-1 ... 1, then the end.
     */
    public static Disposable countDown(int seconds, CountDownListener listener) {
        return Observable.intervalRange(0, seconds, 0, 1, TimeUnit.SECONDS)
                .map(tick -> seconds - tick)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(remains -> {
                    listener.onCountDown(remains.intValue());
                    listener.onCountDown((long) remains);
                }, throwable -> {
                }, () -> {
                    listener.onFinish();
                    listener.onCountDownOver();
                });
    }
}
