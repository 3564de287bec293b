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

import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.search.niko.ui.NikoSearchActivity;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserLevelService;
import com.dallevex.stubserver.StubServer;
import com.dallevex.stubserver.TafError;
import com.duowan.Show.UserInfoReq;
import com.duowan.Show.UserLevelDataRsp;
import com.duowan.ark.ArkValue;
import com.duowan.ark.framework.service.ServiceCenter;
import com.hysignal.out.IHysignalDynamicParamsModule;

import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.report.uploadLog.LogHelper;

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
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
        // A level kept per user: what one call stores, the next returns.
        sServer.registry().taf("", "getUserLevelInfo", call -> {
            UserInfoReq req = call.req(new UserInfoReq());
            if (req.lUdbUserId <= 0) {
                throw new TafError(-3, "no such user");
            }
            UserLevelDataRsp rsp = new UserLevelDataRsp();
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
        ComponentName taker = link.resolveActivity(app.getPackageManager());
        assertEquals(NikoHomeActivity.class.getName(), taker.getClassName());

        Robolectric.buildActivity(NikoHomeActivity.class, link.setComponent(taker)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && next.getComponent() == null); // the home screen's permission request
        assertNotNull("the link opened no page", next);
        assertEquals(NikoSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("abc", next.getStringExtra("searchKey"));
    }
}
