package com.dallevex.niko.livingroom.bean;

/**
 * The treasure chests the user has seen, kept in the preferences as JSON.
 */
public class LivingTreasureBean {
}
