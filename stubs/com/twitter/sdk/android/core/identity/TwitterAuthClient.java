// Stand-in for Twitter Kit's TwitterAuthClient (com.twitter.sdk.android:twitter-core). Sign-in
// services are not rebuilt: an authorization answers as on a device with no Twitter account (the
// authorization screen can't sign anyone in), through the activity result that the caller forwards
// to onActivityResult.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    /** The request code Twitter Kit uses for its authorization activity. */
    public static final int REQUEST_CODE = 140;

    private Callback<TwitterSession> mPending;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        mPending = callback;
        new Handler(Looper.getMainLooper()).post(() -> onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null));
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || mPending == null) {
            return;
        }
        Callback<TwitterSession> callback = mPending;
        mPending = null;
        callback.failure(new TwitterException("Authorization failed: no Twitter account on this device."));
    }

    public void cancelAuthorize() {
        mPending = null;
    }
}
