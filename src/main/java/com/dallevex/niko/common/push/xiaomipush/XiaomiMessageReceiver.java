/*
 * Handles Xiaomi push SDK callbacks for notification clicks and registration results. On a click
 * it records a tracking event, parses the message's JSON content into a MiPushReceiveModel, and
 * fills a bundle according to the numeric messagetype. It then broadcasts an explicit intent with
 * that bundle to NikoNotificationClickReceiver. On a successful "register" command, both result
 * callbacks store the registration id and call pushMessageBind. They then write the id to shared
 * preferences unless it equals TopSubscriptionConfig.getMiPushRegId(). Each click's parsed values
 * are held in instance fields that the next click overwrites.
 */
package com.dallevex.niko.common.push.xiaomipush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallevex.niko.common.push.broadcastReciver.NikoNotificationClickReceiver;
import com.dallevex.niko.common.push.firebaseMessage.model.EventRoomPushReceiveModel;
import com.dallevex.niko.common.push.manager.NikoMessagePushManager;
import com.dallevex.niko.common.push.utils.NikoPushMessageHelper;
import com.dallevex.niko.common.push.utils.TopSubscriptionConfig;
import com.dallevex.niko.common.push.xiaomipush.model.MiPushReceiveModel;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.utils.CommonUtil;

import java.util.List;

public class XiaomiMessageReceiver extends PushMessageReceiver {

    public static String TAG = "XiaomiMessageReceiver";

    /**
     * Set only from the first command argument of a successful "register" result; it stays null if
     * no such result has arrived on this instance.
     */
    private String mRegId;


    /**
     * Pass-through messages get no handling beyond the SDK's default.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        super.onReceivePassThroughMessage(context, miPushMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageArrived(context, miPushMessage);
    }

    /**
     * The fields below are written by onNotificationMessageClicked; some, such as urlContent, are
     * only assigned on certain branches, so they can keep a value from an earlier click.
     */
    private String miPushMessageId;

    private String jsonContent;

    private String miPushId;

    private String miPushservicetype;

    private String miPushmessagetype;

    private String miPushTitle;

    private String urlContent;

    private String action;

    private String eventRoomPushReceiveJson;

    private MiPushReceiveModel miPushReceiveModel;

    private int messageType;

    /**
     * Action string set on every click broadcast so the receiver can recognise it.
     */
    private String SEND_NOTIFICATION_ACTION = "send_notification_action";

    private Intent clickReciverIntent;

