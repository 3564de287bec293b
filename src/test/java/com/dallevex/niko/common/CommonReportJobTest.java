/*
 * Checks the report flow from a user's homepage: the signed-in user opens another user's homepage,
 * opens the toolbar menu, picks the report item and then a reason, and the stub server ends up
 * with one report. The user's data comes from the server, and the menu sheet only shows once that
 * data has arrived. So the test loops: it clicks the menu, completes the flow if the sheet is
 * there, and waits for the report. layOut gives each RecyclerView a size so it creates its rows,
 * and find looks up shown fragments by class.
 */
package com.dallevex.niko.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NikoBottomSelectDialog;
import com.dallevex.niko.common.widget.report.NikoReportDialogFragment;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;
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
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The shared report dialog, opened from a user's homepage menu, sends its report to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class CommonReportJobTest {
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
    public void aUsersNicknameIsReportedFromHisHomepage() throws Exception {
        // The reported user is put in the server's accounts.users map, keyed by udbUserId, so the
        // homepage can load the nickname that is reported.
        UserSysDataRsp user = new UserSysDataRsp();
        user.udbUserId = 6170;
        user.userId = 6170;
        user.nickName = "Omar";
        sServer.store().<Map<Long, UserSysDataRsp>>getOrCreate("accounts.users", HashMap::new).put(user.udbUserId, user);
        // The reporter, 7100, is a different user from the one reported, 6170.
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean me = new UserInfoBean();
        me.udbUserId = 7100;
        me.userId = 7100;
        UserMgr.getInstance().saveUserInfo(me);

        // as the search result opens it
        NikoPersonalHomepageActivity.launch(NiMoApplication.getContext(), 6170, "search");
        Intent homepage = shadowOf(NiMoApplication.getContext()).getNextStartedActivity();
        FragmentActivity page = (FragmentActivity) Robolectric.buildActivity(NikoPersonalHomepageActivity.class, homepage).setup().get();
        // The loops read this list again and again without fetching it anew, so they depend on it
        // being the store's live list that the server appends to.
        List<String> reports = sServer.store().list("common.reports.6170");
        // the menu waits for the user's data from the server
        for (int i = 0; i < 100 && reports.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            page.findViewById(R.id.iv_toolbar_operate).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The sheet is only found once it has a view, so a click made before the data came
            // back yields null and the loop tries again.
            NikoBottomSelectDialog sheet = find(page, NikoBottomSelectDialog.class);
            if (sheet != null) {
                RecyclerView items = sheet.getView().findViewById(R.id.v_recycler);
                layOut(items);
                // Row 1, the second row of the sheet, is taken as the report item; the rows exist
                // only after layOut, since a detached RecyclerView has no children.
                items.getChildAt(1).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView reasons = find(page, NikoReportDialogFragment.class).getView().findViewById(R.id.rv_report_reason);
                layOut(reasons);
                // The second reason is picked, and the inner loop waits up to about 5 seconds for
                // the report to reach the server.
                reasons.getChildAt(1).performClick();
                for (int j = 0; j < 100 && reports.isEmpty(); j++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            Thread.sleep(50);
        }
        // Exactly one report is expected, naming the reported user's nickname.
        assertEquals(Collections.singletonList("nickname: Omar"), reports);
    }

    private static void layOut(View view) {
        // The view is measured at exactly 1080 wide and at most 1920 high, then laid out at its
        // measured height, so the RecyclerView binds its visible rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the class that has a view, or null; a fragment whose view
        // is gone does not count.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }
}
