/*
 * Builds a voice-room tag's display data once, in the constructor, from a LiveRoomTagRsp. It takes
 * the name in the app's language, falling back to English, then the icon, then a left-to-right
 * gradient between the tag's start and end colours. A null response leaves every derived field
 * null.
 */
package com.dallevex.niko.homepage.data.bean;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.duowan.Show.Lang;
import com.duowan.Show.LiveRoomTagRsp;

import huya.com.libcommon.utils.LanguageUtil;

/**
 * A voice-room tag: its name in the app language (English when that language has none), its icon
 * and a rounded background in the tag's colours.
 */
public class NikoChatRoomTagTarsBean extends NikoStatBean {
    private static final String ENGLISH_LCID = "1033";

    public LiveRoomTagRsp mChatRoomTagRsp;
    public String mTagName;
    public String mTagIcon;
    public GradientDrawable mGradientDrawable;

    public NikoChatRoomTagTarsBean(LiveRoomTagRsp tagRsp) {
        mChatRoomTagRsp = tagRsp;
        if (tagRsp == null) {
            return;
        }
        // If the app language has no entry or an empty one, the English entry is tried; when
        // neither exists, mTagName stays null.
        mTagName = nameIn(tagRsp, LanguageUtil.getAppSettingLanguageLCID());
        if (TextUtils.isEmpty(mTagName)) {
            mTagName = nameIn(tagRsp, ENGLISH_LCID);
        }
        mTagIcon = tagRsp.sIcon;
        mGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{parseColor(tagRsp.sStartColor), parseColor(tagRsp.sEndColor)});
        // The corners are rounded by 100 pixels, which turns the ends into half circles for any
        // tag up to 200 pixels tall.
        mGradientDrawable.setCornerRadius(100f);
    }

    private static String nameIn(LiveRoomTagRsp tagRsp, String lcid) {
        if (tagRsp.sTabLang == null) {
            return null;
        }
        for (Lang lang : tagRsp.sTabLang) {
            // Language ids are compared as decimal text, so lcid "1033" matches an iLangId of
            // 1033.
            if (String.valueOf(lang.iLangId).equals(lcid)) {
                return lang.sValue;
            }
        }
        return null;
    }

    private static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.GRAY;
        }
    }
}
