/*
 * Runs one-to-one call scenarios against the class's own StubServer, whose url is published in
 * niko.server before any test runs. Both users live in one process: BroadcastJobsTest.signIn
 * switches the signed-in uid, so server calls made between two signIns act for that user. friends
 * seeds mutual follows, and phoneOf opens a user's home screen and push channel. The Before hook
 * zeroes RxClickUtils' last click time, and the After hook stops and destroys the call manager and
 * closes the screens.
 */
package com.dallevex.niko.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.websocket.PushNoticeUtil;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.im.entity.NikoCallBody;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.db.table.MsgSessionDao;
import com.dallevex.niko.multimedia_chat.activity.NikoInviteDialogActivity;
import com.dallevex.niko.multimedia_chat.activity.NikoMediaCallActivity;
import com.dallevex.niko.multimedia_chat.api.NikoCallApi;
import com.dallevex.niko.multimedia_chat.manager.NikoMediaCallMgr;
import com.dallevex.niko.multimedia_chat.manager.bean.CallState;
import com.dallevex.stubserver.StubServer;
import com.dallevex.stubserver.handlers.RtcHandlers;
import com.duowan.biz.wup.WupHelper;
import com.duowan.Show.IMMsgCommType;
import com.duowan.Show.PvpUser;
import com.duowan.Show.UserId;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.udb.UserMgr;

import io.agora.rtc.Constants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

