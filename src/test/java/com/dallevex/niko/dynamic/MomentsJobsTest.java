/*
 * Exercises the moments posting manager, the feed and post presenters, the media reader and the
 * API client against a StubServer whose store the tests seed and read back. Before each test, a
 * user is signed in through UserMgr, the double-tap guard is reset by reflection, and the test
 * waits for the app's background thread. waitFor drives every wait: it steps the main looper 10 ms
 * at a time until a condition holds or 20 seconds pass. Posts go through the
 * NikoPostDynamicManager singleton, whose state is polled until SUCCESS or FAILED, and the stored
 * moment is then found again in the server's list by its exact content.
 */
package com.dallevex.niko.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.dallevex.niko.common.utils.MediaUtil;
import com.dallevex.niko.dynamic.api.DynamicApi;
import com.dallevex.niko.dynamic.manager.NikoPostDynamicManager;
import com.dallevex.niko.dynamic.mvp.IDynamicView;
import com.dallevex.niko.dynamic.mvp.NikoDynamicPresenter;
import com.dallevex.niko.dynamic.presenter.NikoPostDynamicPresenter;
import com.dallevex.niko.dynamic.view.IPostDynamicView;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.MomentInfo;
import com.duowan.Show.MomentInfoMore;
import com.duowan.Show.MomentKeyword;
import com.duowan.Show.SearchNearbyInfo;
import com.duowan.Show.UserSysDataRsp;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ThreadUtils;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;
import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The moments part's jobs and the rules they rest on, through the app's own code, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class MomentsJobsTest {
    // ME and OTHER are the two ids given profiles on the server. Tests sign in as OTHER to act as
    // a second user, for example one who is not a moment's author.
    private static final long ME = 3001;
    /** Presenters hold their views weakly: the views a test attaches are kept here until it ends. */
    private static final List<Object> sViews = new ArrayList<>();
    private static final long OTHER = 3002;
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
        // Any text holding this word is refused by the server's check. The audit test expects "buy
        // SPAM here" to be refused, so it relies on that match ignoring case.
        sServer.store().<String>list("moments.bannedWords").add("spam");
        // the authors' profiles, as signing in makes them on the user system
        Map<Long, UserSysDataRsp> users = sServer.store().getOrCreate("accounts.users", HashMap::new);
        // Each profile's nickName is "user" plus the id, for example "user3001" for ME. This is
        // the same name signInAs saves locally.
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
    public void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void signIn() throws Exception {
        // The list is emptied at each start, so the views of earlier tests are no longer held.
        sViews.clear();
        // The double-tap guard keeps the last tap's time in a static, and each test's clock starts again.
        java.lang.reflect.Field last = com.dallevex.niko.common.utils.RxClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        // setLong is given a null receiver because the field is static. Zero makes the next tap
        // count as far from any earlier one.
        last.setLong(null, 0L);
        signInAs(ME);
        // The app's start clears what earlier posts left in files/dynamic, on its "other" thread:
        // a post made before that ran would lose its files.
        java.util.concurrent.atomic.AtomicBoolean started = new java.util.concurrent.atomic.AtomicBoolean();
        // The marker runs on the same "other" thread as the start-up cleanup and is queued after
        // it. Once the flag is set, that cleanup is taken to have run, so a test's post files are
        // not removed under it.
        ThreadUtils.runOnOtherThread(() -> started.set(true));
        waitFor(started::get);
    }

    // Clears the previous login before saving the new one, so exactly one user is signed in.
    // udbUserId, userId and nickName all come from the id; for 3002 the nick name is "user3002".
    // MomentsScreensTest signs in through this method too.
    static void signInAs(long uid) {
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean user = new UserInfoBean();
        user.udbUserId = uid;
        user.userId = uid;
        user.nickName = "user" + uid;
        UserMgr.getInstance().saveUserInfo(user);
    }

    // Returns its argument after adding it to sViews, so a view can be wrapped inline where it is
    // passed to attachView.
    private static <V> V kept(V view) {
        sViews.add(view);
        return view;
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before any idling, so a condition that already holds returns at
        // once. Otherwise, each round runs the main thread's due work, checks the 20 second
        // wall-clock deadline, and sleeps 10 ms so that network threads can answer.
        // MomentsScreensTest waits through this method as well.
        while (!done.getAsBoolean()) {
            // the screen's clock runs with the waiting (its animations and delayed work go on)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            // The deadline is checked only after idling, so a round that makes the condition true
            // is still followed by one more check of it.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so that callers need not declare a
                // checked exception.
                throw new AssertionError(e);
            }
        }
    }

    /** Posting ends in SUCCESS or FAILED; the draft is kept only while it runs. */
    private static NikoPostDynamicManager.State awaitPosted() {
        NikoPostDynamicManager manager = NikoPostDynamicManager.getInstance();
        // Either end state stops the wait. Callers then assert which one they got, so a FAILED
        // post is reported as a wrong state rather than as a time-out.
        waitFor(() -> manager.getState() == NikoPostDynamicManager.State.SUCCESS || manager.getState() == NikoPostDynamicManager.State.FAILED);
        return manager.getState();
    }

    private static MomentInfo stored(String content) {
        List<MomentInfo> all = sServer.store().list("moments.list");
        // Reads under the list's own lock, the same lock MomentsScreensTest takes before clearing
        // the list. The first moment whose sContent equals the text exactly is returned, or null
        // if none does.
        synchronized (all) {
            for (MomentInfo m : all) {
                if (content.equals(m.sContent)) {
                    return m;
                }
            }
        }
        return null;
    }

    // Posts with no place, fails the test unless the post ends in SUCCESS, and returns the
    // server's copy.
    private static MomentInfo postText(String content, MomentKeyword keyword) {
        NikoPostDynamicManager.getInstance().postText(content, keyword, null);
        assertEquals(NikoPostDynamicManager.State.SUCCESS, awaitPosted());
        return stored(content);
    }

    /** A feed's view that keeps what the presenter shows. */
    static class FeedView implements IDynamicView {
        List<MomentInfoMore> rows;
        String removeFailed;
        final RxFragmentLifeManager life = new RxFragmentLifeManager();

        @Override
        public void showRefreshData(List<MomentInfoMore> data) {
            // A null list is stored as an empty one, so rows is null only until the first refresh
            // arrives.
            rows = data == null ? Collections.emptyList() : data;
        }

        @Override
        public void showMoreData(List<MomentInfoMore> data) {
        }

        @Override
        public void showLoadMoreError() {
        }

        @Override
        public void onHotTopDataSucess(List<MomentKeyword> momentKeywords) {
        }

        @Override
        public void onHotTopDataError(Throwable throwable) {
        }

        @Override
        public void reloadImage() {
        }

        @Override
        public void onDynamicRemoveSucceed(long moId) {
        }

        @Override
        public void onDynamicRemoveFailed(String msg) {
            // String.valueOf turns a null message into the text "null". Any failure therefore
            // makes removeFailed non-null, and the deleting test stops waiting even when no
            // message comes.
            removeFailed = String.valueOf(msg);
        }

        @Override
        public void smoothScrollToTop() {
        }

        @Override
        public Subject<Boolean> getScrollSubject() {
            // Each call returns a new subject that starts at false.
            return BehaviorSubject.createDefault(false);
        }

        @Override
        public <T> RxFragmentLifeManager getRxFragmentLifeManager() {
            return life;
        }

        @Override
        public android.app.Activity getActivity() {
            // No activity is given to the presenter.
            return null;
        }
    }

    @Test
    public void aMomentIsPostedUnderAServersTopicAndAPlaceNearby() {
        // answer blocks until the topic list arrives, and get(0) fails the test if the server
        // offers no topic.
        MomentKeyword topic = answer(DynamicApi.getInstance().getMomentAllKeyword(1)).vKeywordList.get(0);
        // The first place the nearby search returns is used; its name is checked against the
        // stored moment below.
        SearchNearbyInfo place = answer(DynamicApi.getInstance().locationSearchNearby(0, 0, "")).vPlaceList.get(0);
        NikoPostDynamicManager.getInstance().postText("out and about", topic, place);
        assertEquals(NikoPostDynamicManager.State.SUCCESS, awaitPosted());
        MomentInfo posted = stored("out and about");
        // The stored moment's city holds the chosen place's name.
        assertEquals(place.sName, posted.tPosition.sCity);
        // readers see it under its topic
        assertEquals(topic.sName, answer(DynamicApi.getInstance().getMomentByMid(posted.lMomId)).tMoment.tMomentKeyword.sName);
    }

    // Subscribes with a TestObserver and waits until one value or one error arrives.
    // assertNoErrors turns an error into a test failure, and only the first value is returned.
    private static <T> T answer(io.reactivex.Observable<T> call) {
        io.reactivex.observers.TestObserver<T> answer = call.test();
        waitFor(() -> answer.valueCount() > 0 || answer.errorCount() > 0);
        answer.assertNoErrors();
        return answer.values().get(0);
    }

    @Test
    public void aPostIsPreviewedWhileItIsSentAndItsDraftIsDroppedAfter() {
        NikoPostDynamicManager manager = NikoPostDynamicManager.getInstance();
        manager.postText("shown before the server answers", null, null);
        // The preview is read right after postText returns, before the server has answered.
        MomentInfoMore preview = manager.getMomentInfoMore();
        assertNotNull(preview);
        // The test requires the preview's id to equal the manager's dynamic index and to be
        // negative.
        assertEquals(manager.getDynamicIndex(), preview.momentInfo.lMomId);
        assertTrue(preview.momentInfo.lMomId < 0);
        assertEquals("shown before the server answers", preview.momentInfo.sContent);

        assertEquals(NikoPostDynamicManager.State.SUCCESS, awaitPosted());
        // Once the post succeeds, the manager no longer holds the preview.
        assertNull(manager.getMomentInfoMore());
    }

    @Test
    public void aVideoThatCannotBeReadFailsThePost() {
        // No file exists at this path, so reading the video fails. The post must then end FAILED,
        // with no saved draft and nothing stored.
        NikoPostDynamicManager.getInstance().postVideo("missing", "/no/such/video.mp4", null, null, false);
        assertEquals(NikoPostDynamicManager.State.FAILED, awaitPosted());
        assertNull(NikoPostDynamicManager.getInstance().getSavedDynamicInfoBean());
        assertNull(stored("missing"));
    }

    @Test
    public void readingAVideoKeepsTheCoverOfAnEarlierOne() throws Exception {
        // Both files are prepared before either is read, so the second read comes while the first
        // cover is still needed.
        String first = video("first.mp4");
        String second = video("second.mp4");
        // getMediaInfo writes a cover image for the first video and returns its path in
        // videoCoverPath.
        java.io.File cover = new java.io.File(MediaUtil.getMediaInfo(first).videoCoverPath);
        assertTrue(cover.isFile());
        // the picker reads the next video while the first one's post still needs its cover
        MediaUtil.getMediaInfo(second);
        // Reading the second video must leave the first video's cover file in place.
        assertTrue(cover.isFile());
    }

    /** A video file on the phone, with what the phone's media reader finds in it. */
    private static String video(String name) throws Exception {
        // The file holds just three bytes. The media reader's answers come from the metadata and
        // the 32x24 frame registered below for this exact path: 320x240, 3000 ms long, rotation 0,
        // with the frame at time 1.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        return path;
    }

    @Test
    public void refusedTextIsNotPostedAndEmptyTextNeedsNoCheck() {
        // The presenter answers through the view's callbacks, which append "ok" or "failed " plus
        // the flag to answers, in order.
        List<String> answers = new ArrayList<>();
        NikoPostDynamicPresenter presenter = new NikoPostDynamicPresenter();
        presenter.attachView(kept(new IPostDynamicView() {
            @Override
            public void onGetLocationSuccess(SearchNearbyInfo searchNearbyInfo) {
            }

            @Override
            public void onAuditTextFailed(boolean isContentInvalid) {
                answers.add("failed " + isContentInvalid);
            }

            @Override
            public void onAuditTextSuccess() {
                answers.add("ok");
            }

            @Override
            public <T> RxActivityLifeManager getRxActivityLifeManager() {
                return new RxActivityLifeManager();
            }
        }));
        // answers.get(0) is read without waiting, so an empty text must be answered synchronously.
        presenter.auditText("");
        assertEquals("ok", answers.get(0));
        // This answer comes from the server, so the test waits until a second entry exists before
        // reading it.
        presenter.auditText("buy SPAM here");
        waitFor(() -> answers.size() == 2);
        assertEquals("failed true", answers.get(1));
        presenter.auditText("a fine text");
        waitFor(() -> answers.size() == 3);
        assertEquals("ok", answers.get(2));
    }

    @Test
    public void onlyTheAuthorMayDeleteAMoment() {
        // ME posts the moment; afterwards OTHER signs in and tries to delete it.
        MomentInfo posted = postText("mine to delete only", null);
        signInAs(OTHER);
        FeedView view = kept(new FeedView());
        // The delete request runs through a feed presenter whose view is held by sViews.
        NikoDynamicPresenter presenter = new NikoDynamicPresenter(0);
        presenter.attachView(view);
        presenter.deleteDynamic(posted.lMomId);
        // The wait ends on any failure callback, and the moment must still be stored.
        waitFor(() -> view.removeFailed != null);
        assertNotNull(stored("mine to delete only"));
    }
}
