/*
 * Tracks the bottom edge from each onLayout pass against a baseline bottom, mHeight. A gap larger
 * than about 150 dp is reported as the keyboard being shown. init derives the thresholds once from
 * screen size and density. onSizeChanged flags width changes, which run before the layout pass and
 * reset the baseline. A listener also receives INIT after the first layout and every window focus
 * change.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dallevex.niko.NiMoApplication;

import huya.com.libcommon.utils.CommonUtil;

/**
 * 利用布局的变化，得到键盘隐藏和弹起的状态
 *
 */
public class LivingKeyBoardRelativeLayout extends RelativeLayout {

    private static final String TAG = "LivingKeyBoardRelativeLayout";

    private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

    public static final byte KEYBOARD_STATE_INIT = -1;
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_SHOW = -3;
    /**
     * 初始化根布局高度
     */
    private int mHeight;
    /**
     * 根布局的初始化完毕的标志
     */
    private boolean mHasInit = false;
    /**
     * 宽度是否发生变化（横竖屏切换）
     */
    private boolean mScreenOrientation;

    /**
     * 键盘是否弹出
     */
    private boolean mHasKeyboard = false;
    /**
     * 屏幕高度（减去底部操作栏）
     */
    private int mScreenHeight;
    /**
     * 判断键盘弹出的最小高度差
     */
    private int mKeyboard;
    /**
     * 由屏幕宽高差值计算出的高度差上限
     */
    private int mDelta;

    /**
     * This is the 16:9 reference aspect ratio that init compares the real screen ratio against.
     */
    private float mStandRatio = 16f/9f;
    /**
     * 底部操作栏的高度
     */
    private int mBottomHeight;

    public LivingKeyBoardRelativeLayout(Context context) {
        super(context);
        init();
    }

    public LivingKeyBoardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LivingKeyBoardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor. The screen metrics come from the application context, but
     * density comes from this view's resources.
     */
    public void init() {

        int screenWidth = CommonUtil.getScreenWidth(NiMoApplication.getContext());

        int screenHeight = CommonUtil.getScreenHeight(NiMoApplication.getContext());

        float ratio = screenHeight / (screenWidth * 1.0f);
        int difference = Math.abs(screenWidth - screenHeight);
        float ratioDifference = Math.abs(mStandRatio - ratio);
        float ratioDifferenPx = ratioDifference * difference;

        // Example on a 1080x2340 screen at density 2.75. The ratio is 2.1667 and the difference is
        // 1260. The ratio gap of 0.3889 times 1260 gives 490, which becomes 1348 after density and
        // rounding. Adding 1260 gives mDelta 2608.
        mDelta = (int) (ratioDifferenPx * getContext().getResources().getDisplayMetrics().density + 0.5) + difference;

        // 150 dp converted to px, so at density 2.75 this gives 412 px.
        mKeyboard = (int) (150 * getContext().getResources().getDisplayMetrics().density);

        mBottomHeight = CommonUtil.getBottomStatusHeight(NiMoApplication.getContext());

        mScreenOrientation = false;

    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener onKeyBoardStateChangedListener) {
        this.onKeyboardStateChangedListener = onKeyBoardStateChangedListener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (onKeyboardStateChangedListener != null) {
            onKeyboardStateChangedListener.onKeyboardWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The first size pass has oldw 0, so this branch also sets mScreenHeight initially. After
        // that it is refreshed only when the width changes.
        if (w != oldw) {
            this.mScreenHeight = CommonUtil.getScreenHeight(NiMoApplication.getContext()) - mBottomHeight;
            this.mScreenOrientation = true;
        } else {
            this.mScreenOrientation = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The first layout fixes the baseline at the current bottom, so the gap is zero and no
        // SHOW follows. INIT is sent only once per view.
        if (!mHasInit) {
            mHasInit = true;
            this.mHeight = b;

            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
            }
        } else {
            // A width change resets the baseline; otherwise it only grows, and only from bottoms
            // below mScreenHeight.
            if (mScreenOrientation) {
                this.mHeight = b;
            } else if (b < mScreenHeight) {
                this.mHeight = this.mHeight < b ? b : this.mHeight;
            }
        }

        // Example with baseline 2200 and bottom 1300. The gap is 900, which exceeds a threshold of
        // 412 at density 2.75.
        int h = Math.abs(mHeight - b);

        // SHOW is sent on every layout while the gap stays large, not only on transitions. After a
        // width change the baseline equals b, so the gap is zero and this branch cannot run.
        if (mHasInit && h > mKeyboard && (h < mDelta || !mScreenOrientation)) {
            // 判断横竖屏的状态
            mHasKeyboard = true;
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
            }
        } else {
            // HIDE is sent only on the transition from shown, tracked by mHasKeyboard, so repeated
            // small-gap layouts stay silent.
            if (mHasInit && mHasKeyboard) {
                mHasKeyboard = false;
                if (onKeyboardStateChangedListener != null) {
                    onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
                }
            }
        }
    }

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);

        void onKeyboardWindowFocusChanged(boolean hasWindowFocus);
    }
}
