/*
 * Drives a NikoLuckyPoolView in a bare Robolectric activity by posting lucky-gift notices on the
 * app's event bus, then checks the view's texts and children and the events it posts back. Each
 * test signs in user 88, adds the view to a FrameLayout, sets room 41 and calls init, then
 * registers the test as a subscriber so onMessage collects every LivingRoomMessageEvent in mSaid.
 * Teardown unregisters, destroys the view and drains the main looper, so no queued work leaks into
 * the next test.
 */
package com.dallevex.niko.livingroom.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.livingroom.widget.luckypool.NikoLuckyPoolView;
import com.duowan.Show.LuckGiftAwardNotice;
import com.duowan.Show.LuckGiftOpenNotice;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.udb.UserMgr;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** How a room's lucky pool takes the pool's notices (NikoLuckyPoolController). */
@RunWith(RobolectricTestRunner.class)
public class LuckyPoolRulesTest {
    /**
     * Used both as the udb and the app user id, and as the winner id in award notices that should
     * count as mine.
     */
    private static final long ME = 88;
    private FrameLayout mRoom;
    private NikoLuckyPoolView mPool;
    /**
     * Filled by onMessage; the tests read it only after idling the main looper.
     */
    private final List<LivingRoomMessageEvent> mSaid = new ArrayList<>();

    @Subscribe
    public void onMessage(LivingRoomMessageEvent event) {
        mSaid.add(event);
    }

    @Before
    public void openRoom() {
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean me = new UserInfoBean();
        me.udbUserId = ME;
        me.userId = ME;
        UserMgr.getInstance().saveUserInfo(me);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mRoom = new FrameLayout(activity);
        activity.setContentView(mRoom);
        mPool = new NikoLuckyPoolView(activity);
        mRoom.addView(mPool);
        // Room 41 is set before init; the award for room 42 in the second test is expected to show
        // nothing.
        mPool.setRoomId(41);
        mPool.init();
        // Registered last, after init, so only events posted during the test body land in mSaid.
        EventBusManager.register(this);
    }

    @After
    public void closeRoom() {
        EventBusManager.unregister(this);
        mPool.destroy();
        // Drains main-thread work queued by destroy before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sleeps 20 ms of real time so the countdown's own thread can run; an interrupt becomes a test
     * failure instead of being swallowed.
     */
    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static LuckGiftAwardNotice award(long roomId, long uid, long amount) {
        LuckGiftAwardNotice notice = new LuckGiftAwardNotice();
        notice.lRoomId = roomId;
        notice.lUserId = uid;
        notice.lAwardAmount = amount;
        return notice;
    }

    @Test
    public void anOpenPoolCountsDownFromAMinuteWithItsSize() {
        LuckGiftOpenNotice open = new LuckGiftOpenNotice();
        open.lTotalPoolSize = 12345;
        EventBusManager.post(open);
        TextView countdown = mPool.findViewById(R.id.tv_countdown);
        // its first second comes from the countdown's own thread
        for (int i = 0; i < 50 && countdown.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertEquals("12,345", ((TextView) mPool.findViewById(R.id.tv_diamond)).getText().toString());
        assertEquals("00:59", countdown.getText().toString());
    }

    @Test
    public void onlyThisRoomsWinShowsAndOnlyMyOwnPaysBackHalf() {
        // Room 42 is not this view's room 41, so no win view may be added.
        EventBusManager.post(award(42, ME, 9));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(mRoom.findViewById(R.id.niko_lucky_pool_win));
        // another user's win in this room shows, and says nothing to me
        EventBusManager.post(award(41, 5, 9));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(mRoom.findViewById(R.id.niko_lucky_pool_win));
        assertEquals(0, mSaid.size());
        // my own: half of it back (rounded down)
        EventBusManager.post(award(41, ME, 9));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mSaid.size());
        assertEquals(19, mSaid.get(0).messageType);
        assertEquals(4, mSaid.get(0).luckPayBack);
    }
}
