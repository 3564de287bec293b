/*
 * Drives the moment screens from the launcher onward under Robolectric, on a tall 360x1600 dp
 * screen, against a StubServer seeded with one topic, one banned word, a config flag and two
 * profiles. Tests click views, read each intent that a click started from the application's
 * shadow, and build that intent into an activity with build(). build() records each controller in
 * sOpen, so closeScreens can destroy the screens in reverse order. Before each test, the stored
 * moments, ME's follows and OTHER's blacklist are cleared, and waitFor and signInAs come from
 * MomentsJobsTest. Assertions read both the view tree, searched by visible text, and the server's
 * store.
 */
package com.dallevex.niko.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.manager.NikoPostDynamicManager;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.CommentInfo;
import com.duowan.Show.ImageInfo;
import com.duowan.Show.MomentInfo;
import com.duowan.Show.MomentKeyword;
import com.duowan.Show.UserSysDataRsp;
import com.duowan.Show.VideoInfo;

import huya.com.libcommon.utils.ThreadUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Each moments job from the program's start: the launcher, the moments tab, then taps on what it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"}, qualifiers = "w360dp-h1600dp")
public class MomentsScreensTest {
    // These ids differ from MomentsJobsTest's, so the two classes' users do not share server
    // lists.
    private static final long ME = 4001;
    private static final long OTHER = 4002;
    private static StubServer sServer;
    // The only seeded topic. Its iId of 9 is looked for among a stored moment's keywords, and the
    // topic picker lists its name as "#dogs".
    private static MomentKeyword sDogs;
    // Holds the controller of every activity build() made in the current test, in the order they
    // were made.
    private static final List<org.robolectric.android.controller.ActivityController<? extends Activity>> sOpen = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
        sDogs = new MomentKeyword();
        sDogs.iId = 9;
        sDogs.sName = "dogs";
        sServer.store().<MomentKeyword>list("moments.keywords").add(sDogs);
        sServer.store().<String>list("moments.bannedWords").add("spam");
        // the server's settings let the post screen offer videos
        sServer.store().<Map<String, String>>getOrCreate("core.config", HashMap::new).put("IS_SHOW_POST_VIDEO_BUTTON", "1");
        // Profiles are named "user" plus the id. For example, the feed test looks for "user4002"
        // on OTHER's row, and the reply test looks for "user4001: thanks".
        Map<Long, UserSysDataRsp> users = sServer.store().getOrCreate("accounts.users", HashMap::new);
        for (long uid : new long[]{ME, OTHER}) {
            UserSysDataRsp profile = new UserSysDataRsp();
            profile.udbUserId = uid;
            profile.nickName = "user" + uid;
            users.put(uid, profile);
        }
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    /** What the last test left queued on the main thread runs before the next one starts. */
    @After
    public void closeScreens() {
        shadowOf(Looper.getMainLooper()).idle();
        // the screens a test opened close, as the user leaves them (so they no longer take events)
        for (int i = sOpen.size() - 1; i >= 0; i--) {
            sOpen.get(i).pause().stop().destroy();
        }
        sOpen.clear();
    }

    @Before
    public void signIn() throws Exception {
        // The double-tap guard keeps the last tap's time in a static, and each test's clock starts again.
        java.lang.reflect.Field last = com.dallevex.niko.common.utils.RxClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        signInAs(ME);
        // the moments, who follows and who blacklisted whom are each test's own (a long feed shows only its first rows)
        List<MomentInfo> moments = sServer.store().list("moments.list");
        // Cleared under the list's own lock, the same lock stored() reads under.
        synchronized (moments) {
            moments.clear();
        }
        // Only these two lists are reset, because they are the ones tests add to. Other store
        // keys, such as home.rooms, stay for later tests unless a test removes its own entries.
        sServer.store().<Long>list("accounts.follows." + ME).clear();
        sServer.store().<Long>list("accounts.black." + OTHER).clear();
        // Waits for the app's start-up work on its other thread, as MomentsJobsTest does.
        AtomicBoolean started = new AtomicBoolean();
        ThreadUtils.runOnOtherThread(() -> started.set(true));
        waitFor(started::get);
    }

    private static void signInAs(long uid) {
        MomentsJobsTest.signInAs(uid);
    }

    private static void waitFor(BooleanSupplier done) {
        MomentsJobsTest.waitFor(done);
    }

    /** Waits until the screen shows a text that holds this one; on a time-out, says what it showed. */
    private static void waitShown(Activity activity, String text) {
        try {
            waitFor(() -> find(activity.getWindow().getDecorView(), text, true) != null);
        } catch (AssertionError e) {
            // The time-out from waitFor is replaced by a message naming the text and the screen's
            // class and listing every visible text, joined by "|".
            throw new AssertionError("\"" + text + "\" not on " + activity.getClass().getSimpleName() + ": " + texts(activity));
        }
    }

    /** A moment of OTHER's, posted through the app as OTHER, then ME signed in again. */
    private static MomentInfo postAsOther(String content, MomentKeyword keyword) {
        // ME is signed in again only after the post has succeeded. A failed post leaves OTHER
        // signed in for the rest of the failing test.
        signInAs(OTHER);
        NikoPostDynamicManager manager = NikoPostDynamicManager.getInstance();
        manager.postText(content, keyword, null);
        // These are the same two end states that MomentsJobsTest.awaitPosted waits for.
        waitFor(() -> manager.getState() == NikoPostDynamicManager.State.SUCCESS || manager.getState() == NikoPostDynamicManager.State.FAILED);
        assertEquals(NikoPostDynamicManager.State.SUCCESS, manager.getState());
        signInAs(ME);
        return stored(content);
    }

    // Reads under the list's lock and returns the first moment whose sContent matches exactly, or
    // null.
    private static MomentInfo stored(String content) {
        List<MomentInfo> all = sServer.store().list("moments.list");
        synchronized (all) {
            for (MomentInfo m : all) {
                if (content.equals(m.sContent)) {
                    return m;
                }
            }
        }
        return null;
    }

