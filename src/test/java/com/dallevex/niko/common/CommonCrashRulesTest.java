/*
 * Checks when the home screen offers the crash feedback tip: only to a signed-in user, only right
 * after a crash, and only once for a given crash. crashedSecondsAgo writes the crash time straight
 * into the preference, and homeOffersFeedback opens the home screen, reads the latest popup,
 * dismisses it if it is showing, and closes the screen. The single test runs its steps in order,
 * so each step starts from the login and crash state the step before it left.
 */
package com.dallevex.niko.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.stubserver.StubServer;
import com.duowan.wup.AppLoginData;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.UserMgr;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** When the home screen offers crash feedback: a signed-in user, a crash just before, and once a crash. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class CommonCrashRulesTest {
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    // For example, 600 writes a time 600 000 ms before now.
    private static void crashedSecondsAgo(long seconds) {
        // as the app's CrashHandler records it
        SharedPreferenceManager.WriteLongPreferences("home_preference", "last_crash_time",
                System.currentTimeMillis() - seconds * 1000);
    }

    /** Opens and closes the home screen; whether it showed the feedback tip. */
    private static boolean homeOffersFeedback() {
        // setup takes the screen through create, start and resume.
        ActivityController<NikoHomeActivity> home = Robolectric.buildActivity(NikoHomeActivity.class).setup();
        // (a user stays longer than the home screen's delayed first-tab pick)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        PopupWindow tip = shadowOf(NiMoApplication.getContext()).getLatestPopupWindow();
        // No popup, or a popup that is not showing, counts as no offer.
        boolean offered = tip != null && tip.isShowing();
        if (offered) {
            // Dismissed so that a later call, if it finds this same popup as the latest, sees it
            // as not showing.
            tip.dismiss();
        }
        home.pause().stop().destroy();
        // Runs the work that closing the screen posted, before the next call opens a new one.
        shadowOf(Looper.getMainLooper()).idle();
        return offered;
    }

    @Test
    public void feedbackIsOfferedToASignedInUserOnceRightAfterACrash() {
        UserMgr.getInstance().clearLoginInfo();
        crashedSecondsAgo(1);
        // The crash is recent but nobody is signed in, so no tip is expected.
        assertFalse("nobody signed in", homeOffersFeedback());

        UserInfoBean me = new UserInfoBean();
        me.udbUserId = 7310;
        me.userId = 7310;
        UserMgr.getInstance().saveLoginInfo(new AppLoginData(7310, "", "", "", ""));
        UserMgr.getInstance().saveUserInfo(me);
        // User 7310 is now signed in, but a crash 600 s ago is too old.
        crashedSecondsAgo(600);
        assertFalse("the crash was long ago", homeOffersFeedback());

        crashedSecondsAgo(1);
        // Signed in, with a crash 1 s ago, the tip is expected.
        assertTrue(homeOffersFeedback());
        // No new crash time is written between these two calls, so the second must not offer
        // again.
        assertFalse("one crash, one offer", homeOffersFeedback());
    }
}
