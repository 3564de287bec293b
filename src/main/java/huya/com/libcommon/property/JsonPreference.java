package huya.com.libcommon.property;

import android.content.Context;
import android.content.SharedPreferences;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.utils.GsonUtil;

/**
 * An object kept as JSON in the preferences file "json_preference" under a key, with a default
 * when nothing (or nothing readable) is stored.
 */
public class JsonPreference<T> {

    private static final String PREFS = "json_preference";

    private final T mDefault;
    private final String mKey;
    private final Class<T> mClass;

    public JsonPreference(T defaultValue, String key, Class<T> cls) {
        mDefault = defaultValue;
        mKey = key;
        mClass = cls;
    }

    private SharedPreferences prefs() {
        return CommonApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public T get() {
        T value = GsonUtil.fromJson(prefs().getString(mKey, null), mClass);
        return value == null ? mDefault : value;
    }

    /** null removes the stored value. */
    public void set(T value) {
        if (value == null) {
            prefs().edit().remove(mKey).apply();
        } else {
            prefs().edit().putString(mKey, GsonUtil.toJson(value)).apply();
        }
    }
}