    /** The launcher screen, then the moments tab of the bottom bar, on its given page ("Moments", "Following"). */
    private static Activity moments(String page) {
        // The launch intent names the launcher activity by component, which build() needs in order
        // to load its class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity home = build(launch);
        home.findViewById(R.id.iv_bottom_tab_nearby).performClick();
        idle();
        // The page's label can appear only after the tab's content is laid out, so it is waited
        // for and then clicked by its exact text.
        waitFor(() -> withText(home.getWindow().getDecorView(), page) != null);
        withText(home.getWindow().getDecorView(), page).performClick();
        // Each read removes one started intent, and the loop idles in between so that anything
        // started as a result is drained too. Afterwards, the next intent read can only come from
        // the test's own tap.
        idle();
        // what the home screen asked for on its way (a location permission request) is not what a tap opens
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            idle();
        }
        return home;
    }

    private static Activity build(Intent intent) {
        try {
            // The class is looked up by the name in the intent's component, so the intent must
            // name one; tapTo and link pass started intents, which do.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume and makes it visible, so
            // its views can be clicked at once.
            org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            sOpen.add(controller);
            // Idles so that work the screen posted while starting has run before the caller looks
            // at it.
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that a tap started (a tap soon after another may be dropped as a fast click: it is tapped again). */
    private static Activity tapTo(Runnable tap) {
        // Each try first lets 1.1 s of looper time pass, taps, idles and reads the next started
        // intent. If none came, another 1.1 s passes before the next try, so five tries cover
        // about 11 s of looper time at most.
        for (int i = 0; i < 5; i++) {
            later();
            tap.run();
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // The started screen is built and recorded in sOpen, so it is closed after the
                // test.
                return build(next);
            }
            // The tap may have been dropped as a fast click; time passes again before the next
            // try.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
        throw new AssertionError("no screen started");
    }

    /** Time passes: the next tap is not taken for a double tap of the last one. */
    private static void later() {
        // All helpers leave this 1100 ms of looper time between taps. It runs delayed work due in
        // that span as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The visible text view that shows exactly this text, or contains it when partly is set. */
    private static TextView find(View view, String text, boolean partly) {
        // A view that is not VISIBLE hides everything under it, so neither it nor its children are
        // searched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // EditText extends TextView and is skipped, so text typed into an input is never taken for
        // text the screen shows.
        if (view instanceof TextView && !(view instanceof android.widget.EditText)) {
            String shown = ((TextView) view).getText().toString();
            if (partly ? shown.contains(text) : shown.equals(text)) {
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text, partly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Requires the whole text to match, not a part of it.
    private static TextView withText(View root, String text) {
        return find(root, text, false);
    }

    /** The list row that shows this text. */
    private static View row(Activity activity, String text) {
        // Waits for a visible text holding the given text, then climbs from the first match until
        // its parent is a RecyclerView. The text must lie inside a list row, and the row itself is
        // what gets returned.
        waitFor(() -> find(activity.getWindow().getDecorView(), text, true) != null);
        View view = find(activity.getWindow().getDecorView(), text, true);
        // The first match is taken in child order, depth first, so two rows with overlapping texts
        // resolve to the earlier one.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A tap on a row below its header (the moment's content), as a finger gives it. */
    private static void tapContent(View row) {
        long now = SystemClock.uptimeMillis();
        // The touch lands 10 px from the left and 2 px above the row's bottom edge, in the content
        // area under the header. Down and up share the same down time, with up 10 ms later.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, row.getHeight() - 2, 0);
        row.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, row.getHeight() - 2, 0);
        row.dispatchTouchEvent(up);
        // After the touch pair reaches the row's views at that spot, performClick delivers the
        // row's click itself.
        row.performClick();
    }

    /** A tap on the topic at the start of a moment's text. */
    private static void tapTopic(View row) {
        TextView content = row.findViewById(R.id.item_content);
        // Takes the clickable spans that cover the first character. The content's text must be
        // Spanned and carry at least one such span, or the cast or index fails.
        ClickableSpan[] spans = ((Spanned) content.getText()).getSpans(0, 1, ClickableSpan.class);
        spans[0].onClick(content);
    }

    private static String texts(Activity activity) {
        // Lists every visible text on the screen; waitShown and the feed test use it in failure
        // messages.
        return String.join("|", com.dallevex.niko.dynamic.MomentsScreensTest.all(activity.getWindow().getDecorView(), new ArrayList<>()));
    }

    private static List<String> all(View view, List<String> out) {
        // Unlike find, this also collects EditText contents and never stops early. It appends to
        // the given list in depth-first order and returns that same list.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    all(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
        return out;
    }

    /** Types a text on a screen's input and taps its send button. */
    private static void send(Activity activity, String text) {
        // Sets the input's text directly, without typing, then clicks send and idles so the
        // request starts.
        later();
        ((TextView) activity.findViewById(R.id.edit_input)).setText(text);
        activity.findViewById(R.id.tv_send).performClick();
        idle();
    }

    @Test
    public void theFeedShowsMomentsHotAndFollowedAndTakesALike() {
        // The moment is posted under the seeded topic, and ME follows OTHER, so it is eligible for
        // both the hot page and the followed page.
        MomentInfo posted = postAsOther("a walk in the park", sDogs);
        sServer.store().<Long>list("accounts.follows." + ME).add(OTHER);

        Activity home = moments("Moments");
        // The row must show the author's nick name, here "user4002".
        assertNotNull(withText(row(home, "a walk in the park"), "user" + OTHER));
        later();
        // A like makes the row's count read "1", and ME is added to the moment's favors list in
        // the store.
        row(home, "a walk in the park").findViewById(R.id.item_praise).performClick();
        waitFor(() -> "1".equals(((TextView) row(home, "a walk in the park").findViewById(R.id.item_praise)).getText().toString()));
        assertTrue(sServer.store().<Long>list("moments.favors." + posted.lMomId).contains(ME));

        // the followed page shows the followed author's moment too (without its topic)
        later();
        withText(home.getWindow().getDecorView(), "Following").performClick();
        // On a time-out, every visible text on the home screen becomes the failure message.
        try {
            waitFor(() -> withText(home.getWindow().getDecorView(), "a walk in the park") != null);
        } catch (AssertionError e) {
            throw new AssertionError(texts(home), e);
        }
    }

    /** Taps a share button, then Facebook on the share dialog that it opens; the Facebook app answers with this result. */
    private static void shareToFacebook(View shareButton, int result) {
        // Waits before the first tap, then clicks the share button and idles so its dialog is
        // shown.
        later();
        shareButton.performClick();
        idle();
        // The latest dialog is the share dialog the click just opened.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The label's parent, the whole option row, is what takes the click.
        later();
        ((View) withText(dialog.getWindow().getDecorView(), "Facebook").getParent()).performClick();
        idle();
        Activity screen = (Activity) shareButton.getContext();
        // This is null when the share started no activity for a result; no result is delivered
        // then.
        org.robolectric.shadows.ShadowActivity.IntentForResult share = shadowOf(screen).getNextStartedActivityForResult();
        if (share != null) {
            // The given result code is delivered to the screen as the share app's answer to its
            // request.
            shadowOf(screen).receiveResult(share.intent, result, null);
            idle();
        }
    }

    @Test
    public void aMomentSharedFromTheFeedAndTheDetailCountsItsShares() {
        // The moment has no topic; only the share counts are checked.
        MomentInfo posted = postAsOther("worth sharing", null);
        Activity home = moments("Moments");
        shareToFacebook(row(home, "worth sharing").findViewById(R.id.item_forward), Activity.RESULT_OK);
        waitFor(() -> "1".equals(((TextView) row(home, "worth sharing").findViewById(R.id.item_forward)).getText().toString()));
        // iShareCount is read from the object stored() returned, the element held in the store's
        // list. The server's count therefore shows here without fetching the moment again.
        assertEquals(1, posted.iShareCount);

        // The detail opens from a tap on the row's content, not its header, which would open the
        // author's page.
        Activity detail = tapTo(() -> tapContent(row(home, "worth sharing")));
        waitShown(detail, "worth sharing");
        TextView share = detail.findViewById(R.id.item_forward);
        shareToFacebook(share, Activity.RESULT_OK);
        // The second share, made from the detail, must raise the detail's count and the stored
        // count to 2.
        waitFor(() -> "2".equals(share.getText().toString()));
        assertEquals(2, posted.iShareCount);
    }

    @Test
    public void theFeedLoadsItsNextPageAtItsEnd() {
        // This makes 22 moments. With 20 a page, two are left for a second page. The test expects
        // the newest, "moment number 22", on the first page, and "moment number 1" only after more
        // have loaded.
        for (int i = 1; i <= 22; i++) {
            postAsOther("moment number " + i, null);
        }
        Activity home = moments("Moments");
        // The row's parent is the feed's RecyclerView.
        RecyclerView list = (RecyclerView) row(home, "moment number 22").getParent();
        assertEquals(null, withText(home.getWindow().getDecorView(), "moment number 1"));
        // scrolled to its end, the feed asks for the older moments (the server sends 20 a page)
        waitFor(() -> {
            // Each round scrolls to the last item there is at that moment. As a page arrives, the
            // item count grows and the next round scrolls further down.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idle();
            return withText(home.getWindow().getDecorView(), "moment number 1") != null;
        });
    }

    @Test
    public void aFollowedAuthorsNewMomentMarksTheFollowingPageUntilItIsOpened() {
        // ME follows OTHER before OTHER posts, so the post counts as new from a followed author.
        sServer.store().<Long>list("accounts.follows." + ME).add(OTHER);
        postAsOther("news from someone I follow", null);
        Activity home = moments("Moments");
        View following = withText(home.getWindow().getDecorView(), "Following");
        // The dot is looked up within the "Following" label's parent, so it is that page's own
        // dot.
        View dot = ((View) following.getParent()).findViewById(R.id.v_reddot);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        later();
        following.performClick();
        // The page being opened is seen through its read mark in the store. The dot must then be
        // INVISIBLE, not GONE.
        waitFor(() -> sServer.store().get("moments.tipsRead." + ME + ".1") != null);
        assertEquals(View.INVISIBLE, dot.getVisibility());
    }

    @Test
    public void theDetailOpensFromTheFeedAndTakesACommentAndAReply() {
        MomentInfo posted = postAsOther("the detail of this moment", null);
        Activity home = moments("Moments");
        View row = row(home, "the detail of this moment");
        Activity detail = tapTo(() -> tapContent(row));
        waitShown(detail, "the detail of this moment");

        send(detail, "nice one");
        // The list is the store's own, so its size changes as the server adds comments.
        List<CommentInfo> comments = sServer.store().list("moments.comments." + posted.lMomId);
        waitFor(() -> comments.size() == 1);
        // For each reply, a click on the comment's content makes it the one answered, and then the
        // reply is sent. The wait until the reply count reaches i + 1 keeps the replies in order:
        // "thanks", then "you are welcome", then "bye".
        String[] replies = {"thanks", "you are welcome", "bye"};
        for (int i = 0; i < replies.length; i++) {
            later();
            row(detail, "nice one").findViewById(R.id.content).performClick();
            send(detail, replies[i]);
            // The lambda needs an effectively final value, so i + 1 is copied first.
            int count = i + 1;
            waitFor(() -> comments.get(0).vCommentReply.size() == count);
        }
        // Replies under a comment read as nick name, colon, text, for example "user4001: thanks".
        waitShown(detail, "user" + ME + ": thanks");
        // two replies show under the comment; all of them on the comment's own screen
        TextView more = row(detail, "nice one").findViewById(R.id.showMoreReply);
        // With three replies stored, the "more" link must become visible before it can be tapped.
        waitFor(() -> more.getVisibility() == View.VISIBLE);
        Activity commentDetail = tapTo(more::performClick);
        waitShown(commentDetail, "bye");
        assertNotNull(withText(commentDetail.getWindow().getDecorView(), "nice one"));
        assertNotNull(withText(commentDetail.getWindow().getDecorView(), "you are welcome"));
    }

    @Test
    public void aMomentIsPostedFromTheFeedWithAPlaceNearby() {
        // The place's name is what the post must store as its city, checked further down.
        com.duowan.Show.SearchNearbyInfo park = new com.duowan.Show.SearchNearbyInfo();
        park.sName = "City Park";
        park.sVicinity = "Main Street 1";
        sServer.store().<com.duowan.Show.SearchNearbyInfo>list("moments.places").add(park);
        // Both location permissions are granted, so the post screen can search for places without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);

        Activity home = moments("Moments");
        // The feed's post container opens the post screen.
        Activity post = tapTo(() -> home.findViewById(R.id.vPostContainer).performClick());
        ((TextView) post.findViewById(R.id.et_text)).setText("posted from the feed's button");
        Activity places = tapTo(() -> post.findViewById(R.id.tv_add_location).performClick());
        View place = row(places, "City Park");
        later();
        place.performClick();
        idle();
        // The places screen must finish once a place is picked.
        org.robolectric.shadows.ShadowActivity picked = shadowOf(places);
        assertTrue(places.isFinishing());
        // Robolectric does not hand one screen's result to another. The result code and intent
        // that the places screen set are delivered to the post screen by hand, for the request the
        // post screen started.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, picked.getResultCode(), picked.getResultIntent());
        waitShown(post, "City Park");

        later();
        post.findViewById(R.id.btn_post).performClick();
        waitFor(() -> stored("posted from the feed's button") != null);
        // The picked place's name is stored as the moment's city.
        assertEquals("City Park", stored("posted from the feed's button").tPosition.sCity);
        // the feed that the post screen was opened from shows the new moment
        waitShown(home, "posted from the feed's button");
    }

    @Test
    public void aTopicIsPickedForAMomentOnThePostScreen() {
        Activity home = moments("Moments");
        Activity post = tapTo(() -> home.findViewById(R.id.vPostContainer).performClick());
        ((TextView) post.findViewById(R.id.et_text)).setText("posted under a topic");
        Activity topics = tapTo(() -> post.findViewById(R.id.tv_add_topic).performClick());
        // The topic screen lists each topic with a leading "#".
        View topic = row(topics, "#dogs");
        later();
        topic.performClick();
        idle();
        assertTrue(topics.isFinishing());
        // The result is handed over by hand, as with the places screen.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        waitShown(post, "dogs");

        later();
        post.findViewById(R.id.btn_post).performClick();
        waitFor(() -> stored("posted under a topic") != null);
        // The stored keyword ids are longs, so iId is widened first. A boxed Integer would never
        // equal a Long in the list.
        assertTrue(stored("posted under a topic").vKeyWords.contains((long) sDogs.iId));
    }

    /** Types a text on the post screen and taps its post button: the toast it answers with. */
    private static String tryToPost(Activity post, String text) {
        ((TextView) post.findViewById(R.id.et_text)).setText(text);
        // Waits, clicks post and returns the latest toast. If this post showed no toast, the
        // result is the text of an earlier one.
        later();
        post.findViewById(R.id.btn_post).performClick();
        idle();
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void thePostScreenRefusesTextsTooLongOrTooShortAndPostsNothingOffline() {
        Activity home = moments("Moments");
        Activity post = tapTo(() -> home.findViewById(R.id.vPostContainer).performClick());
        // An 801-character array of NUL characters, each replaced by 'a', gives 801 letters 'a'.
        String tooLong = new String(new char[801]).replace('\0', 'a');
        assertEquals(post.getString(R.string.post_words_too_much), tryToPost(post, tooLong));
        // "too short" has 9 characters and must be refused as too few.
        assertEquals(post.getString(R.string.post_words_very_litter), tryToPost(post, "too short"));
        // With no active network info, the connectivity service reports the device offline.
        shadowOf((android.net.ConnectivityManager) post.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(post.getString(R.string.niko_post_dynamic_net_work_failed), tryToPost(post, "long enough to post, but offline"));
        // The screen stays open after all three refusals, and neither text reaches the server.
        assertTrue(!post.isFinishing());
        assertEquals(null, stored(tooLong));
        assertEquals(null, stored("long enough to post, but offline"));
    }

    @Test
    public void aMomentsImageAndVideoOpenInTheirViewers() throws Exception {
        // A real 40x30 JPEG is written, so the post can upload an image file.
        java.io.File image = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "view.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        java.io.File video = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "view.mp4");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(video)) {
            // 2048 zero bytes; the media reader finds no frame in them.
            out.write(new byte[2048]);
        }
        signInAs(OTHER);
        NikoPostDynamicManager manager = NikoPostDynamicManager.getInstance();
        // The posts are made as OTHER through the manager directly, with a mutable single-item
        // path list.
        manager.postImage("a picture to look at", new ArrayList<>(java.util.Collections.singletonList(image.getPath())), null, null, false);
        // The wait also requires the manager to have left POSTING, so the video post does not
        // start while the image post is still running.
        waitFor(() -> stored("a picture to look at") != null && manager.getState() != NikoPostDynamicManager.State.POSTING);
        manager.postVideo("a clip to watch", video.getPath(), null, null, false);
        waitFor(() -> stored("a clip to watch") != null && manager.getState() != NikoPostDynamicManager.State.POSTING);
        signInAs(ME);
        // The phone's media reader makes the clip's cover from its first frame; this one has none, so the
        // cover is given to the server's copy, as the video cloud keeps it.
        stored("a clip to watch").tVideoInfo.sImageUrl = "https://vod.service.example/covers/clip.jpg";

        Activity home = moments("Moments");
        ViewGroup window = (ViewGroup) home.getWindow().getDecorView();
        // The number of the decor view's children before the tap; the image viewer is added as one
        // more.
        int layers = window.getChildCount();
        later();
        row(home, "a picture to look at").findViewById(R.id.item_target).performClick();
        idle();
        // the image opens large over the screen; a tap closes it
        assertEquals(layers + 1, window.getChildCount());
        View large = window.getChildAt(layers);
        // The added layer's first child must be an ImageView that already holds the loaded
        // picture.
        assertNotNull(((android.widget.ImageView) ((ViewGroup) large).getChildAt(0)).getDrawable());
        large.performClick();
        // One click on the layer removes it again.
        assertEquals(layers, window.getChildCount());

        // Registers a 3000 ms clip for the video's URL, so the player's media player can prepare
        // it, and 3000 ms shows as "00:03".
        MomentInfo clip = stored("a clip to watch");
        // the phone's player can play it: 3 s long
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(clip.tVideoInfo.sVideoUrl),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        // The player screen opens from a click on the video's target view in the row.
        Activity player = tapTo(() -> row(home, "a clip to watch").findViewById(R.id.item_target).performClick());
        // the player plays the clip from the server and shows its length
        assertEquals(clip.tVideoInfo.sVideoUrl, player.getIntent().getBundleExtra("preview_args").getString("video_path"));
        waitShown(player, "00:03");
    }

    @Test
    public void anAuthorsAvatarOpensTheirMoments() {
        postAsOther("his own moment", null);
        // ME's own moment is posted without postAsOther, so ME stays signed in.
        NikoPostDynamicManager.getInstance().postText("my moment, not his", null, null);
        waitFor(() -> stored("my moment, not his") != null);
        Activity home = moments("Moments");
        View row = row(home, "his own moment");
        // a tap on the row's header (its avatar and name) opens the author's homepage, with his moments
        Activity homepage = tapTo(row::performClick);
        // The screen is compared by its simple class name.
        assertEquals("NikoPersonalHomepageActivity", homepage.getClass().getSimpleName());
        waitShown(homepage, "his own moment");
        // The author's page lists only the author's moments, so ME's must not appear.
        assertEquals(null, find(homepage.getWindow().getDecorView(), "my moment, not his", true));
    }

    @Test
    public void myMomentsOpenFromTheMineTab() {
        NikoPostDynamicManager.getInstance().postText("one of my own moments", null, null);
        waitFor(() -> stored("one of my own moments") != null);
        postAsOther("not one of mine", null);
        // This test starts from the launcher and goes to the "mine" tab, not through moments().
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity home = build(launch);
        home.findViewById(R.id.iv_bottom_tab_mine).performClick();
        idle();
        Activity mine = tapTo(() -> home.findViewById(R.id.item_mine_dynamic).performClick());
        waitShown(mine, "one of my own moments");
        // Only ME's own moment may be listed.
        assertEquals(null, find(mine.getWindow().getDecorView(), "not one of mine", true));
    }

    @Test
    public void picturesPickedOnThePostScreenAreUploadedWithTheMoment() throws Exception {
        java.io.File image = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Storage permission is granted so that the post screen can open the picker without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = moments("Moments");
        Activity post = tapTo(() -> home.findViewById(R.id.vPostContainer).performClick());
        later();
        // The add-picture click must start a GET_CONTENT request for a result.
        post.findViewById(R.id.tv_add_pic).performClick();
        idle();
        // the phone's picker answers with the picture the user chose
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The answer carries the picked file as a file Uri.
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(image)));
        idle();
        // a tap on the picked picture (the grid's first cell) opens it large
        android.widget.GridView picked = post.findViewById(R.id.grid_view);
        // The grid fills in asynchronously, so the test waits until it has at least one cell.
        waitFor(() -> picked.getChildCount() > 0);
        // Clicks position 0 with id 0, the grid's first cell.
        Activity preview = tapTo(() -> picked.performItemClick(picked.getChildAt(0), 0, 0));
        // The preview screen receives the picked file's path under KEY_PATH.
        assertEquals(image.getPath(), preview.getIntent().getStringExtra(com.dallevex.niko.dynamic.activity.NikoPicturePreviewActivity.KEY_PATH));
        ((TextView) post.findViewById(R.id.et_text)).setText("a picked picture");
        // The text is set only after the preview was opened; the post screen under it is still
        // open.
        later();
        post.findViewById(R.id.btn_post).performClick();
        waitFor(() -> stored("a picked picture") != null);
        MomentInfo posted = stored("a picked picture");
        // A picture post is stored with iType 3, and the video post in the next test with iType 5.
        assertEquals(3, posted.iType);
        String url = posted.vImageUrl.get(0).sImageUrl;
        // The image's store key is the URL with its fixed host prefix cut off and appended to
        // "moments.image.". A non-null entry there shows the file was uploaded.
        assertNotNull(sServer.store().get("moments.image." + url.substring("https://cos.service.example".length())));
    }

    @Test
    public void aVideoPickedOnThePostScreenIsUploadedWithTheMoment() throws Exception {
        java.io.File video = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.mp4");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(video)) {
            // 3072 bytes are written, and this exact count must come back as the size stored for
            // the video.
            out.write(new byte[3072]);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = moments("Moments");
        Activity post = tapTo(() -> home.findViewById(R.id.vPostContainer).performClick());
        View addVideo = post.findViewById(R.id.tv_add_video);
        // The add-video button is shown only once the server's config flag has been loaded, so the
        // test waits for it.
        waitFor(() -> addVideo.getVisibility() == View.VISIBLE);
        later();
        addVideo.performClick();
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        // The picker's answer is the file's Uri.
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(video)));
        idle();
        ((TextView) post.findViewById(R.id.et_text)).setText("a picked clip");
        later();
        post.findViewById(R.id.btn_post).performClick();
        waitFor(() -> stored("a picked clip") != null);
        MomentInfo posted = stored("a picked clip");
        assertEquals(5, posted.iType);
        // The store keeps the uploaded size under the video's id; it must be 3072.
        assertEquals(3072, (int) sServer.store().<Integer>get("moments.video." + posted.tVideoInfo.lVid));
    }

    /** What the phone does with a yomelive:// link: the home screen takes it; the screen it leads to. */
    private static Activity link(String uri, Class<? extends Activity> to) {
        // The home screen is built from a VIEW intent carrying the link and naming the home
        // activity explicitly. The screens it starts are then read.
        build(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)).setClassName(RuntimeEnvironment.getApplication(),
                "com.dallevex.niko.homepage.ui.activity.NikoHomeActivity"));
        // Up to ten intents are read, with 1.1 s of looper time after each miss. Intents naming
        // another class are dropped, and the first one naming the wanted class is built.
        for (int i = 0; i < 10; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && to.getName().equals(next.getComponent().getClassName())) {
                return build(next);
            }
            later();
        }
        throw new AssertionError("the link did not open " + to.getSimpleName());
    }

    @Test
    public void theDynamicDetailLinkOpensTheMomentWithItsComments() {
        MomentInfo posted = postAsOther("a moment behind a link", null);
        comment(posted, OTHER, "first to comment");

        Activity detail = link("yomelive://app/dynamic_detail?moment_id=" + posted.lMomId,
                com.dallevex.niko.dynamic.activity.NikoDynamicDetailActivity.class);
        waitShown(detail, "a moment behind a link");
        waitShown(detail, "first to comment");
    }

    /** A comment of this user's on the server, as a comment sent earlier left it. */
    private static CommentInfo comment(MomentInfo moment, long uid, String text) {
        // Writes straight into the store, not through the app. The id comes from the store's
        // counter, and the parent is the moment itself.
        CommentInfo comment = new CommentInfo();
        comment.lComId = sServer.store().nextId();
        comment.lMomId = moment.lMomId;
        comment.lParentId = moment.lMomId;
        comment.lUid = uid;
        comment.sContent = text;
        comment.userInfo = new com.duowan.Show.MomUserInfo();
        comment.userInfo.sNickName = "user" + uid;
        // The reply list starts empty so replies can be added to it later.
        comment.vCommentReply = new ArrayList<>();
        sServer.store().<CommentInfo>list("moments.comments." + moment.lMomId).add(comment);
        return comment;
    }

    @Test
    public void aReplyToAReplyIsSentFromTheCommentsOwnScreen() {
        MomentInfo posted = postAsOther("a moment with a busy comment", null);
        CommentInfo comment = comment(posted, OTHER, "so many replies here");
        // Three replies by OTHER are added directly to the comment. Each takes a fresh id, has the
        // comment as its parent, and shares the comment's user info.
        for (String text : new String[]{"one", "two", "three"}) {
            com.duowan.Show.CommentReply reply = new com.duowan.Show.CommentReply();
            reply.lComId = sServer.store().nextId();
            reply.lParentId = comment.lComId;
            reply.lMomId = posted.lMomId;
            reply.lUid = OTHER;
            reply.sContent = text;
            reply.userInfo = comment.userInfo;
            comment.vCommentReply.add(reply);
        }
        // The reply count is set to match the three added replies.
        comment.iReplyCount = 3;
        Activity detail = link("yomelive://app/dynamic_detail?moment_id=" + posted.lMomId,
                com.dallevex.niko.dynamic.activity.NikoDynamicDetailActivity.class);
        // The comment's "more" link leads to the comment's own screen, where every reply is
        // listed.
        TextView more = row(detail, "so many replies here").findViewById(R.id.showMoreReply);
        waitFor(() -> more.getVisibility() == View.VISIBLE);
        Activity commentDetail = tapTo(more::performClick);
        waitShown(commentDetail, "three");

        // a tap on a reply makes its author the one answered
        later();
        // Clicking a reply's content makes that reply's author the one answered.
        row(commentDetail, "three").findViewById(R.id.content).performClick();
        send(commentDetail, "answering three");
        waitFor(() -> comment.vCommentReply.size() == 4);
        // The new reply is ME's and is addressed to OTHER, the author of "three".
        assertEquals(ME, comment.vCommentReply.get(3).lUid);
        assertEquals(OTHER, comment.vCommentReply.get(3).lReplyToUid);
        waitShown(commentDetail, "answering three");
    }

    /** The comment's options (its "more" button) on the detail screen: the texts they offer, and a tap on one. */
    private static List<String> commentOptions(Activity detail, String comment, String tap) {
        later();
        // The comment's "more" button opens a dialog. Its texts are collected before the chosen
        // option is clicked.
        row(detail, comment).findViewById(R.id.iv_more).performClick();
        idle();
        View options = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> offered = all(options, new ArrayList<>());
        // The option's label must be offered exactly, or withText returns null and taking its
        // parent fails.
        later();
        ((View) withText(options, tap).getParent()).performClick();
        idle();
        return offered;
    }

    @Test
    public void aMomentsAuthorRemovesAnothersCommentThatOthersMayOnlyReport() {
        MomentInfo his = postAsOther("his moment, my comment", null);
        comment(his, ME, "a comment of someone else");
        // the moment's author may report or delete another's comment on it
        signInAs(OTHER);
        // OTHER is signed in when the detail opens, so the moment's author is the one viewing ME's
        // comment.
        Activity detail = link("yomelive://app/dynamic_detail?moment_id=" + his.lMomId,
                com.dallevex.niko.dynamic.activity.NikoDynamicDetailActivity.class);
        List<String> offered = commentOptions(detail, "a comment of someone else", "Delete");
        // The author is offered both Report and Delete for another user's comment.
        assertTrue(offered.toString(), offered.contains("Report") && offered.contains("Delete"));
        // The comment must leave the server's list and then disappear from the screen.
        waitFor(() -> sServer.store().<CommentInfo>list("moments.comments." + his.lMomId).isEmpty());
        waitFor(() -> find(detail.getWindow().getDecorView(), "a comment of someone else", true) == null);
    }

    @Test
    public void aCommentOnSomeoneElsesMomentCanOnlyBeReported() {
        MomentInfo his = postAsOther("his moment, his comment", null);
        CommentInfo comment = comment(his, OTHER, "his own comment");
        Activity detail = link("yomelive://app/dynamic_detail?moment_id=" + his.lMomId,
                com.dallevex.niko.dynamic.activity.NikoDynamicDetailActivity.class);
        List<String> offered = commentOptions(detail, "his own comment", "Report");
        // A viewer who wrote neither the moment nor the comment is offered Report but not Delete.
        assertTrue(offered.toString(), offered.contains("Report") && !offered.contains("Delete"));
        List<String> reports = sServer.store().list("moments.reports");
        // A report is stored as a text record of reporter, kind, moment id and comment id, joined
        // by colons, for example "4001:comment:" followed by the two ids.
        waitFor(() -> reports.contains(ME + ":comment:" + his.lMomId + ":" + comment.lComId));
        // Reporting leaves the comment stored.
        assertEquals(1, sServer.store().<CommentInfo>list("moments.comments." + his.lMomId).size());
    }

    @Test
    public void aCommentWithAWordTheServerRefusesIsNotSent() {
        MomentInfo posted = postAsOther("a moment that draws spam", null);
        Activity detail = link("yomelive://app/dynamic_detail?moment_id=" + posted.lMomId,
                com.dallevex.niko.dynamic.activity.NikoDynamicDetailActivity.class);
        waitShown(detail, "a moment that draws spam");
        // The latest dialog before sending is kept, so a new dialog can be told apart by
        // reference.
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        send(detail, "buy my SPAM now");
        // The refused comment brings up a new dialog.
        waitFor(() -> before != org.robolectric.shadows.ShadowDialog.getLatestDialog());
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog shows the invalid-content message, and nothing is stored.
        assertNotNull(withText(dialog, detail.getString(R.string.post_dynamic_content_invalite)));
        assertTrue(sServer.store().<CommentInfo>list("moments.comments." + posted.lMomId).isEmpty());
    }

    /** The moment's options (the detail's top-right button): the texts they offer, and a tap on one. */
    private static List<String> momentOptions(Activity detail, String tap) {
        later();
        // The detail's top-right button opens a dialog; its texts are collected, then the chosen
        // option is clicked through its parent.
        detail.findViewById(R.id.iv_toolbar_right).performClick();
        idle();
        View options = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> offered = all(options, new ArrayList<>());
        later();
        ((View) withText(options, tap).getParent()).performClick();
        idle();
        return offered;
    }

    @Test
    public void anotherUsersMomentIsReportedAndMyOwnDeletedFromItsDetail() {
        MomentInfo his = postAsOther("his moment to report", null);
        NikoPostDynamicManager.getInstance().postText("my moment to delete", null, null);
        waitFor(() -> stored("my moment to delete") != null);
        Activity home = moments("Moments");

        Activity hisDetail = tapTo(() -> tapContent(row(home, "his moment to report")));
        waitShown(hisDetail, "his moment to report");
        // Another user's moment offers no Delete option.
        assertTrue(!momentOptions(hisDetail, "Report").contains("Delete"));
        List<String> reports = sServer.store().list("moments.reports");
        // A moment report is stored as "4001:moment:" followed by the moment's id.
        waitFor(() -> reports.contains(ME + ":moment:" + his.lMomId));

        Activity myDetail = tapTo(() -> tapContent(row(home, "my moment to delete")));
        waitShown(myDetail, "my moment to delete");
        momentOptions(myDetail, "Delete");
        // gone from the server; the detail closes and the feed drops the row
        waitFor(() -> stored("my moment to delete") == null && myDetail.isFinishing());
        // After the delete, the server no longer holds the moment, the detail is finishing, and
        // the feed row then disappears.
        waitFor(() -> find(home.getWindow().getDecorView(), "my moment to delete", true) == null);
    }

    @Test
    public void aGuestWhoLikesIsAskedToSignIn() {
        MomentInfo posted = postAsOther("liked by a guest", null);
        // With the login cleared, the user browses as a guest.
        huya.com.libcommon.udb.UserMgr.getInstance().clearLoginInfo();
        Activity home = moments("Moments");
        later();
        row(home, "liked by a guest").findViewById(R.id.item_praise).performClick();
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // replaceAll removes everything up to the last dot, so a short class name such as
        // ".ui.LoginActivity" becomes "LoginActivity".
        assertEquals("LoginActivity", next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // The guest's like must not reach the server.
        assertTrue(sServer.store().<Long>list("moments.favors." + posted.lMomId).isEmpty());
    }

    @Test
    public void aLinkToAMomentThatIsGoneSaysSo() {
        // The test expects no stored moment with this id.
        Activity detail = link("yomelive://app/dynamic_detail?moment_id=987654",
                com.dallevex.niko.dynamic.activity.NikoDynamicDetailActivity.class);
        waitShown(detail, RuntimeEnvironment.getApplication().getString(R.string.niko_dynamic_not_exist));
    }

    @Test
    public void aLikeTakenBackOnTheDetailShowsOnTheFeed() {
        MomentInfo posted = postAsOther("liked, then not", null);
        Activity home = moments("Moments");
        later();
        // The like is given on the feed first, and the detail must show it as "1".
        row(home, "liked, then not").findViewById(R.id.item_praise).performClick();
        waitFor(() -> "1".equals(((TextView) row(home, "liked, then not").findViewById(R.id.item_praise)).getText().toString()));

        Activity detail = tapTo(() -> tapContent(row(home, "liked, then not")));
        waitShown(detail, "liked, then not");
        TextView praise = detail.findViewById(R.id.item_praise);
        waitFor(() -> "1".equals(praise.getText().toString()));
        later();
        praise.performClick();
        // a second like takes the first back: on the server, the detail and the feed it came from
        waitFor(() -> "0".equals(praise.getText().toString()));
        // The second click on the detail removes ME from the favors list. The feed row that opened
        // the detail must also go back to "0".
        assertTrue(!sServer.store().<Long>list("moments.favors." + posted.lMomId).contains(ME));
        waitFor(() -> "0".equals(((TextView) row(home, "liked, then not").findViewById(R.id.item_praise)).getText().toString()));
    }

    @Test
    public void aUserWhoBlacklistedMeKeepsTheirMomentsLocked() {
        postAsOther("not for him to see", null);
        // OTHER's blacklist holds ME.
        sServer.store().<Long>list("accounts.black." + OTHER).add(ME);
        Activity home = moments("Moments");
        Activity homepage = tapTo(row(home, "not for him to see")::performClick);
        // The lock fragment may sit inside nested fragments, so the search looks through the whole
        // tree.
        waitFor(() -> fragment((androidx.fragment.app.FragmentActivity) homepage, NikoProfileDynamicLockFragment.class) != null);
        assertEquals(null, find(homepage.getWindow().getDecorView(), "not for him to see", true));
    }

    private static androidx.fragment.app.Fragment fragment(androidx.fragment.app.FragmentActivity activity, Class<?> type) {
        // The manager's list is copied, so appending child fragments does not change it. The loop
        // reads the list by index while it grows, which makes the search breadth-first, and it
        // returns the first fragment of the type or null.
        List<androidx.fragment.app.Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return all.get(i);
            }
            // Child fragments are read only from fragments that are added.
            if (all.get(i).isAdded()) {
                all.addAll(all.get(i).getChildFragmentManager().getFragments());
            }
        }
        return null;
    }

    @Test
    public void aShareThatFailsIsNotCounted() throws Exception {
        MomentInfo posted = postAsOther("shared to nowhere", null);
        Activity home = moments("Moments");
        // this phone has no Facebook app: the share intent finds no screen
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes starting an activity that nothing can handle throw. The
        // share therefore fails with the share_fail toast.
        shareToFacebook(row(home, "shared to nowhere").findViewById(R.id.item_forward), Activity.RESULT_OK);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // 300 ms of real time plus an idle give a late count update the chance to arrive before
        // the count is checked to still be 0.
        Thread.sleep(300);
        idle();
        assertEquals(0, posted.iShareCount);
        assertEquals("0", ((TextView) row(home, "shared to nowhere").findViewById(R.id.item_forward)).getText().toString());
    }

    @Test
    public void aShareTheShareAppCancelledIsNotCounted() throws Exception {
        MomentInfo posted = postAsOther("not shared after all", null);
        Activity home = moments("Moments");
        // The share app answers RESULT_CANCELED, so no success toast may show and the count stays
        // 0.
        shareToFacebook(row(home, "not shared after all").findViewById(R.id.item_forward), Activity.RESULT_CANCELED);
        assertTrue(!RuntimeEnvironment.getApplication().getString(R.string.share_success).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        Thread.sleep(300);
        idle();
        assertEquals(0, posted.iShareCount);
    }

    @Test
    public void theHomePagesRetryLoadsItAgain() {
        // The "Home" page is opened from the moments tab.
        Activity home = moments("Home");
        waitFor(() -> fragment((androidx.fragment.app.FragmentActivity) home, com.dallevex.niko.dynamic.fragment.NikoDynamicHomeFragment.class) != null);
        View page = fragment((androidx.fragment.app.FragmentActivity) home, com.dallevex.niko.dynamic.fragment.NikoDynamicHomeFragment.class).getView();
        // The page first shows Retry; the room is added to the store only after that.
        waitFor(() -> withText(page, "Retry") != null);
        // a live starts meanwhile: the page shows it once tried again
        com.duowan.Show.LiveRoomRsp room = new com.duowan.Show.LiveRoomRsp();
        // A room is added meanwhile, and a click on Retry must show its theme and remove the Retry
        // button.
        room.lId = 4103;
        room.lAnchorId = 4103;
        room.sRoomTheme = "morning show";
        sServer.store().<com.duowan.Show.LiveRoomRsp>list("home.rooms").add(room);
        later();
        withText(page, "Retry").performClick();
        waitFor(() -> withText(page, "morning show") != null && withText(page, "Retry") == null);
        // signIn does not clear home.rooms, so the room is removed here to keep it out of later
        // tests.
        sServer.store().<com.duowan.Show.LiveRoomRsp>list("home.rooms").remove(room);
    }

    @Test
    public void iDeleteMyMomentFromMyMoments() {
        NikoPostDynamicManager.getInstance().postText("a moment I regret", null, null);
        waitFor(() -> stored("a moment I regret") != null);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity home = build(launch);
        home.findViewById(R.id.iv_bottom_tab_mine).performClick();
        idle();
        Activity mine = tapTo(() -> home.findViewById(R.id.item_mine_dynamic).performClick());
        // On ME's own list, each row's action button is visible and opens that moment's options.
        View action = row(mine, "a moment I regret").findViewById(R.id.item_action);
        assertEquals(View.VISIBLE, action.getVisibility());
        later();
        action.performClick();
        idle();
        // The options dialog offers the delete label; the click goes to that label's parent.
        android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        later();
        ((View) withText(options.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.message_center_delete)).getParent()).performClick();
        // The moment must leave the server and then the list.
        waitFor(() -> stored("a moment I regret") == null);
        waitFor(() -> find(mine.getWindow().getDecorView(), "a moment I regret", true) == null);
    }

    @Test
    public void anAuthorIsFollowedFromTheFeed() {
        postAsOther("follow me for more", null);
        Activity home = moments("Moments");
        // On another user's moment in the feed, the same action view serves as a follow button.
        View follow = row(home, "follow me for more").findViewById(R.id.item_action);
        assertEquals(View.VISIBLE, follow.getVisibility());
        later();
        follow.performClick();
        // The follow must reach the server before the row can hide its button.
        waitFor(() -> sServer.store().<Long>list("accounts.follows." + ME).contains(OTHER));
        // a followed author's moments show no follow button
        waitFor(() -> row(home, "follow me for more").findViewById(R.id.item_action).getVisibility() != View.VISIBLE);
    }

    @Test
    public void theNearbyPageKeepsItsPostButtonHiddenWithoutLocationWhenTheScreenComesBack() {
        Activity home = moments("Nearby");
        View post = home.findViewById(R.id.vPostContainer);
        // On the Nearby page without location permission, the post container is GONE.
        assertEquals(View.GONE, post.getVisibility());
        // the user leaves the app for a while and comes back to the same page
        sOpen.get(sOpen.size() - 1).pause().resume();
        // The last controller in sOpen is the home screen. Its pause and resume stand for leaving
        // the app and coming back, and the container must still be GONE afterwards.
        idle();
        assertEquals(View.GONE, post.getVisibility());
    }

    @Test
    public void theTopicOfAMomentOpensTheHotTopicPage() {
        postAsOther("dogs and their balls", sDogs);
        Activity home = moments("Moments");
        View row = row(home, "dogs and their balls");
        // A click on the span at the start of the text opens the topic's page.
        Activity topic = tapTo(() -> tapTopic(row));
        // The topic page shows the moment's text with "# dogs " in front of it.
        waitShown(topic, "# dogs dogs and their balls");
        assertNotNull(withText(topic.getWindow().getDecorView(), "dogs"));
    }
}
