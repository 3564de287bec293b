package com.duowan.ark.ui;

import android.content.res.Resources;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.duowan.ark.app.BaseApp;

/**
 * A fragment that tells its subclass when it becomes visible to the user and when it stops being
 * so: resumed while its user-visible hint is set and it is not hidden.
 */
public class BaseFragment extends Fragment {
    private boolean mVisibleToUser;

    public boolean isVisibleToUser() {
        return mVisibleToUser;
    }

    /** A view of this fragment's layout, or null while it has none. */
    public View findViewById(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    /** The host's resources, or the app's while the fragment is not attached. */
    public Resources getResourceSafely() {
        return isAdded() ? getResources() : BaseApp.gContext.getResources();
    }

    public void onVisibleToUser() {
    }

    public void onInVisibleToUser() {
    }

    private void updateVisible() {
        boolean visible = isResumed() && getUserVisibleHint() && !isHidden();
        if (visible != mVisibleToUser) {
            mVisibleToUser = visible;
            if (visible) {
                onVisibleToUser();
            } else {
                onInVisibleToUser();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }
}
