/*
 * Runs as a started, unbound service. When asked, it puts itself in the foreground with an ongoing
 * notification, and tapping that notification sends the ACTION_BRING_TO_FRONT broadcast that
 * LivingKeepAliveReceiver checks for.
 */
package com.dallevex.niko.livingroom.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dallevex.niko.R;

/**
 * Keeps a room playing in the background: a foreground notification (action 1003) whose tap
 * brings the room back to the front.
 */
public class LivingKeepAliveService extends Service {
    /**
     * Only a start intent whose ACTION_TYPE extra equals this value shows the notification; the
     * notification id reuses the same number.
     */
    public static final int ACTION_SHOW_NOTIFICATION = 1003;
    /**
     * Also the action LivingKeepAliveReceiver checks for, so both sides must keep this string
     * equal.
     */
    public static final String ACTION_BRING_TO_FRONT = "BRING_TO_FRONT";
    private static final String CHANNEL_ID = "living_background_play";
    private static final int NOTIFICATION_ID = 1003;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, a missing ACTION_TYPE (read as 0) or any other value does nothing; the
        // title and content come from the NOTIFICATION_TITLE and NOTIFICATION_CONTENT extras.
        if (intent != null && intent.getIntExtra("ACTION_TYPE", 0) == ACTION_SHOW_NOTIFICATION) {
            startForeground(NOTIFICATION_ID, buildNotification(intent.getStringExtra("NOTIFICATION_TITLE"),
                    intent.getStringExtra("NOTIFICATION_CONTENT")));
        }
        // With START_NOT_STICKY the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    private Notification buildNotification(String title, String content) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are required from Android O on; the channel is named after the title, or gets
        // an empty name when the title is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title == null ? "" : title,
                    NotificationManager.IMPORTANCE_LOW));
        }
        // The broadcast is limited to this app's package and is immutable.
        PendingIntent bringToFront = PendingIntent.getBroadcast(this, 0,
                new Intent(ACTION_BRING_TO_FRONT).setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.niko_ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(bringToFront)
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        // true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }
}
