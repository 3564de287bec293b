/*
 * Checks what reaches the messages code from the stub server in three cases. A chat line is pushed
 * to the unread count and to an open chat. A picture sent from a chat, and a moment's upload, can
 * both be fetched back byte for byte. A visit's stored time is not later than the visit itself.
 * Each test takes ids from the store's nextId and signs in through signIn, then reads results
 * either from the screen with texts or from the IM component with answer, which turns a callback
 * into a list.
 */
package com.dallevex.niko.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.NikoServiceRegister;
import com.dallevex.niko.R;
import com.dallevex.niko.common.websocket.PushNoticeUtil;
import com.dallevex.niko.im.activity.IMMessageListActivity;
import com.dallevex.niko.im.base.RouterHelper;
import com.dallevex.niko.im.imagepicker.ImageBean;
import com.dallevex.niko.im_base.NikoImMsgNumManager;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.events.ImageCheckEvent;
import com.dallevex.niko.im_base.wup.ImProtocol;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserHomepageApi;
import com.dallevex.stubserver.StubServer;
import com.dallevex.niko.dynamic.api.DynamicApi;
import com.duowan.Show.CosReq;
import com.duowan.Show.CosRsp;
import com.duowan.Show.IMMsgCommType;
import com.duowan.ark.ArkUtils;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.biz.wup.WupHelper;

