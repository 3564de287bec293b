/*
 * Checks that the home screen fetches a release stored on a StubServer, shows it in an alert
 * dialog, and starts a view intent for the release's download link when the positive button is
 * clicked. The server is started once for the class, and its address reaches the app through the
 * niko.server system property before any screen is built. The single test seeds the store, builds
 * the home activity, and polls the main looper until the dialog appears. It then drains the
 * intents the screen started by itself, clicks, and reads the one intent that follows.
 */
package com.dallevex.niko.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dallevex.mtp.upgrade.data.GetAppUpdateInfoRsp;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen asks the upgrade servant once a process for a newer version and offers it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class CommonUpdateJobTest {
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        // The property is set before any activity exists, so the app's requests go to this
        // server's address from the first screen on.
        System.setProperty("niko.server", sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void theHomeScreenOffersANewerVersionWhoseButtonOpensItsDownload() throws Exception {
        GetAppUpdateInfoRsp release = new GetAppUpdateInfoRsp();
        release.iUpdateType = 1;
        release.sVersion = "9.9.9";
        release.sContent = "Faster rooms";
        release.vDownloadUrl.add("https://download.app.example/yome-9.9.9.apk");
        sServer.store().put("core.upgrade.release", release);
        // Integer.MAX_VALUE is the largest value an int can hold, so no installed build can carry
        // a higher release code than the stored one.
        sServer.store().put("core.upgrade.releaseCode", Integer.MAX_VALUE);

        ActivityController<NikoHomeActivity> home = Robolectric.buildActivity(NikoHomeActivity.class).setup();
        AlertDialog offer = null;
        // Polls at most 300 times with 50 ms sleeps, about 15 seconds in all. The update answer
        // arrives from another thread, and each round idles the main looper so that the dialog
        // posted from that answer is created and shown.
        for (int i = 0; i < 300 && offer == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            offer = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(offer);
        assertTrue(offer.isShowing());
        assertEquals("Yome 9.9.9", shadowOf(offer).getTitle().toString());
        assertEquals("Faster rooms", shadowOf(offer).getMessage().toString());
        // an optional update can be put off
        assertNotNull(offer.getButton(DialogInterface.BUTTON_NEGATIVE));
        // Each call removes one started intent, and the loop ends at the first null. After the
        // click, the next started intent read from the home activity is therefore the download's
        // and not an earlier screen's.
        while (shadowOf(NiMoApplication.getContext()).getNextStartedActivity() != null) {
            // screens the home opened by itself
        }
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent is read from the home activity's own shadow, the context whose dialog button
        // was clicked.
        Intent download = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.app.example/yome-9.9.9.apk", download.getDataString());
        assertFalse(offer.isShowing());
        // The activity goes through pause, stop and destroy, so its screen is not left running
        // into the next test class.
        home.pause().stop().destroy();
    }
}
