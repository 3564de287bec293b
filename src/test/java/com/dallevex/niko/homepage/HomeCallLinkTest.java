/*
 * Checks that a video_call link, opened while a user is signed in but before the push channel has
 * logged in, first starts the home screen. The call screen is expected only after the channel logs
 * in. The test opens the link, builds the home activity from the intent it started, connects the
 * push channel, and then polls the started intents until the call activity's intent appears,
 * carrying the link's channel_id.
 */
package com.dallevex.niko.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dallevex.niko.common.websocket.PushNoticeUtil;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.multimedia_chat.activity.NikoMediaCallActivity;
import com.dallevex.stubserver.StubServer;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.udb.UserMgr;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A video_call link to a signed-in phone, its push channel not yet logged in (its own JVM, so fresh). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class HomeCallLinkTest {
    // Started once for the whole class and stopped after its last test.
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        // Set before any test runs, so every test sees the server URL under this key.
        System.setProperty("niko.server", sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void aVideoCallLinkOpensTheCallScreenOnceThePushChannelLogsIn() throws Exception {
        UserInfoBean user = new UserInfoBean();
        user.udbUserId = 500;
        user.userId = 500;
        // Both user IDs are 500, and the login is marked finished, so the link is handled for a
        // signed-in user.
        UserMgr.getInstance().saveUserInfo(user);
        UserMgr.getInstance().setLoginFinished();
        Application app = RuntimeEnvironment.getApplication();
        // An application context has no task of its own, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        DeepLinkDispatcher.getInstance().launchUri(
                Uri.parse("yomelive://app/video_call?udbuserid=400&channel_id=77&nickname=Kai&yomeid=41&pvptype=2"),
                app, null, Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(NikoHomeActivity.class.getName(), home.getComponent().getClassName());
        // At this point the call must still be waiting, because the channel has not logged in.
        assertFalse(PushNoticeUtil.getInstance().mIsWebSocketLogged);

        Robolectric.buildActivity(NikoHomeActivity.class, home).setup();
        // The push channel connects as a sign-in connects it (NikoLoginService).
        PushNoticeUtil.getInstance().refreshUserInfo();
        PushNoticeUtil.getInstance().connect();
        // A wall-clock limit of 10 s, checked at the top of every round.
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        do {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the main looper's clock forward by 50 ms and also sleeps 50 ms of
            // real time. This lets posted main-thread work run and gives other threads time to
            // answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // getNextStartedActivity removes intents from the queue as it returns them, so intents
            // without a component or for other screens are skipped and dropped.
            next = shadowOf(app).getNextStartedActivity();
        } while (next == null || next.getComponent() == null
                || !next.getComponent().getClassName().equals(NikoMediaCallActivity.class.getName()));
        assertTrue(PushNoticeUtil.getInstance().mIsWebSocketLogged);
        // 77 comes from channel_id in the link. The default of 0 makes a missing extra fail the
        // check.
        assertEquals(77, next.getLongExtra("channelId", 0));
    }
}
