/*
 * Robolectric tests that drive three account screens against a stub server, which is started once
 * for the class and handed to the app through the "niko.server" system property. Each test sets up
 * its own signed-in state in UserMgr before it builds an activity. It then follows the intents
 * that each screen starts. Finally it reads the results from view texts, from started intents or
 * from the server's SMS outbox list. Polling, typing and following intents go through the static
 * helpers of AccountsJobsTest.
 */
package com.dallevex.niko.usersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dallevex.niko.R;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.realcert.NikoRealCertificationActivity;
import com.dallevex.niko.usersystem.activity.NikoFollowActivity;
import com.dallevex.niko.usersystem.activity.VerificationCodeInputActivity;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.dallevex.niko.usersystem.login.activity.NikoPersonalInfoCompleteActivity;
import com.dallevex.niko.usersystem.login.activity.RegisterOrFindPwdActivity;
import com.dallevex.stubserver.StubServer;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.udb.UserMgr;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The follow list opened from home, a number registered from the login form that logs in with its
 * password, and the certification's picture picked again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class AccountsFollowRegisterAndCertificationTest {
    // Shared by every test in the class: started before the first test and stopped after the last.
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StubServer.start();
        // Set before any activity is built, so the app's requests go to the stub.
        System.setProperty("niko.server", sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    // Depth-first walk that appends the text of each shown, non-empty TextView, a parent before
    // its children and children in index order. For a view that is not a ViewGroup the loop
    // condition fails at once. Returns the same list it was given, so a call can start from a new
    // list.
    private static List<String> texts(View view, List<String> out) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    // The view under the id must be a TextView; its current text is returned as a String.
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theFollowListFromHomeIsTitledWithItsTwoLists() {
        // Saves user 3101 (both ids) as the signed-in user before the home screen is built.
        UserInfoBean me = new UserInfoBean();
        me.udbUserId = 3101;
        me.userId = 3101;
        UserMgr.getInstance().saveUserInfo(me);
        NikoHomeActivity home = Robolectric.buildActivity(NikoHomeActivity.class).setup().get();
        home.findViewById(R.id.iv_follow).performClick();
        // The home screen may start other activities during setup, so the started intents are
        // drained until the one for the follow list comes up.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!NikoFollowActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Activity follow = Robolectric.buildActivity(NikoFollowActivity.class, next).setup().get();
        // Runs the main-thread work queued while the list loaded, so the title bar holds its
        // counts before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> title = texts(follow.findViewById(R.id.layout_title_bar), new ArrayList<>());
        // In tree order the title bar's first two texts are the two tabs, both counting 0 for this
        // user.
        assertEquals(List.of("Following 0", "Fans 0"), title.subList(0, 2));
        // Across the whole window, no shown text may start with "Title bar"; the assertion message
        // is the text that failed.
        for (String shown : texts(follow.getWindow().getDecorView(), new ArrayList<>())) {
            assertTrue(shown, !shown.startsWith("Title bar"));
        }
    }

    /** The code last texted to this number (the phone's inbox). */
    private static String sms(String mobile) {
        // The store hands back its live list, so every poll below sees messages added after this
        // line.
        List<String> outbox = sServer.store().list("accounts.sms.outbox");
        // Waits until the latest entry is for this number. Example: mobile "98765012" needs an
        // entry starting "009198765012:".
        AccountsJobsTest.waitFor(() -> !outbox.isEmpty() && outbox.get(outbox.size() - 1).startsWith("0091" + mobile + ":"));
        String last = outbox.get(outbox.size() - 1);
        // The code is everything after the first colon.
        return last.substring(last.indexOf(':') + 1);
    }

    @Test
    public void aNumberRegisteredFromTheLoginFormLogsInWithItsPassword() {
        // Signed out, so the login form is shown rather than skipped.
        UserMgr.getInstance().clearLoginInfo();
        // an Indian SIM card: the login form is on +91 (once the location is allowed)
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
        // Location permission is granted so that the area code can be taken from the SIM, as the
        // comment above says.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches to the form that has the password field used at the end of this test.
        login.findViewById(R.id.tv_login_switch).performClick();
        AccountsJobsTest.waitFor(() -> "+91".equals(text(login, R.id.tv_area_code)));
        // Opens the register or find-password page; it is built from the intent the login screen
        // started.
        login.findViewById(R.id.btn_forget_password).performClick();
        RegisterOrFindPwdActivity register = Robolectric.buildActivity(RegisterOrFindPwdActivity.class,
                AccountsJobsTest.nextStarted(login)).setup().get();
        AccountsJobsTest.waitFor(() -> "+91".equals(text(register, R.id.tv_area_code)));
        AccountsJobsTest.type(register, R.id.et_mobile, "98765012");
        register.findViewById(R.id.btn_send_code).performClick();
        String code = sms("98765012");
        VerificationCodeInputActivity verify = Robolectric.buildActivity(VerificationCodeInputActivity.class,
                AccountsJobsTest.nextStarted(register)).setup().get();
        AccountsJobsTest.type(verify, R.id.et_verify_code, code);
        // The password section appears only once the typed code has been accepted, so the test
        // waits for it.
        AccountsJobsTest.waitFor(() -> verify.findViewById(R.id.ln_set_password).getVisibility() == View.VISIBLE);
        AccountsJobsTest.type(verify, R.id.et_password, "secret9");
        verify.findViewById(R.id.btn_set_password).performClick();
        // The verify page finishes once the password has been set.
        AccountsJobsTest.waitFor(verify::isFinishing);

        // Back on the login activity built earlier; the agree box is ticked before logging in.
        login.findViewById(R.id.niko_check_agree).performClick();
        AccountsJobsTest.type(login, R.id.et_mobile, "98765012");
        AccountsJobsTest.type(login, R.id.et_password, "secret9");
        login.findViewById(R.id.btn_login).performClick();
        // A successful password login sends the new account on to the profile-completion page.
        assertEquals(NikoPersonalInfoCompleteActivity.class.getName(), AccountsJobsTest.nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void theCertificationsPictureIsPickedAgainWhenTapped() {
        UserInfoBean me = new UserInfoBean();
        me.udbUserId = 3102;
        me.userId = 3102;
        UserMgr.getInstance().saveUserInfo(me);
        // the phone's gallery takes picks of JPEG pictures
        Intent pick = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
        // Registers a gallery resolver for exactly this pick intent, so a matching ACTION_PICK
        // resolves in the test's package manager.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.gallery";
        gallery.activityInfo.name = "Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);
        // launch starts the page from the application context, so its intent is taken from the
        // application's queue of started activities.
        NikoRealCertificationActivity.launch(RuntimeEnvironment.getApplication(), NikoRealCertificationActivity.ENTER_STATUS_STEP1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity cert = (FragmentActivity) Robolectric.buildActivity(NikoRealCertificationActivity.class, next).setup().get();
        // The add-picture view may not exist until step one is shown, so both null and visibility
        // are checked.
        AccountsJobsTest.waitFor(() -> cert.findViewById(R.id.iv_add) != null && cert.findViewById(R.id.iv_add).isShown());
        // a picture picked before: its preview shows
        Fragment stepOne = cert.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Delivers a picked picture (request code 1) straight to the step-one fragment, as if the
        // gallery had returned it.
        stepOne.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/me.jpg")));
        View preview = cert.findViewById(R.id.iv_preview);
        assertTrue(preview.isShown());
        // Tapping the preview must start a new pick for a result, not just show the picture.
        preview.performClick();
        ShadowActivity.IntentForResult again = shadowOf(cert).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, again.intent.getAction());
    }
}