    /**
     * Turns a clicked notification into a broadcast, or returns without one when the content is
     * empty, not valid JSON, or has a non-numeric messagetype.
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageClicked(context, miPushMessage);
        LogManager.d(TAG, "onNotificationMessageClicked:%s", miPushMessage.toString());
        miPushMessageId = miPushMessage.getMessageId();
        //统计点击推送的行为
        NikoTrackerManager.getInstance().onEvent(EventEnum.PUSH_START_UP, "id", miPushMessageId);
        // The tracking event above has already fired, so clicks with empty or bad content are
        // still counted.
        jsonContent = miPushMessage.getContent();
        if (CommonUtil.isEmpty(jsonContent)) {
            return;
        }
        // Content that is not valid JSON falls through with no broadcast, because this if has no
        // else.
        if (CommonUtil.isGoodJson(jsonContent)) {
            miPushReceiveModel = NikoPushMessageHelper.JsonToMiPushReceiveModel(jsonContent);
            miPushId = miPushReceiveModel.getPushId();
            miPushservicetype = miPushReceiveModel.getServicetype();
            miPushmessagetype = miPushReceiveModel.getMessagetype();
            miPushTitle = miPushReceiveModel.getTitle();
            action = miPushReceiveModel.getAction();
            eventRoomPushReceiveJson = miPushReceiveModel.getActionJson();
            // These four keys reach the receiver only on branches that call putExtras; on other
            // branches the intent carries no extras at all.
            Bundle bundle = new Bundle();
            bundle.putString("push_xiaomi_message_id", miPushMessageId);
            bundle.putString("pushId", miPushId);
            bundle.putString("servicetype", miPushservicetype);
            bundle.putString("messagetype", miPushmessagetype);
            clickReciverIntent = new Intent(context, NikoNotificationClickReceiver.class);
            clickReciverIntent.setAction(SEND_NOTIFICATION_ACTION);
            // messagetype decides which extras go on the intent. A type not listed below still
            // sends the intent, but with no extras.
            // A missing or non-numeric messagetype ends here without a broadcast.
            try {
                messageType = Integer.valueOf(miPushmessagetype);
            } catch (NumberFormatException e) {
                return;
            }
            // Type 1 is a URL push: url and title are attached only when the model's content is
            // non-empty.
            if (messageType == 1) {
                urlContent = miPushReceiveModel.getContent();
                if (!CommonUtil.isEmpty(urlContent)) {
                    bundle.putString("url", urlContent);
                    bundle.putString("title", miPushTitle);
                    clickReciverIntent.putExtras(bundle);
                }
            } else if (messageType == 2) {
                // Type 2 with servicetype "3" reads a room list from the action JSON. A room found
                // by getLivingRoomInfoByLcid wins over the plain action. If the JSON is empty or
                // not an array, nothing is attached, even when action is set.
                if (!CommonUtil.isEmpty(miPushservicetype) && miPushservicetype.equals("3")) {
                    if (!CommonUtil.isEmpty(eventRoomPushReceiveJson) && CommonUtil.isGoodJsonArray(eventRoomPushReceiveJson)) {
                        List<EventRoomPushReceiveModel> eventRoomPushReceiveModelList = NikoPushMessageHelper.JsonToEventPushReceiveList(eventRoomPushReceiveJson);
                        if (!CommonUtil.isEmpty(NikoPushMessageHelper.getLivingRoomInfoByLcid(eventRoomPushReceiveModelList))) {
                            bundle.putString("action", NikoPushMessageHelper.getLivingRoomInfoByLcid(eventRoomPushReceiveModelList));
                            clickReciverIntent.putExtras(bundle);
                        } else if (!CommonUtil.isEmpty(action)){
                            bundle.putString("action", action);
                            clickReciverIntent.putExtras(bundle);
                        }
                    }
                } else if (!CommonUtil.isEmpty(action)) {
                    bundle.putString("action", action);
                    clickReciverIntent.putExtras(bundle);
                }
            } else if (messageType == 3) {
                if (!CommonUtil.isEmpty(action)) {
                    bundle.putString("action", action);
                    clickReciverIntent.putExtras(bundle);
                }
            } else if (messageType == 4) {
                // Unlike the other types, type 4 attaches action without checking it, so an empty
                // or null action is still put in the bundle.
                bundle.putString("action", action);
                clickReciverIntent.putExtras(bundle);
            } else if (messageType == 5) {
                // Type 5 carries only the four base keys.
                clickReciverIntent.putExtras(bundle);
            } else if (messageType == 6) {
                if (!CommonUtil.isEmpty(action)) {
                    bundle.putString("action", action);
                    clickReciverIntent.putExtras(bundle);
                }
            } else if (messageType == 100) {
                if (!CommonUtil.isEmpty(action)) {
                    bundle.putString("action", action);
                    clickReciverIntent.putExtras(bundle);
                }
            } else if (messageType == 1000) {
                if (!CommonUtil.isEmpty(action)){
                    bundle.putString("action", action);
                    clickReciverIntent.putExtras(bundle);
                }
            }
            // Reached for every numeric messagetype, including unlisted ones such as 7, which
            // arrive with no extras.
            context.sendBroadcast(clickReciverIntent);
        }
    }

    /**
     * Only a "register" command with result code 0 changes state; any other command or code just
     * logs.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onReceiveRegisterResult(context, miPushCommandMessage);
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // The SDK passes the registration id as the first command argument; with no arguments it
        // becomes null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // Binding runs on every successful registration, before the check for whether the
                // id changed.
                NikoMessagePushManager.getInstance().pushMessageBind();
                String miPushRegId = TopSubscriptionConfig.getMiPushRegId();
                // When the new id equals the stored one, it returns early and skips both the
                // preference write and the final log line.
                if (miPushRegId.equals(mRegId)) {
                    LogManager.d(TAG, "onReceiveRegisterResult same:%s", mRegId);
                    return;
                }
                // Persists the new id under file "android_mipush_record", key
                // "android_mipush_regid".
                SharedPreferenceManager.WriteStringPreferences("android_mipush_record", "android_mipush_regid", mRegId);
                LogManager.d(TAG, "onReceiveRegisterResult mRegId:%s", mRegId);
            }
        }
        // For failed or non-register commands this logs whatever mRegId already held, possibly
        // null.
        LogManager.d(TAG, "onReceiveRegisterResult:%s", mRegId);
    }

    /**
     * Repeats the registration handling from onReceiveRegisterResult, so a successful register
     * result reported here gets the same bind and store.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onCommandResult(context, miPushCommandMessage);
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mRegId = cmdArg1;
                NikoMessagePushManager.getInstance().pushMessageBind();
                String miPushRegId = TopSubscriptionConfig.getMiPushRegId();
                if (miPushRegId.equals(mRegId)) {
                    LogManager.d(TAG, "onReceiveRegisterResult same:%s", mRegId);
                    return;
                }
                SharedPreferenceManager.WriteStringPreferences("android_mipush_record", "android_mipush_regid", mRegId);
                LogManager.d(TAG, "onReceiveRegisterResult mRegId:%s", mRegId);
            }
        }
        // Logs the whole command message whatever the command was.
        LogManager.d(TAG, "onCommandResult:%s", miPushCommandMessage.toString());
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
    }

}
