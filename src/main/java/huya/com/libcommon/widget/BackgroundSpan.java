/*
 * Replaces the spanned characters with its own string. getSize reserves the margins, padding and
 * text width, and draw paints the background centred on the line with the text centred inside it.
 * The Paint is shared with the surrounding text, so both methods switch it to the span's size and
 * colour and restore it before returning.
 */
package huya.com.libcommon.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * A label drawn on a background (a pill, a badge) inside text: its own text size and colour (-1
 * keeps the text's colour), padding on both sides, and margins left and right. The background is
 * the label's height plus some room, or the height given.
 */
public class BackgroundSpan extends ReplacementSpan {

    private final Drawable mBackground;
    private final int mTextColor;
    private final int mTextSize;
    private final int mHeight;
    private final int mPadding;
    private final int mMarginLeft;
    private final int mMarginRight;
    private final String mText;

    public BackgroundSpan(Drawable background, int textColor, int textSize, int padding, int marginLeft,
                          int marginRight, String text) {
        this(background, textColor, textSize, 0, padding, marginLeft, marginRight, text);
    }

    public BackgroundSpan(Drawable background, int textColor, int textSize, int height, int padding,
                          int marginLeft, int marginRight, String text) {
        mBackground = background;
        mTextColor = textColor;
        mTextSize = textSize;
        mHeight = height;
        mPadding = padding;
        mMarginLeft = marginLeft;
        mMarginRight = marginRight;
        // A null text draws nothing but the background, and still takes up the margins and
        // padding.
        mText = text == null ? "" : text;
    }

    /**
     * Measures at the span's own text size and then restores the paint's size.
     */
    private float textWidth(Paint paint) {
        float size = paint.getTextSize();
        paint.setTextSize(mTextSize);
        float width = paint.measureText(mText);
        paint.setTextSize(size);
        return width;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left alone, so the line height follows the surrounding text. Adding 0.5 rounds:
        // margins 4 and 4, padding 6 and a text 30.3 wide give 50.8, which becomes 50.
        return (int) (mMarginLeft + mPadding * 2 + textWidth(paint) + mMarginRight + 0.5f);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        float oldSize = paint.getTextSize();
        int oldColor = paint.getColor();
        paint.setTextSize(mTextSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        // Without a set height, the background is the text height plus one padding (not two).
        // Ascent -20 and descent 5 with padding 6 give 31.
        float height = mHeight > 0 ? mHeight : textHeight + mPadding;
        float width = mPadding * 2 + paint.measureText(mText);
        float centerY = (top + bottom) / 2f;
        float left = x + mMarginLeft;
        if (mBackground != null) {
            mBackground.setBounds((int) left, (int) (centerY - height / 2), (int) (left + width), (int) (centerY + height / 2));
            mBackground.draw(canvas);
        }
        // -1 keeps the paint's current colour.
        if (mTextColor != -1) {
            paint.setColor(mTextColor);
        }
        // Offsetting the baseline by half of ascent plus descent centres the glyphs: with ascent
        // -20 and descent 5, the baseline sits 7.5 below centerY.
        canvas.drawText(mText, left + mPadding, centerY - (metrics.ascent + metrics.descent) / 2, paint);
        paint.setTextSize(oldSize);
        paint.setColor(oldColor);
    }
}
