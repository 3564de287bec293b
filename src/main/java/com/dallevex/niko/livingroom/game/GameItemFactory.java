package com.dallevex.niko.livingroom.game;

import android.graphics.Point;

import com.dallevex.niko.livingroom.game.dice.GameDiceItem;
import com.dallevex.niko.livingroom.game.event.GameClearItemViewEvent;
import com.dallevex.niko.livingroom.game.event.GameDiceResultEvent;

/**
 * Builds game items from game events and keys them by kind and seat position, so that a new item
 * at a seat replaces the old one and a clear event finds it.
 */
public class GameItemFactory {

    private static final String DICE = "dice_";

    public static GameItemBase generateGameItem(GameContainerView containerView, Object data) {
        if (data instanceof GameDiceResultEvent) {
            return new GameDiceItem(containerView, (GameDiceResultEvent) data);
        }
        return null;
    }

    public static String getGameItemKey(GameItemBase item) {
        return DICE + pointKey(item.getCenterPoint());
    }

    public static String getGameClearItemViewEventKey(GameClearItemViewEvent event) {
        return DICE + pointKey(event.mCenterPoint);
    }

    private static String pointKey(Point point) {
        return point == null ? "" : point.x + "_" + point.y;
    }
}
