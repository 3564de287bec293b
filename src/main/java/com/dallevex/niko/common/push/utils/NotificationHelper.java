/*
 * Posts a high-priority notification for a push message, then raises the stored unread count
 * behind the launcher badge. Each call takes a fresh id from a shared counter. That id serves both
 * as the notification id and as the request code of the broadcast PendingIntent that carries
 * clickIntent. The count is kept under the same preference keys that
 * PushIconBadgerHelper.removeCount sets back to 0.
 */
package com.dallevex.niko.common.push.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import huya.com.libcommon.manager.file.SharedPreferenceManager;

/** Shows a push message as a notification; tapping it broadcasts the click intent. */
public class NotificationHelper {

    public static final String CHANNEL_ID = "niko_push";
    /**
     * Seeded from the clock so that ids in a new process are unlikely to match notifications still
     * shown from an earlier one; incrementAndGet keeps ids distinct when several threads post at
     * once.
     */
    private static final AtomicInteger sNextId = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

    /**
     * Shows the message's "title" and "body" (with the icon bitmap when there is one) and counts it
     * for the launcher badge.
     */
    public static void showNotification(Map<String, String> data, Intent clickIntent, Bitmap largeIcon) {
        Context context = NiMoApplication.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs a channel; creating a channel that already
            // exists changes nothing, so this can run on every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        int id = sNextId.incrementAndGet();
        // A distinct request code for each notification keeps the PendingIntents apart, so
        // FLAG_UPDATE_CURRENT does not replace the click intent of an earlier notification.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.niko_ic_launcher)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("body"))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(data.get("body")))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        // With two unread pushes stored, the count becomes 3, which is saved and also shown as
        // this notification's number.
        int count = TopSubscriptionConfig.getAndroidIconPushNum() + 1;
        SharedPreferenceManager.WriteIntPreferences("icon_push_record", "Icon_push_num", count);
        builder.setNumber(count);
        manager.notify(id, builder.build());
    }
}
