package huya.com.libcommon.datastats;

import android.content.Context;
import android.content.SharedPreferences;

import huya.com.libcommon.CommonApplication;

/**
 * How many times each action has happened on this install, kept in preferences. The 1st, 3rd,
 * 5th and 10th time are the ones reported.
 */
class EventTimesCounter {

    private static final int[] REPORTED = {1, 3, 5, 10};
    private final String mPrefs;

    EventTimesCounter(String prefs) {
        mPrefs = prefs;
    }

    synchronized int increase(String name) {
        Context context = CommonApplication.getContext();
        if (context == null) {
            return 0;
        }
        SharedPreferences sp = context.getSharedPreferences(mPrefs, Context.MODE_PRIVATE);
        int times = sp.getInt(name, 0) + 1;
        sp.edit().putInt(name, times).apply();
        return times;
    }

    static boolean isReported(int times) {
        for (int t : REPORTED) {
            if (t == times) {
                return true;
            }
        }
        return false;
    }
}
