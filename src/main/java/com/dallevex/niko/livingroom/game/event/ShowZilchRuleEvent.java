package com.dallevex.niko.livingroom.game.event;

/**
 * Asks the anchor's room to show the zilch game's rules.
 */
public class ShowZilchRuleEvent {
}
