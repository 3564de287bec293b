package com.dallevex.niko.common.websocket.bean;

import com.dallevex.niko.livingroom.widget.normal_gift.LuckGiftBean;
import com.duowan.Show.UserActivityPrivilege;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A normal gift that slides in as a banner with its combo count. A lucky gift also keeps, by combo
 * count, what each send paid back.
 */
public class NikoPublicGiftEffectEvent {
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
    private final Map<Integer, LuckGiftBean> mLuckGiftMap = new HashMap<>();

    public NikoPublicGiftEffectEvent() {
    }

    /** A copy of gift; its own lucky result is kept under its combo count. */
    public NikoPublicGiftEffectEvent(NikoPublicGiftEffectEvent gift) {
        senderUid = gift.senderUid;
        senderName = gift.senderName;
        senderAvatar = gift.senderAvatar;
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

    @Override
    public String toString() {
        return "NikoPublicGiftEffectEvent{senderUid=" + senderUid + ", giftTypeId=" + giftTypeId + ", count=" + count
                + ", comboCount=" + comboCount + '}';
    }
}
