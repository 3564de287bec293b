package com.dallevex.niko.livingroom.game.event;

/**
 * Asks the game dialog to close.
 */
public class DismissZilchRuleEvent {
}
