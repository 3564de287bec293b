/*
 * Holds styling choices for a text span: foreground and background color, font size and underline,
 * plus an arbitrary object and text. Every setter returns this, so options can be built in one
 * chain. Values left unset keep their defaults: 0 for both colors and the size, no underline, and
 * null for the object and text.
 */
package com.dallevex.niko.dynamic.widget.span;

import androidx.annotation.ColorInt;

public class SpanOptions {
    /**
     * Both colors default to 0, which as an ARGB color int is fully transparent.
     */
    private Integer color = 0;
    private Integer bgColor = 0;
    private float fontSize = 0;
    private Object what;
    private CharSequence charSequence;
    private boolean underline = false;

    public CharSequence getCharSequence() {
        return charSequence;
    }

    public SpanOptions setCharSequence(CharSequence charSequence) {
        this.charSequence = charSequence;
        return this;
    }

    public Integer getBgColor() {
        return bgColor;
    }

    public SpanOptions setBgColor(@ColorInt Integer bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public Integer getColor() {
        return color;
    }

    public SpanOptions setColor(@ColorInt Integer color) {
        this.color = color;
        return this;
    }

    public float getFontSize() {
        return fontSize;
    }

    public SpanOptions setFontSize(float fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public Object getWhat() {
        return what;
    }

    public SpanOptions setWhat(Object what) {
        this.what = what;
        return this;
    }

    /**
     * Underline stays off unless setUnderLine(true) is called.
     */
    public boolean isUnderLine() {
        return underline;
    }

    public SpanOptions setUnderLine(boolean underline) {
        this.underline = underline;
        return this;
    }
}
