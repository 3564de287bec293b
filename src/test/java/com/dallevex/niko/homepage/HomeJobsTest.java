/*
 * Drives the home screen and the screens its links open, against a StubServer filled once for the
 * class. The server holds three named rooms (BR, JP, and a BR room with live type 3) plus twenty
 * low-viewer rooms 11–30, so the home list spans more than one page. Tests open screens with
 * open(), which sends a link through DeepLinkDispatcher, or with an explicit intent. build()
 * creates each screen and records its controller for closeScreens. waitFor and waitForText poll
 * the screen's texts, advancing the main looper and sleeping so asynchronous server answers can
 * land. Login state lives in the UserMgr singleton, so every test that logs in clears it in a
 * finally block; the static last-click time is reset before each test.
 */
package com.dallevex.niko.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.bean.NikoCommonColumnBean;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.explore.activity.NikoAllCountryListActivity;
import com.dallevex.niko.explore.activity.NikoAreaRoomListActivity;
import com.dallevex.niko.explore.activity.NikoWatchRecordDetailActivity;
import com.dallevex.niko.homepage.data.bean.NikoChatRoomTagTarsBean;
import com.dallevex.niko.homepage.data.bean.NikoRoomColumnTarsBean;
import com.dallevex.niko.homepage.data.server.NikoNearPersonService;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.homepage.ui.fragment.NikoNearPersonFragment;
import com.dallevex.niko.homepage.widget.NikoNearPersonFilterDialog;
import com.dallevex.niko.usersystem.activity.NikoAudioRoomListActivity;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.CountryAreaListRsp;
import com.duowan.Show.CountryCodeRsp;
import com.duowan.Show.Lang;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.LiveRoomTagRsp;
import com.duowan.Show.LocationPos;
import com.duowan.Show.ReportUserLocationReq;
import com.duowan.Show.UserInfo;
import com.google.android.material.tabs.TabLayout;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.widget.OnRefreshListener;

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
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/** The home screen and the screens its links open, with their data from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class HomeJobsTest {
    private static StubServer sServer;
    // Holds the controllers of the screens built by build(), in the order they opened. The list is
    // cleared after each test and by closeScreens calls inside a test.
    private static final List<ActivityController<? extends Activity>> sScreens = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
        // Indexes 0, 1 and 2 of this list hold rooms 1, 2 and 3, which the following lines rely
        // on.
        List<LiveRoomRsp> rooms = sServer.store().list("home.rooms");
        rooms.add(room(1, "Samba night", "BR", 0));
        rooms.add(room(2, "Tokyo walk", "JP", 0));
        rooms.add(room(3, "Late talk", "BR", 3));
        // Room 3, "Late talk", gets the tags Music, Chat and Games. Each has a single English name
        // under language ID 1033.
        rooms.get(2).tTagList = new ArrayList<>();
        for (String name : new String[]{"Music", "Chat", "Games"}) {
            LiveRoomTagRsp tag = new LiveRoomTagRsp();
            // The ID is taken from the size before each add, giving 20, 21 and 22.
            tag.iTagid = 20 + rooms.get(2).tTagList.size();
            Lang english = new Lang();
            english.iLangId = 1033;
            english.sValue = name;
            tag.sTabLang = new ArrayList<>(Collections.singletonList(english));
            rooms.get(2).tTagList.add(tag);
        }
        // Room 2 gets a single tag, ID 7, with an empty name list.
        LiveRoomTagRsp outdoor = new LiveRoomTagRsp();
        outdoor.iTagid = 7;
        outdoor.sTabLang = new ArrayList<>();
        rooms.get(1).tTagList = new ArrayList<>(Collections.singletonList(outdoor));
        // More lives than a page holds, watched by fewer.
        for (int i = 11; i <= 30; i++) {
            LiveRoomRsp more = room(i, "Room " + i, "ID", 0);
            // Overrides the id × 10 viewers that room() gives (110 to 300) with 1, below rooms
            // 1–3, which have 10, 20 and 30.
            more.iViewerNum = 1;
            rooms.add(more);
        }
    }

    /** The screens a test opened close at its end, so that none of them answers the next test's data. */
    @After
    public void closeScreens() {
        // Lets the screens' delayed first steps run before they close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Destroys the screens in the order they opened.
        for (ActivityController<? extends Activity> screen : sScreens) {
            screen.pause().stop().destroy();
        }
        sScreens.clear();
        // Runs the work that the destroy calls posted before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    private static LiveRoomRsp room(long id, String theme, String country, int liveType) {
        LiveRoomRsp room = new LiveRoomRsp();
        room.lId = id;
        // Derives the other fields from the ID. Room 2, for example, gets anchor 102, "anchor 2"
        // and 20 viewers.
        room.lAnchorId = 100 + id;
        room.sRoomTheme = theme;
        room.sAnchorName = "anchor " + id;
        room.sCountryCode = country;
        room.iLiveType = liveType;
        room.iViewerNum = (int) id * 10;
        return room;
    }

    /** Robolectric starts each test's clock anew; a tap of an earlier test must not count as a tap just now. */
    @Before
    public void forgetEarlierTaps() throws Exception {
        // Resets the static field by reflection; setAccessible allows the write whatever the
        // field's access modifier.
        java.lang.reflect.Field last = RxClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a phone measures it
    public void launcherShowsTheHotLives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent the launcher icon would send, so the screen is whatever the package declares
        // as its launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = build(launch);
        assertTrue(waitForText(home, "Samba night"));
        assertTrue(waitForText(home, "Tokyo walk"));
        // the top tabs show each title whole, on one line
        TabLayout tabs = home.findViewById(R.id.layout_tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_title);
            // Passes the title as the failure message, so a wrapped title names its tab.
            assertEquals(title.getText().toString(), 1, title.getLineCount());
        }
    }

    @Test
    public void homeTabsDrawTheirIndicatorUnderTheSelectedTab() throws Exception {
        Activity home = build(new Intent(RuntimeEnvironment.getApplication(), NikoHomeActivity.class));
        assertTrue(waitForText(home, "Tokyo walk"));
        TabLayout tabs = home.findViewById(R.id.layout_tab);
        // The TabLayout's first child is the strip that holds the tab views, and the strip's
        // background draws the indicator.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        View selected = strip.getChildAt(tabs.getSelectedTabPosition());
        List<RectF> drawn = new ArrayList<>();
        // A Canvas that only records the rectangle of each drawRoundRect call. Each rectangle is
        // copied because the caller may reuse its object.
        strip.getBackground().draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                drawn.add(new RectF(rect));
            }
        });
        assertEquals(1, drawn.size());
        // The test expects exactly one rounded rectangle, lying strictly between the selected
        // tab's left and right edges.
        assertTrue(drawn.get(0).left > selected.getLeft() && drawn.get(0).right < selected.getRight());
        // the tab's own view lets the strip's indicator show through
        assertNull(tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView().getBackground());
    }

    @Test
    public void homeListLoadsMorePagesAndRefreshes() throws Exception {
        Activity home = build(new Intent(RuntimeEnvironment.getApplication(), NikoHomeActivity.class));
        assertTrue(waitForText(home, "Tokyo walk"));
        // The user looks at the list a moment (the screen's own first load lands) before scrolling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        RecyclerView list = home.findViewById(R.id.home_page_list);
        // Scrolling to the end of the first page brings the next one.
        assertTrue(waitFor(home, shown -> {
            list.scrollBy(0, 100000);
            return shown.contains("Room 30");
        }));
        // The page after the last one is empty: the list ends.
        assertTrue(waitFor(home, shown -> {
            list.scrollBy(0, 100000);
            return shown.contains("No more");
        }));

        List<LiveRoomRsp> rooms = sServer.store().list("home.rooms");
        // With 1000 viewers, room 40 outnumbers every stored room.
        LiveRoomRsp fresh = room(40, "Fresh start", "BR", 0);
        fresh.iViewerNum = 1000;
        rooms.add(fresh);
        try {
            // The "new lives are here" prompt reloads the list from the top.
            home.findViewById(R.id.layout_refresh_view).performClick();
            assertTrue(waitForText(home, "Fresh start"));
        } finally {
            // Removed in finally, so the other tests see the store as it was set up.
            rooms.remove(fresh);
        }
    }

    @Test
    public void hotLivesTitleOnPopularOpensExploreAtItsHotLives() throws Exception {
        Activity home = build(new Intent(RuntimeEnvironment.getApplication(), NikoHomeActivity.class));
        assertTrue(waitForText(home, "Tokyo walk"));
        // Explore once, so that its columns are there, then back to Popular.
        tab(home, home.getString(R.string.explore)).performClick();
        assertTrue(waitForText(home, home.getString(R.string.country)));
        tab(home, home.getString(R.string.popular)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ArrayList<View> titles = new ArrayList<>();
        // Searches only the home list for views whose text contains "Hot lives", and takes the
        // first one found.
        home.findViewById(R.id.home_page_list).findViewsWithText(titles, "Hot lives", View.FIND_VIEWS_WITH_TEXT);
        View title = titles.get(0);
        // Climbs from the text to the ancestor tagged with its column bean, which is the view
        // whose click the test performs.
        while (!(title.getTag() instanceof NikoRoomColumnTarsBean)) {
            title = (View) title.getParent();
        }
        title.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView explore = home.findViewById(R.id.rcv_explore_list);
        // the list starts at its hot lives
        assertEquals(home.getString(R.string.hot_live), texts(explore).get(0));
    }

    /** The title of the home's top tab that shows this text. */
    private static View tab(Activity home, String text) {
        TabLayout tabs = home.findViewById(R.id.layout_tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_title);
            // contentEquals compares against any CharSequence, so a styled title still matches its
            // plain text.
            if (text.contentEquals(title.getText())) {
                return title;
            }
        }
        throw new AssertionError("no tab " + text);
    }

    @Test
    public void countryLinkOpensTheCountrysRooms() throws Exception {
        Activity area = open("yomelive://x/country?id=JP");
        assertEquals(NikoAreaRoomListActivity.class, area.getClass());
        assertTrue(waitForText(area, "Tokyo walk"));
        // The JP room and its country code both show, while Samba night, a BR room, must not.
        assertTrue(waitForText(area, "JP"));
        assertTrue(!texts(area.getWindow().getDecorView()).contains("Samba night"));
    }

    @Test
    public void historyLinkOpensWatchHistory() throws Exception {
        // The key "home.watched.600" lists room 1 as watched by user 600, the user logged in on
        // the next line.
        sServer.store().<Long>list("home.watched.600").add(1L);
        logIn(600);
        try {
            Activity history = open("yomelive://x/history");
            assertEquals(NikoWatchRecordDetailActivity.class, history.getClass());
            // The rooms the user watched, by their anchors.
            assertTrue(waitForText(history, "anchor 1"));
            assertFalse(texts(history.getWindow().getDecorView()).contains("anchor 2"));
        } finally {
            UserMgr.getInstance().clearLoginInfo();
        }
    }

    @Test
    public void exploreLinkOpensTheHomeScreenOnExplore() throws Exception {
        Activity home = open("yomelive://x/main_explore");
        assertEquals(NikoHomeActivity.class, home.getClass());
        // Opening this link must put EXTRA_KEY_MAIN_EXPLORE, set to true, on the home screen's
        // intent.
        assertTrue(home.getIntent().getBooleanExtra(NikoHomeActivity.EXTRA_KEY_MAIN_EXPLORE, false));
        assertTrue(waitForText(home, home.getString(R.string.country)));
        // Its hot lives go on page by page.
        RecyclerView explore = home.findViewById(R.id.rcv_explore_list);
        assertTrue(waitFor(home, shown -> {
            explore.scrollBy(0, 100000);
            return shown.contains("Room 30");
        }));
        // Each column's "more" opens its whole list.
        Activity countries = more(home, 1);
        assertEquals(NikoAllCountryListActivity.class, countries.getClass());
        assertTrue(waitForText(countries, "JP"));
        // A country sent without its names opens its rooms too.
        CountryAreaListRsp nameless = new CountryAreaListRsp();
        nameless.vCountryList = new ArrayList<>(Collections.singletonList(new CountryCodeRsp()));
        nameless.vCountryList.get(0).sCode = "XX";
        ((NikoAllCountryListActivity) countries).showAllCountry(Collections.singletonList(nameless));
        assertTrue(waitForText(countries, "XX"));
        ArrayList<View> named = new ArrayList<>();
        countries.getWindow().getDecorView().findViewsWithText(named, "XX", View.FIND_VIEWS_WITH_TEXT);
        View row = named.get(0);
        // Climbs from the text to the first ancestor with a click listener, which is the row the
        // user would tap.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertEquals(NikoAreaRoomListActivity.class, build(nextScreen()).getClass());
        // Column type 3 opens a list with Samba night. Column type 4 opens one with Tokyo walk but
        // without Samba night.
        assertTrue(waitForText(more(home, 3), "Samba night"));
        Activity outdoor = more(home, 4);
        assertTrue(waitForText(outdoor, "Tokyo walk"));
        assertFalse(texts(outdoor.getWindow().getDecorView()).contains("Samba night"));
    }

    @Test
    public void audioLinkOpensTheVoiceRooms() throws Exception {
        Activity home = open("yomelive://x/main_audio");
        assertTrue(waitForText(home, "Late talk"));
        // A tag of the voice rooms opens the voice room list under that tag.
        List<View> tags = new ArrayList<>();
        // Each poll scrolls every shown list down 200 px and collects the ancestors of any "Music"
        // text that are tagged with a chat-room tag bean. The list grows across polls, and the
        // first view found is the one tapped.
        assertTrue(waitFor(home, shown -> {
            scrollDown(home.getWindow().getDecorView());
            ArrayList<View> named = new ArrayList<>();
            home.getWindow().getDecorView().findViewsWithText(named, "Music", View.FIND_VIEWS_WITH_TEXT);
            for (View view : named) {
                // Stops at the root view, whose parent is not a View.
                for (View up = view; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
                    if (up.getTag() instanceof NikoChatRoomTagTarsBean) {
                        tags.add(up);
                    }
                }
            }
            return !tags.isEmpty();
        }));
        tags.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity list = build(nextScreen());
        assertEquals(NikoAudioRoomListActivity.class, list.getClass());
        assertTrue(waitForText(list, "Music"));
        assertTrue(waitForText(list, "Late talk"));
    }

    /** User 500 opens nearby, where Marco (male) and Lia (female) are. */
    private Activity openNearbyWithMarcoAndLia() throws Exception {
        // Stores two nearby users with sex 1 and sex 2, at coordinates 0.01 and 0.02.
        near(501, "Marco", 1, 0.01);
        near(502, "Lia", 2, 0.02);
        // near() leaves the last reporting user logged in, so user 500 logs in only after both
        // reports.
        logIn(500);
        // Grants fine location through the application shadow before the nearby screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = open("yomelive://x/nearby");
        assertTrue(waitForText(home, "Lia"));
        return home;
    }

    /** Opens nearby's filter and picks male; the filter's view. */
    private View pickMaleInTheFilter(Activity home) {
        home.findViewById(R.id.iv_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the filter dialog fragment anywhere in the fragment tree and uses its dialog
        // window's root view.
        View filter = ((NikoNearPersonFilterDialog) find((FragmentActivity) home, NikoNearPersonFilterDialog.class)).getDialog().getWindow().getDecorView();
        filter.findViewById(R.id.tv_male).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return filter;
    }

    @Test
    public void nearbyLinkShowsPeopleNearbyAndTheFilterPicksTheirSex() throws Exception {
        try {
            Activity home = openNearbyWithMarcoAndLia();
            // each row tells when the user was last online: today, a time of day
            assertTrue(waitFor(home, shown -> shown.stream().filter(t -> t.matches("\\d\\d:\\d\\d")).count() == 2));
            View filter = pickMaleInTheFilter(home);
            // Finish applies the sex picked in the filter.
            filter.findViewById(R.id.tv_finish).performClick();
            assertTrue(waitFor(home, shown -> shown.contains("Marco") && !shown.contains("Lia")));
        } finally {
            UserMgr.getInstance().clearLoginInfo();
        }
    }

    @Test
    public void nearbyFilterPickedWhileTheListRefreshesShowsItsPeople() throws Exception {
        try {
            Activity home = openNearbyWithMarcoAndLia();
            View filter = pickMaleInTheFilter(home);
            // the list is pulled down (its refresh listener runs), and Finish comes before the refresh answers
            java.lang.reflect.Field pull = NikoNearPersonFragment.class.getDeclaredField("mRecyclerListener");
            pull.setAccessible(true);
            ((OnRefreshListener) pull.get(find((FragmentActivity) home, NikoNearPersonFragment.class))).onRefresh();
            filter.findViewById(R.id.tv_finish).performClick();
            assertTrue(waitFor(home, shown -> shown.contains("Marco") && !shown.contains("Lia")));
        } finally {
            UserMgr.getInstance().clearLoginInfo();
        }
    }

    @Test
    public void homeLinksOpenTheHomeScreenOnTheirTab() throws Exception {
        // Each entry pairs a link path with the simple class name of the only fragment expected to
        // be visible.
        String[][] links = {{"main", "NikoMainFragment"}, {"nearby_home", "NikoNearbyMainFragment"}, {"mine", "NikoMineFragment2"}};
        logIn(700);
        try {
            for (String[] link : links) {
                FragmentActivity home = (FragmentActivity) open("yomelive://x/" + link[0]);
                assertEquals(link[0], NikoHomeActivity.class, home.getClass());
                List<String> shown = new ArrayList<>();
                for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
                    if (tab.isVisible()) {
                        shown.add(tab.getClass().getSimpleName());
                    }
                }
                assertEquals(link[0], Collections.singletonList(link[1]), shown);
                // Closes this round's screens inside the loop, so each link opens into a fresh
                // home screen. This also empties sScreens before @After runs.
                closeScreens();
            }
        } finally {
            UserMgr.getInstance().clearLoginInfo();
        }
    }

    @Test
    public void nearbyTabShowsTheLivesNearby() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The nearby tab must show Samba night, a BR room.
        Activity home = open("yomelive://x/main_nearby");
        assertTrue(waitForText(home, "Samba night"));
    }

    /** Scrolls the lists shown down a little, as a finger would. */
    private static void scrollDown(View view) {
        // Only lists currently on screen scroll, but every child is still visited, so nested lists
        // are reached.
        if (view instanceof RecyclerView && view.isShown()) {
            view.scrollBy(0, 200);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollDown(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void near(long uid, String name, int sex, double at) {
        UserInfo info = new UserInfo();
        info.sNickName = name;
        info.iSex = sex;
        // Stores the profile under "home.userInfo." followed by the uid.
        sServer.store().put("home.userInfo." + uid, info);
        // the user's phone reports where it is, as the app does while the user is online
        logIn(uid);
        RetrofitManager.getInstance().get(NikoNearPersonService.class)
                .reportUserLocation(new ReportUserLocationReq(UdbUtil.createRequestUserId(), new LocationPos(at, at))).blockingFirst();
    }

    private static void logIn(long uid) {
        // Clears first, so nothing from the previous user is left in UserMgr.
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean user = new UserInfoBean();
        user.udbUserId = uid;
        user.userId = uid;
        user.sex = 1;
        UserMgr.getInstance().saveUserInfo(user);
    }

    /** The fragment of this class shown anywhere on the screen. */
    private static Fragment find(FragmentActivity activity, Class<?> cls) {
        // A breadth-first search of the fragment tree: child fragments are appended to the list
        // the loop is still walking. It fails the test when no fragment matches.
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (cls.isInstance(all.get(i))) {
                return all.get(i);
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Taps the "more" of the explore column of this type and builds the screen it starts. */
    private static Activity more(Activity home, int type) throws Exception {
        RecyclerView list = home.findViewById(R.id.rcv_explore_list);
        // Scrolls each adapter position into view and lets layout run, because only laid-out items
        // have views to search. It stops at the first "More" whose tag is a column bean of the
        // given type.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            ArrayList<View> mores = new ArrayList<>();
            list.findViewsWithText(mores, "More", View.FIND_VIEWS_WITH_TEXT);
            for (View more : mores) {
                if (more.getTag() instanceof NikoCommonColumnBean && ((NikoCommonColumnBean) more.getTag()).getType() == type) {
                    more.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return build(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
                }
            }
        }
        throw new AssertionError("no column " + type);
    }

    /** Opens a link as a push or a web page would, and builds the screen it starts. */
    private static Activity open(String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The dispatcher must accept the link, which the test shows by asserting launchUri returns
        // true.
        assertTrue(DeepLinkDispatcher.getInstance().launchUri(Uri.parse(link), app, null, Intent.FLAG_ACTIVITY_NEW_TASK));
        shadowOf(Looper.getMainLooper()).idle();
        return build(nextScreen());
    }

    /** The screen asked for last; requests that name no screen (a permission prompt) are left out. */
    private static Intent nextScreen() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips queued intents without a component, which getNextStartedActivity removes from the
        // queue as it goes.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    private static Activity build(Intent started) throws Exception {
        assertNotNull(started);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        // Builds the activity through its resumed, visible state and records the controller for
        // closeScreens.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, started).setup();
        sScreens.add(screen);
        return screen.get();
    }

    /** Lets the main thread run the answers of the server until the text shows (10 s at most). */
    private static boolean waitForText(Activity activity, String text) throws InterruptedException {
        return waitFor(activity, shown -> shown.contains(text));
    }

    // At most 100 rounds, which comes to about 10 s of simulated time plus the same in real
    // sleeps. Each round tests the predicate against every text currently on the screen.
    private static boolean waitFor(Activity activity, Predicate<List<String>> done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // The clock moves on with the wait, so that frames and delayed steps run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.test(texts(activity.getWindow().getDecorView()))) {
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
