/*
 * Shows a transparent, undimmed full-screen guide that loops a tap animation on two images and
 * tells a listener when the user taps twice quickly. The view is inflated and bound, then initView
 * starts an endless animator and swaps the dialog window's callback for one that times touch
 * downs. While the fragment is resumed, a delayed task on the root view dismisses it after 10 s;
 * pausing removes that task, and destroying stops the animation. The animator, the last-tap
 * timestamp and the dismiss task are the state that these lifecycle steps share.
 */
package com.dallevex.niko.livingroom.widget.dialog;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallevex.niko.R;

/**
 * 双击引导Dialog
 */
public class NikoLivingDoubleClickGuideDialog extends FixedDialogFragment {

    @BindView(R.id.niko_dialog_double_click_cycle)
    ImageView mIvCycleView;
    @BindView(R.id.niko_dialog_double_click_finger)
    ImageView mIvFingerView;

    private View mRootView;

    /**
     * Delay in milliseconds before the guide dismisses itself, counted again from each resume.
     */
    private static final int TIME_DISMISS = 10000;

    private DoubleClickGuideDialogListener mDoubleClickGuideDialogListener;

    /**
     * Time of the previous touch down in milliseconds, used to detect two downs at most 200 ms
     * apart.
     */
    private long mLastClickTime;

    private ValueAnimator mValueAnimator;

    /**
     * Posted on the root view in onResume and removed in onPause, so the dismiss only runs while
     * the fragment is resumed.
     */
    private Runnable mDelay2Dismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A dim amount of zero keeps the content behind the transparent dialog at full brightness.
        layoutParams.dimAmount = 0.0f;
        window.setAttributes(layoutParams);
    }

    public static NikoLivingDoubleClickGuideDialog newInstance() {
        return new NikoLivingDoubleClickGuideDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Transparent_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.niko_dialog_double_click, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check skips the timer if no view was created; each resume posts a fresh 10 s
        // countdown.
        if (mRootView != null) {
            mRootView.postDelayed(mDelay2Dismiss, TIME_DISMISS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRootView != null) {
            // Removing the pending dismiss on pause means a paused guide is not dismissed, and the
            // full 10 s restarts on the next resume.
            mRootView.removeCallbacks(mDelay2Dismiss);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The animator repeats forever, so it is cancelled here to stop further updates to the
        // image views.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        if (mIvFingerView != null) {
            mIvFingerView.clearAnimation();
        }
        if (mIvCycleView != null) {
            mIvCycleView.clearAnimation();
        }
    }

    private void initView() {
        // Not cancelable, so back presses and outside touches do not close it; it ends through the
        // timer or a dismiss from outside.
        setCancelable(false);
        // One cycle runs from 0 to 2 over 2500 ms, so the first 0.7 of the range (875 ms) pulses
        // the finger and the rest (1625 ms) expands the ring.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 2);
        mValueAnimator = valueAnimator;
        valueAnimator.setTarget(mIvCycleView);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setDuration(2500);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();

                // During the finger phase, div goes from 0 to 1 and |sin(2πdiv)| peaks at div 0.25
                // and 0.75, giving two pulses up to scale 1.15; for example, value 0.175 gives div
                // 0.25 and scale 1.15.
                if (animatedValue < 0.7) {
                    float div = animatedValue / 0.7f;
                    float scale1 = 1 + Math.abs((float) Math.sin(div * 2 * Math.PI)) * 0.15f;
                    mIvFingerView.setScaleX(scale1);
                    mIvFingerView.setScaleY(scale1);

                    mIvCycleView.setScaleX(1);
                    mIvCycleView.setScaleY(1);
                    mIvCycleView.setAlpha(1f);
                } else {
                    // right goes from 0 to 1.3, so the ring grows from scale 1 to 2.3 while alpha
                    // falls; for example, value 1.2 gives right 0.5, scale 1.5 and alpha 0.5, and
                    // alpha reaches 0 at value 1.7.
                    float right = animatedValue - 0.7f;

                    mIvFingerView.setScaleX(1);
                    mIvFingerView.setScaleY(1);

                    mIvCycleView.setScaleX(right + 1);
                    mIvCycleView.setScaleY(right + 1);
                    mIvCycleView.setAlpha(1 - right);
                }
            }
        });
        valueAnimator.start();

        // The window callback is replaced, so every window event now reaches mCallback instead of
        // the dialog's default handling.
        getDialog().getWindow().setCallback(mCallback);
    }

    /**
     * Apart from the touch timing in dispatchTouchEvent, every method returns false or null or
     * does nothing, so keys, menus, search and action modes are left unhandled.
     */
    private Window.Callback mCallback = new Window.Callback() {
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return false;
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return false;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Only downs are timed. For example, a down at 1000 ms stores 1000, and a second down
            // at 1150 ms is 150 ms later, which fires the double click. The timestamp is then set
            // to 1150, so a third down within 200 ms fires again.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if ((System.currentTimeMillis() - mLastClickTime) <= 200) {
                    mLastClickTime = 0;
                    performDoubleClick();
                }
                mLastClickTime = System.currentTimeMillis();
            }
            // Returning false reports the touch as unhandled after it has been timed.
            return false;
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return false;
        }

        @Nullable
        @Override
        public View onCreatePanelView(int featureId) {
            return null;
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            return false;
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            return false;
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            return false;
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return false;
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {

        }

        @Override
        public void onContentChanged() {

        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {

        }

        @Override
        public void onAttachedToWindow() {

        }

        @Override
        public void onDetachedFromWindow() {

        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {

        }

        @Override
        public boolean onSearchRequested() {
            return false;
        }

        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            return false;
        }

        @Nullable
        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return null;
        }

        @Nullable
        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return null;
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {

        }

        @Override
        public void onActionModeFinished(ActionMode mode) {

        }
    };

    private void performDoubleClick() {
        // With no listener set, a detected double tap is ignored.
        if (mDoubleClickGuideDialogListener != null) {
            mDoubleClickGuideDialogListener.onDoubleClick(this);
        }
    }

    public void setDoubleClickGuideDialogListener(DoubleClickGuideDialogListener doubleClickGuideDialogListener) {
        mDoubleClickGuideDialogListener = doubleClickGuideDialogListener;
    }

    public interface DoubleClickGuideDialogListener {
        /**
         * Gets the fragment itself, so the receiver can dismiss it or otherwise act on it.
         */
        void onDoubleClick(DialogFragment fragment);
    }

}
