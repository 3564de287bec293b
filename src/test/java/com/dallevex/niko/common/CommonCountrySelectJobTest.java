/*
 * Checks that the contract form's country row opens a country picker and that a pick fills the
 * row, under Robolectric with a stub server started once for the class. The test seeds the
 * server's home.rooms list with a room from BR, signs in user 7400 locally, launches the
 * sign_contract deep link, and polls for the started intent so it can build the form. It then
 * clicks the country row, finds the NikoCountrySelectDialog fragment, and lays out its list by
 * hand until a row reads BR. It clicks that row and checks the country row's text and that the
 * dialog closed. A second pass feeds a new dialog an area whose one country has only a code. texts
 * gathers every TextView string under a view.
 */
package com.dallevex.niko.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NikoCountrySelectDialog;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.niko.usersystem.activity.NikoSignContractDataActivity;
import com.dallevex.stubserver.StubServer;
import com.duowan.Show.CountryAreaListRsp;
import com.duowan.Show.CountryCodeRsp;
import com.duowan.Show.LiveRoomRsp;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.udb.UserMgr;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The contract form's country row opens the country list (the countries with live rooms); a pick fills the row. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class CommonCountrySelectJobTest {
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
    public void theContractFormsCountryIsPickedFromTheList() throws Exception {
        LiveRoomRsp room = new LiveRoomRsp();
        room.lId = 41;
        room.lAnchorId = 141;
        room.sAnchorName = "Bia";
        room.sCountryCode = "BR";
        // This room, with country code BR, is what the country list is expected to offer.
        sServer.store().<LiveRoomRsp>list("home.rooms").add(room);
        // Clears any earlier login, so the user saved next is the only one signed in.
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean me = new UserInfoBean();
        me.udbUserId = 7400;
        me.userId = 7400;
        UserMgr.getInstance().saveUserInfo(me);
        UserMgr.getInstance().setLoginFinished();

        // The application context is not an activity, so Android needs FLAG_ACTIVITY_NEW_TASK to
        // start a screen from it.
        DeepLinkDispatcher.getInstance().launchUri(Uri.parse("yomelive://huya.yome.com/sign_contract"),
                NiMoApplication.getContext(), null, Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent next = null;
        // Polls up to 300 times at 50 ms, about 15 s, running the main looper each round because
        // the link may be dispatched through posted work.
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(NiMoApplication.getContext()).getNextStartedActivity();
        }
        assertNotNull(next);
        // The first activity started must be the contract form.
        assertEquals(NikoSignContractDataActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity form = Robolectric.buildActivity(NikoSignContractDataActivity.class, next).setup().get();
        View countryRow = form.findViewById(R.id.layout_country);
        countryRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        NikoCountrySelectDialog dialog = null;
        // Keeps the last matching fragment if more than one is present.
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof NikoCountrySelectDialog) {
                dialog = (NikoCountrySelectDialog) f;
            }
        }
        assertNotNull(dialog);
        RecyclerView list = dialog.getView().findViewById(R.id.all_country_list);
        View brazil = null;
        for (int i = 0; i < 300 && brazil == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Each round measures and lays out the list at 1080 by 1920, so the RecyclerView
            // creates row views for items that loaded since the last round; without this its child
            // count can stay zero.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int c = 0; c < list.getChildCount(); c++) {
                // List.contains compares whole strings, so a row matches only when one of its
                // texts is exactly "BR".
                if (texts(list.getChildAt(c)).contains("BR")) {
                    brazil = list.getChildAt(c);
                }
            }
        }
        assertNotNull(brazil);
        brazil.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(countryRow).contains("BR"));
        // A dialog that is being removed, or is already detached, counts as closed.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());

        // a country that comes without its names (an answer that leaves them out) is picked too
        countryRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = form.getSupportFragmentManager().getFragments();
        // Takes the most recently added fragment as the new picker.
        NikoCountrySelectDialog again = (NikoCountrySelectDialog) shown.get(shown.size() - 1);
        CountryAreaListRsp area = new CountryAreaListRsp();
        area.vCountryList = new ArrayList<>();
        area.vCountryList.add(new CountryCodeRsp());
        area.vCountryList.get(0).sCode = "XX";
        // Feeds the list straight to the dialog without going through the server; the single
        // country has only sCode set.
        again.showAllCountry(Collections.singletonList(area));
        list = again.getView().findViewById(R.id.all_country_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Lays the list out again so the XX row exists, then clicks each row that reads exactly
        // XX.
        for (int c = 0; c < list.getChildCount(); c++) {
            if (texts(list.getChildAt(c)).contains("XX")) {
                list.getChildAt(c).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The pick must close the picker even though the country has no names.
        assertTrue(again.isRemoving() || !again.isAdded());
    }

    // Depth first: a row holding TextViews "BR" and "Brazil" gives [BR, Brazil].
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
