/*
 * Robolectric screen tests for the accounts part, run against a StubServer whose in-memory store
 * both seeds what the screens fetch and records what they send. Class setup starts the server and
 * sets the niko.server property to its url. Before each test the click-throttle time is reset and
 * UserMgr gets a signed-in user 6001, and after each test the main looper is drained. Screens are
 * reached through deep links, launch helpers or direct builds, and started() builds whatever
 * activity was last asked for. The static helpers poll by idling the main looper and walk view
 * trees, and AccountsRankScreenTest reuses them.
 */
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
    // The signed-in user's id. It serves as both udb and user id and as the suffix of per-user
    // store keys, such as accounts.follows.6001.
    private static final long ME = 6001;
    // Package-visible so AccountsRankScreenTest can seed it. It is set only by startServer and is
    // null until that runs.
    static StubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        // The system property is set before any activity is built in the tests.
        System.setProperty("niko.server", sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        // This stops the one shared server. AccountsRankScreenTest calls it too, after its own
        // tests.
        sServer.stop();
    }

    /** Runs what a test left queued, such as ButterKnife's re-enabling of clicks, before the looper is reset. */
    @org.junit.After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void signIn() throws Exception {
        // sLastClickTime is a private static field, so reflection reaches it and the value is set
        // with a null instance.
        java.lang.reflect.Field last = com.dallevex.niko.common.utils.RxClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L); // a tap of the previous test counts as a fast second tap otherwise
        // Clears any login an earlier test left or ended, such as settingsLogOut, before the same
        // user is saved again.
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean me = new UserInfoBean();
        me.udbUserId = ME;
        me.userId = ME;
        me.nickName = "me";
        UserMgr.getInstance().saveUserInfo(me);
        com.duowan.Show.UserInfoStatusRsp status = new com.duowan.Show.UserInfoStatusRsp();
        status.iStatus = 2 | 4 | 8; // as a login leaves it: name, gender and birthday open to edit
        UserMgr.getInstance().setUserInfoStatusRsp(status);
        // The login is marked finished only after the user info and status are in place.
        UserMgr.getInstance().setLoginFinished();
        // The user is also registered on the stub server, so pages that fetch 6001 find the name
        // me.
        user(ME, "me");
    }

    // Puts a user record into the store's accounts.users map and creates the map on first use. A
    // uid already present is replaced, so tests may reseed the same user.
    static void user(long uid, String name) {
        Map<Long, UserSysDataRsp> users = sServer.store().getOrCreate("accounts.users", HashMap::new);
        UserSysDataRsp user = new UserSysDataRsp();
        user.udbUserId = uid;
        user.userId = uid;
        user.nickName = name;
        // The map is also read by the running stub server, so the write is done under the map's
        // lock.
        synchronized (users) {
            users.put(uid, user);
        }
    }

    // Polls the condition and idles the main looper before each retry, so posted callbacks and
    // delivered results run. A condition already true returns at once, and a false one fails with
    // timed out once 20 seconds have passed.
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000; // slow machines: the whole suite shares them
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The 10 ms pause gives background threads time to deliver before the next check.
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
        // getNextStartedActivity removes each intent it returns. An intent without a component is
        // consumed and skipped, so only an explicit start ends the wait, and it fails after 20
        // seconds if none comes.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            // The activity is built from the class the intent names, with the intent passed so its
            // extras reach onCreate. setup() takes it through create, start, resume and visible.
            return Robolectric.buildActivity(cls, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a yomelive:// link as the start command does. */
    static Activity open(String link) {
        // There is no source activity, and starts from the application context need
        // FLAG_ACTIVITY_NEW_TASK. The resulting start is then taken from the queue.
        DeepLinkDispatcher.getInstance().launchUri(Uri.parse(link), RuntimeEnvironment.getApplication(), null,
                Intent.FLAG_ACTIVITY_NEW_TASK);
        return started();
    }

    // Collects the texts of TextViews under the view, depth first in child order, and an EditText
    // counts because it is a TextView. A view that isn't VISIBLE drops its whole subtree, so GONE
    // and INVISIBLE rows add nothing.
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

    // Waits until some text on screen contains the given text as a substring, so Ana would also
    // match a longer name holding it. On timeout the message lists every text shown.
    static void waitForText(Activity activity, String text) {
        long end = System.currentTimeMillis() + 20000; // slow machines: the whole suite shares them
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
        // The follow tap should add 7001 to the signed-in user's follow list in the store.
        page.findViewById(R.id.tv_follow).performClick();
        List<Long> follows = sServer.store().list("accounts.follows." + ME);
        waitFor(() -> follows.contains(7001L));

        // followed: the toolbar's "followed" button asks before it unfollows
        waitFor(() -> page.findViewById(R.id.iv_follow_already).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.iv_follow_already).performClick();
        // Idling lets the fragment transaction commit before the dialog fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The unfollow confirmation is a DialogFragment tagged with its class name. Its dialog's
        // tv_unfollow button removes 7001 from the list.
        androidx.fragment.app.DialogFragment ask = (androidx.fragment.app.DialogFragment)
                ((androidx.fragment.app.FragmentActivity) page).getSupportFragmentManager()
                        .findFragmentByTag(com.dallevex.niko.common.widget.NikoEnsureUnfollowDialog.class.getName());
        ask.getDialog().findViewById(R.id.tv_unfollow).performClick();
        waitFor(() -> !follows.contains(7001L));
    }

    @Test
    public void userDetailLinkShowsThatUsersHomepage() {
        user(7002, "Budi");
        // This link names the user by udbuserid rather than uid. user() sets both ids to the same
        // value, so either can resolve the user.
        Activity page = open("yomelive://app/user_detail?udbuserid=7002");
        assertEquals(NikoPersonalHomepageActivity.class, page.getClass());
        waitForText(page, "Budi");
    }

    /** The personal info page's name item opens the name editor, which saves the name on the user system. */
    @Test
    public void personalInfoPageEditsTheName() {
        // The page is built directly. Its nickname row starts the editor, which started() then
        // builds.
        Activity info = Robolectric.buildActivity(NikoPersonalInfoActivity.class).setup().get();
        info.findViewById(R.id.layout_nickname).performClick();
        Activity editor = started();
        ((TextView) editor.findViewById(R.id.et_nickname)).setText("Nina");
        editor.findViewById(R.id.tv_finish).performClick();
        // The editor finishing is the signal that the save went through, and the next lines check
        // the result.
        waitFor(editor::isFinishing);
        Map<Long, UserSysDataRsp> users = sServer.store().get("accounts.users");
        // Both the server's record and UserMgr's local copy must carry the new name.
        assertEquals("Nina", users.get(ME).nickName);
        assertEquals("Nina", UserMgr.getInstance().getUserInfo().nickName);
    }

    /** Edit profile greys out what the user system no longer lets the user change, and shows a secret gender as secret. */
    @Test
    public void personalInfoPageGreysOutLockedItemsAndKeepsGenderSecret() {
        UserMgr.getInstance().getUserInfoStatusRsp().iStatus = 4; // only the gender may still be changed
        // With sexSecrecy 1 the gender row is expected to read as the secret string, whatever
        // value sex holds.
        UserMgr.getInstance().getUserInfo().sex = 2;
        UserMgr.getInstance().getUserInfo().sexSecrecy = 1;
        Activity info = Robolectric.buildActivity(NikoPersonalInfoActivity.class).setup().get();
        // Locked rows are told apart only by their text colour, which is this grey.
        int grey = info.getColor(R.color.color_9b9b9b);
        TextView name = info.findViewById(R.id.layout_nickname).findViewById(R.id.tv_value);
        TextView gender = info.findViewById(R.id.layout_gender).findViewById(R.id.tv_value);
        TextView birthday = info.findViewById(R.id.layout_birthday).findViewById(R.id.tv_value);
        assertEquals("me", name.getText().toString());
        assertEquals(grey, name.getCurrentTextColor());
        assertEquals(grey, birthday.getCurrentTextColor());
        // Gender is the one item left editable, so its value must not be grey.
        assertFalse(grey == gender.getCurrentTextColor());
        assertEquals(info.getString(R.string.sex_secret), gender.getText().toString());
        // each row's value shows beside its title: the name, the ID, the gender and the birthday
        for (int row : new int[]{R.id.layout_nickname, R.id.layout_id, R.id.layout_gender, R.id.layout_birthday}) {
            assertTrue(seen(info.findViewById(row).findViewById(R.id.tv_value)));
        }
    }

    /** Whether the view takes a part of the screen. */
    static boolean seen(View view) {
        // Idles first so pending layout runs. A view counts only if it and all its ancestors are
        // visible and some part of it lies inside the window.
        shadowOf(Looper.getMainLooper()).idle();
        return view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** A user's album holds the pictures of the user's moments; its owner picks one to delete and it is gone. */
    @Test
    public void albumShowsThePicturesOfTheUsersMomentsAndItsOwnerDeletesOne() {
        // This is one moment of the signed-in user with two image urls on the stub, and the album
        // should show one cell for each image.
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
        // moments.list is shared by the album tests, and each test adds a moment with its own
        // lMomId and uid.
        sServer.store().list("moments.list").add(moment);
        // launch takes an activity to start from, so a bare one is built for it.
        com.dallevex.niko.usersystem.activity.NikoUserAlbumActivity.launch(Robolectric.buildActivity(Activity.class).setup().get(), ME, "me");
        Activity album = started();
        androidx.recyclerview.widget.RecyclerView list = album.findViewById(R.id.recycler_view);
        waitFor(() -> photos(list).size() == 2);

        // The owner sees the toolbar's right action, and tapping it turns on picking.
        assertEquals(View.VISIBLE, album.findViewById(R.id.tv_toolbar_right).getVisibility());
        album.findViewById(R.id.tv_toolbar_right).performClick();
        photos(list).get(0).findViewById(R.id.item_selector).performClick();
        album.findViewById(R.id.tv_delete).performClick();
        // Deleting asks for confirmation in a dialog. Its positive button sends the delete, which
        // the store records under accounts.album.deleted.6001.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitFor(() -> sServer.store().list("accounts.album.deleted." + ME).size() == 1);
        // The deleted picture's cell must also leave the list, going from 2 cells to 1.
        waitFor(() -> photos(list).size() == 1);
    }

    /** Another user's album offers no deleting. */
    @Test
    public void anotherUsersAlbumOffersNoDelete() {
        com.duowan.Show.MomentInfo moment = new com.duowan.Show.MomentInfo();
        moment.lMomId = 92;
        moment.lUid = 7007;
        moment.iCTime = 1_700_000_000;
        moment.vImageUrl = new ArrayList<>();
        com.duowan.Show.ImageInfo image = new com.duowan.Show.ImageInfo();
        image.sImageUrl = sServer.url() + "/img/7007.png";
        moment.vImageUrl.add(image);
        sServer.store().list("moments.list").add(moment);
        // The owner here is 7007, not the signed-in user.
        com.dallevex.niko.usersystem.activity.NikoUserAlbumActivity.launch(Robolectric.buildActivity(Activity.class).setup().get(), 7007, "Fitri");
        Activity album = started();
        waitFor(() -> photos(album.findViewById(R.id.recycler_view)).size() == 1);
        // The action is GONE rather than just disabled, so a visitor has no way into picking.
        assertEquals(View.GONE, album.findViewById(R.id.tv_toolbar_right).getVisibility());
    }

    /** The photo cells the album shows. */
    static List<View> photos(View view) {
        // Stops at each album cell without looking inside it, so one cell yields one entry however
        // its views nest.
        List<View> out = new ArrayList<>();
        if (view instanceof com.dallevex.niko.usersystem.widget.NikoAlbumItemView) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(photos(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The personal info page's social accounts page saves the WhatsApp number typed in its dialog and shows it. */
    @Test
    public void socialAccountsPageSavesTheWhatsAppNumber() {
        // Clears any record an earlier run saved, so the null check below can only pass on this
        // test's save.
        sServer.store().remove("accounts.social." + ME);
        UserMgr.getInstance().saveUserInfoDetails(new com.duowan.Show.UserDataRsp()); // as a login leaves them
        Activity info = Robolectric.buildActivity(NikoPersonalInfoActivity.class).setup().get();
        info.findViewById(R.id.layout_social_account).performClick();
        Activity social = started();
        // the rows show once the page's accounts are in (a tap before would race their answer)
        waitFor(() -> social.findViewById(R.id.layout_item_whatsapp).isShown());
        social.findViewById(R.id.layout_item_whatsapp).performClick();
        // The number dialog is a PopupWindow rather than a Dialog, so it is found through the
        // application's shadow.
        android.widget.PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((TextView) dialog.getContentView().findViewById(R.id.et_count)).setText("62811000");
        dialog.getContentView().findViewById(R.id.tv_confirm).performClick();
        // Waits for the server to receive the save before reading its sWhatsApp.
        waitFor(() -> sServer.store().get("accounts.social." + ME) != null);
        assertEquals("62811000", sServer.store().<com.duowan.Show.SocialAccountReq>get("accounts.social." + ME).sWhatsApp);
        waitForText(social, "62811000");
        // The saved number shows in the row's tv_tips, and that view must take space on screen.
        assertTrue(seen(social.findViewById(R.id.layout_item_whatsapp).findViewById(R.id.tv_tips)));
    }

    /** Another user's secret social accounts are masked, with the privacy tip, unless they follow each other (state 3). */
    @Test
    public void secretSocialAccountsAreMaskedForVisitorsButNotForMutualFollowers() {
        // The record is seeded once, and the loop opens the page twice against it.
        com.duowan.Show.SocialAccountReq social = new com.duowan.Show.SocialAccountReq();
        social.sWhatsApp = "62800111";
        social.iSecrecy = 1;
        sServer.store().put("accounts.social.7005", social);
        for (int followState : new int[]{0, 3}) {
            com.dallevex.niko.usersystem.activity.NikoSocialAccountActivity.launch(RuntimeEnvironment.getApplication(), 7005, followState);
            Activity page = started();
            waitForText(page, "62800111");
            TextView whatsApp = page.findViewById(R.id.layout_item_whatsapp).findViewById(R.id.tv_tips);
            // Masking uses a password transformation: it is on for follow state 0 and off for 3.
            // The text is present in both cases, which is why waitForText finds it.
            assertEquals(followState != 3, whatsApp.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
            assertEquals(View.VISIBLE, page.findViewById(R.id.tv_social_account_privacy_tips).getVisibility());
            // Only WhatsApp is set, so the Facebook row is hidden.
            assertEquals(View.GONE, page.findViewById(R.id.layout_item_facebook).getVisibility());
        }
    }

    @Test
    public void userLevelLinkShowsTheLevelEarnedByWatching() {
        // Experience of 250 is stored for the signed-in user, and the page is expected to show
        // Lv.2.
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
        // The form's data is sent through the model singleton directly rather than typed in, and
        // subscribe() starts the request.
        com.dallevex.niko.usersystem.model.impl.NikoSignContractModel.getInstance().commitSignData(false, "Ana", false,
                "ID123", "a@b.c", "ID", "62", "81234567", null, null, null, null, "", "", "Jl. 1",
                java.util.Arrays.asList("f", "b"), java.util.Arrays.asList("p")).subscribe();
        // Once the model reports VERIFYING, the same link routes to the check page instead of the
        // form.
        waitFor(() -> com.dallevex.niko.usersystem.model.impl.NikoSignContractModel.getInstance().getCurrentSignStatus()
                == com.dallevex.niko.usersystem.model.NikoISignContractModel.SignStatus.VERIFYING);
        Activity check = open("yomelive://app/sign_contract");
        assertEquals(com.dallevex.niko.usersystem.activity.NikoSignContractVerifyActivity.class, check.getClass());
        waitForText(check, RuntimeEnvironment.getApplication().getString(R.string.sign_contract_verifying));
    }

    /** A contract ready to sign: the check page's button fetches the signing page and stays open to show it. */
    @Test
    public void checkPagesButtonShowsTheContractReadyToSign() {
        // The model is a singleton whose sign status outlives the test. The finally block
        // therefore removes the server's record and queries again until the status is back to NONE
        // for later tests.
        com.dallevex.niko.usersystem.model.impl.NikoSignContractModel model = com.dallevex.niko.usersystem.model.impl.NikoSignContractModel.getInstance();
        // Status 3 on the server is what the model is expected to turn into ELEC_SIGNING.
        sServer.store().<Map<String, Object>>getOrCreate("accounts.sign." + ME, HashMap::new).put("status", 3);
        try {
            // Errors are swallowed here, and a failed query shows up as a timeout in the wait
            // below.
            model.querySignStatus().subscribe(status -> { }, e -> { });
            waitFor(() -> model.getCurrentSignStatus() == com.dallevex.niko.usersystem.model.NikoISignContractModel.SignStatus.ELEC_SIGNING);
            Activity check = Robolectric.buildActivity(com.dallevex.niko.usersystem.activity.NikoSignContractVerifyActivity.class).setup().get();
            WebView web = check.findViewById(R.id.web_sign);
            // A blank page is loaded first, so the last loaded url differs from the expected one
            // before the tap.
            web.loadUrl("about:blank");
            check.findViewById(R.id.tv_bottom_btn).performClick();
            // The signing url is expected to end with the signed-in user's id.
            waitFor(() -> ("https://sign.example/contract/" + ME).equals(shadowOf(web).getLastLoadedUrl()));
            // The page must stay open to show the contract rather than finishing.
            assertFalse(check.isFinishing());
        } finally {
            sServer.store().remove("accounts.sign." + ME);
            model.querySignStatus().subscribe(status -> { }, e -> { });
            waitFor(() -> model.getCurrentSignStatus() == com.dallevex.niko.usersystem.model.NikoISignContractModel.SignStatus.NONE);
        }
    }

    /** The contract form's address and social account pages hand what is typed there back to the form's rows. */
    @Test
    public void contractAddressAndSocialPagesFillTheFormsRows() {
        Activity form = Robolectric.buildActivity(NikoSignContractDataActivity.class).setup().get();
        form.findViewById(R.id.layout_address).performClick();
        // The form's starts are queued on its own shadow, and the intent is kept so the result can
        // be routed back.
        Intent ask = shadowOf(form).getNextStartedActivity();
        Activity address = Robolectric.buildActivity(
                com.dallevex.niko.usersystem.activity.NikoSignContractEditAddressActivity.class, ask).setup().get();
        ((TextView) address.findViewById(R.id.et_address)).setText("Jl. Merdeka 1, Jakarta");
        address.findViewById(R.id.tv_save).performClick();
        // The two activities are built separately, so the address page's result code and intent
        // are handed to the form by hand.
        shadowOf(form).receiveResult(ask, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        // The row switches to the completed text once it has the address back.
        waitForText(form, RuntimeEnvironment.getApplication().getString(R.string.sign_contract_data_address_completed));

        form.findViewById(R.id.layout_nickname).performClick();
        ask = shadowOf(form).getNextStartedActivity();
        Activity social = Robolectric.buildActivity(
                com.dallevex.niko.usersystem.activity.NikoSignContractSocialAccountActivity.class, ask).setup().get();
        ((TextView) social.findViewById(R.id.et_facebook)).setText("ana.fb");
        ((TextView) social.findViewById(R.id.et_youtube)).setText("ana.yt");
        social.findViewById(R.id.tv_save).performClick();
        // The social page's result is routed back the same way as the address page's result.
        shadowOf(form).receiveResult(ask, shadowOf(social).getResultCode(), shadowOf(social).getResultIntent());
        // Two accounts were typed, so the row shows the count string formatted with 2.
        waitForText(form, String.format(RuntimeEnvironment.getApplication().getString(R.string.sign_contract_data_nickname_count), "2"));
    }

    /** The contract form's submit names the first field that is missing or wrong, in the form's order. */
    @Test
    public void contractFormSubmitNamesTheFirstMissingOrWrongField() {
        Activity form = Robolectric.buildActivity(NikoSignContractDataActivity.class).setup().get();
        // Idling lets the form's initial loading settle before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.CheckBox agree = form.findViewById(R.id.cb_protocol);
        // The protocol row may be hidden. When it shows, a submit with the box unchecked must
        // toast the no-check tip before the box is ticked.
        if (form.findViewById(R.id.layout_protocol).getVisibility() == View.VISIBLE) {
            form.findViewById(R.id.tv_submit).performClick();
            assertEquals(form.getString(R.string.sign_contract_protocol_nocheck_tips), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            agree.setChecked(true);
        }
        assertTrue(seen(form.findViewById(R.id.layout_name).findViewById(R.id.et_value))); // a finger can type the name
        String missing = form.getString(R.string.sign_contract_data_empty_tips);
        value(form, R.id.layout_name, R.id.et_value, ""); // (data sent before fills the form)
        // An empty name is the first missing field, and the toast names it through the empty-field
        // template.
        assertEquals(String.format(missing, form.getString(R.string.sign_contract_data_name)), submit(form));
        value(form, R.id.layout_name, R.id.et_value, "Ana");
        value(form, R.id.layout_sex, R.id.tv_value, form.getString(R.string.girl));
        value(form, R.id.layout_identity_card, R.id.et_value, "3174");
        value(form, R.id.layout_email, R.id.et_value, "ana.example");
        // Name, gender and ID are filled by now, so the email value without an @ is the first
        // fault reported.
        assertEquals(form.getString(R.string.email_error_tips), submit(form));
        value(form, R.id.layout_email, R.id.et_value, "ana@example.com");
        value(form, R.id.layout_country, R.id.tv_value, "Indonesia");
        value(form, R.id.layout_phone_number, R.id.et_value, "812-345");
        // Every field before the phone is valid by now, so this phone value is the first fault
        // reported.
        assertEquals(form.getString(R.string.sign_contract_data_phone_error_tips), submit(form));
    }

    // Sets the field found inside a row; for example, R.id.layout_name with R.id.et_value is the
    // name input.
    static void value(Activity form, int row, int field, String text) {
        ((TextView) form.findViewById(row).findViewById(field)).setText(text);
    }

    // Taps submit and returns the text of the latest toast, and the idle lets the click's handling
    // post that toast.
    static String submit(Activity form) {
        form.findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void followListShowsTheFollowedUser() {
        user(7003, "Citra");
        // The signed-in user's follow list gets 7003, so the follow tab should list Citra.
        sServer.store().<Long>list("accounts.follows." + ME).add(7003L);
        NikoMineFollowFansActivity.launch(RuntimeEnvironment.getApplication(), NikoIFollowOrFansAdapter.TYPE_FOLLOW);
        waitForText(started(), "Citra");
    }

    @Test
    public void fansListShowsWhoFollowsTheUser() {
        user(7006, "Eka");
        // 7006 following 6001 makes Eka one of the signed-in user's fans.
        sServer.store().<Long>list("accounts.follows.7006").add(ME);
        NikoMineFollowFansActivity.launch(RuntimeEnvironment.getApplication(), NikoIFollowOrFansAdapter.TYPE_FANS);
        waitForText(started(), "Eka");
    }

    @Test
    public void labelPageOffersTheHobbies() {
        android.os.Bundle args = new android.os.Bundle();
        // Label type 2 is expected to offer hobbies, Music among them.
        args.putInt(NikoUserLabelActivity.KEY_LABEL_TYPE, 2);
        NikoUserLabelActivity.launch(RuntimeEnvironment.getApplication(), args);
        waitForText(started(), "Music");
    }

    /** Settings: logging out, confirmed in its dialog, ends the session. */
    @Test
    public void settingsLogOut() {
        NikoSettingActivity.launch(RuntimeEnvironment.getApplication());
        Activity settings = started();
        // Logout asks first in a dialog, and the session ends only after its positive button is
        // pressed.
        settings.findViewById(R.id.btn_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_positive).performClick();
        waitFor(() -> !UserMgr.getInstance().isLogged());
        assertFalse(UserMgr.getInstance().isLogged());
    }

    /** Settings: the follow-live notification switch shows the server's setting and turning it on saves it. */
    @Test
    public void settingsFollowLiveNotificationSwitchIsKeptByTheServer() {
        // The push setting is stored per device guid rather than per user id.
        String guid = com.duowan.biz.wup.WupHelper.getGuid();
        sServer.store().put("accounts.anchorPush." + guid, 0);
        NikoSettingActivity.launch(RuntimeEnvironment.getApplication());
        Activity settings = started();
        // The row's switch is found by walking its views for the first CompoundButton.
        android.widget.CompoundButton remind = findSwitch(settings.findViewById(R.id.item_follow_push_remind));
        // The test waits until the switch shows the server's 0, so the tap below turns it on
        // rather than off.
        waitFor(() -> !remind.isChecked());
        remind.performClick();
        // The store holds an Integer, so the check compares it with Integer.valueOf(1).
        waitFor(() -> Integer.valueOf(1).equals(sServer.store().get("accounts.anchorPush." + guid)));
    }

    /** Settings: the broadcast language picked on its page is kept once the page is left. */
    @Test
    public void settingsBroadcastLanguageIsTheOnePicked() {
        NikoSettingActivity.launch(RuntimeEnvironment.getApplication());
        Activity settings = started();
        settings.findViewById(R.id.item_broadcast_language).performClick();
        Activity page = started();
        pick(page, "Español");
        // Leaving the page is what stores the pick.
        page.onBackPressed();
        // The stored lcid and its text must both match the picked row.
        assertEquals(1034, com.dallevex.niko.broadcast.livesetting.LiveConfigProperties.getRoomLcidData().lcid);
        assertEquals("Español", com.dallevex.niko.broadcast.livesetting.LiveConfigProperties.getRoomLcidData().lcidText);
    }

    /** Settings: a new app language is saved and the home screen is opened again, in a new task, to show it. */
    @Test
    public void settingsAppLanguageChangeRestartsTheHomeScreen() {
        NikoSettingActivity.launch(RuntimeEnvironment.getApplication());
        Activity settings = started();
        settings.findViewById(R.id.item_language).performClick();
        Activity page = started();
        pick(page, "Bahasa Indonesia");
        page.onBackPressed();
        // The app language id the test expects after Bahasa Indonesia is picked.
        assertEquals("1057", huya.com.libcommon.utils.LanguageUtil.getAppLanguageId());
        // The home screen is started from the language page, so its intent is in that activity's
        // queue rather than the application's.
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(com.dallevex.niko.homepage.ui.activity.NikoHomeActivity.class.getName(), home.getComponent().getClassName());
        // With CLEAR_TASK set, the old task, settings included, is cleared when the home screen
        // opens.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** Taps the row of the language named so on a language page. */
    static void pick(Activity page, String name) {
        // Waits for the name to appear, then taps the first child row whose texts include exactly
        // that name. Rows the RecyclerView has not laid out are not children and can't be tapped.
        waitForText(page, name);
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.rcv_languages);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    // Depth-first search that returns the first CompoundButton under the view, or null when there
    // is none.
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
        // launchFeedback takes an activity to start from, so a bare one is built for it.
        NewCustomerSystemActivity.launchFeedback(Robolectric.buildActivity(Activity.class).setup().get());
        Activity page = started();
        WebView web = findWebView(page.getWindow().getDecorView());
        // The url stays null until the page loads one.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The service site must come from the stub server, so its url begins with the stub's url.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(sServer.url()));
    }

    // Depth-first search that returns the first WebView under the view, or null when there is
    // none.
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
