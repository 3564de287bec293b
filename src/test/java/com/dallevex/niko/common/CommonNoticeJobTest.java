/*
 * Signs a user in, connects the push channel, shows the home screen, and then pushes notices to
 * that user through the stub server. A notice for another client type is dropped, a toast notice
 * becomes a toast, and a dialog notice starts a dialog screen whose right button follows the
 * notice's link into search. notice() builds each message and pushes it on the channel named
 * "user:" plus the user id, under the URI MessageDispatcher gives its class. The user is saved and
 * the push channel refreshed and connected before any notice is sent. until() polls up to 200
 * rounds of 50 ms and returns the final result, so callers can assert on it.
 */
package com.dallevex.niko.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.websocket.MessageDispatcher;
import com.dallevex.niko.common.websocket.PushNoticeUtil;
import com.dallevex.niko.homepage.ui.activity.NikoCommonDialogActivity;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.search.niko.ui.NikoSearchActivity;
import com.dallevex.stubserver.PushChannel;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.MsgToastNotice;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.udb.UserMgr;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The server's notices to a user (a toast or a dialog) reach the home screen on the push channel. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class CommonNoticeJobTest {
    private static final long ME = 7800;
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

    private static boolean until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so the result is true even if the condition became
        // true on the last round.
        return done.getAsBoolean();
    }

    private static void notice(int clientType, int type, String title, String content, String rightLabel, String rightLink) {
        MsgToastNotice notice = new MsgToastNotice();
        notice.iClientType = clientType;
        notice.iMsgType = type;
        notice.sTitle = title;
        notice.sContent = content;
        // Every notice asks to be shown for 3.
        notice.iDuration = 3;
        notice.sRBtnLabel = rightLabel;
        notice.sRBtnLink = rightLink;
        // Sent to the channel named "user:" plus ME. The URI is how the app's dispatcher knows the
        // payload is a toast notice.
        PushChannel.push(sServer.store(), "user:" + ME, MessageDispatcher.uriOf(MsgToastNotice.class), notice);
    }

    @Test
    public void aToastNoticeAndADialogNoticeWithItsLinkReachTheHomeScreen() throws Exception {
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean me = new UserInfoBean();
        me.udbUserId = ME;
        me.userId = ME;
        // A biz token is set, so the push channel has credentials to sign in with.
        me.bizToken = "biz" + ME;
        UserMgr.getInstance().saveUserInfo(me);
        UserMgr.getInstance().setLoginFinished();
        // what a finished login does too: the push channel logs in as him
        PushNoticeUtil.getInstance().refreshUserInfo();
        PushNoticeUtil.getInstance().connect();
        ActivityController<NikoHomeActivity> home = Robolectric.buildActivity(NikoHomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Each call removes one intent, so this drains whatever the home screen started on its
        // own.
        while (shadowOf(NiMoApplication.getContext()).getNextStartedActivity() != null) {
            // screens the home opened by itself
        }

        // a notice for another kind of client is not shown; a toast notice is
        notice(100, 1, "", "Not for this app", "", "");
        notice(0, 1, "", "Your gift arrived", "", "");
        assertTrue(until(() -> "Your gift arrived".equals(ShadowToast.getTextOfLatestToast())));
        // A count of exactly 1 shows the notice for the other client made no toast.
        assertEquals(1, ShadowToast.shownToastCount());

        // a dialog notice opens with its words; its button follows its link
        notice(0, 2, "Event", "Find your friend", "Go", "yomelive://huya.yome.com/search?search_key=12");
        // A one-element array lets the lambda keep the intent. Once it is set, the check stops
        // calling getNextStartedActivity, which would remove a further intent.
        Intent[] next = new Intent[1];
        until(() -> next[0] != null || (next[0] = shadowOf(NiMoApplication.getContext()).getNextStartedActivity()) != null);
        assertEquals(NikoCommonDialogActivity.class.getName(), next[0].getComponent().getClassName());
        // The dialog screen is built from the started intent, so it gets the notice's words and
        // link.
        Activity dialog = Robolectric.buildActivity(NikoCommonDialogActivity.class, next[0]).setup().get();
        assertEquals("Find your friend", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The notice had no left label, so the left button is hidden.
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.tv_left).getVisibility());
        dialog.findViewById(R.id.tv_right).performClick();
        Intent search = shadowOf(NiMoApplication.getContext()).getNextStartedActivity();
        assertEquals(NikoSearchActivity.class.getName(), search.getComponent().getClassName());
        // The link's search_key=12 reaches the search screen as the searchKey extra.
        assertEquals("12", search.getStringExtra("searchKey"));
        // Tapping the button also closes the dialog.
        assertTrue(dialog.isFinishing());
        // Nothing else was started besides the search screen.
        assertNull(shadowOf(NiMoApplication.getContext()).getNextStartedActivity());
        // This class has no shared teardown, so the home screen is taken down here by hand.
        home.pause().stop().destroy();
    }
}
