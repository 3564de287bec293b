/*
 * Overlays one of three pages (empty, network error, loading) on a container, or none of them for
 * content. The overlay views are built once, on the first call to showLayout, setEmptyText or
 * setErrorText, so those calls may come in any order. If the container is not a ViewGroup nothing
 * is built, and only the stored status and the listener calls take effect. showLayout stores the
 * status, shows at most the matching overlay on top and reports the change.
 */
package com.dallevex.niko.broadcast.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallevex.niko.R;

/**
 * Shows one of the page states over a container: the content (0), an empty page (1), a network
 * error page with a retry tap (2) or a loading spinner (3). The state views are added on top of
 * the container's children when the container is a ViewGroup; the content stays underneath.
 */
public class DataStatusManager {

    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_EMPTY = 1;
    public static final int STATUS_NETWORK_ERROR = 2;
    public static final int STATUS_LOADING = 3;

    /** Retry taps on the error page and every page change. */
    public interface IDataStatusChangeListener {
        void onNetWorkErrorRetry(View view);

        void onPageChange(int page);
    }

    private final View mContainer;
    private final IDataStatusChangeListener mListener;
    private View mLoadingView;
    private TextView mEmptyView;
    private TextView mErrorView;
    /**
     * Starts at content although no overlay exists yet, so getCurrentStatus reads 0 before the
     * first showLayout.
     */
    private int mCurrentStatus = STATUS_CONTENT;

    public DataStatusManager(View container, IDataStatusChangeListener listener) {
        mContainer = container;
        mListener = listener;
    }

    public int getCurrentStatus() {
        return mCurrentStatus;
    }

    public void setEmptyText(CharSequence text) {
        ensureViews();
        if (mEmptyView != null) {
            mEmptyView.setText(text);
        }
    }

    public void setErrorText(CharSequence text) {
        ensureViews();
        if (mErrorView != null) {
            mErrorView.setText(text);
        }
    }

    /**
     * Any int is accepted. A value outside 1 to 3, such as 0 or 7, hides all three overlays but is
     * still stored and passed to onPageChange. The listener is also called when the status has not
     * changed.
     */
    public void showLayout(int status) {
        ensureViews();
        mCurrentStatus = status;
        setVisible(mLoadingView, status == STATUS_LOADING);
        setVisible(mEmptyView, status == STATUS_EMPTY);
        setVisible(mErrorView, status == STATUS_NETWORK_ERROR);
        if (mListener != null) {
            mListener.onPageChange(status);
        }
    }

    private static void setVisible(View v, boolean visible) {
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
            // bringToFront moves the shown overlay to the end of the parent's child order, so it
            // draws above the content and above views added later.
            if (visible) {
                v.bringToFront();
            }
        }
    }

    private void ensureViews() {
        // mLoadingView serves as the built-once flag, because all three overlays are created
        // together in this one call.
        if (mLoadingView != null || !(mContainer instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) mContainer;
        Context context = parent.getContext();

        LinearLayout loading = new LinearLayout(context);
        loading.setGravity(Gravity.CENTER);
        // Clickable overlays take the taps, so the content underneath cannot be touched while an
        // overlay is shown; makeText does the same for the empty and error pages.
        loading.setClickable(true);
        loading.addView(new ProgressBar(context));
        mLoadingView = loading;

        mEmptyView = makeText(context, context.getString(R.string.niko_no_data));
        mErrorView = makeText(context, context.getString(R.string.network_error_tips));
        mErrorView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onNetWorkErrorRetry(v);
            }
        });

        for (View v : new View[]{mLoadingView, mEmptyView, mErrorView}) {
            v.setVisibility(View.GONE);
            parent.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private static TextView makeText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextColor(0xFF999999);
        tv.setClickable(true);
        return tv;
    }
}
