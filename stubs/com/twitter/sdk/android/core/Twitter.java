// Stand-in for Twitter Kit's entry point (com.twitter.sdk.android:twitter-core): sign-in services
// are not rebuilt; initialize only records that the kit was set up.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private static volatile boolean sInitialized;

    public static void initialize(Context context) {
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
