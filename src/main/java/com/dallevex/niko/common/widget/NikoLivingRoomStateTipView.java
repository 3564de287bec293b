/*
 * Only the Builder makes the bar: it resolves the colours, sets the delay, wires the close button
 * and adds the bar to the top of the given parent. showError and showNormal both go through show.
 * show sets the text and background, brings the bar forward and, unless the tip is to stay, posts
 * one shared hide task after the delay. destroy cancels that task and removes the bar from the
 * parent the builder gave; the other lifecycle calls do nothing.
 */
package com.dallevex.niko.common.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dallevex.niko.common.utils.widgetlifecycle.IWidgetLifecycle;

/**
 * A bar across the top of the live room that tells of the stream's state: an error in the error
 * colour (kept until a normal state comes, or closed), a normal state in the normal colour, gone
 * after the delay. With "dismiss without state" errors go after the delay too.
 */
public class NikoLivingRoomStateTipView extends FrameLayout implements IWidgetLifecycle {

    private final TextView mTvTip;
    private final TextView mBtnClose;
    private ViewGroup mParentView;
    private int mNormalColor;
    private int mErrorColor;
    private long mDelayMs = 3000;
    private boolean mDismissWithoutState;
    /**
     * A single instance of the hide task, so removeCallbacks can find and cancel the one posted
     * earlier.
     */
    private final Runnable mHideRunnable = () -> setVisibility(GONE);

    /**
     * Private so that only the Builder, which sets colours, delay and parent, creates a bar. It
     * lays out white centred text with 8 dp padding and a close button at the end, vertically
     * centred.
     */
    private NikoLivingRoomStateTipView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mTvTip = new TextView(context);
        mTvTip.setTextColor(0xFFFFFFFF);
        mTvTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTvTip.setGravity(Gravity.CENTER);
        int pad = (int) (8 * density);
        mTvTip.setPadding(pad, pad, pad, pad);
        addView(mTvTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mBtnClose = new TextView(context);
        mBtnClose.setText("×");
        mBtnClose.setTextColor(0xFFFFFFFF);
        mBtnClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mBtnClose.setPadding(pad, 0, pad, 0);
        mBtnClose.setVisibility(GONE);
        addView(mBtnClose, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        setVisibility(GONE);
    }

    public void showError(String tip) {
        // keep is the inverse of the dismiss-without-state flag, so by default no hide task is
        // posted for an error.
        show(tip, mErrorColor, !mDismissWithoutState);
    }

    public void showNormal(String tip) {
        show(tip, mNormalColor, false);
    }

    private void show(String tip, int color, boolean keep) {
        // Cancels a hide still pending from an earlier tip so it can't cut the new one short. For
        // example, with a 3 s delay, a normal tip at 0 s followed by an error at 2 s would
        // otherwise vanish at 3 s.
        removeCallbacks(mHideRunnable);
        mTvTip.setText(tip);
        setBackgroundColor(color);
        setVisibility(VISIBLE);
        // Puts the bar above siblings added to the parent after it.
        bringToFront();
        if (!keep) {
            postDelayed(mHideRunnable, mDelayMs);
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /** Takes the bar out of its parent. */
    @Override
    public void destroy() {
        // The hide task is cancelled before removal so it doesn't run on a detached bar. When the
        // builder had no parent, nothing is removed.
        removeCallbacks(mHideRunnable);
        if (mParentView != null) {
            mParentView.removeView(this);
        }
    }

    public static class Builder {
        private Context mContext;
        private ViewGroup mParentView;
        /**
         * Colour resource ids, resolved only in build.
         */
        private int mNormalColorRes;
        private int mErrorColorRes;
        private int mDelaySeconds = 3;
        private boolean mDismissWithoutState;
        private boolean mShowCloseBtn;
        private View.OnClickListener mOnCloseListener;

        public Builder withContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder withParentView(ViewGroup parentView) {
            mParentView = parentView;
            return this;
        }

        public Builder setNormalColor(int colorRes) {
            mNormalColorRes = colorRes;
            return this;
        }

        public Builder setErrorColor(int colorRes) {
            mErrorColorRes = colorRes;
            return this;
        }

        /** Seconds a tip stays before it goes. */
        public Builder setDelayTime(int seconds) {
            mDelaySeconds = seconds;
            return this;
        }

        public Builder setDismissWithoutState(boolean dismissWithoutState) {
            mDismissWithoutState = dismissWithoutState;
            return this;
        }

        public Builder setShowCloseBtn(boolean show) {
            mShowCloseBtn = show;
            return this;
        }

        public Builder setOnCloseListener(View.OnClickListener listener) {
            mOnCloseListener = listener;
            return this;
        }

        public NikoLivingRoomStateTipView build() {
            // build needs the context and both colour ids set first, since it resolves them here.
            NikoLivingRoomStateTipView view = new NikoLivingRoomStateTipView(mContext);
            view.mNormalColor = ContextCompat.getColor(mContext, mNormalColorRes);
            view.mErrorColor = ContextCompat.getColor(mContext, mErrorColorRes);
            // Converts seconds to milliseconds as a long: the default 3 gives 3000 ms.
            view.mDelayMs = mDelaySeconds * 1000L;
            view.mDismissWithoutState = mDismissWithoutState;
            view.mBtnClose.setVisibility(mShowCloseBtn ? VISIBLE : GONE);
            // The close button hides the bar at once, then calls the caller's listener if there is
            // one. A hide task still pending then only hides a bar that is already hidden.
            view.mBtnClose.setOnClickListener(v -> {
                view.setVisibility(GONE);
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClick(v);
                }
            });
            view.mParentView = mParentView;
            if (mParentView != null) {
                // These layout params place the bar full width at the top of the parent.
                mParentView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            }
            return view;
        }
    }
}
