package com.dallevex.niko.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dallevex.niko.R;
import com.dallevex.niko.anchor_center.NikoAnchorCenterActivity;
import com.dallevex.niko.broadcast.activity.AnchorLiveEndExceptionActivity;
import com.dallevex.niko.broadcast.activity.NikoAnchorLivingEndActivity;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.webview.WebBrowserFragment;
import com.dallevex.niko.common.websocket.MessageDispatcher;
import com.dallevex.niko.common.websocket.PushNoticeUtil;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.api.CrossRoomApi;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.niko.livingroom.widget.dialog.AnchorAwardDialogFragment;
import com.dallevex.niko.payment.commission.CommissionConstant;
import com.dallevex.sdk.proxy.HYStreamManager;
import com.dallevex.stubserver.PushChannel;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.ActivityBannerNotice;
import com.duowan.Show.AnchorEnrollTaskAwardMonthRsp;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.McReqResult;
import com.duowan.Show.RequestUpMcReq;
import com.duowan.Show.TaskItem;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Going live from the start_live link under the app's own start (NiMoApplication): the settings
 * page, the agreement, the countdown, the live, and its two ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class BroadcastLiveTest {
    static StubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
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

    static final List<ActivityController<?>> sScreens = new ArrayList<>();

    /** As the system does: a screen that finished is paused, stopped and destroyed. */
    static void closeFinished() {
        for (ActivityController<?> screen : new ArrayList<>(sScreens)) {
            if (screen.get().isFinishing()) {
                sScreens.remove(screen);
                screen.pause().stop().destroy();
            }
        }
    }

    /** Robolectric starts each test's clock anew; a tap of an earlier test must not count as a tap just now. */
    @Before
    public void forgetEarlierTaps() throws Exception {
        java.lang.reflect.Field last = RxClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
    }

    /** The user leaves the app: each screen closes (a live ends and leaves its media channel). */
    @After
    public void closeScreens() {
        closeAll();
    }

    static void closeAll() {
        for (ActivityController<?> screen : sScreens) {
            screen.get().finish();
        }
        closeFinished();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The screen the app started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T started(Class<T> cls) {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null && next[0].getComponent() != null
                && cls.getName().equals(next[0].getComponent().getClassName()));
        ActivityController<T> screen = Robolectric.buildActivity(cls, next[0]).setup();
        sScreens.add(screen);
        closeFinished();
        return screen.get();
    }

    /** The view in the top dialog, else on the screen. */
    static View view(Activity activity, int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        List<View> all = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, all);
        for (View view : all) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            if (view.isShown() && at[0] >= 0 && at[0] < activity.getWindow().getDecorView().getWidth()) {
                return view;
            }
        }
        return all.isEmpty() ? null : all.get(0);
    }

    /** The views with the id, in layout order (a screen of pages holds one per page). */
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

    /**
     * As a touch, a second after the view shows (the app drops taps that come within a second of
     * the last one): a view that takes no clicks hands the tap to the nearest parent that does.
     */
    static void tap(Activity activity, int id) {
        until(() -> view(activity, id) != null && view(activity, id).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View target = view(activity, id);
        while (!target.hasOnClickListeners() && !target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.hasOnClickListeners() ? target : view(activity, id)).performClick();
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

    /** The signed-in anchor opens the start_live link and goes live with a theme. */
    static NikoBroadcastGroupActivity goLive(long anchor) {
        return goLive(anchor, false);
    }

    /** The same on the Voice live tab: the voice live's seats show after the countdown. */
    static NikoBroadcastGroupActivity goLive(long anchor, boolean voice) {
        BroadcastJobsTest.signIn(anchor);
        UserMgr.getInstance().setLoginFinished();
        // the signed-in phone's push channel, as the login connects it
        PushNoticeUtil.getInstance().refreshUserInfo();
        PushNoticeUtil.getInstance().connect();
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        until(() -> MediaSDKWrapper.getInstance().isTextureEncodeSupport());
        DeepLinkDispatcher.getInstance().launchUri(Uri.parse("yomelive://app/start_live"), app(), null, Intent.FLAG_ACTIVITY_NEW_TASK);
        NikoBroadcastGroupActivity activity = started(NikoBroadcastGroupActivity.class);
        if (voice) {
            tap(activity, R.id.tv_tab_audio_live);
        }
        // the settings page of the tab
        String tag = "SETTING_FRAGMENT_TAG_" + (voice ? 1 : 0);
        until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        View page = activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
        ((TextView) page.findViewById(R.id.et_room_theme)).setText("Evening songs");
        page.findViewById(R.id.btn_start_live).performClick();
        tap(activity, R.id.tv_agree);
        // after the countdown the live's own page shows (its cross-room button, or the voice live's queue panel)
        until(() -> room(anchor) != null && activity.findViewById(voice ? R.id.tv_audio_room_state : R.id.btn_cross_room) != null);
        return activity;
    }

    @Test
    public void theStartLiveLinkGoesLiveAndTheAnchorEndsIt() {
        long anchor = 9701;
        NikoBroadcastGroupActivity activity = goLive(anchor);
        assertEquals("Evening songs", room(anchor).sRoomTheme);
        tap(activity, R.id.iv_close);
        tap(activity, R.id.btn_positive);
        NikoAnchorLivingEndActivity end = started(NikoAnchorLivingEndActivity.class);
        assertNotNull(end);
        until(() -> room(anchor) == null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSwipeWhileLiveKeepsTheLivesPageAndBackStillAsksToEndIt() {
        long anchor = 9721;
        NikoBroadcastGroupActivity activity = goLive(anchor);
        // the anchor swipes toward the Voice live page: the video live's page stays
        ViewPager pager = activity.findViewById(R.id.vp_broadcast);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        // back asks whether to end the live, and yes ends it
        activity.onBackPressed();
        tap(activity, R.id.btn_positive);
        assertNotNull(started(NikoAnchorLivingEndActivity.class));
        until(() -> room(anchor) == null);
    }

    @Test
    public void theStreamTheAnchorPublishesArrivesForAViewer() {
        long anchor = 9703;
        goLive(anchor);
        String roomId = String.valueOf(room(anchor).lId);
        List<Long> arrived = new ArrayList<>();
        HYStreamManager.getInstance().setStreamListener(new HYStreamManager.StreamListener() {
            @Override
            public void onStreamArrive(String room, long uid) {
                if (room.equals(roomId)) {
                    arrived.add(uid);
                }
            }

            @Override
            public void onStreamLeave(String room, long uid) {
            }
        });
        HYStreamManager.getInstance().join(roomId);
        // the anchor's room (its own id) has the stream the anchor's screen published
        until(() -> !arrived.isEmpty());
    }

    @Test
    public void anAnchorBackOnTheLiveFindsTheLinkedViewerInASlot() {
        long anchor = 9704;
        long viewer = 9705;
        long roomId = BroadcastJobsTest.goLive(anchor, false);
        BroadcastJobsTest.signIn(viewer);
        RequestUpMcReq up = new RequestUpMcReq();
        up.tId = UdbUtil.createRequestUserId();
        up.lRoomId = roomId;
        up.sNick = "user" + viewer;
        BroadcastJobsTest.get(BroadcastJobsTest.live().RequestUpMc(up));
        BroadcastJobsTest.signIn(anchor);
        BroadcastJobsTest.get(BroadcastJobsTest.live().SendMcReqResult(
                new McReqResult(UdbUtil.createRequestUserId(), roomId, true, viewer, "", "", 0, "", 0)));

        // the anchor's app comes back: the live resumes without the settings and the mic list fills the slots
        UserMgr.getInstance().setLoginFinished();
        until(() -> MediaSDKWrapper.getInstance().isTextureEncodeSupport());
        DeepLinkDispatcher.getInstance().launchUri(Uri.parse("yomelive://app/start_live"), app(), null, Intent.FLAG_ACTIVITY_NEW_TASK);
        NikoBroadcastGroupActivity activity = started(NikoBroadcastGroupActivity.class);
        until(() -> activity.findViewById(R.id.txt_name) != null
                && ((TextView) activity.findViewById(R.id.txt_name)).length() > 0);
        assertEquals("user" + viewer, ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void aLiveAnchorInvitesALiveFriendToLinkTheirRooms() {
        long friend = 9706;
        long anchor = 9707;
        BroadcastJobsTest.goLive(friend, false);
        sServer.store().<Long>list("accounts.follows." + anchor).add(friend);
        NikoBroadcastGroupActivity activity = goLive(anchor);
        tap(activity, R.id.btn_cross_room);
        // the friends list: the live friend with a link button (tapped again while the list is
        // being refreshed and the row has no position yet)
        until(() -> {
            View link = view(activity, R.id.btn_link);
            if (link != null && link.isShown()) {
                link.performClick();
            }
            return NikoAnchorPKController.getInstance().getCrossRoomStatus() == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_INVITING;
        });
        assertEquals(2, BroadcastJobsTest.get(CrossRoomApi.getInstance().CrossInvitaUpMc(room(anchor).lId, friend, room(friend).lId)).iRet);
        // the friend says no (from their phone): the push tells this screen the invitation failed
        long crossId = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().mCrossRoomId;
        BroadcastJobsTest.signIn(friend);
        BroadcastJobsTest.get(CrossRoomApi.getInstance().CrossInvitaResult(crossId, false));
        BroadcastJobsTest.signIn(anchor);
        until(() -> NikoAnchorPKController.getInstance().getCrossRoomStatus() == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_INVITED_FAILED);
    }

    @Test
    public void anAnchorGoingLiveIsShownTheAwardsOfItsTask() {
        long anchor = 9709;
        AnchorEnrollTaskAwardMonthRsp award = new AnchorEnrollTaskAwardMonthRsp();
        award.vTaskItem = new ArrayList<>();
        for (int grade = 0; grade < 2; grade++) {
            TaskItem item = new TaskItem();
            item.iGrade = grade;
            item.iCoinAward = 120;
            item.iAwardDollar = 20;
            award.vTaskItem.add(item);
        }
        sServer.store().put("livingroom.awardTask." + anchor, 31);
        sServer.store().put("livingroom.award.31", award);
        NikoBroadcastGroupActivity activity = goLive(anchor);
        // the live's start pushes the task's notice; the grade reached (not grade 0) shows in the award dialog
        until(() -> activity.getSupportFragmentManager().findFragmentByTag(AnchorAwardDialogFragment.class.getName()) != null
                && activity.getSupportFragmentManager().findFragmentByTag(AnchorAwardDialogFragment.class.getName()).getView() != null);
        AnchorAwardDialogFragment dialog = (AnchorAwardDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AnchorAwardDialogFragment.class.getName());
        ViewGroup content = (ViewGroup) dialog.getView();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) content.getChildAt(i)).getText().toString());
            }
        }
        System.out.println("award dialog: " + texts);
        assertEquals("Level 1 task completed!\nStreamer rewards", texts.get(0));
        assertTrue(texts.get(1), texts.get(1).startsWith("Reward: 120 coins"));
        // Details: the notice gave no page to open, so the dialog just closes
        content.getChildAt(content.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isAdded());
    }

    @Test
    public void anAwardNoticeThatGivesNothingLeavesTheLaterAwardsShown() {
        long anchor = 9711;
        // the task the live starts in gives nothing yet (no items, no sign task)
        sServer.store().put("livingroom.awardTask." + anchor, 32);
        NikoBroadcastGroupActivity activity = goLive(anchor);
        long asked = System.currentTimeMillis();
        until(() -> System.currentTimeMillis() - asked > 1500);
        // a later notice, of a task whose level 1 is reached, still shows its award
        AnchorEnrollTaskAwardMonthRsp award = new AnchorEnrollTaskAwardMonthRsp();
        award.vTaskItem = new ArrayList<>();
        TaskItem item = new TaskItem();
        item.iGrade = 1;
        item.iCoinAward = 80;
        award.vTaskItem.add(item);
        sServer.store().put("livingroom.award.33", award);
        ActivityBannerNotice notice = new ActivityBannerNotice();
        notice.lAnchorId = anchor;
        notice.mParamMap = new HashMap<>();
        notice.mParamMap.put("actionType", "1");
        notice.mParamMap.put("actId", "33");
        PushChannel.push(sServer.store(), "user:" + anchor, MessageDispatcher.uriOf(ActivityBannerNotice.class), notice);
        until(() -> activity.getSupportFragmentManager().findFragmentByTag(AnchorAwardDialogFragment.class.getName()) != null);
    }

    @Test
    public void theSecondAwardOfATaskShowsInTheSameDialogShape() {
        long anchor = 9739;
        AnchorEnrollTaskAwardMonthRsp award = new AnchorEnrollTaskAwardMonthRsp();
        award.vTaskItem = new ArrayList<>();
        for (int grade = 1; grade < 3; grade++) {
            TaskItem item = new TaskItem();
            item.iGrade = grade;
            item.iCoinAward = 120;
            item.iAwardDollar = 20;
            award.vTaskItem.add(item);
        }
        sServer.store().put("livingroom.awardTask." + anchor, 32);
        sServer.store().put("livingroom.award.32", award);
        NikoBroadcastGroupActivity activity = goLive(anchor);
        until(() -> activity.getSupportFragmentManager().findFragmentByTag(AnchorAwardDialogFragment.class.getName()) != null
                && activity.getSupportFragmentManager().findFragmentByTag(AnchorAwardDialogFragment.class.getName()).getView() != null);
        AnchorAwardDialogFragment dialog = (AnchorAwardDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AnchorAwardDialogFragment.class.getName());
        int width = activity.getResources().getDimensionPixelSize(R.dimen.dp278);
        assertEquals(width, dialog.getDialog().getWindow().getAttributes().width);
        // closed with the back key: the same dialog shows the next level, 278 dp wide again
        dialog.getDialog().cancel();
        until(() -> dialog.isAdded() && dialog.getView() != null
                && ((TextView) ((ViewGroup) dialog.getView()).getChildAt(0)).getText().toString().startsWith("Level 2"));
        assertEquals(width, dialog.getDialog().getWindow().getAttributes().width);
    }

    @Test
    public void theAnchorCenterLinkOpensTheStreamerCenterOnItsDataPage() {
        BroadcastJobsTest.signIn(9708);
        UserMgr.getInstance().setLoginFinished();
        DeepLinkDispatcher.getInstance().launchUri(Uri.parse("yomelive://app/anchor_center"), app(), null, Intent.FLAG_ACTIVITY_NEW_TASK);
        NikoAnchorCenterActivity center = started(NikoAnchorCenterActivity.class);
        tap(center, R.id.btn_broadcast);
        assertEquals(1, ((ViewPager) center.findViewById(R.id.viewpager)).getCurrentItem());
        // the data page is the anchor's data web page
        until(() -> {
            for (Fragment page : center.getSupportFragmentManager().getFragments()) {
                if (page.getClass() == WebBrowserFragment.class
                        && CommissionConstant.DATA_PAYEE_H5_URL.equals(((WebBrowserFragment) page).getCurrentUrl())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aLiveTheServerClosedEndsOnTheExceptionPage() {
        long anchor = 9702;
        NikoBroadcastGroupActivity activity = goLive(anchor);
        List<LiveRoomRsp> rooms = sServer.store().list("home.rooms");
        synchronized (rooms) {
            rooms.remove(room(anchor));
        }
        // the next heartbeat (every 10 s) finds the room closed
        AnchorLiveEndExceptionActivity page = started(AnchorLiveEndExceptionActivity.class);
        assertTrue(activity.isFinishing());
        assertTrue(page.findViewById(R.id.btn_back).isShown());
    }
}
