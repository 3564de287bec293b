/*
 * Callback that reports which item index of a wheel was clicked.
 */
package com.dallevex.niko.common.widget.tigermechine;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
