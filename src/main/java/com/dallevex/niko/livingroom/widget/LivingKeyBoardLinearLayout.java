/*
 * Infers whether the soft keyboard is shown or hidden from height changes in onSizeChanged. It
 * reports that state, and every window focus change, to one optional listener. onMeasure stores
 * the last measure specs so that onSizeChanged can measure again with them after reporting.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 键盘弹起状态监听
 */
public class LivingKeyBoardLinearLayout extends LinearLayout {
    private static final String TAG = "LivingKeyBoardLinearLayout";
    private IOnKeyboardStateChangedListener mKeyBordStateListener;
    /**
     * These values match the HIDE and SHOW constants of LivingKeyBoardRelativeLayout.
     */
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_SHOW = -3;
    private int height;
    private int width;

    public LivingKeyBoardLinearLayout(Context context) {
        super(context);
    }

    public LivingKeyBoardLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LivingKeyBoardLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only growth counts as hidden. A height drop such as 1800 to 1100 reports SHOW, and so
        // does an unchanged height, as in a width-only change. The state is reported on every size
        // change, not only when it differs from the last one.
        if (h > oldh) {//软键盘收起
            if (mKeyBordStateListener != null) {
                mKeyBordStateListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
            }
        } else {//软键盘弹起
            if (mKeyBordStateListener != null) {
                mKeyBordStateListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
            }
        }

        // During this callback getWidth() and getHeight() already equal w and h. The arguments
        // therefore reduce to the stored width and height specs.
        measure(width - w + getWidth(), height - h + getHeight());
    }

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);

        void onKeyboardWindowFocusChanged(boolean hasWindowFocus);

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (mKeyBordStateListener != null) {
            mKeyBordStateListener.onKeyboardWindowFocusChanged(hasWindowFocus);
        }

    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These are raw MeasureSpec ints, mode plus size, not pixel sizes. They are kept for the
        // measure call in onSizeChanged.
        this.width = widthMeasureSpec;
        this.height = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener mKeyBordStateListener) {
        this.mKeyBordStateListener = mKeyBordStateListener;
    }
}
