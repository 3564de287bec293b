package com.dallevex.niko.livingroom.game.zilch;

/**
 * Marks the classes that make up the zilch (dice) game.
 */
public interface ZilchModule {
}
