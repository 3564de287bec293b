/*
 * Checks the follow state twice: a follow made in a room must show on the anchor's data card, and
 * the ended-live page must show its anchor as followed both before and after its own follow button
 * is tapped. The class hooks call LivingRoomJobsTest's static server, sign-in and teardown, so the
 * follow lists in the server's store (accounts.follows of ME) are shared by both tests and by
 * every other class that uses that server. Each test opens its room by link with the shared open
 * helper, and the After hook destroys the screens it built.
 */
package com.dallevex.niko.livingroom;

import static com.dallevex.niko.livingroom.LivingRoomJobsTest.find;
import static com.dallevex.niko.livingroom.LivingRoomJobsTest.open;
import static com.dallevex.niko.livingroom.LivingRoomJobsTest.shown;
import static com.dallevex.niko.livingroom.LivingRoomJobsTest.tap;
import static com.dallevex.niko.livingroom.LivingRoomJobsTest.texts;
import static com.dallevex.niko.livingroom.LivingRoomJobsTest.waitFor;

import static com.dallevex.niko.livingroom.LivingRoomJobsTest.ME;
import static com.dallevex.niko.livingroom.LivingRoomJobsTest.sServer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NikoDataCardDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The follow button of the anchor's card and of the live-end page tell the follow state. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class LivingRoomFollowStateTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LivingRoomJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        LivingRoomJobsTest.stopServer();
    }

    @Before
    public void signIn() throws Exception {
        new LivingRoomJobsTest().signIn();
    }

    @After
    public void leaveTheRoom() throws Exception {
        new LivingRoomJobsTest().leaveTheRoom();
    }

    /** The art the follow button shows (its word: Follow, Following, Friends). */
    private static int art(View window) {
        // Compares resource ids rather than pixels: Robolectric's shadow of the drawable records
        // the resource it was created from. The id iv_follow is looked up in the given window,
        // which may be the card's window or the room's decor view.
        return shadowOf(((ImageView) find(window, "iv_follow")).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theCardOfAnAnchorFollowedFromTheRoomSaysSo() throws Exception {
        Activity room = open("yomelive://app/living_room?room_id=8&anchor_id=108");
        waitFor(() -> texts(room).contains("Caio"));
        tap(room, "iv_follow_anchor");
        // Waits until the server has stored the follow of anchor 108 before the card is opened, so
        // the card asks for the follow status after the follow exists.
        waitFor(room.getWindow().getDecorView(), () -> sServer.store().<Long>list("accounts.follows." + ME).contains(108L));
        tap(room, "iv_cover");
        View card = shown(room, NikoDataCardDialog.class);
        // The Report text shows that the card's content has loaded; by then the follow art must be
        // niko_unfollow_btn.
        waitFor(card, () -> texts(card).contains("Report") && art(card) == R.drawable.niko_unfollow_btn);
        assertFalse(texts(card).contains("Follow"));
    }

    @Test
    public void theEndPagesFollowShowsTheAnchorFollowed() throws Exception {
        Activity room = open("yomelive://app/living_room?room_id=9&anchor_id=109");
        View page = room.getWindow().getDecorView();
        // Room 9 is not among the rooms startServer lists, and it opens on the end page. Its
        // anchor 109 must first show the niko_followed_btn art; the tap below must change it to
        // niko_unfollow_btn.
        waitFor(page, () -> texts(room).contains("Dora") && art(page) == R.drawable.niko_followed_btn);
        tap(room, "btn_follow");
        waitFor(page, () -> art(page) == R.drawable.niko_unfollow_btn);
        // The server's follow list is read only once the art has changed, so the follow has been
        // sent by then.
        assertTrue(sServer.store().<Long>list("accounts.follows." + ME).contains(109L));
        assertFalse(texts(room).contains("Follow"));
    }
}
