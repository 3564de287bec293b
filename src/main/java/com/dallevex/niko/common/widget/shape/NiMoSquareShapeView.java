/*
 * Makes a shape view square after the normal measure pass, copying the measured width onto the
 * height, or the height onto the width, depending on the match mode.
 */
package com.dallevex.niko.common.widget.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * TYPE_MARCH_WIDTH 宽度优先
 * TYPE_MARCH_HEIGHT 高度优先
 */

public class NiMoSquareShapeView extends NiMoShapeView {

    public static final int TYPE_MARCH_WIDTH = 1;
    public static final int TYPE_MARCH_HEIGHT = 2;

    private int mMarchType = TYPE_MARCH_WIDTH;

    public NiMoSquareShapeView(@NonNull Context context) {
        super(context);
    }

    public NiMoSquareShapeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public NiMoSquareShapeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // When the view is already square, the measured size is kept unchanged.
        if (w == h) {
            return;
        }

        // For example, a 300x200 result in width mode becomes 300x300, even if the parent allowed
        // only 200 in height; a mode other than the two constants leaves the size as measured.
        if (mMarchType == TYPE_MARCH_WIDTH) {
            this.setMeasuredDimension(w, w);
        } else if (mMarchType == TYPE_MARCH_HEIGHT) {
            this.setMeasuredDimension(h, h);
        }
    }

    /**
     * The setter does not request layout, so the new mode applies only from the next measure pass.
     */
    public void setMarchType(int marchType){
        mMarchType = marchType;
    }
}
