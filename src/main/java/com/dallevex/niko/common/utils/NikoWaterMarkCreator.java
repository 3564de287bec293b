/*
 * Draws a list of picture and text marks onto a mutable ARGB_8888 copy of a bitmap, inside an
 * RxJava Observable, so the drawing happens on subscription. Marks are drawn in the order they
 * were added, so later marks cover earlier ones. Each mark keeps its position in its own design
 * size. build divides the bitmap's real size by that design size, and the mark multiplies its
 * coordinates by the resulting factors.
 */
package com.dallevex.niko.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Puts watermarks (pictures and texts) on a bitmap. Each mark is placed in the coordinates of a
 * design of originWidth x originHeight and scaled to the bitmap's real size.
 */
public class NikoWaterMarkCreator {

    private final Context mContext;
    /**
     * The list is read only when the Observable is subscribed, so a mark added after build but
     * before subscription is still drawn.
     */
    private final List<NikoWaterMarkObj<?>> mMarks = new ArrayList<>();

    public NikoWaterMarkCreator(Context context) {
        mContext = context;
    }

    public NikoWaterMarkCreator addWaterMarkObj(NikoWaterMarkObj<?> mark) {
        mMarks.add(mark);
        return this;
    }

    /** A copy of the bitmap with every mark drawn on it. */
    public Observable<Bitmap> build(Bitmap source) {
        return Observable.fromCallable(() -> {
            // The copy leaves the caller's source bitmap untouched; the marks go onto the returned
            // copy.
            Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(out);
            for (NikoWaterMarkObj<?> mark : mMarks) {
                // The float cast avoids integer division. For a 1080x1920 output and a 360x640
                // design, sx = sy = 3, so a mark at left 10 lands at x = 30.
                float sx = (float) out.getWidth() / mark.originWidth;
                float sy = (float) out.getHeight() / mark.originHeight;
                mark.draw(mContext, canvas, sx, sy);
            }
            return out;
        });
    }

    /** A mark's place in the design's coordinates. */
    @SuppressWarnings("unchecked")
    public abstract static class NikoWaterMarkObj<T extends NikoWaterMarkObj<T>> {
        /**
         * Defaulting to 1 keeps an unset design size from dividing by zero; the factor then equals
         * the bitmap's pixel size.
         */
        int originWidth = 1;
        int originHeight = 1;
        int targetLeft;
        int targetTop;

        public T setOriginWidth(int originWidth) {
            this.originWidth = originWidth;
            // The unchecked cast returns the concrete subclass, so the base setters and the
            // subclass setters can be chained in any order.
            return (T) this;
        }

        public T setOriginHeight(int originHeight) {
            this.originHeight = originHeight;
            return (T) this;
        }

        public T setTargetLeft(int targetLeft) {
            this.targetLeft = targetLeft;
            return (T) this;
        }

        public T setTargetTop(int targetTop) {
            this.targetTop = targetTop;
            return (T) this;
        }

        abstract void draw(Context context, Canvas canvas, float sx, float sy);
    }

    /** A picture (a drawable resource) drawn into targetWidth x targetHeight. */
    public static class NikoWaterMarkImage extends NikoWaterMarkObj<NikoWaterMarkImage> {
        private int imageResId;
        private int targetWidth;
        private int targetHeight;

        public NikoWaterMarkImage setImageResId(int imageResId) {
            this.imageResId = imageResId;
            return this;
        }

        public NikoWaterMarkImage setTargetWidth(int targetWidth) {
            this.targetWidth = targetWidth;
            return this;
        }

        public NikoWaterMarkImage setTargetHeight(int targetHeight) {
            this.targetHeight = targetHeight;
            return this;
        }

        @Override
        void draw(Context context, Canvas canvas, float sx, float sy) {
            // The resource is decoded again on every draw; when it can't be decoded, this mark is
            // skipped and the other marks are still drawn.
            Bitmap image = BitmapFactory.decodeResource(context.getResources(), imageResId);
            if (image == null) {
                return;
            }
            // The two axes scale independently: a 50x20 box at (10,10) with sx = 3 and sy = 2
            // becomes 150x40 at (30,20). Differing factors therefore stretch the picture.
            RectF dst = new RectF(targetLeft * sx, targetTop * sy, (targetLeft + targetWidth) * sx, (targetTop + targetHeight) * sy);
            canvas.drawBitmap(image, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
    }

    /** A line of text whose top is at targetTop; targetLeft is where the alignment puts it. */
    public static class NikoWaterMarkText extends NikoWaterMarkObj<NikoWaterMarkText> {
        private String text = "";
        private Paint.Align textAlign = Paint.Align.LEFT;
        private int textColor = 0xFFFFFFFF;
        private int targetTextSize = 12;

        public NikoWaterMarkText setText(String text) {
            this.text = text;
            return this;
        }

        public NikoWaterMarkText setTextAlign(Paint.Align textAlign) {
            this.textAlign = textAlign;
            return this;
        }

        public NikoWaterMarkText setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public NikoWaterMarkText setTargetTextSize(int targetTextSize) {
            this.targetTextSize = targetTextSize;
            return this;
        }

        @Override
        void draw(Context context, Canvas canvas, float sx, float sy) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(textColor);
            paint.setTextAlign(textAlign);
            // Only the vertical factor scales the text size.
            paint.setTextSize(targetTextSize * sy);
            // ascent() is negative, so subtracting it pushes the baseline down so the glyph tops
            // sit at the scaled top. For example, a top of 20 with sy = 3 and an ascent of -33
            // gives a baseline at 93.
            canvas.drawText(text, targetLeft * sx, targetTop * sy - paint.ascent(), paint);
        }
    }
}
