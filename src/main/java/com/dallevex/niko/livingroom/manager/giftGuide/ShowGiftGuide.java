package com.dallevex.niko.livingroom.manager.giftGuide;

import com.dallevex.niko.common.utils.GuideManager;
import com.dallevex.niko.livingroom.event.LivingGiftGuideEvent;

import huya.com.libcommon.eventbus.EventBusManager;

/**
 * AB Testing
 * var C
 * always shows the gift guide
 */

public class ShowGiftGuide extends BaseGiftGuide {
    @Override
    void showGuide() {
        EventBusManager.post(new LivingGiftGuideEvent());
        GuideManager.getInstance().hasGift();
    }
}
