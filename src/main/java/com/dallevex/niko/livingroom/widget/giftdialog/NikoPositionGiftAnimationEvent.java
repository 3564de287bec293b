/*
 * Gathers what the seat-to-seat gift animation needs from one of two kinds of incoming gift event.
 * Fields are set only by the static build overloads and are then read through getters. The
 * NikoPublicGiftEffectEvent overload copies the gift's fields straight across and looks the
 * animation resource up in GiftDataMgr by gift id. The PublicGiftEffectEvent overload takes id,
 * cost and icon from the event's PropsItem and the resource from the event's own effect list.
 * Either way, a missing lookup result or list gives an empty url.
 */
package com.dallevex.niko.livingroom.widget.giftdialog;

import com.duowan.Show.GiftEffectInfo;
import com.duowan.Show.PropsItem;
import com.dallevex.niko.common.websocket.bean.NikoPublicGiftEffectEvent;
import com.dallevex.niko.common.websocket.bean.PublicGiftEffectEvent;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;

import java.util.List;

/**
 * A gift flying from its sender's seat to its receiver's seat in an audio room, built from a
 * normal (banner) or a full-screen gift event.
 */
public class NikoPositionGiftAnimationEvent {
    private long senderUid;
    private long presentUid;
    private int giftTypeId;
    private String giftIcon;
    private float giftCost;
    private int count;
    private int comboCount;
    /**
     * Starts at -1, and the PublicGiftEffectEvent build never sets it, so events built from those
     * keep -1.
     */
    private int iComboGroup = -1;
    private long sendTimestamp;
    /**
     * The gift's animation resource, played at the receiver's seat.
     */
    private String sMultiRoomUrl;

    public static NikoPositionGiftAnimationEvent build(NikoPublicGiftEffectEvent gift) {
        NikoPositionGiftAnimationEvent event = new NikoPositionGiftAnimationEvent();
        event.senderUid = gift.senderUid;
        event.presentUid = gift.presentUid;
        event.giftTypeId = gift.giftTypeId;
        event.giftIcon = gift.giftIcon;
        event.giftCost = gift.giftCost;
        event.count = gift.count;
        event.comboCount = gift.comboCount;
        event.iComboGroup = gift.iComboGroup;
        event.sendTimestamp = gift.sendTimestamp;
        PropsItem props = GiftDataMgr.getInstance().getGiftInfo(gift.giftTypeId);
        // A gift id that GiftDataMgr does not know gives an empty url instead of a lookup on null.
        event.sMultiRoomUrl = props != null ? firstResource(props.vEffectInfo) : "";
        return event;
    }

    /**
     * When the event has no propsItem, the gift id, cost and icon stay 0, 0 and null.
     */
    public static NikoPositionGiftAnimationEvent build(PublicGiftEffectEvent gift) {
        NikoPositionGiftAnimationEvent event = new NikoPositionGiftAnimationEvent();
        event.senderUid = gift.senderUid;
        event.presentUid = gift.presentUid;
        event.count = gift.count;
        event.comboCount = gift.comboCount;
        event.sendTimestamp = gift.sendTimestamp;
        if (gift.propsItem != null) {
            event.giftTypeId = gift.propsItem.iPropsId;
            event.giftCost = gift.propsItem.fCostGold;
            // A props item without a phone resource gives an empty icon.
            event.giftIcon = gift.propsItem.tPhoneResource != null ? gift.propsItem.tPhoneResource.sIcon : "";
        }
        event.sMultiRoomUrl = firstResource(gift.giftEffectInfoList);
        return event;
    }

    /**
     * Only the first effect is used; a null or empty list gives an empty string.
     */
    private static String firstResource(List<GiftEffectInfo> effects) {
        return effects != null && !effects.isEmpty() ? effects.get(0).sResource : "";
    }

    public long getSenderUid() {
        return senderUid;
    }

    public long getPresentUid() {
        return presentUid;
    }

    public int getGiftTypeId() {
        return giftTypeId;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public float getGiftCost() {
        return giftCost;
    }

    public int getCount() {
        return count;
    }

    public int getComboCount() {
        return comboCount;
    }

    public int getiComboGroup() {
        return iComboGroup;
    }

    public long getSendTimestamp() {
        return sendTimestamp;
    }

    public String getsMultiRoomUrl() {
        return sMultiRoomUrl;
    }

    @Override
    public String toString() {
        return "NikoPositionGiftAnimationEvent{senderUid=" + senderUid + ", presentUid=" + presentUid + ", giftTypeId=" + giftTypeId
                + ", count=" + count + ", comboCount=" + comboCount + "}";
    }
}
