package com.dallevex.niko.livingroom;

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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dallevex.niko.broadcast.LivingRoomPlayerStateMgr;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.common.widget.NikoDataCardDialog;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.livingroom.activity.fragment.rank.NikoLivingRankDialogFragment;
import com.dallevex.niko.livingroom.widget.NikoLinkMicListDialog;
import com.dallevex.niko.livingroom.widget.NikoViewerListDialog;
import com.dallevex.niko.livingroom.widget.share.ShareDialogFragment;
import com.dallevex.niko.livingroom.widget.giftdialog.GiftGridView;
import com.dallevex.niko.livingroom.widget.giftdialog.NikoLivingRoomGiftDialog2;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.activity.fragment.LivingLandDialogFragment;
import com.dallevex.niko.livingroom.bean.StreamInfoBean;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dallevex.stubserver.StubServer;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.MessageNotice;
import com.duowan.Show.UserSysDataRsp;
import com.duowan.taf.jce.HexUtil;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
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
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** A viewer's jobs in a live room, opened as the program opens it (a living_room link), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class LivingRoomJobsTest {
    private static final long ME = 7;
    private static StubServer sServer;
    private static int sOpens;
    private static ActivityController<? extends Activity> sRoom;
    private static ActivityController<NikoHomeActivity> sHome;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
        List<LiveRoomRsp> rooms = sServer.store().list("home.rooms");
        rooms.add(room(5, "Ana", 0));
        rooms.add(room(6, "Bia", 3));
        rooms.add(room(8, "Caio", 0));
        Map<Long, UserSysDataRsp> users = sServer.store().getOrCreate("accounts.users", HashMap::new);
        users.put(ME, profile(ME, "Fan"));
        users.put(109L, profile(109, "Dora"));
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    private static LiveRoomRsp room(long id, String anchor, int liveType) {
        LiveRoomRsp room = new LiveRoomRsp();
        room.lId = id;
        room.lAnchorId = 100 + id;
        room.sAnchorName = anchor;
        room.sRoomTheme = anchor + "'s room";
        room.sCountryCode = "BR";
        room.iLiveType = liveType;
        room.sStreamUrl = "http://cdn.example/live/" + id + ".flv";
        // the stream's info as the anchor's push publishes it and the player reads it (hex)
        String info = "{\"roomID\":\"" + id + "\",\"streams\":[{\"uid\":" + room.lAnchorId + ",\"name\":\"s" + id
                + "\",\"lines\":[{\"lineId\":1,\"url\":\"" + room.sStreamUrl + "\"}]}]}";
        room.sStream = HexUtil.bytes2HexStr(info.getBytes(StandardCharsets.UTF_8));
        return room;
    }

    private static UserSysDataRsp profile(long uid, String name) {
        UserSysDataRsp p = new UserSysDataRsp();
        p.udbUserId = uid;
        p.userId = uid;
        p.nickName = name;
        return p;
    }

    @Before
    public void signIn() {
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean me = new UserInfoBean();
        me.udbUserId = ME;
        me.userId = ME;
        me.nickName = "Fan";
        me.bizToken = "biz" + ME;
        UserMgr.getInstance().saveUserInfo(me);
    }

    @Test
    public void livingRoomLinkOpensTheRoomAndPullsItsStream() throws Exception {
        Activity room = open("yomelive://app/living_room?room_id=5&anchor_id=105");
        assertEquals(NikoLivingRoomActivity.class, room.getClass());
        waitFor(() -> texts(room).contains("Ana"));
        // the player plays the stream the room's line names
        waitFor(() -> MediaSDKWrapper.getInstance().getLivingRoomPlayerState().getPropertiesValue() == LivingRoomPlayerStateMgr.State.PLAYING);
        StreamInfoBean stream = LivingRoomManager.getInstance().getStreamStateProperty().getPropertiesValue();
        assertEquals(StreamInfoBean.StreamState.GET_STREAM_SUCCESS, stream.streamState);
        assertEquals(5, stream.playParams.mRoomId);
        // the viewer joined the room's viewers
        assertTrue(sServer.store().<Long>list("livingroom.viewers.5").contains(ME));
    }

    @Test
    public void audioRoomSeatsAndAskingForOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity room = open("yomelive://app/living_room?room_id=6&anchor_id=106");
        waitFor(() -> LivingRoomManager.getInstance().isAudioLiveRoom() && texts(room).contains("Bia"));
        assertTrue(texts(room).containsAll(Arrays.asList("1", "8", "Join")));
        tap(room, "tv_audio_room_state");
        waitFor(() -> texts(room).contains("Waiting…"));
    }

    @Test
    public void giftDialogListsTheGiftsAndSendsOne() throws Exception {
        sServer.store().put("payments.diamonds." + ME, 30L);
        Activity room = open("yomelive://app/living_room?room_id=5&anchor_id=105");
        waitFor(() -> texts(room).contains("Ana"));
        tap(room, "send_gift_button");
        View gifts = shown(room, NikoLivingRoomGiftDialog2.class);
        waitFor(gifts, () -> texts(gifts).containsAll(Arrays.asList("Rose", "Rocket", "30")));
        GiftGridView grid = first(gifts, GiftGridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        tap(gifts, "tv_give");
        // a Rose is 1 diamond: paid from the balance, and the sender heads the room's rank
        waitFor(gifts, () -> sServer.store().get("payments.diamonds." + ME, 0L) == 29L);
        waitFor(gifts, () -> texts(gifts).contains("29"));
    }

    @Test
    public void chatMessageGoesToTheRoom() throws Exception {
        Activity room = open("yomelive://app/living_room?room_id=8&anchor_id=108");
        waitFor(() -> texts(room).contains("Caio"));
        tap(room, "btn_message");
        View bar = shown(room, LivingLandDialogFragment.class);
        ((EditText) find(bar, "et_input")).setText("Boa noite");
        find(bar, "btn_send").performClick();
        List<MessageNotice> said = sServer.store().list("livingroom.messages.108");
        waitFor(() -> !said.isEmpty());
        assertEquals("Boa noite", said.get(0).sContent);
        assertEquals(ME, said.get(0).tUserInfo.lUid);
    }

    @Test
    public void followTheAnchorFromTheRoom() throws Exception {
        Activity room = open("yomelive://app/living_room?room_id=8&anchor_id=108");
        waitFor(() -> texts(room).contains("Caio"));
        View follow = find(room, "iv_follow_anchor");
        assertTrue(follow.isShown());
        tap(room, "iv_follow_anchor");
        waitFor(room.getWindow().getDecorView(), () -> sServer.store().<Long>list("accounts.follows." + ME).contains(108L));
        waitFor(() -> !follow.isShown());
    }

    @Test
    public void viewerListRankAndShare() throws Exception {
        Map<Long, Long> given = sServer.store().getOrCreate("livingroom.contrib.5." + LocalDate.now(ZoneOffset.UTC), HashMap::new);
        given.put(ME, 66L);
        Activity room = open("yomelive://app/living_room?room_id=5&anchor_id=105");
        waitFor(() -> texts(room).contains("Ana"));
        tap(room, "tv_viewer_count");
        View viewers = shown(room, NikoViewerListDialog.class);
        waitFor(viewers, () -> texts(viewers).contains("Fan"));

        tap(room, "ll_diamond_panel");
        View rank = shown(room, NikoLivingRankDialogFragment.class);
        waitFor(rank, () -> texts(rank).contains("Fan") && texts(rank).contains("66"));

        tap(room, "vShareDrawButton");
        View share = shown(room, ShareDialogFragment.class);
        assertTrue(texts(share).containsAll(Arrays.asList("Share to", "Copy link")));
    }

    @Test
    public void endedLiveShowsTheEndPage() throws Exception {
        Activity room = open("yomelive://app/living_room?room_id=9&anchor_id=109");
        // the anchor's name, and the lives still on to watch instead
        waitFor(room.getWindow().getDecorView(), () -> texts(room).containsAll(Arrays.asList("The live has ended", "Dora", "Follow")));
        waitFor(room.getWindow().getDecorView(), () -> texts(room).contains("Ana's room"));
        // switching rooms: a live of the list plays in the same screen
        GridView lives = (GridView) find(room, "grid_view");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        lives.getChildAt(0).performClick();
        waitFor(room.getWindow().getDecorView(), () -> texts(room).contains("Ana") && LivingRoomManager.getInstance().getRoomId() == 5);
    }

    @Test
    public void treasureBoxFilledByTheAnchorsGifts() throws Exception {
        // the anchor of room 8 has been given 250 diamonds: two full boxes, the third half full
        sServer.store().put("livingroom.received.108", 250L);
        Activity room = open("yomelive://app/living_room?room_id=8&anchor_id=108");
        waitFor(() -> texts(room).contains("Caio"));
        waitFor(room.getWindow().getDecorView(), () -> find(room, "niko_living_room_treasure") != null
                && find(room, "niko_living_room_treasure").isShown());
        View box = find(room, "niko_living_room_treasure");
        assertEquals("2", ((TextView) find(box, "tv_count")).getText().toString());
        assertEquals("50/100", ((TextView) find(box, "tv_treasurebox_progress")).getText().toString());
    }

    @Test
    public void linkMicAsAudience() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Activity room = open("yomelive://app/living_room?room_id=8&anchor_id=108");
        waitFor(() -> texts(room).contains("Caio"));
        tap(room, "btn_show_waiting_list");
        View list = shown(room, NikoLinkMicListDialog.class);
        tap(list, "tv_application");
        // the anchor's server puts the viewer in the waiting list (the anchor answers later)
        waitFor(list, () -> "Request sent. Please wait for the streamer.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportTheAnchorFromItsCard() throws Exception {
        com.google.gson.JsonObject reason = new com.google.gson.JsonObject();
        reason.addProperty("id", 7);
        reason.addProperty("reason", "Violence");
        sServer.store().list("livingroom.reportReasons").add(reason);
        Activity room = open("yomelive://app/living_room?room_id=5&anchor_id=105");
        waitFor(() -> texts(room).contains("Ana"));
        tap(room, "iv_cover");
        View card = shown(room, NikoDataCardDialog.class);
        waitFor(card, () -> texts(card).contains("Report"));
        tap(card, "btn_report");
        // the server's reasons, then the app's own
        waitFor(card, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Violence"));
        View violence = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Violence");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        while (!violence.hasOnClickListeners() && violence.getParent() instanceof View) {
            violence = (View) violence.getParent();
        }
        violence.performClick();
        List<com.google.gson.JsonObject> reports = sServer.store().list("livingroom.reports");
        waitFor(card, () -> !reports.isEmpty());
        assertEquals(105, reports.get(0).get("reportedUid").getAsLong());
        assertEquals(ME, reports.get(0).get("reporterUid").getAsLong());
        assertEquals(7, reports.get(0).get("reasonId").getAsInt());
    }

    @After
    public void leaveTheRoom() throws InterruptedException {
        if (sRoom != null) {
            sRoom.pause().stop().destroy();
            sRoom = null;
        }
        if (sHome != null) {
            sHome.pause().stop().destroy();
            sHome = null;
        }
        // Lets the answers still on their way arrive and runs what is queued: the app's long-lived
        // main-thread subscriptions (singletons) would otherwise keep a dropped delivery and hear
        // nothing in the next test.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * Starts the app on its home screen, then opens a link as a push or a web page would (a while
     * after the last one), and builds the screen it starts.
     */
    static Activity open(String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        sHome = Robolectric.buildActivity(NikoHomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the home screen started itself (its permission requests)
        }
        ShadowSystemClock.advanceBy(Duration.ofDays(++sOpens));
        assertTrue(DeepLinkDispatcher.getInstance().launchUri(Uri.parse(link), app, null, Intent.FLAG_ACTIVITY_NEW_TASK));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("no room started: in a room " + LivingRoomManager.getInstance().isInLivingRoom()
                + ", broadcasting " + LivingRoomManager.getInstance().isBroadcast(), started);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        sRoom = Robolectric.buildActivity(cls, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return sRoom.get();
    }

    /** Lets the main thread run the server's answers until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(null, done);
    }

    /** The same, telling what the given window shows if it times out. */
    static void waitFor(View window, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out" + (window == null ? "" : "; the screen shows " + texts(window)));
    }

    /** The window of the dialog of this type that the room shows. */
    static View shown(Activity activity, Class<? extends DialogFragment> type) {
        DialogFragment f = find(((FragmentActivity) activity).getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName() + " is not shown", f);
        return f.getDialog().getWindow().getDecorView();
    }

    static DialogFragment find(FragmentManager fm, Class<? extends DialogFragment> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return (DialogFragment) f;
            }
            DialogFragment inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The text view showing this text, depth first. */
    static View withText(View view, String text) {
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

    /** The first view of this type, depth first. */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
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

    static View find(Activity activity, String idName) {
        return find(activity.getWindow().getDecorView(), idName);
    }

    static View find(View root, String idName) {
        Application app = RuntimeEnvironment.getApplication();
        return root.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }

    /** A tap a moment after the last one (the app drops taps that come too fast). */
    static void tap(Activity activity, String idName) {
        tap(activity.getWindow().getDecorView(), idName);
    }

    static void tap(View window, String idName) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        View v = find(window, idName);
        assertNotNull(idName, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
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
