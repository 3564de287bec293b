package huya.com.libcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import huya.com.libcommon.CommonApplication;

/**
 * The app's languages, known by their LCID (e.g. "1033" English). The user's choice
 * (changeLanguage) sets the locale of the app's resources; without one the system language is
 * used. The content language (which rooms to show) is saved apart. The languages, their codes and
 * names come from the asset language.json.
 */
public class LanguageUtil {

    private static final String PREFS = "niko_language";
    private static final String KEY_APP_LCID = "app_setting_lcid";
    private static final String KEY_RESOURCE_LCID = "resource_lcid";
    private static final String KEY_RESOURCE_NAME = "resource_name";
    private static final String KEY_SYSTEM_LANGUAGE = "system_language";
    private static final String KEY_SYSTEM_COUNTRY = "system_country";
    public static final String DEFAULT_LCID = "1033";

    /** lcid -> {language code, name} */
    private static Map<String, String[]> sLanguages;
    private static Locale sSystemLocale;

    private LanguageUtil() {
    }

    private static SharedPreferences prefs() {
        return CommonApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static synchronized Map<String, String[]> languages() {
        if (sLanguages != null) {
            return sLanguages;
        }
        Map<String, String[]> map = new LinkedHashMap<>();
        InputStream in = null;
        try {
            in = CommonApplication.getContext().getAssets().open("language.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONArray list = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8))
                    .getJSONArray("languageDataList");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                map.put(item.getString("lcid"), new String[]{item.getString("languageCode"), item.getString("languageName")});
            }
        } catch (Exception e) {
            map.put(DEFAULT_LCID, new String[]{"en", "English"});
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        sLanguages = map;
        return map;
    }

    /** The locale of a language code such as "en" or "zh-TW". */
    static Locale toLocale(String code) {
        int dash = code.indexOf('-');
        return dash < 0 ? new Locale(code) : new Locale(code.substring(0, dash), code.substring(dash + 1));
    }

    /**
     * The LCID of a locale: an exact language-country match first, then the language alone; null
     * when the app has no such language.
     */
    static String lcidOf(Locale locale, Map<String, String[]> languages) {
        String fallback = null;
        for (Map.Entry<String, String[]> entry : languages.entrySet()) {
            Locale l = toLocale(entry.getValue()[0]);
            if (!l.getLanguage().equals(new Locale(locale.getLanguage()).getLanguage())) {
                continue;
            }
            if (l.getCountry().equalsIgnoreCase(locale.getCountry())) {
                return entry.getKey();
            }
            if (fallback == null && TextUtils.isEmpty(l.getCountry())) {
                fallback = entry.getKey();
            }
        }
        return fallback;
    }

    /** Remembers the system locale before the app's own setting replaces it. */
    public static void saveSystemLocaleOnAppStart() {
        Locale locale = Resources.getSystem().getConfiguration().locale;
        sSystemLocale = locale;
        prefs().edit().putString(KEY_SYSTEM_LANGUAGE, locale.getLanguage())
                .putString(KEY_SYSTEM_COUNTRY, locale.getCountry()).apply();
    }

    private static Locale systemLocale() {
        if (sSystemLocale == null) {
            SharedPreferences sp = prefs();
            String language = sp.getString(KEY_SYSTEM_LANGUAGE, null);
            sSystemLocale = language == null ? Resources.getSystem().getConfiguration().locale
                    : new Locale(language, sp.getString(KEY_SYSTEM_COUNTRY, ""));
        }
        return sSystemLocale;
    }

    public static String getSystemCountry() {
        return systemLocale().getCountry();
    }

    /** The language the user chose, "" when none. */
    public static String getAppSettingLanguageLCID() {
        return prefs().getString(KEY_APP_LCID, "");
    }

    /**
     * The language in use: the user's choice, else the system language when the app has it, else
     * English.
     */
    public static String getAppLanguageId() {
        String lcid = getAppSettingLanguageLCID();
        if (!TextUtils.isEmpty(lcid) && languages().containsKey(lcid)) {
            return lcid;
        }
        String system = lcidOf(systemLocale(), languages());
        return system == null ? DEFAULT_LCID : system;
    }

    public static long getAppLanguageId2Long() {
        try {
            return Long.parseLong(getAppLanguageId());
        } catch (NumberFormatException e) {
            return Long.parseLong(DEFAULT_LCID);
        }
    }

    public static String getLanguageNameByLCID(String lcid) {
        String[] language = languages().get(lcid);
        return language == null ? "" : language[1];
    }

    public static Locale getAppLocale() {
        String[] language = languages().get(getAppLanguageId());
        return language == null ? systemLocale() : toLocale(language[0]);
    }

    /**
     * Saves the choice (an empty one is not saved) and sets the app resources' locale to the
     * language in use.
     */
    public static void changeLanguage(String lcid) {
        if (!TextUtils.isEmpty(lcid)) {
            prefs().edit().putString(KEY_APP_LCID, lcid).apply();
        }
        Locale locale = getAppLocale();
        Locale.setDefault(locale);
        Resources resources = CommonApplication.getContext().getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, dm);
    }

    public static boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(getAppLocale()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static String getSaveResourceLanguageLCID() {
        return prefs().getString(KEY_RESOURCE_LCID, "");
    }

    public static void saveResourceLanguageLCID(String lcid) {
        prefs().edit().putString(KEY_RESOURCE_LCID, lcid).apply();
    }

    public static String getSaveResourceLanguageName() {
        return prefs().getString(KEY_RESOURCE_NAME, "");
    }

    public static void saveResourceLanguageName(String name) {
        prefs().edit().putString(KEY_RESOURCE_NAME, name).apply();
    }
}
