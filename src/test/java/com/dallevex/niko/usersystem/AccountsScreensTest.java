package com.dallevex.niko.usersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dallevex.niko.R;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.niko.usersystem.activity.NewCustomerSystemActivity;
import com.dallevex.niko.usersystem.activity.NikoMineFollowFansActivity;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;
import com.dallevex.niko.usersystem.activity.NikoSettingActivity;
import com.dallevex.niko.usersystem.activity.NikoSignContractDataActivity;
import com.dallevex.niko.usersystem.activity.NikoUserLevelActivity;
import com.dallevex.niko.usersystem.activity.label.NikoUserLabelActivity;
import com.dallevex.niko.usersystem.adapter.followOrFans.NikoIFollowOrFansAdapter;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The accounts part's screens, opened as the program opens them (links, the mine tab's entries), signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class AccountsScreensTest {
    private static final long ME = 6001;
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

    @Before
    public void signIn() {
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean me = new UserInfoBean();
        me.udbUserId = ME;
        me.userId = ME;
        me.nickName = "me";
        UserMgr.getInstance().saveUserInfo(me);
        UserMgr.getInstance().setLoginFinished();
        user(ME, "me");
    }

    static void user(long uid, String name) {
        Map<Long, UserSysDataRsp> users = sServer.store().getOrCreate("accounts.users", HashMap::new);
        UserSysDataRsp user = new UserSysDataRsp();
        user.udbUserId = uid;
        user.userId = uid;
        user.nickName = name;
        synchronized (users) {
            users.put(uid, user);
        }
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen the app started last, made and shown. */
    static Activity started() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(cls, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a yomelive:// link as the start command does. */
    static Activity open(String link) {
        DeepLinkDispatcher.getInstance().launchUri(Uri.parse(link), RuntimeEnvironment.getApplication(), null,
                Intent.FLAG_ACTIVITY_NEW_TASK);
        return started();
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText() != null) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static void waitForText(Activity activity, String text) {
        long end = System.currentTimeMillis() + 10000;
        while (texts(activity.getWindow().getDecorView()).stream().noneMatch(t -> t.contains(text))) {
            assertTrue(text + " not in " + texts(activity.getWindow().getDecorView()), System.currentTimeMillis() < end);
            waitFor(() -> true);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** person_detail shows that user's homepage; its follow button follows them. */
    @Test
    public void personDetailLinkShowsTheUserAndItsButtonFollows() {
        user(7001, "Ana");
        Activity page = open("yomelive://app/person_detail?uid=7001");
        assertEquals(NikoPersonalHomepageActivity.class, page.getClass());
        waitForText(page, "Ana");
        page.findViewById(R.id.tv_follow).performClick();
        List<Long> follows = sServer.store().list("accounts.follows." + ME);
        waitFor(() -> follows.contains(7001L));
    }

    @Test
    public void userDetailLinkShowsThatUsersHomepage() {
        user(7002, "Budi");
        Activity page = open("yomelive://app/user_detail?udbuserid=7002");
        assertEquals(NikoPersonalHomepageActivity.class, page.getClass());
        waitForText(page, "Budi");
    }

    @Test
    public void userLevelLinkShowsTheLevelEarnedByWatching() {
        sServer.store().put("accounts.exp." + ME, 250L);
        Activity page = open("yomelive://app/userlevel");
        assertEquals(NikoUserLevelActivity.class, page.getClass());
        waitForText(page, "Lv.2");
    }

    @Test
    public void signContractLinkOpensTheContractForm() {
        Activity page = open("yomelive://app/sign_contract");
        assertEquals(NikoSignContractDataActivity.class, page.getClass());
    }

    @Test
    public void followListShowsTheFollowedUser() {
        user(7003, "Citra");
        sServer.store().<Long>list("accounts.follows." + ME).add(7003L);
        NikoMineFollowFansActivity.launch(RuntimeEnvironment.getApplication(), NikoIFollowOrFansAdapter.TYPE_FOLLOW);
        waitForText(started(), "Citra");
    }

    @Test
    public void labelPageOffersTheHobbies() {
        android.os.Bundle args = new android.os.Bundle();
        args.putInt(NikoUserLabelActivity.KEY_LABEL_TYPE, 2);
        NikoUserLabelActivity.launch(RuntimeEnvironment.getApplication(), args);
        waitForText(started(), "Music");
    }

    /** Settings: logging out, confirmed in its dialog, ends the session. */
    @Test
    public void settingsLogOut() {
        NikoSettingActivity.launch(RuntimeEnvironment.getApplication());
        Activity settings = started();
        settings.findViewById(R.id.btn_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_positive).performClick();
        waitFor(() -> !UserMgr.getInstance().isLogged());
        assertFalse(UserMgr.getInstance().isLogged());
    }

    @Test
    public void customerServicePageLoadsTheServiceSite() {
        NewCustomerSystemActivity.launchFeedback(Robolectric.buildActivity(Activity.class).setup().get());
        Activity page = started();
        WebView web = findWebView(page.getWindow().getDecorView());
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(sServer.url()));
    }

    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = findWebView(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }
}
