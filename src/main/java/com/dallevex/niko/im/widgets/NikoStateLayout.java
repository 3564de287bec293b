/*
 * Keeps at most one view per state as a child of this frame, inflating it from its layout the
 * first time that state is shown and reusing it afterwards. Each show call hides every child, then
 * makes the chosen one and the frame visible. showContent hides all children and the frame itself.
 * The inflate listeners run once, right after a view is first created, so they must be set before
 * that state is first shown.
 */
package com.dallevex.niko.im.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dallevex.niko.R;

/**
 * A layer over a list that shows its loading, empty, error or no-network page (each inflated on
 * first use, the listeners told) and hides itself to show the content.
 */
public class NikoStateLayout extends FrameLayout {

    public interface OnInflateListener {
        void onInflate(View view);
    }

    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    private View mNetErrorView;
    private OnInflateListener mOnEmptyInflateListener;
    private OnInflateListener mOnErrorInflateListener;
    private OnInflateListener mOnNetErrorInflateListener;

    public NikoStateLayout(Context context) {
        super(context);
    }

    public NikoStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEmptyInflateListener(OnInflateListener listener) {
        mOnEmptyInflateListener = listener;
    }

    public void setOnErrorInflateListener(OnInflateListener listener) {
        mOnErrorInflateListener = listener;
    }

    public void setOnNetErrorInflateListener(OnInflateListener listener) {
        mOnNetErrorInflateListener = listener;
    }

    public void showLoading() {
        // The loading page has no inflate listener.
        mLoadingView = show(mLoadingView, R.layout.common_loading_layout, null);
    }

    public void showEmpty() {
        mEmptyView = show(mEmptyView, R.layout.common_loading_no_data_layout, mOnEmptyInflateListener);
    }

    public void showError() {
        mErrorView = show(mErrorView, R.layout.common_loading_exception, mOnErrorInflateListener);
    }

    public void showNetError() {
        mNetErrorView = show(mNetErrorView, R.layout.common_loading_no_network, mOnNetErrorInflateListener);
    }

    public void showContent() {
        hideAll();
        setVisibility(GONE);
    }

    /**
     * The returned view is stored in the caller's field, and that stored reference is what makes
     * later calls reuse the view instead of inflating again.
     */
    private View show(View view, int layoutId, OnInflateListener listener) {
        hideAll();
        if (view == null) {
            // The view is inflated against this frame to get its layout params, then added by
            // hand.
            view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
            addView(view);
            if (listener != null) {
                listener.onInflate(view);
            }
        }
        view.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        return view;
    }

    private void hideAll() {
        // This hides every child, including any added from XML, not just the state views.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }
}
