/*
 * Handles a click on a push notification. It clears the stored icon push count first. When the
 * intent has extras, it reads the push id, service type and message type, reports two click
 * tracking events, opens a target screen and posts a ClickPushNotificationEvent. In the background
 * every click returns to the home activity with the extras; in the foreground the message type
 * chooses between a web page, a deep link and an update prompt.
 */
package com.dallevex.niko.common.push.broadcastReciver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.common.push.ClickPushNotificationEvent;
import com.dallevex.niko.common.update.event.UpdateAppEvent;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.view.manager.normalmanager.BaseAppManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Push notification click response broadcast receiver
 */
public class NikoNotificationClickReceiver extends BroadcastReceiver {
    private static final String TAG = "NikoNotificationClickReceiver";
    /**
     * These fields hold values from the current broadcast so the helper methods can read them, and
     * each onReceive overwrites them.
     */
    private String action = "";
    private Context context;
    private Intent intent;
    private Bundle extras;
    private String pushId = "";
    private int message_type;
    private String servicetype ="";

    public NikoNotificationClickReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogManager.d(TAG, "onReceive-CALL");
        this.context = context;

        /*Record the click push and clean up the message under the icon push_record*/
        SharedPreferenceManager.WriteIntPreferences("icon_push_record", "Icon_push_num", 0);
        if (intent.getExtras() != null) {
            extras = intent.getExtras();
            pushId = extras.getString("pushId");
            servicetype = extras.getString("servicetype");
            // The messagetype extra must hold a decimal number. If it is missing or not numeric,
            // Integer.valueOf throws NumberFormatException and nothing after this line runs.
            message_type = Integer.valueOf(extras.getString("messagetype"));
            //data tracker reporting
            dataTrackerManagerReport(extras);
            //Pushing notification
            pushNotification(message_type);
            EventBusManager.post(new ClickPushNotificationEvent());
            KLog.info("PushNotification-->clickPushNotification, pushId=" + pushId);
        }
    }

    /**
     * Push click data report
     */
    private void dataTrackerManagerReport(Bundle extras) {
        LogManager.d(TAG, "dataTrackerManagerReport-call");
        Map<String, String> hashMap = new HashMap<>();
        if (!CommonUtil.isEmpty(pushId)) {
            hashMap.put("pushid", pushId);
        }

        // Only service types 1 and 4 get a type label; any other value reports the event without
        // one.
        if ("1".equals(servicetype)) {
            hashMap.put("type", "live notice");
        } else if ("4".equals(servicetype)) {
            hashMap.put("type", "official news");
        }

        hashMap.put("deviceid", CommonUtil.getAndroidId(NiMoApplication.getContext()));

        // A separate copy, so each of the two tracker events gets its own map with the same
        // entries.
        Map<String, String> hashMap2 = new HashMap<>(hashMap);

        // Data tracker
        NikoTrackerManager.getInstance().onEvent(EventEnum.OFFLINE_PUSH_CLICK, hashMap);
        NikoTrackerManager.getInstance().onEvent(EventEnum.OFFLINE_PUSH_CLICK_PUSH, hashMap2);
    }

    /**
     * Push click to response page jump
     */
    private void pushNotification(int message_type) {

        // The message type is not checked in this case; the home activity is started with all the
        // push extras and NEW_TASK.
        if (NiMoApplication.mBackGround) {
            //app in background
            NikoHomeActivity.backToHome(context, extras, Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            //app in foreground
            // ----1: jump to the web page
            if (message_type == 1) {
                //app in foreground
                intent = new Intent(context, WebBrowserActivity.class);
                // NEW_TASK is needed because the receiver's context is not an Activity; the push
                // extras are passed on unchanged.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(extras);
                context.startActivity(intent);
            } else if (message_type == 2) {
                //app in foreground
                action = extras.getString("action");
                // Types 2, 3, 4, 6 and 1000 all read the action extra as a deep link URI and
                // launch it as a new task.
                DeepLinkDispatcher.getInstance().
                        launchUri(Uri.parse(action), context, null, Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (message_type == 3) {
                //app in foreground
                action = extras.getString("action");
                DeepLinkDispatcher.getInstance().
                        launchUri(Uri.parse(action), context, null, Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (message_type == 4) {
                //app in foreground
                action = extras.getString("action");
                DeepLinkDispatcher.getInstance().
                        launchUri(Uri.parse(action), context, null, Intent.FLAG_ACTIVITY_NEW_TASK);
                // ----5：Jump to updated page
            } else if (message_type == 5) {
                //app in foreground
                Activity activity = BaseAppManager.getInstance().getTailElement();
                if (activity != null) {
                    if (activity instanceof NikoHomeActivity) {
                        EventBusManager.post(new UpdateAppEvent(EventCodeConst.EVENT_CODE_UPDATE_APP, true));
                    }
                }
            } else if (message_type == 6) {
                //app in foreground
                action = extras.getString("action");
                DeepLinkDispatcher.getInstance().
                        launchUri(Uri.parse(action), context, null, Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (message_type == 100) {
                //app in foreground
                action = extras.getString("action");
                // Type 100 uses the shorter launchUri overload, which takes no explicit task flag.
                DeepLinkDispatcher.getInstance().
                        launchUri(Uri.parse(action), context);
            } else if (message_type == 1000) {
                //app in foreground
                action = extras.getString("action");
                // Message types not matched by this chain open nothing, though tracking and the
                // click event above still happen.
                DeepLinkDispatcher.getInstance().
                        launchUri(Uri.parse(action), context, null, Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
    }

}
