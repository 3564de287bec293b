package com.dallevex.niko.dynamic.widget.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A tappable part of a text, styled by its SpanOptions (colour, background, size, underline). A
 * tap runs the listener with the text view.
 */
public class TextClickSpan extends ClickableSpan {
    private final SpanOptions mOptions;
    private final View.OnClickListener mListener;

    public TextClickSpan(SpanOptions options, View.OnClickListener listener) {
        mOptions = options;
        mListener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (mListener != null) {
            mListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        if (mOptions.getColor() != 0) {
            ds.setColor(mOptions.getColor());
        }
        if (mOptions.getBgColor() != 0) {
            ds.bgColor = mOptions.getBgColor();
        }
        if (mOptions.getFontSize() > 0) {
            ds.setTextSize(mOptions.getFontSize());
        }
        ds.setUnderlineText(mOptions.isUnderLine());
    }
}
