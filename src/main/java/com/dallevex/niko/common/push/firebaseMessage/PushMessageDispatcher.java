/*
 * Turns one incoming Firebase Cloud Messaging message into a system notification, or into none.
 * The Builder requires a RemoteMessage, and the constructor copies fields from its data map into
 * instance fields and sends arrival tracking events right away. dispatcher() may first load the
 * icon bitmap on a background loader, then calls dispatchMessage. dispatchMessage and
 * sendNotification decide whether to build a click intent for NikoNotificationClickReceiver and
 * pass it to NotificationHelper. They decide from the numeric messagetype, the
 * NiMoApplication.mBackGround flag and, for some types, which activity is in the foreground.
 */
package com.dallevex.niko.common.push.firebaseMessage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.common.push.broadcastReciver.NikoNotificationClickReceiver;
import com.dallevex.niko.common.push.firebaseMessage.model.EventRoomPushReceiveModel;
import com.dallevex.niko.common.push.utils.NikoPushMessageHelper;
import com.dallevex.niko.common.push.utils.NotificationHelper;
import com.dallevex.niko.common.utils.ActivityUtil;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.im.activity.IMCommentMeListActivity;
import com.dallevex.niko.im.activity.IMFollowMeListActivity;
import com.dallevex.niko.im.activity.IMMessageListActivity;
import com.dallevex.niko.im.activity.IMPraiseMeListActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.manager.file.NiMoLoaderManager;
import huya.com.libcommon.utils.CommonUtil;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushMessageDispatcher {
    private static final String TAG = "PushMessageDispatcher";
    private RemoteMessage remoteMessage;
    /**
     * Every later field is read from this map by key, and the same map is handed whole to
     * NotificationHelper.showNotification.
     */
    private Map<String, String> remoteMessageData;//FCM消息体
    private String googleMessageId;
    private String remoteMessageType;
    private String fcmTitle;
    private String fcmBody;
    private String urlKeyValue;
    private String iconUrl;
    private String action;
    private String eventRoomPushReceiveJson;
    private String serviceType;
    private String pushId;
    /**
     * Stays 0 when "messagetype" is missing or not an integer. 0 matches no branch in
     * sendNotification, so such a message reaches sendNotification through dispatchMessage's final
     * else and shows nothing.
     */
    private int messageType = 0;
    /**
     * Set as the action of each click intent that sendNotification creates.
     */
    private String SEND_NOTIFICATION_ACTION = "send_notification_action";
    /**
     * Recreated on each sendNotification call, so extras from an earlier call do not carry over.
     */
    private Intent clickReciverIntent;
    /**
     * Null unless dispatcher loaded an icon; a null bitmap is passed to NotificationHelper
     * unchanged.
     */
    private Bitmap bitmap;

    /**
     * Tracking is reported here, so building a dispatcher records the push as arrived even if
     * dispatcher() is never called.
     */
    private PushMessageDispatcher(Builder builder) {
        this.remoteMessage = builder.remoteMessage;
        remoteMessageData = builder.remoteMessage.getData();

        googleMessageId = remoteMessage.getMessageId();
        remoteMessageType = remoteMessageData.get("messagetype");
        // Integer.valueOf throws NumberFormatException for both a null and a non-numeric value,
        // such as "abc", so both cases leave messageType at 0.
        try {
            messageType = Integer.valueOf(remoteMessageType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        fcmTitle = remoteMessageData.get("title");
        fcmBody = remoteMessageData.get("body");
        iconUrl = remoteMessageData.get("icon");

        action = remoteMessageData.get("action");
        eventRoomPushReceiveJson = remoteMessageData.get("actionJson");
        serviceType = remoteMessageData.get("servicetype");
        pushId = remoteMessageData.get("pushId");
        // Runs after all fields are set; it takes the parsed int and pushId as arguments.
        dataTrackerArrivedReport(messageType, pushId);
    }

    /***
     * 离线push分类统计
     * @param messageType ：Gcm 业务type
     * @param pushId ：Fcm的ID
     */
    private void dataTrackerArrivedReport(int messageType, String pushId) {
        LogManager.d(TAG, "dataTrackerArrivedReport:message_type=%s,serviceType=%s", this.messageType, messageType);
        Map<String, String> map = new HashMap<>();
        // The two arrival events are sent only when pushId is present. At this point map holds
        // just pushid and deviceid.
        if (!CommonUtil.isEmpty(pushId)) {
            map.put("pushid", pushId);
            map.put("deviceid", CommonUtil.getAndroidId(NiMoApplication.getContext()));
            // Each event gets its own copy, so the "type" and "deviceid" puts made to map later
            // are not seen in the maps passed to these two events.
            HashMap<String, String> map1 = new HashMap<String, String>(map);
            HashMap<String, String> map2 = new HashMap<String, String>(map);
            NikoTrackerManager.getInstance().onEvent(EventEnum.OFFLINE_PAGEVIEW_PUSH, map1);
            NikoTrackerManager.getInstance().onEvent(EventEnum.PUSH_ARRIVE, map2);

        }
        // Only types 1 and 4 get a "type" label; every other type is reported without that key.
        if (messageType == 1) {
            map.put("type", "live notice");
        } else if (messageType == 4) {
            map.put("type", "official news");
        }
        // When pushId was present this overwrites deviceid with the same value; otherwise it adds
        // the key. OFFLINE_PUSH_TYPE is sent on every construction, with or without a pushId.
        map.put("deviceid", CommonUtil.getAndroidId(NiMoApplication.getContext()));
        NikoTrackerManager.getInstance().onEvent(EventEnum.OFFLINE_PUSH_TYPE, map);
    }

    /***
     *
     * 根据不同的服务type
     * 做出不同的处理 分发消息
     */
    private void dispatchMessage() {
        // Read here rather than in the constructor; only the type 1 branch of sendNotification
        // uses it, so it must be set before sendNotification runs.
        urlKeyValue = remoteMessageData.get("content");
        // Type 3 needs a non-empty action and the app in the background, and type 4 needs a
        // non-empty action. Every other type, including unknown ones, goes straight to
        // sendNotification, which applies its own checks per type.
        if (messageType == 3) {
            if (!CommonUtil.isEmpty(remoteMessageData.get("action"))) {
                if (NiMoApplication.mBackGround) {
                    sendNotification();
                }
            }
        } else if (messageType == 4) {
            if (!CommonUtil.isEmpty(remoteMessageData.get("action"))) {
                sendNotification();
            }
        } else {
            sendNotification();
        }
    }

    /***
     * 广播发现消息类型做出处理的模式
     */
    private void sendNotification() {
        // Every notification click carries these extras, and each branch below adds "action",
        // "url" or "title" as needed before attaching the bundle.
        Bundle bundle = new Bundle();
        bundle.putString("pushId", pushId);
        bundle.putString("servicetype", serviceType);
        bundle.putString("push_google_message_id", googleMessageId);
        // String.valueOf on a missing value stores the text "null", not a null extra.
        bundle.putString("messagetype", String.valueOf(remoteMessageData.get("messagetype")));
        clickReciverIntent = new Intent(NiMoApplication.getContext(), NikoNotificationClickReceiver.class);
        clickReciverIntent.setAction(SEND_NOTIFICATION_ACTION);
        // Type 1 is shown only with a non-empty "content" value, which is passed as the click url
        // together with the title.
        if (messageType == 1) {
            if (!CommonUtil.isEmpty(urlKeyValue)) {
                bundle.putString("url", urlKeyValue);
                bundle.putString("title", fcmTitle);
                clickReciverIntent.putExtras(bundle);
                NotificationHelper.showNotification(remoteMessageData, clickReciverIntent, bitmap);

            }
        } else if (messageType == 2) {
            // For type 2 with servicetype "3", the actionJson array must be non-empty and pass
            // isGoodJsonArray, or nothing is shown, even when action is set.
            if (!CommonUtil.isEmpty(serviceType) && serviceType.equals("3")) {
                // In the background, the room info resolved from the event list is used when
                // non-empty, and the plain action is the fallback.
                if (!CommonUtil.isEmpty(eventRoomPushReceiveJson) && NiMoApplication.mBackGround && CommonUtil.isGoodJsonArray(eventRoomPushReceiveJson)) {
                    List<EventRoomPushReceiveModel> eventRoomPushReceiveList = NikoPushMessageHelper.JsonToEventPushReceiveList(eventRoomPushReceiveJson);
                    String jsonStr = NikoPushMessageHelper.getLivingRoomInfoByLcid(eventRoomPushReceiveList);
                    if (!CommonUtil.isEmpty(jsonStr)) {
                        bundle.putString("action", jsonStr);
                        clickReciverIntent.putExtras(bundle);
                        NotificationHelper.showNotification(remoteMessageData, clickReciverIntent, bitmap);
                    } else {
                        if (!CommonUtil.isEmpty(action)) {
                            bundle.putString("action", action);
                            clickReciverIntent.putExtras(bundle);
                            NotificationHelper.showNotification(remoteMessageData, clickReciverIntent, bitmap);
                        }
                    }
                } else if (!CommonUtil.isEmpty(eventRoomPushReceiveJson) && !NiMoApplication.mBackGround && CommonUtil.isGoodJsonArray(eventRoomPushReceiveJson)) {
                    List<EventRoomPushReceiveModel> eventRoomPushReceiveList = NikoPushMessageHelper.JsonToEventPushReceiveList(eventRoomPushReceiveJson);
                    String jsonStr = NikoPushMessageHelper.getLivingRoomInfoByLcid(eventRoomPushReceiveList);
                    if (!CommonUtil.isEmpty(jsonStr)) {
                        String pushEventJsonDataStr = NikoPushMessageHelper.getLivingRoomInfoByLcid(eventRoomPushReceiveList);
                        boolean isSkipLiveRoom = NikoPushMessageHelper.livingRoomParameterParse(Uri.parse(pushEventJsonDataStr));
                        if (!isSkipLiveRoom) {
                            bundle.putString("action", pushEventJsonDataStr);
                            clickReciverIntent.putExtras(bundle);
                            NotificationHelper.showNotification(remoteMessageData, clickReciverIntent, bitmap);
                        }
                    } else {
                        if (!CommonUtil.isEmpty(action)) {
                            boolean isSkipLiveRoom = NikoPushMessageHelper.livingRoomParameterParse(Uri.parse(action));
                            if (!isSkipLiveRoom) {
                                bundle.putString("action", action);
                                clickReciverIntent.putExtras(bundle);
                                NotificationHelper.showNotification(remoteMessageData, clickReciverIntent, bitmap);
                            }
                        }
                    }
                }
            } else {//跳转Url
                if (!CommonUtil.isEmpty(action) && NiMoApplication.mBackGround) {
                    bundle.putString("action", action);
                    clickReciverIntent.putExtras(bundle);
                    NotificationHelper.showNotification(remoteMessageData, clickReciverIntent, bitmap);
                } else if (!CommonUtil.isEmpty(action) && !NiMoApplication.mBackGround) {
                    LogManager.d(TAG, "NiMoApplication.mBackGround=%b", NiMoApplication.mBackGround);
                    boolean isSkipLiveRoom = NikoPushMessageHelper.livingRoomParameterParse(Uri.parse(action));
                    if (!isSkipLiveRoom) {
                        bundle.putString("action", action);
                        clickReciverIntent.putExtras(bundle);
                        NotificationHelper.showNotification(remoteMessageData, clickReciverIntent, bitmap);
                    }
                }
            }
        } else if (messageType == 3) {
            if (NiMoApplication.mBackGround) {
                if (!CommonUtil.isEmpty(action)) {
                    bundle.putString("action", action);
                    clickReciverIntent.putExtras(bundle);
                    NotificationHelper.showNotification(remoteMessageData, clickReciverIntent, bitmap);
                }
            }
        } else if (messageType == 4) {
            bundle.putString("action", action);
            clickReciverIntent.putExtras(bundle);
            NotificationHelper.showNotification(remoteMessageData, clickReciverIntent, bitmap);
        } else if (messageType == 5) {
            clickReciverIntent.putExtras(bundle);
            NotificationHelper.showNotification(remoteMessageData, clickReciverIntent, bitmap);
        } else if (messageType == 6) {
            if (!CommonUtil.isEmpty(action)) {
                bundle.putString("action", action);
                clickReciverIntent.putExtras(bundle);
                NotificationHelper.showNotification(remoteMessageData, clickReciverIntent, bitmap);
            }
        } else if (messageType == 100) {//IM消息
            if (CommonUtil.isEmpty(action)) {
                return;
            }
            Uri uri = Uri.parse(action);
            String smsgtype = uri.getQueryParameter("smsgtype");
            if (smsgtype == null) {
                return;
            }

            // While the app is in the foreground and NikoBroadcastGroupActivity is showing, every
            // IM push is dropped.
            if (!NiMoApplication.mBackGround) {
                if (ActivityUtil.isForeground(NikoBroadcastGroupActivity.class)) {
                    return;
                }
            }
            // smsgtype values 0 to 6 are suppressed while IMMessageListActivity is in the
            // foreground, 8, 9 and 10 each have their own list activity, and any other value, such
            // as 7, matches no branch and shows nothing.
            if (smsgtype.equals(String.valueOf(0)) ||
                    smsgtype.equals(String.valueOf(1)) ||
                    smsgtype.equals(String.valueOf(2)) ||
                    smsgtype.equals(String.valueOf(3)) ||
                    smsgtype.equals(String.valueOf(4)) ||
                    smsgtype.equals(String.valueOf(5)) ||
                    smsgtype.equals(String.valueOf(6))) {
                if (!NiMoApplication.mBackGround) {
                    if (ActivityUtil.isForeground(IMMessageListActivity.class)) {
                        return;
                    }
                }
                bundle.putString("action", action);
                clickReciverIntent.putExtras(bundle);
                NotificationHelper.showNotification(remoteMessageData, clickReciverIntent, bitmap);
            } else if (smsgtype.equals(String.valueOf(8))) { //follow me
                if (!NiMoApplication.mBackGround) {
                    if (ActivityUtil.isForeground(IMFollowMeListActivity.class)) {
                        return;
                    }
                }
                bundle.putString("action", action);
                clickReciverIntent.putExtras(bundle);
                NotificationHelper.showNotification(remoteMessageData, clickReciverIntent, bitmap);
            } else if (smsgtype.equals(String.valueOf(9))) { //praise me
                if (!NiMoApplication.mBackGround) {
                    if (ActivityUtil.isForeground(IMPraiseMeListActivity.class)) {
                        return;
                    }
                }
                bundle.putString("action", action);
                clickReciverIntent.putExtras(bundle);
                NotificationHelper.showNotification(remoteMessageData, clickReciverIntent, bitmap);

            } else if (smsgtype.equals(String.valueOf(10))) { //comment me
                if (!NiMoApplication.mBackGround) {
                    if (ActivityUtil.isForeground(IMCommentMeListActivity.class)) {
                        return;
                    }
                }
                bundle.putString("action", action);
                clickReciverIntent.putExtras(bundle);
                NotificationHelper.showNotification(remoteMessageData, clickReciverIntent, bitmap);
            }
        } else if (messageType == 1000) {
            bundle.putString("action", action);
            clickReciverIntent.putExtras(bundle);
            NotificationHelper.showNotification(remoteMessageData, clickReciverIntent, bitmap);
        }
    }

    /**
     * Entry point after build(). With an icon url, dispatchMessage runs only inside the bitmap
     * callback, so if that callback never fires, no notification is shown. Without an icon, it
     * dispatches at once with a null bitmap.
     */
    public void dispatcher() {
        if (!CommonUtil.isEmpty(iconUrl)) {
            NiMoLoaderManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ImageUtil.returnBitMap(iconUrl, new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            // The bitmap is stored before dispatching because sendNotification
                            // reads it from the field, not from a parameter.
                            PushMessageDispatcher.this.bitmap = bitmap;
                            dispatchMessage();
                        }
                    });
                }
            });
        } else {
            dispatchMessage();
        }
    }

    /**
     * Collects the RemoteMessage, and build() refuses to create a dispatcher without one.
     */
    public static class Builder {
        private RemoteMessage remoteMessage;

        public Builder setMessage(RemoteMessage remoteMessage) {
            this.remoteMessage = remoteMessage;
            return this;
        }

        public PushMessageDispatcher build() {
            // Thrown when setMessage was never called or was given null, which keeps the
            // constructor from failing on a null message.
            if (remoteMessage == null) {
                throw new NullPointerException("remoteMessage is null!");
            }
            return new PushMessageDispatcher(this);
        }
    }
}
