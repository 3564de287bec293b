/*
 * Checks two start-up requests against a server started once for the class. The home model's first
 * load must publish the nearby column, whose title in the app's language must read "Nearby". The
 * live room service's entrance request must return an entrance for each slot type it asks for.
 * Both results arrive on RxJava test observers, which get polls while idling the main looper.
 */
package com.dallevex.niko.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallevex.niko.homepage.data.NikoHomePageDataModel;
import com.dallevex.niko.livingroom.serviceapi.api.LivingRoomService;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.ActivityEntranceReq;
import com.duowan.Show.ActivityRsp;

import huya.com.libcommon.http.manager.RetrofitManager;

import io.reactivex.observers.TestObserver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

/** What the server stand-in starts the home screen and the rooms with: the nearby tab's title, the campaign entrances. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class ServerHomeJobsTest {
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

    // Runs up to 1000 rounds of idling the main looper and sleeping 10 ms, which is about 10 s. It
    // stops at the first value or error, fails on an error, and fails in get(0) if nothing
    // arrived.
    private static <T> T get(TestObserver<T> call) {
        for (int i = 0; i < 1000 && call.valueCount() == 0 && call.errorCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        call.assertNoErrors();
        return call.values().get(0);
    }

    @Test
    public void theHomePageNamesTheNearbyTab() {
        // Subscribed before loadHomePageFirst so the column published by that load is seen; the
        // map turns it into the title for the current app language id.
        TestObserver<String> title = NikoHomePageDataModel.getInstance().getNearbySubject()
                .map(column -> column.getTitleValueByLcid(UserRegionLanguageMgr.getAppLanguageId())).test();
        NikoHomePageDataModel.getInstance().loadHomePageFirst();
        assertEquals("Nearby", get(title));
    }

    @Test
    public void theRoomsSlotsHaveStartingCampaignEntrances() {
        ActivityEntranceReq req = new ActivityEntranceReq();
        // Asks for six slot types: 0, 1, 2, 5, 6 and 7.
        req.vTypeList = new ArrayList<>(Arrays.asList(0, 1, 2, 5, 6, 7));
        TestObserver<java.util.List<Integer>> slots = RetrofitManager.getInstance().get(LivingRoomService.class)
                .listActivityEntrance(req).map(rsp -> rsp.vList.stream().map(ActivityRsp::getIGravity)
                        .collect(Collectors.toList())).test();
        // Compares the gravity of each returned entrance with the requested types. Extra or
        // repeated entrances pass, but a requested type with no entrance fails.
        assertTrue(get(slots).containsAll(req.vTypeList));
    }
}
