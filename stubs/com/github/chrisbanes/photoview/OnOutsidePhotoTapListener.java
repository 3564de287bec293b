// Stand-in for com.github.chrisbanes:PhotoView (served by no registry this build reaches).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Told of a tap on the view outside the shown photo. */
public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
