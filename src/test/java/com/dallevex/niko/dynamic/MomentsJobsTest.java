package com.dallevex.niko.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.content.Intent;
import android.os.Looper;

import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.activity.NikoDynamicDetailActivity;
import com.dallevex.niko.dynamic.activity.NikoPostDynamicActivity;
import com.dallevex.niko.dynamic.adapter.NikoDynamicDetailRVAdapter;
import com.dallevex.niko.dynamic.manager.NikoPostDynamicManager;
import com.dallevex.niko.dynamic.mvp.IDynamicView;
import com.dallevex.niko.dynamic.mvp.NikoDynamicPresenter;
import com.dallevex.niko.dynamic.presenter.NikoDynamicDetailPresenter;
import com.dallevex.niko.dynamic.presenter.NikoDynamicTopicPresenter;
import com.dallevex.niko.dynamic.presenter.NikoPostDynamicPresenter;
import com.dallevex.niko.dynamic.view.IDynamicDetailView;
import com.dallevex.niko.dynamic.view.IDynamicTopicView;
import com.dallevex.niko.dynamic.view.IPostDynamicView;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.CommentInfo;
import com.duowan.Show.MomentInfo;
import com.duowan.Show.MomentInfoMore;
import com.duowan.Show.MomentKeyword;
import com.duowan.Show.SearchNearbyInfo;
import com.duowan.Show.UserSysDataRsp;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ThreadUtils;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;
import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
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
    private static final long ME = 3001;
    /** Presenters hold their views weakly: the views a test attaches are kept here until it ends. */
    private static final List<Object> sViews = new ArrayList<>();
    private static final long OTHER = 3002;
    private static StubServer sServer;
    private static MomentKeyword sCats;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
        sCats = new MomentKeyword();
        sCats.iId = 7;
        sCats.sName = "cats";
        sServer.store().<MomentKeyword>list("moments.keywords").add(sCats);
        sServer.store().<String>list("moments.bannedWords").add("spam");
        // the authors' profiles, as signing in makes them on the user system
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

    @Before
    public void signIn() throws Exception {
        sViews.clear();
        // The double-tap guard keeps the last tap's time in a static, and each test's clock starts again.
        java.lang.reflect.Field last = com.dallevex.niko.common.utils.RxClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        signInAs(ME);
        // The app's start clears what earlier posts left in files/dynamic, on its "other" thread:
        // a post made before that ran would lose its files.
        java.util.concurrent.atomic.AtomicBoolean started = new java.util.concurrent.atomic.AtomicBoolean();
        ThreadUtils.runOnOtherThread(() -> started.set(true));
        waitFor(started::get);
    }

    static void signInAs(long uid) {
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean user = new UserInfoBean();
        user.udbUserId = uid;
        user.userId = uid;
        user.nickName = "user" + uid;
        UserMgr.getInstance().saveUserInfo(user);
    }

    private static <V> V kept(V view) {
        sViews.add(view);
        return view;
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Posting ends in SUCCESS or FAILED; the draft is kept only while it runs. */
    private static NikoPostDynamicManager.State awaitPosted() {
        NikoPostDynamicManager manager = NikoPostDynamicManager.getInstance();
        waitFor(() -> manager.getState() == NikoPostDynamicManager.State.SUCCESS || manager.getState() == NikoPostDynamicManager.State.FAILED);
        return manager.getState();
    }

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
            removeFailed = String.valueOf(msg);
        }

        @Override
        public void smoothScrollToTop() {
        }

        @Override
        public Subject<Boolean> getScrollSubject() {
            return BehaviorSubject.createDefault(false);
        }

        @Override
        public <T> RxFragmentLifeManager getRxFragmentLifeManager() {
            return life;
        }

        @Override
        public android.app.Activity getActivity() {
            return null;
        }
    }

    private static List<MomentInfoMore> feed(NikoDynamicPresenter presenter) {
        FeedView view = kept(new FeedView());
        presenter.attachView(view);
        presenter.loadDynamicList(false);
        waitFor(() -> view.rows != null);
        return view.rows;
    }

    @Test
    public void textMomentReachesTheHotFeedWhereItIsLikedAndShared() {
        MomentInfo posted = postText("my first moment about cats", sCats);
        assertNotNull(posted);
        assertEquals(1, posted.iType);

        NikoDynamicPresenter presenter = new NikoDynamicPresenter(0);
        MomentInfoMore mine = null;
        for (MomentInfoMore more : feed(presenter)) {
            if (more.momentInfo.lMomId == posted.lMomId) {
                mine = more;
            }
        }
        assertNotNull(mine);
        assertEquals("user" + ME, mine.momentInfo.userInfo.sNickName);
        assertEquals("cats", mine.tMomentKeyword.sName);

        final MomentInfoMore liked = mine;
        presenter.praise(liked);
        waitFor(() -> liked.momentInfo.iOpt == 1);
        assertEquals(1, liked.momentInfo.iFavorCount);

        presenter.shareMoment(posted.lMomId, "facebook");
        waitFor(() -> posted.iShareCount == 1);
    }

    @Test
    public void imageMomentUploadsItsImagesBeforeItIsPosted() throws Exception {
        File image = new File(CommonApplication.getContext().getCacheDir(), "moment.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        NikoPostDynamicManager.getInstance().postImage("a photo", new ArrayList<>(Collections.singletonList(image.getPath())), null, null, false);
        assertEquals(NikoPostDynamicManager.State.SUCCESS, awaitPosted());

        MomentInfo posted = stored("a photo");
        assertEquals(3, posted.iType);
        String url = posted.vImageUrl.get(0).sImageUrl;
        assertTrue(url, url.startsWith("https://cos.service.example/moments/images/" + ME + "/"));
        // the image itself reached the server under that url's path
        assertNotNull(sServer.store().get("moments.image." + url.substring("https://cos.service.example".length())));
    }

    @Test
    public void videoMomentGoesThroughTheVideoUpload() throws Exception {
        File video = new File(CommonApplication.getContext().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        }
        NikoPostDynamicManager.getInstance().postVideo("a clip", video.getPath(), null, null, false);
        assertEquals(NikoPostDynamicManager.State.SUCCESS, awaitPosted());

        MomentInfo posted = stored("a clip");
        assertEquals(5, posted.iType);
        assertTrue(posted.tVideoInfo.lVid > 0);
        assertEquals("https://vod.service.example/videos/" + posted.tVideoInfo.lVid + ".mp4", posted.tVideoInfo.sVideoUrl);
        assertEquals(4096, (int) sServer.store().<Integer>get("moments.video." + posted.tVideoInfo.lVid));
    }

    @Test
    public void commentsAndRepliesShowInTheMomentsDetail() {
        MomentInfo posted = postText("what do you think of this", null);
        NikoDynamicDetailRVAdapter adapter = new NikoDynamicDetailRVAdapter(null, v -> {
        });
        List<List<DataWrapper>> shown = new ArrayList<>();
        NikoDynamicDetailPresenter presenter = new NikoDynamicDetailPresenter();
        presenter.attachView(kept(new IDynamicDetailView() {
            @Override
            public void refreshData(List<DataWrapper> data) {
                adapter.setDataList(data);
                shown.add(data);
            }

            @Override
            public void loadMoreData(List<DataWrapper> data) {
                adapter.appendDataList(data);
            }

            @Override
            public void showCommentEmptyData(List<DataWrapper> data) {
                adapter.appendDataList(data);
            }

            @Override
            public void refreshCommentStatus(boolean isEmpty) {
            }

            @Override
            public void refreshMomentInfoMore(MomentInfoMore more) {
            }

            @Override
            public void onAuditTextFailed(boolean isLevelOne) {
            }

            @Override
            public void onAuditTextSuccess() {
            }

            @Override
            public <T> RxActivityLifeManager getRxActivityLifeManager() {
                return new RxActivityLifeManager();
            }
        }));
        presenter.setAdapter(adapter);

        presenter.getMomentByMid(posted.lMomId);
        waitFor(() -> !shown.isEmpty());
        assertEquals(536870913, adapter.getDataList().get(2).type);

        presenter.postComment(posted.lMomId, posted.lMomId, "looks great", 0L, 0L, null);
        waitFor(() -> adapter.getDataList().get(2).data instanceof CommentInfo);
        CommentInfo comment = (CommentInfo) adapter.getDataList().get(2).data;
        assertEquals("looks great", comment.sContent);

        signInAs(OTHER);
        presenter.postComment(comment, "thank you", null);
        waitFor(() -> comment.iReplyCount == 1);
        assertEquals("thank you", comment.vCommentReply.get(0).sContent);
        assertEquals(2, posted.iCommentCount);
    }

    @Test
    public void theDetailScreenShowsTheMomentAndItsComments() {
        MomentInfo posted = postText("a moment to open on its own screen", null);
        sServer.store().<CommentInfo>list("moments.comments." + posted.lMomId).add(comment(posted, "first!"));
        Intent intent = launched(() -> NikoDynamicDetailActivity.launch(CommonApplication.getContext(), posted.lMomId));
        NikoDynamicDetailActivity activity = Robolectric.buildActivity(NikoDynamicDetailActivity.class, intent).setup().get();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("first!"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("a moment to open on its own screen"));
    }

    @Test
    public void thePostScreenPostsTheTypedText() {
        NikoPostDynamicActivity activity = Robolectric.buildActivity(NikoPostDynamicActivity.class).setup().get();
        ((android.widget.EditText) activity.findViewById(R.id.et_text)).setText("typed on the post screen");
        activity.findViewById(R.id.btn_post).performClick();
        waitFor(() -> stored("typed on the post screen") != null);
        assertEquals(NikoPostDynamicManager.State.SUCCESS, awaitPosted());
    }

    @Test
    public void theTopicScreenShowsTheTopicsMoments() {
        postText("a moment under the cats topic", sCats);
        Intent intent = launched(() -> NikoDynamicHotTopicActivity.launch(CommonApplication.getContext(), sCats));
        NikoDynamicHotTopicActivity activity = Robolectric.buildActivity(NikoDynamicHotTopicActivity.class, intent).setup().get();
        // the moment's text follows its topic: "# cats a moment under the cats topic"
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("# cats a moment under the cats topic"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("cats"));
    }

    /** The screen a launch starts; a launch soon after another tap is dropped, so it is tapped again later. */
    private static Intent launched(Runnable launch) {
        for (int i = 0; i < 5; i++) {
            launch.run();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        }
        throw new AssertionError("not launched");
    }

    private static CommentInfo comment(MomentInfo m, String text) {
        CommentInfo c = new CommentInfo();
        c.lComId = sServer.store().nextId();
        c.lMomId = m.lMomId;
        c.lParentId = m.lMomId;
        c.lUid = OTHER;
        c.sContent = text;
        c.userInfo = new com.duowan.Show.MomUserInfo();
        c.vCommentReply = new ArrayList<>();
        return c;
    }

    /** The texts the view tree shows. */
    private static List<String> texts(android.view.View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof android.widget.TextView && view.isShown()) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void topicsAndAUsersMoments() {
        MomentInfo onTopic = postText("cats are the best pets", sCats);
        signInAs(OTHER);
        MomentInfo others = postText("dogs are nice as well", null);
        signInAs(ME);

        List<List<MomentKeyword>> topics = new ArrayList<>();
        NikoDynamicTopicPresenter topicPresenter = new NikoDynamicTopicPresenter();
        topicPresenter.attachView(kept(new IDynamicTopicView() {
            @Override
            public void setupList(List<MomentKeyword> keywords, boolean isLoadMore, boolean hasMore) {
                topics.add(keywords);
            }

            @Override
            public void showLoadMoreError(String msg) {
            }

            @Override
            public void showNoData(String msg) {
                throw new AssertionError("no topics; signed in: " + UserMgr.getInstance().isLogged());
            }
        }));
        topicPresenter.refresh();
        waitFor(() -> !topics.isEmpty());
        assertEquals("cats", topics.get(0).get(0).sName);

        NikoDynamicPresenter topic = new NikoDynamicPresenter(2);
        topic.setMomentKeyword(sCats);
        for (MomentInfoMore more : feed(topic)) {
            assertTrue(more.momentInfo.vKeyWords.contains(7L));
        }

        NikoDynamicPresenter profile = new NikoDynamicPresenter(1);
        profile.setUdbId(OTHER);
        List<MomentInfoMore> hisMoments = feed(profile);
        assertEquals(1, hisMoments.size());
        assertEquals(others.lMomId, hisMoments.get(0).momentInfo.lMomId);
        assertTrue(onTopic.lMomId != others.lMomId);
    }

    @Test
    public void aPostIsPreviewedWhileItIsSentAndItsDraftIsDroppedAfter() {
        NikoPostDynamicManager manager = NikoPostDynamicManager.getInstance();
        manager.postText("shown before the server answers", null, null);
        MomentInfoMore preview = manager.getMomentInfoMore();
        assertNotNull(preview);
        assertEquals(manager.getDynamicIndex(), preview.momentInfo.lMomId);
        assertTrue(preview.momentInfo.lMomId < 0);
        assertEquals("shown before the server answers", preview.momentInfo.sContent);

        assertEquals(NikoPostDynamicManager.State.SUCCESS, awaitPosted());
        assertNull(manager.getMomentInfoMore());
    }

    @Test
    public void aVideoThatCannotBeReadFailsThePost() {
        NikoPostDynamicManager.getInstance().postVideo("missing", "/no/such/video.mp4", null, null, false);
        assertEquals(NikoPostDynamicManager.State.FAILED, awaitPosted());
        assertNull(NikoPostDynamicManager.getInstance().getSavedDynamicInfoBean());
        assertNull(stored("missing"));
    }

    @Test
    public void refusedTextIsNotPostedAndEmptyTextNeedsNoCheck() {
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
        presenter.auditText("");
        assertEquals("ok", answers.get(0));
        presenter.auditText("buy SPAM here");
        waitFor(() -> answers.size() == 2);
        assertEquals("failed true", answers.get(1));
        presenter.auditText("a fine text");
        waitFor(() -> answers.size() == 3);
        assertEquals("ok", answers.get(2));
    }

    @Test
    public void onlyTheAuthorMayDeleteAMoment() {
        MomentInfo posted = postText("mine to delete only", null);
        signInAs(OTHER);
        FeedView view = kept(new FeedView());
        NikoDynamicPresenter presenter = new NikoDynamicPresenter(0);
        presenter.attachView(view);
        presenter.deleteDynamic(posted.lMomId);
        waitFor(() -> view.removeFailed != null);
        assertNotNull(stored("mine to delete only"));
    }
}
