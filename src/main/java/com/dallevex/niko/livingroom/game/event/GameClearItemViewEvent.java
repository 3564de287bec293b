package com.dallevex.niko.livingroom.game.event;

import android.graphics.Point;

/**
 * Clears the game animation shown at a seat's center point.
 */
public class GameClearItemViewEvent {
    public Point mCenterPoint;

    public GameClearItemViewEvent(Point centerPoint) {
        mCenterPoint = centerPoint;
    }
}
