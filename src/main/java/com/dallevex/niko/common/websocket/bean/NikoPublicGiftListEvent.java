package com.dallevex.niko.common.websocket.bean;

/** A gift sent to the anchor, for the live room's list of gifts and the gold coin count. */
public class NikoPublicGiftListEvent {
    public long senderUid;
    public String senderName;
    public String senderAvatar;
    public long presenterUid;
    public String giftName;
    public String giftIcon;
    public int count;
    public int quickComboCount;
    public long goldCoinCount;
    public long goldCoinCountTotal;
    public long time;

    @Override
    public String toString() {
        return "NikoPublicGiftListEvent{senderUid=" + senderUid + ", presenterUid=" + presenterUid + ", giftName="
                + giftName + ", count=" + count + ", goldCoinCount=" + goldCoinCount + '}';
    }
}
