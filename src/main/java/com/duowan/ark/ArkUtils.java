/*
 * Wraps the default greenrobot EventBus so callers can post, register and unregister without
 * touching it directly. It also reports network connectivity using the context held in ArkValue.
 * crashIfDebug always logs a fault but throws only in a debuggable build.
 */
package com.duowan.ark;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.duowan.ark.util.KLog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/** The framework's event bus (subscribers use de.greenrobot.event.Subscribe) and small helpers. */
public class ArkUtils {
    private static final String TAG = "ArkUtils";

    public static void send(Object event) {
        EventBus.getDefault().post(event);
    }

    /** Registers the object's @Subscribe methods; an object that has none is left out. */
    public static void register(Object subscriber) {
        // Checking first keeps a second register of the same object from reaching EventBus, which
        // would refuse it with an exception.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            return;
        }
        try {
            EventBus.getDefault().register(subscriber);
        } catch (EventBusException e) {
            // The failure is only logged, so the caller gets no sign that nothing was registered.
            KLog.debug(TAG, "register %s: %s", subscriber.getClass().getName(), e.getMessage());
        }
    }

    public static void unregister(Object subscriber) {
        // Unregistering only a registered object makes a repeated call, or a call before register,
        // do nothing.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static boolean networkAvailable() {
        Context context = ArkValue.gContext;
        // Gives false when there is no context, no connectivity service or no active network;
        // otherwise the active network's connected state decides.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static boolean isDebuggable() {
        Context context = ArkValue.gContext;
        // Tests the FLAG_DEBUGGABLE bit of the application flags. Without a context the build
        // counts as not debuggable, so crashIfDebug then only logs.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Logs the fault; in a debuggable build it also throws, so the fault is seen at once. */
    public static void crashIfDebug(String msg) {
        KLog.error(TAG, msg);
        if (isDebuggable()) {
            throw new RuntimeException(msg);
        }
    }

    public static void crashIfDebug(String tag, String msg) {
        KLog.error(tag, msg);
        if (isDebuggable()) {
            // The tag is put before the message, so tag "Net" with msg "timeout" throws "Net:
            // timeout".
            throw new RuntimeException(tag + ": " + msg);
        }
    }

    public static void crashIfDebug(String msg, Throwable e) {
        KLog.error(TAG, msg, e);
        if (isDebuggable()) {
            throw new RuntimeException(msg, e);
        }
    }
}
