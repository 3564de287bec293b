package com.dallevex.niko.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.livingroom.manager.audio_room.AnchorAudioRoomMgr;
import com.duowan.Show.McReqResult;
import com.duowan.Show.McUser;
import com.duowan.Show.RequestUpMcReq;

import huya.com.libcommon.http.udb.util.UdbUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The voice live from the start_live link (its Voice live tab): the seats, the waiting list and the
 * viewers the anchor invites, the room's changes reaching the anchor's screen on the push channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class BroadcastVoiceLiveTest extends BroadcastLiveScreens {

    @Test
    public void aVoiceLiveAnchorSeatsAViewerFromTheWaitingList() {
        long anchor = 9709;
        long viewer = 9710;
        NikoBroadcastGroupActivity activity = BroadcastLiveTest.goLive(anchor, true);
        // a viewer asks for a seat and waits
        BroadcastJobsTest.signIn(viewer);
        RequestUpMcReq up = new RequestUpMcReq();
        up.tId = UdbUtil.createRequestUserId();
        up.lRoomId = BroadcastLiveTest.room(anchor).lId;
        up.sNick = "user" + viewer;
        assertEquals(1, BroadcastJobsTest.get(BroadcastJobsTest.live().RequestUpMc(up)).iRet);
        BroadcastJobsTest.signIn(anchor);

        // the room's push tells the anchor's queue panel; it opens the waiting list
        BroadcastLiveTest.until(() -> "Requests".contentEquals(((TextView) activity.findViewById(R.id.tv_audio_room_state)).getText()));
        BroadcastLiveTest.tap(activity, R.id.tv_audio_room_state);
        // "Take seat" on the viewer's row
        BroadcastLiveTest.tap(activity, R.id.tvAction);
        // the viewer takes the first seat
        BroadcastLiveTest.until(() -> {
            List<View> nicks = new ArrayList<>();
            BroadcastLiveTest.collect(activity.getWindow().getDecorView(), R.id.tv_nick, nicks);
            return !nicks.isEmpty() && ("user" + viewer).contentEquals(((TextView) nicks.get(0)).getText());
        });
    }

    /** The row buttons of the viewers list on top, in the list's order. */
    static List<View> inviteButtons(NikoBroadcastGroupActivity activity) {
        List<View> buttons = new ArrayList<>();
        View shown = BroadcastLiveTest.view(activity, R.id.tvAction);
        if (shown != null) {
            BroadcastLiveTest.collect(shown.getRootView(), R.id.tvAction, buttons);
        }
        return buttons;
    }

    @Test
    public void aVoiceLiveAnchorInvitesAViewerToASeat() {
        long anchor = 9717;
        long viewer = 9718;
        NikoBroadcastGroupActivity activity = BroadcastLiveTest.goLive(anchor, true);
        long roomId = BroadcastLiveTest.room(anchor).lId;
        // the viewer is in the room (their phone opened it)
        BroadcastLiveTest.sServer.store().<Long>list("livingroom.viewers." + roomId).add(viewer);

        // no one waits: the queue panel opens the room's viewers, each with "Invite": the viewer alone, not the anchor
        BroadcastLiveTest.tap(activity, R.id.tv_audio_room_state);
        BroadcastLiveTest.until(() -> !inviteButtons(activity).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, inviteButtons(activity).size());
        TextView invite = (TextView) inviteButtons(activity).get(0);
        assertEquals("Invite", invite.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        invite.performClick();
        assertEquals("Invited", invite.getText().toString());
        // the viewer's phone, once invited, says yes: the viewer sits down
        BroadcastJobsTest.signIn(viewer);
        McReqResult yes = new McReqResult(UdbUtil.createRequestUserId(), roomId, true, viewer, "user" + viewer, "", 0, "", 0);
        BroadcastLiveTest.until(() -> BroadcastJobsTest.get(BroadcastJobsTest.live().SendMcReqResult(yes)).iRet == 0);
        BroadcastJobsTest.signIn(anchor);
        // the room's push seats the viewer on the anchor's first seat
        BroadcastLiveTest.until(() -> {
            McUser seated = AnchorAudioRoomMgr.getInstance().getSeatList().get(0).mcUser;
            return seated != null && seated.lUid == viewer;
        });
    }
}
