package huya.com.libcommon.view.ui;

import androidx.fragment.app.FragmentManager;

/**
 * FragmentManager's lifecycle callbacks, all empty, to override only those wanted.
 */
public class FragmentLifecycleCallbacksAdapter extends FragmentManager.FragmentLifecycleCallbacks {
}
