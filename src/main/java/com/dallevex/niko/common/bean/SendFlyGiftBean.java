package com.dallevex.niko.common.bean;

import android.graphics.drawable.Drawable;

import com.duowan.Show.SenderInfo;

/** A fly gift shown in the live room's chat: who sent it and the gift's picture. */
public class SendFlyGiftBean {
    public SenderInfo senderInfo;
    public Drawable flyGiftDrawable;

    public SendFlyGiftBean() {
    }

    public SendFlyGiftBean(SenderInfo senderInfo, Drawable flyGiftDrawable) {
        this.senderInfo = senderInfo;
        this.flyGiftDrawable = flyGiftDrawable;
    }
}
