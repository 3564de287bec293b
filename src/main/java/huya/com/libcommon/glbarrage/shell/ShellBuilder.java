/*
 * Turns barrage messages into drawn bitmaps. gunPowderToShell picks a horizontal or vertical
 * layout and sizes the Shell from font metrics. It then borrows a pooled bitmap from ShellCache,
 * keyed by width or by height, and draws the border, an optional icon and the text with one reused
 * Canvas and TextPaint. Finally it copies the pixels into the entry's ByteBuffer. Each draw claims
 * the pooled entry by moving its mLock from 1 to 2 and sets it back to 1 afterwards, so an entry
 * that is busy or recycled yields null instead of a Shell. mCharHeight is static, so every builder
 * and getDefaultBarrageHeight share whichever value was measured last.
 */
package huya.com.libcommon.glbarrage.shell;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.duowan.ark.util.KLog;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.R;
import huya.com.libcommon.glbarrage.barrage.BarrageConfig;
import huya.com.libcommon.utils.DensityUtil;

import java.nio.ByteBuffer;

public class ShellBuilder {

    /**
     * Resource ids of sample strings; the Chinese one is measured to get the width of one vertical
     * column.
     */
    private static final int Chinese = R.string.barrage_chinese;
    private static final int English = R.string.barrage_english;
    /**
     * Messages in this grey are drawn in DefaultColor instead.
     */
    private static final int DefaultColorBarrage = 0xff777777;
    public static final int DefaultColor = 0XFFF5F5F5;

    private int mCharWidth = 0;
    /**
     * Advance widths for char codes 0 to 126, filled once in initPainter.
     */
    private int[] mCharWidthEnglish = new int[127];
    /**
     * Static and shared by all builders: the last constructor or getDefaultBarrageHeight call to
     * measure sets it, and every shell height is based on it.
     */
    private static int mCharHeight = 0;

    private boolean mNeedHandlerSmile = true;    //是否处理表情

    private TextPaint mTextPaint = new TextPaint();
    /**
     * One Canvas serves every shell; setBitmap rebinds it to the pooled bitmap before each draw.
     */
    private Canvas mCanvas = null;

    /**
     * Icon source and destination rectangles are built from the height of the first icon shell and
     * reused unchanged for later ones.
     */
    private Rect srcRect, pdRect;

    public ShellBuilder(int fontSize, int highLight) {
        initPainter(fontSize, highLight);
        initCanvas();
    }

    private void initPainter(int fontSize, int highLight) {
        mTextPaint.setTextSize(fontSize);
        mTextPaint.setColor(DefaultColor);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setShadowLayer(highLight, 2.5f, 2.f, 0xcf000000);

        // A zero measurement falls back to the font size.
        mCharWidth = (int) mTextPaint.measureText(CommonApplication.getContext().getString(Chinese));
        if (mCharWidth <= 0) {
            mCharWidth = fontSize;
        }

        for (int i = 0; i <= 126; i++) {
            int width = (int) mTextPaint.measureText(String.valueOf((char) i));
            // A zero width falls back to 0.875 of the font size, e.g. fontSize 16 gives 14.
            mCharWidthEnglish[i] = width > 0 ? width : (int) (fontSize * 0.875f);
        }

        initBarrageHeight(mTextPaint);
    }

    //返回默认弹幕的高度
    public static int getDefaultBarrageHeight() {
        // Measures only when nothing has set the height yet; this fallback paint has no bold or
        // shadow, so its result can differ from a builder's.
        if (mCharHeight > 0)
            return mCharHeight;

        Paint averagePainter = new Paint(Paint.ANTI_ALIAS_FLAG);
        averagePainter.setTextSize(BarrageConfig.LANDSCAPE_SIZE_BIG);
        initBarrageHeight(averagePainter);
        return mCharHeight;
    }

    private static void initBarrageHeight(Paint painter) {
        // ascent is negative, so this adds the full glyph height plus line spacing, with 0.5 added
        // to each part before truncating. For example, ascent -30.2, descent 7.9 and spacing 4
        // give 43.1, stored as 43.
        mCharHeight = (int) (-painter.ascent() + 0.5f + painter.descent() + 0.5f + BarrageConfig.LANDSCAPE_LINE_SPACE_INNER);
        if (mCharHeight <= 0) {
            mCharHeight = (int) (BarrageConfig.LANDSCAPE_SIZE_BIG * 1.1f + 1);
        }

        KLog.info("ShellBuilder", "getDefaultBarrageHeight:" + mCharHeight);
    }

    /**
     * 初始化Canvas，绘制时再绑定缓存的Bitmap
     */
    private void initCanvas() {
        mCanvas = new Canvas();
    }

