/*
 * Sends a gift in a live room and checks that the push channel brings its effect back as a banner
 * naming the sender. A second test checks that a gift list answered without gifts does not stop
 * the next load from getting the server's gifts. Both tests use LivingRoomJobsTest's static
 * server, and one LivingRoomJobsTest instance runs the sign-in before each test and the teardown
 * after it. The first test connects PushNoticeUtil before the room opens and closes it at the end.
 * The second test swaps the getPropsList handler and then registers the normal handlers again, so
 * later tests on the same server get gifts.
 */
package com.dallevex.niko.livingroom;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import com.dallevex.niko.livingroom.widget.giftdialog.GiftGridView;
import com.dallevex.niko.libpayment.purchase.PayManager;
import com.dallevex.niko.livingroom.widget.giftdialog.NikoLivingRoomGiftDialog2;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;
import com.dallevex.stubserver.handlers.LivingRoomHandlers;
import com.duowan.Nimo.GetPropsListRsp;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;
import static com.dallevex.niko.livingroom.LivingRoomJobsTest.ME;
import static com.dallevex.niko.livingroom.LivingRoomJobsTest.first;
import static com.dallevex.niko.livingroom.LivingRoomJobsTest.open;
import static com.dallevex.niko.livingroom.LivingRoomJobsTest.shown;
import static com.dallevex.niko.livingroom.LivingRoomJobsTest.tap;
import static com.dallevex.niko.livingroom.LivingRoomJobsTest.texts;
import static com.dallevex.niko.livingroom.LivingRoomJobsTest.waitFor;

/**
 * A gift's effect reaches the room through the push channel. In a class of its own: the gift
 * dialog's state after a sent gift carries over to the next test in the same app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class LivingRoomGiftEffectTest {
    // One instance is enough for both hooks, because signIn and leaveTheRoom only touch static
    // state.
    private final LivingRoomJobsTest mJobs = new LivingRoomJobsTest();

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
        mJobs.signIn();
    }

    @After
    public void leaveTheRoom() throws InterruptedException {
        mJobs.leaveTheRoom();
    }

    @Test
    public void aGiftSentShowsItsBannerInTheRoom() throws Exception {
        // The user info is refreshed before connect, so the push connection is made with the user
        // that signIn has just saved.
        com.dallevex.niko.common.websocket.PushNoticeUtil.getInstance().refreshUserInfo();
        com.dallevex.niko.common.websocket.PushNoticeUtil.getInstance().connect();
        // 30 diamonds cover the Rose. The wait below also holds off the tap until PayManager has
        // loaded the same balance of 30.
        LivingRoomJobsTest.sServer.store().put("payments.diamonds." + ME, 30L);
        Activity room = open("yomelive://app/living_room?room_id=11&anchor_id=111");
        waitFor(() -> texts(room).contains("Fabi"));
        tap(room, "send_gift_button");
        View gifts = shown(room, NikoLivingRoomGiftDialog2.class);
        waitFor(gifts, () -> texts(gifts).contains("Rose") && PayManager.getInstance().getDiamond() == 30);
        GiftGridView grid = first(gifts, GiftGridView.class);
        // The first cell is the Rose: the same selection in giftDialogListsTheGiftsAndSendsOne
        // takes 30 down to 29.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        tap(gifts, "tv_give");
        // the room is pushed the gift's effect: a Rose slides in as a banner naming its sender
        View banners = first(room.getWindow().getDecorView(), com.dallevex.niko.livingroom.widget.normal_gift.NikoNormalGiftViewGroup.class);
        waitFor(room.getWindow().getDecorView(), () -> texts(banners).contains("Fan"));
        // Closing the push channel keeps the connection from carrying over into the next test.
        com.dallevex.niko.common.websocket.PushNoticeUtil.getInstance().close();
    }

    @Test
    public void aGiftListAnsweredWithoutGiftsLeavesTheNextLoadTheServersGifts() throws Exception {
        // A one-element array lets the handler lambda count its calls, since a local captured by a
        // lambda must be effectively final.
        int[] asked = new int[1];
        // Replaces the getPropsList handler for every server name ("*"). Its answer sets only
        // sMd5, to "none", and each call adds one to the count.
        LivingRoomJobsTest.sServer.registry().taf("*", "getPropsList", call -> {
            asked[0]++;
            GetPropsListRsp rsp = new GetPropsListRsp();
            rsp.sMd5 = "none";
            return rsp;
        });
        GiftDataMgr.getInstance().requestData();
        waitFor(() -> asked[0] == 1);
        // About a second of idling the main looper: the empty answer is handled fully before the
        // normal handlers come back.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // the server has its gifts again: the next load (a language change, a refused gift) gets them
        LivingRoomHandlers.register(LivingRoomJobsTest.sServer.registry());
        GiftDataMgr.getInstance().requestData();
        // Passes once GiftDataMgr returns info for gift id 1 after the second request. If it never
        // does, the test times out after 10 s.
        waitFor(() -> GiftDataMgr.getInstance().getGiftInfo(1) != null);
    }
}
