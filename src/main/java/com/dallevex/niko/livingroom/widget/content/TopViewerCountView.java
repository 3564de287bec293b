package com.dallevex.niko.livingroom.widget.content;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The number of viewers in the room's top bar; a tap opens the viewer list.
 */
public class TopViewerCountView extends AppCompatTextView {
    public TopViewerCountView(Context context) {
        super(context);
    }

    public TopViewerCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