    public Shell gunPowderToShell(GunPowder powder) {
        // Direction 0 means horizontal; any other value lays the text out vertically.
        return (0 == powder.mDirection) ? horizontalShell(powder) : verticalShell(powder);
    }

    private Shell horizontalShell(GunPowder powder) {
        Shell shell = new Shell(powder.mUid, powder.mPowder, powder.mNickName, powder.mExplosive);
        shell.mDuration = powder.mDuration;
        // A prebuilt cache object is adopted as it is: its bitmap sets the size and nothing is
        // drawn.
        if (powder.mCacheObject != null) {
            shell.setCacheObject(powder.mCacheObject);
            return shell;
        }
        shell.mHeight = mCharHeight;
        // +1 covers the fraction lost by truncating the measured width.
        shell.mWidth = (int) mTextPaint.measureText(powder.mPowder) + 1;
        shell.mWidth = (shell.mWidth > 0 ? shell.mWidth : 1);
        shell.mHeight = (shell.mHeight > 0 ? shell.mHeight : 1);
        // 2 表示带边框的弹幕
        if (2 == powder.mExplosive) {
            shell.mWidth += DensityUtil.dip2px(CommonApplication.getContext(), 3.5f);
        }

        if (powder.mAttachObject != null && powder.mAttachObject instanceof Bitmap) {
            // An icon takes a square at the left end, as wide as the line height.
            shell.mWidth += shell.mHeight;
        }

        // The horizontal pool is keyed by width only, so the bitmap can be up to about 1.5 times
        // wider than mWidth; drawing starts at the left.
        shell.mCachePixels = ShellCache.getHorizontal(shell.mWidth, shell.mHeight);
        if (shell.mCachePixels != null && shell.mCachePixels.getBitmap() != null) {
            // Claim the entry (1 free, 2 busy); if another draw or an eviction holds it, give up
            // rather than draw into a shared bitmap.
            if (!shell.mCachePixels.mLock.compareAndSet(1, 2)) {
                return null;
            }

            // An eviction may have recycled the bitmap after the lookup; release the claim and
            // return null.
            if (shell.mCachePixels.getBitmap().isRecycled()) {
                shell.mCachePixels.mLock.set(1);
                return null;
            }

            // A reused bitmap still holds the previous message, so clear it to transparent first.
            shell.mCachePixels.getBitmap().eraseColor(0);
            mCanvas.setBitmap(shell.mCachePixels.getBitmap());
            // The border goes first because drawBorder leaves the paint orange; the colour is set
            // right after.
            if (2 == powder.mExplosive) {
                drawBorder(shell.mWidth, shell.mHeight);
            }

            mTextPaint.setColor(DefaultColorBarrage == powder.mColor ? DefaultColor : powder.mColor);
            // Places the baseline so the top of the tallest glyph sits 2.5 px below the bitmap
            // top.
            float textWillDrawTop = -mTextPaint.ascent() + 2.5f;
            if (powder.mAttachObject != null && powder.mAttachObject instanceof Bitmap) {
                if (null == srcRect) {
                    srcRect = new Rect();
                    srcRect.left = 0;
                    srcRect.top = 0;
                    // Takes the top-left (height − 8) square of the icon, e.g. 0..32 for height
                    // 40.
                    srcRect.right = shell.mHeight - 8;
                    srcRect.bottom = shell.mHeight - 8;
                }

                //附加图片缩放绘制到弹幕左侧
                if (null == pdRect) {
                    pdRect = new Rect();
                    pdRect.left = 4;
                    pdRect.top = 4;
                    // Destination is the icon square inset 4 px on each side, e.g. 4..36 for
                    // height 40.
                    pdRect.right = shell.mHeight - 4;
                    pdRect.bottom = shell.mHeight - 4;
                }
                mCanvas.drawBitmap((Bitmap) powder.mAttachObject, srcRect, pdRect, null);

                // Text starts right after the icon square.
                mCanvas.drawText(powder.mPowder, shell.mHeight, textWillDrawTop, mTextPaint);
            } else {
                mCanvas.drawText(powder.mPowder, 2, textWillDrawTop, mTextPaint);
            }
            // Copy the finished pixels into the buffer that getPixels hands out, then release the
            // claim.
            shell.mCachePixels.swapPixel();
            shell.mCachePixels.mLock.set(1);
        }

        return shell;
    }

