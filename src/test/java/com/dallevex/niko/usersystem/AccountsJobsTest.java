/*
 * Robolectric tests that run the accounts jobs (profile edits, follow lists, saved and SMS logins,
 * registration, phone binding, password changes, contracts, labels, fan counts and ranks) through
 * the app's presenters, models and screens against a stub server. Before each test the SIM is set
 * to Indonesia and user ME is signed in; after each test the main looper is idled. The static
 * helpers are also used by other test classes: waitFor polls while running main-thread work, and
 * first takes the first result of an Rx chain. smsCount and smsTo read the server's SMS outbox,
 * while type, nextStarted and loginNewPhone drive the screens. The server store lives for the
 * whole class, so tests clear or restore the follow lists and records they change.
 */
package com.dallevex.niko.usersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.usersystem.activity.label.UserLabelApi;
import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;
import com.dallevex.niko.usersystem.login.activity.ChooseAreaCodeActivity;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.dallevex.niko.usersystem.login.activity.NikoPersonalInfoCompleteActivity;
import com.dallevex.niko.usersystem.login.activity.RegisterOrFindPwdActivity;
import com.dallevex.niko.usersystem.activity.BindPhoneActivity;
import com.dallevex.niko.usersystem.activity.ModifyPasswordActivity;
import com.dallevex.niko.usersystem.activity.VerificationCodeInputActivity;
import com.dallevex.niko.usersystem.manager.FollowMgr;
import com.dallevex.niko.usersystem.model.NikoISignContractModel;
import com.dallevex.niko.usersystem.model.impl.NikoSignContractModel;
import com.dallevex.niko.usersystem.presenter.NikoRankPresenter;
import com.dallevex.niko.usersystem.presenter.impl.NikoFollowListPresenterImpl;
import com.dallevex.niko.usersystem.presenter.impl.NikoHomepageFollowPresenterImpl;
import com.dallevex.niko.usersystem.presenter.impl.NikoPersonalInfoPresenterImpl;
import com.dallevex.niko.usersystem.view.IRankView;
import com.dallevex.niko.usersystem.view.NikoIFollowOrFanListView;
import com.dallevex.niko.usersystem.view.NikoIFollowView;
import com.dallevex.niko.usersystem.view.NikoIPersonalInfoView;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.NrDataObj;
import com.duowan.Show.UserSysDataRsp;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import io.reactivex.Observable;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;
import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The accounts part's jobs through the app's own code, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class AccountsJobsTest {
    // ME is the user signIn saves before each test; ANCHOR is an anchor followed in the follow
    // test and ranked in the rank test.
    private static final long ME = 1001;
    private static final long ANCHOR = 2002;
    // Started once per class; the store keeps its data across tests.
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

    /** Runs what a test left queued, such as ButterKnife's re-enabling of clicks, before the looper is reset. */
    @org.junit.After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's SIM card is Indonesian: the login form and the register page start on +62. */
    @Before
    public void indonesianSim() {
        shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE)).setSimCountryIso("id");
    }

    @Before
    public void signIn() {
        // Clears any login left by an earlier test, then saves ME with both ids set to ME.
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean me = new UserInfoBean();
        me.udbUserId = ME;
        me.userId = ME;
        me.nickName = "me";
        UserMgr.getInstance().saveUserInfo(me);
        // the login service's requests queue on the app's "other" thread behind the app start's own work
        java.util.concurrent.atomic.AtomicBoolean free = new java.util.concurrent.atomic.AtomicBoolean();
        huya.com.libcommon.utils.ThreadUtils.runOnOtherThread(() -> free.set(true));
        waitFor(free::get);
    }

    // Polls the condition, running queued main-thread work between checks and sleeping 10 ms each
    // round, so callbacks posted to the main looper can make it true. A condition that is already
    // true returns at once without idling. After 20 seconds the test fails with "timed out".
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000; // slow machines: the whole suite shares them
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted sleep ends the test as a failure.
                throw new AssertionError(e);
            }
        }
    }

    /** The first item (or error) of a chain that may end on the main thread: idles the main looper meanwhile. */
    static <T> T first(Observable<T> chain) {
        // Copy-on-write lists, because the subscriber may add from another thread while waitFor
        // reads them on the test thread.
        List<T> got = new CopyOnWriteArrayList<>();
        List<Throwable> failed = new CopyOnWriteArrayList<>();
        // take(1) ends the subscription after the first item; an error goes to failed instead.
        chain.take(1).subscribe(got::add, failed::add);
        waitFor(() -> !got.isEmpty() || !failed.isEmpty());
        // An error is rethrown: a RuntimeException as it is (so callers can catch, say,
        // IllegalStateException), anything else wrapped.
        if (!failed.isEmpty()) {
            Throwable t = failed.get(0);
            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
        }
        return got.get(0);
    }

    @Test
    public void editedGenderAndBirthdayAreSavedOnTheUserSystem() {
        NikoPersonalInfoPresenterImpl presenter = new NikoPersonalInfoPresenterImpl();
        RxActivityLifeManager life = new RxActivityLifeManager();
        // Only the life manager matters here; the presenter's results are checked through UserMgr
        // and the server store.
        NikoIPersonalInfoView view = new NikoIPersonalInfoView() {
            @Override
            public void setupUserInfo(UserInfoBean userInfoBean) {
            }

            @Override
            public void showUploadAvatarFailed(int errorCode, String message) {
            }

            @Override
            public <T> RxActivityLifeManager getRxActivityLifeManager() {
                return life;
            }
        };
        presenter.attachView(view);
        // one change at a time, as the page makes them (each answer carries the whole profile)
        presenter.updateGender(2, false);
        // The answer to the update is written into UserMgr's saved user, which is what the test
        // waits on.
        waitFor(() -> UserMgr.getInstance().getUserInfo().sex == 2);
        presenter.updateBirthday(631152000000L);
        waitFor(() -> UserMgr.getInstance().getUserInfo().birthday == 631152000000L);
        java.lang.ref.Reference.reachabilityFence(view); // the presenter holds its view weakly
        // The server's own record for ME must hold the new sex too, not only the local copy.
        Map<Long, UserSysDataRsp> users = sServer.store().get("accounts.users");
        assertEquals(2, users.get(ME).sex);
        assertEquals(631152000000L, presenter.getBirthday());
    }

    /** The follow list of the signed-in user shows a followed anchor; its button unfollows and drops it. */
    @Test
    public void followedAnchorIsListedAndUnfollowRemovesIt() {
        // ME's follow list is emptied, so the follow below is the only one.
        sServer.store().<Long>list("accounts.follows." + ME).clear();
        List<Object> followed = new ArrayList<>();
        // The follow's status code is collected; 200 is expected.
        FollowMgr.followAnchor(ANCHOR, ME, 7).subscribe(rsp -> followed.add(rsp.iStatus));
        waitFor(() -> !followed.isEmpty());
        assertEquals(200, followed.get(0));

        List<ArrayList<DataWrapper>> pages = new ArrayList<>();
        List<Object> removed = new ArrayList<>();
        NikoFollowListPresenterImpl presenter = new NikoFollowListPresenterImpl(ME);
        ListView view = new ListView(pages, removed);
        presenter.attachView(view);
        presenter.loadFirst();
        waitFor(() -> !pages.isEmpty());
        ArrayList<DataWrapper> rows = pages.get(0);
        // With one non-live follow, row 0 is of type 7, row 1 is of type 4 holding 1, and the
        // anchor's row is at index 2.
        assertEquals(7, rows.get(0).type); // nobody live
        assertEquals(4, rows.get(1).type);
        assertEquals(1, rows.get(1).data);
        NikoAnchorFollowInfoBean row = (NikoAnchorFollowInfoBean) rows.get(2).data;
        assertEquals(ANCHOR, row.getAnchorID());

        // On the user's own list the button unfollows, and the view is told to remove the row.
        presenter.notifyFollowItem(row);
        waitFor(() -> !removed.isEmpty());
        java.lang.ref.Reference.reachabilityFence(view); // the presenter holds its view weakly
        // The unfollow reached the server: ME follows nobody.
        assertTrue(sServer.store().<Long>list("accounts.follows." + ME).isEmpty());
    }

    /** A followed anchor whose live is on (its room in the home rooms) heads the follow list, with the room to enter. */
    @Test
    public void followedAnchorLiveNowIsListedFirstWithItsRoom() {
        // ME follows 3101 and 3102, and a home room (9102) for 3102 makes 3102 the live one.
        List<Long> follows = sServer.store().list("accounts.follows." + ME);
        follows.clear();
        follows.addAll(Arrays.asList(3101L, 3102L));
        com.duowan.Show.LiveRoomRsp room = new com.duowan.Show.LiveRoomRsp();
        room.lId = 9102;
        room.lAnchorId = 3102;
        List<com.duowan.Show.LiveRoomRsp> rooms = sServer.store().list("home.rooms");
        rooms.add(room);
        List<ArrayList<DataWrapper>> pages = new ArrayList<>();
        NikoFollowListPresenterImpl presenter = new NikoFollowListPresenterImpl(ME);
        ListView view = new ListView(pages, new ArrayList<>());
        presenter.attachView(view);
        presenter.loadFirst();
        waitFor(() -> !pages.isEmpty());
        java.lang.ref.Reference.reachabilityFence(view); // the presenter holds its view weakly
        // The room and the follows are removed before the assertions, so a failing assertion does
        // not leave them for later tests.
        rooms.remove(room);
        follows.clear();
        ArrayList<DataWrapper> rows = pages.get(0);
        // Row 0 is of type 1 and holds the live count of 1, row 1 is the live anchor with its
        // room, and 3101 comes at index 3.
        assertEquals(1, rows.get(0).type); // live: 1
        assertEquals(1, rows.get(0).data);
        NikoAnchorFollowInfoBean live = (NikoAnchorFollowInfoBean) rows.get(1).data;
        assertEquals(3102, live.getAnchorID());
        assertEquals(9102, live.getRoomID());
        assertEquals(3101, ((NikoAnchorFollowInfoBean) rows.get(3).data).getAnchorID());
    }

    /** In another user's follow list a row's button turns the follow off and on in place; signed out, it asks to log in. */
    @Test
    public void anotherUsersFollowListButtonTogglesTheFollowInPlaceAndAsksToLogInWhenSignedOut() {
        // User 3201 follows 3202 and ME follows 3202 as well, so the row in 3201's list shows as
        // followed for ME.
        sServer.store().<Long>list("accounts.follows.3201").add(3202L);
        first(FollowMgr.followAnchor(3202L, ME, 7)); // both follow 3202
        List<ArrayList<DataWrapper>> pages = new ArrayList<>();
        List<Object> changed = new ArrayList<>();
        NikoFollowListPresenterImpl presenter = new NikoFollowListPresenterImpl(3201);
        ListView view = new ListView(pages, changed);
        presenter.attachView(view);
        presenter.loadFirst();
        waitFor(() -> !pages.isEmpty());
        // The first anchor row is at index 2, as in the own-list layout.
        NikoAnchorFollowInfoBean row = (NikoAnchorFollowInfoBean) pages.get(0).get(2).data;
        assertEquals(3202, row.getAnchorID());

        // ME is marked as logged in, which the button needs (compare the signed-out tap below).
        UserMgr.getInstance().setLoginFinished();
        assertTrue(row.isFollow());
        presenter.notifyFollowItem(row);
        // notifyFans is called once per toggle, and nothing is removed from another user's list.
        waitFor(() -> changed.size() == 1); // changed in place, not removed
        assertFalse(row.isFollow());
        // The toggles act on ME's follows on the server, not on 3201's.
        assertFalse(sServer.store().<Long>list("accounts.follows." + ME).contains(3202L));
        presenter.notifyFollowItem(row);
        waitFor(() -> changed.size() == 2);
        assertTrue(row.isFollow());
        assertTrue(sServer.store().<Long>list("accounts.follows." + ME).contains(3202L));

        // Signed out, a tap only shows the not-logged-in toast: no change reaches the view, and
        // the count stays at 2.
        UserMgr.getInstance().clearLoginInfo();
        presenter.notifyFollowItem(row);
        java.lang.ref.Reference.reachabilityFence(view); // the presenter holds its view weakly
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.niko_not_login_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(2, changed.size());
        // Undoes ME's follow of 3202 for later tests.
        sServer.store().<Long>list("accounts.follows." + ME).remove(3202L);
    }

    /** A saved login comes back while the sign-in service knows its ticket; an expired one ends signed out. */
    @Test
    public void savedLoginIsRestoredAndAnExpiredOneEndsSignedOut() {
        com.dallevex.niko.usersystem.login.model.INikoLoginService service =
                com.duowan.ark.framework.service.ServiceCenter.getService(com.dallevex.niko.usersystem.login.model.INikoLoginService.class);
        AutoLoginEnds ends = new AutoLoginEnds();
        huya.com.libcommon.eventbus.EventBusManager.register(ends);
        // Two rounds: one where the server knows the saved ticket, and one where it holds a
        // different one.
        for (boolean known : new boolean[]{true, false}) {
            UserMgr.getInstance().clearLoginInfo();
            com.duowan.wup.AppLoginData saved = new com.duowan.wup.AppLoginData();
            saved.uid = 3301;
            saved.cred = "ticket-3301".getBytes();
            UserMgr.getInstance().saveLoginInfo(saved);
            // The server checks the saved cred against this per-uid token entry.
            sServer.store().put("accounts.udb.token.3301", known ? "dGlja2V0LTMzMDE=" : "another ticket"); // (Base64 of the ticket)
            service.autoLogin();
            // Ends when the login comes back, or when an auto-login state event reports a failure.
            waitFor(() -> UserMgr.getInstance().isLogged() || !ends.failed.isEmpty());
            assertEquals(known, UserMgr.getInstance().isLogged());
        }
        huya.com.libcommon.eventbus.EventBusManager.unregister(ends);
        // The failure event carries the uid of the saved login, 3301.
        assertEquals(3301, ends.failed.get(0).longValue());
    }

    /** The uids whose saved login failed. */
    public static class AutoLoginEnds {
        /**
         * Written when the event is delivered and read by the test thread, hence copy-on-write.
         */
        final List<Long> failed = new CopyOnWriteArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void onEnd(huya.com.libcommon.eventbus.bean.AutoLoginStateEvent event) {
            failed.add(event.getLastUdbId());
        }
    }

    /** The code the sign-in service texted to this mobile number (the phone's inbox) since count messages. */
    static String smsTo(String mobile, int count) {
        // Waits until there are more than count messages, then takes the latest. The part before
        // the colon must end with the mobile, so an area-code prefix is allowed. Returns the text
        // after the colon.
        List<String> outbox = sServer.store().list("accounts.sms.outbox");
        waitFor(() -> outbox.size() > count);
        String m = outbox.get(outbox.size() - 1);
        assertTrue(m, m.substring(0, m.indexOf(':')).endsWith(mobile));
        return m.substring(m.indexOf(':') + 1);
    }

    // Taken before tapping send, so smsTo waits for a new message rather than returning an older
    // one.
    static int smsCount() {
        return sServer.store().list("accounts.sms.outbox").size();
    }

    // Sets the text directly, without key events.
    static void type(android.app.Activity activity, int id, String text) {
        ((android.widget.TextView) activity.findViewById(id)).setText(text);
    }

    /** A new phone logs in with the SMS code the service sent it and is taken to complete its profile. */
    @Test
    public void phoneLoginWithTheTextedCodeGoesOnToCompleteTheProfile() {
        UserMgr.getInstance().clearLoginInfo();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_mobile, "81230001");
        int sent = smsCount();
        activity.findViewById(R.id.niko_login_send_verify_code).performClick();
        String code = smsTo("81230001", sent);
        // Types a code sure to differ from the one sent: "1111" if "0000" was sent, otherwise
        // "0000".
        type(activity, R.id.niko_login_verify_code, "0000".equals(code) ? "1111" : "0000");
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());

        // A fresh count, so the second send's message is the one that is read.
        sent = smsCount();
        activity.findViewById(R.id.niko_login_send_verify_code).performClick();
        type(activity, R.id.niko_login_verify_code, smsTo("81230001", sent));
        activity.findViewById(R.id.btn_login).performClick();
        android.content.Intent[] next = new android.content.Intent[1];
        // The one-slot array keeps the first non-null started intent, since the lambda cannot
        // assign a local.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(NikoPersonalInfoCompleteActivity.class.getName(), next[0].getComponent().getClassName());
    }

    // Like the loop above, but it also passes over started intents with no component, which are
    // consumed from the queue. Callers build the next activity from the returned intent.
    static android.content.Intent nextStarted(android.app.Activity activity) {
        android.content.Intent[] next = new android.content.Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        return next[0];
    }

    /** A phone registered with a password (register or find the password) logs in with it. */
    @Test
    public void registeredPhoneLogsInWithItsPassword() {
        UserMgr.getInstance().clearLoginInfo();
        // Opens the register page directly with an explicit intent instead of going through the
        // login form.
        android.content.Intent find = new android.content.Intent(RuntimeEnvironment.getApplication(), RegisterOrFindPwdActivity.class);
        RegisterOrFindPwdActivity register = Robolectric.buildActivity(RegisterOrFindPwdActivity.class, find).setup().get();
        type(register, R.id.et_mobile, "81230003");
        int sent = smsCount();
        register.findViewById(R.id.btn_send_code).performClick();
        String code = smsTo("81230003", sent);
        VerificationCodeInputActivity verify = Robolectric.buildActivity(VerificationCodeInputActivity.class, nextStarted(register)).setup().get();
        type(verify, R.id.et_verify_code, code);
        waitFor(() -> verify.findViewById(R.id.ln_set_password).getVisibility() == View.VISIBLE);
        type(verify, R.id.et_password, "secret1");
        verify.findViewById(R.id.btn_set_password).performClick();
        waitFor(verify::isFinishing);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches to the password form and ticks the agree box before the first attempt.
        login.findViewById(R.id.tv_login_switch).performClick();
        login.findViewById(R.id.niko_check_agree).performClick();
        type(login, R.id.et_mobile, "81230003");
        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong password has to produce its toast before the right one is tried on the same
        // form.
        waitFor(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        android.content.Intent page = nextStarted(login);
        assertEquals(NikoPersonalInfoCompleteActivity.class.getName(), page.getComponent().getClassName());
    }

    /** The area code picked on the login form is the one the SMS code is sent to. */
    @Test
    public void pickedAreaCodeIsWhereTheCodeIsSent() {
        UserMgr.getInstance().clearLoginInfo();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ln_area_code).performClick();
        android.content.Intent pick = nextStarted(login);
        android.app.Activity picker = Robolectric.buildActivity(ChooseAreaCodeActivity.class, pick).setup().get();
        androidx.recyclerview.widget.RecyclerView list = picker.findViewById(R.id.rcv_area_code);
        // The area codes load asynchronously, so the test waits until the adapter has items.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        View us = null;
        // Scrolls one position at a time and idles, so the row is laid out and its holder can be
        // found, until a row showing "+1" comes up.
        for (int i = 0; us == null; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            androidx.recyclerview.widget.RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && "+1".equals(((android.widget.TextView) row.itemView.findViewById(R.id.tv_area_code)).getText().toString())) {
                us = row.itemView;
            }
        }
        us.performClick();
        assertTrue(picker.isFinishing());
        // The picker and the login form were built separately, so the picker's result is handed
        // back to the form by hand.
        shadowOf(login).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        type(login, R.id.et_mobile, "2025550100");
        int sent = smsCount();
        login.findViewById(R.id.niko_login_send_verify_code).performClick();
        smsTo("2025550100", sent);
        List<String> outbox = sServer.store().list("accounts.sms.outbox");
        // The outbox writes the number as "00", then the area code, then the number: +1 and
        // "2025550100" give "0012025550100:".
        assertTrue(outbox.get(outbox.size() - 1), outbox.get(outbox.size() - 1).startsWith("0012025550100:"));
    }

    /** Logs a new phone in through the login screen; returns the profile page it is sent to. */
    static android.content.Intent loginNewPhone(String mobile) {
        UserMgr.getInstance().clearLoginInfo();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_mobile, mobile);
        int sent = smsCount();
        activity.findViewById(R.id.niko_login_send_verify_code).performClick();
        type(activity, R.id.niko_login_verify_code, smsTo(mobile, sent));
        activity.findViewById(R.id.btn_login).performClick();
        android.content.Intent[] next = new android.content.Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** An account with no phone (signed in elsewhere) binds one from its password page and stays signed in. */
    @Test
    public void boundPhoneKeepsTheUserSignedInAndLogsInWithThePasswordSetWithIt() {
        // ME counts as logged in, which the password page and the binding need.
        UserMgr.getInstance().setLoginFinished();
        android.content.Intent page = new android.content.Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class);
        ModifyPasswordActivity security = Robolectric.buildActivity(ModifyPasswordActivity.class, page).setup().get();
        security.findViewById(R.id.btn_bind_now).performClick();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, nextStarted(security)).setup().get();
        type(bind, R.id.et_mobile, "81230004");
        int sent = smsCount();
        bind.findViewById(R.id.btn_send_code).performClick();
        String code = smsTo("81230004", sent);
        VerificationCodeInputActivity verify = Robolectric.buildActivity(VerificationCodeInputActivity.class, nextStarted(bind)).setup().get();
        type(verify, R.id.et_verify_code, code);
        // Checked without waiting: the password section shows as soon as the code is typed.
        assertEquals(View.VISIBLE, verify.findViewById(R.id.ln_set_password).getVisibility());
        type(verify, R.id.et_password, "secret2");
        verify.findViewById(R.id.btn_set_password).performClick();
        waitFor(verify::isFinishing);
        // Binding leaves ME signed in; the mask ends with the number's last digits, and the server
        // stores "0062" plus the number for the +62 area.
        assertTrue(UserMgr.getInstance().isLogged());
        assertEquals(ME, UserMgr.getInstance().getUserUdbId());
        assertTrue(UserMgr.getInstance().getUserInfo().mobileMask.endsWith("004"));
        assertEquals("006281230004", sServer.store().get("accounts.udb.phoneOf." + ME));
    }

    /** Binding refuses a number that is another account's, and a wrong code binds nothing and keeps the user signed in. */
    @Test
    public void bindingRefusesAnotherAccountsNumberAndAWrongCode() {
        UserMgr.getInstance().setLoginFinished();
        // Makes sure ME starts with no bound phone.
        sServer.store().remove("accounts.udb.phoneOf." + ME);
        // Registers 81230006 to a new account; signIn then puts ME back as the signed-in user.
        loginNewPhone("81230006"); // another account's number
        signIn();
        UserMgr.getInstance().setLoginFinished();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        type(bind, R.id.et_mobile, "81230006");
        bind.findViewById(R.id.btn_send_code).performClick();
        // The refusal shows both the remind container and a toast.
        waitFor(() -> bind.findViewById(R.id.ln_remind_container).getVisibility() == View.VISIBLE);
        assertEquals("this phone number is bound to another account", ShadowToast.getTextOfLatestToast());

        type(bind, R.id.et_mobile, "81230007");
        int sent = smsCount();
        bind.findViewById(R.id.btn_send_code).performClick();
        String code = smsTo("81230007", sent);
        VerificationCodeInputActivity verify = Robolectric.buildActivity(VerificationCodeInputActivity.class, nextStarted(bind)).setup().get();
        // A code sure to be wrong, chosen the same way as in the SMS login test.
        type(verify, R.id.et_verify_code, "0000".equals(code) ? "1111" : "0000");
        type(verify, R.id.et_password, "secret4");
        verify.findViewById(R.id.btn_set_password).performClick();
        android.widget.TextView remind = verify.findViewById(R.id.tv_remind);
        // The error appears in tv_remind, the page stays open, ME stays signed in and no phone is
        // stored.
        waitFor(() -> remind.getText().length() > 0);
        assertEquals("wrong verification code", remind.getText().toString());
        assertFalse(verify.isFinishing());
        assertTrue(UserMgr.getInstance().isLogged());
        assertEquals(null, sServer.store().get("accounts.udb.phoneOf." + ME));
    }

    /** A signed-in phone changes its password with a code texted to it, stays signed in, and logs in with the new one. */
    @Test
    public void changedPasswordIsTheOneThePhoneLogsInWith() {
        // Skipping the profile page finishes it and completes the new phone's login.
        NikoPersonalInfoCompleteActivity profile = Robolectric.buildActivity(NikoPersonalInfoCompleteActivity.class, loginNewPhone("81230005")).setup().get();
        profile.findViewById(R.id.tv_toolbar_right).performClick();
        waitFor(profile::isFinishing);
        // The new account's uid, checked again after the password change.
        long uid = UserMgr.getInstance().getUserUdbId();
        android.content.Intent page = new android.content.Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class);
        ModifyPasswordActivity security = Robolectric.buildActivity(ModifyPasswordActivity.class, page).setup().get();
        assertEquals(View.GONE, security.findViewById(R.id.ln_remind_container).getVisibility());
        int sent = smsCount();
        security.findViewById(R.id.btn_modify_send).performClick();
        String code = smsTo("81230005", sent);
        VerificationCodeInputActivity verify = Robolectric.buildActivity(VerificationCodeInputActivity.class, nextStarted(security)).setup().get();
        // pasted with a digit too many: the boxes keep the code's first four, which are sent
        type(verify, R.id.et_verify_code, code + "9");
        waitFor(() -> verify.findViewById(R.id.ln_set_password).getVisibility() == View.VISIBLE);
        type(verify, R.id.et_password, "secret3");
        verify.findViewById(R.id.btn_set_password).performClick();
        waitFor(verify::isFinishing);
        assertTrue(UserMgr.getInstance().isLogged());
        assertEquals(uid, UserMgr.getInstance().getUserUdbId());
        // The server keeps the SHA-1 of the password, so it is compared with the library's hash of
        // "secret3".
        assertEquals(com.huyaudbunify.util.Sha1Util.SHA1("secret3"), sServer.store().get("accounts.udb.pwd." + uid));
    }

    /** The profile page of a first login registers the account (here skipped) and ends the login. */
    @Test
    public void profilePageOfTheFirstLoginRegistersTheAccount() {
        android.content.Intent page = loginNewPhone("81230002");
        NikoPersonalInfoCompleteActivity activity = Robolectric.buildActivity(NikoPersonalInfoCompleteActivity.class, page).setup().get();
        // Skipping the profile still registers the account on the server and ends the login.
        activity.findViewById(R.id.tv_toolbar_right).performClick();
        waitFor(() -> activity.isFinishing());
        long uid = UserMgr.getInstance().getUserUdbId();
        assertTrue(UserMgr.getInstance().isLogged());
        Map<Long, UserSysDataRsp> users = sServer.store().get("accounts.users");
        assertTrue(users.containsKey(uid));
    }

    @Test
    public void facebookSignInWithoutAnAccountIsReportedAsFailed() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Called directly; the expected result is the failed-third-party-login toast.
        activity.facebookLogin();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.third_login_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sentContractDataIsBeingVerified() {
        // A shared instance; its status starts at NONE, as nothing has been sent to this server
        // yet.
        NikoSignContractModel model = NikoSignContractModel.getInstance();
        assertEquals(NikoISignContractModel.SignStatus.NONE, first(model.querySignStatus()));
        // The send succeeds with code 0. Afterwards both the cached status and a new query read
        // VERIFYING, and the sent data keeps the real name.
        int code = first(model.commitSignData(false, "Ana", false, "ID123", "a@b.c", "ID", "62", "81234567", null, null, null, null,
                "", "", "Jl. 1", Arrays.asList("f", "b"), Arrays.asList("p"))).code;
        assertEquals(0, code);
        assertEquals(NikoISignContractModel.SignStatus.VERIFYING, model.getCurrentSignStatus());
        assertEquals(NikoISignContractModel.SignStatus.VERIFYING, first(model.querySignStatus()));
        assertEquals("Ana", model.getUpdateSignData().sRealName);
    }

    @Test
    public void savedLabelsComeBackPickedAndOnlyOneVocationIsTaken() {
        UserLabelApi api = UserLabelApi.getInstance();
        // Saves two tags under type 2; querying type 2 must return both with iSelect 1.
        first(api.saveTag(2, new ArrayList<>(Arrays.asList(201L, 203L))));
        long picked = first(api.queryTagList(2)).vTagList.stream().filter(t -> t.iSelect == 1).count();
        assertEquals(2, picked);
        // Two tags under type 1 are refused, and the error reaches here as the
        // IllegalStateException that first rethrows. The AssertionError is not caught, so a save
        // that goes through fails the test.
        try {
            first(api.saveTag(1, new ArrayList<>(Arrays.asList(100L, 101L))));
            throw new AssertionError("two vocations were saved");
        } catch (IllegalStateException expected) {
            // refused by the server
        }
    }


    @Test
    public void homepageCountsTheAnchorsFans() {
        long anchor = 5005;
        // ME's follow makes the anchor's fan count 1; the unfollow at the end restores the store.
        first(FollowMgr.followAnchor(anchor, ME, 7));
        List<Integer> fans = new ArrayList<>();
        NikoHomepageFollowPresenterImpl presenter = new NikoHomepageFollowPresenterImpl(anchor);
        NikoIFollowView view = new NikoIFollowView() {
            @Override
            public void showFollowCount(int followCount) {
            }

            @Override
            public void showFansCount(int fansCount) {
                fans.add(fansCount);
            }

            @Override
            public <T> RxFragmentLifeManager getRxFragmentLifeManager() {
                return null;
            }
        };
        presenter.attachView(view);
        presenter.loadFirst();
        waitFor(() -> !fans.isEmpty());
        java.lang.ref.Reference.reachabilityFence(view); // the presenter holds its view weakly
        assertEquals(1, (int) fans.get(0));
        first(FollowMgr.unFollowAnchor(anchor, ME));
    }

    @Test
    public void weeklyRankPutsTheMostFollowedStreamerFirst() {
        // Five users, all with country "ID". 3001 follows ANCHOR and 4004, while 3002 and 3003
        // follow ANCHOR only. That makes three followers for ANCHOR and one for 4004, the order
        // the rank must show.
        Map<Long, UserSysDataRsp> users = sServer.store().getOrCreate("accounts.users", HashMap::new);
        for (long id : new long[]{ANCHOR, 4004, 3001, 3002, 3003}) {
            UserSysDataRsp user = new UserSysDataRsp();
            user.udbUserId = id;
            user.nickName = "user " + id;
            users.put(id, user);
            sServer.store().put("accounts.country." + id, "ID");
        }
        sServer.store().<Long>list("accounts.follows.3001").addAll(Arrays.asList(ANCHOR, 4004L));
        sServer.store().<Long>list("accounts.follows.3002").add(ANCHOR);
        sServer.store().<Long>list("accounts.follows.3003").add(ANCHOR);
        List<NrDataObj> ranked = new ArrayList<>();
        NikoRankPresenter presenter = new NikoRankPresenter();
        RankView view = new RankView(ranked);
        presenter.attachView(view);
        presenter.queryWeeklyRank(1, ANCHOR, "ID");
        waitFor(() -> !ranked.isEmpty());
        java.lang.ref.Reference.reachabilityFence(view); // the presenter holds its view weakly
        assertEquals(ANCHOR, ranked.get(0).lUserUid);
        assertEquals(3, ranked.get(0).iAmount);
        assertEquals(4004L, ranked.get(1).lUserUid);
    }

    // Records each page given to setupList, and in one list every item passed to removeFollow or
    // notifyFans; the other callbacks are ignored. It has no life manager.
    private static class ListView implements NikoIFollowOrFanListView {
        private final List<ArrayList<DataWrapper>> mPages;
        private final List<Object> mRemoved;

        ListView(List<ArrayList<DataWrapper>> pages, List<Object> removed) {
            mPages = pages;
            mRemoved = removed;
        }

        @Override
        public void setupList(ArrayList<DataWrapper> pageResult, boolean isHasMore) {
            mPages.add(pageResult);
        }

        @Override
        public void setupListEnd(boolean isHasMore, boolean isShowEndTips) {
        }

        @Override
        public void showLoadMoreNoData() {
        }

        @Override
        public void showLoadMoreError() {
        }

        @Override
        public void removeFollow(Object item) {
            mRemoved.add(item);
        }

        @Override
        public void notifyFans(Object item) {
            mRemoved.add(item); // a row changed in place
        }

        @Override
        public void showNoFollowTips() {
        }

        @Override
        public void showNoFansTips() {
        }

        @Override
        public <T> RxFragmentLifeManager getRxFragmentLifeManager() {
            return null;
        }
    }

    // Keeps only the weekly rank items; the other callbacks are ignored.
    private static class RankView implements IRankView {
        private final List<NrDataObj> mRanked;

        RankView(List<NrDataObj> ranked) {
            mRanked = ranked;
        }

        @Override
        public void bindDailyRankList(int rankType, List<NrDataObj> list, int nextIndex, int pageSize, long remainTime) {
        }

        @Override
        public void bindWeeklyRankList(int rankType, List<NrDataObj> list, int nextIndex, int pageSize, long remainTime) {
            mRanked.addAll(list);
        }

        @Override
        public void onRankResult(int position, int rankType, int rank, NrDataObj obj) {
        }

        @Override
        public void onRankItemClick(View v) {
        }

        @Override
        public <T> RxFragmentLifeManager getRxFragmentLifeManager() {
            return null;
        }
    }
}
