/*
 * Drives the app under Robolectric through a viewer's jobs in a live room: opening it from a link,
 * playing its stream, chatting, giving gifts, baggage and tools, following, reporting, viewer
 * lists and ranks. A StubServer holds a store that each test seeds and then reads back.
 * startServer fills that store with rooms and profiles once per class, and signIn saves ME as the
 * logged-in user before each test. open starts the home screen and launches the link through
 * DeepLinkDispatcher, and leaveTheRoom destroys the screens open built. Waiting is done by idling
 * the main looper in a loop (waitFor, settle). Views are found by resource id name, by type or by
 * shown text. The static helpers and fields are shared with the other living-room test classes.
 */
package com.dallevex.niko.livingroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.dallevex.niko.im.activity.IMMessageListActivity;
import com.dallevex.niko.im.liveim.NikoLiveImDialogFragment;
import com.dallevex.niko.livingroom.activity.fragment.rank.NikoLivingRankDialogFragment;
import com.dallevex.niko.livingroom.widget.NikoLinkMicListDialog;
import com.dallevex.niko.livingroom.widget.NikoViewerListDialog;
import com.dallevex.niko.livingroom.widget.share.ShareDialogFragment;
import com.dallevex.niko.livingroom.widget.giftdialog.GiftGridView;
import com.dallevex.niko.libpayment.purchase.PayManager;
import com.duowan.Show.BaggageGoodsItem;
import com.duowan.Show.LuckGiftPoolInfo;
import com.duowan.Show.ToolGoodsItem;
import com.dallevex.niko.livingroom.widget.giftdialog.NikoLivingRoomGiftDialog2;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.livingroom.activity.fragment.LivingLandDialogFragment;
import com.dallevex.niko.livingroom.bean.StreamInfoBean;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.payment_barrage.NikoPaymentBarrageController;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dallevex.stubserver.StubServer;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.MessageNotice;
import com.duowan.Show.UserSysDataRsp;
import com.duowan.taf.jce.HexUtil;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