import huya.com.image.util.OkHttpUtil;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.udb.UserMgr;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import io.reactivex.observers.TestObserver;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What the server stand-in hands on to the messages part: a pushed chat line, a sent picture, a visit's time. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class ServerMessagesJobsTest {
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    // Logs in first, so the services are registered while the given user is logged in, then
    // returns the IM component looked up after that registration.
    private static IImComponent signIn(long uid) {
        MessagesJobsTest.logIn(uid);
        ServiceCenter.registerServices(new NikoServiceRegister());
        return ServiceCenter.getService(IImComponent.class);
    }

    // Opens a chat with the given peer the way the app routes to it: RouterHelper makes a session
    // bundle from the session set up here. The controller is returned so the test can pause, stop
    // and destroy the screen.
    private static ActivityController<IMMessageListActivity> chat(long peer) {
        IImModel.MsgSession session = new IImModel.MsgSession();
        session.setMsgSessionId(peer);
        session.setMsgTitle("user " + peer);
        session.setUserRelation(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageListActivity.class);
        intent.putExtras(RouterHelper.wrapSessionBundle(session));
        return Robolectric.buildActivity(IMMessageListActivity.class, intent).setup();
    }

    /** Sends a line as the other user, with the app's own request (its user id is taken when it is made). */
    private static void sendAs(long sender, long to, String text) {
        // Logging in as the sender first puts the sender's id in the request. Logging back in as
        // the receiver before execute leaves the app signed in as the user the line is for.
        MessagesJobsTest.logIn(sender);
        ImProtocol.SendMsgReq req = new ImProtocol.SendMsgReq();
        req.lRcvrUid = to;
        req.vData = new IMMsgCommType("", text, "", new ArrayList<>()).toByteArray();
        MessagesJobsTest.logIn(to);
        new ImProtocol.Function<ImProtocol.SendMsgReq, ImProtocol.SendMsgRsp>(ImProtocol.FUNC_SEND_MSG, req,
                new ImProtocol.SendMsgRsp()) {
        }.execute();
    }

    @Test
    public void aChatLineIsPushedToTheTabsCountAndToTheOpenChat() {
        long me = 100 * sServer.store().nextId();
        long peer = me + 1;
        signIn(me);
        // Login is marked finished, and the push connection is refreshed and opened, before
        // anything is sent, so the pushed line has a connection to arrive on.
        UserMgr.getInstance().setLoginFinished();
        PushNoticeUtil.getInstance().refreshUserInfo();
        PushNoticeUtil.getInstance().connect();

        sendAs(peer, me, "are you there?");
        // The total unread count reaching 1 shows that the push reached the counter before any
        // chat is opened.
        MessagesJobsTest.waitFor(() -> NikoImMsgNumManager.Companion.getInstance().getNumInfo().getAllNum() == 1);

        ActivityController<IMMessageListActivity> chat = chat(peer);
        RecyclerView list = chat.get().findViewById(R.id.im_message_rcv_view);
        MessagesJobsTest.waitFor(() -> texts(list).contains("are you there?"));
        // A second line sent while the chat is open must appear in the same list, without
        // reopening it.
        sendAs(peer, me, "see you live");
        MessagesJobsTest.waitFor(() -> texts(list).contains("see you live"));
        chat.pause().stop().destroy();
    }

    /**
     * A picture sent in a chat comes back from its address and from its thumbnail's (which the
     * receiver's row asks for); so does a moment's picture (the album shows it).
     */
    @Test
    public void sentPicturesComeBackFromTheirAddresses() throws Exception {
        long me = 100 * sServer.store().nextId();
        long peer = me + 1;
        IImComponent im = signIn(me);
        File png = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 40 by 30 PNG, so the height read back from the fetched bytes (30) shows it is this
            // picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<IMMessageListActivity> chat = chat(peer);
        // Posting the image-check event to the open chat makes the chat send the file as a
        // picture.
        ArkUtils.send(new ImageCheckEvent(new ImageBean("picked.png", png.getPath(), png.length(), 0)));
        List<IImModel.MsgItem> sent = new ArrayList<>();
        // The list is cleared and queried again on each try, so the wait ends only when exactly
        // one type-2 item exists and it reports SENDING_SUCCESS.
        MessagesJobsTest.waitFor(() -> {
            sent.clear();
            sent.addAll(answer(cb -> im.getImMsgItemByType(peer, 2, cb)));
            return sent.size() == 1 && sent.get(0).getMsgStatus() == IImModel.MsgItem.Status.SENDING_SUCCESS.ordinal();
        });
        chat.pause().stop().destroy();
        String url = WupHelper.parseJce(sent.get(0).getDatas(), new IMMsgCommType()).sUrl;
        byte[] picture = fetch(url);
        assertEquals(30, BitmapFactory.decodeByteArray(picture, 0, picture.length).getHeight());
        // The thumbnail address is the picture's address with chatimage.png replaced by
        // chatimage_thumb.png, and its bytes must equal the full picture's.
        assertArrayEquals(picture, fetch(url.replace("chatimage.png", "chatimage_thumb.png")));

        CosReq req = new CosReq();
        req.tId = UdbUtil.createRequestUserId();
        req.vFileName = new ArrayList<>(Collections.singletonList("moment.jpg"));
        TestObserver<CosRsp> cos = DynamicApi.getInstance().getService().getCosUrl(req).test();
        MessagesJobsTest.waitFor(cos::isTerminated);
        // The first upload address returned for the one file name. It must carry a query part,
        // since cutting at indexOf('?') with no '?' would throw.
        String upload = cos.values().get(0).vUrlList.get(0);
        TestObserver<?> put = DynamicApi.getInstance().getService()
                .uploadFile(upload, RequestBody.create(MediaType.parse("image/jpeg"), png)).test();
        MessagesJobsTest.waitFor(put::isTerminated);
        // The uploaded file is fetched back from the address without its query, and it must match
        // the file on disk byte for byte.
        assertArrayEquals(Files.readAllBytes(png.toPath()), fetch(upload.substring(0, upload.indexOf('?'))));
    }

    /** The bytes at the address, through the client that the app loads its images with. */
    private static byte[] fetch(String url) throws Exception {
        // try-with-resources closes the response once its body has been read; any status other
        // than 200 fails the test.
        try (Response rsp = OkHttpUtil.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, rsp.code());
            return rsp.body().bytes();
        }
    }

    /** A visit of a user's home page reaches the user's "saw me" messages with the time it happened. */
    @Test
    public void aVisitKeepsItsTime() throws Exception {
        long me = 100 * sServer.store().nextId();
        long visitor = me + 1;
        signIn(visitor);
        TestObserver<?> visit = NikoUserHomepageApi.getInstance().personHomePage(me).test();
        MessagesJobsTest.waitFor(visit::isTerminated);
        // Taken after the visit call has finished and followed by a 50 ms pause. A time stamped at
        // the later sync would then be at least 50 ms past this value and fail the final check.
        long visited = System.currentTimeMillis();
        Thread.sleep(50);

        IImComponent im = signIn(me);
        MessagesJobsTest.waitFor(() -> {
            // The sync is asked for again on each try until the page query returns exactly one
            // item.
            im.adjustSyncKey();
            return answer(cb -> im.getImMsgItemByPage(4, 0, "desc", cb)).size() == 1;
        });
        assertTrue(answer(cb -> im.getImMsgItemByPage(4, 0, "desc", cb)).get(0).getTime() <= visited);
    }

    /** The lines the chat shows, once laid out. */
    private static List<String> texts(RecyclerView list) {
        // The list is laid out at a fixed size first, since RecyclerView creates its rows only on
        // layout. Rows without im_content_text are skipped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.im_content_text);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    private static List<IImModel.MsgItem> answer(
            java.util.function.Consumer<IImModel.MsgCallBack<Pair<Boolean, List<IImModel.MsgItem>>>> call) {
        // A one-element array carries the callback's list out, because locals used in the
        // anonymous class must be effectively final. A null list leaves the array empty, so the
        // wait goes on.
        Object[] out = new Object[1];
        call.accept(new IImModel.MsgCallBack<Pair<Boolean, List<IImModel.MsgItem>>>() {
            @Override
            protected void callBack(int code, Pair<Boolean, List<IImModel.MsgItem>> data) {
                out[0] = data.second;
            }
        });
        MessagesJobsTest.waitFor(() -> out[0] != null);
        @SuppressWarnings("unchecked")
        List<IImModel.MsgItem> items = (List<IImModel.MsgItem>) out[0];
        return items;
    }
}
