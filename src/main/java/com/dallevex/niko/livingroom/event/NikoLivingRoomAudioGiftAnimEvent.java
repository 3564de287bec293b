package com.dallevex.niko.livingroom.event;

import com.dallevex.niko.common.websocket.bean.NikoPublicGiftEffectEvent;
import com.dallevex.niko.common.websocket.bean.PublicGiftEffectEvent;

/**
 * A gift shown in an audio room, to animate towards its receiver's seat: type 1 a normal gift,
 * type 2 a full-screen one.
 */
public class NikoLivingRoomAudioGiftAnimEvent {
    private final NikoPublicGiftEffectEvent mNormalGiftData;
    private final PublicGiftEffectEvent mFullScreenGiftData;
    private final int mType;

    public NikoLivingRoomAudioGiftAnimEvent(NikoPublicGiftEffectEvent normalGiftData, PublicGiftEffectEvent fullScreenGiftData, int type) {
        mNormalGiftData = normalGiftData;
        mFullScreenGiftData = fullScreenGiftData;
        mType = type;
    }

    public NikoPublicGiftEffectEvent getNormalGiftData() {
        return mNormalGiftData;
    }

    public PublicGiftEffectEvent getFullScreenGiftData() {
        return mFullScreenGiftData;
    }

    public int getType() {
        return mType;
    }
}
