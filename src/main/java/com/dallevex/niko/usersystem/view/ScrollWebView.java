/*
 * A WebView that passes each scroll change on to one optional listener, so callers can react to
 * page scrolling. The listener receives this view and the new and old scroll offsets.
 */
package com.dallevex.niko.usersystem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class ScrollWebView extends WebView {
    private OnScrollChangeListener mOnScrollChangeListener;


    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The WebView runs its own scroll handling first, and only then is the listener told.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops the forwarding, because onScrollChanged
     * checks for null before calling.
     */
    public void setOnScrollListener(OnScrollChangeListener onScrollListener) {
        this.mOnScrollChangeListener = onScrollListener;
    }

    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
