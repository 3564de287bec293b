/*
 * Keeps a background-playback notification alive while the room is left. showNotification
 * registers a broadcast receiver for the "BRING_TO_FRONT" action on first use, then starts the
 * keep-alive service with an action code and notification extras. removeNotification undoes both.
 * The single instance owns the receiver and the registration flag that both methods read, so the
 * receiver is registered at most once between removes.
 */
package com.dallevex.niko.livingroom.manager;

import android.content.Intent;
import android.content.IntentFilter;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.service.LivingKeepAliveReceiver;
import com.dallevex.niko.livingroom.service.LivingKeepAliveService;

import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.utils.CrashUtil;

/**
 * ClassName  LivingBackgroundManager
 * <p>
 * Description 房间的后台管理类，用于退后台时显示保活通知
 **/
public class LivingBackgroundManager {

    private static final String TAG = "LivingBackgroundManager";

    private static volatile LivingBackgroundManager mInstance;

    private LivingKeepAliveReceiver mLivingKeepAliveReceiver;
    private IntentFilter mIntentFilter;
    /**
     * True between a successful registerReceiver and a successful unregisterReceiver. It stops a
     * second show from registering the same receiver twice, and it lets remove skip unregistering
     * when nothing is registered.
     */
    private boolean mIsRegistered;

    public static LivingBackgroundManager getInstance() {
        if (null == mInstance) {
            synchronized (LivingBackgroundManager.class) {
                if (null == mInstance) {
                    mInstance = new LivingBackgroundManager();
                }
            }
        }
        return mInstance;
    }

    private LivingBackgroundManager() {
        mLivingKeepAliveReceiver = new LivingKeepAliveReceiver();
        mIntentFilter = new IntentFilter("BRING_TO_FRONT");
    }

    /**
     * 显示前台Notification
     */
    public void showNotification(String title, String background) {
        // Only the first call after a remove registers; later calls just restart the service with
        // fresh extras.
        if (!mIsRegistered) {
            NiMoApplication.getContext().registerReceiver(mLivingKeepAliveReceiver, mIntentFilter);
            mIsRegistered = true;
        }
        Intent keepAliveIntent = new Intent(NiMoApplication.getContext(), LivingKeepAliveService.class);
        keepAliveIntent.putExtra("ACTION_TYPE", 1003);
        keepAliveIntent.putExtra("NOTIFICATION_TITLE", title);
        keepAliveIntent.putExtra("KEY_BACKGROUND_PLAY_LARGE_ICON", background);
        String notificationContent = NiMoApplication.getContext().getResources().getString(R.string.common_living_float_notification_tips);
        keepAliveIntent.putExtra("NOTIFICATION_CONTENT", notificationContent);
        // The platform can refuse startService, for instance while the app is in the background,
        // so the exception goes to CrashUtil instead of reaching the caller.
        try {
            NiMoApplication.getContext().startService(keepAliveIntent);
        } catch (Exception e) {
            CrashUtil.crashIfDebug(e, "showNotification error");
        }
    }

    /**
     * 消除Notification
     */
    public void removeNotification() {
        LogManager.i(TAG, "removeNotification");
        try {
            if (mIsRegistered) {
                try {
                    NiMoApplication.getContext().unregisterReceiver(mLivingKeepAliveReceiver);
                    // If unregister throws, the flag stays true, so the next remove tries again
                    // and show will not register a second time.
                    mIsRegistered = false;
                } catch (Exception e) {
                    LogManager.e(TAG, "removeNotification error %s", e.getMessage());
                }
            }
            // The service is stopped even when no receiver was registered.
            Intent keepAliveIntent = new Intent(NiMoApplication.getContext(), LivingKeepAliveService.class);
            NiMoApplication.getContext().stopService(keepAliveIntent);
        } catch (SecurityException e) {
            CrashUtil.crashIfDebug(e, "stop keepAliveService fail, processName:com.dallevex.nimo");
        }
    }

}
