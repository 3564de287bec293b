/*
 * Tests the messaging features end to end against a local server started once for the class. Each
 * test logs in as one or more users, drives the IImComponent service and its database, and checks
 * either the stored messages and sessions or what the opened screens show. logIn replaces the
 * saved user, so a peer sends and the owner then reads, in turn. waitFor advances the main looper
 * and sleeps until a condition holds, and answer, send and messages build on it to turn callbacks
 * into values. Screens opened through screen are closed by closeScreens after the app's threads
 * have drained.
 */
package com.dallevex.niko.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Pair;

import com.dallevex.niko.NikoServiceRegister;
import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.IDynamicApi;
import com.dallevex.niko.dynamic.api.CommentApi;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserHomepageApi;
import com.dallevex.niko.im.activity.IMFollowMeListActivity;
import com.dallevex.niko.im.activity.ImImageDetailActivity;
import com.dallevex.niko.im.imagepicker.ImageBean;
import com.dallevex.niko.im.liveim.LiveImMessageListFragment;
import com.dallevex.niko.im.liveim.NikoLiveImDialogFragment;
import com.dallevex.niko.im_base.events.ImageCheckEvent;
import com.duowan.ark.ArkUtils;
import com.dallevex.niko.im.activity.IMMessageListActivity;
import com.dallevex.niko.im.activity.NikoImContactsListActivity;
import com.dallevex.niko.im.base.RouterHelper;
import com.dallevex.niko.im_base.NikoImMsgNumManager;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.db.core.SqlLiteOpenHelper;
import com.dallevex.niko.im_base.db.table.MsgItemDao;
import com.dallevex.niko.im_base.db.table.MsgSessionDao;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.FavorMomentReq;
import com.duowan.Show.IMMsgCommType;
import com.duowan.Show.MomentInfo;
import com.duowan.Show.MsgInteractType;
import com.duowan.Show.UserSysDataRsp;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.biz.wup.WupHelper;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.udb.UserMgr;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The messages part's jobs through the message component, its database and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class MessagesJobsTest {
    // Its store keeps data for the whole class, which is why setUp gives each test its own range
    // of user ids.
    private static StubServer sServer;
    /** The screens this test opened. */
    private static final List<ActivityController<?>> sScreens = new ArrayList<>();
    // The login user of the current test. Peers are mMe plus a small offset: with nextId 3, mMe is
    // 300 and the peers are 301 to 314.
    private long mMe;
    // Fetched from ServiceCenter in setUp after the services are registered and the user is logged
    // in.
    private IImComponent mIm;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void setUp() {
        // Registered again before every test so that getService below finds the message component.
        ServiceCenter.registerServices(new NikoServiceRegister());
        // Each test's users (mMe + 0..99) are its own: the server keeps what earlier tests stored.
        mMe = 100 * sServer.store().nextId();
        logIn(mMe);
        mIm = ServiceCenter.getService(IImComponent.class);
    }

    /**
     * Closes the screens the test opened (a chat screen left open would stay on the app's event bus
     * and take the next test's picked image too, into the same file), once what they asked of the
     * app's worker and database threads has come back to them: an answer to a closed screen finds no
     * view.
     */
    @After
    public void closeScreens() throws InterruptedException {
        // Each round idles the main looper, then waits until a no-op posted to the worker and one
        // posted to the database handler have run, so anything queued ahead of them is done. The
        // second round catches work that the first round's answers queued in turn.
        for (int round = 0; round < 2; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch worker = new CountDownLatch(1);
            ThreadUtils.runOnOtherThread(worker::countDown);
            assertTrue(worker.await(10, TimeUnit.SECONDS));
            CountDownLatch database = new CountDownLatch(1);
            SqlLiteOpenHelper.getInstance().getHandler().post(database::countDown);
            assertTrue(database.await(10, TimeUnit.SECONDS));
        }
        // Delivers to the screens what the last round posted back to the main thread, before the
        // screens are destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> screen : sScreens) {
            // Walks each screen back through the lifecycle in order: pause, stop, then destroy.
            screen.pause().stop().destroy();
        }
        // The list is static, so clearing it keeps destroyed screens from being closed again by
        // the next test.
        sScreens.clear();
    }

    /** A screen made and shown, closed after the test. */
    private static <T extends Activity> T screen(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when this returns.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        sScreens.add(screen);
        return screen.get();
    }

    static void logIn(long uid) {
        // Clears the previous user before saving the new one. The nickname "user <uid>" matches
        // the title that send gives the receiver, which the first test reads back as the session
        // title.
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean user = new UserInfoBean();
        user.udbUserId = uid;
        user.userId = uid;
        user.nickName = "user " + uid;
        UserMgr.getInstance().saveUserInfo(user);
    }

    /**
     * Waits for what the app does on its threads; the main looper's clock moves on with the wait, so
     * what the app posts with a delay (the chat list shows its first page after at least 200 ms) runs.
     */
    static void waitFor(BooleanSupplier done) {
        // A wall-clock deadline of 10 s. Each round moves the main looper's clock by 10 ms and
        // sleeps 10 ms, so a delay of 200 ms posted by the app runs after about 20 rounds.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private <T> T answer(java.util.function.Consumer<IImModel.MsgCallBack<T>> call) {
        List<T> out = new ArrayList<>();
        List<Integer> codes = new ArrayList<>();
        // The callback only records what it gets. Whatever the code is, the first answer's data is
        // returned, and the code is not checked.
        call.accept(new IImModel.MsgCallBack<T>() {
            @Override
            protected void callBack(int code, T data) {
                codes.add(code);
                out.add(data);
            }
        });
        waitFor(() -> !codes.isEmpty());
        return out.get(0);
    }

    private int send(String text, long to) {
        List<Integer> codes = new ArrayList<>();
        // Sends as the current login user and returns the first result code. The tests read 0 as
        // sent and 2 as refused for a receiver who blocked the sender.
        mIm.sendMsg(text, to, "user " + to, null, 1, 0, codes::add);
        waitFor(() -> !codes.isEmpty());
        return codes.get(0);
    }

    /** The session's messages, newest first, once the history holds at least count of them. */
    /** A stranger to me writes me a line, which reaches my phone. */
    private void strangerWrites(long stranger, String text) {
        // mMe does not follow the stranger, so the message lands in a stranger session. After
        // switching back, the wait lasts until mMe's history holds it.
        logIn(stranger);
        assertEquals(0, send(text, mMe));
        logIn(mMe);
        messages(stranger, 1);
    }

    private List<IImModel.MsgItem> messages(long session, int count) {
        List<List<IImModel.MsgItem>> page = new ArrayList<>();
        // Each poll calls adjustSyncKey and then reads page 0 newest first. Only the last page
        // read is kept, and answer nests its own wait inside this one.
        waitFor(() -> {
            mIm.adjustSyncKey();
            Pair<Boolean, List<IImModel.MsgItem>> p = answer(cb -> mIm.getImMsgItemByPage(session, 0, "desc", cb));
            page.clear();
            page.add(p.second);
            return p.second.size() >= count;
        });
        return page.get(0);
    }

    private IImModel.MsgSession session(long id) {
        // The session as stored on the phone under that id, read through the component's callback.
        return this.<IImModel.MsgSession>answer(cb -> mIm.getImConversationById(id, cb));
    }

    private static void profile(long uid, String nickName) {
        UserSysDataRsp profile = new UserSysDataRsp();
        profile.udbUserId = uid;
        profile.nickName = nickName;
        // Puts the profile under the uid in the server's "accounts.users" map, creating the map on
        // first use; the screens show this nickname.
        sServer.store().<Map<Long, UserSysDataRsp>>getOrCreate("accounts.users", HashMap::new).put(uid, profile);
    }

    /** Runs a request of the app to its end. */
    private static void done(Observable<?> request) {
        // Subscribes, waits until the request completes or fails, and then fails the test on an
        // error.
        TestObserver<?> observer = request.test();
        waitFor(() -> observer.isTerminated());
        observer.assertNoErrors();
    }

    /** The screen a yomelive:// link opens through DeepLinkDispatcher, made and shown. */
    private static Activity openLink(String link) throws Exception {
        UserMgr.getInstance().setLoginFinished();
        DeepLinkDispatcher.getInstance().launchUri(Uri.parse("yomelive://x/" + link), RuntimeEnvironment.getApplication(),
                null, Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent[] next = new Intent[1];
        // Polls the application's queue of started activities. The one-element array carries the
        // intent out of the lambda.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Class<? extends Activity> screen = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        // Built through screen so the opened page is closed after the test.
        return screen(screen, next[0]);
    }

    private static List<String> listTexts(Activity screen, int textId) {
        RecyclerView list = screen.findViewById(R.id.im_message_rcv_view);
        // Gives an empty list until the screen has its message list, so a wait keeps polling
        // instead of failing on null.
        return list == null ? new ArrayList<>() : texts(list, textId);
    }

    private static String text(IImModel.MsgItem item) {
        // A text message's datas decode as IMMsgCommType, and its text is sBody.
        return WupHelper.parseJce(item.getDatas(), new IMMsgCommType()).sBody;
    }

    @Test
    public void sentTextIsKeptAndTheReplyArrivesUnreadUntilTheChatIsRead() {
        // mMe follows this peer, so the conversation is a normal chat and not a stranger's.
        long peer = mMe + 1;
        sServer.store().list("accounts.follows." + mMe).add(peer);
        assertEquals(0, send("hello", peer));

        logIn(peer);
        assertEquals(0, send("hi back", mMe));
        logIn(mMe);

        // Newest first: index 0 is the peer's reply, and index 1 is mMe's own message, which must
        // have reached SENDING_SUCCESS.
        List<IImModel.MsgItem> items = messages(peer, 2);
        assertEquals("hi back", text(items.get(0)));
        assertEquals(peer, items.get(0).getSndrUid());
        assertEquals("hello", text(items.get(1)));
        assertEquals(IImModel.MsgItem.Status.SENDING_SUCCESS.ordinal(), items.get(1).getMsgStatus());

        IImModel.MsgSession session = session(peer);
        // Only the reply counts as new; mMe's own message does not.
        assertEquals(1, session.getNewMsgCount());
        assertEquals("user " + peer, session.getMsgTitle());
        NikoImMsgNumManager.Companion.getInstance().refreshMsgNum();
        waitFor(() -> NikoImMsgNumManager.Companion.getInstance().getNumInfo().mNumConversation == 1);

        // Marking the session read up to its latest message must bring both the total unread count
        // and the session's new count to 0.
        answer((IImModel.MsgCallBack<String> cb) -> mIm.markMsgSessionRead(session.getLatestMsgId(), peer, cb));
        waitFor(() -> NikoImMsgNumManager.Companion.getInstance().getNumInfo().getAllNum() == 0);
        assertEquals(0, session(peer).getNewMsgCount());
    }

    @Test
    public void messageRefusedByTheServerFailsWithATip() {
        long blocker = mMe + 2;
        // The blocker's blacklist on the server holds mMe, so the send is refused with code 2.
        sServer.store().list("accounts.black." + blocker).add(mMe);
        assertEquals(2, send("are you there?", blocker));

        List<IImModel.MsgItem> items = messages(blocker, 2);
        // The newest item is a tip stored with type -9999, whose datas are the UTF-8 text shown.
        // The older item is the refused message, marked SENDING_FAIL.
        assertEquals(-9999, items.get(0).getMsgType());
        assertEquals("You can't send messages to this user.", new String(items.get(0).getDatas(), StandardCharsets.UTF_8));
        assertEquals(IImModel.MsgItem.Status.SENDING_FAIL.ordinal(), items.get(1).getMsgStatus());
    }

    @Test
    public void messageOfAStrangerIsCollapsedInTheConversationList() {
        long stranger = mMe + 3;
        strangerWrites(stranger, "hello stranger");

        List<IImModel.MsgSession> list = answer((IImModel.MsgCallBack<Pair<Boolean, List<IImModel.MsgSession>>> cb) ->
                mIm.getImConversationList(0, 0, false, cb)).second;
        // Even one stranger session appears in the list as a single collapsed entry, which still
        // carries the unread count.
        assertEquals(1, list.size());
        assertTrue(MsgSessionDao.isCollapseStrangersSession(list.get(0)));
        assertEquals(1, list.get(0).getNewMsgCount());
        List<IImModel.MsgSession> strangers = answer((IImModel.MsgCallBack<Pair<Boolean, List<IImModel.MsgSession>>> cb) ->
                mIm.getStrangerMsgSessionList(0, cb)).second;
        assertEquals(stranger, strangers.get(0).getMsgSessionId());
    }

    @Test
    public void newFollowerArrivesAsAFollowedMeMessage() {
        long fan = mMe + 4;
        profile(fan, "fan");
        // On the server the fan follows mMe, and that must bring a message into session 5.
        sServer.store().list("accounts.follows." + fan).add(mMe);

        List<IImModel.MsgItem> items = messages(5, 1);
        // The expected type 8, relation 2 and session type 5 are compared as given. The body names
        // the follower by id and by the nickname set with profile.
        assertEquals(8, items.get(0).getMsgType());
        MsgInteractType body = WupHelper.parseJce(items.get(0).getDatas(), new MsgInteractType());
        assertEquals(fan, body.tOptUser.lUserId);
        assertEquals("fan", body.tOptUser.sNickName);
        assertEquals(2, body.iRelation);
        IImModel.MsgSession session = session(5);
        assertEquals(5, session.getSessionType());
        NikoImMsgNumManager.Companion.getInstance().refreshMsgNum();
        waitFor(() -> NikoImMsgNumManager.Companion.getInstance().getNumInfo().mNumFollowMe == 1);
    }

    /** The chat screen opened on a session shows its stored messages and sends what is typed. */
    @Test
    public void chatScreenShowsTheHistoryAndSendsTypedText() {
        long peer = mMe + 5;
        profile(peer, "Lina");
        sServer.store().list("accounts.follows." + mMe).add(peer);
        logIn(peer);
        assertEquals(0, send("welcome!", mMe));
        logIn(mMe);
        // Waits until the peer's greeting is stored on mMe's side before the chat screen opens on
        // that session.
        messages(peer, 1);

        IImModel.MsgSession session = session(peer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageListActivity.class);
        intent.putExtras(RouterHelper.wrapSessionBundle(session));
        IMMessageListActivity activity = screen(IMMessageListActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.im_message_rcv_view);
        waitFor(() -> texts(list).contains("welcome!"));
        // The title shows the nickname from the server profile, "Lina", not the name given when
        // the message was sent.
        assertEquals("Lina", ((TextView) activity.findViewById(R.id.im_title_text)).getText().toString());

        ((EditText) activity.findViewById(R.id.msg_edit)).setText("nice to meet you");
        activity.findViewById(R.id.send_btn).performClick();
        waitFor(() -> texts(list).contains("nice to meet you"));
        // The typed text shows in the list before its stored copy reaches SENDING_SUCCESS, so the
        // test waits for each in turn.
        waitFor(() -> messages(peer, 2).get(0).getMsgStatus() == IImModel.MsgItem.Status.SENDING_SUCCESS.ordinal());
    }

    /** Likes, comments and home-page visits by others reach the owner's praised / commented on / saw me lists. */
    @Test
    public void praisedCommentedAndSawMeListsShowWhoDidIt() throws Exception {
        long fan = mMe + 11;
        profile(fan, "Noor");
        MomentInfo moment = new MomentInfo();
        // The moment's id comes from the store's counter and is owned by mMe, so the fan's actions
        // notify mMe.
        moment.lMomId = sServer.store().nextId();
        moment.lUid = mMe;
        moment.sContent = "sunset at the pier";
        sServer.store().list("moments.list").add(moment);

        logIn(fan);
        // As the fan, the test likes the moment, comments on it and opens mMe's home page, running
        // each request to its end.
        done(RetrofitManager.getInstance().get(IDynamicApi.class)
                .sendPraiseMoment(new FavorMomentReq(UdbUtil.createRequestUserId(), moment.lMomId, 1, 0)));
        done(CommentApi.getInstance().postComment(moment.lMomId, moment.lMomId, "lovely colours", 0, 0, null));
        done(NikoUserHomepageApi.getInstance().personHomePage(mMe));
        logIn(mMe);
        // Waits for sessions 6, 7 and 4 each to hold a message before opening the screens that
        // list them.
        messages(6, 1);
        messages(7, 1);
        messages(4, 1);

        // Each link opens the message centre for one session id: 6 for likes, 7 for comments and 4
        // for home-page visits.
        Activity praised = openLink("immsgcenter?suid=6");
        waitFor(() -> listTexts(praised, R.id.tv_name).contains("Noor"));
        Activity commented = openLink("immsgcenter?suid=7");
        // The comment row's text only has to end with the comment, after a space.
        waitFor(() -> listTexts(commented, R.id.tv_comment_text).stream().anyMatch(t -> t.endsWith(" lovely colours")));
        Activity seen = openLink("immsgcenter?suid=4");
        waitFor(() -> listTexts(seen, R.id.tv_name).contains("Noor"));
    }

    /** Pulling down a chat that has no older messages closes the refresh header again. */
    @Test
    public void pullOnAChatWithNoOlderMessagesClosesTheHeader() {
        // The session is made in memory and never stored, so the chat has no history to load.
        IImModel.MsgSession session = new IImModel.MsgSession();
        session.setMsgSessionId(mMe + 12);
        session.setMsgTitle("peer");
        session.setUserRelation(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageListActivity.class);
        intent.putExtras(RouterHelper.wrapSessionBundle(session));
        IMMessageListActivity activity = screen(IMMessageListActivity.class, intent);
        View pull = activity.findViewById(R.id.refresh_layout);
        View list = activity.findViewById(R.id.im_message_rcv_view);
        // Waits until the layout is done and the loading view is hidden, so the pull starts on an
        // idle list.
        waitFor(() -> layOut(pull) && !activity.findViewById(R.id.loading_layout).isShown());

        long time = SystemClock.uptimeMillis();
        // A drag at x 500 from y 100 down to 900, with one event every 20 ms, which is an 800 px
        // pull ending with ACTION_UP.
        float[] ys = {100, 140, 400, 900, 900};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, actions[i], 500, ys[i], 0));
        }
        layOut(pull);
        // A list pushed below the top shows that the refresh header opened. The header must then
        // close again, returning the list's top to 0.
        assertTrue("the pull refreshes", list.getTop() > 0);
        waitFor(() -> layOut(pull) && list.getTop() == 0);
    }

    /** Deleting all stranger chats takes their unread messages out of the count. */
    @Test
    public void deletingAllStrangerChatsClearsTheirUnreadCount() {
        long stranger = mMe + 13;
        strangerWrites(stranger, "anyone there?");
        NikoImMsgNumManager.Companion.getInstance().refreshMsgNum();
        // The stranger's single message makes the total unread count 1 before the delete.
        waitFor(() -> NikoImMsgNumManager.Companion.getInstance().getNumInfo().getAllNum() == 1);

        answer((IImModel.MsgCallBack<Integer> cb) -> mIm.deleteAllStrangerSession(cb));
        waitFor(() -> NikoImMsgNumManager.Companion.getInstance().getNumInfo().getAllNum() == 0);
    }

    /** The contacts list shows the users the login user follows; a tap opens the chat with one. */
    @Test
    public void contactsListShowsFollowsAndOpensTheirChat() {
        long peer = mMe + 6;
        profile(peer, "Omar");
        sServer.store().list("accounts.follows." + mMe).add(peer);
        NikoImContactsListActivity activity = screen(NikoImContactsListActivity.class, null);
        waitFor(() -> {
            // The list may not exist yet, so a null list keeps the wait going instead of failing.
            RecyclerView list = activity.findViewById(R.id.rcv_contacts);
            return list != null && texts(list, R.id.tv_user_name).contains("Omar");
        });
        RecyclerView list = activity.findViewById(R.id.rcv_contacts);
        // Omar is the only user mMe follows, so row 0 is his.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IMMessageListActivity.class.getName(), next.getComponent().getClassName());
        // The chat must open with the followed user's id as its session id.
        assertEquals(peer, next.getLongExtra("session_id", 0));
    }

    /** The "followed me" screen lists the user who followed the login user. */
    @Test
    public void followedMeScreenListsTheFollower() {
        long fan = mMe + 7;
        profile(fan, "Sara");
        sServer.store().list("accounts.follows." + fan).add(mMe);
        // Waits for the followed-me message to be stored before the screen that lists it opens.
        messages(5, 1);
        IMFollowMeListActivity.launch(RuntimeEnvironment.getApplication());
        // launch only queues the intent, so it is taken from the queue and built through screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        IMFollowMeListActivity activity = screen(IMFollowMeListActivity.class, intent);
        waitFor(() -> texts(activity.findViewById(R.id.im_message_rcv_view), R.id.tv_name).contains("Sara"));
    }

    /** An image picked in the chat is uploaded, sent as an image message and shown by the viewer. */
    @Test
    public void pickedImageIsSentAndShownInTheViewer() throws Exception {
        long peer = mMe + 8;
        sServer.store().list("accounts.follows." + mMe).add(peer);
        // A 40 by 30 pixel PNG written to a temporary file, whose size the sent image's url must
        // report.
        File png = File.createTempFile("picked", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        IImModel.MsgSession session = new IImModel.MsgSession();
        session.setMsgSessionId(peer);
        session.setMsgTitle("peer");
        session.setUserRelation(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageListActivity.class);
        intent.putExtras(RouterHelper.wrapSessionBundle(session));
        // The open chat screen is what receives the picked-image event sent next.
        screen(IMMessageListActivity.class, intent);
        // Posts on the app's event bus the event a picker sends for a chosen image, with the
        // file's path and length.
        ArkUtils.send(new ImageCheckEvent(new ImageBean("picked.png", png.getPath(), png.length(), 0)));

        waitFor(() -> {
            List<IImModel.MsgItem> items = answer((IImModel.MsgCallBack<Pair<Boolean, List<IImModel.MsgItem>>> cb) ->
                    mIm.getImMsgItemByType(peer, 2, cb)).second;
            // Exactly one type 2 message must exist, and it must be sent, so the upload ran once.
            return items.size() == 1 && items.get(0).getMsgStatus() == IImModel.MsgItem.Status.SENDING_SUCCESS.ordinal();
        });
        IImModel.MsgItem image = messages(peer, 1).get(0);
        // The stored url must end with the bitmap's width and height, 40 and 30.
        assertTrue(WupHelper.parseJce(image.getDatas(), new IMMsgCommType()).sUrl.endsWith("?width=40&height=30"));

        Intent viewer = new Intent(RuntimeEnvironment.getApplication(), ImImageDetailActivity.class);
        viewer.putExtra("session_id", peer);
        viewer.putExtra("msg_item_id", image.getMsgId());
        ImImageDetailActivity activity = screen(ImImageDetailActivity.class, viewer);
        // The viewer opened on that message must show it as image 1 of 1.
        waitFor(() -> "1/1".equals(((TextView) activity.findViewById(R.id.tv_index)).getText().toString()));
    }

    /** The viewer opened on the newest image of a chat with more than a page of images shows that image. */
    @Test
    public void viewerOfALongChatOpensAtTheNewestImage() {
        long peer = mMe + 14;
        // One count for each image sent; each send's callback counts down whatever its code.
        CountDownLatch sent = new CountDownLatch(MsgItemDao.PAGE_SIZE + 1);
        IImModel.MsgItem image = null;
        // Sends PAGE_SIZE + 1 images, one more than a page. image ends up as the last one sent.
        for (int i = 0; i <= MsgItemDao.PAGE_SIZE; i++) {
            image = mIm.sendImageMsgTodb("picked.png", peer, "peer", null, 1, 0);
            mIm.sendImageMsg(image, code -> sent.countDown());
        }
        waitFor(() -> sent.getCount() == 0);

        Intent viewer = new Intent(RuntimeEnvironment.getApplication(), ImImageDetailActivity.class);
        viewer.putExtra("session_id", peer);
        viewer.putExtra("msg_item_id", image.getMsgId());
        ImImageDetailActivity activity = screen(ImImageDetailActivity.class, viewer);
        // The viewer opened on the last image must read 40/40, which is that image's place and the
        // total count.
        waitFor(() -> "40/40".equals(((TextView) activity.findViewById(R.id.tv_index)).getText().toString()));
    }

    /** The home screen's message tab lists the conversations with their unread count. */
    @Test
    public void messageTabListsConversations() {
        long peer = mMe + 9;
        profile(peer, "Nadia");
        sServer.store().list("accounts.follows." + mMe).add(peer);
        logIn(peer);
        assertEquals(0, send("are you live tonight?", mMe));
        logIn(mMe);
        messages(peer, 1);

        NikoHomeActivity home = screen(NikoHomeActivity.class, null);
        // Opens the message tab through its bottom-bar icon.
        home.findViewById(R.id.iv_bottom_tab_msg).performClick();
        waitFor(() -> {
            RecyclerView list = home.findViewById(R.id.recycler_view);
            // The row must show the peer's profile name, the text of the last message and an
            // unread count of 1.
            return list != null && texts(list, R.id.user_name_text).contains("Nadia")
                    && texts(list, R.id.msg_summary).contains("are you live tonight?")
                    && texts(list, R.id.im_msg_count).contains("1");
        });
    }

    /** In a live room the conversations open in the half-screen dialog, and a tap opens the chat there. */
    @Test
    public void liveRoomDialogOpensTheConversationAndItsChat() {
        long peer = mMe + 10;
        profile(peer, "Kai");
        sServer.store().list("accounts.follows." + mMe).add(peer);
        logIn(peer);
        assertEquals(0, send("see you in my room", mMe));
        logIn(mMe);
        messages(peer, 1);

        NikoHomeActivity host = screen(NikoHomeActivity.class, null);
        NikoLiveImDialogFragment dialog = NikoLiveImDialogFragment.getNikoImDialogInstance("LiveImConversationFragment", null);
        // showNow adds the dialog at once, so its view exists on the next line.
        dialog.showNow(host.getSupportFragmentManager(), NikoLiveImDialogFragment.TAG);
        View root = dialog.requireView();
        waitFor(() -> {
            RecyclerView list = root.findViewById(R.id.im_conversation_rcv_view);
            return list != null && texts(list, R.id.user_name_text).contains("Kai");
        });
        ((RecyclerView) root.findViewById(R.id.im_conversation_rcv_view)).getChildAt(0).performClick();
        waitFor(() -> {
            RecyclerView chat = root.findViewById(R.id.im_message_rcv_view);
            return chat != null && texts(chat).contains("see you in my room");
        });
        // back to the conversations, as a user leaves the chat before the dialog: closing the dialog
        // with the chat open has the chat ask the list, already gone, to refresh
        for (Fragment page : new ArrayList<>(dialog.getChildFragmentManager().getFragments())) {
            if (page instanceof LiveImMessageListFragment) {
                ((LiveImMessageListFragment) page).onBackPress();
            }
        }
        // The chat's list leaving the dialog's view means the dialog went back to the
        // conversations.
        waitFor(() -> root.findViewById(R.id.im_message_rcv_view) == null);
    }

    /** Measures and lays the view out on a phone's screen; true, to be used in a wait. */
    private static boolean layOut(View view) {
        // 1080 by 1600 exactly, so views sized by the screen get their full size in a test with no
        // real display.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1600);
        // Always true, so it can be chained with && inside a waitFor condition.
        return true;
    }

    private static List<String> texts(RecyclerView list) {
        // By default the text id is the chat message's content view.
        return texts(list, R.id.im_content_text);
    }

    private static List<String> texts(RecyclerView list, int textId) {
        // The list only creates rows once it is measured and laid out, so rows that fall below
        // 1920 px are not read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            // Rows without that text view, such as headers or other row types, are skipped.
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }
}
