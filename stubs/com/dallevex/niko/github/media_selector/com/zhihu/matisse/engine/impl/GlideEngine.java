// Stand-in for the media selector library (Matisse) that the app keeps under com.dallevex.niko.github:
// loads the picker's pictures with Glide.
package com.dallevex.niko.github.media_selector.com.zhihu.matisse.engine.impl;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dallevex.niko.github.media_selector.com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).override(resizeX, resizeY).into(imageView);
    }
}
