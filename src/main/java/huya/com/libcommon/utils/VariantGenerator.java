/*
 * Assigns a stable A/B variant letter for a key from a seed, storing both letter and seed in a
 * shared preference file and redrawing only when the letter is missing or the seed has changed.
 */
package huya.com.libcommon.utils;

import android.text.TextUtils;

import com.duowan.ark.util.KLog;

import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;

public class VariantGenerator {
    public static String genVar(String perference, String key, long seed, int parameterCount) {
        // Letters run from 'a', so at most 26 variants fit.
        if (parameterCount > 26) {
            throw new RuntimeException("over rang of  parameterCount");
        }
        String var = SharedPreferenceManager.ReadStringPreferences(perference, key, null);
        String oldSeed = SharedPreferenceManager.ReadStringPreferences(perference, "ab_testing_udb_preference", "");
        if (TextUtils.isEmpty(var) || !(String.valueOf(seed).equals(oldSeed))) {
            // Example: seed 7 with 3 variants gives 7 % 3 = 1, which is letter 'b'.
            int rand = (int) (seed % parameterCount);
            var = String.valueOf((char) ('a' + rand));
            KLog.debug("VariantGenerator", "random:" + rand + ",var:" + var);
            SharedPreferenceManager.WriteStringPreferences(perference, key, var);
            SharedPreferenceManager.WriteStringPreferences(perference, "ab_testing_udb_preference", String.valueOf(seed));
        }
        LogManager.d("VariantGenerator", key + ":" + var);
        return var;
    }
}
