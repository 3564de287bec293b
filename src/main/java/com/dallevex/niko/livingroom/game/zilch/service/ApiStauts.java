package com.dallevex.niko.livingroom.game.zilch.service;

/**
 * Status codes of a zilch bet.
 */
public enum ApiStauts {
    R_S_SUC(0),
    R_S_NO_MONEY(1),
    R_S_REPEAT(2),
    R_S_DEDUCT_ERROR(3),
    /**
     * The bet was paid with gold changed into diamonds.
     */
    R_S_GOLD_TO_DIAMOND(4);

    private final int value;

    ApiStauts(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
