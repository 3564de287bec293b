/*
 * Carries one gift send pushed to the room as a Jce struct; writeTo and readFrom fix the wire tags
 * 0 to 16 in field order, all optional on read. The copy constructor builds a new event from an
 * earlier one, carrying the lucky results already gathered and adding the source's own payback, so
 * a chain of copies collects payback per combo count, which getLuckGiftByComboCount looks up. The
 * map is not written to or read from the wire.
 */
package com.dallevex.niko.common.websocket.bean;

import com.dallevex.niko.livingroom.widget.normal_gift.LuckGiftBean;
import com.duowan.Show.UserActivityPrivilege;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

import java.util.ArrayList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A normal gift that slides in as a banner with its combo count. A lucky gift also keeps, by combo
 * count, what each send paid back. It comes down the push channel to the room (MessageDispatcher).
 */
public class NikoPublicGiftEffectEvent extends JceStruct {
    public long senderUid;
    public String senderName;
    public String senderAvatar;
    public List<UserActivityPrivilege> senderPrivilege;
    public long presentUid;
    public String presentName;
    public int giftTypeId;
    public String giftIcon;
    public float giftCost;
    public int count;
    public int comboCount;
    public int preComboCount;
    public int iComboGroup;
    public boolean isQuickCombo;
    public long sendTimestamp;
    public long luckPayBack;
    public int luckMP;
    /**
     * Keyed by combo count and filled only through the copy constructor; an entry for a combo
     * count already present is replaced.
     */
    private final Map<Integer, LuckGiftBean> mLuckGiftMap = new HashMap<>();

    public NikoPublicGiftEffectEvent() {
    }

    /** A copy of gift; its own lucky result is kept under its combo count. */
    public NikoPublicGiftEffectEvent(NikoPublicGiftEffectEvent gift) {
        senderUid = gift.senderUid;
        senderName = gift.senderName;
        senderAvatar = gift.senderAvatar;
        // The list is shared with the source, not copied, so changing one changes the other.
        senderPrivilege = gift.senderPrivilege;
        presentUid = gift.presentUid;
        presentName = gift.presentName;
        giftTypeId = gift.giftTypeId;
        giftIcon = gift.giftIcon;
        giftCost = gift.giftCost;
        count = gift.count;
        comboCount = gift.comboCount;
        preComboCount = gift.preComboCount;
        iComboGroup = gift.iComboGroup;
        isQuickCombo = gift.isQuickCombo;
        sendTimestamp = gift.sendTimestamp;
        luckPayBack = gift.luckPayBack;
        luckMP = gift.luckMP;
        mLuckGiftMap.putAll(gift.mLuckGiftMap);
        // Only a positive payback adds an entry: a source at combo 3 that paid back 500 with
        // luckMP 2 gives the copy entry 3, LuckGiftBean(500, 2), on top of the entries copied from
        // its map.
        if (gift.luckPayBack > 0) {
            mLuckGiftMap.put(gift.comboCount, new LuckGiftBean(gift.luckPayBack, gift.luckMP));
        }
    }

    public LuckGiftBean getLuckGiftByComboCount(int comboCount) {
        return mLuckGiftMap.get(comboCount);
    }

    public void clearLuckGiftMap() {
        mLuckGiftMap.clear();
    }

    /**
     * A one-element prototype list that tells JceInputStream the element type to decode; built on
     * the first read and shared by all instances.
     */
    private static ArrayList<UserActivityPrivilege> cache_senderPrivilege;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(senderUid, 0);
        // Null strings and a null list are skipped, so a reader gets null back for them;
        // primitives are always written.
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
        os.write(giftTypeId, 6);
        if (giftIcon != null) {
            os.write(giftIcon, 7);
        }
        os.write(giftCost, 8);
        os.write(count, 9);
        os.write(comboCount, 10);
        os.write(preComboCount, 11);
        os.write(iComboGroup, 12);
        os.write(isQuickCombo, 13);
        os.write(sendTimestamp, 14);
        os.write(luckPayBack, 15);
        os.write(luckMP, 16);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        // Each read passes the current value as its default, so an absent tag leaves the field as
        // it was (0 or null on a fresh instance) instead of throwing.
        senderUid = is.read(senderUid, 0, false);
        senderName = is.readString(1, false);
        senderAvatar = is.readString(2, false);
        if (cache_senderPrivilege == null) {
            cache_senderPrivilege = new ArrayList<>();
            cache_senderPrivilege.add(new UserActivityPrivilege());
        }
        // read returns a list typed only by the prototype, hence the unchecked cast.
        senderPrivilege = (List<UserActivityPrivilege>) is.read(cache_senderPrivilege, 3, false);
        presentUid = is.read(presentUid, 4, false);
        presentName = is.readString(5, false);
        giftTypeId = is.read(giftTypeId, 6, false);
        giftIcon = is.readString(7, false);
        giftCost = is.read(giftCost, 8, false);
        count = is.read(count, 9, false);
        comboCount = is.read(comboCount, 10, false);
        preComboCount = is.read(preComboCount, 11, false);
        iComboGroup = is.read(iComboGroup, 12, false);
        isQuickCombo = is.read(isQuickCombo, 13, false);
        sendTimestamp = is.read(sendTimestamp, 14, false);
        luckPayBack = is.read(luckPayBack, 15, false);
        luckMP = is.read(luckMP, 16, false);
    }

    @Override
    public String toString() {
        return "NikoPublicGiftEffectEvent{senderUid=" + senderUid + ", giftTypeId=" + giftTypeId + ", count=" + count
                + ", comboCount=" + comboCount + '}';
    }
}
