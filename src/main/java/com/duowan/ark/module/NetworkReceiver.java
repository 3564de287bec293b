/*
 * Each connectivity broadcast makes NetworkModule re-read the network state, and it posts an event
 * only when availability has changed.
 */
package com.duowan.ark.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the system's connectivity broadcasts for NetworkModule. */
public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkModule.onConnectivityChanged();
    }
}
