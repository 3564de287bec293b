package com.dallevex.niko.livingroom.event;

/**
 * Shows or hides the room's floating nodes.
 */
public class VisibleNodesEvent {
    public boolean visible;

    public VisibleNodesEvent(boolean visible) {
        this.visible = visible;
    }
}
