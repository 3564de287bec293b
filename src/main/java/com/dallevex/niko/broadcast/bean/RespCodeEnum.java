package com.dallevex.niko.broadcast.bean;

import com.dallevex.niko.R;

import huya.com.libcommon.utils.ResourceUtils;

/** The live server's refusal codes that the app tells apart, with the text shown for them. */
public enum RespCodeEnum {
    /** The user's account is banned. */
    CODE_10405(10405, R.string.user_account_banned_10405),
    /** The room theme was refused: the app clears it. */
    CODE_10408(10408, R.string.common_show_exception),
    /** The anchor is frozen. */
    CODE_11057(11057, R.string.niko_user_account_frozen),
    /** The user is on the room's blacklist (games). */
    BLACKLIST(10409, R.string.common_show_exception);

    private final Integer code;
    private final int msgRes;

    RespCodeEnum(int code, int msgRes) {
        this.code = code;
        this.msgRes = msgRes;
    }

    public Integer getCode() {
        return code;
    }

    /** The text for a code; an unknown one gets the general error text with the code, e.g. "…(500)". */
    public static String getMsgTxt(int code) {
        for (RespCodeEnum item : values()) {
            if (item.code == code) {
                return ResourceUtils.getString(item.msgRes);
            }
        }
        return ResourceUtils.getString(R.string.common_show_exception) + "(" + code + ")";
    }
}
