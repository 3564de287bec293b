/*
 * Checks the report button on a user's data card opened from a private chat message. The button is
 * hidden on the viewer's own card and offers three reasons on another user's. Choosing a reason
 * sends the chat message as the report, the avatar reason sends nothing for a user without an
 * avatar, and a signed-out viewer is asked to log in. Users are seeded into the stub server's
 * account map so the card can load their names, and card waits for that load before returning.
 * reasons lays out the latest dialog's list by hand and maps each reason's text to its row, so
 * rows can be clicked by their wording. The test's steps share one activity, one report button and
 * one stored report list, so they must run in the order written.
 */
package com.dallevex.niko.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NikoDataCardDialog;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.UserSysDataRsp;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.udb.UserMgr;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reporting a user from his data card opened on a private chat message: who can, for what, and what needs login. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class CommonDataCardReportRulesTest {
    // Uid signed in as the viewer; HIM is the chat partner whose card can be reported.
    private static final long ME = 7500;
    private static final long HIM = 7501;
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

    private static void user(long uid, String name) {
        UserSysDataRsp user = new UserSysDataRsp();
        user.udbUserId = uid;
        user.userId = uid;
        user.nickName = name;
        // Adds the user to the stub server's shared accounts.users map, which is created on first
        // use and keyed by uid. A later call with the same uid replaces the entry.
        sServer.store().<Map<Long, UserSysDataRsp>>getOrCreate("accounts.users", HashMap::new).put(uid, user);
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        // Polls up to 200 times, 50 ms apart (about 10 s), draining the main looper each time. It
        // fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The card a chat message's avatar opens (report type 4: a private chat message), once loaded. */
    private static View card(FragmentActivity chat, long uid, String message, String name) throws Exception {
        // The message text passed here is what the report later carries, as the chats step checks.
        LivingRoomUtil.showUserDataCardDialog(chat.getSupportFragmentManager(), uid, "im_list", false, 4, message, false, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by the class-name tag it is shown under. The looper is drained
        // first; until then the fragment transaction has not run.
        Fragment card = chat.getSupportFragmentManager().findFragmentByTag(NikoDataCardDialog.class.getName());
        View view = card.getView();
        // Waits for the name the stub server holds, so the buttons checked afterwards reflect the
        // loaded user.
        idleUntil(() -> name.equals(((TextView) view.findViewById(R.id.tv_name)).getText().toString()));
        return view;
    }

    private static void close(FragmentActivity chat) {
        ((NikoDataCardDialog) chat.getSupportFragmentManager().findFragmentByTag(NikoDataCardDialog.class.getName())).dismiss();
        // Drained so the dismissal finishes before the next card is shown under the same tag.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The report reasons on screen, by their words. */
    private static Map<String, View> reasons() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.rv_report_reason);
        // Measured and laid out by hand at 1080 wide and at most 1920 tall, because a RecyclerView
        // only creates its row views during layout. Without this, getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Insertion order keeps the rows in their on-screen order, which the reason-list assertion
        // compares against. Each row is cast to a TextView holding its reason text.
        Map<String, View> out = new java.util.LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.put(((TextView) list.getChildAt(i)).getText().toString(), list.getChildAt(i));
        }
        return out;
    }

    private static void signIn() {
        // Cleared first, so no earlier login state remains when ME is saved.
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean me = new UserInfoBean();
        me.udbUserId = ME;
        me.userId = ME;
        me.nickName = "Me";
        UserMgr.getInstance().saveUserInfo(me);
    }

    @Test
    public void aChatPartnerIsReportedForWhatTheCardHoldsAndOnlyWhenSignedIn() throws Exception {
        user(ME, "Me");
        user(HIM, "Zed");
        signIn();
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity chat = screen.get();
        String chats = chat.getString(R.string.report_reason_improper_chats);
        String avatar = chat.getString(R.string.report_reason_illegal_avatar);
        String nickname = chat.getString(R.string.report_reason_nickname_violation);

        // nobody reports himself
        assertEquals(View.GONE, card(chat, ME, "hello", "Me").findViewById(R.id.btn_report).getVisibility());
        close(chat);

        // His card is loaded with the message he sent, which the report below must carry.
        View his = card(chat, HIM, "buy followers", "Zed");
        View report = his.findViewById(R.id.btn_report);
        assertEquals(View.VISIBLE, report.getVisibility());
        report.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reasons appear in this fixed order: improper chats, illegal avatar, nickname
        // violation.
        assertEquals(Arrays.asList(chats, avatar, nickname), new ArrayList<>(reasons().keySet()));

        // he has no avatar: that reason sends nothing
        List<String> kept = sServer.store().list("common.reports." + HIM);
        // kept is the store's list of reports on HIM; it is read before any report, and the later
        // checks rely on it showing new entries. user() sets no avatar for him, so the avatar
        // reason is expected to send nothing. The 300 ms wait gives any request time to arrive
        // before the list is checked.
        reasons().get(avatar).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(kept.isEmpty());

        // the message he wrote is what is reported
        report.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        reasons().get(chats).performClick();
        // Waits until the stub server records the report. It then holds one entry: a chat prefix
        // followed by the message text given to card.
        idleUntil(() -> !kept.isEmpty());
        assertEquals(Arrays.asList("chat: buy followers"), kept);

        // signed out, a reason asks for the login first and the list stays
        UserMgr.getInstance().clearLoginInfo();
        // Empties the queue of activity starts recorded so far, so the next start read is the one
        // this step causes.
        while (shadowOf(NiMoApplication.getContext()).getNextStartedActivity() != null) {
            // screens asked for before
        }
        report.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        reasons().get(nickname).performClick();
        // Choosing a reason while signed out starts the login screen, and the reason list stays
        // open.
        Intent login = shadowOf(chat).getNextStartedActivity();
        assertNotNull(login);
        assertEquals("com.dallevex.niko.usersystem.login.activity.LoginActivity", login.getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After 300 ms the list still holds only the earlier chat report, so nothing was sent for
        // the nickname reason.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, kept.size());
        screen.pause().stop().destroy();
    }
}
