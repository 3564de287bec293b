package huya.com.libcommon.view.base;

import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

/**
 * A view that is an activity (or lives by one): presenters bind their streams to its lifecycle.
 */
public interface IBaseActivityView extends IBaseView {

    <T> RxActivityLifeManager getRxActivityLifeManager();
}
