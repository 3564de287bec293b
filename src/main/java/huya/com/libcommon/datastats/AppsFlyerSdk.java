package huya.com.libcommon.datastats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the install-attribution SDK (no attribution service here; see README). It knows
 * whether this is the app's first start; it never receives a deferred deep link, so the link, its
 * source and its data stay empty and the listeners are never called.
 */
public class AppsFlyerSdk {

    private static final String TAG = "AppsFlyerSdk";
    private static final String PREFS = "niko_attribution";
    private static final String KEY_STARTED = "started";
    private static final AppsFlyerSdk sInstance = new AppsFlyerSdk();

    private final List<OnDeferLinkingListener> mListeners = new ArrayList<>();
    private final Map<String, String> mData = new HashMap<>();
    private boolean mFirstIn;
    private String mAfDpUrl;
    private String mSource;

    public interface OnDeferLinkingListener {
        void onDefferLinking();
    }

    public static AppsFlyerSdk getInstance() {
        return sInstance;
    }

    /** Marks the app as started; the first call after install makes isFirstIn true. */
    public void init(Context context, Object conversionListener) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mFirstIn = !sp.getBoolean(KEY_STARTED, false);
        sp.edit().putBoolean(KEY_STARTED, true).apply();
    }

    public void initDeepLink(Activity activity) {
    }

    public boolean isFirstIn() {
        return mFirstIn;
    }

    public String getAfDpUrl() {
        return mAfDpUrl;
    }

    public String getDeeplink() {
        return mAfDpUrl;
    }

    public String getSource() {
        return mSource;
    }

    public Map<String, String> getMapData() {
        return mData;
    }

    public synchronized void registerOnDeferLingkingListener(OnDeferLinkingListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void unregisterOnDeferLingkingListener(OnDeferLinkingListener listener) {
        mListeners.remove(listener);
    }

    public void onEvent(EventEnum event, Map<String, String> values) {
        Log.d(TAG, event.eventId + (values == null ? "" : " " + values));
    }

    public void onEvent(String eventName, Map<String, Object> values) {
        Log.d(TAG, eventName + (values == null ? "" : " " + values));
    }
}
