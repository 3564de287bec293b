package com.dallevex.niko.broadcast;

import static com.dallevex.niko.broadcast.BroadcastLiveTest.goLive;
import static com.dallevex.niko.broadcast.BroadcastLiveTest.room;
import static com.dallevex.niko.broadcast.BroadcastLiveTest.tap;
import static com.dallevex.niko.broadcast.BroadcastLiveTest.until;
import static com.dallevex.niko.broadcast.BroadcastLiveTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.api.CrossRoomApi;
import com.dallevex.niko.crossroom.widget.NikoPkResultDialog;
import com.dallevex.stubserver.handlers.BroadcastHandlers;
import com.dallevex.stubserver.handlers.RtcHandlers;
import com.dallevex.sdk.proxy.HYInteractiveLiveProxy;

import io.agora.rtc.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A link and PK between two anchors' rooms, on the invited anchor's screen (from the start_live
 * link): the invitation, the link, the PK invitation, the fight and its result and punishment, each
 * step reaching the screen on the push channel. The other anchor plays from their phone (its calls).
 * Then the inviting anchor's side: the link asked from the friends list, the PK asked from the PK icon.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class BroadcastCrossRoomTest extends BroadcastLiveScreens {

    @After
    public void resetTheServersClock() {
        BroadcastHandlers.CLOCK_AHEAD.set(0);
    }

    static boolean shown(FragmentManager fm, Class<?> dialog) {
        for (Fragment f : fm.getFragments()) {
            if (dialog.isInstance(f) || shown(f.getChildFragmentManager(), dialog)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anInvitedAnchorLinksPksAndSeesTheResult() {
        long red = 9730;
        long blue = 9731;
        long redRoom = BroadcastJobsTest.goLive(red, false);
        NikoBroadcastGroupActivity activity = goLive(blue);
        long blueRoom = room(blue).lId;

        // the other anchor invites; the invitation shows; accepted, both join the link
        BroadcastJobsTest.signIn(red);
        long crossId = BroadcastJobsTest.get(CrossRoomApi.getInstance().CrossInvitaUpMc(redRoom, blue, blueRoom)).lCrossRoomId;
        BroadcastJobsTest.signIn(blue);
        tap(activity, R.id.niko_cross_room_dialog_cross_room_invited_positive);
        // the other anchor's phone is in the link's channel too: the link is up
        RtcHandlers.join(BroadcastLiveTest.sServer.store(), "cross_" + crossId, (int) red, Constants.CLIENT_ROLE_BROADCASTER);
        until(() -> NikoAnchorPKController.getInstance().getCrossRoomStatus() == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_SUCCEED);

        // the other anchor asks for a PK and takes it back: a tip shows over the PK icon for 5 s, and
        // once gone, the icon's views made again (as on a rebuilt screen) show no tip
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int views = decor.getChildCount();
        BroadcastJobsTest.signIn(red);
        BroadcastJobsTest.get(CrossRoomApi.getInstance().CrossPkInvita(crossId, "Sing"));
        BroadcastJobsTest.get(CrossRoomApi.getInstance().CrossPkInvitaCancel(crossId));
        until(() -> decor.getChildCount() > views);
        until(() -> decor.getChildCount() == views);
        Fragment icon = FragmentManager.findFragment(view(activity, R.id.lottie_animation_view));
        icon.getParentFragmentManager().beginTransaction().detach(icon).commitNow();
        icon.getParentFragmentManager().beginTransaction().attach(icon).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(views, decor.getChildCount());

        // the other anchor asks for a PK; accepted, the fight starts on both rooms
        BroadcastJobsTest.get(CrossRoomApi.getInstance().CrossPkInvita(crossId, "Dance"));
        BroadcastJobsTest.signIn(blue);
        tap(activity, R.id.niko_cross_room_dialog_pk_invited_positive);
        until(() -> NikoAnchorPKController.getInstance().getPKStatus() == NikoAnchorPKController.PKStatus.PKING);
        assertEquals("Dance", NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().mPunishmentComment);

        // a fan gives 40 diamonds in this room: the PK bar shows this room's score
        Map<Long, Long> given = new HashMap<>();
        given.put(1L, 40L);
        BroadcastLiveTest.sServer.store().put("livingroom.contrib." + blueRoom, given);
        until(() -> {
            TextView left = activity.findViewById(R.id.tv_value_red);
            TextView right = activity.findViewById(R.id.tv_value_blue);
            return left != null && ("40".contentEquals(left.getText()) || "40".contentEquals(right.getText()));
        });

        // five minutes on, the next heartbeat ends the fight: the result, then the punishment
        BroadcastHandlers.CLOCK_AHEAD.set(300);
        until(() -> shown(activity.getSupportFragmentManager(), NikoPkResultDialog.class));
        until(() -> NikoAnchorPKController.getInstance().getPKStatus() == NikoAnchorPKController.PKStatus.PK_PUNISHMENT);

        // the punishment over, the other anchor's phone leaves the link's channel (it closed): the link ends here
        BroadcastHandlers.CLOCK_AHEAD.set(300 + 180);
        until(() -> NikoAnchorPKController.getInstance().getPKStatus() == NikoAnchorPKController.PKStatus.PK_NONE);
        RtcHandlers.leave(BroadcastLiveTest.sServer.store(), "cross_" + crossId, (int) red);
        until(() -> NikoAnchorPKController.getInstance().getCrossRoomStatus() == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_NONE);
    }

    @Test
    public void anInvitingAnchorLinksAndAsksForAPk() {
        long friend = 9732;
        long anchor = 9733;
        BroadcastJobsTest.goLive(friend, false);
        BroadcastLiveTest.sServer.store().<Long>list("accounts.follows." + anchor).add(friend);
        NikoBroadcastGroupActivity activity = goLive(anchor);
        tap(activity, R.id.btn_cross_room);
        until(() -> {
            View link = view(activity, R.id.btn_link);
            if (link != null && link.isShown()) {
                link.performClick();
            }
            return NikoAnchorPKController.getInstance().getCrossRoomStatus() == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_INVITING;
        });
        // the friend says yes (from their phone); this phone joins the link, the friend's phone too
        long crossId = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().mCrossRoomId;
        BroadcastJobsTest.signIn(friend);
        BroadcastJobsTest.get(CrossRoomApi.getInstance().CrossInvitaResult(crossId, true));
        BroadcastJobsTest.signIn(anchor);
        RtcHandlers.join(BroadcastLiveTest.sServer.store(), "cross_" + crossId, (int) friend, Constants.CLIENT_ROLE_BROADCASTER);
        until(() -> NikoAnchorPKController.getInstance().getCrossRoomStatus() == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_SUCCEED);

        // the PK icon shows; tapped, the punishment is written and the PK invitation sent
        tap(activity, R.id.lottie_animation_view);
        until(() -> view(activity, R.id.et_punishment) != null);
        ((TextView) view(activity, R.id.et_punishment)).setText("Sing");
        tap(activity, R.id.btn_punishment_send);
        until(() -> NikoAnchorPKController.getInstance().getPKStatus() == NikoAnchorPKController.PKStatus.PK_INVITING);

        // the server holds it: the friend accepts it, and the fight starts here
        BroadcastJobsTest.signIn(friend);
        BroadcastJobsTest.get(CrossRoomApi.getInstance().CrossPkInvitaResult(crossId, true));
        BroadcastJobsTest.signIn(anchor);
        until(() -> NikoAnchorPKController.getInstance().getPKStatus() == NikoAnchorPKController.PKStatus.PKING);
        assertEquals("Sing", NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().mPunishmentComment);
    }

    @Test
    public void theAnchorsVideoGoesOutAgainOnceTheLinkEnds() {
        long anchor = 9734;
        goLive(anchor);
        AtomicInteger rate = new AtomicInteger(-1);
        MediaSDKWrapper.SimpleEventHandler stats = new MediaSDKWrapper.SimpleEventHandler() {
            @Override
            public void onLocalVideoStats(HYInteractiveLiveProxy.LocalVideoStats s) {
                rate.set(s.sentFrameRate);
            }
        };
        MediaSDKWrapper.getInstance().addHandler(stats);
        AtomicBoolean linked = new AtomicBoolean();
        MediaSDKWrapper.getInstance().startCrossRoom(room(anchor).lId + 1, 9735, Constants.CLIENT_ROLE_BROADCASTER, "", "cross_9734", null, (int) anchor, () -> linked.set(true));
        until(linked::get);
        // the link ends: back in its own room, the camera's frames go out again
        MediaSDKWrapper.getInstance().stopCrossRoom();
        until(() -> {
            MediaSDKWrapper.getInstance().onFrameUpdate(1, 360, 640, System.nanoTime());
            return rate.getAndSet(-1) > 0;
        });
        MediaSDKWrapper.getInstance().removeHandler(stats);
    }
}
