/*
 * Hosts ImCommentMeListFragment in the single-fragment base activity. Every launch path builds its
 * intent with the base class's intent helper, which carries a session. launch(Context) makes a
 * session with only the type set, while the other two overloads forward the caller's session.
 */
package com.dallevex.niko.im.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dallevex.niko.im.base.IMSingleFragmentActivity;
import com.dallevex.niko.im.fragment.ImCommentMeListFragment;
import com.dallevex.niko.im_base.api.IImModel;

/**
 * The list of who commented on my moments (session type 7). Without a session the list finds the session of its type itself.
 */
public class IMCommentMeListActivity extends IMSingleFragmentActivity {

    public static void launch(Context context) {
        IImModel.MsgSession session = new IImModel.MsgSession();
        // Only the session type is set here; no session id is filled in.
        session.setSessionType(7);
        launch(context, session);
    }

    public static void launch(Context context, IImModel.MsgSession session) {
        context.startActivity(intent(context, IMCommentMeListActivity.class, session));
    }

    public static void launch(Fragment fragment, IImModel.MsgSession session) {
        // A fragment without a context, such as a detached one, starts nothing and gives no error.
        if (fragment.getContext() != null) {
            fragment.startActivity(intent(fragment.getContext(), IMCommentMeListActivity.class, session));
        }
    }

    @Override
    protected Fragment initFragment(Intent intent) {
        // The fragment is created from the same intent, so it receives the session passed to
        // launch.
        return instantiate(ImCommentMeListFragment.class, intent);
    }

    @Override
    public String getFragmentTag() {
        // A fixed tag equal to the fragment's simple class name.
        return "ImCommentMeListFragment";
    }
}
