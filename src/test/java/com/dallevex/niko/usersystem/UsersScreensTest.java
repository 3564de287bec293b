/*
 * Tests screens reached by deep links, plus a message adapter, against a shared stub server.
 * Before each test, a fresh id from the store is saved in UserMgr as the signed-in user. Each
 * screen test seeds profiles or follow lists into the store, opens a link through
 * DeepLinkDispatcher and builds the activity Robolectric recorded as started. It then polls until
 * the expected texts are wholly visible. The adapter test uses no screen and only records the
 * notices an adapter sends its observers.
 */
package com.dallevex.niko.usersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.niko.usersystem.adapter.MessageSessionAdapter;
import com.duowan.Nimo.MsgItem;
import com.duowan.Nimo.MsgSession;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.UserSysDataRsp;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Screens of users that show what they hold on the phone's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class UsersScreensTest {
    private static StubServer sServer;
    private long mMe;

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
    public void signIn() {
        // Multiplying by 100 gives each test a block of ids, so its +1 to +4 users stay inside it:
        // nextId 3 gives 300, with others 301 to 304.
        mMe = 100 * sServer.store().nextId();
        UserInfoBean user = new UserInfoBean();
        user.udbUserId = mMe;
        user.userId = mMe;
        user.nickName = "user " + mMe;
        UserMgr.getInstance().saveUserInfo(user);
        // Marks the saved user as signed in, after the user info is in place.
        UserMgr.getInstance().setLoginFinished();
    }

    private static void profile(long uid, String nickName) {
        UserSysDataRsp profile = new UserSysDataRsp();
        profile.udbUserId = uid;
        profile.nickName = nickName;
        // Profiles live in one uid-keyed map under "accounts.users", created on first use; seeding
        // the same uid again replaces the profile.
        sServer.store().<Map<Long, UserSysDataRsp>>getOrCreate("accounts.users", HashMap::new).put(uid, profile);
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // The dispatcher only records a started intent, so the activity has to be built here with that
    // same intent to keep its data and extras. getNextStartedActivity removes each intent it
    // returns, so started intents without a component are dropped while polling.
    private static Activity openLink(String link) throws Exception {
        DeepLinkDispatcher.getInstance().launchUri(Uri.parse("yomelive://app/" + link), RuntimeEnvironment.getApplication(),
                null, Intent.FLAG_ACTIVITY_NEW_TASK);
        // One-element array, because the lambda cannot assign a captured local.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        Class<? extends Activity> screen = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** The texts of the screen that are whole on it. */
    private static List<String> onScreen(Activity screen) {
        List<String> out = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        Rect seen = new Rect();
        // A text counts only if it is shown and its visible height equals its full height, so a
        // clipped row is excluded: a 40 px row with 25 px inside the window is left out.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight()) {
            out.add(((TextView) view).getText().toString());
        }
        // Depth first, so each parent's text comes before its children's texts.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theRankListShowsItsRankedUsers() throws Exception {
        profile(mMe + 1, "Amir");
        profile(mMe + 2, "Bea");
        profile(mMe + 3, "Chen");
        // Amir has the most fans (Bea and Chen), then Bea (Chen)
        sServer.store().list("accounts.follows." + (mMe + 2)).add(mMe + 1);
        sServer.store().list("accounts.follows." + (mMe + 3)).add(mMe + 1);
        sServer.store().list("accounts.follows." + (mMe + 3)).add(mMe + 2);
        Activity rank = openLink("nation_rank");
        // the top row, whole on the screen
        waitFor(() -> onScreen(rank).containsAll(List.of("Amir", "Received 2 coins")));
    }

    @Test
    public void aUsersHomepageShowsTheirNameIdAndFollow() throws Exception {
        profile(mMe + 4, "Dana");
        Activity homepage = openLink("person_detail?uid=" + (mMe + 4));
        // The id and follow texts are read from the views themselves, so this checks that they are
        // fully visible, not what they say.
        waitFor(() -> onScreen(homepage).containsAll(List.of("Dana",
                ((TextView) homepage.findViewById(R.id.tv_room_id)).getText().toString(),
                ((TextView) homepage.findViewById(R.id.tv_follow)).getText().toString())));
    }

    @Test
    public void messagesAppendedToAMessageListAreAddedAsNewRows() {
        MessageSessionAdapter adapter = new MessageSessionAdapter(RuntimeEnvironment.getApplication());
        // Registered before setMsgSession; that call leaves no entry in the expected list because
        // full refreshes go to onChanged, which the observer does not record.
        List<String> told = notices(adapter);
        MsgSession first = new MsgSession();
        first.vMsgItem = new ArrayList<>(Arrays.asList(new MsgItem(), new MsgItem()));
        adapter.setMsgSession(first);
        MsgSession next = new MsgSession();
        next.vMsgItem = new ArrayList<>(Arrays.asList(new MsgItem(), new MsgItem(), new MsgItem()));
        adapter.append(next);
        // the last row before rebinds (its bottom spacer goes), the three new ones are inserted after it
        assertEquals(Arrays.asList("changed 1+1", "inserted 2+3"), told);
    }

    /** What an adapter tells its list from now on: "changed start+count" and "inserted start+count". */
    public static List<String> notices(RecyclerView.Adapter<?> adapter) {
        List<String> told = new ArrayList<>();
        // Only range changes, inserts and removals are recorded; onChanged and moves are not.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                told.add("changed " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told.add("removed " + start + "+" + count);
            }
        });
        return told;
    }
}
