// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.android:facebook-android-sdk): analytics
// are not sent anywhere.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
