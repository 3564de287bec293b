/*
 * Drives the app's link handling end to end under Robolectric, against a stub server started once
 * for the class. Links arrive through DeepLinkDispatcher, as a screen's starting intent, or from a
 * web page through the browser's WebViewClient, and each test checks the screen, dialog, server
 * record or page callback that follows. nextScreen turns the last intent the app asked to start
 * into a live activity. Every screen built by nextScreen or openProfileEditor, or added by a test,
 * is kept in sScreens until closeScreens tears it down after the test. Users are signed in by
 * writing straight into UserMgr, whose state carries over between tests, so each test clears or
 * replaces it first. Waits are bounded loops that idle the main looper and sleep, up to 100 rounds
 * of 50 ms.
 */
package com.dallevex.niko.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.comment.NikoFiveStarDialogActivity;
import com.dallevex.niko.comment.StarRatingBar;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.common.widget.NikoAgreementDialog;
import com.dallevex.niko.common.widget.NikoDataCardDialog;
import com.dallevex.niko.common.widget.NikoDatePickerDialog;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.material_page.activity.NikoMaterialRecommendActivity;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;
import com.dallevex.niko.usersystem.activity.NikoPersonalInfoActivity;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.UserInfoStatusRsp;
import com.duowan.Show.UserSysDataRsp;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.UserMgr;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The common part's screens that links open, as the program opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class CommonLinkJobsTest {
    // Base user id. Tests sign in as ME plus an offset (+1, +2, +3, +5, +9), so server records
    // keyed by user id never collide between tests.
    private static final long ME = 7007;
    /** The screens a test opened; closed after it, as the system would, so their subscriptions end. */
    private static final List<ActivityController<? extends Activity>> sScreens = new ArrayList<>();
    // One server for every test in the class, so what one test puts in its store is still there
    // for the next.
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        // The stub's address is published under niko.server once, before any test builds a screen.
        System.setProperty("niko.server", sServer.url());
    }

    @After
    public void closeScreens() {
        // what the test's taps posted runs first (a ButterKnife tap posts its re-enabling of taps)
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<? extends Activity> screen : sScreens) {
            // setup() left each screen resumed, so it is taken down in lifecycle order: paused,
            // stopped, then destroyed.
            screen.pause().stop().destroy();
        }
        // Emptied so the next test's teardown doesn't destroy screens that are already gone.
        sScreens.clear();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    private static void logIn(long uid) {
        // Clearing first drops whichever user an earlier test left signed in.
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean me = new UserInfoBean();
        me.udbUserId = uid;
        me.userId = uid;
        me.nickName = "user " + uid;
        UserMgr.getInstance().saveUserInfo(me);
        // a new user: avatar, name, gender and birthday still at their defaults, all editable
        UserInfoStatusRsp status = new UserInfoStatusRsp();
        // The four flags together make 15.
        status.iStatus = 1 | 2 | 4 | 8;
        UserMgr.getInstance().setUserInfoStatusRsp(status);
    }

    /** The screen the app asked to start last, made and shown; waits (bounded) for background answers. */
    private static Activity nextScreen() throws Exception {
        // At most 100 rounds of 50 ms, about 5 seconds. After that it returns null, and the
        // caller's cast or assertion fails there.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each call removes the intent it returns, so an intent without a component is used up
            // and skipped, and the loop keeps waiting for one that names a screen.
            Intent next = shadowOf(NiMoApplication.getContext()).getNextStartedActivity();
            // (a permission request goes to the system's dialog, outside the app)
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                ActivityController<? extends Activity> screen =
                        Robolectric.buildActivity(cls, next).setup();
                sScreens.add(screen);
                // Idles again so work the screen posted while starting runs before the test looks
                // at it.
                shadowOf(Looper.getMainLooper()).idle();
                return screen.get();
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static NikoPersonalInfoActivity openProfileEditor() {
        // Built with no intent, as when the editor is opened without extras.
        ActivityController<NikoPersonalInfoActivity> screen =
                Robolectric.buildActivity(NikoPersonalInfoActivity.class).setup();
        sScreens.add(screen);
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        // The condition is checked before each round, so it returns at once if already true. It
        // returns nothing, so callers assert the condition again afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aWebPageAsksForAUsersDataCardThroughTheJsBridge() throws Exception {
        logIn(ME);
        UserSysDataRsp user = new UserSysDataRsp();
        user.udbUserId = 5150;
        user.userId = 5150;
        user.nickName = "Lina";
        // Stored in the accounts.users map under its udb id, which here equals the user id.
        sServer.store().<Map<Long, UserSysDataRsp>>getOrCreate("accounts.users", HashMap::new).put(user.udbUserId, user);

        // The page address rides percent-encoded in the link's url parameter. The new-task flag is
        // set because the start comes from the application context, not from an activity.
        DeepLinkDispatcher.getInstance().launchUri(Uri.parse("yomelive://huya.yome.com/inner_browser?url="
                + Uri.encode("https://m.app.example/event/card")), NiMoApplication.getContext(), null, Intent.FLAG_ACTIVITY_NEW_TASK);
        WebBrowserActivity browser = (WebBrowserActivity) nextScreen();
        assertNotNull(browser);
        // The page is found by walking the browser's view tree from its decor view.
        WebView page = findWebView(browser.getWindow().getDecorView());
        assertEquals("https://m.app.example/event/card", page.getUrl());

        // the page calls the app: the bridge opens the user's card, and answers a callback in the page
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "yomelive://huya.yome.com/info_card?uid=5150"));
        // The card's name is filled in after it appears, so the wait holds until a card with a
        // view shows a non-empty name.
        idleUntil(() -> cardName(browser) != null && cardName(browser).length() > 0);
        assertEquals("Lina", cardName(browser));
        // a follow from the card reaches the server
        card(browser).getView().findViewById(R.id.btn_follow).performClick();
        // The follows list is keyed by the signed-in user's id. The wait below polls it until 5150
        // shows up.
        List<Long> follows = sServer.store().list("accounts.follows." + ME);
        idleUntil(() -> follows.contains(5150L));
        assertTrue(follows.contains(5150L));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "yomelive://huya.yome.com/get_user_info?callback=onUser"));
        // The bridge answers by loading a javascript: URL that calls the page's named callback.
        // Robolectric records that as the last loaded URL.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:onUser("));
    }

    // Returns the first data card whose view exists, or null. A card fragment without a view yet
    // is passed over.
    private static Fragment card(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NikoDataCardDialog && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    private static String cardName(FragmentActivity activity) {
        Fragment card = card(activity);
        // Null while no card is shown; otherwise the text of its name view.
        return card == null ? null : ((TextView) card.getView().findViewById(R.id.tv_name)).getText().toString();
    }

    // Collects the text of every TextView under the view, depth first, parents before children.
    private static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(texts(g.getChildAt(i)));
            }
        }
        return out;
    }

    // Depth-first search returning the first WebView met, or null if the tree has none.
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void theWebBrowserLinkHandsItsPageToAnOutsideBrowser() throws Exception {
        // The link's target is percent-encoded into the url parameter. The ACTION_VIEW intent
        // below is what the fake browser is registered for.
        Uri link = Uri.parse("yomelive://huya.yome.com/web_browser?url=" + Uri.encode("https://www.example.org/news"));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.org/news"));
        // Each call removes one queued intent, so the empty loop drains everything left over,
        // leaving the queue empty for the null check after the launch.
        while (shadowOf(NiMoApplication.getContext()).getNextStartedActivity() != null) {
            // screens earlier tests' pages asked for
        }
        // a phone with no browser: the link is not taken
        assertFalse(DeepLinkDispatcher.getInstance().launchUri(link, NiMoApplication.getContext(), null, Intent.FLAG_ACTIVITY_NEW_TASK));
        // The refused link started nothing at all.
        assertNull(shadowOf(NiMoApplication.getContext()).getNextStartedActivity());

        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        // Registers a fake browser for viewing that exact address, so the package manager can now
        // resolve the link.
        shadowOf(NiMoApplication.getContext().getPackageManager()).addResolveInfoForIntent(view, browser);
        assertTrue(DeepLinkDispatcher.getInstance().launchUri(link, NiMoApplication.getContext(), null, Intent.FLAG_ACTIVITY_NEW_TASK));
        Intent started = shadowOf(NiMoApplication.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://www.example.org/news", started.getDataString());
        // No component: the intent is implicit and left for the system to route to a browser.
        assertNull(started.getComponent());
    }

    @Test
    public void theMaterialLinkOpensTheVideosOfTheLiveRooms() throws Exception {
        LiveRoomRsp room = new LiveRoomRsp();
        room.lId = 31;
        room.lAnchorId = 131;
        room.sAnchorName = "Rio";
        room.sStreamUrl = "https://stream.example/31.flv";
        // The room uses the app's own region code.
        room.sCountryCode = UserRegionLanguageMgr.getRegionCode();
        sServer.store().<LiveRoomRsp>list("home.rooms").add(room);

        // a phone hands the link to the home screen, which signs in (or not) and then follows it;
        // the page opens for visitors who aren't logged in, as for users who are
        UserMgr.getInstance().clearLoginInfo();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yomelive://huya.yome.com/material_recommend?tabType=3"));
        // Here the link enters as the home screen's starting intent, not through the dispatcher.
        sScreens.add(Robolectric.buildActivity(NikoHomeActivity.class, link).setup());
        Activity screen = null;
        // Takes up to 5 started screens in turn, each built and kept for teardown, until the
        // material screen comes up. A null from nextScreen just fails the instanceof check and the
        // loop goes on.
        for (int i = 0; i < 5 && !(screen instanceof NikoMaterialRecommendActivity); i++) {
            screen = nextScreen();
        }
        // On failure the message names the screen that opened instead.
        assertTrue(String.valueOf(screen), screen instanceof NikoMaterialRecommendActivity);
        android.widget.ListView list = screen.findViewById(R.id.material_list);
        // Waits for an adapter and more than one child row, since the rooms arrive from the server
        // after the screen starts.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 1);
        assertTrue(texts(list).contains("Rio"));
        // the window gets shorter (a split screen): the list keeps to the page
        android.view.View page = (android.view.View) list.getParent();
        // Half the page's current height, as an exact size. The decor view is then re-measured at
        // full width and that height.
        int half = android.view.View.MeasureSpec.makeMeasureSpec(page.getHeight() / 2, android.view.View.MeasureSpec.EXACTLY);
        screen.getWindow().getDecorView().measure(android.view.View.MeasureSpec.makeMeasureSpec(page.getWidth(),
                android.view.View.MeasureSpec.EXACTLY), half);
        // After the re-measure, the list must be exactly as tall as its parent page.
        assertEquals(page.getMeasuredHeight(), list.getMeasuredHeight());

        logIn(ME + 2);
        UserMgr.getInstance().setLoginFinished();
        // Now signed in with login finished, the same link goes through the dispatcher directly
        // and must still open the material screen.
        DeepLinkDispatcher.getInstance().launchUri(link.getData(), NiMoApplication.getContext(), null, Intent.FLAG_ACTIVITY_NEW_TASK);
        assertTrue(nextScreen() instanceof NikoMaterialRecommendActivity);
    }

    @Test
    public void theProfileEditorsAgreementAndDatePickerDialogsSaveTheirAnswers() throws Exception {
        logIn(ME + 1);
        // A fresh user, so the agreement has not been accepted yet and the dialog is shown.
        NikoPersonalInfoActivity editor = openProfileEditor();

        // the avatar asks for the user agreement first; agreeing is kept
        editor.findViewById(R.id.iv_avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NikoAgreementDialog agreement = dialog(editor, NikoAgreementDialog.class);
        agreement.getView().findViewById(R.id.tv_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read with a default of false, so this passes only if tapping agree wrote true under that
        // file and key.
        assertTrue(SharedPreferenceManager.ReadBooleanPreferences("isAgreeAvatarProtocol", "isAgreeAvatarProtocol", false));

        // the birthday picker starts at its default day, 2000-01-01, and saves it on the server
        editor.findViewById(R.id.layout_birthday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Finish is tapped without turning any wheel, so the picker's starting day is what gets
        // saved.
        dialog(editor, NikoDatePickerDialog.class).getView().findViewById(R.id.tv_finish).performClick();
        Map<Long, UserSysDataRsp> users = sServer.store().getOrCreate("accounts.users", HashMap::new);
        // Waits for this user's record on the server with a non-zero birthday.
        idleUntil(() -> users.containsKey(ME + 1) && users.get(ME + 1).birthday != 0);
        // Read back in the default time zone, the same one the app's calendar uses.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTimeInMillis(users.get(ME + 1).birthday);
        assertEquals(2000, day.get(java.util.Calendar.YEAR));
        assertEquals(java.util.Calendar.JANUARY, day.get(java.util.Calendar.MONTH));
        assertEquals(1, day.get(java.util.Calendar.DAY_OF_MONTH));
    }

    @Test
    public void theBirthdayPickerTurnedToThisYearSavesNoDayAfterToday() throws Exception {
        // born a year ago, on the day after today's date in this month (its last day, on a month's last day)
        logIn(ME + 3);
        java.util.Calendar born = java.util.Calendar.getInstance();
        born.add(java.util.Calendar.YEAR, -1);
        // Worked example: on day 15 the birthday becomes day 16 of the same month a year ago. On
        // day 31 of a 31-day month, min(32, 31) keeps it at 31.
        born.set(java.util.Calendar.DAY_OF_MONTH, Math.min(born.get(java.util.Calendar.DAY_OF_MONTH) + 1,
                born.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)));
        UserInfoBean me = UserMgr.getInstance().getUserInfo();
        me.birthday = born.getTimeInMillis();
        UserMgr.getInstance().saveUserInfo(me);
        NikoPersonalInfoActivity editor = openProfileEditor();

        // the year wheel turned up to this year: the day saved is today's or earlier
        editor.findViewById(R.id.layout_birthday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View picker = dialog(editor, NikoDatePickerDialog.class).getView();
        ((androidx.recyclerview.widget.RecyclerView) picker.findViewById(R.id.recycler_year)).smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        picker.findViewById(R.id.tv_finish).performClick();
        Map<Long, UserSysDataRsp> users = sServer.store().getOrCreate("accounts.users", HashMap::new);
        idleUntil(() -> users.containsKey(ME + 3) && users.get(ME + 3).birthday != 0);
        assertTrue("no birthday saved", users.containsKey(ME + 3) && users.get(ME + 3).birthday != 0);
        java.util.Calendar saved = java.util.Calendar.getInstance();
        saved.setTimeInMillis(users.get(ME + 3).birthday);
        // The saved year must be this year, and the saved instant must not be later than now.
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), saved.get(java.util.Calendar.YEAR));
        assertFalse(saved.getTime().toString(), saved.after(java.util.Calendar.getInstance()));
    }

    @Test
    public void theSearchLinkFindsAUserWhoseCardOpensHisHomepage() throws Exception {
        UserSysDataRsp user = new UserSysDataRsp();
        user.udbUserId = 6160;
        user.userId = 6160;
        user.nickName = "Noor";
        // Any sign-in left by an earlier test doesn't matter here; the user only needs to exist on
        // the server.
        sServer.store().<Map<Long, UserSysDataRsp>>getOrCreate("accounts.users", HashMap::new).put(user.udbUserId, user);

        DeepLinkDispatcher.getInstance().launchUri(Uri.parse("yomelive://huya.yome.com/search?search_key=6160"),
                NiMoApplication.getContext(), null, Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity search = nextScreen();
        TextView result = search.findViewById(R.id.tv_search_result);
        idleUntil(() -> result.getVisibility() == android.view.View.VISIBLE);
        // The result reads as name, two spaces, then "ID:" and the id.
        assertEquals("Noor  ID: 6160", result.getText().toString());
        result.performClick();
        // The homepage start is taken from the search screen's own queue.
        Intent homepage = shadowOf(search).getNextStartedActivity();
        assertEquals(NikoPersonalHomepageActivity.class.getName(), homepage.getComponent().getClassName());
    }

    @Test
    public void aWebPageAsksForARatingWhichIsAskedOnlyOnce() throws Exception {
        logIn(ME + 5);
        // The home screen is built first, because its presenter is what opens the rating prompt.
        sScreens.add(Robolectric.buildActivity(NikoHomeActivity.class).setup());
        shadowOf(Looper.getMainLooper()).idle();
        // Each call removes one intent, so this drains the screens the home screen started on its
        // own.
        while (shadowOf(NiMoApplication.getContext()).getNextStartedActivity() != null) {
            // screens the home opened by itself
        }
        WebBrowserActivity.launch(NiMoApplication.getContext(), "https://m.app.example/event/rate", "");
        WebBrowserActivity browser = (WebBrowserActivity) nextScreen();
        WebView page = findWebView(browser.getWindow().getDecorView());

        // the page asks; the home screen's presenter opens the rating prompt with the page's words
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "yomelive://huya.yome.com/five_star?content=Like%20it%3F&from=event"));
        Activity prompt = nextScreen();
        assertTrue(String.valueOf(prompt), prompt instanceof NikoFiveStarDialogActivity);
        assertEquals("Like it?", ((TextView) prompt.findViewById(R.id.niko_dialog_comment_hint)).getText().toString());

        // three stars: the feedback offer replaces the stars, and the rating is done
        StarRatingBar stars = prompt.findViewById(R.id.niko_dialog_comment_star);
        stars.setRating(3);
        long now = android.os.SystemClock.uptimeMillis();
        // The rating is set and then a touch release is sent, since the bar acts on the release.
        // 400 ms of looper time lets its delayed reaction run.
        stars.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(android.view.View.GONE, prompt.findViewById(R.id.layout_root).getVisibility());

        // asked again, the page gets no prompt (home screens of earlier tests may have opened more of the first)
        while (shadowOf(NiMoApplication.getContext()).getNextStartedActivity() != null) {
            // prompts of the first ask
        }
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "yomelive://huya.yome.com/five_star?content=Again%3F&from=event"));
        shadowOf(Looper.getMainLooper()).idle();
        // Asked a second time, nothing is started.
        assertEquals(null, shadowOf(NiMoApplication.getContext()).getNextStartedActivity());
    }

    // The page address toldUid reloads after reading a callback. Each test sets it before calling
    // toldUid.
    private static String sPageUrl;

    /** The user the page was told of through its callback (the app passes a JSON text). */
    private static long toldUid(WebView page, String callback) throws Exception {
        String js = shadowOf(page).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:" + callback + "("));
        // Cuts out the callback's argument, dropping the prefix and the closing parenthesis.
        String quoted = js.substring(("javascript:" + callback + "(").length(), js.length() - 1);
        // a phone's web view keeps its page's url after running a script; Robolectric's reports the script
        page.loadUrl(sPageUrl);
        // The argument is a quoted JSON string. Wrapped in brackets, it parses as a one-item array
        // whose string is the JSON object. Example: who("{\"uid\":-1}") gives the object
        // {"uid":-1}, and so -1.
        return new org.json.JSONObject(new org.json.JSONArray("[" + quoted + "]").getString(0)).getLong("uid");
    }

    @Test
    public void aPageAsksAVisitorToSignInAndHearsWhoHeIsAfterwards() throws Exception {
        UserMgr.getInstance().clearLoginInfo();
        sPageUrl = "https://m.app.example/event/login";
        WebBrowserActivity.launch(NiMoApplication.getContext(), sPageUrl, "");
        WebBrowserActivity browser = (WebBrowserActivity) nextScreen();
        WebView page = findWebView(browser.getWindow().getDecorView());
        android.webkit.WebViewClient bridge = shadowOf(page).getWebViewClient();

        assertTrue(bridge.shouldOverrideUrlLoading(page, "yomelive://huya.yome.com/get_user_info?callback=who"));
        // With no one signed in, the page is told uid -1.
        assertEquals(-1, toldUid(page, "who"));
        // binding a phone needs a user: nothing opens
        assertTrue(bridge.shouldOverrideUrlLoading(page, "yomelive://huya.yome.com/bindPhone?callback=bound"));
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the browser's own queue, where the bridge would have asked for a screen.
        assertNull(shadowOf(browser).getNextStartedActivity());

        assertTrue(bridge.shouldOverrideUrlLoading(page, "yomelive://huya.yome.com/login?callback=onLogin"));
        Intent login = shadowOf(browser).getNextStartedActivity();
        // The login screen is named by its class string.
        assertEquals("com.dallevex.niko.usersystem.login.activity.LoginActivity", login.getComponent().getClassName());
        // the login finishes: the page is told who signed in
        logIn(ME + 9);
        // The sign-in above changed the current user. Idling runs what that change posted,
        // including the page callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ME + 9, toldUid(page, "onLogin"));
        // signed in already: asking again opens nothing
        assertTrue(bridge.shouldOverrideUrlLoading(page, "yomelive://huya.yome.com/login?callback=onLogin"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    @Test
    public void aPageOutsideTheTrustedHostsCannotCallTheApp() throws Exception {
        // One page on another host, and one on the usual host but over plain http. The bridge must
        // refuse the link from both.
        for (String url : new String[]{"https://pages.elsewhere.example/card", "http://m.app.example/card"}) {
            WebBrowserActivity.launch(NiMoApplication.getContext(), url, "");
            WebBrowserActivity browser = (WebBrowserActivity) nextScreen();
            WebView page = findWebView(browser.getWindow().getDecorView());
            // not taken by the bridge: the web view would load the link itself, and no card opens
            assertFalse(url, shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                    "yomelive://huya.yome.com/info_card?uid=5150"));
            shadowOf(Looper.getMainLooper()).idle();
            // No card fragment with a view exists in either browser.
            assertNull(url, card(browser));
        }
    }

    // Returns the first fragment of the given type. Unlike card, it throws AssertionError naming
    // the type, so a missing dialog fails with a clear message instead of a null.
    private static <T extends Fragment> T dialog(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
