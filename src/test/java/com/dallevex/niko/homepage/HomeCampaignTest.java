/*
 * Tests the campaign entrances in a live room, the tab page or in-room dialog each one opens, and
 * a campaign link that leads to a room in the user's country. The StubServer is filled once with a
 * single JP room (id 2, anchor 102) and two campaigns: the one in slot 0 opens a page and the one
 * in slot 1 opens a dialog. open() sends a link through DeepLinkDispatcher, and build() creates
 * the started activity and records its controller in sScreens, so closeScreens can tear every
 * screen down after each test. waitForText, entrance() and the country test all poll by advancing
 * the main looper and also sleeping, because server answers arrive asynchronously.
 */
package com.dallevex.niko.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dallevex.niko.activityentrace.ui.tab.ActivityTabActivity;
import com.dallevex.niko.activityentrace.ui.tab.ActivityTabDialog;
import com.dallevex.niko.activityentrace.ui.tab.ActivityTabFragment;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.homepage.util.RegionHelper;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.ActivityRsp;
import com.duowan.Show.ActivityTabEntity;
import com.duowan.Show.LiveRoomRsp;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A live room's campaign entrances, and the campaign pages they open. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class HomeCampaignTest {
    private static StubServer sServer;
    // Holds the controllers of the screens built by build(), in the order they opened. The list is
    // cleared after each test.
    private static final List<ActivityController<? extends Activity>> sScreens = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
        LiveRoomRsp room = new LiveRoomRsp();
        room.lId = 2;
        room.lAnchorId = 102;
        room.sRoomTheme = "Tokyo walk";
        room.sCountryCode = "JP";
        // The stored room is the only one, so every room link and the country lookup in these
        // tests resolve to room 2.
        sServer.store().<LiveRoomRsp>list("home.rooms").add(room);
        // The page-opening campaign goes in slot 0 and the dialog campaign in slot 1. These match
        // the gravity values the tests pass to entrance().
        sServer.store().<ActivityRsp>list("home.campaigns").add(campaign(0, 1));
        sServer.store().<ActivityRsp>list("home.campaigns").add(campaign(1, 0));
    }

    /** Robolectric starts each test's clock anew; a tap of an earlier test must not count as a tap just now. */
    @Before
    public void forgetEarlierTaps() throws Exception {
        // Reads the click-throttle field by reflection. setAccessible allows writing it whatever
        // its access modifier, and null is passed as the target because the field is static.
        java.lang.reflect.Field last = RxClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
    }

    /** The screens a test opened close at its end (a room still open takes the next link to it). */
    @After
    public void closeScreens() {
        // Gives delayed work one simulated second to run before the screens are torn down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Closes the newest screen first, walking the list backwards the way a back stack unwinds.
        for (int i = sScreens.size() - 1; i >= 0; i--) {
            sScreens.get(i).pause().stop().destroy();
        }
        sScreens.clear();
        // Runs the work that the destroy calls posted, so none of it leaks into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    /** A campaign with two tabs in the room's slot; action type 1 opens a page, 0 a dialog in the room. */
    private static ActivityRsp campaign(int gravity, int actionType) {
        ActivityRsp campaign = new ActivityRsp();
        campaign.iGravity = gravity;
        campaign.iActionType = actionType;
        campaign.vActivityTabEntityList = new ArrayList<>();
        for (String name : new String[]{"Rules", "Prizes"}) {
            ActivityTabEntity tab = new ActivityTabEntity();
            // Tab IDs come from the list size before each add, so "Rules" gets 1 and "Prizes" gets
            // 2.
            tab.iTabId = campaign.vActivityTabEntityList.size() + 1;
            tab.sTabName = name;
            tab.sUrl = "https://campaign.example/" + name;
            campaign.vActivityTabEntityList.add(tab);
        }
        return campaign;
    }

    @Test
    public void roomCampaignEntranceOpensItsTabPage() throws Exception {
        View entrance = entrance(open("yomelive://app/living_room?room_id=2&anchor_id=102"), 0);
        entrance.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The slot 0 campaign must start an activity, and that activity is built here from the
        // queued intent.
        Activity page = build(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(ActivityTabActivity.class, page.getClass());
        assertTrue(waitForText(page.getWindow().getDecorView(), "Rules"));
        assertTrue(waitForText(page.getWindow().getDecorView(), "Prizes"));
    }

    @Test
    public void aCampaignPageTurnedOnItsSideKeepsOnePage() throws Exception {
        entrance(open("yomelive://app/living_room?room_id=2&anchor_id=102"), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        build(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The last controller built is the campaign page, because build() appends to sScreens.
        ActivityController<? extends Activity> screen = sScreens.get(sScreens.size() - 1);
        // recreate() destroys and rebuilds the activity the way a rotation does. Restored
        // fragments plus any the new instance adds could give two tab pages, which is why the
        // count below must be exactly 1.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int pages = 0;
        // getFragments returns only the top-level fragments, which is where the test expects the
        // page.
        for (Fragment fragment : ((FragmentActivity) screen.get()).getSupportFragmentManager().getFragments()) {
            pages += fragment instanceof ActivityTabFragment ? 1 : 0;
        }
        assertEquals(1, pages);
        assertTrue(waitForText(screen.get().getWindow().getDecorView(), "Prizes"));
    }

    @Test
    public void roomCampaignEntranceOpensItsTabDialogInTheRoom() throws Exception {
        FragmentActivity room = (FragmentActivity) open("yomelive://app/living_room?room_id=2&anchor_id=102");
        entrance(room, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A dialog campaign must not start any screen, so the started-activity queue stays empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ActivityTabDialog dialog = null;
        // A breadth-first walk over the whole fragment tree. Children are appended to the list
        // that the loop index is still walking, and the loop stops at the first ActivityTabDialog
        // it finds.
        List<Fragment> all = new ArrayList<>(room.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size() && dialog == null; i++) {
            dialog = all.get(i) instanceof ActivityTabDialog ? (ActivityTabDialog) all.get(i) : null;
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        assertNotNull(dialog);
        assertTrue(waitForText(dialog.getDialog().getWindow().getDecorView(), "Prizes"));
    }

    @Test
    public void campaignLinkOpensTheRoomsOfTheUsersCountry() throws Exception {
        // a user whose phone bound Japan as the country
        UserInfoBean me = new UserInfoBean();
        // User 9901's country is stored under "accounts.country.9901" as "JP", the same country as
        // room 2.
        me.udbUserId = 9901;
        me.userId = 9901;
        UserMgr.getInstance().saveUserInfo(me);
        sServer.store().put("accounts.country.9901", "JP");
        try {
            Application app = RuntimeEnvironment.getApplication();
            build(new Intent(app, NikoHomeActivity.class));
            // the home screen is the one in front, as the system tells the app
            android.app.ActivityManager.RunningTaskInfo front = new android.app.ActivityManager.RunningTaskInfo();
            front.topActivity = new android.content.ComponentName(app, NikoHomeActivity.class);
            shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                    .setTasks(java.util.Collections.singletonList(front));
            // launchUri must accept the campaign link, which the test shows by asserting it
            // returns true.
            assertTrue(DeepLinkDispatcher.getInstance().launchUri(Uri.parse("yomelive://app/campaign?campaign_id=7"), app, null, Intent.FLAG_ACTIVITY_NEW_TASK));
            // what the app asks as it starts: the user's country, which lets the campaign go on
            RegionHelper.getRegionHelper().requestUserCountryCode();
            Intent room = null;
            // Polls up to 100 rounds of 100 ms on the looper plus 100 ms of sleep. Each round
            // drains every queued intent and keeps the first one for NikoLivingRoomActivity.
            for (int i = 0; i < 100 && room == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                for (Intent next = shadowOf(app).getNextStartedActivity(); next != null && room == null; next = shadowOf(app).getNextStartedActivity()) {
                    room = next.getComponent() != null && next.getComponent().getClassName().equals(NikoLivingRoomActivity.class.getName()) ? next : null;
                }
                Thread.sleep(100);
            }
            assertNotNull(room);
            // Room 2 is the JP room stored for the class.
            assertEquals(2, room.getExtras().getLong("roomId"));
        } finally {
            // Clears the login in finally, so later tests never inherit user 9901.
            UserMgr.getInstance().clearLoginInfo();
        }
    }

    /** The room's entrance of the campaign in this slot, once the room has shown it. */
    private static View entrance(Activity room, int gravity) throws Exception {
        // Polls up to 100 times for the view tagged "entrance_view_tag_pre_" plus the gravity. For
        // example, gravity 1 looks for "entrance_view_tag_pre_1".
        View entrance = null;
        for (int i = 0; i < 100 && entrance == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            entrance = room.getWindow().getDecorView().findViewWithTag("entrance_view_tag_pre_" + gravity);
            Thread.sleep(100);
        }
        assertNotNull(entrance);
        // A tap comes a moment after the room opened (taps within a second count as one).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return entrance;
    }

    private static Activity open(String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(com.dallevex.niko.homepage.DeepLinkDispatcher.getInstance().launchUri(Uri.parse(link), app, null, Intent.FLAG_ACTIVITY_NEW_TASK));
        shadowOf(Looper.getMainLooper()).idle();
        return build(shadowOf(app).getNextStartedActivity());
    }

    private static Activity build(Intent started) throws Exception {
        // The intent must name a component, because its class name is loaded by reflection to
        // build the activity.
        assertNotNull(started);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and becoming visible, then the
        // controller is kept so closeScreens can destroy it.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, started).setup();
        sScreens.add(screen);
        return screen.get();
    }

    private static boolean waitForText(View screen, String text) throws InterruptedException {
        // At most 100 rounds, which comes to about 10 s of simulated time plus the same in real
        // sleeps. It returns false instead of failing, so the caller decides what to assert.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (texts(screen).contains(text)) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    // Collects text depth-first, a view's own text before its children's. TextView subclasses such
    // as buttons are included.
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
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
