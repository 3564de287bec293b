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
import com.dallevex.niko.usersystem.activity.NikoPersonalInfoActivity;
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
    static StubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        System.setProperty("niko.server", sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    /** Runs what a test left queued, such as ButterKnife's re-enabling of clicks, before the looper is reset. */
    @org.junit.After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void signIn() {
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean me = new UserInfoBean();
        me.udbUserId = ME;
        me.userId = ME;
        me.nickName = "me";
        UserMgr.getInstance().saveUserInfo(me);
        com.duowan.Show.UserInfoStatusRsp status = new com.duowan.Show.UserInfoStatusRsp();
        status.iStatus = 2 | 4 | 8; // as a login leaves it: name, gender and birthday open to edit
        UserMgr.getInstance().setUserInfoStatusRsp(status);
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

    /** person_detail shows that user's homepage; its buttons follow them and (asked first) unfollow them. */
    @Test
    public void personDetailLinkShowsTheUserWhomItsButtonsFollowAndUnfollow() {
        user(7001, "Ana");
        Activity page = open("yomelive://app/person_detail?uid=7001");
        assertEquals(NikoPersonalHomepageActivity.class, page.getClass());
        waitForText(page, "Ana");
        page.findViewById(R.id.tv_follow).performClick();
        List<Long> follows = sServer.store().list("accounts.follows." + ME);
        waitFor(() -> follows.contains(7001L));

        // followed: the toolbar's "followed" button asks before it unfollows
        waitFor(() -> page.findViewById(R.id.iv_follow_already).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.iv_follow_already).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment ask = (androidx.fragment.app.DialogFragment)
                ((androidx.fragment.app.FragmentActivity) page).getSupportFragmentManager()
                        .findFragmentByTag(com.dallevex.niko.common.widget.NikoEnsureUnfollowDialog.class.getName());
        ask.getDialog().findViewById(R.id.tv_unfollow).performClick();
        waitFor(() -> !follows.contains(7001L));
    }

    @Test
    public void userDetailLinkShowsThatUsersHomepage() {
        user(7002, "Budi");
        Activity page = open("yomelive://app/user_detail?udbuserid=7002");
        assertEquals(NikoPersonalHomepageActivity.class, page.getClass());
        waitForText(page, "Budi");
    }

    /** The personal info page's name item opens the name editor, which saves the name on the user system. */
    @Test
    public void personalInfoPageEditsTheName() {
        Activity info = Robolectric.buildActivity(NikoPersonalInfoActivity.class).setup().get();
        info.findViewById(R.id.layout_nickname).performClick();
        Activity editor = started();
        ((TextView) editor.findViewById(R.id.et_nickname)).setText("Nina");
        editor.findViewById(R.id.tv_finish).performClick();
        waitFor(editor::isFinishing);
        Map<Long, UserSysDataRsp> users = sServer.store().get("accounts.users");
        assertEquals("Nina", users.get(ME).nickName);
        assertEquals("Nina", UserMgr.getInstance().getUserInfo().nickName);
    }

    /** A user's album holds the pictures of the user's moments. */
    @Test
    public void albumShowsThePicturesOfTheUsersMoments() {
        com.duowan.Show.MomentInfo moment = new com.duowan.Show.MomentInfo();
        moment.lMomId = 91;
        moment.lUid = ME;
        moment.iCTime = 1_700_000_000;
        moment.vImageUrl = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            com.duowan.Show.ImageInfo image = new com.duowan.Show.ImageInfo();
            image.sImageUrl = sServer.url() + "/img/" + i + ".png";
            moment.vImageUrl.add(image);
        }
        sServer.store().list("moments.list").add(moment);
        com.dallevex.niko.usersystem.activity.NikoUserAlbumActivity.launch(Robolectric.buildActivity(Activity.class).setup().get(), ME, "me");
        Activity album = started();
        androidx.recyclerview.widget.RecyclerView list = album.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void userLevelLinkShowsTheLevelEarnedByWatching() {
        sServer.store().put("accounts.exp." + ME, 250L);
        Activity page = open("yomelive://app/userlevel");
        assertEquals(NikoUserLevelActivity.class, page.getClass());
        waitForText(page, "Lv.2");
    }

    /** sign_contract opens the contract form; once the form's data is sent, it opens the page of the check. */
    @Test
    public void signContractLinkOpensTheFormThenTheCheckOfTheSentData() {
        Activity page = open("yomelive://app/sign_contract");
        assertEquals(NikoSignContractDataActivity.class, page.getClass());
        com.dallevex.niko.usersystem.model.impl.NikoSignContractModel.getInstance().commitSignData(false, "Ana", false,
                "ID123", "a@b.c", "ID", "62", "81234567", null, null, null, null, "", "", "Jl. 1",
                java.util.Arrays.asList("f", "b"), java.util.Arrays.asList("p")).subscribe();
        waitFor(() -> com.dallevex.niko.usersystem.model.impl.NikoSignContractModel.getInstance().getCurrentSignStatus()
                == com.dallevex.niko.usersystem.model.NikoISignContractModel.SignStatus.VERIFYING);
        Activity check = open("yomelive://app/sign_contract");
        assertEquals(com.dallevex.niko.usersystem.activity.NikoSignContractVerifyActivity.class, check.getClass());
        waitForText(check, RuntimeEnvironment.getApplication().getString(R.string.sign_contract_verifying));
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

    /** Settings: the follow-live notification switch shows the server's setting and turning it on saves it. */
    @Test
    public void settingsFollowLiveNotificationSwitchIsKeptByTheServer() {
        String guid = com.duowan.biz.wup.WupHelper.getGuid();
        sServer.store().put("accounts.anchorPush." + guid, 0);
        NikoSettingActivity.launch(RuntimeEnvironment.getApplication());
        Activity settings = started();
        android.widget.CompoundButton remind = findSwitch(settings.findViewById(R.id.item_follow_push_remind));
        waitFor(() -> !remind.isChecked());
        remind.performClick();
        waitFor(() -> Integer.valueOf(1).equals(sServer.store().get("accounts.anchorPush." + guid)));
    }

    static android.widget.CompoundButton findSwitch(View view) {
        if (view instanceof android.widget.CompoundButton) {
            return (android.widget.CompoundButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.CompoundButton found = findSwitch(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
