package com.dallevex.niko.common.websocket.bean;

import com.duowan.Show.GiftEffectInfo;
import com.duowan.Show.PropsItem;
import com.duowan.Show.UserActivityPrivilege;

import java.util.List;

/** A big gift that plays its full-screen effect in the live room. */
public class PublicGiftEffectEvent implements java.io.Serializable {
    public long senderUid;
    public String senderName;
    public String senderAvatar;
    public List<UserActivityPrivilege> senderPrivilege;
    public long presentUid;
    public String presentName;
    public String giftName;
    public int count;
    public int comboCount;
    public long sendTimestamp;
    public List<GiftEffectInfo> giftEffectInfoList;
    public PropsItem propsItem;
    public long luckPayBack;
    public int luckMP;

    public PublicGiftEffectEvent() {
    }

    public PublicGiftEffectEvent(PublicGiftEffectEvent gift) {
        senderUid = gift.senderUid;
        senderName = gift.senderName;
        senderAvatar = gift.senderAvatar;
        senderPrivilege = gift.senderPrivilege;
        presentUid = gift.presentUid;
        presentName = gift.presentName;
        giftName = gift.giftName;
        count = gift.count;
        comboCount = gift.comboCount;
        sendTimestamp = gift.sendTimestamp;
        giftEffectInfoList = gift.giftEffectInfoList;
        propsItem = gift.propsItem;
        luckPayBack = gift.luckPayBack;
        luckMP = gift.luckMP;
    }

    @Override
    public String toString() {
        return "PublicGiftEffectEvent{senderUid=" + senderUid + ", giftName=" + giftName + ", count=" + count
                + ", comboCount=" + comboCount + '}';
    }
}
