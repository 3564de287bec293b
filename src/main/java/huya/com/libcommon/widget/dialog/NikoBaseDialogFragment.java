package huya.com.libcommon.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.trello.rxlifecycle2.android.FragmentEvent;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import huya.com.libcommon.R;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.loading.NikoStateViewHelper;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.base.IBaseFragmentView;
import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A dialog with a presenter: createPresenter's presenter (made in onCreate) is attached to the
 * dialog as its V view when the view is made, and subscribed; unsubscribed and detached when the
 * view goes. The view is bound (ButterKnife) and kept as mRootView. The view states of IBaseView
 * show on state pages over getLoadingTargetView.
 */
public abstract class NikoBaseDialogFragment<V, P extends AbsBasePresenter<V>> extends FixedDialogFragment implements IBaseFragmentView {

    protected P mPresenter;
    protected View mRootView;

    private final RxFragmentLifeManager mRxFragmentLifeManager = new RxFragmentLifeManager();
    private CompositeDisposable mCompositeDisposable;
    private Unbinder mUnbinder;
    private INikoStateViewHelper mStateViewHelper;

    /** The presenter; none by default. */
    protected P createPresenter() {
        return null;
    }

    /** The view the state pages stand in for; null for none. */
    protected abstract View getLoadingTargetView();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRxFragmentLifeManager.onEvent(FragmentEvent.CREATE);
        mPresenter = createPresenter();
        // a dialog that hears the app's events (its @Subscribe methods, e.g. the viewer list's
        // viewer count) is on the bus while it lives; one with none stays off it
        EventBusManager.register(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRxFragmentLifeManager.onEvent(FragmentEvent.CREATE_VIEW);
        mRootView = view;
        mUnbinder = ButterKnife.bind(this, view);
        mStateViewHelper = null;
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
            mPresenter.subscribe();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mRxFragmentLifeManager.onEvent(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        mRxFragmentLifeManager.onEvent(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        mRxFragmentLifeManager.onEvent(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        mRxFragmentLifeManager.onEvent(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mRxFragmentLifeManager.onEvent(FragmentEvent.DESTROY_VIEW);
        if (mPresenter != null) {
            mPresenter.unsubscribe();
            mPresenter.detachView();
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        mStateViewHelper = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mRxFragmentLifeManager.onEvent(FragmentEvent.DESTROY);
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    public <T> RxFragmentLifeManager getRxFragmentLifeManager() {
        return mRxFragmentLifeManager;
    }

    /** Ends with the view. */
    protected void addDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /** A view of the dialog's own view, null before it is made. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        View root = getView();
        return root == null ? null : (T) root.findViewById(id);
    }

    /** Whether fragments may be shown or changed in the activity now: alive, state not saved. */
    protected boolean shouldExecuteFragmentActions(FragmentActivity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && !activity.getSupportFragmentManager().isStateSaved();
    }

    /** Shows the soft keyboard for the text field (focusing it), or hides it. */
    protected void showSoftKeyBoard(EditText editText, boolean show) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** The back key reached the dialog: true when handled. */
    public boolean onBackPress() {
        return false;
    }

    /**
     * The state pages the toggles show and hide: one per view, also where a subclass's
     * getNikoStateViewHelper makes a new helper on each call.
     */
    private INikoStateViewHelper stateViewHelper() {
        if (mStateViewHelper == null) {
            mStateViewHelper = getNikoStateViewHelper();
        }
        return mStateViewHelper;
    }

    protected INikoStateViewHelper getNikoStateViewHelper() {
        if (mStateViewHelper == null && getContext() != null && getLoadingTargetView() != null) {
            mStateViewHelper = new NikoStateViewHelper.Builder(getContext())
                    .setContentObject(getLoadingTargetView())
                    .setEmptyView(R.layout.common_loading_no_data_layout, R.id.tv_common_no_data, R.id.try_btn)
                    .setErrorView(R.layout.common_loading_exception, R.id.tv_common_exception, R.id.try_btn)
                    .setNetWorkErrorView(R.layout.common_loading_no_network, R.id.tv_no_wifi, R.id.try_btn)
                    .setLoadingView(R.layout.common_loading_layout, R.id.loading_text)
                    .setOnRefreshListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefreshClick((INikoStateViewHelper.State) v.getTag());
                        }
                    })
                    .build();
        }
        return mStateViewHelper;
    }

    /** The retry button of a state page was tapped. */
    protected void onRefreshClick(INikoStateViewHelper.State state) {
    }

    private void restoreIf(INikoStateViewHelper.State state) {
        INikoStateViewHelper helper = stateViewHelper();
        if (helper != null && helper.getState() == state) {
            helper.restore();
        }
    }

    @Override
    public void showLoading(String msg) {
        INikoStateViewHelper helper = stateViewHelper();
        if (helper != null) {
            helper.showLoading(msg);
        }
    }

    @Override
    public void hideLoading() {
        restoreIf(INikoStateViewHelper.State.LOADING);
    }

    @Override
    public void showError(String msg) {
        INikoStateViewHelper helper = stateViewHelper();
        if (helper != null) {
            helper.showError(msg);
        }
    }

    @Override
    public void showException(String msg) {
        showError(msg);
    }

    @Override
    public void hideException() {
        restoreIf(INikoStateViewHelper.State.ERROR);
    }

    @Override
    public void showNetError() {
        INikoStateViewHelper helper = stateViewHelper();
        if (helper != null) {
            helper.showNetworkError();
        }
    }

    @Override
    public void hideNetWorkError() {
        restoreIf(INikoStateViewHelper.State.NETWORK_ERROR);
    }

    @Override
    public void showNoData(String msg) {
        INikoStateViewHelper helper = stateViewHelper();
        if (helper != null) {
            helper.showEmpty(msg);
        }
    }

    @Override
    public void hideEmpty() {
        restoreIf(INikoStateViewHelper.State.EMPTY);
    }
}
