package com.dallevex.niko.livingroom.widget.normal_gift;

/**
 * What a lucky gift paid back at a combo count: the diamonds returned and the multiple.
 */
public class LuckGiftBean {
    public long luckPayBack;
    public int luckMP;

    public LuckGiftBean(long luckPayBack, int luckMP) {
        this.luckPayBack = luckPayBack;
        this.luckMP = luckMP;
    }
}
