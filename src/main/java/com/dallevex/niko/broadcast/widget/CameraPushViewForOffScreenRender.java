package com.dallevex.niko.broadcast.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows the anchor's picture that NikoCameraOffscreenRenderHelper renders offscreen and publishes.
 * The renderer is a stand-in that draws no pixels, so this is a plain dark video area.
 */
public class CameraPushViewForOffScreenRender extends FrameLayout {

    public CameraPushViewForOffScreenRender(Context context) {
        this(context, null);
    }

    public CameraPushViewForOffScreenRender(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(33, 33, 33));
    }
}
