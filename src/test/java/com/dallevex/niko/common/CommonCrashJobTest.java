/*
 * Checks that an uncaught crash leads to a feedback tip on the next home screen, and that the tip
 * opens the customer-service screen. The test stores login data and user info for user 7300, and
 * installs the app's crash handler over a default handler that only records what it gets. It
 * crashes a worker thread, builds the home screen, and reads the latest popup window. Clicking the
 * tip's button must start NewCustomerSystemActivity among the started intents.
 */
package com.dallevex.niko.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.comment.CrashFeedbackManager;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.usersystem.activity.NewCustomerSystemActivity;
import com.dallevex.stubserver.StubServer;
import com.duowan.wup.AppLoginData;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.udb.UserMgr;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** After a crash, the next home screen offers to send feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class CommonCrashJobTest {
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

    @Test
    public void aCrashIsFollowedByAFeedbackTipOnTheHomeScreen() throws Exception {
        UserInfoBean me = new UserInfoBean();
        me.udbUserId = 7300;
        me.userId = 7300;
        // Both the login data and the user info are saved, so the home screen sees a signed-in
        // user.
        UserMgr.getInstance().saveLoginInfo(new AppLoginData(7300, "", "", "", ""));
        UserMgr.getInstance().saveUserInfo(me);

        // the app's crash handler, chained (as at start) to the system's, which here only records
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The original default handler is held in before, so the finally block can restore it for
        // the tests that follow.
        List<Throwable> ended = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> ended.add(e));
        try {
            // The instance is not kept; the test relies only on what its construction sets up.
            new CrashFeedbackManager.CrashHandler();
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crash.start();
            // join waits until the thread has died and its uncaught-exception handling has run, so
            // ended is complete before it is counted.
            crash.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Exactly one throwable means the crash reached the recording handler once.
        assertEquals(1, ended.size());

        org.robolectric.android.controller.ActivityController<NikoHomeActivity> home =
                Robolectric.buildActivity(NikoHomeActivity.class).setup();
        // Runs the work the home screen posted while starting, which is where the tip is expected
        // to appear.
        shadowOf(Looper.getMainLooper()).idle();
        // The latest popup shown in the application is taken as the tip.
        PopupWindow tip = shadowOf(NiMoApplication.getContext()).getLatestPopupWindow();
        assertNotNull(tip);
        assertTrue(tip.isShowing());
        tip.getContentView().findViewById(R.id.crash_feedback_clickable_button).performClick();
        // Skips any started intents that have no component or name another screen.
        Intent feedback = shadowOf(NiMoApplication.getContext()).getNextStartedActivity();
        while (feedback != null && !NewCustomerSystemActivity.class.getName().equals(feedback.getComponent() == null
                ? null : feedback.getComponent().getClassName())) {
            feedback = shadowOf(NiMoApplication.getContext()).getNextStartedActivity();
        }
        assertNotNull(feedback);
        // Closes the home screen so it does not carry over into later tests.
        home.pause().stop().destroy();
    }
}
