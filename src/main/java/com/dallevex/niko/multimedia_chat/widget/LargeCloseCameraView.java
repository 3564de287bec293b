package com.dallevex.niko.multimedia_chat.widget;

import android.content.Context;
import android.widget.TextView;

import com.dallevex.niko.R;

/** Covers the large preview while the other side's camera is off: avatar, name and the call time. */
public class LargeCloseCameraView extends SmallCloseCameraView {

    public LargeCloseCameraView(Context context) {
        super(context, R.layout.niko_call_large_close_camera);
    }

    public TextView getTvCallTime() {
        return findViewById(R.id.tv_call_time);
    }
}
