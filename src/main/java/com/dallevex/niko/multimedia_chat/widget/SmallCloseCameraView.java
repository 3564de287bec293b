/*
 * Inflates a given layout into a frame and fills its name and avatar views from a user record. The
 * package-private constructor lets a subclass supply its own layout that uses the same view ids.
 */
package com.dallevex.niko.multimedia_chat.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.Show.PvpUser;
import com.dallevex.niko.R;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;

/** Covers the small preview while the own camera is off: the user's avatar and name. */
public class SmallCloseCameraView extends FrameLayout {

    public SmallCloseCameraView(Context context) {
        this(context, R.layout.niko_call_small_close_camera);
    }

    SmallCloseCameraView(Context context, int layout) {
        super(context);
        LayoutInflater.from(context).inflate(layout, this, true);
    }

    public void bindData(PvpUser user) {
        // A null user leaves the views as they are. The avatar loads as a circle from the small
        // size of the image URL, and the same placeholder shows while loading and on error.
        if (user == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_user_name)).setText(user.sName);
        ImageView avatar = findViewById(R.id.iv_user_avatar);
        ImageLoadManager.getInstance().with(getContext())
                .url(user.sImageUrl, RequestConfig.UrlSize.SMALL)
                .asCircle()
                .placeHolder(R.drawable.place_holder_avatar_circle)
                .error(R.drawable.place_holder_avatar_circle)
                .into(avatar);
    }
}
