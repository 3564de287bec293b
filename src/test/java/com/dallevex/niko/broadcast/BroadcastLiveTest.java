package com.dallevex.niko.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.AnchorLiveEndExceptionActivity;
import com.dallevex.niko.broadcast.activity.NikoAnchorLivingEndActivity;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.LiveRoomRsp;

import huya.com.libcommon.udb.UserMgr;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Going live from the start_live link under the app's own start (NiMoApplication): the settings
 * page, the agreement, the countdown, the live, and its two ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class BroadcastLiveTest {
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
    static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static final List<ActivityController<?>> sScreens = new ArrayList<>();

    /** As the system does: a screen that finished is paused, stopped and destroyed. */
    static void closeFinished() {
        for (ActivityController<?> screen : new ArrayList<>(sScreens)) {
            if (screen.get().isFinishing()) {
                sScreens.remove(screen);
                screen.pause().stop().destroy();
            }
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The screen the app started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T started(Class<T> cls) {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null
                && cls.getName().equals(next[0].getComponent().getClassName()));
        ActivityController<T> screen = Robolectric.buildActivity(cls, next[0]).setup();
        sScreens.add(screen);
        closeFinished();
        return screen.get();
    }

    /** The view in the top dialog, else on the screen. */
    static View view(Activity activity, int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        return activity.findViewById(id);
    }

    static void tap(Activity activity, int id) {
        until(() -> view(activity, id) != null && view(activity, id).isShown());
        view(activity, id).performClick();
    }

    static LiveRoomRsp room(long anchor) {
        List<LiveRoomRsp> rooms = sServer.store().list("home.rooms");
        synchronized (rooms) {
            for (LiveRoomRsp room : rooms) {
                if (room.lAnchorId == anchor) {
                    return room;
                }
            }
        }
        return null;
    }

    /** The signed-in anchor opens the start_live link and goes live with a theme. */
    static NikoBroadcastGroupActivity goLive(long anchor) {
        BroadcastJobsTest.signIn(anchor);
        UserMgr.getInstance().setLoginFinished();
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        until(() -> MediaSDKWrapper.getInstance().isTextureEncodeSupport());
        DeepLinkDispatcher.getInstance().launchUri(Uri.parse("yomelive://app/start_live"), app(), null, Intent.FLAG_ACTIVITY_NEW_TASK);
        NikoBroadcastGroupActivity activity = started(NikoBroadcastGroupActivity.class);
        until(() -> activity.findViewById(R.id.et_room_theme) != null);
        ((TextView) activity.findViewById(R.id.et_room_theme)).setText("Evening songs");
        tap(activity, R.id.btn_start_live);
        tap(activity, R.id.tv_agree);
        // the settings page goes with the countdown
        until(() -> room(anchor) != null && activity.findViewById(R.id.et_room_theme) == null);
        return activity;
    }

    @Test
    public void theStartLiveLinkGoesLiveAndTheAnchorEndsIt() {
        long anchor = 9701;
        NikoBroadcastGroupActivity activity = goLive(anchor);
        assertEquals("Evening songs", room(anchor).sRoomTheme);
        tap(activity, R.id.iv_close);
        tap(activity, R.id.btn_positive);
        NikoAnchorLivingEndActivity end = started(NikoAnchorLivingEndActivity.class);
        assertNotNull(end);
        until(() -> room(anchor) == null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLiveTheServerClosedEndsOnTheExceptionPage() {
        long anchor = 9702;
        NikoBroadcastGroupActivity activity = goLive(anchor);
        List<LiveRoomRsp> rooms = sServer.store().list("home.rooms");
        synchronized (rooms) {
            rooms.remove(room(anchor));
        }
        // the next heartbeat (every 10 s) finds the room closed
        AnchorLiveEndExceptionActivity page = started(AnchorLiveEndExceptionActivity.class);
        assertTrue(activity.isFinishing());
        assertTrue(page.findViewById(R.id.btn_back).isShown());
    }
}
