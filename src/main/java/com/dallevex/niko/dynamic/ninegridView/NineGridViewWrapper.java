/*
 * An image view that darkens its drawable while pressed and can paint a small badge bitmap in its
 * bottom-right corner. showIndicator looks up the badge for a type through a static cache, stores
 * it and invalidates, so onDraw then paints it over the image. onTouchEvent applies a multiply
 * color filter on press, clears it on release or cancel, and then defers to the superclass.
 */
package com.dallevex.niko.dynamic.ninegridView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import huya.com.libcommon.utils.DensityUtil;

public class NineGridViewWrapper extends AppCompatImageView {

    /**
     * Created once in the constructor with smoothing flags and reused for every badge draw.
     */
    private Paint indicatorPaint;
    /**
     * Null means onDraw paints only the image; getIndicator may return null for a type.
     */
    private Bitmap indicatorBitmap;

    /**
     * Shared by all instances and keyed by IndicatorType ordinal, so a decoded bitmap is reused by
     * every view.
     */
    private static SparseArray<Bitmap> sIndicators = new SparseArray<>();

    /**
     * Indexed by IndicatorType ordinal, so the order must match the enum; only ids greater than
     * zero are decoded.
     */
    private static final int[] INDICATOR_DRAWABLE_IDS = { 0, 0, 0 };

    public NineGridViewWrapper(Context context) {
        this(context, null);
    }

    public NineGridViewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridViewWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setFilterBitmap(true);
        indicatorPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorBitmap != null) {
            // Indicator sits in the bottom-right corner with a 7dp margin
            float left  = getWidth() - indicatorBitmap.getWidth() - DensityUtil.dip2px(getContext(), 7f);
            // With height 300 and a 40px bitmap, top is 300 - 40 - margin.
            float top = getHeight() - indicatorBitmap.getHeight() - DensityUtil.dip2px(getContext(), 7f);

            canvas.drawBitmap(indicatorBitmap, left, top, indicatorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Drawable drawable = getDrawable();
                if (drawable != null) {
                    // Multiplying by this gray scales each color channel down by the same factor,
                    // darkening the image evenly.
                    drawable.setColorFilter(getTouchedMaskColor(), PorterDuff.Mode.MULTIPLY);
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The variable is declared in the down case but not assigned on this path, so it
                // is read again here.
                drawable = getDrawable();
                if (drawable != null) {
                    drawable.clearColorFilter();
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                break;
        }
        // The superclass result is returned, so click handling still sees every event.
        return super.onTouchEvent(event);
    }

    public void setMoreNum(int moreNum) {

    }

    public void showIndicator(IndicatorType type) {
        indicatorBitmap = getIndicator(getContext(), type);
        invalidate();
    }

    // Decoded indicator bitmaps are cached per type across all instances
    private static Bitmap getIndicator(Context context, IndicatorType type) {
        int index = type.ordinal();

        Bitmap indicator = sIndicators.get(index, null);
        // A failed decode caches null, so the next call tries again.
        if (indicator == null && INDICATOR_DRAWABLE_IDS[index] > 0) {
            indicator = BitmapFactory.decodeResource(context.getResources(), INDICATOR_DRAWABLE_IDS[index]);
            sIndicators.put(index, indicator);
        }

        return indicator;
    }

    private int getTouchedMaskColor() {
        return 0xffa7a7a7;
    }

    public enum IndicatorType {
        NONE,
        GIF,
        LONG_IMAGE,
    }
}
