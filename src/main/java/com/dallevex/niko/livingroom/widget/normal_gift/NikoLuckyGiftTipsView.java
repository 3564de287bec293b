/*
 * A single-line text view that scrolls its text as an endless marquee. setLuckyTips fills it from
 * a payback amount and a multiple, and setIsFullScreen switches between the small yellow style and
 * the larger white one.
 */
package com.dallevex.niko.livingroom.widget.normal_gift;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dallevex.niko.R;

/**
 * The scrolling line under a lucky gift's banner: the diamonds it won back and the multiple.
 */
public class NikoLuckyGiftTipsView extends AppCompatTextView {
    private boolean mIsFullScreen;

    public NikoLuckyGiftTipsView(Context context) {
        this(context, null);
    }

    public NikoLuckyGiftTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 makes the marquee repeat forever.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * A full-screen gift's tips are drawn larger, over the animation.
     */
    public void setIsFullScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        setTextSize(isFullScreen ? 14 : 11);
        setTextColor(isFullScreen ? Color.WHITE : Color.YELLOW);
    }

    /**
     * Always starts with the first tip string. A payBack or multiple of 0 or less is left out, so
     * payBack 30 with multiple 5 appends the second string filled with "30", then " x5".
     */
    public void setLuckyTips(long payBack, int multiple) {
        StringBuilder text = new StringBuilder(getContext().getString(R.string.lucky_gift_win_tips1));
        if (payBack > 0) {
            text.append(getContext().getString(R.string.lucky_gift_win_tips2, String.valueOf(payBack)));
        }
        if (multiple > 0) {
            text.append(" x").append(multiple);
        }
        setText(text);
        // A marquee only scrolls while its view is selected, so this starts the scrolling.
        setSelected(true);
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }
}
