/*
 * Static wrappers over the app's private SharedPreferences. Each call opens the named file through
 * sp and reads or writes one key, and reads return the caller's default when the key is absent.
 * Writes use apply, so the disk write happens in the background, while a later read of the same
 * file already sees the new value.
 */
package huya.com.libcommon.manager.file;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import huya.com.libcommon.CommonApplication;

/**
 * Values kept in the app's SharedPreferences files, each call naming its file and key.
 */
public class SharedPreferenceManager {

    private SharedPreferenceManager() {
    }

    /**
     * Looks the file up by name on every call; MODE_PRIVATE keeps it readable only by this app.
     */
    private static SharedPreferences sp(String file) {
        return CommonApplication.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean ReadBooleanPreferences(String file, String key, boolean defValue) {
        return sp(file).getBoolean(key, defValue);
    }

    public static void WriteBooleanPreferences(String file, String key, boolean value) {
        sp(file).edit().putBoolean(key, value).apply();
    }

    public static int ReadIntPreferences(String file, String key, int defValue) {
        return sp(file).getInt(key, defValue);
    }

    public static void WriteIntPreferences(String file, String key, int value) {
        sp(file).edit().putInt(key, value).apply();
    }

    public static long ReadLongPreferences(String file, String key, long defValue) {
        return sp(file).getLong(key, defValue);
    }

    public static void WriteLongPreferences(String file, String key, long value) {
        sp(file).edit().putLong(key, value).apply();
    }

    public static float ReadFloatPreferences(String file, String key, float defValue) {
        return sp(file).getFloat(key, defValue);
    }

    public static void WriteFloatPreferences(String file, String key, float value) {
        sp(file).edit().putFloat(key, value).apply();
    }

    public static String ReadStringPreferences(String file, String key, String defValue) {
        return sp(file).getString(key, defValue);
    }

    public static void WriteStringPreferences(String file, String key, String value) {
        sp(file).edit().putString(key, value).apply();
    }

    /** Writes all the values in one edit. */
    public static void WriteBatchBoolean(String file, Map<String, Boolean> values) {
        // One editor for every entry means a single apply, so the whole map is stored together
        // rather than as one write per key.
        SharedPreferences.Editor editor = sp(file).edit();
        for (Map.Entry<String, Boolean> entry : values.entrySet()) {
            // A null Boolean in the map is stored as false; for example, {a=true, b=null} writes
            // a=true and b=false.
            editor.putBoolean(entry.getKey(), entry.getValue() != null && entry.getValue());
        }
        editor.apply();
    }

    /** A copy of everything in the file. */
    public static Map<String, Object> getAll(String file) {
        // Copied into a new HashMap because the map that getAll returns is not meant to be
        // modified; changes to the copy never reach the file.
        return new HashMap<String, Object>(sp(file).getAll());
    }

    /** Empties the file. */
    public static void removePreferences(String file) {
        sp(file).edit().clear().apply();
    }

    public static void removePreferences(String file, String key) {
        sp(file).edit().remove(key).apply();
    }
}
