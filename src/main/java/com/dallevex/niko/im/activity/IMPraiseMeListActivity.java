/*
 * Hosts ImPraiseMeListFragment in the single-fragment base activity. Each launch builds its intent
 * with the base class's helper, which carries a session. The context-only overload sends a new
 * session with just the type filled in, and the other overloads forward the caller's session.
 */
package com.dallevex.niko.im.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dallevex.niko.im.base.IMSingleFragmentActivity;
import com.dallevex.niko.im.fragment.ImPraiseMeListFragment;
import com.dallevex.niko.im_base.api.IImModel;

/**
 * The list of who praised my moments (session type 6). Without a session the list finds the session of its type itself.
 */
public class IMPraiseMeListActivity extends IMSingleFragmentActivity {

    public static void launch(Context context) {
        IImModel.MsgSession session = new IImModel.MsgSession();
        // The type is the only field set on this new session.
        session.setSessionType(6);
        launch(context, session);
    }

    public static void launch(Context context, IImModel.MsgSession session) {
        context.startActivity(intent(context, IMPraiseMeListActivity.class, session));
    }

    public static void launch(Fragment fragment, IImModel.MsgSession session) {
        // If the fragment has no context, for example when detached, nothing is started and no
        // error is raised.
        if (fragment.getContext() != null) {
            fragment.startActivity(intent(fragment.getContext(), IMPraiseMeListActivity.class, session));
        }
    }

    @Override
    protected Fragment initFragment(Intent intent) {
        // The launching intent is passed on, so the fragment sees the session given to launch.
        return instantiate(ImPraiseMeListFragment.class, intent);
    }

    @Override
    public String getFragmentTag() {
        // Same text as the hosted fragment's simple class name.
        return "ImPraiseMeListFragment";
    }
}
