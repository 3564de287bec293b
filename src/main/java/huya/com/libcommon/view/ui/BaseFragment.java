/*
 * Gives fragments a presenter, disposables that live as long as the view, and helpers for
 * tag-keyed dialogs and child fragments. The presenter comes from onCreatePresenter and is
 * attached in onCreateView once the superclass has built the view. onDestroyView disposes what
 * addDisposable collected and detaches the presenter, so each new view attaches it again. The
 * IBaseView calls map onto the inherited state-page toggles.
 */
package huya.com.libcommon.view.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.base.IBaseFragmentView;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A fragment with a presenter: created with the fragment, attached to it (as its V view) with each
 * view, subscribed once the view is set up, unsubscribed and detached when the view goes. The view
 * states of IBaseView show on the state pages.
 */
public abstract class BaseFragment<V, P extends AbsBasePresenter<V>> extends RxBaseFragment implements IBaseFragmentView {

    protected P presenter;
    /**
     * Made lazily by addDisposable and disposed and nulled in onDestroyView, so disposables added
     * for a later view go into a fresh container.
     */
    private CompositeDisposable mCompositeDisposable;

    public abstract P createPresenter();

    @Override
    protected void onCreatePresenter() {
        presenter = createPresenter();
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter is attached after super has built the view, and also when super returns
        // null.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        return view;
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
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling matters: a disposed CompositeDisposable disposes anything added to it at once,
        // so keeping it would kill the next view's subscriptions.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Empty so plain fragments need not handle visibility; BaseLazyFragment routes these to
     * onVisible / onInvisible.
     */
    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    /** Ends with the view. */
    protected void addDisposable(Disposable disposable) {
        // Null is ignored rather than added.
        if (disposable == null) {
            return;
        }
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /** Shows one dialog of the class (its name is the tag); an open one is returned as it is. */
    public DialogFragment showFragmentDialog(Class<? extends DialogFragment> dialogCls, Bundle bundle) {
        FragmentManager fm = getFragmentManager();
        // Null comes back when the fragment has no manager or is not added, so a caller must
        // handle a null dialog.
        if (fm == null || !isAdded()) {
            return null;
        }
        // The tag is the class name, so this method keeps at most one dialog per class; an open
        // one is returned without the new bundle.
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(dialogCls.getName());
        if (dialog == null) {
            try {
                // newInstance needs a public no-argument constructor; if it throws, null is
                // returned, and a later failure in this block returns the unshown instance.
                dialog = dialogCls.newInstance();
                dialog.setArguments(bundle);
                dialog.show(fm, dialogCls.getName());
                // Running the transaction now makes the dialog findable by its tag at once, so a
                // second call right away returns it instead of adding another.
                fm.executePendingTransactions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dialog;
    }

    /** Dismisses the dialog that showFragmentDialog shows for the class, if it is there. */
    protected void dismissFragmentDialog(Class<? extends DialogFragment> dialogCls) {
        FragmentManager fm = getFragmentManager();
        // With no manager, nothing is dismissed.
        Fragment dialog = fm == null ? null : fm.findFragmentByTag(dialogCls.getName());
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    protected void addFragment(@IdRes int containerViewId, @NonNull Fragment fragment, String tag) {
        FragmentManager fm = getChildFragmentManager();
        // A fragment already under the tag is left in place, so repeat calls do not stack copies.
        if (fm.findFragmentByTag(tag) == null) {
            fm.beginTransaction().add(containerViewId, fragment, tag).commitAllowingStateLoss();
        }
    }

    protected void replaceFragment(@IdRes int containerViewId, @NonNull Fragment fragment, String tag) {
        // Unlike addFragment, this has no tag check: whatever is in the container is always
        // replaced.
        getChildFragmentManager().beginTransaction().replace(containerViewId, fragment, tag).commitAllowingStateLoss();
    }

    protected void removeFragment(String tag) {
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        // Only a fragment that is still added is removed.
        if (fragment != null && fragment.isAdded()) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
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
        // showError and showException show the same error page.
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
