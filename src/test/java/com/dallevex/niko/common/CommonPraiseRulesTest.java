/*
 * Checks when the app asks a signed-in user for a rating, driving CommentMgr2 with counters and
 * reading the prompt text from the activity it starts. Viewer counters are put with putUser and
 * anchor counters with putAnchor; the last argument adds the value to the stored one when true,
 * and otherwise the larger value is kept. Each test calls init after signing in and before putting
 * counters. A prompt that is shown uses up the counters behind it. switchRoom clears the viewer's
 * counters but not the anchor's. commentFinish ends all asking for that user, even across reset
 * and init.
 */
package com.dallevex.niko.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.comment.CommentMgr2;
import com.dallevex.niko.comment.NikoFiveStarDialogActivity;
import com.dallevex.stubserver.StubServer;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.udb.UserMgr;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** When the app asks for a rating: the counters a live leaves, their thresholds and order, and asking once. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class CommonPraiseRulesTest {
    // One stub server is shared by every test in the class; its address goes through the
    // niko.server system property before any request is made.
    private static StubServer sServer;
    // CommentMgr2 is a singleton, so its state would carry from test to test; freshSession resets
    // it before each one.
    private final CommentMgr2 mgr = CommentMgr2.getInstance();

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void freshSession() {
        // Both the manager and the queue of started activities are cleared, so a prompt left by an
        // earlier test is not read as this test's prompt.
        mgr.reset();
        drain();
    }

    // Clears the old login before saving the new one, so the manager sees a change of user, and
    // sets both id fields to the same uid.
    private static void logIn(long uid) {
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean me = new UserInfoBean();
        me.udbUserId = uid;
        me.userId = uid;
        UserMgr.getInstance().saveUserInfo(me);
    }

    private static void drain() {
        // Pops each queued started-activity intent until none is left; the loop body is empty
        // because popping is the whole job.
        while (shadowOf(NiMoApplication.getContext()).getNextStartedActivity() != null) {
            // screens asked for before
        }
    }

    /** The words of the rating prompt the app opened, or null if it opened none. */
    private static String prompt(boolean anchor) {
        // Asks for the dialog, then takes only the next started activity; it checks that the
        // activity is the five-star screen and returns its key_content extra.
        CommentMgr2.showPraiseDialog(NiMoApplication.getContext(), anchor);
        Intent next = shadowOf(NiMoApplication.getContext()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        assertEquals(NikoFiveStarDialogActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("key_content");
    }

    @Test
    public void aViewersPromptTellsHisBiggestDeedAndUsesItUp() {
        UserMgr.getInstance().clearLoginInfo();
        // init runs with nobody signed in, so the level 30 put below is dropped and no prompt
        // follows.
        mgr.init(NiMoApplication.getContext());
        // nobody signed in: nothing is counted, nothing asked
        mgr.putUser(CommentMgr2.KEY_USER_LEVEL, 30, false);
        assertNull(prompt(false));

        logIn(8101);
        mgr.init(NiMoApplication.getContext());
        mgr.putUser(CommentMgr2.KEY_USER_LEVEL, 10, false);
        assertNull("level 10 is not worth it", prompt(false));
        // The stored level is the larger of the values put, here 15 and 12, so 15 is kept and
        // clears the threshold that 10 did not reach.
        mgr.putUser(CommentMgr2.KEY_USER_LEVEL, 15, false);
        mgr.putUser(CommentMgr2.KEY_USER_LEVEL, 12, false);
        assertEquals("You have watched 15 streams. Enjoying the app?", prompt(false));
        // The prompt consumed the level counter, so asking again at once shows nothing.
        assertNull("the counters were used up", prompt(false));

        // lucky-gift coins add up, and come before the level and the link-mic
        mgr.putUser(CommentMgr2.KEY_USER_LINK_MIC, 0, false);
        mgr.putUser(CommentMgr2.KEY_USER_LEVEL, 20, false);
        // With true the coins add up, 3 + 4 = 7, and that counter beats both level 20 and the
        // link-mic put before it.
        mgr.putUser(CommentMgr2.KEY_USER_LUCKY_GIFT_COINS, 3, true);
        mgr.putUser(CommentMgr2.KEY_USER_LUCKY_GIFT_COINS, 4, true);
        assertEquals("You sent 7 gifts. Enjoying the app?", prompt(false));

        // a new room starts the viewer's counters again
        mgr.putUser(CommentMgr2.KEY_USER_LINK_MIC, 0, false);
        mgr.switchRoom();
        assertNull(prompt(false));
        mgr.putUser(CommentMgr2.KEY_USER_LINK_MIC, 0, false);
        // The link-mic counter, put after the room change, gives the generic text with no number
        // in it.
        assertEquals("Enjoying the app? Give us five stars!", prompt(false));
    }

    @Test
    public void anAnchorsPromptOutlivesARoomAndEndsWithTheRating() {
        // An anchor with 4 fans and 9 coins is below the thresholds of 5 fans and 10 coins, so
        // nothing is asked.
        logIn(8102);
        mgr.init(NiMoApplication.getContext());
        mgr.putAnchor(CommentMgr2.KEY_ANCHOR_FANS, 4, false);
        mgr.putAnchor(CommentMgr2.KEY_ANCHOR_COINS, 9, true);
        assertNull("under 5 fans and 10 coins nothing counts", prompt(true));

        mgr.putAnchor(CommentMgr2.KEY_ANCHOR_FANS, 6, false);
        // Coins add up, 10 + 12 = 22, and they are shown before the 6 fans; the switchRoom before
        // the prompt does not clear anchor counters.
        mgr.putAnchor(CommentMgr2.KEY_ANCHOR_COINS, 10, true);
        mgr.putAnchor(CommentMgr2.KEY_ANCHOR_COINS, 12, true);
        mgr.switchRoom();
        assertEquals("You streamed for 22 minutes. Enjoying the app?", prompt(true));

        mgr.putAnchor(CommentMgr2.KEY_ANCHOR_FANS, 8, false);
        // The fans value was used up by the earlier prompt; with a new fans value of 8 and 30 PK
        // coins, the PK coins are shown.
        mgr.putAnchor(CommentMgr2.KEY_ANCHOR_PK_COINS, 30, true);
        assertEquals("You won 30 coins in PK. Enjoying the app?", prompt(true));

        // rated (even below five stars): never asked again, also after the next start
        mgr.commentFinish(false);
        assertTrue(mgr.checkState());
        // reset and init act like a restart of the app; the finished state is still there for the
        // same user, so 9 fans bring no prompt.
        mgr.reset();
        mgr.init(NiMoApplication.getContext());
        mgr.putAnchor(CommentMgr2.KEY_ANCHOR_FANS, 9, false);
        assertNull(prompt(true));
        // another user on the same phone is asked
        logIn(8103);
        mgr.reset();
        mgr.init(NiMoApplication.getContext());
        mgr.putAnchor(CommentMgr2.KEY_ANCHOR_FANS, 9, false);
        assertEquals("You gained 9 fans. Enjoying the app?", prompt(true));
    }
}
