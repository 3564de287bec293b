/*
 * Tests the weekly rank activity under Robolectric against the same stub server and signed-in user
 * that AccountsScreensTest sets up. Its class-level start and stop, and its per-test sign-in, are
 * handed to that class's static methods and to a fresh instance of it. Each test seeds users in
 * the server's store (the first also seeds a follow) and launches the rank activity. It then waits
 * for the list adapter to report rows, and measures and lays out the list at 1080×1920 so row
 * views exist before their texts are collected and checked.
 */
package com.dallevex.niko.usersystem;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dallevex.niko.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The country's weekly rank page (the mine tab's rank entry), signed in. Apart from
 * AccountsScreensTest because the page's second tab is common's web page (WebBrowserFragment).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class AccountsRankScreenTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // This shares AccountsScreensTest's static sServer and sets the niko.server system
        // property to its url, so stopServer below must pair with it.
        AccountsScreensTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AccountsScreensTest.stopServer();
    }

    @Before
    public void signIn() throws Exception {
        // signIn is an instance method, so a throwaway instance runs it. It resets the click
        // guard, saves user 6001 as signed in in UserMgr and seeds that user on the server.
        new AccountsScreensTest().signIn();
    }

    @Test
    public void weeklyRankListsTheMostFollowedStreamer() {
        AccountsScreensTest.user(7004, "Dewi");
        AccountsScreensTest.user(7005, "fan");
        // 7005's follow list in the store gets 7004, so Dewi has a follower for the weekly list to
        // show.
        AccountsScreensTest.sServer.store().<Long>list("accounts.follows.7005").add(7004L);
        com.dallevex.niko.usersystem.activity.NikoRankActivity.launch(RuntimeEnvironment.getApplication());
        Activity rank = AccountsScreensTest.started();
        huya.com.libcommon.widget.SnapPlayRecyclerView list = rank.findViewById(R.id.rank_list_view);
        // The adapter fills asynchronously from the stub server. waitFor idles the main looper
        // between checks and fails after 20 seconds.
        AccountsScreensTest.waitFor(() -> list.getRecycleViewAdapter().getItemCount() > 0);
        // Robolectric runs no real layout pass here, so without an explicit measure and layout the
        // RecyclerView creates no row views and texts() would find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = AccountsScreensTest.texts(list);
        assertTrue(rows.toString(), rows.contains("Dewi"));
    }

    /** Opened on the fans tab, the weekly list shows what each fan contributed, not streamer coins. */
    @Test
    public void weeklyRankOpenedOnFansShowsContributions() {
        AccountsScreensTest.user(7006, "Eka");
        // The extra argument 2 opens the page on the fans tab named in the test's comment.
        com.dallevex.niko.usersystem.activity.NikoRankActivity.launch(RuntimeEnvironment.getApplication(), 2);
        Activity rank = AccountsScreensTest.started();
        huya.com.libcommon.widget.SnapPlayRecyclerView list = rank.findViewById(R.id.rank_list_view);
        AccountsScreensTest.waitFor(() -> list.getRecycleViewAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        String rows = AccountsScreensTest.texts(list).toString();
        // The check runs on the whole list joined into one string: some row must say Contributed
        // and none may say Received.
        assertTrue(rows, rows.contains("Contributed") && !rows.contains("Received"));
    }
}
