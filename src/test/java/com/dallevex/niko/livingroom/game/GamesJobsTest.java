package com.dallevex.niko.livingroom.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.webview.WebBrowserFragment;
import com.dallevex.niko.common.websocket.PushNoticeUtil;
import com.dallevex.niko.common.websocket.bean.WebSocketLoggedEvent;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.gift.GiftResourceUtil;
import com.dallevex.niko.livingroom.widget.burst.NikoLivingRoomBurstFragment;
import com.dallevex.niko.livingroom.widget.giftdialog.GiftGridView;
import com.dallevex.stubserver.StubServer;
import com.dallevex.niko.livingroom.game.zilch.service.ZilchService;
import com.duowan.Show.ActivityRsp;
import com.duowan.Show.CloseZilchReq;
import com.duowan.Show.DiceResult;
import com.duowan.Show.GiftEffectInfo;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.PropsItem;
import com.duowan.Show.PropsPhoneResource;
import com.duowan.Show.StartZilchReq;
import com.duowan.taf.jce.HexUtil;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.udb.UserMgr;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The room games as the program runs them: an anchor's audio live, opened by the start_live link. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class GamesJobsTest {
    static StubServer sServer;
    static final List<ActivityController<?>> sScreens = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
        // operators opened the zilch game to anchors (the room's entrance of slot 8)
        ActivityRsp zilch = new ActivityRsp();
        zilch.iGravity = 8;
        sServer.store().list("home.campaigns").add(zilch);
        // the gift catalogue: a lucky gift and a cheap one
        addGift(9, "Clover", 10, true);
        addGift(10, "Kiss", 1, false);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void resetTaps() throws Exception {
        Field last = RxClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : sScreens) {
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        sScreens.clear();
        // lets the answers still on their way land, so the app's long-lived main-thread
        // subscriptions don't keep a dropped delivery into the next test
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void theAnchorSetsTheDiceAndRollsThemAtTheSeat() {
        long anchor = 9801;
        // the anchor's room rolls three dice (set before)
        sServer.store().put("games.diceNum." + anchor, 3);
        Activity live = goLiveInAudio(anchor);
        long roomId = room(anchor).lId;
        tap(live, R.id.game_button);
        until(() -> view(live, R.id.iv_game_dice_icon) != null
                && ((ImageView) view(live, R.id.iv_game_dice_icon)).getDrawable() != null
                && shadowOf(((ImageView) view(live, R.id.iv_game_dice_icon)).getDrawable()).getCreatedFromResId() == R.drawable.niko_game_dice_three);
        // the anchor changes it to five: the server keeps it
        tap(live, R.id.tv_game_dice_exchange);
        until(() -> sServer.store().get("games.diceNum." + anchor, 0) == 5);
        tap(live, R.id.iv_game_dice_icon);
        List<DiceResult> rolls = sServer.store().list("games.dice." + roomId);
        until(() -> !rolls.isEmpty());
        assertEquals(anchor, rolls.get(0).userinfo.lUid);
        assertEquals(5, rolls.get(0).vDice.size());
        // the roll shows at the anchor's seat: its dice, then their sum
        ViewGroup games = (ViewGroup) view(live, R.id.layout_game_content);
        int sum = rolls.get(0).vDice.stream().mapToInt(Integer::intValue).sum();
        until(() -> games.findViewById(R.id.tv_dice_sum) != null
                && String.valueOf(sum).equals(((TextView) games.findViewById(R.id.tv_dice_sum)).getText().toString()));
        // after five, one again
        tap(live, R.id.tv_game_dice_exchange);
        until(() -> sServer.store().get("games.diceNum." + anchor, 0) == 1);
    }

    @Test
    public void aRollShowsItsSumWhenTheDiceEffectIsMissing() {
        long anchor = 9809;
        sServer.store().put("games.diceNum." + anchor, 1);
        Activity live = goLiveInAudio(anchor);
        long roomId = room(anchor).lId;
        tap(live, R.id.game_button);
        until(() -> view(live, R.id.iv_game_dice_icon) != null);
        // the one-die effect is not on the device: the roll shows its result at once
        GiftResourceUtil.deleteResource("game_dice_1_effect.zip");
        try {
            tap(live, R.id.iv_game_dice_icon);
            List<DiceResult> rolls = sServer.store().list("games.dice." + roomId);
            until(() -> !rolls.isEmpty());
            ViewGroup games = (ViewGroup) view(live, R.id.layout_game_content);
            until(() -> games.findViewById(R.id.tv_dice_sum) != null
                    && String.valueOf(rolls.get(0).vDice.get(0)).equals(((TextView) games.findViewById(R.id.tv_dice_sum)).getText().toString()));
        } finally {
            GiftResourceUtil.copyDefaultAnimationFile();
        }
    }

    @Test
    public void theAnchorPlaysAZilchGameAndWinsItsPool() {
        long anchor = 9802;
        sServer.store().put("games.zilch.roundSeconds", 3L);
        sServer.store().put("payments.diamonds." + anchor, 100L);
        Activity live = goLiveInAudio(anchor);
        openZilch(live, "5 dice");
        tap(live, R.id.vRoll);
        until(() -> sServer.store().get("payments.diamonds." + anchor, 0L) == 90L);
        // the game's panel is on the anchor's screen, not below it
        assertTrue(view(live, R.id.vRoll).getGlobalVisibleRect(new android.graphics.Rect()));
        until(() -> "x10".equals(((TextView) view(live, R.id.tvPrizePool)).getText().toString()));
        // the round's time is up with one player: the game ends, the pool goes back to its winner
        // the result dialog shows its max once its query is answered: the best sum of five dice
        until(() -> view(live, R.id.tvMax) != null && ((TextView) view(live, R.id.tvMax)).length() > 0);
        assertEquals(100L, (long) sServer.store().get("payments.diamonds." + anchor, 0L));
        int max = Integer.parseInt(((TextView) view(live, R.id.tvMax)).getText().toString());
        assertTrue(max >= 5 && max <= 30);
    }

    @Test
    public void luckyGiftsFillTheLuckyPoolAndTheGiftThatFillsItWins() {
        long viewer = 9804;
        seedRoom(41, 141, "Lia");
        sServer.store().put("games.lucky.target", 20L);
        sServer.store().put("payments.diamonds." + viewer, 200L);
        Activity live = watch(viewer, 41, 141);
        until(() -> texts(live.getWindow().getDecorView()).contains("Lia"));
        tap(live, R.id.send_gift_button);
        pickGift("Clover");
        // a Clover of 10 diamonds puts 5 in the pool: the room's lucky pool counts down
        tap(live, R.id.tv_give);
        View pool = live.findViewById(R.id.v_lucky_pool_countdown);
        until(() -> pool.isShown() && "5".equals(((TextView) pool.findViewById(R.id.tv_diamond)).getText().toString()));
        // a quick combo of ten more (100 diamonds, 50 to the pool) fills it: its sender wins the 55
        tap(live, R.id.vFastCombo10);
        until(() -> live.findViewById(R.id.niko_lucky_pool_win) != null
                && String.join(" ", texts(live.findViewById(R.id.niko_lucky_pool_win))).contains("55"));
        assertEquals(200L - 10 - 100 + 55, (long) sServer.store().get("payments.diamonds." + viewer, 0L));
    }

    @Test
    public void aViewerSeesTheAnchorsZilchGameUntilTheAnchorClosesIt() {
        long anchor = 151;
        seedRoom(51, anchor, "Bea");
        LiveRoomRsp room = room(anchor);
        room.iLiveType = 3;
        // the anchor opened a game of 3 dice, 20 diamonds a roll (its own call, signed in as it)
        signIn(anchor);
        StartZilchReq start = new StartZilchReq();
        start.tId = UdbUtil.createRequestUserId();
        start.iDiceNum = 3;
        start.iBaseAmount = 20;
        long zilchId = zilch().startZilch(start).blockingFirst().lZilchId;

        Activity live = watch(9805, 51, anchor);
        // the viewer, not on a seat, may join it
        until(() -> view(live, R.id.vRoll) != null
                && "Join".equals(((TextView) view(live, R.id.vRoll)).getText().toString())
                && "Round1".equals(((TextView) view(live, R.id.tvRound)).getText().toString()));
        // its rules open in the room's bottom panel
        tap(live, R.id.vGameRule);
        until(() -> find(((FragmentActivity) live).getSupportFragmentManager(), WebBrowserFragment.class) != null);
        signIn(anchor);
        CloseZilchReq close = new CloseZilchReq();
        close.tId = UdbUtil.createRequestUserId();
        close.lAnchorId = anchor;
        close.lZilchId = zilchId;
        assertEquals(1, zilch().closeZilch(close).blockingFirst().iStatus);
        // the room hears the game switched off: its panel goes
        until(() -> view(live, R.id.vRoll) == null);
    }

    @Test
    public void aRollWithoutTheDiamondsShowsTheLackOfMoneyAndCanBeTriedAgain() {
        long anchor = 9806;
        sServer.store().put("payments.diamonds." + anchor, 5L);
        Activity live = goLiveInAudio(anchor);
        openZilch(live, "1 dice");
        tap(live, R.id.vRoll);
        // the lack-of-money tips (to the wallet)
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_recharge) != null);
        assertTrue(view(live, R.id.vRoll).isEnabled());
        assertEquals(5L, (long) sServer.store().get("payments.diamonds." + anchor, 0L));
    }

    /** The anchor sets a zilch game up and starts it. */
    static void openZilch(Activity live, String dice) {
        // the server has told the room the game is open to its anchor
        until(() -> LivingRoomManager.getInstance().isShowGameZilch());
        tap(live, R.id.game_button);
        tapText(live, "Zilch");
        // the settings dialog: 3 dice and 10 diamonds a roll unless chosen otherwise
        tapText(live, dice);
        tapText(live, "Start");
    }

    @Test
    public void aFansGiftsBurstTheRoomAndTheFanClaimsAShare() {
        long viewer = 9807;
        seedRoom(61, 161, "Cris");
        sServer.store().list("accounts.follows." + viewer).add(161L);
        sServer.store().put("payments.diamonds." + viewer, 50L);
        Activity live = watch(viewer, 61, 161);
        until(() -> texts(live.getWindow().getDecorView()).contains("Cris"));
        // a Kiss, then a quick combo of ten: eleven gifts fill the round of ten, which bursts
        tap(live, R.id.send_gift_button);
        pickGift("Kiss");
        tap(live, R.id.tv_give);
        tap(live, R.id.vFastCombo10);
        Fragment[] burst = new Fragment[1];
        until(() -> (burst[0] = find(((FragmentActivity) live).getSupportFragmentManager(), NikoLivingRoomBurstFragment.class)) != null
                && burst[0].getView() != null && burst[0].getView().isShown());
        assertTrue(texts(burst[0].getView()).contains("10/10"));
        // the fan taps it: the share is opened and paid (half the pool, a tenth of the round's diamonds)
        long balance = sServer.store().get("payments.diamonds." + viewer, 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        burst[0].getView().performClick();
        tap(live, R.id.niko_living_room_burst_open);
        until(() -> view(live, R.id.niko_burst_succeed_tips) != null);
        assertTrue(sServer.store().get("payments.diamonds." + viewer, 0L) > balance);
    }

    @Test
    public void aGiverWhoDoesNotFollowIsToldToFollowToClaim() {
        long viewer = 9808;
        seedRoom(71, 171, "Duda");
        sServer.store().put("payments.diamonds." + viewer, 20L);
        // a burst of a single gift, for this room's round
        sServer.store().put("games.burst.gifts", 1);
        try {
            Activity live = watch(viewer, 71, 171);
            until(() -> texts(live.getWindow().getDecorView()).contains("Duda"));
            tap(live, R.id.send_gift_button);
            pickGift("Kiss");
            tap(live, R.id.tv_give);
            Fragment[] burst = new Fragment[1];
            until(() -> (burst[0] = find(((FragmentActivity) live).getSupportFragmentManager(), NikoLivingRoomBurstFragment.class)) != null
                    && burst[0].getView() != null && burst[0].getView().isShown());
            long balance = sServer.store().get("payments.diamonds." + viewer, 0L);
            // the burst's animation, then its opening dialog: opening it is refused
            tap(live, R.id.niko_living_room_burst_open);
            until(() -> view(live, R.id.tv_tips) != null
                    && "Follow the streamer to claim your share!".equals(((TextView) view(live, R.id.tv_tips)).getText().toString()));
            // nothing was paid out
            assertEquals(balance, (long) sServer.store().get("payments.diamonds." + viewer, 0L));
        } finally {
            sServer.store().remove("games.burst.gifts");
        }
    }

    static Fragment find(FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return f;
            }
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** A gift the server's catalogue offers (one effect: the app drops gifts with none). */
    static void addGift(int id, String name, float diamonds, boolean lucky) {
        PropsItem gift = new PropsItem();
        gift.iPropsId = id;
        gift.sPropsName = name;
        gift.sPropsDesc = name;
        gift.fCostGold = diamonds;
        gift.bIsLuckGift = lucky;
        gift.tPhoneResource = new PropsPhoneResource();
        gift.vSelectNum = new ArrayList<>(Arrays.asList(1, 10));
        gift.vGiftTypes = new ArrayList<>();
        gift.vEffectInfo = new ArrayList<>(Arrays.asList(new GiftEffectInfo()));
        gift.vEffectInfo.get(0).iEffectType = 1;
        sServer.store().list("livingroom.props").add(gift);
    }

    /** Picks the gift of this name in the gift dialog's grid, once its gifts are in. */
    static void pickGift(String name) {
        GiftGridView[] grid = new GiftGridView[1];
        int[] at = {-1};
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && (grid[0] = first(d.getWindow().getDecorView(), GiftGridView.class)) != null) {
                    for (int i = 0; i < grid[0].getChildCount(); i++) {
                        if (texts(grid[0].getChildAt(i)).contains(name)) {
                            at[0] = i;
                            return true;
                        }
                    }
                }
            }
            return false;
        });
        grid[0].performItemClick(grid[0].getChildAt(at[0]), at[0], 0);
    }

    static ZilchService zilch() {
        return RetrofitManager.getInstance().get(ZilchService.class);
    }

    // ------------------------------------------------------------------ the program's path

    static void seedRoom(long id, long anchor, String name) {
        LiveRoomRsp room = new LiveRoomRsp();
        room.lId = id;
        room.lAnchorId = anchor;
        room.sAnchorName = name;
        room.sRoomTheme = name + "'s room";
        room.sStreamUrl = "http://cdn.example/live/" + id + ".flv";
        // the stream's info as the anchor's push publishes it and the player reads it (hex)
        String info = "{\"roomID\":\"" + id + "\",\"streams\":[{\"uid\":" + anchor + ",\"name\":\"s" + id
                + "\",\"lines\":[{\"lineId\":1,\"url\":\"" + room.sStreamUrl + "\"}]}]}";
        room.sStream = HexUtil.bytes2HexStr(info.getBytes(StandardCharsets.UTF_8));
        sServer.store().list("home.rooms").add(room);
    }

    /**
     * The signed-in viewer (its push channel open) starts the app on its home screen, then opens
     * the room's living_room link.
     */
    static Activity watch(long viewer, long roomId, long anchor) {
        signIn(viewer);
        openPushChannel();
        startApp();
        DeepLinkDispatcher.getInstance().launchUri(Uri.parse("yomelive://app/living_room?room_id=" + roomId + "&anchor_id=" + anchor),
                app(), null, Intent.FLAG_ACTIVITY_NEW_TASK);
        return started(NikoLivingRoomActivity.class);
    }

    /** The app starts on its home screen (which loads the gifts and their effects). */
    static void startApp() {
        sScreens.add(Robolectric.buildActivity(NikoHomeActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup());
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // what the home screen started itself (its permission requests)
        }
    }

    /** As the login does once signed in: the push channel opens for the user. */
    static void openPushChannel() {
        EventBusManager.removeStickyEventByClass(WebSocketLoggedEvent.class);
        PushNoticeUtil.getInstance().refreshUserInfo();
        PushNoticeUtil.getInstance().connect();
        until(() -> EventBusManager.getBus().getStickyEvent(WebSocketLoggedEvent.class) != null);
    }

    /** The first shown view of this type, depth first. */
    static <T extends View> T first(View view, Class<T> type) {
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void signIn(long uid) {
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean me = new UserInfoBean();
        me.udbUserId = uid;
        me.userId = uid;
        me.nickName = "user" + uid;
        me.bizToken = "biz" + uid;
        UserMgr.getInstance().saveUserInfo(me);
        UserMgr.getInstance().setLoginFinished();
    }

    /** The signed-in anchor opens the start_live link and goes live on its audio page. */
    static Activity goLiveInAudio(long anchor) {
        signIn(anchor);
        openPushChannel();
        startApp();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        until(() -> MediaSDKWrapper.getInstance().isTextureEncodeSupport());
        DeepLinkDispatcher.getInstance().launchUri(Uri.parse("yomelive://app/start_live"), app(), null, Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = started(NikoBroadcastGroupActivity.class);
        tap(activity, R.id.tv_tab_audio_live);
        until(() -> view(activity, R.id.et_room_theme) != null && view(activity, R.id.et_room_theme).isShown());
        ((TextView) view(activity, R.id.et_room_theme)).setText("Dice night");
        tap(activity, R.id.btn_start_live);
        tap(activity, R.id.tv_agree);
        until(() -> room(anchor) != null && view(activity, R.id.game_button) != null);
        return activity;
    }

    static LiveRoomRsp room(long anchor) {
        List<LiveRoomRsp> rooms = sServer.store().list("home.rooms");
        synchronized (rooms) {
            for (LiveRoomRsp room : rooms) {
                if (room.lAnchorId == anchor) {
                    return room;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T started(Class<T> cls) {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null
                && cls.getName().equals(next[0].getComponent().getClassName()));
        ActivityController<T> screen = Robolectric.buildActivity(cls, next[0]).setup();
        sScreens.add(screen);
        return screen.get();
    }

    /** Runs the main looper, its clock going on, until done (at most 20 s). */
    static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The shown view with the id in the top dialog that has it, else on the screen. */
    static View view(Activity activity, int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View v = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (v != null && v.isShown()) {
                return v;
            }
        }
        List<View> all = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, all);
        View root = activity.getWindow().getDecorView();
        for (View v : all) {
            // a screen of pages holds one such view a page: the one on screen
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            if (v.isShown() && at[0] < root.getWidth() && at[0] + v.getWidth() > 0) {
                return v;
            }
        }
        return null;
    }

    static void collect(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** A tap a moment after the last one (the app drops taps that come too fast). */
    static void tap(Activity activity, int id) {
        until(() -> view(activity, id) != null && view(activity, id).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View v = view(activity, id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the text shown in the top dialog that shows it, else on the screen. */
    static void tapText(Activity activity, String text) {
        View[] found = new View[1];
        until(() -> (found[0] = withText(activity, text)) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View v = found[0];
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View withText(Activity activity, String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View v = dialogs.get(i).isShowing() ? withText(dialogs.get(i).getWindow().getDecorView(), text) : null;
            if (v != null) {
                return v;
            }
        }
        return withText(activity.getWindow().getDecorView(), text);
    }

    static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
