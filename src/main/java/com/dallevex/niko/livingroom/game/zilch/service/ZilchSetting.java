package com.dallevex.niko.livingroom.game.zilch.service;

/**
 * A zilch game's settings: dice per roll and the diamonds each player puts in.
 */
public class ZilchSetting {
    public int diceNum;
    public int baseAmount;

    public ZilchSetting(int diceNum, int baseAmount) {
        this.diceNum = diceNum;
        this.baseAmount = baseAmount;
    }

    @Override
    public String toString() {
        return "ZilchSetting{diceNum=" + diceNum + ", baseAmount=" + baseAmount + "}";
    }
}
