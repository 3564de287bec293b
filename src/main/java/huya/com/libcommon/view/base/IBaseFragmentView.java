package huya.com.libcommon.view.base;

import android.app.Activity;

import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

/**
 * A view that is a fragment: presenters bind their streams to its lifecycle.
 */
public interface IBaseFragmentView extends IBaseView {

    <T> RxFragmentLifeManager getRxFragmentLifeManager();

    /** The activity the fragment is in, null when detached (or when the view is no fragment). */
    default Activity getActivity() {
        return null;
    }

    /** The back key reached the fragment: true when handled. */
    default boolean onBackPress() {
        return false;
    }
}
