/*
 * Copies a picture and draws marks on it whose positions are given in a design frame of mWidth x
 * mHeight. create works out one scale factor per axis from the picture's size and passes both to
 * every worker, in the order they were added through the chained addWaterWorker.
 * ImageTextWaterWorker places its corner with the per-axis factors but sizes its logo, gap and
 * text with the smaller factor, so they keep their proportions on a picture of another aspect
 * ratio.
 */
package com.dallevex.niko.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts watermarks on the pictures of a post. Workers place their marks in the coordinates of a
 * design of width x height, scaled to each picture's size.
 */
public class WaterMarkHelper {

    private final int mWidth;
    private final int mHeight;
    private final List<WaterWorker> mWorkers = new ArrayList<>();

    public WaterMarkHelper(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public WaterMarkHelper addWaterWorker(WaterWorker worker) {
        mWorkers.add(worker);
        return this;
    }

    /** A copy of the bitmap with the marks on it. */
    public Bitmap create(Bitmap bitmap) {
        // The copy is mutable and ARGB_8888 so a Canvas can draw on it; the bitmap passed in is
        // left untouched.
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        // Maps design units to picture pixels: a 360x640 design on a 1080x1920 picture gives sx =
        // sy = 3. A design width or height of 0 gives an infinite factor under float division, not
        // an exception.
        float sx = (float) out.getWidth() / mWidth;
        float sy = (float) out.getHeight() / mHeight;
        for (WaterWorker worker : mWorkers) {
            worker.draw(canvas, sx, sy);
        }
        return out;
    }

    public interface WaterWorker {
        void draw(Canvas canvas, float sx, float sy);
    }

    /** A logo of the given height at (left, top), the text right after it. */
    public static class ImageTextWaterWorker implements WaterWorker {
        private final int mLeft;
        private final int mTop;
        private final int mLogoHeight;
        private final String mText;
        private final Bitmap mLogo;
        private int mTextColor = 0xFFFFFFFF;
        private float mTextSize = 10;

        public ImageTextWaterWorker(int left, int top, int logoHeight, String text, Bitmap logo) {
            mLeft = left;
            mTop = top;
            mLogoHeight = logoHeight;
            mText = text;
            mLogo = logo;
        }

        public ImageTextWaterWorker setTextColor(int color) {
            mTextColor = color;
            return this;
        }

        public ImageTextWaterWorker setTextSize(float size) {
            mTextSize = size;
            return this;
        }

        @Override
        public void draw(Canvas canvas, float sx, float sy) {
            // Taking the smaller factor keeps the logo and text undistorted: with sx 3 and sy 2.5,
            // scale is 2.5, so a logo height of 20 becomes 50 px while a left of 10 becomes 30 px.
            float scale = Math.min(sx, sy);
            float left = mLeft * sx;
            float top = mTop * sy;
            float logoHeight = mLogoHeight * scale;
            float x = left;
            if (mLogo != null && mLogo.getHeight() > 0) {
                // The width keeps the logo's own aspect: 50 px high with a 200x100 logo gives 100
                // px wide, and the text starts 2*scale px after it. Without a logo, or with one of
                // zero height, the text starts at left.
                float logoWidth = logoHeight * mLogo.getWidth() / mLogo.getHeight();
                canvas.drawBitmap(mLogo, null, new RectF(left, top, left + logoWidth, top + logoHeight),
                        new Paint(Paint.FILTER_BITMAP_FLAG));
                x += logoWidth + 2 * scale;
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(mTextColor);
            paint.setTextSize(mTextSize * scale);
            // Ascent is negative and descent positive, so subtracting their half-sum puts the
            // middle of the glyphs on the logo's middle row, top + logoHeight / 2.
            float baseline = top + logoHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(mText == null ? "" : mText, x, baseline, paint);
        }
    }
}