    /**
     * Strokes a 2 dp orange outline with the shared paint, then restores its style and stroke
     * width; the colour stays changed, so callers set it afterwards.
     */
    private void drawBorder(int w, int h) {
        Paint.Style textPainterStyle = mTextPaint.getStyle();
        float textPainterStrokeWidth = mTextPaint.getStrokeWidth();

        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setStrokeWidth(DensityUtil.dip2px(CommonApplication.getContext(), 2));
        mTextPaint.setColor(0xffffa200);
        mCanvas.drawRect(0, 0, w, h, mTextPaint);

        mTextPaint.setStyle(textPainterStyle);
        mTextPaint.setStrokeWidth(textPainterStrokeWidth);
    }

    private Shell verticalShell(GunPowder powder) {
        Shell shell = new Shell(powder.mUid, powder.mPowder, powder.mNickName, powder.mExplosive);
        float textWillDrawTop = 0.5f - mTextPaint.ascent();
        // One character per row in a column as wide as the Chinese sample: 3 characters with
        // mCharHeight 40 give height 120 and baselines at 0.5 − ascent, then +40 and +80. The
        // vertical pool is keyed by height, so the bitmap can be up to about 1.5 times taller.
        shell.mHeight = mCharHeight * powder.mPowder.length();
        shell.mWidth = mCharWidth;
        shell.mWidth = (shell.mWidth > 0 ? shell.mWidth : 1);
        shell.mHeight = (shell.mHeight > 0 ? shell.mHeight : 1);
        shell.mCachePixels = ShellCache.getVertical(shell.mWidth, shell.mHeight);

        if (shell.mCachePixels != null && shell.mCachePixels.getBitmap() != null) {
            if (!shell.mCachePixels.mLock.compareAndSet(1, 2)) {
                return null;
            }

            if (shell.mCachePixels.getBitmap().isRecycled()) {
                shell.mCachePixels.mLock.set(1);
                return null;
            }

            shell.mCachePixels.getBitmap().eraseColor(0);
            mCanvas.setBitmap(shell.mCachePixels.getBitmap());

            if (2 == powder.mExplosive) {
                drawBorder(shell.mWidth, shell.mHeight);
            }
            mTextPaint.setColor(DefaultColorBarrage == powder.mColor ? DefaultColor : powder.mColor);
            for (int i = 0; i < powder.mPowder.length(); i++) {
                mCanvas.drawText(
                        powder.mPowder.substring(i, i + 1),
                        0,
                        textWillDrawTop + i * mCharHeight,
                        mTextPaint
                );
            }

            shell.mCachePixels.swapPixel();
            shell.mCachePixels.mLock.set(1);
        }

        shell.mDuration = powder.mDuration;
        return shell;
    }

    /**
     * Width of one vertical column and the shared line height.
     */
    public int[] getCharSize() {
        return new int[]{mCharWidth, mCharHeight};
    }

    /**
     * Holds a message and its laid-out size; mWidth and mHeight can be smaller than the pooled
     * bitmap that the pixel getters report.
     */
    public class Shell {
        // 基础数据
        private long mUid = 0l;
        private String mText;
        private String mNickName;
        public int mExplosive;

        private int mWidth;
        private int mHeight;

        // 扩展数据
        private float mDuration;
        private ShellCache.CacheObject mCachePixels;

        public Shell(long uid, String text, String nickname, int explosive) {
            mUid = uid;
            mText = text;
            mNickName = nickname;
            mExplosive = explosive;
        }

        /**
         * Dereferences mCachePixels without a check; hasPixels reports whether it, its bitmap and
         * its buffer are all set.
         */
        public int getPixelsWidth() {
            return mCachePixels.getBitmap().getWidth();
        }

        public int getPixelsHeight() {
            return mCachePixels.getBitmap().getHeight();
        }

        public ByteBuffer getPixels() {
            return mCachePixels.getPixelBuffer();
        }

        public ShellCache.CacheObject getCachePixelObject() {
            return mCachePixels;
        }

        public long getUid() {
            return mUid;
        }

        public String getNickName() {
            return mNickName;
        }

        public String getText() {
            return mText;
        }

        public boolean hasPixels() {
            boolean Ok1 = (null != mCachePixels);
            boolean Ok2 = null != mCachePixels && null != mCachePixels.getBitmap();
            boolean Ok3 = null != mCachePixels && null != mCachePixels.getPixelBuffer();
            return Ok1 && Ok2 && Ok3;
        }

        public void setCacheObject(ShellCache.CacheObject object) {
            // A null or bitmap-less object is ignored, leaving the size at 0 and no pixels.
            if (object != null && object.getBitmap() != null) {
                mHeight = object.getBitmap().getHeight();
                mWidth = object.getBitmap().getWidth();
                mCachePixels = object;
            }
        }

        public float getDuration() {
            return mDuration;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }

}
