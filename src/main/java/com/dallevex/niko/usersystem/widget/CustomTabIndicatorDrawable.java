/*
 * Draws a tab indicator as a rounded bar of fixed width, centered under the span that a tab strip
 * view reports. The span is read by reflection from the strip's indicatorLeft and indicatorRight
 * fields. The bar sits on the strip's bottom edge with the set height and corner radius. The first
 * constructor takes its color and sizes from resources, and the second takes them from the caller.
 */
package com.dallevex.niko.usersystem.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallevex.niko.R;

import java.lang.reflect.Field;

public class CustomTabIndicatorDrawable extends Drawable {

    private View mStripView;
    private Paint mPaint;
    private int mCornerRadius;
    private int mIndicatorHeight;
    private int mIndicatorWidth;

    public CustomTabIndicatorDrawable(View mStripView) {
        this.mStripView = mStripView;
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#FF5364"));
        mCornerRadius = mStripView.getResources().getDimensionPixelSize(R.dimen.dp2);
        mIndicatorHeight = mStripView.getResources().getDimensionPixelSize(R.dimen.dp3);
        mIndicatorWidth = mStripView.getResources().getDimensionPixelSize(R.dimen.dp34);
    }

    public CustomTabIndicatorDrawable(View mStripView, @ColorInt int colorId, int cornerRadius, int indicatorWidth, int indicatorHeight) {
        this.mStripView = mStripView;
        mPaint = new Paint();
        mPaint.setColor(colorId);
        mPaint.setAntiAlias(true);
        mCornerRadius = cornerRadius;
        mIndicatorWidth = indicatorWidth;
        mIndicatorHeight = indicatorHeight;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int indicatorLeft = getIntValue("indicatorLeft");
        int indicatorRight = getIntValue("indicatorRight");
        // gap is the margin left on each side of the bar. Example: a span of 100..220 with a bar
        // width of 34 gives a gap of 43 and a bar from 143 to 177. If the span is no wider than
        // the bar, nothing is drawn.
        int gap = ((indicatorRight - indicatorLeft) - mIndicatorWidth) / 2;
        if (gap > 0) {
            canvas.drawRoundRect(new RectF(indicatorLeft + gap, mStripView.getHeight() - mIndicatorHeight,
                    indicatorRight - gap, mStripView.getHeight()), mCornerRadius, mCornerRadius, mPaint);
        }
    }

    /**
     * getDeclaredField only searches the strip's exact runtime class, not its superclasses. Any
     * failure prints the stack trace and returns 0; when both bounds are 0 the gap is negative, so
     * draw skips the bar.
     */
    private int getIntValue(String field) {
        try {
            Field declaredField = mStripView.getClass().getDeclaredField(field);
            declaredField.setAccessible(true);
            return (int) declaredField.get(mStripView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Alpha and color filters are ignored here, so the bar keeps the paint's own color.
     */
    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
