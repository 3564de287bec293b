/*
 * Resolves the app's distribution channel: initChannel reads the manifest's CHANNEL meta-data into
 * a static field, and getAppChannel returns it. It falls back to "official" when the value is
 * missing, empty or can't be read.
 */
package huya.com.libcommon.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The channel the app was published through, read once from the manifest's "CHANNEL" meta-data.
 */
public class ChannelManager {

    public static final String DEFAULT_CHANNEL = "official";
    private static final String META_CHANNEL = "CHANNEL";

    private static String sChannel;

    private ChannelManager() {
    }

    public static void initChannel(Context context) {
        String channel = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                Object value = meta.get(META_CHANNEL);
                // String.valueOf keeps a non-string meta-data value as its text; for example, a
                // numeric channel that Android parsed as an integer becomes its digits.
                channel = value == null ? null : String.valueOf(value);
            }
        } catch (Exception ignored) {
        }
        sChannel = TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL : channel;
    }

    public static String getAppChannel() {
        // Before initChannel runs, callers still get the default channel rather than null.
        return sChannel == null ? DEFAULT_CHANNEL : sChannel;
    }
}
