/*
 * Checks that the device's push register id is bound on the stub server to the signed-in user and
 * unbound when that user signs out. The server keeps the binding under a key made from the
 * register id, holding the user id. Binding and unbinding happen off the test thread, so the test
 * polls the store while idling the main looper.
 */
package com.dallevex.niko.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallevex.niko.common.push.manager.NikoMessagePushManager;
import com.dallevex.niko.common.push.utils.NikoPushMessageHelper;
import com.dallevex.stubserver.StubServer;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.udb.UserMgr;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** The phone's push id follows who is signed in: bound at login, unbound at logout. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class CommonPushBindRulesTest {
    // The server is started before any test runs, and its address goes through the niko.server
    // property.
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

    // Polls up to 200 times with 50 ms sleeps, about 10 seconds, and idles the main looper each
    // round so posted callbacks run; it returns on timeout without failing, and the assertions
    // after it report the failure.
    private static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void thePushIdIsBoundToTheSignedInUserOnly() throws Exception {
        // The manager is created before the key is built and before any sign-in, so it already
        // exists when the login below is saved.
        NikoMessagePushManager.getInstance();
        // The key is built from the same register id the manager reads, so it names the entry a
        // bind would write.
        String key = "accounts.pushBind." + NikoPushMessageHelper.getPushDeviceRegisterId();
        UserMgr.getInstance().clearLoginInfo();
        // nobody signed in: a refreshed push id binds nothing
        NikoMessagePushManager.getInstance().pushMessageBind();
        // No entry is expected, so there is nothing to poll for; a fixed wait gives a stray bind
        // time to show up.
        Thread.sleep(300);
        assertNull(sServer.store().get(key));

        UserInfoBean me = new UserInfoBean();
        me.udbUserId = 7600;
        me.userId = 7600;
        UserMgr.getInstance().saveUserInfo(me);
        until(() -> sServer.store().get(key) != null);
        // The bound value is the user id, stored as a Long.
        assertEquals(Long.valueOf(7600), sServer.store().get(key));

        UserMgr.getInstance().clearLoginInfo();
        // Signing out removes the entry rather than writing a different user into it.
        until(() -> sServer.store().get(key) == null);
        assertNull(sServer.store().get(key));
    }
}
