/*
 * A list footer whose one state decides what shows. setStatus stores the state and makes both the
 * spinner and the footer itself visible only for LOADING, so in GONE the footer takes no room in
 * the list.
 */
package com.dallevex.niko.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The footer of a paged list: a spinner while the next page loads, nothing otherwise. */
public class CommonLoaderMoreView extends FrameLayout {

    public enum Status {
        GONE, LOADING
    }

    private Status mStatus = Status.GONE;
    private final ProgressBar mProgressBar;

    public CommonLoaderMoreView(Context context) {
        this(context, null);
    }

    public CommonLoaderMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonLoaderMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mProgressBar = new ProgressBar(context);
        // Converts 32 dp to pixels: at density 3 the spinner is 96 × 96 pixels, centred in the
        // frame.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        addView(mProgressBar, new LayoutParams(size, size, Gravity.CENTER));
        // Called so a new footer begins hidden, matching the initial mStatus.
        setStatus(Status.GONE);
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
        mProgressBar.setVisibility(status == Status.LOADING ? VISIBLE : GONE);
        setVisibility(status == Status.LOADING ? VISIBLE : GONE);
    }
}
