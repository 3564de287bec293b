/*
 * Checks that two message screens, opened while the server has nothing for the user yet, later
 * show what a history sync brings in. One StubServer is started for the class, and its url is
 * published as the niko.server system property before any test runs. Each test registers the app's
 * services, logs in under a fresh id and looks up the IM component. Data is put straight into the
 * server's store: profiles go under accounts.users and follow lists under accounts.follows.<uid>.
 * The test opens a screen, sees it empty, calls adjustSyncKey and then waits until the rows show
 * the expected nickname.
 */
package com.dallevex.niko.im;

import static org.junit.Assert.assertEquals;
import static com.dallevex.niko.im.MessagesJobsTest.logIn;
import static com.dallevex.niko.im.MessagesJobsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.NikoServiceRegister;
import com.dallevex.niko.R;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.UserSysDataRsp;
import com.duowan.ark.framework.service.ServiceCenter;

import huya.com.libcommon.udb.UserMgr;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Message lists opened before the history sync ends show what the sync brings. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class MessagesListsTest {
    // Shared by every test in the class: it is started before the first test and stopped after the
    // last, so its store keeps data between tests.
    private static StubServer sServer;
    private long mMe;
    private IImComponent mIm;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void setUp() {
        ServiceCenter.registerServices(new NikoServiceRegister());
        // Multiplying by 100 gives each test its own block of ids. If nextId returns 3, me is 300,
        // the peer is 301 and the fan is 302, and as long as nextId differs between calls no two
        // tests share an id.
        mMe = 100 * sServer.store().nextId();
        logIn(mMe);
        mIm = ServiceCenter.getService(IImComponent.class);
    }

    private static void profile(long uid, String nickName) {
        UserSysDataRsp profile = new UserSysDataRsp();
        profile.udbUserId = uid;
        profile.nickName = nickName;
        // getOrCreate makes the map on first use; a second call for the same uid replaces the
        // earlier profile.
        sServer.store().<Map<Long, UserSysDataRsp>>getOrCreate("accounts.users", HashMap::new).put(uid, profile);
    }

    private static boolean shown(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view != null && view.isShown();
    }

    /** The texts of the list's rows that are on screen. */
    private static List<String> shownTexts(Activity screen, int listId, int textId) {
        List<String> out = new ArrayList<>();
        RecyclerView list = screen.findViewById(listId);
        // A missing or hidden list gives an empty result instead of an exception, so the condition
        // given to waitFor can keep being asked.
        if (list == null || !list.isShown()) {
            return out;
        }
        // RecyclerView creates its child rows only on layout, so without this measure and layout
        // at a fixed 1080 by 1920 the child count would stay 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    /** The message tab showed "No messages yet"; a message that comes later takes its place. */
    @Test
    public void messageTabShowsAConversationThatCameAfterItsEmptyPage() {
        long peer = mMe + 1;
        profile(peer, "Nadia");
        sServer.store().list("accounts.follows." + mMe).add(peer);
        NikoHomeActivity home = Robolectric.buildActivity(NikoHomeActivity.class).setup().get();
        home.findViewById(R.id.iv_bottom_tab_msg).performClick();
        waitFor(() -> shown(home, R.id.tv_common_no_data));
        assertEquals("No messages yet", ((TextView) home.findViewById(R.id.tv_common_no_data)).getText().toString());

        logIn(peer);
        List<Integer> codes = new ArrayList<>();
        mIm.sendMsg("are you live tonight?", mMe, "user " + mMe, null, 1, 0, codes::add);
        // Logging back in only after the send has reported a result code leaves the line on the
        // server before the sync asks for it.
        waitFor(() -> !codes.isEmpty());
        logIn(mMe);
        mIm.adjustSyncKey();
        waitFor(() -> shownTexts(home, R.id.recycler_view, R.id.user_name_text).contains("Nadia"));
    }

    /** The followers list (message_detail?type=5) opened before the sync shows the follower it brings. */
    @Test
    public void followersListShowsAFollowerWhoCameAfterItOpened() {
        long fan = mMe + 2;
        profile(fan, "Sara");
        UserMgr.getInstance().setLoginFinished();
        DeepLinkDispatcher.getInstance().launchUri(Uri.parse("yomelive://x/message_detail?type=5"),
                RuntimeEnvironment.getApplication(), null, Intent.FLAG_ACTIVITY_NEW_TASK);
        // A one-element array lets the lambda store the Intent, since a local captured by a lambda
        // must be effectively final. Robolectric records started activities instead of creating
        // them, so the test builds the screen from that Intent.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Activity followers = Robolectric.buildActivity(com.dallevex.niko.im.activity.IMFollowMeListActivity.class, next[0])
                .setup().get();
        waitFor(() -> shown(followers, R.id.tv_common_no_data));

        // The fan now follows me, and this is added only after the empty page was seen, so the row
        // can come only from the later sync.
        sServer.store().list("accounts.follows." + fan).add(mMe);
        mIm.adjustSyncKey();
        waitFor(() -> !shown(followers, R.id.loading_layout)
                && shownTexts(followers, R.id.im_message_rcv_view, R.id.tv_name).contains("Sara"));
    }
}
