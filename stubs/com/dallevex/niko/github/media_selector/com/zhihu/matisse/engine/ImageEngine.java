// Stand-in for the media selector library (Matisse) that the app keeps under com.dallevex.niko.github:
// how the picker loads its pictures.
package com.dallevex.niko.github.media_selector.com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
