package huya.com.libcommon.datastats;

import android.util.Log;

/**
 * Stand-in for the Facebook app-event reports (no such service here; see README): to the log.
 */
public class FacebookEventSdk {

    private static final String TAG = "FacebookEventSdk";

    private FacebookEventSdk() {
    }

    public static void logEvent(String eventName) {
        Log.d(TAG, eventName);
    }

    public static void onPurchaseEvent(String price, String currency, int quantity, String contentId, String content) {
        Log.d(TAG, "purchase " + price + " " + currency + " x" + quantity + " " + contentId + " " + content);
    }
}
