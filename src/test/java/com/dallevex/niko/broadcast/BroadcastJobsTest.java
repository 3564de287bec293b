/*
 * Drives the broadcast backend through the app's own Retrofit services against a local stub
 * server: going live, viewers waiting for a seat, calls between users, two rooms linking for a PK,
 * and an audio-room PK. startServer points the app at the stub and wraps the HTTP client, signIn
 * swaps the saved user so later requests carry that user's id, and get blocks on an Rx call by
 * pumping the main looper through waitFor. Tests act for both sides by signing in as each user in
 * turn. The helpers are static, so the screen tests reuse goLive, signIn and get.
 */
package com.dallevex.niko.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallevex.niko.audio_pk.manager.api.AudioPkApi;
import com.dallevex.niko.broadcast.activity.AnchorLiveStateReporter;
import com.dallevex.niko.broadcast.api.LiveInterService;
import com.dallevex.niko.broadcast.bean.request.LiveSettingReq;
import com.dallevex.niko.broadcast.bean.request.RoomInfoReq;
import com.dallevex.niko.broadcast.bean.response.LiveSettingRsp;
import com.dallevex.niko.broadcast.livesetting.LiveSettingService;
import com.dallevex.niko.crossroom.api.CrossRoomApi;
import com.dallevex.niko.multimedia_chat.manager.base.impl.NikoCallInviterMgr;
import com.dallevex.niko.multimedia_chat.manager.bean.CallState;
import com.dallevex.stubserver.StubServer;
import com.duowan.Nimo.StreamInfo;
import com.duowan.Show.GetAudioPkRoomInfoRsp;
import com.duowan.Show.GetPushUrlReq;
import com.duowan.Show.GetPushUrlRsp;
import com.duowan.Show.GetRoomMcInfoReq;
import com.duowan.Show.GetRoomStatusReq;
import com.duowan.Show.McReqResult;
import com.duowan.Show.RequestUpMcReq;
import com.hysignal.YomeHttpClient;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.manager.CallFactoryDelegate;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.base.request.BaseRequest;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.udb.UserMgr;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The broadcast part's jobs through the app's own calls, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class BroadcastJobsTest {
    /**
     * One stub server for the whole class, started before the first test and stopped after the
     * last; tests seed its store() directly to set up server state.
     */
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        // Set before any test fetches a service, so the property already holds the stub's address
        // when the first call is built.
        System.setProperty("niko.server", sServer.url());
        // The generator wraps the client it is given in a YomeHttpClient that delegates to it.
        RetrofitManager.setCallFactoryDelegateGenerator(client -> {
            CallFactoryDelegate d = new YomeHttpClient();
            d.delegate(client);
            return d;
        });
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    static void signIn(long uid) {
        // Clearing first drops the previous user's login. Every field then derives from uid: 9101
        // gives nickname "user9101" and token "biz9101".
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean me = new UserInfoBean();
        me.udbUserId = uid;
        me.userId = uid;
        me.nickName = "user" + uid;
        me.bizToken = "biz" + uid;
        UserMgr.getInstance().saveUserInfo(me);
    }

    static void waitFor(BooleanSupplier done) {
        // The deadline is 10 s of wall-clock time. If done already holds, the method returns
        // without running the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Runs the main looper's pending tasks, where results posted back from the HTTP
            // threads are delivered. The 10 ms sleep below gives those threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    static <T> T get(Observable<T> observable) {
        // test() subscribes at once. The wait ends on the first value or an error, and an error
        // then fails the test. Only the first value is returned, and a call that completes with no
        // value times out after 10 s.
        TestObserver<T> observer = observable.test();
        waitFor(() -> observer.valueCount() > 0 || observer.errorCount() > 0);
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    /** The settings screen's calls (as LiveSettingApi makes them): the request's JSON, AES-encoded. */
    static LiveSettingService settings() {
        return RetrofitManager.getInstance().get(LiveSettingService.class);
    }

    static String encoded(BaseRequest req) {
        // The request's toString form is AES-encoded with the key for its key type. The same key
        // type is passed alongside in the calls below.
        return AESUtil.encode(CommonUtil.getKey(req.getKeyType()), req.toString());
    }

    static LiveSettingRsp startLive(LiveSettingReq req) {
        return get(settings().startLive(encoded(req), req.getKeyType()));
    }

    static LiveInterService live() {
        return RetrofitManager.getInstance().get(LiveInterService.class);
    }

    /** The anchor's path from the settings screen: room info, start, push address, then the end. */
    static long goLive(long anchor, boolean audio) {
        signIn(anchor);
        RoomInfoReq info = new RoomInfoReq();
        info.setAnchorId(anchor);
        // The room id comes from the room-info response's data; "1033" and "device" are passed as
        // they stand.
        long roomId = get(settings().liveRoomInfo(encoded(info), info.getKeyType(), anchor, "1033", "device")).getData().getId();
        LiveSettingReq start = new LiveSettingReq();
        start.anchorId = anchor;
        start.roomId = roomId;
        start.roomTheme = "theme of " + anchor;
        // 200 is the success code. The test below also shows 10408 for an empty theme and 11057
        // for a banned anchor.
        assertEquals(200, startLive(start).getCode());
        GetPushUrlReq push = new GetPushUrlReq();
        push.sUser = UdbUtil.createRequestUserId();
        push.lRoomId = roomId;
        // Live type 3 is asked for an audio live and 0 for a video live.
        push.iLiveType = audio ? 3 : 0;
        push.tStreamInfo = new StreamInfo();
        push.tStreamInfo.iWidth = 540;
        GetPushUrlRsp rsp = get(live().GetPushUrl(push));
        // The stub must echo the requested width of 540 and name a non-empty channel.
        assertEquals(540, rsp.iWidth);
        assertTrue(rsp.sChannelName.length() > 0);
        return roomId;
    }

    @Test
    public void anAnchorGoesLiveResumesAndEnds() {
        long anchor = 9101;
        signIn(anchor);
        LiveSettingReq noTheme = new LiveSettingReq();
        noTheme.anchorId = anchor;
        // roomTheme is never set here, so the start is refused.
        assertEquals("an empty theme is refused", 10408, startLive(noTheme).getCode());

        long roomId = goLive(anchor, false);
        GetRoomStatusReq status = new GetRoomStatusReq(UdbUtil.createRequestUserId(), roomId);
        // iStatus 1 means the room is still live, so the anchor resumes.
        assertEquals("an anchor coming back resumes", 1, get(live().GetRoomStatus(status)).iStatus);

        AnchorLiveStateReporter.reportStreamEndAndChannelClose(roomId, 0);
        // Each poll makes a new status call, and that call's get runs its own inner wait, until
        // the status drops to 0.
        waitFor(() -> get(live().GetRoomStatus(status)).iStatus == 0);

        // With the ban flag in the store, the next start is refused even though it has a theme.
        sServer.store().put("broadcast.anchorBan." + anchor, true);
        LiveSettingReq again = new LiveSettingReq();
        again.anchorId = anchor;
        again.roomTheme = "back";
        LiveSettingRsp frozen = startLive(again);
        assertEquals("a frozen anchor can't go live", 11057, frozen.getCode());
    }

    @Test
    public void aViewerWaitsForASeatUntilTheAnchorLetsThemOn() {
        long anchor = 9201;
        long roomId = goLive(anchor, true);
        long viewer = 9202;
        signIn(viewer);
        RequestUpMcReq up = new RequestUpMcReq();
        up.tId = UdbUtil.createRequestUserId();
        up.lRoomId = roomId;
        // iRet 1: the viewer joins the anchor's waiting queue.
        assertEquals("waiting", 1, get(live().RequestUpMc(up)).iRet);

        signIn(anchor);
        McReqResult agree = new McReqResult(UdbUtil.createRequestUserId(), roomId, true, viewer, "", "", 0, "", 0);
        assertEquals(0, get(live().SendMcReqResult(agree)).iRet);
        // A second agree finds the viewer out of the queue and returns 2. The seat list then holds
        // the anchor first and the viewer second.
        assertEquals("the viewer is no longer waiting", 2, get(live().SendMcReqResult(agree)).iRet);
        List<com.duowan.Show.McUser> seats = get(live().GetRoomMcInfo(new GetRoomMcInfoReq(UdbUtil.createRequestUserId(), roomId))).vUserList;
        assertEquals(anchor, seats.get(0).lUid);
        assertEquals(viewer, seats.get(1).lUid);
    }

    @Test
    public void aCallNeedsMutualFollowers() {
        long me = 9301;
        long friend = 9302;
        signIn(me);
        NikoCallInviterMgr mgr = new NikoCallInviterMgr();
        mgr.init();
        mgr.invite(friend, 0, true);
        // With no follows stored, the invite fails with code 3.
        waitFor(() -> mgr.getState().state == CallState.INVITE_FAILED);
        assertEquals("not following each other", 3, mgr.getState().code);

        // Both follow lists must hold each other before the invite waits for a response.
        sServer.store().<Long>list("accounts.follows." + me).add(friend);
        sServer.store().<Long>list("accounts.follows." + friend).add(me);
        mgr.invite(friend, 0, true);
        waitFor(() -> mgr.getState().state == CallState.WAITING_FOR_RESPONSE);
        assertTrue(mgr.getState().nikoCallInfoBean != null);
    }

    @Test
    public void twoAnchorsLinkAndTheirPkCountsGiftsSinceItsStart() {
        long red = 9401;
        long blue = 9402;
        long blueRoom = goLive(blue, false);
        long redRoom = goLive(red, false);
        // The same map put in the store is later changed in place. Its 50 diamonds exist before
        // the PK starts.
        Map<Long, Long> before = new HashMap<>();
        before.put(1L, 50L);
        sServer.store().put("livingroom.contrib." + blueRoom, before);

        long crossId = get(CrossRoomApi.getInstance().CrossInvitaUpMc(redRoom, blue, blueRoom)).lCrossRoomId;
        assertTrue(crossId > 0);
        // A second invite while the first is pending is answered with iRet 2.
        assertEquals("the other anchor is busy now", 2, get(CrossRoomApi.getInstance().CrossInvitaUpMc(redRoom, blue, blueRoom)).iRet);
        // The sign-ins alternate: blue accepts the link, red asks for the PK, and blue accepts it.
        signIn(blue);
        get(CrossRoomApi.getInstance().CrossInvitaResult(crossId, true));
        signIn(red);
        get(CrossRoomApi.getInstance().CrossPkInvita(crossId, "sing"));
        signIn(blue);
        get(CrossRoomApi.getInstance().CrossPkInvitaResult(crossId, true));
        // 80 − 50 = 30, so only the 30 diamonds given after the PK began count for blue. Red has
        // no contributions stored, so red scores 0.
        before.put(1L, 80L);

        com.duowan.Show.GetPkScoreRsp score = get(CrossRoomApi.getInstance().GetPkScore(redRoom, blueRoom));
        assertEquals(0, score.tRedUser.lScore);
        assertEquals("only the 30 given since the start count", 30, score.tBlueUser.lScore);
    }

    @Test
    public void anAudioRoomPkFormsTeamsOfSeatedUsers() {
        long anchor = 9501;
        long roomId = goLive(anchor, true);
        // The arguments 1, 1, 60 and "dance" are passed as they stand. Status 1 follows the apply.
        assertEquals(0, get(AudioPkApi.AudioPkApply(roomId, 1, 1, 60, "dance")).iRet);
        GetAudioPkRoomInfoRsp info = get(AudioPkApi.GetAudioPkRoomInfo(roomId));
        assertEquals(1, info.iStatus);
        // Starting while both teams are empty is refused with 4.
        assertEquals("teams need a member each", 4, get(AudioPkApi.AudioPkStart(roomId, info.lPkId)).iRet);

        long guest = 9502;
        signIn(guest);
        // A guest who is not seated can't join a team: iRet 3.
        assertEquals("only seated users join", 3, get(AudioPkApi.AudioPkTeam(roomId, info.lPkId, 1, 1)).iRet);
    }
}
