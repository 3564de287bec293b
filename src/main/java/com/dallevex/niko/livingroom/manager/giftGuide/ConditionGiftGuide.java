package com.dallevex.niko.livingroom.manager.giftGuide;

import com.dallevex.niko.common.utils.GuideManager;
import com.dallevex.niko.libpayment.purchase.PayManager;
import com.dallevex.niko.livingroom.event.LivingGiftGuideEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.eventbus.EventBusManager;

/**
 * AB Testing
 * var A
 * shows the gift guide when the diamond number is zero and the user follows the host
 */

public class ConditionGiftGuide extends BaseGiftGuide {

    @Override
    void showGuide() {
        if (PayManager.getInstance().getDiamond() == 0
                && (boolean) LivingRoomManager.getInstance().getIsFollow().getPropertiesValue()) {
            EventBusManager.post(new LivingGiftGuideEvent());
            GuideManager.getInstance().hasGift();
        }
    }
}
