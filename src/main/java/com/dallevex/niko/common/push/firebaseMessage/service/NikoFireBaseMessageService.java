/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming message is logged and recorded as a
 * tracker event. If it carries a data payload, its message id is checked against the id set held
 * by NikoMessagePushManager, and only unseen ids are passed to PushMessageDispatcher. A refreshed
 * registration token is saved to shared preferences and then triggers a server bind through the
 * same manager.
 */
package com.dallevex.niko.common.push.firebaseMessage.service;

import com.duowan.ark.util.KLog;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dallevex.niko.common.push.firebaseMessage.PushMessageDispatcher;
import com.dallevex.niko.common.push.manager.NikoMessagePushManager;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;

import java.util.HashSet;
import java.util.Map;

public class NikoFireBaseMessageService extends FirebaseMessagingService {

    private static final String TAG = "NikoFireBaseMessageService";
    private String googleMessageId;
    private Map<String, String> remoteMessageData;
    private HashSet<String> messageIdHashSet;
    private String pushId;
    private String serviceType;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        KLog.info(TAG,"remoteMessage =%s", LogManager.objectToString(remoteMessage));
        googleMessageId = remoteMessage.getMessageId();
        NikoTrackerManager.getInstance().onEvent(EventEnum.PUSH_START_UP,"id", googleMessageId);
        LogManager.d(TAG,"googleMessageId=%s",googleMessageId);

        // Only messages with a data payload are dispatched; a notification-only message just has
        // its body logged below.
        if (!remoteMessage.getData().isEmpty() && remoteMessage.getData().size() > 0) {
            Map<String, String> map = remoteMessage.getData();
            for (String key : map.keySet()) {
                LogManager.d(TAG,"key=%s,value=%s",key,map.get(key));
            }
            remoteMessageData = remoteMessage.getData();
            messageIdHashSet = NikoMessagePushManager.getInstance().getMessageIdHashSet();
            // The id is added before dispatching, so a message redelivered with the same id (say
            // "m1" arriving twice) is dispatched once. The set lives in the manager singleton's
            // memory, so this holds only for the life of the process.
            if (!messageIdHashSet.contains(googleMessageId)) {
                messageIdHashSet.add(googleMessageId);
                new PushMessageDispatcher.Builder()
                        .setMessage(remoteMessage)
                        .build()
                        .dispatcher();
            }else {
                LogManager.d(TAG,"messageIdHashSet contain googleMessageId=%s",googleMessageId);
            }
        }

        if (remoteMessage.getNotification() != null) {
            KLog.info(TAG, "notification:" + remoteMessage.getNotification().getBody());
        }


    }

    @Override
    public void onDeletedMessages() {

        super.onDeletedMessages();

    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        KLog.info(TAG, "onNewToken token: " + s);
        // The new token is persisted before pushMessageBind runs, so the stored value is already
        // current when the bind request is made.
        SharedPreferenceManager.WriteStringPreferences("fireBaseToken","fireBaseToken",s);
        NikoMessagePushManager.getInstance().pushMessageBind();
    }
}
