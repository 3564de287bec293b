/*
 * Starts one StubServer for the whole class, points the app's Retrofit calls at it, and seeds it
 * with room 5 of anchor 105 and a fan holding 30 diamonds. Each test calls the app's own models or
 * Retrofit services, then checks both the decoded answers and the server's store. The store is
 * shared state, and the gift test changes it. Every call goes through await, which runs the
 * Robolectric main looper because the answers are delivered on the main thread.
 */
package com.dallevex.niko.livingroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallevex.niko.livingroom.bean.NikoRankBean;
import com.dallevex.niko.livingroom.model.impl.GetPullInfoModelImpl;
import com.dallevex.niko.livingroom.model.impl.NikoLivingRoomRankModelImpl;
import com.dallevex.niko.livingroom.serviceapi.api.LivingRoomService;
import com.dallevex.niko.usersystem.serviceapi.api.ShareDrawService;
import com.dallevex.stubserver.StubServer;
import com.duowan.Nimo.GetPullInfoRsp;
import com.duowan.Nimo.GetPushInfoReq;
import com.duowan.Show.GiftConsumeReq;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.QueryRankingReq;
import com.duowan.Show.ReportShareSuccessReq;
import com.duowan.Show.UserId;
import com.duowan.taf.jce.HexUtil;
import com.google.gson.Gson;

import com.hysignal.YomeHttpClient;

import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.http.manager.CallFactoryDelegate;
import huya.com.libcommon.http.manager.RetrofitManager;

import io.reactivex.Observable;
import java.nio.charset.StandardCharsets;
import io.reactivex.observers.TestObserver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A viewer's room against the server stand-in: its stream, gifts paid and ranked, and a share. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LivingRoomServerTest {
    private static final long ROOM = 5;
    private static final long ANCHOR = 105;
    private static final long FAN = 7;
    /**
     * Created in startServer and stopped in stopServer, so every test reads and writes the same
     * store.
     */
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
        // What the app's start does (NiMoApplication.setupYomeHttpClient): calls go through the
        // signal transport, which takes them to the server.
        RetrofitManager.setCallFactoryDelegateGenerator(client -> {
            // Each client that RetrofitManager passes to the generator is wrapped in a new
            // YomeHttpClient, which takes that client as its delegate.
            CallFactoryDelegate delegate = new YomeHttpClient();
            delegate.delegate(client);
            return delegate;
        });
        LiveRoomRsp room = new LiveRoomRsp();
        room.lId = ROOM;
        room.lAnchorId = ANCHOR;
        room.sStreamUrl = "http://cdn.example/live/5.flv";
        room.sStream = HexUtil.bytes2HexStr("s5".getBytes(StandardCharsets.UTF_8)); // the stream info, as hex
        // Only room 5 is added to home.rooms, so the pull test's request for room 6 has nothing to
        // match.
        sServer.store().<LiveRoomRsp>list("home.rooms").add(room);
        // 30 diamonds covers exactly one gift of the kind the gift test sends: paying one leaves
        // 10, which the second attempt cannot cover.
        sServer.store().put("payments.diamonds." + FAN, 30L);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void aLiveRoomIsPulledFromItsLineAndAnEndedOneEnds() {
        GetPushInfoReq req = new GetPushInfoReq();
        req.lRoomId = ROOM;
        GetPullInfoRsp rsp = await(new GetPullInfoModelImpl().getPullInfo(req)).values().get(0);
        // The hex stored with the room comes back in sStreamInfo, and decoding it gives the "s5"
        // it was built from.
        assertEquals("s5", new String(HexUtil.hexStr2Bytes(rsp.sStreamInfo), StandardCharsets.UTF_8));
        assertEquals("http://cdn.example/live/5.flv", rsp.vCodeLines.get(0).vCdns.get(0).sFlvUrl);

        // Reuses req for a room that was never seeded; the server answers with result code 202,
        // which arrives in errors() as a TafException.
        req.lRoomId = 6;
        Throwable ended = await(new GetPullInfoModelImpl().getPullInfo(req)).errors().get(0);
        assertTrue(ended instanceof TafException);
        assertEquals(202, ((TafException) ended).getResultCode());
    }

    @Test
    public void aGiftIsPaidFromDiamondsAndRanksItsSender() {
        LivingRoomService api = RetrofitManager.getInstance().get(LivingRoomService.class);
        GiftConsumeReq gift = new GiftConsumeReq();
        gift.lRoomId = ROOM;
        gift.lAnchorId = ANCHOR;
        gift.lSenderUid = FAN;
        gift.iItemType = 3;
        gift.iItemCount = 1;
        gift.iComboCount = 1;
        // A pay code of 0 and a balance that drops from 30 to 10 show that this gift cost 20
        // diamonds.
        assertEquals(0, await(api.giftConsume(gift)).values().get(0).iPayRespCode);
        assertEquals(10L, (long) sServer.store().get("payments.diamonds." + FAN));

        // The same gift again, with only 10 diamonds left, is refused with result code 525.
        Throwable lack = await(api.giftConsume(gift)).errors().get(0);
        assertEquals(525, ((TafException) lack).getResultCode());

        QueryRankingReq query = new QueryRankingReq();
        query.lRoomId = ROOM;
        query.iQueryType = 1;
        // The ranking comes back as JSON text in sRankJson, which Gson parses into NikoRankBean
        // below.
        String json = await(new NikoLivingRoomRankModelImpl().queryRanking(query)).values().get(0).sRankJson;
        NikoRankBean.Rank first = new Gson().fromJson(json, NikoRankBean.class).ranks.get(0);
        assertEquals(FAN, first.udbUserId);
        // The fan ranks first with 20, the cost of the one gift that was paid; the refused second
        // gift adds nothing.
        assertEquals(20L, first.value);
    }

    @Test
    public void aShareOfTheRoomIsAnswered() {
        ReportShareSuccessReq share = new ReportShareSuccessReq();
        share.user = new UserId();
        share.user.lUid = FAN;
        share.sShareChannel = "WhatsApp";
        share.lRoomId = ROOM;
        // assertNoErrors checks the observer as it stands once the first value has arrived,
        // because await stops waiting at that point.
        await(RetrofitManager.getInstance().get(ShareDrawService.class).reportShareSuccess(share)).assertNoErrors();
    }

    /** Runs the main looper until the call (delivered on the main thread) has ended. */
    static <T> TestObserver<T> await(Observable<T> call) {
        // test() subscribes at once, so the request is already sent before the loop starts running
        // the looper.
        TestObserver<T> observer = call.test();
        long end = System.currentTimeMillis() + 10000;
        // The loop ends on the first value or error, not on completion, so later values or a later
        // error are not waited for.
        while (observer.valueCount() == 0 && observer.errorCount() == 0) {
            // Robolectric runs the main looper only when asked, so this idle() is what lets
            // answers posted to it reach the observer.
            shadowOf(Looper.getMainLooper()).idle();
            // Fails after about 10 s of wall-clock time; the short sleep gives the network threads
            // time to answer between passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return observer;
    }
}
