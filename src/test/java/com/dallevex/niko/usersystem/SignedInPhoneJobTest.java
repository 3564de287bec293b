/*
 * Checks that starting the app on a phone with a saved sign-in logs that user back in. The test
 * seeds the same ticket in three places: the stub server's store, UserMgr's saved login and the
 * LoginProxy records preferences. It then launches the home screen, polls until UserMgr reports a
 * login, pushes to the user's channel and waits for the server list to drain, and finally opens
 * the profile screen. One stub server serves the whole class, and its address is passed through
 * the "niko.server" system property.
 */
package com.dallevex.niko.usersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.usersystem.activity.NikoPersonalInfoActivity;
import com.dallevex.stubserver.PushChannel;
import com.dallevex.stubserver.StubServer;
import com.duowan.wup.AppLoginData;
import com.hysdkproxy.LoginProxy;

import huya.com.libcommon.udb.UserMgr;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** A phone on which a user signed in before: the app's start logs the user back in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class SignedInPhoneJobTest {
    // User id used as the UDB id and inside the store keys "accounts.udb.token.<id>" and
    // "push.user:<id>".
    private static final long ME = 4401;
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        // Set before any activity is built, so anything reading "niko.server" during the test gets
        // the stub's address.
        System.setProperty("niko.server", sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void startLogsTheUserBackInConnectsItsPushChannelAndOpensItsProfile() throws Exception {
        // what the earlier sign-in left: the service's login, the app's record and the SDK's credential
        sServer.store().put("accounts.udb.token." + ME, "ticket-" + ME);
        Application app = RuntimeEnvironment.getApplication();
        UserMgr.getInstance().saveLoginInfo(new AppLoginData(ME, "", "", "", "ticket-" + ME));
        app.getSharedPreferences(LoginProxy.RECORDS, 0).edit().putString(String.valueOf(ME), "ticket-" + ME).commit();

        // Uses the package's launch intent, so the home screen starts as the launcher entry.
        Robolectric.buildActivity(NikoHomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        waitFor(() -> UserMgr.getInstance().isLogged());
        assertEquals(ME, UserMgr.getInstance().getUserUdbId());
        assertNotNull(UserMgr.getInstance().getUserInfoStatusRsp());

        // the push channel is logged in as the user: it takes the user's pushes
        List<byte[]> mine = sServer.store().list("push.user:" + ME);
        PushChannel.push(sServer.store(), "user:" + ME, 0, new byte[0]);
        waitFor(() -> {
            // Read under the list's own monitor, matching any thread that locks it while changing
            // it.
            synchronized (mine) {
                return mine.isEmpty();
            }
        });

        NikoPersonalInfoActivity profile = Robolectric.buildActivity(NikoPersonalInfoActivity.class).setup().get();
        assertTrue(!profile.isFinishing());
    }

    // Polls for up to 20 seconds: each round runs 50 ms of main-looper time, then sleeps 50 ms of
    // real time so other threads can progress. A condition already true returns without idling.
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
