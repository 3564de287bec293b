package com.dallevex.niko.livingroom.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;

/**
 * Brings the room playing in the background back to the front when its notification is tapped.
 */
public class LivingKeepAliveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && LivingKeepAliveService.ACTION_BRING_TO_FRONT.equals(intent.getAction())) {
            Intent front = new Intent(context, NikoLivingRoomActivity.class);
            front.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(front);
        }
    }
}
