package com.dallevex.niko.livingroom.event;

/**
 * The say-hi suffix of a chat item was tapped.
 */
public class NikoOnSayHiClickEvent {
}