/**
 * A one-to-one video call between two users under the app's own start: the invite and the answers
 * go from one side to the other on the push channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class BroadcastCallTest {
    // Shared by every test in the class; friends and the tests seed and read its store directly.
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

    @Before
    public void forgetEarlierTaps() throws Exception {
        // Reflection sets the private static sLastClickTime to 0, so a tap time from an earlier
        // test is not carried into this one.
        java.lang.reflect.Field last = RxClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
    }

    @After
    public void closeScreens() {
        // The call manager is a singleton, so stopping and destroying it here keeps one test's
        // call state out of the next.
        NikoMediaCallMgr.getInstance().stop();
        NikoMediaCallMgr.getInstance().destroy();
        BroadcastLiveTest.closeAll();
    }

    // Follows are stored per user under accounts.follows.<uid>. For example, friends(9801, 9802)
    // adds 9802 to accounts.follows.9801 and 9801 to accounts.follows.9802. Calling it twice adds
    // duplicates.
    static void friends(long a, long b) {
        sServer.store().<Long>list("accounts.follows." + a).add(b);
        sServer.store().<Long>list("accounts.follows." + b).add(a);
    }

    /** The user's phone: signed in, the home screen open, its push channel logged in as the user. */
    static NikoHomeActivity phoneOf(long uid) {
        BroadcastJobsTest.signIn(uid);
        UserMgr.getInstance().setLoginFinished();
        // Camera and microphone are granted before the home screen is set up.
        shadowOf(BroadcastLiveTest.app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // Uses the launch intent a launcher would send; setup takes the activity through create,
        // start and resume.
        ActivityController<NikoHomeActivity> home = Robolectric.buildActivity(NikoHomeActivity.class, BroadcastLiveTest.app()
                .getPackageManager().getLaunchIntentForPackage(BroadcastLiveTest.app().getPackageName())).setup();
        // Kept in BroadcastLiveTest.sScreens with the screens its helpers open.
        BroadcastLiveTest.sScreens.add(home);
        // as a login does
        PushNoticeUtil.getInstance().refreshUserInfo();
        PushNoticeUtil.getInstance().connect();
        return home.get();
    }

    @Test
    public void theCalleeHearsTheInviteAnswersAndJoinsTheCall() {
        long caller = 9801;
        long callee = 9802;
        friends(caller, callee);
        BroadcastJobsTest.signIn(caller);
        // The invite goes straight to the server while the caller is signed in. The returned
        // channel id keys the event list read below.
        long channel = BroadcastJobsTest.get(NikoCallApi.PvpInvite(callee, 0, true)).lChannelId;

        // The callee's phone is opened only after the invite, so the ring must arrive over the
        // push channel that phoneOf connects.
        phoneOf(callee);
        // the invite rings over the home screen
        NikoInviteDialogActivity ring = BroadcastLiveTest.started(NikoInviteDialogActivity.class);
        assertEquals(ring.getString(R.string.niko_video_call_invite_tip),
                ((TextView) ring.findViewById(R.id.tv_call_state)).getText().toString());
        BroadcastLiveTest.tap(ring, R.id.iv_bottom_answer);
        NikoMediaCallActivity call = BroadcastLiveTest.started(NikoMediaCallActivity.class);
        // A second answer tap, this time on the call screen that the ring's answer opened.
        BroadcastLiveTest.tap(call, R.id.iv_bottom_answer);
        // both sides are in the call: the callee's phone joined its media channel and told the server
        List<Integer> events = sServer.store().list("broadcast.pvp.events." + channel + "." + callee);
        // Polls the same store list object until the callee's phone has reported event 1 for this
        // channel.
        BroadcastLiveTest.until(() -> events.contains(1));
        assertEquals(channel, NikoMediaCallMgr.getInstance().getState().nikoCallInfoBean.channelId);
        // the caller's phone joins the channel too: the call is on, the own camera goes small
        String channelName = NikoMediaCallMgr.getInstance().getState().nikoCallInfoBean.channelName;
        // Adds the caller to the media channel on the server as a broadcaster, as the caller's
        // phone would.
        RtcHandlers.join(sServer.store(), channelName, (int) caller, Constants.CLIENT_ROLE_BROADCASTER);
        BroadcastLiveTest.until(() -> NikoMediaCallMgr.getInstance().getState().state == CallState.JOIN_CHANNEL_SUCCESS);
        assertTrue(call.findViewById(R.id.small_preview).isShown());
        // the call's clock: a tick a second, minutes and seconds under an hour
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(124));
        List<View> times = new ArrayList<>();
        // collect gathers every tv_call_time view under the decor view; the first one is read.
        BroadcastLiveTest.collect(call.getWindow().getDecorView(), R.id.tv_call_time, times);
        assertEquals("02:05", ((TextView) times.get(0)).getText().toString());

        // the caller hangs up (from their phone, which leaves the channel): the call ends here too
        BroadcastJobsTest.signIn(caller);
        BroadcastJobsTest.get(NikoCallApi.PvpStop(channel));
        RtcHandlers.leave(sServer.store(), channelName, (int) caller);
        BroadcastJobsTest.signIn(callee);
        BroadcastLiveTest.until(call::isFinishing);
        assertEquals(call.getString(R.string.niko_call_state_end), ShadowToast.getTextOfLatestToast());
        // the call's record: its length, in the caller's own conversation (they follow each other, no strangers)
        BroadcastLiveTest.closeFinished();
        IImModel.MsgSession[] session = new IImModel.MsgSession[1];
        // The session lookup answers through a callback, so a one-element array carries the result
        // out of the lambda. The poll repeats until a session with relation 3 appears.
        BroadcastLiveTest.until(() -> {
            MsgSessionDao.getsInstance().getSessionById(callee, caller, (code, found) -> session[0] = found);
            return session[0] != null && session[0].getUserRelation() == 3;
        });
        // The latest message bytes are parsed as an IMMsgCommType. The body's talk time, 125,
        // matches the 02:05 clock.
        IMMsgCommType record = WupHelper.parseJce(session[0].getLatestMsgDatas(), new IMMsgCommType());
        assertEquals(125, new NikoCallBody(record.sBody).getTalkTime());
    }

    @Test
    public void theCallerHearsTheRefusalAndTheCallScreenCloses() {
        long caller = 9803;
        long callee = 9804;
        friends(caller, callee);
        NikoHomeActivity home = phoneOf(caller);
        // the chat's video call button (ImMessageListFragment3.callVideo) opens the call screen so
        PvpUser user = new PvpUser();
        user.sUser = new UserId();
        user.sUser.lUid = callee;
        user.lRoomId = callee;
        NikoMediaCallActivity.launch(home, user, callee, callee, false);
        NikoMediaCallActivity call = BroadcastLiveTest.started(NikoMediaCallActivity.class);
        BroadcastLiveTest.until(() -> NikoMediaCallMgr.getInstance().getState().state == CallState.WAITING_FOR_RESPONSE);
        // The channel id is read only after the manager reaches WAITING_FOR_RESPONSE.
        long channel = NikoMediaCallMgr.getInstance().getState().nikoCallInfoBean.channelId;

        // the callee's phone refuses
        BroadcastJobsTest.signIn(callee);
        // The refusal is sent as the callee, and the caller is then signed back in so the caller's
        // phone receives it.
        BroadcastJobsTest.get(NikoCallApi.PvpRefuse(channel));
        BroadcastJobsTest.signIn(caller);

        BroadcastLiveTest.until(call::isFinishing);
        assertEquals(call.getString(R.string.niko_invite_refuse), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCallToSomeoneWhoDoesNotFollowBackClosesWithTheReason() {
        long caller = 9805;
        long stranger = 9806;
        // Only the caller's list gets the stranger, so unlike friends the follow is one-way.
        sServer.store().<Long>list("accounts.follows." + caller).add(stranger);
        NikoHomeActivity home = phoneOf(caller);
        PvpUser user = new PvpUser();
        user.sUser = new UserId();
        user.sUser.lUid = stranger;
        NikoMediaCallActivity.launch(home, user, stranger, stranger, false);
        NikoMediaCallActivity call = BroadcastLiveTest.started(NikoMediaCallActivity.class);
        // No server step follows: the call screen closes on its own with the unfollow toast.
        BroadcastLiveTest.until(call::isFinishing);
        assertEquals(call.getString(R.string.niko_invite_error_unfollow), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMoveInAnotherCallLeavesTheCurrentOneAlone() {
        long caller = 9807;
        long callee = 9808;
        friends(caller, callee);
        BroadcastJobsTest.signIn(caller);
        // The manager is driven directly, with no call screen, as the inviting side.
        NikoMediaCallMgr.getInstance().setIsInviter(true);
        NikoMediaCallMgr.getInstance().invite(callee, 0, true);
        BroadcastLiveTest.until(() -> NikoMediaCallMgr.getInstance().getState().state == CallState.WAITING_FOR_RESPONSE);
        NikoCallApi.PvpNotice other = new NikoCallApi.PvpNotice();
        other.iEvent = NikoCallApi.PvpNotice.ENDED;
        // One past the current call's channel id, so the notice belongs to a different call.
        other.tChannel.lChannelId = NikoMediaCallMgr.getInstance().getState().nikoCallInfoBean.channelId + 1;
        EventBusManager.post(other);
        assertEquals(CallState.WAITING_FOR_RESPONSE, NikoMediaCallMgr.getInstance().getState().state);
        // an invitation is for the called side only
        other.iEvent = NikoCallApi.PvpNotice.INVITED;
        EventBusManager.post(other);
        assertEquals(CallState.WAITING_FOR_RESPONSE, NikoMediaCallMgr.getInstance().getState().state);
        other.iEvent = NikoCallApi.PvpNotice.ENDED;
        // Reuses the same notice object, moving its id back to the current call's channel so that
        // ENDED now applies and the state becomes OVER.
        other.tChannel.lChannelId--;
        EventBusManager.post(other);
        assertEquals(CallState.OVER, NikoMediaCallMgr.getInstance().getState().state);
    }
}
