package com.dallevex.niko.im;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.NikoServiceRegister;
import com.dallevex.niko.R;
import com.dallevex.niko.common.websocket.PushNoticeUtil;
import com.dallevex.niko.im.activity.IMMessageListActivity;
import com.dallevex.niko.im.base.RouterHelper;
import com.dallevex.niko.im_base.NikoImMsgNumManager;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.wup.ImProtocol;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.IMMsgCommType;
import com.duowan.ark.framework.service.ServiceCenter;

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

import java.util.ArrayList;
import java.util.List;

/** What the server stand-in hands on to the messages part: a chat line, pushed. */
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

    private static IImComponent signIn(long uid) {
        MessagesJobsTest.logIn(uid);
        ServiceCenter.registerServices(new NikoServiceRegister());
        return ServiceCenter.getService(IImComponent.class);
    }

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
        UserMgr.getInstance().setLoginFinished();
        PushNoticeUtil.getInstance().refreshUserInfo();
        PushNoticeUtil.getInstance().connect();

        sendAs(peer, me, "are you there?");
        MessagesJobsTest.waitFor(() -> NikoImMsgNumManager.Companion.getInstance().getNumInfo().getAllNum() == 1);

        ActivityController<IMMessageListActivity> chat = chat(peer);
        RecyclerView list = chat.get().findViewById(R.id.im_message_rcv_view);
        MessagesJobsTest.waitFor(() -> texts(list).contains("are you there?"));
        sendAs(peer, me, "see you live");
        MessagesJobsTest.waitFor(() -> texts(list).contains("see you live"));
        chat.pause().stop().destroy();
    }

    /** The lines the chat shows, once laid out. */
    private static List<String> texts(RecyclerView list) {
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
}
