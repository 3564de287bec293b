// Stand-in for com.github.chrisbanes:PhotoView (served by no registry this build reaches).
package com.github.chrisbanes.photoview;

/** Told of each drag step on the view, in pixels. */
public interface OnViewDragListener {
    void onDrag(float dx, float dy);
}
