/*
 * Drives the anchor's daily-task bar through states sent by the server and checks its level text,
 * progress, upgrade hint and open-reward container. A stub server is started once for the class,
 * and its address is published under the niko.server system property before any test runs. The
 * pushed helper builds a state and posts it on the app's event bus. It then drains the main
 * looper, so the bar has redrawn before the next assertions run. The single test first waits for
 * the server's own opening state, then pushes states in sequence, and each assertion depends on
 * the ones before it.
 */
package com.dallevex.niko.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dallevex.niko.R;
import com.dallevex.niko.dailytask.DailyTaskInfoUpdateEvent;
import com.dallevex.niko.dailytask.NikoDailyTaskView;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.DailyActivityStarInfoRsp;

import huya.com.libcommon.eventbus.EventBusManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** What an anchor's daily-task bar shows for the states the server pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class CommonDailyTaskRulesTest {
    // Uid of the anchor whose room holds the bar. Pushes for any other uid are expected to leave
    // the bar unchanged.
    private static final long ANCHOR = 9901;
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

    /** A state the server's push channel brings (MessageDispatcher posts it so). */
    private static void pushed(long anchor, int level, boolean reward, boolean superMode, int superLevel) {
        DailyActivityStarInfoRsp rsp = new DailyActivityStarInfoRsp();
        rsp.lUid = anchor;
        rsp.iLevel = level;
        rsp.bReward = reward;
        rsp.bSuper = superMode;
        rsp.iSuperLevel = superLevel;
        // Needed experience grows with the level, and current experience equals it when a reward
        // is pending. So a rewarded level 2 yields 200 of 200, while an unrewarded one yields 10
        // of 200.
        rsp.iLevelNeedExp = 100 * level;
        rsp.iLevelCurExp = reward ? 100 * level : 10;
        EventBusManager.post(new DailyTaskInfoUpdateEvent(rsp, true));
        // Handlers posted to the main thread only run when the looper is drained, so without this
        // the assertions would see the bar as it was before the push.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBarFollowsTheAnchorsOwnLevelsAndOffersAFullOneToOpen() throws Exception {
        // Room info names ANCHOR as this room's anchor. The ANCHOR + 1 step below relies on this
        // to tell his states from another anchor's.
        LivingRoomManager.getInstance().setRoomInfo(99, ANCHOR, false);
        ActivityController<FragmentActivity> room = Robolectric.buildActivity(FragmentActivity.class).setup();
        NikoDailyTaskView bar = new NikoDailyTaskView(room.get());
        bar.setAnchor(true);
        bar.setFragmentManager(room.get().getSupportFragmentManager());
        room.get().setContentView(bar);
        TextView name = bar.findViewById(R.id.tvTaskLevelName);
        TextView hint = bar.findViewById(R.id.tvTaskLevelUpgradeText);
        View open = bar.findViewById(R.id.vDailyTaskGiftOpenContainer);
        // the first state comes from the server: a new day, level 1
        for (int i = 0; i < 300 && !"Lv.1".equals(name.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Lv.1", name.getText().toString());
        // Level 1 with no reward pending shows an empty progress bar and no upgrade hint.
        assertEquals(0, ((ProgressBar) bar.findViewById(R.id.pbDailyTaskProcess)).getProgress());
        assertEquals(View.GONE, hint.getVisibility());

        // another anchor's state is not his
        pushed(ANCHOR + 1, 3, true, false, 0);
        assertEquals("Lv.1", name.getText().toString());
        assertEquals(View.GONE, open.getVisibility());

        // A rewarded level 2 fills the bar to 200 (100 × 2 from pushed) and shows both the hint
        // and the container for opening the reward.
        pushed(ANCHOR, 2, true, false, 0);
        assertEquals("Lv.2", name.getText().toString());
        assertEquals(200, ((ProgressBar) bar.findViewById(R.id.pbDailyTaskProcess)).getProgress());
        assertEquals("Next level: 2", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.VISIBLE, open.getVisibility());

        // Without a pending reward, the hint and the open container hide again, even though the
        // level rose.
        pushed(ANCHOR, 3, false, false, 0);
        assertEquals("Lv.3", name.getText().toString());
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(View.GONE, open.getVisibility());

        // At level 6 with a reward, the hint reads Max level instead of a number.
        pushed(ANCHOR, 6, true, false, 0);
        assertEquals("Next level: Max level", hint.getText().toString());
        assertEquals(View.VISIBLE, open.getVisibility());

        // past the last level: rounds, with nothing to open on the bar
        pushed(ANCHOR, 6, true, true, 1);
        // Super mode with iSuperLevel 1 is shown as Round 2, one above the pushed number.
        assertEquals("Round 2", name.getText().toString());
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(View.GONE, open.getVisibility());
        room.pause().stop().destroy();
    }
}
