package com.dallevex.niko.broadcast;

import static com.dallevex.niko.broadcast.BroadcastLiveTest.room;
import static com.dallevex.niko.broadcast.BroadcastLiveTest.tap;
import static com.dallevex.niko.broadcast.BroadcastLiveTest.until;
import static com.dallevex.niko.broadcast.BroadcastLiveTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.broadcast.widget.CameraPushView;
import com.dallevex.niko.linkmic.LocalLinkerView;
import com.duowan.Show.RequestUpMcReq;

import huya.com.libcommon.http.udb.util.UdbUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Link mic with the audience on a video live (from the start_live link): a viewer's request reaches
 * the anchor on the push channel, the anchor's list takes the viewer into a slot
 * (AnchorLinkMicController).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class BroadcastLinkMicTest extends BroadcastLiveScreens {

    @Test
    public void aViewerAsksToLinkAndTheAnchorTakesThemIntoASlot() {
        long anchor = 9715;
        long viewer = 9716;
        NikoBroadcastGroupActivity activity = BroadcastLiveTest.goLive(anchor);
        // the anchor's phone hears the room's link-mic notices before the viewer asks: the server has
        // its room subscription (it goes on the push channel, the request over HTTP) and its link-mic
        // slots are up (they start once the live has joined its media channel)
        until(() -> BroadcastLiveTest.sServer.store().<Long>list("push.members.room:" + room(anchor).lId).contains(anchor)
                && view(activity, R.id.tv_link_mic_empty) != null && view(activity, R.id.tv_link_mic_empty).isShown());
        BroadcastJobsTest.signIn(viewer);
        RequestUpMcReq up = new RequestUpMcReq();
        up.tId = UdbUtil.createRequestUserId();
        up.lRoomId = room(anchor).lId;
        up.sNick = "user" + viewer;
        assertEquals(1, BroadcastJobsTest.get(BroadcastJobsTest.live().RequestUpMc(up)).iRet);
        BroadcastJobsTest.signIn(anchor);
        // the room's push: one request in the anchor's queue; the list takes it into a slot
        until(() -> "1".contentEquals(((TextView) activity.findViewById(R.id.txt_link_mic_count)).getText()));
        tap(activity, R.id.tv_link_mic_empty);
        tap(activity, R.id.btn_accept);
        until(() -> activity.findViewById(R.id.txt_name) != null
                && ("user" + viewer).contentEquals(((TextView) activity.findViewById(R.id.txt_name)).getText()));
    }

    @Test
    public void aViewersOwnSeatLetsTheCameraGoWhenItIsLeftAtOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        LocalLinkerView mine = new LocalLinkerView.Builder(activity).build();
        slot.addView(mine);
        mine.onResume();
        CameraPushView camera = (CameraPushView) ((ViewGroup) mine.getChildAt(0)).getChildAt(0);
        assertNotNull(camera.getCamera());
        // the viewer closes the seat right after taking it
        slot.removeView(mine);
        assertNull(camera.getCamera());
    }
}
