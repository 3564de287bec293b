/*
 * Drives the viewer's side of two lives end to end under Robolectric, against a stub server
 * started once for the class whose URL reaches the app through the niko.server system property.
 * The single test has two anchors go live, one with a video room and one with a voice room, signs
 * in a third user as the viewer, and opens the home screen. It reaches each room through tap,
 * which waits for the room's row, clicks it and builds the living-room activity from the intent
 * that click started. texts gathers every TextView string under a view, so the waits and
 * assertions can check what the voice room shows.
 */
package com.dallevex.niko.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.bean.StreamInfoBean;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Lives that anchors started, as a viewer finds them on the home screen and taps them. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class BroadcastWatchFromHomeTest {
    // Static because one server serves every test in the class, from startServer to stopServer.
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        // Set before any screen is built, so the app's network calls go to the stub.
        System.setProperty("niko.server", sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void aViewerTapsAVideoRoomAndAVoiceRoomOnHome() throws Exception {
        long video = BroadcastJobsTest.goLive(9801, false);
        BroadcastJobsTest.goLive(9802, true);
        BroadcastJobsTest.signIn(9803);
        // Granted before any screen opens, so the rooms' permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<NikoHomeActivity> homeScreen = Robolectric.buildActivity(NikoHomeActivity.class).setup();
        Activity home = homeScreen.get();

        // the video room plays the stream its anchor pushes
        ActivityController<NikoLivingRoomActivity> room = tap(home, "theme of 9801");
        // The stream's state is read only once the player reports PLAYING, because before that it
        // may not be set yet.
        BroadcastJobsTest.waitFor(() -> MediaSDKWrapper.getInstance().getLivingRoomPlayerState().getPropertiesValue()
                == LivingRoomPlayerStateMgr.State.PLAYING);
        StreamInfoBean stream = LivingRoomManager.getInstance().getStreamStateProperty().getPropertiesValue();
        assertEquals(StreamInfoBean.StreamState.GET_STREAM_SUCCESS, stream.streamState);
        // The room id that goLive returned for anchor 9801 must be the id the player was handed.
        assertEquals(video, stream.playParams.mRoomId);
        // The video room is torn down before the voice tab is used, so only one living-room
        // activity is alive at a time.
        room.pause().stop().destroy();

        // the voice room, on the voice rooms' tab, shows its seats
        ArrayList<View> tab = new ArrayList<>();
        // The match is the tab's label, which need not be clickable itself.
        home.getWindow().getDecorView().findViewsWithText(tab, "Voice rooms", View.FIND_VIEWS_WITH_TEXT);
        View clickable = tab.get(0);
        // Climbs from the label to the first clickable ancestor, which is the tab item that reacts
        // to a click.
        while (!clickable.isClickable()) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
        room = tap(home, "theme of 9802");
        Activity voice = room.get();
        // Waits until the manager is in audio-room mode and some text in the room reads exactly
        // "8"; only then is "Join" checked.
        BroadcastJobsTest.waitFor(() -> LivingRoomManager.getInstance().isAudioLiveRoom() && texts(voice.getWindow().getDecorView()).contains("8"));
        assertTrue(texts(voice.getWindow().getDecorView()).contains("Join"));
        room.pause().stop().destroy();
        homeScreen.pause().stop().destroy();
    }

    /** Taps the home list's row that shows the text, and opens the screen it starts. */
    private static ActivityController<NikoLivingRoomActivity> tap(Activity home, String text) {
        // A list rather than a local variable, so the lambda below can hand its find back.
        List<View> rows = new ArrayList<>();
        BroadcastJobsTest.waitFor(() -> {
            ArrayList<View> found = new ArrayList<>();
            home.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // Walks up from the first view that shows the text until it reaches the view whose
            // parent is the RecyclerView, which is the row itself; the rows.isEmpty() condition
            // stops the walk at the first such view.
            for (View v = found.isEmpty() ? null : found.get(0); v != null && rows.isEmpty(); v = (View) v.getParent()) {
                if (v.getParent() instanceof RecyclerView) {
                    rows.add(v);
                }
            }
            return !rows.isEmpty();
        });
        // Lets two seconds of delayed main-thread work run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rows.get(0).performClick();
        // Runs the click's posted work, so the start of the activity is recorded before the queue
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the started intents and skips any that have no component or name another
        // activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !NikoLivingRoomActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Null here means no living-room screen was started by the tap.
        assertNotNull(next);
        // Built from the captured intent, so the room gets the extras the row put in it.
        return Robolectric.buildActivity(NikoLivingRoomActivity.class, next).setup();
    }

    // Collects texts depth first: a group holding TextView "A" and then a group holding "B" gives
    // [A, B].
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        // The instanceof check in the loop condition means a plain view adds only its own text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
