package huya.com.libcommon.utils;

import huya.com.libcommon.manager.file.SharedPreferenceManager;

/**
 * Whether each user has bound a payee account (1 bound, 0 not), kept per user id.
 */
public class PayonnerBindStateUtil {

    private static final String FILE = "payee_bind_state";

    private PayonnerBindStateUtil() {
    }

    public static void setPayonnerBindState(long udbId, int state) {
        SharedPreferenceManager.WriteIntPreferences(FILE, String.valueOf(udbId), state);
    }

    public static int getPayonnerBindState(long udbId) {
        return SharedPreferenceManager.ReadIntPreferences(FILE, String.valueOf(udbId), 0);
    }
}
