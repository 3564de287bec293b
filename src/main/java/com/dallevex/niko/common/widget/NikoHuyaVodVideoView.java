package com.dallevex.niko.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list's auto-play video view. The maker's media SDK vod player that it is named after isn't
 * part of this build, so it plays with the system MediaPlayer of NikoAndroidVodVideoView.
 */
public class NikoHuyaVodVideoView extends NikoAndroidVodVideoView {

    public NikoHuyaVodVideoView(Context context) {
        super(context);
    }

    public NikoHuyaVodVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
