package com.dallevex.niko.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.fragment.NikoAudioPkScoreFragment;
import com.dallevex.niko.audio_pk.manager.AudioPkMgr;
import com.dallevex.niko.audio_pk.manager.PKStatus;
import com.dallevex.niko.audio_pk.widget.NikoAudioPkResultDialog;
import com.dallevex.niko.audio_pk.widget.NikoAudioPkScoreDialog;
import com.dallevex.niko.audio_pk.manager.api.AudioPkApi;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.common.websocket.PushNoticeUtil;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.stubserver.handlers.BroadcastHandlers;
import com.duowan.Show.McReqResult;
import com.duowan.Show.RequestUpMcReq;

import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.udb.UserMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The voice live's team PK from the start_live link: the anchor sets it up from the games panel,
 * the teams form (free style), the fight counts the teams' gifts (scores), and its end shows the
 * result and the punishment; the room hears each step on the push channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class BroadcastAudioPkTest extends BroadcastLiveScreens {

    @After
    public void resetTheServersClock() {
        BroadcastHandlers.CLOCK_AHEAD.set(0);
        AudioPkMgr.getInstance().destroy();
    }

    /** The viewer asks for a seat (from their phone) and the anchor lets them on. */
    static void seat(long anchor, long roomId, long viewer) {
        BroadcastJobsTest.signIn(viewer);
        RequestUpMcReq up = new RequestUpMcReq();
        up.tId = UdbUtil.createRequestUserId();
        up.lRoomId = roomId;
        up.sNick = "user" + viewer;
        BroadcastJobsTest.get(BroadcastJobsTest.live().RequestUpMc(up));
        BroadcastJobsTest.signIn(anchor);
        BroadcastJobsTest.get(BroadcastJobsTest.live().SendMcReqResult(
                new McReqResult(UdbUtil.createRequestUserId(), roomId, true, viewer, "", "", 0, "", 0)));
    }

    @Test
    public void anAnchorRunsATeamPkToItsResult() {
        long anchor = 9711;
        NikoBroadcastGroupActivity activity = BroadcastLiveTest.goLive(anchor, true);
        long roomId = BroadcastLiveTest.room(anchor).lId;
        seat(anchor, roomId, 9712);
        seat(anchor, roomId, 9713);

        // games -> PK -> the PK settings (one a team, 5 min, a punishment) -> apply
        BroadcastLiveTest.tap(activity, R.id.game_button);
        BroadcastLiveTest.tap(activity, R.id.iv_game_audio_pk_icon);
        BroadcastLiveTest.until(() -> BroadcastLiveTest.view(activity, R.id.et_pk_punishment) != null);
        ((TextView) BroadcastLiveTest.view(activity, R.id.et_pk_punishment)).setText("Sing a song");
        BroadcastLiveTest.tap(activity, R.id.btn_pk_apply);
        // the room hears of it: the teams form (the free style panel with its start button)
        BroadcastLiveTest.until(() -> BroadcastLiveTest.view(activity, R.id.tv_free_style_start) != null
                && BroadcastLiveTest.view(activity, R.id.tv_free_style_start).isShown());
        assertEquals(PKStatus.PK_INVITING, AudioPkMgr.getInstance().getPKStatusSubject().getPropertiesValue());

        // the two seated users join a team each (from their phones), the anchor starts the fight
        long pkId = AudioPkMgr.getInstance().getPkRoomInfo().mPkId;
        BroadcastJobsTest.signIn(9712);
        assertEquals(0, BroadcastJobsTest.get(AudioPkApi.AudioPkTeam(roomId, pkId, 1, 1)).iRet);
        BroadcastJobsTest.signIn(9713);
        assertEquals(0, BroadcastJobsTest.get(AudioPkApi.AudioPkTeam(roomId, pkId, 1, 2)).iRet);
        BroadcastJobsTest.signIn(anchor);
        BroadcastLiveTest.until(() -> AudioPkMgr.getInstance().getPkRoomInfo().mBlueTeamCount == 1);
        BroadcastLiveTest.tap(activity, R.id.tv_free_style_start);
        BroadcastLiveTest.until(() -> AudioPkMgr.getInstance().isPK());
        BroadcastLiveTest.until(() -> BroadcastLiveTest.view(activity, R.id.tv_value_red) != null
                && BroadcastLiveTest.view(activity, R.id.tv_value_red).isShown());
        // a red member gets 50 diamonds of gifts; the red team's scores list them
        java.util.Map<Long, Long> given = new java.util.HashMap<>();
        given.put(9712L, 50L);
        BroadcastLiveTest.sServer.store().put("livingroom.contrib." + roomId, given);
        BroadcastLiveTest.tap(activity, R.id.tv_value_red);
        BroadcastLiveTest.until(() -> BroadcastLiveTest.view(activity, R.id.tv_pk_user_score) != null
                && "50".contentEquals(((TextView) BroadcastLiveTest.view(activity, R.id.tv_pk_user_score)).getText()));

        // five minutes on, the next heartbeat ends the fight: the result shows, then the punishment
        BroadcastHandlers.CLOCK_AHEAD.set(300);
        BroadcastLiveTest.until(() -> activity.getSupportFragmentManager().findFragmentByTag(
                NikoAudioPkResultDialog.class.getSimpleName()) != null || resultShown(activity));
        BroadcastLiveTest.until(() -> AudioPkMgr.getInstance().isPunishment());
        // the clock counts the punishment's 3 minutes down
        BroadcastLiveTest.until(() -> "03:00".contentEquals(((TextView) BroadcastLiveTest.view(activity, R.id.tv_time)).getText()));
    }

    static boolean resultShown(NikoBroadcastGroupActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof NikoAudioPkResultDialog) {
                    return true;
                }
                for (androidx.fragment.app.Fragment grand : child.getChildFragmentManager().getFragments()) {
                    if (grand instanceof NikoAudioPkResultDialog) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Test
    public void aViewerWhoComesInWhileTheTeamsFormJoinsATeamOnceSeated() {
        long anchor = 9719;
        long viewer = 9720;
        long roomId = BroadcastJobsTest.goLive(anchor, true);
        // the anchor sets a PK up (from their phone): four a team
        BroadcastJobsTest.get(AudioPkApi.AudioPkApply(roomId, 4, 4, 300, "Sing"));

        // the viewer's phone opens the room: both teams have their four places free
        BroadcastJobsTest.signIn(viewer);
        UserMgr.getInstance().setLoginFinished();
        PushNoticeUtil.getInstance().refreshUserInfo();
        PushNoticeUtil.getInstance().connect();
        shadowOf(BroadcastLiveTest.app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        DeepLinkDispatcher.getInstance().launchUri(Uri.parse("yomelive://app/living_room?room_id=" + roomId + "&anchor_id=" + anchor),
                BroadcastLiveTest.app(), null, Intent.FLAG_ACTIVITY_NEW_TASK);
        NikoLivingRoomActivity room = BroadcastLiveTest.started(NikoLivingRoomActivity.class);
        BroadcastLiveTest.until(() -> BroadcastLiveTest.view(room, R.id.tv_free_style_blue_tips) != null
                && "Join(0/4)".contentEquals(((TextView) BroadcastLiveTest.view(room, R.id.tv_free_style_red_tips)).getText())
                && "Join(0/4)".contentEquals(((TextView) BroadcastLiveTest.view(room, R.id.tv_free_style_blue_tips)).getText()));

        // Join on blue asks for a seat; the anchor seats the viewer (from their phone), who is then on blue
        BroadcastLiveTest.tap(room, R.id.tv_free_style_blue_tips);
        BroadcastLiveTest.until(() -> {
            BroadcastJobsTest.signIn(anchor);
            int ret = BroadcastJobsTest.get(BroadcastJobsTest.live().SendMcReqResult(
                    new McReqResult(UdbUtil.createRequestUserId(), roomId, true, viewer, "", "", 0, "", 0))).iRet;
            BroadcastJobsTest.signIn(viewer);
            return ret == 0;
        });
        BroadcastLiveTest.until(() -> "Joined".contentEquals(((TextView) BroadcastLiveTest.view(room, R.id.tv_free_style_blue_tips)).getText()));
        // the room hears the blue team has one
        BroadcastLiveTest.until(() -> AudioPkMgr.getInstance().getPkRoomInfo().mBlueTeamCount == 1);
    }

    /** The games panel's PK icon opens the settings; applied, the teams start forming. */
    static void applyPk(NikoBroadcastGroupActivity activity) {
        BroadcastLiveTest.tap(activity, R.id.game_button);
        BroadcastLiveTest.tap(activity, R.id.iv_game_audio_pk_icon);
        BroadcastLiveTest.tap(activity, R.id.btn_pk_apply);
        BroadcastLiveTest.until(() -> BroadcastLiveTest.view(activity, R.id.tv_free_style_start) != null
                && BroadcastLiveTest.view(activity, R.id.tv_free_style_start).isShown());
    }

    @Test
    public void aPkWithAnEmptyTeamDoesNotStartAndTheAnchorCancelsIt() {
        NikoBroadcastGroupActivity activity = BroadcastLiveTest.goLive(9714, true);
        applyPk(activity);
        BroadcastLiveTest.tap(activity, R.id.tv_free_style_start);
        assertEquals(activity.getString(R.string.niko_audio_pk_free_style_start_tips1), ShadowToast.getTextOfLatestToast());
        assertEquals(PKStatus.PK_INVITING, AudioPkMgr.getInstance().getPKStatusSubject().getPropertiesValue());

        BroadcastLiveTest.tap(activity, R.id.iv_free_style_cancel);
        BroadcastLiveTest.tap(activity, R.id.btn_positive);
        // the room hears the PK stopped: the teams panel goes
        BroadcastLiveTest.until(() -> AudioPkMgr.getInstance().getPKStatusSubject().getPropertiesValue() == PKStatus.PK_END);
        BroadcastLiveTest.until(() -> BroadcastLiveTest.view(activity, R.id.tv_free_style_start) == null
                || !BroadcastLiveTest.view(activity, R.id.tv_free_style_start).isShown());
    }

    @Test
    public void aTeamsScoresOutliveTheirScreensRebuild() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        NikoAudioPkScoreDialog.newInstance(new Bundle()).show(screen.get().getSupportFragmentManager(), "scores");
        shadowOf(Looper.getMainLooper()).idle();
        // the phone turns: the screen, the dialog and the team's list are made again
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BroadcastCrossRoomTest.shown(screen.get().getSupportFragmentManager(), NikoAudioPkScoreFragment.class));
        screen.pause().stop().destroy();
    }
}
