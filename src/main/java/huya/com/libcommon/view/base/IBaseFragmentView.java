package huya.com.libcommon.view.base;

import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

/**
 * A view that is a fragment: presenters bind their streams to its lifecycle.
 */
public interface IBaseFragmentView extends IBaseView {

    <T> RxFragmentLifeManager getRxFragmentLifeManager();

    /** The back key reached the fragment: true when handled. */
    default boolean onBackPress() {
        return false;
    }
}
