package com.dallevex.niko.broadcast.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import huya.com.image.manager.ImageLoadManager;

/**
 * A small room tag: an optional icon loaded from a URL followed by the tag name, drawn on the
 * tag's own background drawable (usually a rounded gradient).
 */
public class NikoTagTextView extends LinearLayout {

    private final ImageView mIcon;
    private final TextView mText;

    public NikoTagTextView(Context context) {
        this(context, null);
    }

    public NikoTagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(6);
        setPadding(pad, dp(2), pad, dp(2));

        mIcon = new ImageView(context);
        int size = dp(12);
        LayoutParams iconLp = new LayoutParams(size, size);
        iconLp.rightMargin = dp(2);
        addView(mIcon, iconLp);

        mText = new TextView(context);
        mText.setSingleLine(true);
        mText.setEllipsize(TextUtils.TruncateAt.END);
        mText.setTextColor(0xFFFFFFFF);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mIcon.setVisibility(GONE);
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /**
     * @param background the tag's background, kept as is when null
     * @param name the tag text
     * @param iconUrl the icon shown before the text; hidden when empty
     */
    public void setData(Drawable background, String name, String iconUrl) {
        if (background != null) {
            setBackground(background);
        }
        mText.setText(name == null ? "" : name);
        if (TextUtils.isEmpty(iconUrl)) {
            mIcon.setVisibility(GONE);
        } else {
            mIcon.setVisibility(VISIBLE);
            ImageLoadManager.getInstance().with(getContext()).url(iconUrl).into(mIcon);
        }
    }

    public TextView getTextView() {
        return mText;
    }

    public CharSequence getText() {
        return mText.getText();
    }
}
