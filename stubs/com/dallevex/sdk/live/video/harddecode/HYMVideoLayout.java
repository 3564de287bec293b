// Stand-in for the media engine (com.dallevex.sdk.live): the layout a player draws its video into.
// There is no decoder, so it shows a plain black video area.
package com.dallevex.sdk.live.video.harddecode;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HYMVideoLayout extends FrameLayout {
    private HYMediaConstant.ScaleMode mScaleMode = HYMediaConstant.ScaleMode.AspectFit;

    public HYMVideoLayout(Context context) {
        this(context, null, 0);
    }

    public HYMVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HYMVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    void setScaleMode(HYMediaConstant.ScaleMode mode) {
        mScaleMode = mode;
    }
}
