/*
 * Checks which Firebase data messages NikoFireBaseMessageService turns into notifications, and
 * what the tap intent of each one carries. The push helper builds a RemoteMessage from key/value
 * pairs, sets whether the app counts as in the background, and runs the service on it. It then
 * returns the saved intent of the single new notification, or null if none was posted. Tests check
 * the messagetype rules, deduplication by message id, per-language links for event pushes, and
 * that a tapped web-page push opens the app's browser on its url.
 */
package com.dallevex.niko.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.common.push.broadcastReciver.NikoNotificationClickReceiver;
import com.dallevex.niko.common.push.firebaseMessage.service.NikoFireBaseMessageService;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.stubserver.StubServer;
import com.google.firebase.messaging.RemoteMessage;

import huya.com.libcommon.utils.LanguageUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Which Firebase pushes become notifications, and what their tap carries. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class CommonPushRulesTest {
    private static StubServer sServer;
    // A counter for generated message ids (m1, m2, ...), so pushes not given an id are never taken
    // as duplicates of each other.
    private static int sIds;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    // Reads every notification the shadow NotificationManager has posted so far.
    private static List<Notification> shown() {
        return shadowOf((NotificationManager) NiMoApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /** Sends a push (key, value, ...) with a new message id unless one is given; returns the notification it made, or null. */
    private static Intent push(boolean appAway, String id, String... data) {
        // The background flag is static, so the finally block resets it to false and a later push
        // is not treated as arriving while the app is away.
        NiMoApplication.mBackGround = appAway;
        try {
            List<Notification> before = shown();
            RemoteMessage.Builder message = new RemoteMessage.Builder("app").setMessageId(id != null ? id : "m" + (++sIds));
            // data holds key, value, key, value; an odd count would make data[i + 1] throw.
            for (int i = 0; i < data.length; i += 2) {
                message.addData(data[i], data[i + 1]);
            }
            // The service is created through Robolectric and its callback is called directly,
            // without Firebase delivering anything.
            Robolectric.buildService(NikoFireBaseMessageService.class).create().get().onMessageReceived(message.build());
            // The main looper is idled so that work posted by the service runs before the
            // notifications are read again.
            shadowOf(Looper.getMainLooper()).idle();
            List<Notification> now = shown();
            // Removing the notifications seen before the push leaves only the ones this push
            // posted.
            now.removeAll(before);
            if (now.isEmpty()) {
                return null;
            }
            assertEquals(1, now.size());
            // The notification's content PendingIntent is unwrapped to the intent that a tap would
            // send.
            return shadowOf(now.get(0).contentIntent).getSavedIntent();
        } finally {
            NiMoApplication.mBackGround = false;
        }
    }

    @Test
    public void eachKindOfPushIsShownOnlyWhenItCanLeadSomewhere() {
        String search = "yomelive://huya.yome.com/search?search_key=5";
        // a web page (type 1) needs its url
        assertEquals("https://m.app.example/news", push(false, null, "messagetype", "1", "title", "News",
                "content", "https://m.app.example/news").getStringExtra("url"));
        // The same type 1 push without content, its url, posts nothing.
        assertEquals(null, push(false, null, "messagetype", "1", "title", "News"));
        // official news (4) needs a link; a message with no or a broken type shows nothing
        assertEquals(null, push(false, null, "messagetype", "4", "title", "Hi"));
        // Even with a valid action link, a missing messagetype or a non-numeric one (x) posts
        // nothing.
        assertEquals(null, push(false, null, "title", "Hi", "action", search));
        assertEquals(null, push(false, null, "messagetype", "x", "title", "Hi", "action", search));
        // type 3 only while the app is away
        assertEquals(null, push(false, null, "messagetype", "3", "action", search));
        // Type 3 is posted only when the app is in the background, and its tap carries the action
        // link.
        assertEquals(search, push(true, null, "messagetype", "3", "action", search).getStringExtra("action"));
        // type 5 is shown without a link; its tap carries the push's type and id
        Intent plain = push(false, null, "messagetype", "5", "pushId", "55", "title", "Hello");
        assertEquals("5", plain.getStringExtra("messagetype"));
        assertEquals("55", plain.getStringExtra("pushId"));
        assertEquals(null, plain.getStringExtra("action"));
        // a message id seen before is not shown twice
        assertEquals(search, push(false, "same", "messagetype", "6", "action", search).getStringExtra("action"));
        // The second push reuses the message id "same", so it is dropped even though its content
        // is valid.
        assertEquals(null, push(false, "same", "messagetype", "6", "action", search));
    }

    @Test
    public void messagePushesNeedTheirKindAndEventPushesTheLinkOfTheAppsLanguage() {
        String im = "yomelive://huya.yome.com/immsgcenter?smsgtype=";
        // A type 100 link to the message center needs an smsgtype: it is shown for 8 and 3, and
        // not when missing or for 7.
        assertEquals(null, push(false, null, "messagetype", "100", "action", "yomelive://huya.yome.com/immsgcenter"));
        assertEquals(im + 8, push(false, null, "messagetype", "100", "action", im + 8).getStringExtra("action"));
        assertEquals(im + 3, push(false, null, "messagetype", "100", "action", im + 3).getStringExtra("action"));
        assertEquals(null, push(false, null, "messagetype", "100", "action", im + 7));

        // an event (type 2, service 3) carries a room link per language: the app's is taken, else the plain link
        String lang = LanguageUtil.getAppLanguageId();
        String mine = "yomelive://huya.yome.com/living_room?room_id=11";
        String json = "[{\"lcid\":\"0\",\"action\":\"yomelive://huya.yome.com/living_room?room_id=10\"},"
                + "{\"lcid\":\"" + lang + "\",\"action\":\"" + mine + "\"}]";
        String plain = "yomelive://huya.yome.com/living_room?room_id=12";
        assertEquals(mine, push(true, null, "messagetype", "2", "servicetype", "3", "actionJson", json,
                "action", plain).getStringExtra("action"));
        // The link for the app's language is taken whether or not the app is in the background.
        assertEquals(mine, push(false, null, "messagetype", "2", "servicetype", "3", "actionJson", json,
                "action", plain).getStringExtra("action"));
        // A list with no entry for the app's language falls back to the plain action link.
        assertEquals(plain, push(true, null, "messagetype", "2", "servicetype", "3",
                "actionJson", "[{\"lcid\":\"0\",\"action\":\"x\"}]", "action", plain).getStringExtra("action"));
        // a broken list shows nothing, even with a plain link
        assertEquals(null, push(true, null, "messagetype", "2", "servicetype", "3", "actionJson", "{oops",
                "action", plain));
        // another service's type 2 is its plain link
        assertEquals(plain, push(false, null, "messagetype", "2", "servicetype", "1", "action", plain).getStringExtra("action"));
    }

    @Test
    public void aTappedWebPagePushOpensThePageInTheAppsBrowser() {
        Intent tap = push(false, null, "messagetype", "1", "title", "News", "content", "https://m.app.example/news/7");
        // The tap is played by handing the notification's intent to the click receiver, which
        // should start the browser activity.
        new NikoNotificationClickReceiver().onReceive(NiMoApplication.getContext(), tap);
        Intent open = shadowOf(NiMoApplication.getContext()).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), open.getComponent().getClassName());
        // The browser is built from the intent it was started with, and the looper is idled so it
        // can load before its current url is read.
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://m.app.example/news/7", browser.getCurrentUrl());
    }
}
