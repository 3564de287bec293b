/*
 * Holds a height-to-width ratio and turns a view's incoming measure specs into exact ones whose
 * height is the width times that ratio. A view calls onMeasure with its specs first, then reads
 * getWidthSpec and getHeightSpec for its own measurement.
 */
package com.dallevex.niko.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Measures a view to a height/width ratio (scale): the height follows the given width. A scale of
 * 0 leaves the measure as it is.
 */
public class NiMoAutoAdjustUtil {

    private float mScale;
    private int mWidthSpec;
    private int mHeightSpec;

    public void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The attribute is read with a null namespace, so only an unprefixed scale attribute
            // counts; without it the ratio is 0, which turns the adjustment off.
            mScale = attrs.getAttributeFloatValue(null, "scale", 0f);
        }
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public float getScale() {
        return mScale;
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidthSpec = widthMeasureSpec;
        mHeightSpec = heightMeasureSpec;
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // With a width of 400 and a scale of 0.75, both specs become EXACTLY: 400 wide and 300
        // high. With no ratio or no width, the incoming specs are returned unchanged.
        if (mScale > 0 && width > 0) {
            mWidthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            mHeightSpec = View.MeasureSpec.makeMeasureSpec((int) (width * mScale), View.MeasureSpec.EXACTLY);
        }
    }

    public int getWidthSpec() {
        return mWidthSpec;
    }

    public int getHeightSpec() {
        return mHeightSpec;
    }
}
