// Stand-in for the Stfalcon image viewer library (served by no registry this build reaches).
package com.stfalcon.imageviewer.listeners;

/** Told of the position of the image the viewer now shows. */
public interface OnImageChangeListener {
    void onImageChange(int position);
}
