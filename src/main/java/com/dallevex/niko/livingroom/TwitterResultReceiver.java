/*
 * Turns the tweet composer's two result broadcasts into a TwitterResultEvent on the app's event
 * bus. Any screen waiting for a share result can then subscribe to the event.
 */
package com.dallevex.niko.livingroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import huya.com.libcommon.eventbus.EventBusManager;

/**
 * Receives the result of a tweet composed for a share and posts it as a TwitterResultEvent.
 */
public class TwitterResultReceiver extends BroadcastReceiver {
    /**
     * The composer's broadcast actions; onReceive compares them to the intent's action with
     * equals.
     */
    public static final String ACTION_UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    public static final String ACTION_UPLOAD_FAILURE = "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE";

    /**
     * Whether the tweet was posted.
     */
    public static class TwitterResultEvent {
        public final boolean ok;

        /**
         * The result is final and set once.
         */
        public TwitterResultEvent(boolean ok) {
            this.ok = ok;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent posts nothing.
        if (intent == null) {
            return;
        }
        // Any action other than these two, including a null action, posts no event.
        if (ACTION_UPLOAD_SUCCESS.equals(intent.getAction())) {
            EventBusManager.post(new TwitterResultEvent(true));
        } else if (ACTION_UPLOAD_FAILURE.equals(intent.getAction())) {
            EventBusManager.post(new TwitterResultEvent(false));
        }
    }
}
