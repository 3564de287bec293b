package com.dallevex.niko.livingroom.game.zilch.service;

import java.io.Serializable;

/**
 * Which game (and round) a zilch dialog is about, and what opened it ("click" or a push).
 */
public class ZilchArgs implements Serializable {
    public long zilchId;
    public int round;
    public String from;
}
