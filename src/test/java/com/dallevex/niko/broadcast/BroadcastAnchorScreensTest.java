/*
 * Runs two anchor screen checks with helpers imported from BroadcastLiveTest: goLive opens a live
 * for an anchor uid, tap presses a view by id, and until waits on a condition. holds searches a
 * fragment manager, and each fragment's child manager in turn, for an added fragment of a given
 * class.
 */
package com.dallevex.niko.broadcast;

import static com.dallevex.niko.broadcast.BroadcastLiveTest.goLive;
import static com.dallevex.niko.broadcast.BroadcastLiveTest.tap;
import static com.dallevex.niko.broadcast.BroadcastLiveTest.until;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.dailytask.NikoDailyTaskDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** What a video live's anchor sees on the way to the live and on it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dallevex.niko.NiMoApplication"})
public class BroadcastAnchorScreensTest extends BroadcastLiveScreens {

    // Recurses as deep as fragments nest and stops at the first match. A fragment of the class
    // counts only while it is added.
    private static boolean holds(FragmentManager manager, Class<? extends Fragment> cls) {
        for (Fragment fragment : manager.getFragments()) {
            if ((cls.isInstance(fragment) && fragment.isAdded()) || holds(fragment.getChildFragmentManager(), cls)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void goingLiveShowsTheLoadingDialog() {
        goLive(9801);
        boolean shown = false;
        // Any dialog in ShadowDialog's shown list that holds the loading animation view passes.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown |= dialog.findViewById(R.id.dialog_loading_lottie_view) != null;
        }
        assertTrue(shown);
    }

    @Test
    public void theLiveAnchorOpensTheDailyTasks() {
        NikoBroadcastGroupActivity activity = goLive(9802);
        tap(activity, R.id.flLeft);
        // The daily tasks dialog may sit in a child manager, which is why the recursive search is
        // used.
        until(() -> holds(activity.getSupportFragmentManager(), NikoDailyTaskDialog.class));
    }
}
