package com.dallevex.niko.livingroom.manager.gift;

import com.duowan.Show.PropsItem;

/**
 * A change of the gift combo button: type 1 a gift was sent (combo continues), -1 the combo ended.
 */
public class GiftDataEvent {
    public int type;
    public PropsItem mPropsItem;
    public boolean isFastGift;
    public long roomId;
    public boolean isFullScrGift;

    public GiftDataEvent(int type) {
        this.type = type;
    }
}
