package com.dallevex.niko.livingroom.game.event;

/**
 * The anchor chose the zilch settings (number of dice, diamonds per player) and starts a game.
 */
public class ToStartZilchEvent {
    public int mDiceSum;
    public int mDiamondSum;

    public ToStartZilchEvent(int diceSum, int diamondSum) {
        mDiceSum = diceSum;
        mDiamondSum = diamondSum;
    }
}
