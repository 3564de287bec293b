/*
 * Signs a user in twice and checks whether the server receives a saved position for the nearby
 * lists. The first time there is no location permission and no report may appear. The second time
 * both location permissions are granted and a position is written to preferences, and that
 * position must arrive as decimal degrees. reported() reads the stub server's map of positions by
 * user id, and reportedFor checks it while holding the map's lock. The permission is granted and
 * the preferences written before the second login, since the report is expected at login.
 */
package com.dallevex.niko.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.LocationPos;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.UserMgr;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/** A signed-in user's position goes to the server (for the nearby lists) only with the location permission. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class CommonLocationRulesTest {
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

    private static void logIn(long uid) {
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean me = new UserInfoBean();
        me.udbUserId = uid;
        me.userId = uid;
        // Unlike the link tests, no profile status is set here; only the ids matter.
        UserMgr.getInstance().saveUserInfo(me);
    }

    private static Map<Long, LocationPos> reported() {
        return sServer.store().getOrCreate("home.locations", LinkedHashMap::new);
    }

    private static boolean reportedFor(long uid) {
        // Locks on the map object itself while reading it.
        synchronized (reported()) {
            return reported().containsKey(uid);
        }
    }

    @Test
    public void theSavedPositionIsReportedAtLoginOnlyWithThePermission() throws Exception {
        // (the app starts its location reporting in the background at start)
        Thread.sleep(500);
        logIn(7701);
        // A fixed wait of about 500 ms, because the check is for something not happening and there
        // is no event to wait for.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("no permission, no report", reportedFor(7701));

        shadowOf(NiMoApplication.getContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // a fix saved on an earlier day, in 1/10000 degrees as the app keeps it
        SharedPreferenceManager.WriteStringPreferences("home_preference", "location_longitude", "1038198");
        // Worked example: 13521 / 10000 = 1.3521 latitude and 1038198 / 10000 = 103.8198
        // longitude, the values asserted below.
        SharedPreferenceManager.WriteStringPreferences("home_preference", "location_latitude", "13521");
        logIn(7702);
        // Polls up to 200 rounds of 50 ms, about 10 seconds, stopping as soon as the report
        // arrives.
        for (int i = 0; i < 200 && !reportedFor(7702); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        LocationPos pos;
        synchronized (reported()) {
            pos = reported().get(7702L);
        }
        assertEquals(1.3521, pos.dLat, 1e-9);
        // Both values are compared within 1e-9, allowing only rounding from the division.
        assertEquals(103.8198, pos.dLng, 1e-9);
    }
}
