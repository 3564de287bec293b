/*
 * Boots the real application under Robolectric against a local StubServer and checks the start
 * path end to end. It covers onCreate's effects, a Retrofit TAF call answered by a registered
 * handler, a deep link routed through the home screen to the search screen, and a push reaching an
 * EventBus subscriber after the socket login. The server starts once for the class, its URL goes
 * into the niko.server property before any test runs, and all tests share its store. waitFor
 * advances the main looper and real time together for work that finishes asynchronously.
 */
package com.dallevex.niko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dallevex.niko.common.websocket.MessageDispatcher;
import com.dallevex.niko.common.websocket.bean.WebSocketLoggedEvent;
import com.dallevex.niko.dailytask.DailyTaskInfoUpdateEvent;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.search.niko.ui.NikoSearchActivity;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserLevelService;
import com.dallevex.stubserver.PushChannel;
import com.dallevex.stubserver.StubServer;
import com.dallevex.stubserver.TafError;
import com.duowan.Show.DailyActivityStarInfoRsp;
import com.duowan.Show.UserInfoReq;
import com.duowan.Show.UserLevelDataRsp;
import com.duowan.ark.ArkValue;
import com.duowan.ark.framework.service.ServiceCenter;
import com.hysignal.out.IHysignalDynamicParamsModule;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.report.uploadLog.LogHelper;

import org.greenrobot.eventbus.Subscribe;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app starts as the start command starts it, and its Retrofit calls reach the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class AppStartTest {
    // Shared by every test and stopped once after the last.
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        // Set before any test runs, so the app's settings point at this server.
        System.setProperty("niko.server", sServer.url());
        // A level kept per user: what one call stores, the next returns.
        sServer.registry().taf("", "getUserLevelInfo", call -> {
            UserInfoReq req = call.req(new UserInfoReq());
            // An id of zero or less answers with result code -3, which the Retrofit test expects
            // to surface as a TafException.
            if (req.lUdbUserId <= 0) {
                throw new TafError(-3, "no such user");
            }
            UserLevelDataRsp rsp = new UserLevelDataRsp();
            // Reads the key "level.<id>" from the server's store and defaults to 1 when nothing
            // was stored.
            rsp.level = call.store().get("level." + req.lUdbUserId, 1);
            return rsp;
        });
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void applicationRunsItsWholeOnCreate() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NiMoApplication);
        assertEquals("niko", ArkValue.gTag);
        assertNotNull(ServiceCenter.getService(IHysignalDynamicParamsModule.class));
        // Set near the end of onCreate's main-process part, after the services, the SDKs and InitUtil.
        assertSame(RuntimeEnvironment.getApplication(), LogHelper.sContext);
    }

    @Test
    public void retrofitTafCallIsAnsweredByTheServer() {
        // Stored under the key the handler reads for user 42, so the call must return 7 rather
        // than the default 1.
        sServer.store().put("level.42", 7);
        UserInfoReq req = new UserInfoReq();
        req.lUdbUserId = 42;
        NikoUserLevelService service = RetrofitManager.getInstance().get(NikoUserLevelService.class);
        assertEquals(7, service.getUserLevelInfo(req).blockingFirst().level);

        req.lUdbUserId = 0;
        try {
            service.getUserLevelInfo(req).blockingFirst();
            throw new AssertionError("a non-zero return code must fail the call");
        } catch (TafException e) {
            assertEquals(-3, e.getResultCode());
        }
    }

    @Test
    public void aLinkGoesThroughTheHomeScreenToItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yomelive://app/search?search_key=abc"))
                .setPackage(app.getPackageName());
        // Resolving with the package set shows which manifest activity takes yomelive links; the
        // test expects the home screen, not the search screen.
        ComponentName taker = link.resolveActivity(app.getPackageManager());
        assertEquals(NikoHomeActivity.class.getName(), taker.getClassName());

        Robolectric.buildActivity(NikoHomeActivity.class, link.setComponent(taker)).setup();
        // Runs the posted work so the home screen gets to start the screen the link leads to.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Skips started intents that name no component until one names a screen; null ends the
        // loop when nothing more was started.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && next.getComponent() == null); // the home screen's permission request
        assertNotNull("the link opened no page", next);
        assertEquals(NikoSearchActivity.class.getName(), next.getComponent().getClassName());
        // The link's search_key query value must arrive as the searchKey extra.
        assertEquals("abc", next.getStringExtra("searchKey"));
    }

    public static class DailyTaskListener {
        /**
         * An AtomicReference, so a value set on the thread that posts the event is seen by the
         * test thread polling it.
         */
        final java.util.concurrent.atomic.AtomicReference<DailyTaskInfoUpdateEvent> got =
                new java.util.concurrent.atomic.AtomicReference<>();

        @Subscribe
        public void on(DailyTaskInfoUpdateEvent event) {
            got.set(event);
        }
    }

    @Test
    public void thePushChannelLogsInAndDeliversAPushToItsUser() throws Exception {
        // A logged event left sticky by an earlier test would let the wait below pass at once, so
        // it is cleared first.
        EventBusManager.removeStickyEventByClass(WebSocketLoggedEvent.class);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(NikoHomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        waitFor(() -> EventBusManager.getBus().getStickyEvent(WebSocketLoggedEvent.class) != null);

        DailyTaskListener listener = new DailyTaskListener();
        EventBusManager.register(listener);
        DailyActivityStarInfoRsp stars = new DailyActivityStarInfoRsp();
        stars.iLevel = 3;
        // Sent to the channel user:<uid> of the anonymous user the app runs as; the test expects a
        // URI_DAILY_TASK push to come out as a DailyTaskInfoUpdateEvent.
        PushChannel.push(sServer.store(), "user:" + UserMgr.getInstance().getAnonymityUserInfo().uid,
                MessageDispatcher.URI_DAILY_TASK, stars);
        waitFor(() -> listener.got.get() != null);
        // Unregistered before the assertions, so the shared bus keeps no subscriber from this
        // test.
        EventBusManager.unregister(listener);
        assertEquals(3, listener.got.get().mDailyActivityStarInfoRsp.iLevel);
        assertTrue(listener.got.get().isFromBroacast);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Ten-second deadline. Each round moves the main looper's clock 50 ms and sleeps 50 ms so
        // that background threads progress. The condition is checked first, so one already met
        // returns without waiting.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