/** A viewer's jobs in a live room, opened as the program opens it (a living_room link), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class LivingRoomJobsTest {
    // The signed-in viewer's uid. Store keys such as payments.diamonds.7, accounts.follows.7 and
    // livingroom.freeBullets.7 are built from it.
    static final long ME = 7;
    // Set by startServer, and its url is put in the niko.server system property. Its store lasts
    // for the whole class, so data one test adds stays for later tests unless the test removes it.
    static StubServer sServer;
    // Counts open calls. Each open moves the clock ahead by this many days: after three opens the
    // clock has moved 1 + 2 + 3 = 6 days.
    private static int sOpens;
    // The screen the last open built, or the one aListedRoomWithAPlainUrlAndNoStreamInfoPlays
    // built. leaveTheRoom pauses, stops and destroys it, then sets the field to null.
    private static ActivityController<? extends Activity> sRoom;
    // The home screen open builds before it launches each link. leaveTheRoom tears it down after
    // the room.
    private static ActivityController<NikoHomeActivity> sHome;
    /** The io tasks (the requests to the server) the app has started since the room opened. */
    private static final Set<Disposable> sIoTasks = ConcurrentHashMap.newKeySet();

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server once per class and seeds its store. Rooms 5, 6, 8, 10, 11 and 12 are
        // listed; room 9 is not, and the end-page tests open it.
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
        List<LiveRoomRsp> rooms = sServer.store().list("home.rooms");
        rooms.add(room(5, "Ana", 0));
        // Room 6 has live type 3. audioRoomSeatsAndAskingForOne opens it and waits for
        // isAudioLiveRoom.
        rooms.add(room(6, "Bia", 3));
        rooms.add(room(8, "Caio", 0));
        rooms.add(room(10, "Eva", 0));
        rooms.add(room(11, "Fabi", 0));
        rooms.add(room(12, "Gil", 0));
        // Profiles exist for ME (Fan), for Dora (109), who is room 9's anchor and the sender of
        // seeded chat lines, and for Eva (110), room 10's anchor.
        Map<Long, UserSysDataRsp> users = sServer.store().getOrCreate("accounts.users", HashMap::new);
        users.put(ME, profile(ME, "Fan"));
        users.put(109L, profile(109, "Dora"));
        users.put(110L, profile(110, "Eva"));
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    private static LiveRoomRsp room(long id, String anchor, int liveType) {
        // The anchor id is always 100 plus the room id, so room 8 gets anchor 108. This matches
        // the anchor_id each test puts in its link, and the per-anchor store keys such as
        // livingroom.messages.108.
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
        // Only the ids and the nickname are set, with the udb id and the user id both taken from
        // the same uid.
        UserSysDataRsp p = new UserSysDataRsp();
        p.udbUserId = uid;
        p.userId = uid;
        p.nickName = name;
        return p;
    }

    // Resets the app's static state for a new viewer before every test: it zeroes RxClickUtils'
    // last tap time, clears the stored login, and saves ME as Fan with the biz token "biz7".
    @Before
    public void signIn() throws Exception {
        // the app's last tap time outlives the test's clock, which starts over in each test
        java.lang.reflect.Field lastClick = com.dallevex.niko.common.utils.RxClickUtils.class.getDeclaredField("sLastClickTime");
        // The field is private and static, so it is opened through reflection and set with a null
        // target.
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        // The old login is cleared first, so no user of an earlier test is left beside ME.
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
        // Room 5 opened by link must be a NikoLivingRoomActivity, reach PLAYING, report
        // GET_STREAM_SUCCESS for room id 5, and put ME among the server's viewers of room 5.
        Activity room = open("yomelive://app/living_room?room_id=5&anchor_id=105");
        assertEquals(NikoLivingRoomActivity.class, room.getClass());
        waitFor(() -> texts(room).contains("Ana"));
        // the chat opens with a line to greet the anchor
        waitFor(room.getWindow().getDecorView(), () -> texts(room).stream().anyMatch(t -> t.startsWith("Say hi to Ana")));
        // the player plays the stream the room's line names
        waitFor(() -> MediaSDKWrapper.getInstance().getLivingRoomPlayerState().getPropertiesValue() == LivingRoomPlayerStateMgr.State.PLAYING);
        StreamInfoBean stream = LivingRoomManager.getInstance().getStreamStateProperty().getPropertiesValue();
        assertEquals(StreamInfoBean.StreamState.GET_STREAM_SUCCESS, stream.streamState);
        assertEquals(5, stream.playParams.mRoomId);
        // the viewer joined the room's viewers
        assertTrue(sServer.store().<Long>list("livingroom.viewers.5").contains(ME));
    }

    @Test
    public void aListedRoomWithAPlainUrlAndNoStreamInfoPlays() throws Exception {
        // opened as a list opens it: its url (no "?cdn=" part) and no stream info
        Application app = RuntimeEnvironment.getApplication();
        // Builds by hand the intent a list would pass, with only the room id, anchor id and stream
        // url as extras. It is handed to OpenLivingRoomUtil, which does the starting.
        Intent listed = new Intent(app, NikoLivingRoomActivity.class);
        listed.putExtra("roomId", 8L);
        listed.putExtra("anchorId", 108L);
        listed.putExtra("stream_url", "http://cdn.example/live/8.flv");
        OpenLivingRoomUtil.gotoLivingRoom(app, listed);
        // The started activity is stored in sRoom, so leaveTheRoom destroys it as it does for
        // open.
        sRoom = Robolectric.buildActivity(NikoLivingRoomActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        waitFor(() -> MediaSDKWrapper.getInstance().getLivingRoomPlayerState().getPropertiesValue() == LivingRoomPlayerStateMgr.State.PLAYING);
    }

    @Test
    public void audioRoomSeatsAndAskingForOne() throws Exception {
        // RECORD_AUDIO is granted before the room opens, so the seat request is made with the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity room = open("yomelive://app/living_room?room_id=6&anchor_id=106");
        waitFor(() -> LivingRoomManager.getInstance().isAudioLiveRoom() && texts(room).contains("Bia"));
        assertTrue(texts(room).containsAll(Arrays.asList("1", "8", "Join")));
        tap(room, "tv_audio_room_state");
        waitFor(() -> texts(room).contains("Waiting…"));
    }

    @Test
    public void giftDialogListsTheGiftsAndSendsOne() throws Exception {
        // The balance of 30 is set before the room opens; the dialog must then show 30 next to the
        // Rose and Rocket.
        sServer.store().put("payments.diamonds." + ME, 30L);
        Activity room = open("yomelive://app/living_room?room_id=5&anchor_id=105");
        waitFor(() -> texts(room).contains("Ana"));
        tap(room, "send_gift_button");
        View gifts = shown(room, NikoLivingRoomGiftDialog2.class);
        // press is used because the Gift tab text itself may not take the click; it climbs to the
        // row that does.
        press(withText(gifts, "Gift"));
        waitFor(gifts, () -> texts(gifts).containsAll(Arrays.asList("Rose", "Rocket", "30")));
        GiftGridView grid = first(gifts, GiftGridView.class);
        // Selects the first cell, the Rose; the two waits below check the server's balance first
        // and then the dialog's shown balance.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        tap(gifts, "tv_give");
        // a Rose is 1 diamond: paid from the balance, and the sender heads the room's rank
        waitFor(gifts, () -> sServer.store().get("payments.diamonds." + ME, 0L) == 29L);
        waitFor(gifts, () -> texts(gifts).contains("29"));
    }

    @Test
    public void chatMessageGoesToTheRoom() throws Exception {
        // what a finished login does too: the push channel logs in as him
        com.dallevex.niko.common.websocket.PushNoticeUtil.getInstance().refreshUserInfo();
        // The push channel is connected before the room opens, so the message can come back into
        // the room's chat.
        com.dallevex.niko.common.websocket.PushNoticeUtil.getInstance().connect();
        Activity room = open("yomelive://app/living_room?room_id=8&anchor_id=108");
        waitFor(() -> texts(room).contains("Caio"));
        tap(room, "btn_message");
        View bar = shown(room, LivingLandDialogFragment.class);
        ((EditText) find(bar, "et_input")).setText("Boa noite");
        find(bar, "btn_send").performClick();
        // Messages are stored under the anchor id (108), not under the room id (8). The list is
        // read live, so the wait sees the message the server adds.
        List<MessageNotice> said = sServer.store().list("livingroom.messages.108");
        waitFor(() -> !said.isEmpty());
        assertEquals("Boa noite", said.get(0).sContent);
        assertEquals(ME, said.get(0).tUserInfo.lUid);
        // and the room's chat shows it
        waitFor(room.getWindow().getDecorView(), () -> texts(room).stream().anyMatch(t -> t.endsWith("Fan: Boa noite")));
    }

    @Test
    public void followTheAnchorFromTheRoom() throws Exception {
        Activity room = open("yomelive://app/living_room?room_id=8&anchor_id=108");
        waitFor(() -> texts(room).contains("Caio"));
        // the room has the answers to what it asked on opening: a follow status asked before the
        // follow and answered after it would show the button again
        settle();
        // The view is looked up once, so the last wait watches this same view become hidden.
        View follow = find(room, "iv_follow_anchor");
        assertTrue(follow.isShown());
        tap(room, "iv_follow_anchor");
        // The decor view is passed so that a timeout prints what the room shows.
        waitFor(room.getWindow().getDecorView(), () -> sServer.store().<Long>list("accounts.follows." + ME).contains(108L));
        waitFor(() -> !follow.isShown());
    }

    @Test
    public void viewerListRankAndShare() throws Exception {
        // The contribution key includes today's date in UTC. 66 diamonds from ME make Fan appear
        // in the rank with 66.
        Map<Long, Long> given = sServer.store().getOrCreate("livingroom.contrib.5." + LocalDate.now(ZoneOffset.UTC), HashMap::new);
        given.put(ME, 66L);
        com.dallevex.niko.common.websocket.PushNoticeUtil.getInstance().refreshUserInfo();
        com.dallevex.niko.common.websocket.PushNoticeUtil.getInstance().connect();
        Activity room = open("yomelive://app/living_room?room_id=5&anchor_id=105");
        waitFor(() -> texts(room).contains("Ana"));
        // the room's push counts its viewer and its anchor
        TextView count = (TextView) find(room, "tv_viewer_count");
        // The count must read 2 and the view must have been laid out (width above 0) before the
        // tap, which goes by id.
        waitFor(room.getWindow().getDecorView(), () -> "2".contentEquals(count.getText()) && count.getWidth() > 0);
        tap(room, "tv_viewer_count");
        View viewers = shown(room, NikoViewerListDialog.class);
        waitFor(viewers, () -> texts(viewers).contains("Fan"));

        // The diamond panel opens the rank dialog; the share button then opens the share dialog.
        // Its fixed texts are checked at once, without a wait.
        tap(room, "ll_diamond_panel");
        View rank = shown(room, NikoLivingRankDialogFragment.class);
        waitFor(rank, () -> texts(rank).contains("Fan") && texts(rank).contains("66"));

        tap(room, "vShareDrawButton");
        View share = shown(room, ShareDialogFragment.class);
        assertTrue(texts(share).containsAll(Arrays.asList("Share to", "Copy link")));
    }

    @Test
    public void viewerListLoadsItsNextPage() throws Exception {
        // 24 viewers and this one: two pages of 20, the second asked for at the list's end
        List<Long> viewers = sServer.store().list("livingroom.viewers.12");
        // Uids 1000 to 1023 are 24 viewers; ME joins on opening, which makes 25.
        for (long uid = 1000; uid < 1024; uid++) {
            viewers.add(uid);
        }
        Activity room = open("yomelive://app/living_room?room_id=12&anchor_id=112");
        waitFor(() -> texts(room).contains("Gil"));
        tap(room, "tv_viewer_count");
        View dialog = shown(room, NikoViewerListDialog.class);
        SnapPlayRecyclerView list = (SnapPlayRecyclerView) find(dialog, "lv_list_view");
        // The first page holds 20. Scrolling to the last item asks for the rest: 20 + 5 = 25.
        waitFor(dialog, () -> list.getRecycleViewAdapter().getItemCount() == 20);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(dialog, () -> list.getRecycleViewAdapter().getItemCount() == 25);
        // Takes the added viewers out of room 12's shared list, so later tests on room 12 see only
        // the viewers they add.
        viewers.removeIf(uid -> uid >= 1000);
    }

    @Test
    public void endedLiveShowsTheEndPage() throws Exception {
        Activity room = open("yomelive://app/living_room?room_id=9&anchor_id=109");
        // the anchor's name, and the lives still on to watch instead
        waitFor(room.getWindow().getDecorView(), () -> texts(room).containsAll(Arrays.asList("The live has ended", "Dora"))
                && find(room, "btn_follow").isShown());
        waitFor(room.getWindow().getDecorView(), () -> texts(room).contains("Ana's room"));
        // switching rooms: a live of the list plays in the same screen
        GridView lives = (GridView) find(room, "grid_view");
        // The clock moves 2 s ahead, so the app's quick-tap guard does not drop this click, which
        // does not go through tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        lives.getChildAt(0).performClick();
        // The same activity must now be in room 5, with Ana shown.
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
        // Both the microphone and the camera are granted before the room opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Activity room = open("yomelive://app/living_room?room_id=8&anchor_id=108");
        waitFor(() -> texts(room).contains("Caio"));
        assertTrue(find(room, "btn_show_waiting_list").isShown()); // the link-mic button, with its mic picture
        tap(room, "btn_show_waiting_list");
        View list = shown(room, NikoLinkMicListDialog.class);
        tap(list, "tv_application");
        // the anchor's server puts the viewer in the waiting list (the anchor answers later)
        waitFor(list, () -> "Request sent. Please wait for the streamer.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportTheAnchorFromItsCard() throws Exception {
        com.google.gson.JsonObject reason = new com.google.gson.JsonObject();
        // Reason id 7 is what the stored report must carry.
        reason.addProperty("id", 7);
        reason.addProperty("reason", "Violence");
        // The reason is added to the server's list before the room opens.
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
        // The reasons dialog is the latest one shown; press climbs from the Violence text to the
        // row that takes the click.
        View violence = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Violence");
        press(violence);
        List<com.google.gson.JsonObject> reports = sServer.store().list("livingroom.reports");
        waitFor(card, () -> !reports.isEmpty());
        // The report must name anchor 105 as reported and ME as reporter.
        assertEquals(105, reports.get(0).get("reportedUid").getAsLong());
        assertEquals(ME, reports.get(0).get("reporterUid").getAsLong());
        assertEquals(7, reports.get(0).get("reasonId").getAsInt());
    }

    @Test
    public void messageTheAnchorFromItsCard() throws Exception {
        Activity room = open("yomelive://app/living_room?room_id=5&anchor_id=105");
        waitFor(() -> texts(room).contains("Ana"));
        tap(room, "iv_cover");
        View card = shown(room, NikoDataCardDialog.class);
        waitFor(card, () -> find(card, "btn_im") != null && find(card, "btn_im").isShown());
        tap(card, "btn_im");
        // Idling runs the work the click posted before the fragment list and the started
        // activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        // the chat with the anchor opens: in the room's half-screen chat, or on its own screen
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(find(((FragmentActivity) room).getSupportFragmentManager(), NikoLiveImDialogFragment.class) != null
                || started != null && IMMessageListActivity.class.getName().equals(started.getComponent().getClassName()));
    }

    @Test
    public void hotWordsAreWhatTheRoomSaysMost() throws Exception {
        List<MessageNotice> said = sServer.store().list("livingroom.messages.110");
        // Two of the three lines for anchor 110 say "Gol!", so only "Gol!" is a hot word.
        said.add(said(109, "Dora", "Gol!"));
        said.add(said(109, "Dora", "Gol!"));
        said.add(said(109, "Dora", "Oi"));
        Activity room = open("yomelive://app/living_room?room_id=10&anchor_id=110");
        waitFor(() -> texts(room).contains("Eva"));
        tap(room, "btn_message");
        View bar = shown(room, LivingLandDialogFragment.class);
        // The hot words arrive asynchronously; the button is tapped only once LivingRoomManager
        // holds a non-empty list.
        waitFor(bar, () -> !LivingRoomManager.getInstance().getHotsWords().getPropertiesValue().isEmpty());
        tap(bar, "btn_hot_words");
        // the popup lists what more than one message said; a tap sends it
        View popup = window("Gol!");
        assertEquals(Arrays.asList("Gol!"), texts(popup));
        // 2 s ahead, so the app's quick-tap guard does not drop this click after the hot-words
        // tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        withText(popup, "Gol!").performClick();
        // The fourth line in the list must be the sent hot word, from ME.
        waitFor(bar, () -> said.size() == 4);
        assertEquals("Gol!", said.get(3).sContent);
        assertEquals(ME, said.get(3).tUserInfo.lUid);
    }

    @Test
    public void paidBarrageUsesAFreeBulletFirst() throws Exception {
        // ME starts with 2 free bullets on the server. The hint must tell 2 before the paid
        // barrage box is checked.
        sServer.store().put("livingroom.freeBullets." + ME, 2);
        com.dallevex.niko.common.websocket.PushNoticeUtil.getInstance().refreshUserInfo();
        com.dallevex.niko.common.websocket.PushNoticeUtil.getInstance().connect();
        Activity room = open("yomelive://app/living_room?room_id=11&anchor_id=111");
        waitFor(() -> texts(room).contains("Fabi"));
        tap(room, "btn_message");
        View bar = shown(room, LivingLandDialogFragment.class);
        EditText input = (EditText) find(bar, "et_input");
        waitFor(bar, () -> "Your have 2 free Bullet Msg".equals(input.getHint().toString()));
        tap(bar, "cb_payment_barrage");
        input.setText("Vai Fabi");
        tap(bar, "btn_send");
        // sent as a free bullet: the server takes one, and the hint tells the one left
        waitFor(bar, () -> sServer.store().get("livingroom.freeBullets." + ME, 0) == 1);
        waitFor(bar, () -> NikoPaymentBarrageController.getInstance().getSubjectInputHint().getValue().equals("Your have 1 free Bullet Msg"));
        // The bullet is stored under anchor 111 like a plain chat line.
        assertEquals("Vai Fabi", sServer.store().<MessageNotice>list("livingroom.messages.111").get(0).sContent);
        // it flies over the room as a bullet
        waitFor(room.getWindow().getDecorView(), () -> texts(room).contains("Vai Fabi"));
    }

    @Test
    public void copyABarrageOfTheChat() throws Exception {
        // The line is seeded under anchor 105 before the room opens, so it is part of the room's
        // recent chat.
        sServer.store().list("livingroom.messages.105").add(said(109, "Dora", "Copia isso"));
        Activity room = open("yomelive://app/living_room?room_id=5&anchor_id=105");
        // the room's recent chat, then a long press on a line
        waitFor(room.getWindow().getDecorView(), () -> texts(room).stream().anyMatch(t -> t.endsWith("Dora: Copia isso")));
        // withText with a predicate finds the chat line whatever comes before "Dora: ".
        withText(room.getWindow().getDecorView(), t -> t.endsWith("Dora: Copia isso")).performLongClick();
        View popup = window("Copy");
        press(withText(popup, "Copy"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds only the message text, without the sender's name.
        assertEquals("Copia isso", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void baggageAndToolsTabs() throws Exception {
        BaggageGoodsItem star = new BaggageGoodsItem();
        // The star is 3 of goods id 501 at 10 diamonds each; the card is 1 of goods id 601.
        star.tBase = goods(501, "Star", 3);
        star.iGoldPrice = 10;
        ToolGoodsItem card = new ToolGoodsItem();
        card.tBase = goods(601, "Entry card", 1);
        // The store holds these same objects, so the server's changes show on star and card and
        // can be waited on directly.
        sServer.store().list("livingroom.baggage." + ME).add(star);
        sServer.store().list("livingroom.tools." + ME).add(card);
        Activity room = open("yomelive://app/living_room?room_id=11&anchor_id=111");
        waitFor(() -> texts(room).contains("Fabi"));
        tap(room, "send_gift_button");
        View gifts = shown(room, NikoLivingRoomGiftDialog2.class);
        // the baggage: one of the 3 stars goes to the anchor, as 10 diamonds
        press(withText(gifts, "Baggage"));
        waitFor(gifts, () -> texts(gifts).containsAll(Arrays.asList("Star", "x3")));
        GiftGridView grid = first(gifts, GiftGridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The received total is read before giving, so the check adds 10 to whatever earlier tests
        // left for anchor 111.
        long received = sServer.store().get("livingroom.received.111", 0L);
        tap(gifts, "tv_give");
        waitFor(gifts, () -> star.tBase.iCount == 2 && sServer.store().get("livingroom.received.111", 0L) == received + 10);
        waitFor(gifts, () -> texts(gifts).contains("x2"));
        // the tools: the card is put to use
        press(withText(gifts, "Tools"));
        waitFor(gifts, () -> texts(gifts).contains("Entry card"));
        GiftGridView tools = first(gifts, GiftGridView.class);
        // Selecting the tool shows Use in place of the give button; niko_gift_dialog_tool_use is
        // then tapped.
        tools.performItemClick(tools.getChildAt(0), 0, 0);
        waitFor(gifts, () -> texts(gifts).contains("Use"));
        tap(gifts, "niko_gift_dialog_tool_use");
        waitFor(gifts, () -> card.bUsing == 1);
        // Ends the test with the dialog back on the Gift tab.
        press(withText(gifts, "Gift"));
    }

    @Test
    public void theBaggageDotsStayOnThePageWhenItsLastItemIsGiven() throws Exception {
        // 17 items of one each: three pages of 8
        List<BaggageGoodsItem> bag = sServer.store().list("livingroom.baggage." + ME);
        // ME's baggage is copied, then replaced with the 17 items; finally puts the copy back
        // whatever the test does.
        List<BaggageGoodsItem> before = new ArrayList<>(bag);
        bag.clear();
        for (int i = 0; i < 17; i++) {
            BaggageGoodsItem item = new BaggageGoodsItem();
            item.tBase = goods(800 + i, "Item" + i, 1);
            item.iGoldPrice = 1;
            bag.add(item);
        }
        try {
            Activity room = open("yomelive://app/living_room?room_id=10&anchor_id=110");
            waitFor(() -> texts(room).contains("Eva"));
            tap(room, "send_gift_button");
            View gifts = shown(room, NikoLivingRoomGiftDialog2.class);
            press(withText(gifts, "Baggage"));
            // The tabs are child fragments of the gift dialog. The wait below needs the one tagged
            // NikoGiftDialogFragment1 and Item8 on screen before its pager and dots are read.
            FragmentManager fm = find(((FragmentActivity) room).getSupportFragmentManager(), NikoLivingRoomGiftDialog2.class).getChildFragmentManager();
            waitFor(gifts, () -> fm.findFragmentByTag("NikoGiftDialogFragment1") != null && texts(gifts).contains("Item8"));
            View tab = fm.findFragmentByTag("NikoGiftDialogFragment1").getView();
            ViewPager pager = (ViewPager) find(tab, "view_pager");
            ViewGroup dots = (ViewGroup) find(tab, "ll_dot_container");
            // the second page's first item, the last of its kind, goes to the anchor
            pager.setCurrentItem(1);
            // Idling lets the pager build the second page before Item8 is looked up in it.
            shadowOf(Looper.getMainLooper()).idle();
            View page = withText(pager, "Item8");
            // Climbs from the Item8 text to the pager's direct child, the page that holds it, so
            // the grid found is that page's grid.
            while (page.getParent() != pager) {
                page = (View) page.getParent();
            }
            GiftGridView grid = first(page, GiftGridView.class);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            tap(gifts, "tv_give");
            // two pages are left, and the dot lit is still the page shown
            waitFor(gifts, () -> dots.getChildCount() == 2);
            assertEquals(1, pager.getCurrentItem());
            assertTrue(dots.getChildAt(1).isEnabled() && !dots.getChildAt(0).isEnabled());
        } finally {
            bag.clear();
            bag.addAll(before);
        }
    }

    @Test
    public void giftsBeyondTheBalanceShowTheLackOfMoneyTips() throws Exception {
        // 2 diamonds are fewer than the 5 of a Heart.
        sServer.store().put("payments.diamonds." + ME, 2L);
        Activity room = open("yomelive://app/living_room?room_id=10&anchor_id=110");
        waitFor(() -> texts(room).contains("Eva"));
        tap(room, "send_gift_button");
        View gifts = shown(room, NikoLivingRoomGiftDialog2.class);
        // The tap waits for both the gift list and PayManager's loaded balance of 2.
        waitFor(gifts, () -> texts(gifts).contains("Heart") && PayManager.getInstance().getDiamond() == 2);
        GiftGridView grid = first(gifts, GiftGridView.class);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        tap(gifts, "tv_give");
        // a Heart is 5 diamonds: the tips to recharge instead, and nothing is paid
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertNotNull(find(tips.getWindow().getDecorView(), "tv_recharge"));
        // The server's balance is read back unchanged.
        assertEquals(2L, (long) sServer.store().get("payments.diamonds." + ME, 0L));
    }

    @Test
    public void comboAfterAGift() throws Exception {
        // Worked balance: 50, then 49 after the Rose, 48 after one combo tap, 48 - 10 = 38 after
        // x10.
        sServer.store().put("payments.diamonds." + ME, 50L);
        Activity room = open("yomelive://app/living_room?room_id=10&anchor_id=110");
        waitFor(() -> texts(room).contains("Eva"));
        tap(room, "send_gift_button");
        View gifts = shown(room, NikoLivingRoomGiftDialog2.class);
        waitFor(gifts, () -> texts(gifts).contains("Rose") && PayManager.getInstance().getDiamond() == 50);
        GiftGridView grid = first(gifts, GiftGridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        tap(gifts, "tv_give");
        waitFor(gifts, () -> sServer.store().get("payments.diamonds." + ME, 0L) == 49L);
        // the combo button that follows the gift: a tap sends one more, "x10" ten more at once
        waitFor(() -> find(room, "vFastCombo10") != null);
        find(room, "ivBG").performClick();
        waitFor(() -> sServer.store().get("payments.diamonds." + ME, 0L) == 48L);
        find(room, "vFastCombo10").performClick();
        waitFor(() -> sServer.store().get("payments.diamonds." + ME, 0L) == 38L);
    }

    @Test
    public void luckyGiftShowsThePrizePool() throws Exception {
        // Two pools of 1200 and 800 make 2000, shown as "2,000".
        for (long size : new long[]{1200, 800}) {
            LuckGiftPoolInfo pool = new LuckGiftPoolInfo();
            pool.lPoolSize = size;
            sServer.store().list("livingroom.luckyPools").add(pool);
        }
        sServer.store().put("payments.diamonds." + ME, 40L);
        Activity room = open("yomelive://app/living_room?room_id=11&anchor_id=111");
        waitFor(() -> texts(room).contains("Fabi"));
        tap(room, "send_gift_button");
        View gifts = shown(room, NikoLivingRoomGiftDialog2.class);
        press(withText(gifts, "Gift"));
        waitFor(gifts, () -> texts(gifts).contains("Clover") && PayManager.getInstance().getDiamond() == 40);
        GiftGridView grid = first(gifts, GiftGridView.class);
        // Selects the sixth cell (index 5). Giving it costs 40 - 30 = 10 diamonds.
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        // the pools' prize, all of them together
        waitFor(gifts, () -> texts(gifts).contains("2,000"));
        assertTrue(find(gifts, "tv_pool").isShown());
        tap(gifts, "tv_give");
        waitFor(gifts, () -> sServer.store().get("payments.diamonds." + ME, 0L) == 30L);
    }

    @Test
    public void countryRankOfTheAnchor() throws Exception {
        // Gil's anchor has received the most diamonds of Brazil's lives, none of them today
        sServer.store().put("livingroom.received.112", 900L);
        Activity room = open("yomelive://app/living_room?room_id=12&anchor_id=112");
        // the diamond panel tells the place (for 10 s: found even when it has gone again)
        waitFor(room.getWindow().getDecorView(), () -> withText(room.getWindow().getDecorView(), "Weekly top1") != null);
    }

    @Test
    public void aMutedViewerCannotChat() throws Exception {
        // the anchor muted the viewer in room 12 for an hour
        sServer.store().<Map<Long, Long>>getOrCreate("livingroom.bans.12", java.util.concurrent.ConcurrentHashMap::new)
                .put(ME, System.currentTimeMillis() + 3_600_000L);
        Activity room = open("yomelive://app/living_room?room_id=12&anchor_id=112");
        waitFor(() -> texts(room).contains("Gil"));
        tap(room, "btn_message");
        View bar = shown(room, LivingLandDialogFragment.class);
        ((EditText) find(bar, "et_input")).setText("Posso falar?");
        tap(bar, "btn_send");
        waitFor(bar, () -> "The user has been muted.".equals(ShadowToast.getTextOfLatestToast()));
        // No message may reach the server's list for anchor 112.
        assertTrue(sServer.store().<MessageNotice>list("livingroom.messages.112").isEmpty());
    }

    @After
    public void leaveTheRoom() throws InterruptedException {
        // Removes the io scheduler hook that open installed, then destroys the room and home
        // screens in pause, stop, destroy order and clears both fields.
        RxJavaPlugins.setIoSchedulerHandler(null);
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
        // Tasks from an earlier open are forgotten; the hook below then records the new room's
        // tasks.
        sIoTasks.clear();
        // Wraps RxJava's io scheduler. Each worker passes its calls to the real worker, but a task
        // scheduled with no delay is also recorded in sIoTasks. Delayed tasks are not recorded, so
        // settle does not wait on them.
        RxJavaPlugins.setIoSchedulerHandler(io -> new Scheduler() {
            @Override
            public Worker createWorker() {
                Worker worker = io.createWorker();
                return new Worker() {
                    @Override
                    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                        Disposable task = worker.schedule(run, delay, unit);
                        if (delay <= 0) {
                            sIoTasks.add(task);
                        }
                        return task;
                    }

                    @Override
                    public void dispose() {
                        worker.dispose();
                    }

                    @Override
                    public boolean isDisposed() {
                        return worker.isDisposed();
                    }
                };
            }
        });
        // Builds the home screen from the package's launch intent, as a launcher starts it.
        sHome = Robolectric.buildActivity(NikoHomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The empty loop drains Robolectric's queue of started activities, so the next one read is
        // the one the link starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the home screen started itself (its permission requests)
        }
        // Example: the first open moves the clock 1 day, the second 2 more, so each link comes far
        // later than the one before.
        ShadowSystemClock.advanceBy(Duration.ofDays(++sOpens));
        // launchUri must accept the link. If no activity is started, the message tells whether the
        // manager counts itself in a room or broadcasting.
        assertTrue(DeepLinkDispatcher.getInstance().launchUri(Uri.parse(link), app, null, Intent.FLAG_ACTIVITY_NEW_TASK));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("no room started: in a room " + LivingRoomManager.getInstance().isInLivingRoom()
                + ", broadcasting " + LivingRoomManager.getInstance().isBroadcast(), started);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        // setup runs create, start and resume; the idle after it runs what those posted.
        sRoom = Robolectric.buildActivity(cls, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return sRoom.get();
    }

    /** Until the io tasks the app started (its requests) are done, then runs what they handed the main thread. */
    static void settle() throws InterruptedException {
        // Passes once every recorded task is disposed, that is finished or cancelled; the idle
        // then delivers what they posted to the main thread.
        waitFor(() -> sIoTasks.stream().allMatch(Disposable::isDisposed));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run the server's answers until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // With no window, a timeout message lists nothing.
        waitFor(null, done);
    }

    /** The same, telling what the given window shows if it times out. */
    static void waitFor(View window, BooleanSupplier done) throws InterruptedException {
        // 100 tries 100 ms apart, so about 10 s. The looper is idled before each check, and a
        // condition already true returns without any sleep.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        // On timeout the message lists the visible texts of the given window.
        throw new AssertionError("timed out" + (window == null ? "" : "; the screen shows " + texts(window)));
    }

    /** The window of the dialog of this type that the room shows. */
    static View shown(Activity activity, Class<? extends DialogFragment> type) {
        // The dialog fragment is searched in the activity's fragments and their children.
        // assertNotNull fails with the type's name when it is absent.
        DialogFragment f = find(((FragmentActivity) activity).getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName() + " is not shown", f);
        return f.getDialog().getWindow().getDecorView();
    }

    static DialogFragment find(FragmentManager fm, Class<? extends DialogFragment> type) {
        // Depth first: a fragment counts only if it is of the type and added, and only added
        // fragments' child managers are searched. Returns the first match, or null.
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

    static com.duowan.Show.GoodsItemBase goods(long id, String name, int count) {
        // Each item is made with iType 1 and the given id, name and count.
        com.duowan.Show.GoodsItemBase goods = new com.duowan.Show.GoodsItemBase();
        goods.lId = id;
        goods.sName = name;
        goods.iCount = count;
        goods.iType = 1;
        return goods;
    }

    static MessageNotice said(long uid, String name, String text) {
        MessageNotice m = new MessageNotice();
        // Only the text and the sender's uid and nickname are set.
        m.sContent = text;
        m.tUserInfo = new com.duowan.Show.SenderInfo();
        m.tUserInfo.lUid = uid;
        m.tUserInfo.sNickName = name;
        return m;
    }

    /** The window (a popup's, a dialog's) that shows this text. */
    static View window(String text) {
        // Idles first, so a popup or dialog just shown is attached. Every root view
        // WindowManagerGlobal holds is tried, and the first shown root with a view of exactly this
        // text wins.
        shadowOf(Looper.getMainLooper()).idle();
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown() && withText(root, text) != null) {
                return root;
            }
        }
        throw new AssertionError("no window shows " + text);
    }

    /** The text view showing this text, depth first. */
    static View withText(View view, String text) {
        return withText(view, text::equals);
    }

    static View withText(View view, java.util.function.Predicate<String> text) {
        // The predicate gets the whole text. Visibility is not checked, so hidden views match too.
        if (view instanceof TextView && text.test(((TextView) view).getText().toString())) {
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
        // A view that is not VISIBLE ends the search of its whole subtree, so a hidden grid is
        // never returned.
        if (view.getVisibility() != View.VISIBLE) {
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

    static View find(Activity activity, String idName) {
        return find(activity.getWindow().getDecorView(), idName);
    }

    static View find(View root, String idName) {
        Application app = RuntimeEnvironment.getApplication();
        // Turns the id name into the app's resource id; the result is null when no view under root
        // has that id.
        return root.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }

    /** A tap on what takes it: the view, or the row around it. */
    static void press(View view) {
        // The clock moves 2 s ahead so the app's quick-tap guard lets the click through. The loop
        // climbs to the first ancestor with a click listener, or to the topmost view if none has
        // one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap a moment after the last one (the app drops taps that come too fast). */
    static void tap(Activity activity, String idName) {
        tap(activity.getWindow().getDecorView(), idName);
    }

    static void tap(View window, String idName) {
        // Idles before the lookup so pending answers and layout have landed, then idles after the
        // click to run what it posted.
        shadowOf(Looper.getMainLooper()).idle();
        // 2 s is what the app must see between taps; without it, a second tap in the same test
        // could be dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        View v = find(window, idName);
        // The id name is the failure message when the view is missing.
        assertNotNull(idName, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so texts from hidden views never
        // count.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Buttons and edit texts are TextViews too, so their texts are included, depth first in
        // child order.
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
