/*
 * Writes analytics events to the debug log once init has run. Every overload ends in the (String,
 * Map) form, which drops an event that comes before init or has a null id. Key-value varargs
 * become a map through NikoTrackerManager.pairs.
 */
package huya.com.libcommon.datastats;

import android.app.Application;
import android.util.Log;

import java.util.Map;

/**
 * Analytics stand-in for the Firebase event reports (no analytics service here; see README): the
 * events go to the log.
 */
public class FirebaseAnalyticsSdk {

    private static final String TAG = "FirebaseAnalyticsSdk";
    /**
     * Set by init and never cleared afterwards.
     */
    private static boolean sInit;

    private FirebaseAnalyticsSdk() {
    }

    public static void init(Application application) {
        sInit = true;
    }

    public static void onEvent(String eventId) {
        // The cast makes the call pick the Map overload rather than the varargs one.
        onEvent(eventId, (Map<String, String>) null);
    }

    public static void onEvent(String eventId, Map<String, String> params) {
        if (sInit && eventId != null) {
            Log.d(TAG, eventId + (params == null ? "" : " " + params));
        }
    }

    public static void onEvent(String eventId, String... keyValues) {
        onEvent(eventId, NikoTrackerManager.pairs(keyValues));
    }

    public static void onEvent(EventEnum event) {
        // Enum events are reported under their eventId string.
        onEvent(event.eventId);
    }

    public static void onEvent(EventEnum event, Map<String, String> params) {
        onEvent(event.eventId, params);
    }

    public static void onEvent(EventEnum event, String... keyValues) {
        onEvent(event.eventId, NikoTrackerManager.pairs(keyValues));
    }
}
