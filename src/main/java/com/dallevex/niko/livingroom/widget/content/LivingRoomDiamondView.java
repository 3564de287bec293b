/*
 * A row holding one white text with a diamond sign and the anchor's diamond count; it shows 0
 * until setDiamond is called.
 */
package com.dallevex.niko.livingroom.widget.content;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The diamonds the anchor received in this live, shown in the room's top bar.
 */
public class LivingRoomDiamondView extends LinearLayout {
    private final TextView mTvDiamond;

    public LivingRoomDiamondView(Context context) {
        this(context, null);
    }

    public LivingRoomDiamondView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTvDiamond = new TextView(context);
        mTvDiamond.setTextColor(Color.WHITE);
        addView(mTvDiamond);
        setDiamond(0);
    }

    public void setDiamond(long diamond) {
        // Prefixes the count with a diamond sign: 1200 shows as "♦ 1200".
        mTvDiamond.setText("♦ " + diamond);
    }
}
