/*
 * Shows a tip text with a pointer arrow in a popup window, and can close itself after a set delay.
 * The constructor inflates and measures the content once, so setArrowPosition can read the arrow's
 * measured width before the popup is shown. When auto-dismiss is on, each show override posts a
 * delayed dismiss on the anchor view and remembers that anchor. dismiss then removes that pending
 * post. Call setAutoDismiss before showing, because the show methods read its flag and delay at
 * that moment.
 */
package com.dallevex.niko.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.dallevex.niko.R;

public class NikoTipsPopupWindow extends PopupWindow {
    private boolean isAutoDismiss = false;
    private long mDuration;
    private TextView mTvTips;
    private View mVArrow;
    /**
     * Kept in one field so that the same instance is both posted by the show methods and removed
     * by dismiss; removeCallbacks only matches the same Runnable object.
     */
    private final Runnable mDismissRunnable = this::dismiss;
    private View mAutoDismissAnchor;

    public NikoTipsPopupWindow(Context context) {
        super(context);
        @SuppressLint("InflateParams") View guideView = LayoutInflater.from(context).inflate(R.layout.layout_anchor_link_mic_guide_button, null);
        setContentView(guideView);

        mTvTips = getContentView().findViewById(R.id.tv_tips);
        mVArrow = getContentView().findViewById(R.id.v_arrow);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A transparent background; together with the focusable and outside-touchable flags below,
        // a tap outside the content closes the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Measures with UNSPECIFIED specs so every child gets its natural size; setArrowPosition
        // depends on the arrow's measured width from this pass.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    public void setText(@StringRes int resId) {
        mTvTips.setText(resId);
    }

    public void setText(String text) {
        mTvTips.setText(text);
    }

    /**
     * Moves the arrow so it is centred under a target spanning x to x + radioWith, in a frame
     * shifted by marginStart; e.g. x=100, radioWith=40, marginStart=20, arrow width 10 gives 100 +
     * 20 - 20 - 5 = 95. The cast requires the arrow's parent to be a LinearLayout.
     */
    public void setArrowPosition(int x, int radioWith, int marginStart) {
        int targetX = (int) (x + radioWith / 2F - marginStart - mVArrow.getMeasuredWidth() / 2F);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVArrow.getLayoutParams();
        layoutParams.setMarginStart(targetX);
        // Clears gravity so the arrow is placed by the start margin alone and not by centring or
        // end alignment.
        layoutParams.gravity = Gravity.NO_GRAVITY;
        mVArrow.setLayoutParams(layoutParams);
    }

    @Override
    public void showAtLocation(View anchor, int gravity, int x, int y) {
        super.showAtLocation(anchor, gravity, x, y);
        if (isAutoDismiss) {
            mAutoDismissAnchor = anchor;
            // mDuration is in milliseconds, because that is the unit postDelayed uses.
            anchor.postDelayed(mDismissRunnable, mDuration);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        if (isAutoDismiss) {
            mAutoDismissAnchor = anchor;
            anchor.postDelayed(mDismissRunnable, mDuration);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        if (isAutoDismiss) {
            mAutoDismissAnchor = anchor;
            anchor.postDelayed(mDismissRunnable, mDuration);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        if (isAutoDismiss) {
            mAutoDismissAnchor = anchor;
            anchor.postDelayed(mDismissRunnable, mDuration);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the pending post stops a delayed dismiss from an earlier show from closing a
        // later showing early; the anchor is nulled so the view is not held after dismissal.
        if (mAutoDismissAnchor != null) {
            mAutoDismissAnchor.removeCallbacks(mDismissRunnable);
            mAutoDismissAnchor = null;
        }
    }

    /**
     * Sets only the flag and the delay; it takes effect at the next show call, not on a popup that
     * is already showing.
     */
    public void setAutoDismiss(boolean autoDismiss, long d) {
        isAutoDismiss = autoDismiss;
        mDuration = d;
    }
}
