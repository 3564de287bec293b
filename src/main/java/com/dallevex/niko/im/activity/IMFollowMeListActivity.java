/*
 * Hosts ImFollowMeListFragment3 in the single-fragment base activity, passing a session through
 * the base class's intent helper. launch(Context) fills in only the session type, and the other
 * overloads forward a caller's session unchanged.
 */
package com.dallevex.niko.im.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dallevex.niko.im.base.IMSingleFragmentActivity;
import com.dallevex.niko.im.fragment.ImFollowMeListFragment3;
import com.dallevex.niko.im_base.api.IImModel;

/**
 * The list of who followed me (session type 5). Without a session the list finds the session of its type itself.
 */
public class IMFollowMeListActivity extends IMSingleFragmentActivity {

    public static void launch(Context context) {
        IImModel.MsgSession session = new IImModel.MsgSession();
        // Only the type is set; the session id is left at whatever a new MsgSession holds.
        session.setSessionType(5);
        launch(context, session);
    }

    public static void launch(Context context, IImModel.MsgSession session) {
        context.startActivity(intent(context, IMFollowMeListActivity.class, session));
    }

    public static void launch(Fragment fragment, IImModel.MsgSession session) {
        // With a null context, for example a detached fragment, the call returns without starting
        // anything.
        if (fragment.getContext() != null) {
            fragment.startActivity(intent(fragment.getContext(), IMFollowMeListActivity.class, session));
        }
    }

    @Override
    protected Fragment initFragment(Intent intent) {
        // instantiate hands the launching intent to the fragment, so the fragment receives the
        // session.
        return instantiate(ImFollowMeListFragment3.class, intent);
    }

    @Override
    public String getFragmentTag() {
        // Matches the simple name of the hosted fragment class.
        return "ImFollowMeListFragment3";
    }
}
