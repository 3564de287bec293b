/*
 * Follows an anchor as he goes live and works through his daily tasks in the live room, under
 * Robolectric with a stub server started once for the class. until runs the main looper in 50 ms
 * steps until a condition holds, failing after 20 s. view looks for an id in the topmost showing
 * dialog before the activity, and tap waits until that view is shown and then clicks it. find
 * searches the fragments and their children, and live checks the server's home.rooms list for the
 * anchor. The test signs him in, follows the start_live link, starts the live, clears the
 * daily-task dialog three times, opens the prize, and then checks his level.
 */
package com.dallevex.niko.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.common.websocket.PushNoticeUtil;
import com.dallevex.niko.dailytask.DailyTaskAnchorPrizeDialogFragment;
import com.dallevex.niko.dailytask.DailyTaskMgr;
import com.dallevex.niko.dailytask.NikoDailyTaskDialog;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.DailyActivityStarInfoRsp;
import com.duowan.Show.LiveRoomRsp;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.udb.UserMgr;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** An anchor's daily tasks in his live room: following back his new fans fills the level, whose prize he opens. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class CommonDailyTaskJobTest {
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

    /** Runs the main looper, its clock going on, until done (at most 20 s). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // The 20 s limit is measured in real time, not on the looper's clock.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Moves the looper clock on 50 ms so delayed posts run, and the short sleep gives
            // background threads real time to make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The view in the top dialog, else on the screen. */
    private static View view(Activity activity, int id) {
        // Goes from the newest shown dialog back to the oldest, so the top dialog wins; dialogs
        // that are hidden or lack the id are skipped.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        return activity.findViewById(id);
    }

    private static void tap(Activity activity, int id) throws InterruptedException {
        // isShown is true only when the view and all its ancestors are visible and attached, so
        // hidden buttons are not clicked.
        until(() -> view(activity, id) != null && view(activity, id).isShown());
        view(activity, id).performClick();
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            // Only a fragment whose view exists counts; otherwise the search goes depth first into
            // the children of added fragments and returns the first match.
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static boolean live(long anchor) {
        List<LiveRoomRsp> rooms = sServer.store().list("home.rooms");
        // Reads under the list's monitor, so a writer that locks the same list cannot change it in
        // the middle of the scan.
        synchronized (rooms) {
            return rooms.stream().anyMatch(room -> room.lAnchorId == anchor);
        }
    }

    @Test
    public void theAnchorFillsALevelByFollowingBackHisFansAndOpensItsPrize() throws Exception {
        long anchor = 9801;
        // Starts from no login, so only the anchor saved here is signed in.
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean me = new UserInfoBean();
        me.udbUserId = anchor;
        me.userId = anchor;
        me.nickName = "user" + anchor;
        me.bizToken = "biz" + anchor;
        UserMgr.getInstance().saveUserInfo(me);
        UserMgr.getInstance().setLoginFinished();
        // what a finished login does too: the push channel logs in as him
        PushNoticeUtil.getInstance().refreshUserInfo();
        PushNoticeUtil.getInstance().connect();
        // Both camera and microphone are granted up front, so starting a live meets no permission
        // prompt.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // Going live waits until the media SDK reports texture encoding support.
        until(() -> MediaSDKWrapper.getInstance().isTextureEncodeSupport());

        // he goes live from the start_live link
        DeepLinkDispatcher.getInstance().launchUri(Uri.parse("yomelive://app/start_live"), app(), null, Intent.FLAG_ACTIVITY_NEW_TASK);
        // A one-slot array lets the lambda keep the intent it read.
        Intent[] next = new Intent[1];
        // Each poll takes one started intent; those for other screens are used up and skipped.
        until(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null
                && NikoBroadcastGroupActivity.class.getName().equals(next[0].getComponent().getClassName()));
        org.robolectric.android.controller.ActivityController<NikoBroadcastGroupActivity> screen =
                Robolectric.buildActivity(NikoBroadcastGroupActivity.class, next[0]).setup();
        FragmentActivity room = screen.get();
        // The theme field is looked up again on each poll until the setup page has shown it.
        until(() -> room.findViewById(R.id.et_room_theme) != null);
        ((TextView) room.findViewById(R.id.et_room_theme)).setText("Daily tasks");
        tap(room, R.id.btn_start_live);
        // Found through view, so the tv_agree shown in a dialog after the start button is the one
        // clicked.
        tap(room, R.id.tv_agree);
        // The live counts as started once the server lists his room and the setup page's theme
        // field is gone.
        until(() -> live(anchor) && room.findViewById(R.id.et_room_theme) == null);

        // his daily tasks: three follow-backs of his new fans fill level 1
        View topBar = room.findViewById(R.id.living_room_top_view);
        // the bar is on his screen, where a finger reaches it
        until(() -> topBar.findViewById(R.id.flLeft).getGlobalVisibleRect(new android.graphics.Rect()));
        // Each round opens the task dialog, taps batch follow, and waits for the dialog to close
        // before the next round.
        for (int i = 0; i < 3; i++) {
            topBar.findViewById(R.id.flLeft).performClick();
            until(() -> find(room.getSupportFragmentManager(), NikoDailyTaskDialog.class) != null);
            tap(room, R.id.tv_task_batch_follow);
            until(() -> find(room.getSupportFragmentManager(), NikoDailyTaskDialog.class) == null);
        }
        // the server tells the room on the push channel: the prize can be opened; it pays 100 coins
        until(() -> topBar.findViewById(R.id.vGiftOpen).isShown());
        topBar.findViewById(R.id.vGiftOpen).performClick();
        until(() -> find(room.getSupportFragmentManager(), DailyTaskAnchorPrizeDialogFragment.class) != null);
        // The prize dialog's arguments must carry 100 for the coin key.
        assertEquals(100, find(room.getSupportFragmentManager(), DailyTaskAnchorPrizeDialogFragment.class)
                .requireArguments().getInt("coin"));
        // the anchor is on level 2 now
        DailyActivityStarInfoRsp info = DailyTaskMgr.getInstance().getDailyActivityInfo(anchor).blockingFirst();
        assertEquals(2, info.iLevel);
        // The new level's prize has not been marked as taken.
        assertFalse(info.bReward);
        // The live screen is closed at the end so it does not run into later tests.
        screen.pause().stop().destroy();
    }
}
