package com.dallevex.niko.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallevex.niko.broadcast.bean.request.LiveSettingReq;
import com.dallevex.niko.broadcast.bean.request.RoomInfoReq;
import com.dallevex.niko.broadcast.bean.response.RoomInfoRsp;
import com.dallevex.niko.common.websocket.PushNoticeUtil;
import com.dallevex.niko.homepage.data.server.NikoHomeDataService;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.livingroom.model.impl.LivingRoomModelImpl;
import com.dallevex.niko.livingroom.serviceapi.api.LivingRoomService;
import com.dallevex.stubserver.StubServer;
import com.dallevex.stubserver.handlers.BroadcastHandlers;
import com.duowan.Show.McReqResult;
import com.duowan.Show.NoticeMcResponse;
import com.duowan.Show.PlayDiceReq;
import com.duowan.Show.RecommendModulePageReq;
import com.duowan.Show.RecommendModuleReq;
import com.duowan.Show.ReportUserEventReq;
import com.duowan.Show.RequestUpMcReq;
import com.hysignal.YomeHttpClient;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.manager.CallFactoryDelegate;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.udb.UserMgr;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the server stand-in pushes to a viewer of a live (its seat, who is in the room, the end of
 * the stream) and what it answers (the viewer's own dice, the live's length, the rooms under the
 * tag of a live's room), through the app's own calls and its push channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class ServerLiveJobsTest {
    private static StubServer sServer;
    /** What the viewer's push channel posted on the app's bus. */
    private final List<Object> mHeard = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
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

    @After
    public void stopListening() {
        EventBusManager.unregister(this);
    }

    @Subscribe
    public void onSeatAnswer(NoticeMcResponse answer) {
        mHeard.add(answer);
    }

    @Subscribe
    public void onRoomMessage(LivingRoomMessageEvent event) {
        mHeard.add(event);
    }

    /** The viewer's phone: signed in, its push channel logged in as the viewer and in the room. */
    private void viewerIn(long viewer, long roomId) {
        BroadcastJobsTest.signIn(viewer);
        UserMgr.getInstance().setLoginFinished();
        PushNoticeUtil.getInstance().refreshUserInfo();
        PushNoticeUtil.getInstance().connect();
        EventBusManager.register(this);
        // the room's page subscribes as it opens (again once the channel has logged in)
        List<Long> members = sServer.store().list("push.members.room:" + roomId);
        BroadcastJobsTest.waitFor(() -> {
            PushNoticeUtil.getInstance().subscribe(roomId);
            return members.contains(viewer);
        });
    }

    @Test
    public void anAcceptedViewerIsToldAndRollsItsOwnDice() {
        long anchor = 9901;
        long viewer = 9902;
        long roomId = BroadcastJobsTest.goLive(anchor, true);
        viewerIn(viewer, roomId);
        RequestUpMcReq up = new RequestUpMcReq();
        up.tId = UdbUtil.createRequestUserId();
        up.lRoomId = roomId;
        up.sNick = "user" + viewer;
        BroadcastJobsTest.get(BroadcastJobsTest.live().RequestUpMc(up));

        BroadcastJobsTest.signIn(anchor);
        BroadcastJobsTest.get(BroadcastJobsTest.live().SendMcReqResult(
                new McReqResult(UdbUtil.createRequestUserId(), roomId, true, viewer, "", "", 0, "", 0)));
        BroadcastJobsTest.waitFor(() -> mHeard.stream().anyMatch(e -> e instanceof NoticeMcResponse
                && ((NoticeMcResponse) e).lUid == viewer && ((NoticeMcResponse) e).iRet == 0));

        // the seated viewer rolls: the dice are the viewer's, not the anchor's
        BroadcastJobsTest.signIn(viewer);
        PlayDiceReq dice = new PlayDiceReq();
        dice.lRoomId = roomId;
        dice.lAnchorId = anchor;
        dice.iDiceNum = 1;
        assertEquals(viewer, BroadcastJobsTest.get(RetrofitManager.getInstance().get(LivingRoomService.class).playDice(dice))
                .tResult.userinfo.lUid);
    }

    @Test
    public void viewersComingAndTheEndOfTheLiveReachTheRoom() {
        long anchor = 9903;
        long viewer = 9904;
        long other = 9905;
        long roomId = BroadcastJobsTest.goLive(anchor, false);
        viewerIn(viewer, roomId);
        new LivingRoomModelImpl().getRoomInfo(roomId, anchor, room -> { }, e -> { });
        BroadcastJobsTest.signIn(other);
        new LivingRoomModelImpl().getRoomInfo(roomId, anchor, room -> { }, e -> { });
        // two viewers and the anchor (the viewer list shows "Viewers (2)")
        BroadcastJobsTest.waitFor(() -> attendees() == 3);

        // the anchor ends the live 75 s after it began: the viewer's room stops, its end page tells how long it was
        BroadcastJobsTest.signIn(anchor);
        BroadcastHandlers.CLOCK_AHEAD.addAndGet(75);
        // his end page may ask before the stop arrives: the live so far
        assertTrue(BroadcastJobsTest.get(new LivingRoomModelImpl().getEndLiveData(anchor, roomId)).data.liveData.liveTime >= 75);
        ReportUserEventReq end = new ReportUserEventReq();
        end.lRoomId = roomId;
        end.iEvent = 13;
        BroadcastJobsTest.get(BroadcastJobsTest.live().ReportUserEvent(end));
        BroadcastJobsTest.waitFor(() -> mHeard.stream().anyMatch(e -> e instanceof LivingRoomMessageEvent
                && ((LivingRoomMessageEvent) e).messageType == 5 && ((LivingRoomMessageEvent) e).ws_roomStop.lRoomId == roomId));
        BroadcastJobsTest.signIn(viewer);
        assertTrue(BroadcastJobsTest.get(new LivingRoomModelImpl().getEndLiveData(anchor, roomId)).data.liveData.liveTime >= 75);
    }

    @Test
    public void aLiveIsListedUnderTheTagOperatorsGaveItsRoom() {
        long anchor = 9906;
        BroadcastJobsTest.signIn(anchor);
        System.setProperty("room.tags", "9906:7:Outdoor");
        RoomInfoReq info = new RoomInfoReq();
        info.setAnchorId(anchor);
        RoomInfoRsp.DataBean room;
        try {
            room = BroadcastJobsTest.get(BroadcastJobsTest.settings().liveRoomInfo(BroadcastJobsTest.encoded(info),
                    info.getKeyType(), anchor, "1033", "device")).getData();
        } finally {
            System.clearProperty("room.tags");
        }
        // the start-live page sends the room's tag back with the live
        LiveSettingReq start = new LiveSettingReq();
        start.anchorId = anchor;
        start.roomId = room.getId();
        start.roomTheme = "Park run";
        start.tagId = room.getTagId();
        assertEquals(200, BroadcastJobsTest.startLive(start).getCode());

        RecommendModulePageReq outdoor = new RecommendModulePageReq();
        outdoor.iPage = 1;
        outdoor.tReqInfo = new RecommendModuleReq();
        outdoor.tReqInfo.sTabType = "7";
        assertEquals(room.getId(), BroadcastJobsTest.get(RetrofitManager.getInstance().get(NikoHomeDataService.class)
                .requestOutDoorList(outdoor)).vLiveRoomList.get(0).lId);
    }

    /** The room's count of who is in it, as the viewer list hears it last. */
    private int attendees() {
        LivingRoomMessageEvent last = EventBusManager.getBus().getStickyEvent(LivingRoomMessageEvent.class);
        return last == null || last.messageType != 4 ? 0 : last.ws_roomViewerChange.iAttendee;
    }
}
