/*
 * Callback for item clicks that carries an action string, a position and a payload.
 */
package com.dallevex.niko.im.adapter;

public interface ItemViewOnClickListener {
    void onItemViewClickListener(String action, int position, Object obj);
}
