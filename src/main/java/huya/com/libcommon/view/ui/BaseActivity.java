/*
 * Ties a presenter to RxBaseActivity's lifecycle hooks and maps the IBaseView calls onto its
 * state-page toggles. RxBaseActivity.onCreate calls onCreatePresenter, then initViewsAndEvents,
 * then callPresenterSubscribe, so a subclass sets up its views with the presenter attached but not
 * yet subscribed. On destroy, RxBaseActivity's onDestroy unsubscribes the presenter before this
 * class detaches it.
 */
package huya.com.libcommon.view.ui;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.base.IBaseActivityView;

/**
 * An activity with a presenter: createPresenter's presenter is attached to the activity (as its V
 * view) before initViewsAndEvents, subscribed then, and unsubscribed and detached when the
 * activity is destroyed. The view states of IBaseView show on the state pages.
 */
public abstract class BaseActivity<V, P extends AbsBasePresenter<V>> extends RxBaseActivity implements IBaseActivityView {

    protected P presenter;

    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreatePresenter() {
        // A null presenter is allowed, and every presenter call below is skipped then.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
    }

    @Override
    protected void callPresenterSubscribe() {
        if (presenter != null) {
            presenter.subscribe();
        }
    }

    @Override
    protected void callPresenterUnsubscribe() {
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs callPresenterUnsubscribe, so the presenter is unsubscribed before
        // detachView, never after.
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void showLoading(String msg) {
        toggleShowLoading(true, msg);
    }

    @Override
    public void hideLoading() {
        toggleShowLoading(false, null);
    }

    @Override
    public void showError(String msg) {
        // showError and showException show the same error page; hideException hides either.
        toggleShowError(true, msg, null);
    }

    @Override
    public void hideException() {
        toggleShowError(false, null, null);
    }

    @Override
    public void showException(String msg) {
        toggleShowError(true, msg, null);
    }

    @Override
    public void showNetError() {
        toggleNetworkError(true, null);
    }

    @Override
    public void hideNetWorkError() {
        toggleNetworkError(false, null);
    }

    @Override
    public void showNoData(String msg) {
        toggleShowEmpty(true, msg, null);
    }

    @Override
    public void hideEmpty() {
        toggleShowEmpty(false, null, null);
    }
}
