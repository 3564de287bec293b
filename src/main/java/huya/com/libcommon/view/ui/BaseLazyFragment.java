/*
 * Turns BaseFragment into a pager page that loads late. The base hooks are routed to the
 * subclass's own: getContentViewLayoutID to getLayoutId, initViewsAndEvents to init with the state
 * saved in onViewCreated, onFirstUserVisible to lazyLoad, and the visibility hooks to onVisible /
 * onInvisible. The event bus and network hooks are off or empty. The four state toggles are
 * replaced with a LoadingViewHelperController over getLoadingContainer, and each hide call clears
 * only its own page.
 */
package huya.com.libcommon.view.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.LoadingViewHelperController;
import huya.com.libcommon.presenter.AbsBasePresenter;

/**
 * A presenter fragment for pagers that loads late: init sets the view up, lazyLoad runs the first
 * time the page is shown, onVisible / onInvisible after that. The state pages stand in for
 * getLoadingContainer.
 */
public abstract class BaseLazyFragment<V, P extends AbsBasePresenter<V>> extends BaseFragment<V, P> {

    /**
     * initViewsAndEvents takes no bundle, so the state is kept here for init.
     */
    private Bundle mSavedInstanceState;
    private LoadingViewHelperController mVaryViewHelperController;

    protected abstract int getLayoutId();

    protected abstract void init(@Nullable Bundle savedInstanceState);

    protected abstract void lazyLoad();

    protected abstract void onVisible();

    protected abstract void onInvisible();

    protected abstract View getLoadingContainer();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Set before super.onViewCreated so the state is already in place for anything the
        // superclass runs from there.
        mSavedInstanceState = savedInstanceState;
        // Dropped so the controller is rebuilt over the new view's container instead of wrapping
        // the last view's.
        mVaryViewHelperController = null;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getContentViewLayoutID() {
        return getLayoutId();
    }

    @Override
    protected void initViewsAndEvents() {
        init(mSavedInstanceState);
    }

    @Override
    protected View getLoadingTargetView() {
        return getLoadingContainer();
    }

    @Override
    protected boolean isLazyLoad() {
        // Makes the superclass defer to onFirstUserVisible, which is where lazyLoad runs.
        return true;
    }

    @Override
    protected void onFirstUserVisible() {
        lazyLoad();
    }

    @Override
    protected void onUserVisible() {
        onVisible();
    }

    @Override
    protected void onUserInvisible() {
        onInvisible();
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
    }

    @Override
    protected void onNetworkConnected(int type) {
    }

    @Override
    protected void onNetworkDisConnected() {
    }

    /** The loading page on the given background colour (-1 keeps the page's own). */
    public void showLoading(String msg, int backgroundColor) {
        // not showLoading(msg): a subclass's showLoading(msg) may call this one
        toggleShowLoading(true, msg);
        View container = getLoadingContainer();
        // Colours the child just before the container in its parent: with the container at index
        // 2, child 1 gets the colour; at index 0 there is no such child and nothing is coloured.
        if (backgroundColor != -1 && container != null && container.getParent() instanceof android.view.ViewGroup) {
            android.view.ViewGroup parent = (android.view.ViewGroup) container.getParent();
            int index = parent.indexOfChild(container);
            if (index > 0) {
                parent.getChildAt(index - 1).setBackgroundColor(backgroundColor);
            }
        }
    }

    /** The state pages over getLoadingContainer; null without one. */
    protected LoadingViewHelperController getVaryViewHelperController() {
        // Without a container no controller is made and every toggle returns early.
        if (mVaryViewHelperController == null && getLoadingContainer() != null) {
            mVaryViewHelperController = new LoadingViewHelperController(getLoadingContainer());
        }
        return mVaryViewHelperController;
    }

    @Override
    protected void toggleShowLoading(boolean toggle, String msg) {
        LoadingViewHelperController c = getVaryViewHelperController();
        if (c == null) {
            return;
        }
        // Hiding restores the content only while this page is up: after showLoading, then
        // showError, hideLoading leaves the error page shown.
        if (toggle) {
            c.showLoading(msg);
        } else if (c.getState() == LoadingViewHelperController.State.LOADING) {
            c.restore();
        }
    }

    @Override
    protected void toggleShowEmpty(boolean toggle, String msg, View.OnClickListener onClickListener) {
        LoadingViewHelperController c = getVaryViewHelperController();
        if (c == null) {
            return;
        }
        // Same rule as loading: hideEmpty leaves any other page in place.
        if (toggle) {
            c.showEmpty(msg, onClickListener);
        } else if (c.getState() == LoadingViewHelperController.State.EMPTY) {
            c.restore();
        }
    }

    @Override
    protected void toggleShowError(boolean toggle, String msg, View.OnClickListener onClickListener) {
        LoadingViewHelperController c = getVaryViewHelperController();
        if (c == null) {
            return;
        }
        // hideException restores the content only from the error page.
        if (toggle) {
            c.showError(msg, onClickListener);
        } else if (c.getState() == LoadingViewHelperController.State.ERROR) {
            c.restore();
        }
    }

    @Override
    protected void toggleNetworkError(boolean toggle, View.OnClickListener onClickListener) {
        LoadingViewHelperController c = getVaryViewHelperController();
        if (c == null) {
            return;
        }
        // hideNetWorkError restores the content only while the network page shows.
        if (toggle) {
            c.showNetworkError(onClickListener);
        } else if (c.getState() == LoadingViewHelperController.State.NETWORK_ERROR) {
            c.restore();
        }
    }
}
