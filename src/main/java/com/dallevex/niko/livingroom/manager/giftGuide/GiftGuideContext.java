/*
 * Picks one gift-guide behaviour for the user from a stored A/B variant and forwards show calls to
 * it. Variant a checks the user's diamonds and follow state first, c always shows, and b or any
 * other value leaves no strategy, so both show methods then do nothing.
 */
package com.dallevex.niko.livingroom.manager.giftGuide;

import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.VariantGenerator;

/**
 * AB Testing
 * pops-up show gift guide
 * const--A/B/C
 * a->condition
 * b->no guide
 * c->show
 *
 */
public class GiftGuideContext {
    BaseGiftGuide baseGiftGuide;
    String mType;

    public static final String TestKey = "gift_guide_var";

    public GiftGuideContext(){
        GuideFactory();
    }

    public void GuideFactory() {
        mType = VariantGenerator.genVar("ab_testing_file_preference", TestKey, UserMgr.getInstance().getUserUdbId(),
                2);
        // Any variant other than a or c leaves baseGiftGuide null.
        switch (mType) {
            case "a":
                baseGiftGuide = new ConditionGiftGuide();
                break;
            case "b":
                break;
            case "c":
                baseGiftGuide = new ShowGiftGuide();
                break;
        }
    }

    public void showGuide() {
        if (baseGiftGuide == null) {
            return;
        }
        baseGiftGuide.showGuide();
    }

    /**
     * Unlike showGuide, this acts only for variant c, so variant a's conditional check never runs
     * through this method.
     */
    public void varCShowGuide() {
        if (mType.equals("c")) {
            if (baseGiftGuide != null) {
                baseGiftGuide.showGuide();
            }
        }
    }

}
