/*
 * Maps animation time to distance in three phases. An eased entry covers about 49% of the distance
 * in the first 17.6% of the time, a linear middle covers about 5% over 64.7%, and an eased exit
 * covers the remaining 46% in the last 17.6%. The time shares and the distance shares each sum to
 * 1, so the output runs from 0 to 1. The listener is told once each time the input enters the
 * middle phase.
 */
package com.dallevex.niko.livingroom.widget;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class TranslationInterpolator implements Interpolator {


    //进入出去的时间百分比
    private static final float ENTER_TIME_PERCENT = 0.17647f;
    private static final float EXIT_TIME_PERCENT = ENTER_TIME_PERCENT;

    //中间动画的时间百分比
    private static final float MID_TIME_PERCENT = 0.64706f;

    //进入的动画距离百分比
    private static final float ENTER_DISTANCE_PERCENT = 0.48717f;
    /**
     * 1 - 0.48717 - 0.05130 = 0.46153, the distance left for the exit after the entry and middle.
     */
    private static final float EXIT_DISTANCE_PERCENT =1f - ENTER_DISTANCE_PERCENT - 0.05130f;

    //中间的动画距离百分比
    private static final float MID_DISTANCE_PERCENT = 0.05130f;


    private AccelerateDecelerateInterpolator mADInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * True while inside the middle phase; the other phases clear it, so the listener fires again
     * on the next pass.
     */
    private boolean isStartMidAnim;
    private OnMidAnimStartListener mListener;

    public interface OnMidAnimStartListener{
        void OnMidAnimStart();
    }

    public void setMidAnimStartListener(OnMidAnimStartListener listener){
        this.mListener = listener;
    }



    @Override
    public float getInterpolation(float input) {
        float output;
        if (input < ENTER_TIME_PERCENT) {
            // Entry time is rescaled to 0..1, eased, then scaled to the entry distance; halfway
            // through the entry the eased value is 0.5, giving about 0.2436.
            output = ENTER_DISTANCE_PERCENT * mADInterpolator.getInterpolation(input / ENTER_TIME_PERCENT);
            isStartMidAnim = false;
        } else if (input < ENTER_TIME_PERCENT + MID_TIME_PERCENT) {
            if (!isStartMidAnim){
                isStartMidAnim = true;
                if (mListener != null){
                    mListener.OnMidAnimStart();
                }
            }
            // 中间段匀速移动，从进入动画结束处接续
            output = input * 0.07928f + 0.47318f;
        } else {
            // Exit time is rescaled to 0..1 and its eased result is offset by 0.53847, so an input
            // of 1 gives exactly 1.
            output = EXIT_DISTANCE_PERCENT * mADInterpolator.getInterpolation((input - ENTER_TIME_PERCENT - MID_TIME_PERCENT) / EXIT_TIME_PERCENT) + ENTER_DISTANCE_PERCENT + MID_DISTANCE_PERCENT;
            isStartMidAnim = false;
        }

        return output;
    }
}
