package com.dallevex.niko.livingroom.bean;

import android.text.TextUtils;

import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * What a gift burst gave away, as its broadcast names it.
 */
public class NikoLivingRoomBurstBroadcastBean {
    /**
     * Prize kinds of a burst.
     */
    public static final int TYPE_DIAMOND = 1;
    public static final int TYPE_GIFT = 2;
    public static final int TYPE_TOOL = 3;

    /**
     * The prize's name in the app's language: languageJson maps language ids to names (e.g.
     * {"1033":"Rose"}); without the app's language its first name, without any the kind's name.
     */
    public static String buildBonusStr(int type, String languageJson) {
        if (!TextUtils.isEmpty(languageJson)) {
            try {
                JsonObject names = JsonParser.parseString(languageJson).getAsJsonObject();
                String lang = UserRegionLanguageMgr.getAppLanguageId();
                if (lang != null && names.has(lang)) {
                    return names.get(lang).getAsString();
                }
                for (Map.Entry<String, JsonElement> entry : names.entrySet()) {
                    return entry.getValue().getAsString();
                }
            } catch (RuntimeException ignored) {
                // not a name map: the plain text is the name
                return languageJson;
            }
        }
        switch (type) {
            case TYPE_DIAMOND:
                return "Diamonds";
            case TYPE_GIFT:
                return "Gift";
            case TYPE_TOOL:
                return "Item";
            default:
                return "";
        }
    }
}
