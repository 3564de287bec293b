/*
 * RelativeLayout that passes its size changes and touch dispatch to one optional listener, so
 * outside code can react to resizes and take touches before the children get them.
 */
package com.dallevex.niko.im.biz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout {
    /**
     * Only one listener is kept; setting another replaces it, and null turns off both callbacks.
     */
    private OnResizeListener mListener;

    public void setOnResizeListener(OnResizeListener listener) {
        mListener = listener;
    }

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (null != mListener) {
            mListener.onResize(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When the listener returns true the event counts as consumed, and it never reaches normal
        // dispatch to the children.
        if (null != mListener && mListener.onDispatchTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public interface OnResizeListener {
        void onResize(int w, int h, int oldw, int oldh);

        boolean onDispatchTouchEvent(MotionEvent event);
    }
}
