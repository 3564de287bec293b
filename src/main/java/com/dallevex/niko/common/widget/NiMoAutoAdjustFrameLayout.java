/*
 * A FrameLayout whose measurement can be rewritten by a NiMoAutoAdjustUtil helper, which is set up
 * from the same XML attributes as the view. When adjustment is on, each onMeasure passes the
 * incoming specs to the helper and measures with the specs it returns. Callers can set the
 * helper's scale, switch adjustment off, or register a single listener that hears about width
 * changes.
 */
package com.dallevex.niko.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dallevex.niko.common.utils.NiMoAutoAdjustUtil;

public class NiMoAutoAdjustFrameLayout extends FrameLayout {

    /**
     * The helper is created with the view and owned by it; getAutoAdjustHelper exposes the same
     * instance, so outside changes affect the next measure.
     */
    private NiMoAutoAdjustUtil mAutoAdjustUtil = new NiMoAutoAdjustUtil();

    private boolean mNeedAutoAdjust = true;
    private NiMoAdjustSizeChangeListener mAdjustSizeChangeListener;

    public NiMoAutoAdjustFrameLayout(Context context) {
        super(context);
        init(context, null);
    }

    public NiMoAutoAdjustFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NiMoAutoAdjustFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mAutoAdjustUtil.init(context, attrs);
    }

    public void setScaleRate(float scale) {
        mAutoAdjustUtil.setScale(scale);
    }

    public float getScaleRate() {
        return mAutoAdjustUtil.getScale();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper's onMeasure must run before its getters, because the width and height specs
        // it returns come from that call.
        if (mNeedAutoAdjust) {
            mAutoAdjustUtil.onMeasure(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(mAutoAdjustUtil.getWidthSpec(), mAutoAdjustUtil.getHeightSpec());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width changes notify the listener, so a height-only resize is not reported.
        // Arguments are passed as new width, old width, new height, old height, which differs from
        // the order of onSizeChanged.
        if (w != oldw && mAdjustSizeChangeListener != null) {
            mAdjustSizeChangeListener.onNiMoAdjustSizeChange(w, oldw, h, oldh);
        }
    }

    public void setAutoAdjust(boolean needAutoAdjust) {
        this.mNeedAutoAdjust = needAutoAdjust;
    }

    public NiMoAutoAdjustUtil getAutoAdjustHelper() {
        return mAutoAdjustUtil;
    }

    public void registerSizeChangeListener(NiMoAdjustSizeChangeListener listener) {
        // Only one listener is held; registering another replaces it.
        this.mAdjustSizeChangeListener = listener;
    }

    public void unRegisterSizeChangeListener() {
        mAdjustSizeChangeListener = null;
    }

    public interface NiMoAdjustSizeChangeListener {
        void onNiMoAdjustSizeChange(int w, int oldw, int h, int oldh);
    }
}
