package com.dallevex.niko.broadcast.bean;

import com.dallevex.niko.R;

import huya.com.libcommon.utils.ResourceUtils;

/** Why a live was stopped by the platform (the violation type of the stop notice). */
public enum LivingPunishCodeEnum {
    CHANNEL_BANNED(0, R.string.message_anchor_living_channel_banned);

    private final int type;
    private final int msgRes;

    LivingPunishCodeEnum(int type, int msgRes) {
        this.type = type;
        this.msgRes = msgRes;
    }

    /** The text for a violation type; types without their own text get the channel-banned text. */
    public static String getMsgTxt(int violationType) {
        for (LivingPunishCodeEnum item : values()) {
            if (item.type == violationType) {
                return ResourceUtils.getString(item.msgRes);
            }
        }
        return ResourceUtils.getString(CHANNEL_BANNED.msgRes);
    }
}
