/*
 * Text button that, once its listener approves a click, counts down once per second and then
 * restores its default text. The click handler asks OnButtonClickListener, shows the starting
 * number and subscribes to an RxJava interval. The subscription in mTimer doubles as the running
 * flag, so clicks are ignored while it is non-null. Both the final tick and onDetachedFromWindow
 * dispose it and clear the field, which lets a later click start again.
 */
package com.dallevex.niko.usersystem.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dallevex.niko.R;

import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class TimerButton extends AppCompatTextView {

    private OnButtonClickListener mOnButtonClickListener;

    private int mCountDown = 60;
    private String mDefaultText = "";
    private String mSuffix;

    private Disposable mTimer;

    public TimerButton(Context context) {
        this(context, null);
    }

    public TimerButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attribute index 1 gives the idle text, index 2 the suffix after the number, and index 0
        // the count, which is 60 when absent. A missing string becomes empty, so concatenation
        // never shows null.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TimerButton);
        mDefaultText = ta.getString(1);
        mDefaultText = mDefaultText == null ? "" : mDefaultText;
        setText(mDefaultText);
        mSuffix = ta.getString(2);
        mSuffix = mSuffix == null ? "" : mSuffix;
        mCountDown = ta.getInt(0, 60);
        ta.recycle();

        setOnClickListener(onClickListener);
        setGravity(Gravity.CENTER);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    public void setDefaultText(String defaultText) {
        mDefaultText = defaultText;
        setText(mDefaultText);
    }

    public void setCountDown(int countDown) {
        mCountDown = countDown;
    }

    public void setSuffix(String suffix) {
        mSuffix = suffix;
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mTimer != null) return;

            // The listener must be set before the first click. Returning false leaves the text and
            // the timer untouched.
            if (!mOnButtonClickListener.onClick()) return;

            // The starting value is shown at once because the first interval tick only arrives
            // after one second.
            setText(mCountDown + mSuffix);
            mTimer = Observable.interval(1, TimeUnit.SECONDS)
                    .compose(RxThreadComposeUtil.applySchedulers())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Ticks start at 0, so with 60 the tick with value 59 is the one that
                            // reaches zero.
                            long countDown = mCountDown - aLong - 1;
                            // With a count of 3, ticks 0, 1 and 2 show 2, 1 and then 0, and the 0
                            // is replaced at once by the default text. A count of 1 or less ends
                            // on the first tick.
                            setText(countDown + mSuffix);
                            if(countDown <= 0){
                                setText(mDefaultText);
                                mTimer.dispose();
                                mTimer = null;
                            }
                        }
                    });
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from updating a detached view. The text stays at its last countdown value,
        // and the null field lets a later click restart the countdown.
        if (mTimer != null && !mTimer.isDisposed()) {
            mTimer.dispose();
            mTimer = null;
        }
    }

    public interface OnButtonClickListener {
        /**
         * Intercepts the click event, because some input may not be validated yet.
         *
         * @return true to start the countdown, false to leave the button unchanged
         */
        boolean onClick();
    }
}
