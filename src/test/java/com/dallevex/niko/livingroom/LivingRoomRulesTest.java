/*
 * Robolectric tests for the live room's chat and gift rules, run against a stub server started
 * once for the whole class. Each test signs a guest or a user in through signIn or inRoomWith,
 * then drives the app's singletons, utilities and views. It reads the outcome from toasts,
 * dialogs, preferences, reactive subjects or the stub server's store. Server answers arrive
 * asynchronously, so waitFor and the polling loops keep idling the main looper until a condition
 * holds. The After hook resets the barrage controller and the pending balance check so that no
 * test sees state left by another.
 */
package com.dallevex.niko.livingroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.libpayment.purchase.PayManager;
import com.dallevex.niko.payment.balance.BalanceUpdater;
import com.dallevex.niko.livingroom.widget.dialog.NikoGoldConsumeDialog;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.PropsItem;
import com.duowan.Show.PropsPhoneResource;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;
import com.dallevex.niko.livingroom.widget.NikoGiftComboView;

import com.dallevex.niko.livingroom.activity.fragment.LivingLandDialogFragment;
import com.dallevex.niko.livingroom.event.OnHotWordsSendEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.livingroom.widget.HotWordsListDialog;
import com.dallevex.niko.payment_barrage.NikoPaymentBarrageController;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.dallevex.stubserver.StubServer;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.UserMgr;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the room's chat rests on: who may send a paid barrage, its prompts, what a send refuses, hot words. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class LivingRoomRulesTest {
    // The one user id, used as both the udb id and the user id, and as the suffix of per-user
    // preference and store keys such as show_count7 or payments.gems.7.
    private static final long ME = 7;
    // passADay subtracts this plus one minute, 86,460,000 ms in all, so a stored prompt time is
    // strictly more than a day old.
    private static final long DAY = 24 * 60 * 60 * 1000L;
    // Static because the BeforeClass hook starts it once for all tests and sets its url as the
    // niko.server system property before any test runs.
    private static StubServer sServer;
    // Hot-word events received by onHotWord while this instance is registered, in arrival order.
    private final List<Object> mPosted = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @After
    public void leave() {
        // Releasing the singleton makes the next test call init afresh; the first test shows that
        // after release isNotSupper is true.
        NikoPaymentBarrageController.getInstance().release();
        // a gift's balance check (5 s after it) would land in the next test
        BalanceUpdater.getInstance().cancelCheckBalanceNow();
        EventBusManager.unregister(this);
        // Runs whatever the test left queued on the main looper before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Clears the stored login first, so false leaves a guest and true stores a user whose ids are
    // both ME and whose token is biz7.
    private static void signIn(boolean in) {
        UserMgr.getInstance().clearLoginInfo();
        if (in) {
            UserInfoBean me = new UserInfoBean();
            me.udbUserId = ME;
            me.userId = ME;
            me.nickName = "Fan";
            me.bizToken = "biz" + ME;
            UserMgr.getInstance().saveUserInfo(me);
        }
    }

    @Test
    public void paidBarrageIsForASignedInViewerOfAnothersRoom() {
        // init takes the room id then the anchor id, the same 5 and 105 that inRoomWith sets up.
        NikoPaymentBarrageController barrage = NikoPaymentBarrageController.getInstance();
        signIn(false);
        barrage.init(5, 105);
        assertTrue("a guest", barrage.isNotSupper());
        signIn(true);
        assertFalse("a viewer", barrage.isNotSupper());
        // Here the anchor id equals the signed-in user's id, so the viewer is the room's own
        // anchor.
        barrage.init(6, ME);
        assertTrue("the room's own anchor", barrage.isNotSupper());
        // The room is set up again before release, so the last check is about release and not
        // about the anchor case.
        barrage.init(5, 105);
        barrage.release();
        assertTrue("out of the room", barrage.isNotSupper());
    }

    @Test
    public void paidBarragePromptsShowOnceADayThreeTimesAtMost() throws Exception {
        signIn(true);
        NikoPaymentBarrageController barrage = NikoPaymentBarrageController.getInstance();
        List<String> prompts = new ArrayList<>();
        // skip(1) drops the first item the prompt subject emits, so only prompts raised after
        // subscribing are counted, and items with null or empty text are ignored.
        Disposable seen = barrage.getSubjectPrompt().skip(1).subscribe(e -> {
            if (e.mPromptText != null && !e.mPromptText.isEmpty()) {
                prompts.add(e.mPromptText);
            }
        });
        String paid = "Send a paid bullet comment";
        String free = "Send a free bullet comment";
        barrage.init(5, 105);
        // the server's answer: no free bullets -> the paid barrage's prompt, the first time
        for (int i = 0; i < 50 && prompts.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList(paid), prompts);
        assertEquals("1 Bullet Msg = 1 Diamonds", barrage.getSubjectInputHint().getValue());

        // free bullets: their own prompt, and the hint counts them
        barrage.updateInputHint(3);
        assertEquals("Your have 3 free Bullet Msg", barrage.getSubjectInputHint().getValue());
        assertEquals(Arrays.asList(paid, free), prompts);
        // the same day: nothing more
        barrage.updateInputHint(2);
        assertEquals(2, prompts.size());

        // a day later, with the keyboard up: it waits for the keyboard to go down; both prompts
        // are due, and the free one shows for both
        passADay();
        barrage.onShowSoftKeyboard();
        barrage.updateInputHint(2);
        assertEquals(2, prompts.size());
        barrage.onHideSoftKeyboard();
        // Counting the showings: on day one paid and free each show once, on day two the single
        // free prompt counts for both, on day three once more, so each count reaches 3 and day
        // four adds nothing.
        assertEquals(Arrays.asList(paid, free, free), prompts);

        passADay();
        barrage.updateInputHint(1);
        assertEquals(4, prompts.size());
        // each has shown three times: no more
        passADay();
        barrage.updateInputHint(1);
        assertEquals(4, prompts.size());
        // The per-user counters live in the payment_barrage preferences under keys suffixed with
        // ME.
        assertEquals(3, SharedPreferenceManager.ReadIntPreferences("payment_barrage", "show_count" + ME, 0));
        assertEquals(3, SharedPreferenceManager.ReadIntPreferences("payment_barrage", "show_free_count" + ME, 0));
        seen.dispose();
    }

    /** Moves the prompts' last showing a day and a minute back. */
    private static void passADay() {
        for (String key : new String[]{"prompt_time", "prompt_free_time"}) {
            // A missing key reads as 0, and the shift still moves it a day and a minute further
            // back.
            long last = SharedPreferenceManager.ReadLongPreferences("payment_barrage", key + ME, 0);
            SharedPreferenceManager.WriteLongPreferences("payment_barrage", key + ME, last - DAY - 60_000);
        }
    }

    @Test
    public void aMessageNeedsASignedInUserSomethingToSayAndASecondSinceTheLast() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        signIn(false);
        LivingRoomUtil.sendPublicMessage(activity, 0, "Oi", 0);
        assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        signIn(true);
        // Waits more than the one-second gap between messages so that this send is judged on its
        // text.
        Thread.sleep(1100);
        LivingRoomUtil.sendPublicMessage(activity, 0, " \n\t ", 0);
        assertEquals("You can't send an empty message.", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        // within a second of the last: dropped without a word
        LivingRoomUtil.sendPublicMessage(activity, 0, "  ", 0);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(sServer.store().<Object>list("livingroom.messages.0").isEmpty());
    }

    @Test
    public void aHotWordIsSentOnlyBySignedInUsers() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout content = activity.findViewById(android.R.id.content);
        View anchor = new View(activity);
        content.addView(anchor, new FrameLayout.LayoutParams(100, 100));
        // Two words, so the check below must pick the tapped one, Oi, out of the list.
        LivingRoomManager.getInstance().getHotsWords().setPropertiesValue(new ArrayList<>(Arrays.asList("Gol!", "Oi")));
        EventBusManager.register(this);
        HotWordsListDialog words = new HotWordsListDialog(activity, false);
        signIn(false);
        // The dialog is shown against a 100 by 100 view added to the activity's content.
        words.show(anchor);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(words.isShowing());
        // The same view is tapped before and after signing in, so both taps go to the same open
        // popup.
        View oi = LivingRoomJobsTest.window("Oi");
        LivingRoomJobsTest.withText(oi, "Oi").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a guest's tap leaves it open", words.isShowing());
        // A guest's tap posts no hot-word event.
        assertTrue(mPosted.isEmpty());

        signIn(true);
        LivingRoomJobsTest.withText(oi, "Oi").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A signed-in tap closes the dialog and posts exactly one event carrying the tapped word.
        assertFalse(words.isShowing());
        assertEquals(1, mPosted.size());
        assertEquals("Oi", ((OnHotWordsSendEvent) mPosted.get(0)).content);
    }

    @Test
    public void aGiftBeyondTheDiamondsIsPaidInGemsAfterOneConfirmation() throws Exception {
        // No diamonds, 40 gems, and gift 2 costing 5.
        PropsItem heart = inRoomWith(0, 40, 2, 5);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // no diamonds: 5 diamonds are 17 gems (3.3333333 each, rounded up), once the user agrees
        LivingRoomUtil.giftConsume(5, 105, activity, heart, 1, 1, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(NikoGoldConsumeDialog.class.getSimpleName());
        assertNotNull(confirm);
        // Nothing is charged while the confirmation is still open.
        assertEquals(40L, (long) sServer.store().get("payments.gems." + ME, 0L));
        LivingRoomJobsTest.find(confirm.getDialog().getWindow().getDecorView(), "dialog_gold_consume_button_left").performClick();
        // Confirming charges 17 gems: 40 minus 17 leaves 23.
        waitFor(() -> sServer.store().get("payments.gems." + ME, 0L) == 23L);
        // within 72 hours: paid in gems with no question
        LivingRoomUtil.giftConsume(5, 105, activity, heart, 1, 1, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NikoGoldConsumeDialog).count());
        // The second gift takes another 17 without a dialog: 23 minus 17 leaves 6.
        waitFor(() -> sServer.store().get("payments.gems." + ME, 0L) == 6L);
    }

    @Test
    public void aQuickComboIsCutToWhatTheBalancePays() throws Exception {
        PropsItem rose = inRoomWith(25, 0, 1, 1);
        rose.tPhoneResource = new PropsPhoneResource();
        // The panel's count is 1, so the slow combo sends one rose per combo.
        GiftDataMgr.getInstance().setSelectedGiftCount(1);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NikoGiftComboView combo = new NikoGiftComboView(activity);
        combo.setData(rose, false, 5, 105);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(combo);
        // 50 roses asked, 25 diamonds: 25 are sent, and the user is told
        LivingRoomJobsTest.find(combo, "vFastCombo50").performClick();
        assertEquals("You can send 25 combos automatically.", ShadowToast.getTextOfLatestToast());
        // 25 roses at 1 diamond each take the balance from 25 to 0; the default of -1 keeps a
        // missing key from matching.
        waitFor(() -> sServer.store().get("payments.diamonds." + ME, -1L) == 0L);

        // a fast gift is 1 a combo, whatever count the panel has: 10 roses of 25 diamonds
        inRoomWith(25, 0, 1, 1);
        GiftDataMgr.getInstance().setSelectedGiftCount(5);
        NikoGiftComboView fast = new NikoGiftComboView(activity);
        fast.setData(rose, true, 5, 105);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(fast);
        LivingRoomJobsTest.find(fast, "vFastCombo10").performClick();
        // 10 combos of one rose leave 25 minus 10, so 15 diamonds; counting the panel's 5 per
        // combo would have asked for 50.
        waitFor(() -> sServer.store().get("payments.diamonds." + ME, -1L) == 15L);
    }

    @Test
    public void aRefusedFreeBulletIsGivenBackAndAPaidOneNeedsADiamond() throws Exception {
        // No diamonds and no gems, so neither a paid bullet nor a refund from another balance can
        // succeed.
        inRoomWith(0, 0, 1, 1);
        NikoPaymentBarrageController barrage = NikoPaymentBarrageController.getInstance();
        barrage.init(5, 105);
        // Waits past the one-second gap and lets init's server answer arrive before the sends
        // below.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        // the app counts a free bullet the server no longer has
        barrage.updateFreeBarrageCount(1);
        List<String> hints = new ArrayList<>();
        // The first item is the hint held when subscribing; the send then moves it from 1 free, to
        // the paid hint once the bullet is taken, and back to 1 free after the refusal, three
        // items in all.
        Disposable seen = barrage.getSubjectInputHint().subscribe(hints::add);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LivingRoomUtil.sendPublicMessage(activity, 0, "Vai", LivingLandDialogFragment.BULLET_FREE);
        // taken while it is sent, given back when the server refuses it
        waitFor(() -> hints.size() == 3);
        assertEquals(Arrays.asList("Your have 1 free Bullet Msg", "1 Bullet Msg = 1 Diamonds", "Your have 1 free Bullet Msg"), hints);
        seen.dispose();

        // a paid barrage with no diamond: the tips to recharge, nothing sent
        Thread.sleep(1100);
        LivingRoomUtil.sendPublicMessage(activity, 0, "Pago", LivingLandDialogFragment.BULLET_PAYMENT);
        // The dialog counts as the recharge tips only when its window holds a tv_recharge view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && LivingRoomJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tv_recharge") != null);
        assertTrue(sServer.store().<Object>list("livingroom.messages.105").isEmpty());
    }

    /**
     * A signed-in viewer in live room 5 with these diamonds and gems (the server's and the app's),
     * and a gift of the server's catalogue.
     */
    private static PropsItem inRoomWith(long diamonds, long gems, int giftId, float price) {
        signIn(true);
        // the balance check that signing in starts would answer with the balance from before
        BalanceUpdater.getInstance().cancelCheckBalanceNow();
        LiveRoomRsp live = new LiveRoomRsp();
        live.lId = 5;
        live.lAnchorId = 105;
        live.sCountryCode = "BR";
        // Adds live room 5, anchored by 105, to the server's home room list.
        sServer.store().<LiveRoomRsp>list("home.rooms").add(live);
        sServer.store().put("payments.diamonds." + ME, diamonds);
        sServer.store().put("payments.gems." + ME, gems);
        PayManager pay = PayManager.getInstance();
        // The update takes a change, not a total: with 40 held and 25 wanted it passes -15,
        // leaving the app's diamonds equal to the server's.
        pay.updateDiamondBalance(diamonds - pay.getDiamond());
        // Brings the app's VIP diamonds to zero so only plain diamonds can pay.
        pay.updateDiamondVipBalance(-pay.getDiamondVip());
        pay.updateGemBalance(gems - pay.getGemStore());
        LivingRoomManager.getInstance().setRoomInfo(5, 105, false);
        RoomBean room = new RoomBean();
        room.setId(5);
        room.setAnchorId(105);
        // Publishes the room as the current room info, with the same ids setRoomInfo was given.
        LivingRoomManager.getInstance().getRoomInfo().setPropertiesValue(room);
        PropsItem gift = new PropsItem();
        gift.iPropsId = giftId;
        // The gift's price in diamonds, as a float, which the gem conversion in the gift test
        // rounds up.
        gift.fCostGold = price;
        return gift;
    }

    // Polls up to 100 times, 100 ms apart, about ten seconds, running main-looper tasks each round
    // so posted callbacks can change the condition, and fails the test if it never holds.
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    // Only the hot-word test registers this instance, so events arrive here only during that test.
    @Subscribe
    public void onHotWord(OnHotWordsSendEvent event) {
        mPosted.add(event);
    }
}
