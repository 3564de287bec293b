package com.dallevex.niko.livingroom.widget;

/**
 * Horizontal drags on the room's pager: the start, each move and the release, with the distance
 * from where the finger went down (positive to the left).
 */
public interface DragListener {
    boolean canDrag();

    void onDrag();

    void onMove(float distance);

    void onRelease(float distance);
}
