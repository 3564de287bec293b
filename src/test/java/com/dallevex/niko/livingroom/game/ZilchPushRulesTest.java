/*
 * Feeds ZilchViewModel.onEventMainThread with ZilchPushData built from ActivityBroadcast notices
 * and checks which of its LiveData values get set. The push helper writes each notice in the Jce
 * wire format and reads it back into a new ZilchPushData, so what the model sees has passed
 * through the encoded form. The broadcast flag on the LivingRoomManager singleton decides whether
 * a switch push is acted on, and it is reset after each test.
 */
package com.dallevex.niko.livingroom.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallevex.niko.livingroom.game.zilch.service.ZilchPushData;
import com.dallevex.niko.livingroom.game.zilch.service.ZilchViewModel;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.duowan.Show.ActivityBroadcast;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** How the zilch game reads the room's pushes (as they come down the push channel). */
@RunWith(RobolectricTestRunner.class)
public class ZilchPushRulesTest {

    private static ZilchPushData push(int type, String key, String value) {
        ActivityBroadcast notice = new ActivityBroadcast();
        notice.iOperationType = type;
        notice.mParamMap = new HashMap<>();
        // Every push carries game id 42 as the string "42"; the tests expect it back as the number
        // 42 and as the extras string "42".
        notice.mParamMap.put("lZilchId", "42");
        notice.mParamMap.put(key, value);
        // through the wire format, as MessageDispatcher reads it
        JceOutputStream out = new JceOutputStream();
        // Written by one instance and read by another from the bytes alone, so only what the wire
        // format carries reaches the model.
        new ZilchPushData(notice).writeTo(out);
        ZilchPushData read = new ZilchPushData();
        read.readFrom(new JceInputStream(out.toByteArray()));
        return read;
    }

    @After
    public void idle() {
        LivingRoomManager.getInstance().setIsBroadcast(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aViewerHearsTheGameSwitchedOffAndItsEnd() {
        ZilchViewModel model = new ZilchViewModel();
        LivingRoomManager.getInstance().setIsBroadcast(false);
        // As a viewer, a switch value of 2 sets the close value with status 1 and the game id in
        // sExtras.
        model.onEventMainThread(push(20200, "iSwitch", "2"));
        assertEquals(1, model.getCloseZilchVM().getValue().iStatus);
        assertEquals("42", model.getCloseZilchVM().getValue().sExtras);
        // The x/y pair is filler; the end and history pushes are expected to need only the game
        // id.
        model.onEventMainThread(push(20203, "x", "y"));
        assertEquals(42, model.getEndVM().getValue().zilchId);
        model.onEventMainThread(push(20202, "x", "y"));
        assertEquals(42L, (long) model.getHistoryPushVM().getValue());
    }

    @Test
    public void theAnchorsSideIgnoresTheSwitchAndAnUnknownSwitchIsDropped() {
        ZilchViewModel model = new ZilchViewModel();
        LivingRoomManager.getInstance().setIsBroadcast(true);
        // With the broadcast flag on, the same switch push leaves the close value unset.
        model.onEventMainThread(push(20200, "iSwitch", "2"));
        assertNull(model.getCloseZilchVM().getValue());
        LivingRoomManager.getInstance().setIsBroadcast(false);
        // Back as a viewer, switch value 7 also leaves it unset, unlike value 2.
        model.onEventMainThread(push(20200, "iSwitch", "7"));
        assertNull(model.getCloseZilchVM().getValue());
    }
}
