// Stand-in for com.github.chrisbanes:PhotoView (served by no registry this build reaches).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Told of a tap on the photo, with x and y as fractions (0..1) of the photo's shown size. */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
