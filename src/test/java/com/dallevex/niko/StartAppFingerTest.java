package com.dallevex.niko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dallevex.niko.broadcast.livesetting.LiveSettingApi;
import com.dallevex.niko.broadcast.bean.request.LiveSettingReq;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The start command's finger on the app's screens: a swipe scrolls the home list on to its next
 * page, a tap that climbs to a clickable parent taps that parent (a homepage's tab), a step finds
 * and the run prints only what shows (not a pager's pages off screen), and a swipe in a room goes
 * to the next room; a swipe on a row that does not scroll swipes the page it sits in; the phone's
 * clock keeps to real time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"}, shadows = {StartApp.PhoneCamera.class, StartApp.PhoneJpeg.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppFingerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartApp.stopServer();
    }

    @Test
    public void aSwipeLoadsTheHomeListsNextPageAndARoomsNextRoomAndATapOpensTheTabThatShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // more rooms than a page: 21 anchors go live through the app's own start-live request
        List<Object> answers = new ArrayList<>();
        for (long anchor = 20; anchor <= 40; anchor++) {
            LiveSettingReq live = new LiveSettingReq();
            live.anchorId = anchor;
            live.roomTheme = "Room " + anchor;
            LiveSettingApi.startLive(live).subscribe(answers::add, answers::add);
            // one after another, so that Room 20 is the oldest (a busy machine answers slowly)
            for (int i = 0; i < 600 && answers.size() < anchor - 19; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
        }
        assertEquals(21, answers.size());
        System.setProperty("uid", "41");
        Activity home = StartApp.boot(app);
        // the oldest room is the only one of the second page: it shows once the list has scrolled to its end
        Set<String> seen = new TreeSet<>(StartApp.texts(home.getWindow().getDecorView()));
        assertFalse(seen.contains("Room 20"));
        for (int i = 0; i < 12 && !seen.contains("Room 20"); i++) {
            home = StartApp.steps(app, home, "scroll:home_page_list");
            seen.addAll(StartApp.texts(home.getWindow().getDecorView()));
        }
        assertTrue(seen.toString(), seen.contains("Room 20"));

        // a room opened from the list: its chat lies over the middle of its video, and the finger
        // swipes where the video shows, on to the next room
        Activity room = StartApp.steps(app, home, "Room 20");
        // the room's endless animations ask for frame after frame; the phone's clock keeps to real time
        long clock = SystemClock.uptimeMillis();
        long real = System.currentTimeMillis();
        room = StartApp.settle(app, room);
        assertEquals(System.currentTimeMillis() - real, SystemClock.uptimeMillis() - clock, 500);
        long shown = LivingRoomManager.getInstance().getRoomId();
        room = StartApp.steps(app, room, "scroll:fl_living_room_fragment");
        assertTrue(room instanceof NikoLivingRoomActivity);
        assertNotEquals(shown, LivingRoomManager.getInstance().getRoomId());

        // a swipe on a row swipes the page it sits in: the Me page's lower rows come on screen
        Activity me = StartApp.open(app, "yomelive://app/mine");
        assertNull(StartApp.find(app, me, "item_mine_setting"));
        assertNotNull(StartApp.find(app, StartApp.steps(app, me, "scroll:item_mine_personal_info"), "item_mine_setting"));

        Activity homepage = StartApp.steps(app, StartApp.open(app, "yomelive://app/person_detail?uid=9"), "Profile");
        View window = homepage.getWindow().getDecorView();
        assertEquals(0, ((ViewPager) window.findViewById(R.id.viewpager)).getCurrentItem());
        // the moments page, now off screen, still holds its empty state: neither found nor printed
        TextView offScreen = null;
        for (TextView text : all(window, TextView.class)) {
            offScreen = "No data".contentEquals(text.getText()) && text.getVisibility() == View.VISIBLE ? text : offScreen;
        }
        assertTrue(offScreen != null && offScreen.isShown());
        assertFalse(StartApp.texts(window).contains("No data"));
        assertNull(StartApp.find(app, homepage, "No data"));
    }

    private static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) view).getChildAt(i), type));
        }
        return out;
    }
}
