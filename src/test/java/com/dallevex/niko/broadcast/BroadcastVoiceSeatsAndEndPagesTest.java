/*
 * Drives the anchor's and a viewer's voice-live screens under Robolectric against the stub server
 * reached through BroadcastLiveTest and BroadcastJobsTest, switching the signed-in user to act as
 * whichever phone is making a call. Tests put state on the server (a running live, a seat request,
 * an invite, a stored live length, a replaced handler) and then poll the screen with until until
 * it shows the result. phoneOf connects a user's push channel so that room pushes reach a living
 * room screen. The audience-list test swaps one server handler and re-registers the stock living
 * room handlers in finally, so later tests see the usual server.
 */
package com.dallevex.niko.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.AnchorLiveEndExceptionActivity;
import com.dallevex.niko.broadcast.activity.NikoAnchorLiveRoomFragmentAudio;
import com.dallevex.niko.broadcast.activity.NikoAnchorLivingEndActivity;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.common.websocket.PushNoticeUtil;
import com.dallevex.niko.common.websocket.bean.WebSocketLoggedEvent;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.manager.audio_room.AudienceAudioRoomMgr;
import com.dallevex.niko.usersystem.UsersScreensTest;
import com.dallevex.stubserver.TafError;
import com.dallevex.stubserver.handlers.LivingRoomHandlers;
import com.duowan.Show.GetRoomAudienceListReq;
import com.duowan.Show.GetRoomAudienceListRsp;
import com.duowan.Show.InvitaUpMcReq;
import com.duowan.Show.RequestUpMcReq;
import com.duowan.Show.RoomListUserInfo;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A voice live's seats as the anchor and an invited viewer see them, an anchor coming back to his
 * running voice live, the pages a live ends on, and the link-mic guide of an anchor's first live.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class BroadcastVoiceSeatsAndEndPagesTest extends BroadcastLiveScreens {

    // Casts the found view to TextView, so an id that is not shown yet gives a null view and this
    // call fails instead of returning an empty string.
    private static String text(Activity activity, int id) {
        return ((TextView) BroadcastLiveTest.view(activity, id)).getText().toString();
    }

    /** The signed-in user's phone: its push channel logs in as the user. */
    private static void phoneOf(long uid) {
        BroadcastJobsTest.signIn(uid);
        UserMgr.getInstance().setLoginFinished();
        // The logged event is sticky, so one left over from an earlier connection would end the
        // wait below at once; removing it makes the wait see this user's new login.
        EventBusManager.removeStickyEventByClass(WebSocketLoggedEvent.class);
        PushNoticeUtil.getInstance().refreshUserInfo();
        PushNoticeUtil.getInstance().connect();
        // Returns only after the push channel reports it is logged in, so pushes sent after this
        // call are delivered to this user.
        BroadcastLiveTest.until(() -> EventBusManager.getBus().getStickyEvent(WebSocketLoggedEvent.class) != null);
    }

    @Test
    public void theQueueButtonTurnsBackToSeatsOnceTheOnlyRequestIsSeated() {
        long anchor = 9731;
        long viewer = 9732;
        NikoBroadcastGroupActivity activity = BroadcastLiveTest.goLive(anchor, true);
        BroadcastJobsTest.signIn(viewer);
        RequestUpMcReq up = new RequestUpMcReq();
        up.tId = UdbUtil.createRequestUserId();
        up.lRoomId = BroadcastLiveTest.room(anchor).lId;
        up.sNick = "user" + viewer;
        // The request is expected back with iRet 1, the same result the waiting-list test in the
        // voice live tests checks.
        assertEquals(1, BroadcastJobsTest.get(BroadcastJobsTest.live().RequestUpMc(up)).iRet);
        // Screen calls go out as whoever is signed in, so the anchor must be signed in again
        // before his screen is driven.
        BroadcastJobsTest.signIn(anchor);
        BroadcastLiveTest.until(() -> "Requests".equals(text(activity, R.id.tv_audio_room_state)));
        BroadcastLiveTest.tap(activity, R.id.tv_audio_room_state);
        BroadcastLiveTest.tap(activity, R.id.tvAction);
        // With the single request seated the queue is empty, so the label has to go from
        // "Requests" back to "Seats".
        BroadcastLiveTest.until(() -> "Seats".equals(text(activity, R.id.tv_audio_room_state)));
    }

    @Test
    public void anInvitedViewerAnswersAndTakesTheSeat() {
        long anchor = 9733;
        long viewer = 9734;
        // This goLive only starts the live on the server and returns the room id; no anchor
        // activity is opened, because this test watches the viewer's screen.
        long roomId = BroadcastJobsTest.goLive(anchor, true);
        phoneOf(viewer);
        shadowOf(BroadcastLiveTest.app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // Opens the living room through the same deep link a shared link would use, carrying the
        // room and the anchor ids.
        DeepLinkDispatcher.getInstance().launchUri(Uri.parse("yomelive://app/living_room?room_id=" + roomId + "&anchor_id=" + anchor),
                BroadcastLiveTest.app(), null, Intent.FLAG_ACTIVITY_NEW_TASK);
        NikoLivingRoomActivity room = BroadcastLiveTest.started(NikoLivingRoomActivity.class);
        // Waits until the voice-room controls exist, so the invite push below arrives at a screen
        // that can show it.
        BroadcastLiveTest.until(() -> BroadcastLiveTest.view(room, R.id.tv_audio_room_state) != null);

        // the anchor's phone invites the viewer to a seat
        BroadcastJobsTest.signIn(anchor);
        InvitaUpMcReq invite = new InvitaUpMcReq();
        invite.tId = UdbUtil.createRequestUserId();
        invite.lRoomId = roomId;
        invite.lUid = viewer;
        assertEquals(0, BroadcastJobsTest.get(BroadcastJobsTest.live().InvitaUpMc(invite)).iRet);
        // Back to the viewer, so that tapping allow answers the invite as the invited user.
        BroadcastJobsTest.signIn(viewer);
        BroadcastLiveTest.tap(room, R.id.tv_allow);
        BroadcastLiveTest.until(() -> AudienceAudioRoomMgr.getInstance().isOnMic(viewer));
    }

    @Test
    public void anAnchorOpeningHisRunningVoiceLiveGetsItsVoicePage() {
        long anchor = 9735;
        // The live is started on the server first; the start_live link below must then find it
        // already running.
        BroadcastJobsTest.goLive(anchor, true);
        phoneOf(anchor);
        shadowOf(BroadcastLiveTest.app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // The start_live link is opened only once the media SDK reports texture encoding, so that
        // check cannot turn the broadcast page away.
        BroadcastLiveTest.until(() -> MediaSDKWrapper.getInstance().isTextureEncodeSupport());
        DeepLinkDispatcher.getInstance().launchUri(Uri.parse("yomelive://app/start_live"), BroadcastLiveTest.app(), null, Intent.FLAG_ACTIVITY_NEW_TASK);
        NikoBroadcastGroupActivity activity = BroadcastLiveTest.started(NikoBroadcastGroupActivity.class);
        // the live goes on: its seats and queue, not a video live's
        BroadcastLiveTest.until(() -> BroadcastLiveTest.view(activity, R.id.tv_audio_room_state) != null
                && BroadcastLiveTest.view(activity, R.id.tv_audio_room_state).isShown());
        // A running voice live has to come back on the audio fragment, not on the video one.
        assertTrue(activity.getAnchorLiveBaseFragment() instanceof NikoAnchorLiveRoomFragmentAudio);
    }

    @Test
    public void theEndPageShowsHowLongTheLiveWas() {
        long anchor = 9736;
        BroadcastJobsTest.signIn(anchor);
        // the server kept the length of his last live: 12 min 34 s
        BroadcastLiveTest.sServer.store().put("livingroom.liveTime." + anchor, 754L);
        NikoAnchorLivingEndActivity.show(org.robolectric.Robolectric.buildActivity(Activity.class).setup().get(), 1001);
        NikoAnchorLivingEndActivity end = BroadcastLiveTest.started(NikoAnchorLivingEndActivity.class);
        BroadcastLiveTest.until(() -> "00:12:34".equals(text(end, R.id.tv_live_end_time)));
    }

    @Test
    public void aLiveEndedByAFaultSaysWhy() {
        NikoBroadcastGroupActivity activity = BroadcastLiveTest.goLive(9737);
        // The page for this end code is expected to show the network-error tip exactly once, and
        // visibly.
        activity.getAnchorLiveBaseFragment().showLiveEndExceptionActivity(-8);
        AnchorLiveEndExceptionActivity page = BroadcastLiveTest.started(AnchorLiveEndExceptionActivity.class);
        String message = page.getString(R.string.living_room_end_network_error_tips);
        java.util.ArrayList<android.view.View> shown = new java.util.ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(shown, message, android.view.View.FIND_VIEWS_WITH_TEXT);
        assertTrue(shown.size() == 1 && shown.get(0).isShown());
    }

    @Test
    public void anAnchorsFirstLiveShowsTheLinkMicGuideWithItsWords() {
        NikoBroadcastGroupActivity activity = BroadcastLiveTest.goLive(9738);
        String tip = activity.getString(R.string.link_mic_presenter_guide_tip1);
        java.util.ArrayList<android.view.View> shown = new java.util.ArrayList<>();
        BroadcastLiveTest.until(() -> {
            // findViewsWithText appends to the list and it is never cleared, so matches from
            // earlier polls stay; anyMatch still passes once any of them is shown.
            activity.getWindow().getDecorView().findViewsWithText(shown, tip, android.view.View.FIND_VIEWS_WITH_TEXT);
            return shown.stream().anyMatch(android.view.View::isShown);
        });
    }

    @Test
    public void theViewersNextPageThatFailedIsAskedAgainAtTheEndAndItsRowsAreAdded() {
        // 25 viewers, 20 a page; the first ask for the second page fails
        int[] pageTwoAsked = new int[1];
        BroadcastLiveTest.sServer.registry().taf("*", "getRoomAudienceList", call -> {
            GetRoomAudienceListReq req = call.req(new GetRoomAudienceListReq());
            // Only the first ask for page 2 throws; the pre-increment makes every later ask go
            // through.
            if (req.iPage == 2 && ++pageTwoAsked[0] == 1) {
                throw new TafError(500, "busy");
            }
            GetRoomAudienceListRsp rsp = new GetRoomAudienceListRsp();
            rsp.iMaxPage = 2;
            rsp.vUserList = new ArrayList<>();
            // Page 1 returns uids 1 to 20 and page 2 returns uids 21 to 25; iMaxPage 2 says there
            // is no third page.
            for (int uid = req.iPage == 2 ? 21 : 1; uid <= (req.iPage == 2 ? 25 : 20); uid++) {
                RoomListUserInfo user = new RoomListUserInfo();
                user.lUserId = uid;
                user.sNickName = "viewer" + uid;
                rsp.vUserList.add(user);
            }
            return rsp;
        });
        try {
            NikoBroadcastGroupActivity activity = BroadcastLiveTest.goLive(9739, true);
            BroadcastLiveTest.tap(activity, R.id.tv_audio_room_state);
            // Waits for page one alone, 20 rows, before anything is scrolled.
            BroadcastLiveTest.until(() -> BroadcastLiveTest.view(activity, R.id.rvViewers) instanceof SnapPlayRecyclerView
                    && ((SnapPlayRecyclerView) BroadcastLiveTest.view(activity, R.id.rvViewers)).getRecycleViewAdapter().getItemCount() == 20);
            SnapPlayRecyclerView list = (SnapPlayRecyclerView) BroadcastLiveTest.view(activity, R.id.rvViewers);
            // Records the adapter's change notices from here on, so the check at the end sees only
            // what the retried page adds.
            List<String> told = UsersScreensTest.notices(list.getRecycleViewAdapter());
            // Reaching the last row makes the list ask for page 2, and that ask fails.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            BroadcastLiveTest.until(() -> pageTwoAsked[0] == 1);
            // the anchor swipes up again at the end of the list (the list asks again once it heard of the failure)
            float x = list.getWidth() / 2f;
            BroadcastLiveTest.until(() -> {
                long at = SystemClock.uptimeMillis();
                // Down at three quarters of the height and up at one quarter drags the list
                // upward, the swipe a user makes at the end of a list.
                list.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, list.getHeight() * 3 / 4f, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(at, at + 100, MotionEvent.ACTION_MOVE, x, list.getHeight() / 4f, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(at, at + 200, MotionEvent.ACTION_UP, x, list.getHeight() / 4f, 0));
                // The swipe repeats until the second ask for page 2 has gone out and its rows have
                // been announced.
                return pageTwoAsked[0] == 2 && !told.isEmpty();
            });
            // the five viewers and the entry that ends each page are new rows after the first 20
            assertEquals("[inserted 20+6]", told.toString());
        } finally {
            // Puts the standard handlers back even if the test fails, since this one replaced
            // getRoomAudienceList for every servant.
            LivingRoomHandlers.register(BroadcastLiveTest.sServer.registry());
        }
    }
}
