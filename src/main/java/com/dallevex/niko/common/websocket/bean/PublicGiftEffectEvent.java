/*
 * Carries one big-gift push in the Jce binary form. writeTo puts each field under a fixed tag from
 * 0 to 13, and readFrom reads the same tags back in the same order, so a field's tag must match on
 * both sides. Reference fields that are null are left out of the output, while the numeric fields
 * are always written. The copy constructor copies field by field, so a copy shares its lists and
 * props item with the original.
 */
package com.dallevex.niko.common.websocket.bean;

import com.duowan.Show.GiftEffectInfo;
import com.duowan.Show.PropsItem;
import com.duowan.Show.UserActivityPrivilege;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

import java.util.ArrayList;

import java.util.List;

/** A big gift that plays its full-screen effect in the live room; it comes down the push channel (MessageDispatcher). */
public class PublicGiftEffectEvent extends JceStruct implements java.io.Serializable {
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

    /**
     * Copies references, not contents: senderPrivilege, giftEffectInfoList and propsItem are the
     * same objects in both events, so a change to one list shows in the other.
     */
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

    /**
     * Templates for readFrom, shared by all instances and made on the first read. Each list holds
     * one blank element so the stream knows what type to build for every element it reads.
     */
    private static ArrayList<UserActivityPrivilege> cache_senderPrivilege;
    private static ArrayList<GiftEffectInfo> cache_giftEffectInfoList;
    private static PropsItem cache_propsItem;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(senderUid, 0);
        // A null string or list is not written at all, so a reader finds that tag missing.
        if (senderName != null) {
            os.write(senderName, 1);
        }
        if (senderAvatar != null) {
            os.write(senderAvatar, 2);
        }
        if (senderPrivilege != null) {
            os.write(senderPrivilege, 3);
        }
        os.write(presentUid, 4);
        if (presentName != null) {
            os.write(presentName, 5);
        }
        if (giftName != null) {
            os.write(giftName, 6);
        }
        os.write(count, 7);
        os.write(comboCount, 8);
        os.write(sendTimestamp, 9);
        if (giftEffectInfoList != null) {
            os.write(giftEffectInfoList, 10);
        }
        if (propsItem != null) {
            os.write(propsItem, 11);
        }
        os.write(luckPayBack, 12);
        os.write(luckMP, 13);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        // The false marks each field as optional. A number whose tag is missing keeps the value it
        // had, because that value is passed in as the default.
        senderUid = is.read(senderUid, 0, false);
        senderName = is.readString(1, false);
        senderAvatar = is.readString(2, false);
        if (cache_senderPrivilege == null) {
            cache_senderPrivilege = new ArrayList<>();
            cache_senderPrivilege.add(new UserActivityPrivilege());
        }
        // The cast is unchecked because the stream hands back a plain object built from the
        // template list, hence the annotation.
        senderPrivilege = (List<UserActivityPrivilege>) is.read(cache_senderPrivilege, 3, false);
        presentUid = is.read(presentUid, 4, false);
        presentName = is.readString(5, false);
        giftName = is.readString(6, false);
        count = is.read(count, 7, false);
        comboCount = is.read(comboCount, 8, false);
        sendTimestamp = is.read(sendTimestamp, 9, false);
        if (cache_giftEffectInfoList == null) {
            cache_giftEffectInfoList = new ArrayList<>();
            cache_giftEffectInfoList.add(new GiftEffectInfo());
        }
        giftEffectInfoList = (List<GiftEffectInfo>) is.read(cache_giftEffectInfoList, 10, false);
        if (cache_propsItem == null) {
            cache_propsItem = new PropsItem();
        }
        propsItem = (PropsItem) is.read(cache_propsItem, 11, false);
        luckPayBack = is.read(luckPayBack, 12, false);
        luckMP = is.read(luckMP, 13, false);
    }

    @Override
    public String toString() {
        return "PublicGiftEffectEvent{senderUid=" + senderUid + ", giftName=" + giftName + ", count=" + count
                + ", comboCount=" + comboCount + '}';
    }
}
