package huya.com.libcommon.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;

/**
 * A tappable piece of text in the given colour, underlined or not.
 */
public abstract class CustomClickSpan extends ClickableSpan {

    private final int mColor;
    private final boolean mUnderline;

    public CustomClickSpan(int color, boolean underline) {
        mColor = color;
        mUnderline = underline;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(mUnderline);
    }
}
