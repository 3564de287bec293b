/*
 * Checks what a room offers when the server has nothing configured, against a StubServer started
 * once for the class and kept in GamesJobsTest's static field, with GamesJobsTest's helpers doing
 * the taps, waits and screen closing. The class setup starts the server and publishes its URL
 * under niko.server before any test runs, screens are closed after each test, and the same server
 * is stopped once at the end.
 */
package com.dallevex.niko.livingroom.game;

import static com.dallevex.niko.livingroom.game.GamesJobsTest.texts;
import static com.dallevex.niko.livingroom.game.GamesJobsTest.until;

import android.app.Activity;
import android.app.Dialog;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** What a room offers on a server whose operators have set nothing up: the zilch game and a lucky pool. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class GamesStartingSetsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Kept in GamesJobsTest's field rather than a local one, since the teardown at class end
        // calls GamesJobsTest.stopServer.
        GamesJobsTest.sServer = StubServer.start();
        System.setProperty("niko.server", GamesJobsTest.sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        GamesJobsTest.stopServer();
    }

    @After
    public void closeScreens() {
        // A fresh GamesJobsTest is made only to reach its instance method closeScreens.
        new GamesJobsTest().closeScreens();
    }

    @Test
    public void anAnchorHasTheZilchGamesEntrance() {
        Activity live = GamesJobsTest.goLiveInAudio(9901);
        // The game button is tapped only once LivingRoomManager reports zilch as shown, so the
        // entrance is looked for after that flag is set.
        until(() -> LivingRoomManager.getInstance().isShowGameZilch());
        GamesJobsTest.tap(live, R.id.game_button);
        GamesJobsTest.tapText(live, "Zilch");
    }

    @Test
    public void aViewerSeesTheLuckyGiftsPool() {
        // Seeds room 71 with host 171 named Noa, which watch then joins as user 9902.
        GamesJobsTest.seedRoom(71, 171, "Noa");
        Activity watch = GamesJobsTest.watch(9902, 71, 171);
        GamesJobsTest.tap(watch, R.id.send_gift_button);
        GamesJobsTest.pickGift("Clover");
        // Polls every dialog Robolectric recorded and passes once a showing one has the text 5,000
        // anywhere in its view tree.
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains("5,000")) {
                    return true;
                }
            }
            return false;
        });
    }
}
