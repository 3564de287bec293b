/*
 * Checks that a user with no chats can reach his followers from the message tab's followers entry.
 * The follower's profile and follow are put in the stub server's store before login, and then the
 * home screen's message tab is opened. Once the followers button can be used, the test checks the
 * empty chat text. Clicking the button starts the followers screen, which is built from the
 * recorded Intent and polled until its first row names the follower.
 */
package com.dallevex.niko.im;

import static com.dallevex.niko.im.MessagesJobsTest.logIn;
import static com.dallevex.niko.im.MessagesJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.NikoServiceRegister;
import com.dallevex.niko.R;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.im.activity.IMFollowMeListActivity;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.UserSysDataRsp;
import com.duowan.ark.framework.service.ServiceCenter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** The message tab of a user with no chat yet: its followers, visitors, likes and comments entries. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class MessagesTabEntriesTest {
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

    @Test
    public void aUserWithNoChatOpensHisFollowersFromTheMessageTab() {
        ServiceCenter.registerServices(new NikoServiceRegister());
        long me = 12;
        long fan = 13;
        UserSysDataRsp profile = new UserSysDataRsp();
        profile.udbUserId = fan;
        profile.nickName = "Sara";
        sServer.store().<Map<Long, UserSysDataRsp>>getOrCreate("accounts.users", HashMap::new).put(fan, profile);
        // The follow is stored as 13 following 12, before login and before the screen opens, so
        // the very first load of the followers list already holds it.
        sServer.store().list("accounts.follows." + fan).add(me);
        logIn(me);
        NikoHomeActivity home = Robolectric.buildActivity(NikoHomeActivity.class).setup().get();
        home.findViewById(R.id.iv_bottom_tab_msg).performClick();
        // The empty text is asserted only once the button is shown and enabled and the no-data
        // view exists, so the assertion never runs against a half-built tab.
        waitFor(() -> home.findViewById(R.id.btn_follow_me) != null && home.findViewById(R.id.btn_follow_me).isShown()
                && home.findViewById(R.id.btn_follow_me).isEnabled() && home.findViewById(R.id.tv_common_no_data) != null);
        assertEquals("No messages yet", ((TextView) home.findViewById(R.id.tv_common_no_data)).getText().toString());
        home.findViewById(R.id.btn_follow_me).performClick();
        // This is read straight after the click with no wait, so the click has to start the
        // followers screen at once. Robolectric only records that start, and the screen is built
        // from its Intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        IMFollowMeListActivity list = Robolectric.buildActivity(IMFollowMeListActivity.class, next).setup().get();
        RecyclerView rows = list.findViewById(R.id.im_message_rcv_view);
        waitFor(() -> {
            // The list is laid out again on each try, because rows appear only on layout and the
            // followers may arrive after the screen is set up. Only the first row's name is
            // checked.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            return rows.isShown() && rows.getChildCount() > 0
                    && "Sara".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        });
    }
}
