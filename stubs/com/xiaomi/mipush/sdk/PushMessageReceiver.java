// Stand-in for Xiaomi Mi Push's PushMessageReceiver (com.xiaomi.mipush.sdk): a BroadcastReceiver
// for the action RECEIVE_MESSAGE that hands each broadcast to the callback its "mipush_type" extra
// names. MiPushClient sends the register result this way; a test delivers a push (arrived,
// clicked, pass-through) by sending the message's bundle with the type.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_TYPE = "mipush_type";
    public static final String TYPE_PASS_THROUGH = "pass_through";
    public static final String TYPE_ARRIVED = "arrived";
    public static final String TYPE_CLICKED = "clicked";
    public static final String TYPE_COMMAND = "command";

    /**
     * Dispatches on this stub's own mipush_type extra, where the real receiver gets its messages
     * from the Mi Push service. An intent with no extras, or with an unknown type, is dropped
     * without a callback.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String type = extras.getString(EXTRA_TYPE, "");
        switch (type) {
            case TYPE_PASS_THROUGH:
                onReceivePassThroughMessage(context, MiPushMessage.fromBundle(extras));
                break;
            case TYPE_ARRIVED:
                onNotificationMessageArrived(context, MiPushMessage.fromBundle(extras));
                break;
            case TYPE_CLICKED:
                onNotificationMessageClicked(context, MiPushMessage.fromBundle(extras));
                break;
            case TYPE_COMMAND:
                MiPushCommandMessage command = MiPushCommandMessage.fromBundle(extras);
                if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                    onReceiveRegisterResult(context, command);
                } else {
                    onCommandResult(context, command);
                }
                break;
            default:
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
