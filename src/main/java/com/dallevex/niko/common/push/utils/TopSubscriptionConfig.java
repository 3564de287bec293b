package com.dallevex.niko.common.push.utils;

import huya.com.libcommon.manager.file.SharedPreferenceManager;

/** The push settings and records kept on the device (topics subscribed, tokens, switches, badge count). */
public class TopSubscriptionConfig {

    /** The app version whose push theme topic is subscribed, "" before the first. */
    public static String getPushThemeVersion() {
        return SharedPreferenceManager.ReadStringPreferences("android_push_theme", "android_push_theme_version", "");
    }

    /** Whether the comment theme topic is subscribed. */
    public static boolean getPushThemeComment() {
        return SharedPreferenceManager.ReadBooleanPreferences("android_push_theme", "android_push_theme_comment", false);
    }

    public static String getMiPushRegId() {
        return SharedPreferenceManager.ReadStringPreferences("android_mipush_record", "android_mipush_regid", "");
    }

    /** The country the push binding was last made for. */
    public static String getAndroidCountryCode() {
        return SharedPreferenceManager.ReadStringPreferences("android_country_code_record", "country_code", "");
    }

    /** How many notifications came since the user last opened the app. */
    public static int getAndroidIconPushNum() {
        return SharedPreferenceManager.ReadIntPreferences("icon_push_record", "Icon_push_num", 0);
    }

    /** Whether the user takes official notices (on unless switched off). */
    public static boolean getAndroidOfficialRemind() {
        return SharedPreferenceManager.ReadBooleanPreferences("android_push_official", "official_remind", true);
    }

    public static void setAndroidOfficialRemind(boolean remind) {
        SharedPreferenceManager.WriteBooleanPreferences("android_push_official", "official_remind", remind);
    }

    /** The push register id that the server was last told of. */
    public static String getAndroidPushOldRegisterToken() {
        return SharedPreferenceManager.ReadStringPreferences("android_push_old_topic_record", "old_register_token", "");
    }

    public static void setAndroidPushOldRegisterToken(String token) {
        SharedPreferenceManager.WriteStringPreferences("android_push_old_topic_record", "old_register_token", token);
    }
}
