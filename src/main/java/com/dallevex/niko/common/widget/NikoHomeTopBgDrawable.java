/*
 * Draws a horizontal gradient that fills a path covering the drawable's bounds, with an optional
 * curved bottom edge. The path and shader are rebuilt whenever bounds are set, so the shape and
 * gradient always span the current width and height, and draw only fills the stored path.
 */
package com.dallevex.niko.common.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NikoHomeTopBgDrawable extends Drawable {

    private boolean isHasArc;

    private Path                mArcPath;

    private Paint mPaint;

    private int[] mColorArray;

    private float[] mPositionArray;

    /**
     * 底部拱形高度
     */
    private int mArcHeight;

    public NikoHomeTopBgDrawable(boolean hasArc, int arcHeight) {
        isHasArc = hasArc;
        mArcHeight = arcHeight;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mArcPath = new Path();
        mColorArray = new int[] { Color.parseColor("#FF7253"), Color.parseColor("#FF5364"), Color.parseColor("#FF5364"), Color.parseColor("#EA78D2")};
        // Colour stops sit at 0, 55, 70 and 80 percent of the width; CLAMP keeps the last colour
        // across the remaining fifth.
        mPositionArray = new float[] { 0.00F, 0.55F, 0.70F , 0.8F };
        // Built once from the intrinsic size before any bounds exist; each setBounds replaces it.
        createArcPath(getIntrinsicWidth(), getIntrinsicHeight());
    }

    private void createArcPath(int width, int height) {
        LinearGradient linearGradient = new LinearGradient(0,0,width,0, mColorArray, mPositionArray, Shader.TileMode.CLAMP);
        mPaint.setShader(linearGradient);

        if (mArcPath == null) mArcPath = new Path();
        mArcPath.reset();
        // Coordinates start at 0,0 rather than at the bounds' left and top, so the shape is drawn
        // from the canvas origin.
        mArcPath.moveTo(0,0);
        // For height 200 and arc height 20, the sides stop at 180 and the control point sits at
        // 220, so the curve's lowest point, halfway across, lands exactly on 200. An arc height of
        // zero or less gives a plain rectangle.
        if (mArcHeight > 0) {
            mArcPath.lineTo(0, height - mArcHeight);
            mArcPath.quadTo(width / 2f , height + mArcHeight, width, height - mArcHeight);
        } else {
            mArcPath.lineTo(0, height);
            mArcPath.lineTo(width, height);
        }
        mArcPath.lineTo(width, 0);
        mArcPath.close();
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
        createArcPath(bounds.width(), bounds.height());
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        createArcPath(right - left, bottom - top);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawPath(mArcPath, mPaint);
    }

}
