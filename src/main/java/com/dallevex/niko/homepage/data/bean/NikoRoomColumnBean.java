/*
 * Holds one explore-page column as set from server data, and picks the column's title for a
 * language out of the JSON array stored in titleLang. titleValueByLcid does the choosing and is
 * package-visible, so NikoRoomColumnTarsBean can apply it to its own title JSON.
 */
package com.dallevex.niko.homepage.data.bean;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A column of the explore page. Its title comes in every language as JSON,
 * [{"value":"...","langId":1033}, ...].
 */
public class NikoRoomColumnBean {
    private static final String ENGLISH_LCID = "1033";

    private long id;
    private String logo;
    /**
     * Raw JSON text, not a title. Read it through getTitleValueByLcid, which parses it again on
     * every call.
     */
    private String titleLang;
    private int sort;
    private long jumpType;
    private int lcid;
    private String countryCode;
    private String content;
    private String tabType;

    public void setId(long id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitleLang() {
        return titleLang;
    }

    public void setTitleLang(String titleLang) {
        this.titleLang = titleLang;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setJumpType(long jumpType) {
        this.jumpType = jumpType;
    }

    public void setLcid(int lcid) {
        this.lcid = lcid;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    /**
     * lcid is matched as text against each langId, for example "1033".
     */
    public String getTitleValueByLcid(String lcid) {
        return titleValueByLcid(titleLang, lcid);
    }

    /**
     * The title in language lcid, else the English one, else the first one; "" when the JSON
     * holds none or can't be read.
     */
    static String titleValueByLcid(String titleLangJson, String lcid) {
        if (TextUtils.isEmpty(titleLangJson)) {
            return "";
        }
        JsonArray titles;
        try {
            // JSON that cannot be parsed, or whose top-level value is not an array, throws here,
            // and the method returns "" instead.
            titles = JsonParser.parseString(titleLangJson).getAsJsonArray();
        } catch (RuntimeException e) {
            return "";
        }
        String english = null;
        String first = null;
        for (JsonElement element : titles) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject title = element.getAsJsonObject();
            // getAsString turns a numeric langId of 1033 into "1033", so numeric and string ids
            // match alike. A missing key becomes "", which matches only an empty lcid.
            String langId = title.has("langId") ? title.get("langId").getAsString() : "";
            String value = title.has("value") ? title.get("value").getAsString() : "";
            // Take [{"value":"A","langId":1033},{"value":"B","langId":1057}]. With lcid "1057",
            // the first entry sets english and first to "A", then the second entry matches and "B"
            // is returned at once. With lcid "1040", the loop ends and "A" is returned as the
            // English title.
            if (langId.equals(lcid)) {
                return value;
            }
            if (ENGLISH_LCID.equals(langId)) {
                english = value;
            }
            // first keeps the earliest object entry, so an array with neither the wanted language
            // nor English yields its first title.
            if (first == null) {
                first = value;
            }
        }
        return english != null ? english : first != null ? first : "";
    }
}
