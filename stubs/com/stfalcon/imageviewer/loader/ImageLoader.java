// Stand-in for the Stfalcon image viewer library (served by no registry this build reaches).
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

/** Loads one image of the viewer's list into the given view. */
public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
