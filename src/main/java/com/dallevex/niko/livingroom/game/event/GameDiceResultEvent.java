package com.dallevex.niko.livingroom.game.event;

import android.graphics.Point;

import com.duowan.Show.DiceResult;
import com.duowan.Show.McUser;

import java.util.ArrayList;

/**
 * A user's dice roll to animate at their seat's center point.
 */
public class GameDiceResultEvent {
    public ArrayList<Integer> mDiceList;
    public McUser mUserinfo;
    public Point mCenterPoint;
    public boolean mIsAnchor;

    public GameDiceResultEvent(DiceResult result, Point centerPoint, boolean isAnchor) {
        mDiceList = result != null && result.vDice != null ? result.vDice : new ArrayList<>();
        mUserinfo = result != null ? result.userinfo : null;
        mCenterPoint = centerPoint;
        mIsAnchor = isAnchor;
    }

    /**
     * A roll to show has at least one die and a place to show it.
     */
    public boolean isValid() {
        return mCenterPoint != null && !mDiceList.isEmpty();
    }
}
