/*
 * Ties subclass fragments to the app's event bus, network status and state pages, each for a set
 * span of the lifecycle. Bus registration and the presenter come in onCreate and the bus is left
 * in onDestroy. The binding, the network subscription and the state-page helper belong to one
 * view: they are made in onViewCreated and released in onDestroyView. onFirstUserVisible needs two
 * things: the activity is created (mIsPrepared) and, for lazy fragments, the visible hint is true.
 * Because mIsFirstVisible is never reset, it runs at most once per instance, even when the view is
 * rebuilt.
 */
package huya.com.libcommon.view.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle2.android.FragmentEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import huya.com.libcommon.R;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.loading.NikoStateViewHelper;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;
import io.reactivex.disposables.Disposable;

/**
 * The base of the app's fragments. The view is getContentViewLayoutID, bound to the fragment; then
 * initViewsAndEvents and callPresenterSubscribe run (onViewCreated), and callPresenterUnsubscribe
 * when the view goes. Visibility comes as onFirstUserVisible (the first time the fragment is both
 * ready and visible), then onUserVisible / onUserInvisible. The lifecycle goes to the
 * RxFragmentLifeManager; EventCenter events on the bus to onEventComing (isBindEventBusHere);
 * network changes to onNetworkConnected / onNetworkDisConnected (needMonitorNetWork). State pages
 * stand in for getLoadingTargetView.
 */
public abstract class RxBaseFragment extends Fragment {

    protected View mRootView;
    protected Activity mActivity;
    protected Context mContext;
    /** True until the fragment is first paused: subclasses' onResume tells the first resume by it. */
    protected boolean isFirstResume = true;

    /**
     * Each lifecycle callback below sends it one FragmentEvent, from ATTACH to DETACH, and
     * getRxFragmentLifeManager hands out this same instance.
     */
    private final RxFragmentLifeManager mRxFragmentLifeManager = new RxFragmentLifeManager();
    private Unbinder mUnbinder;
    private Disposable mNetworkDisposable;
    /**
     * True from onActivityCreated until onDestroyView, so dispatchFirstVisible cannot fire before
     * the activity and view exist.
     */
    private boolean mIsPrepared;
    /**
     * Never set back to true, so onFirstUserVisible runs at most once for this fragment instance,
     * across view recreations too.
     */
    private boolean mIsFirstVisible = true;
    /**
     * The first false visibility hint goes to onFirstUserInvisible and every later one to
     * onUserInvisible.
     */
    private boolean mIsFirstInvisible = true;
    /**
     * Cleared in onViewCreated and onDestroyView, so each new view gets a helper built over its
     * own target view rather than one left from an earlier view.
     */
    private INikoStateViewHelper mStateViewHelper;
    /**
     * The listener given to the last toggle that showed a state page; while it is null, retry taps
     * go to onRefreshClick.
     */
    private View.OnClickListener mStateRetryListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // With a context that is not an Activity, mActivity stays null.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        mRxFragmentLifeManager.onEvent(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRxFragmentLifeManager.onEvent(FragmentEvent.CREATE);
        // Arguments are read before the presenter is made, so onCreatePresenter can use them.
        initArguments();
        onCreatePresenter();
        // Registering here and unregistering in onDestroy means onEventComing can run while the
        // fragment has no view yet.
        if (isBindEventBusHere()) {
            EventBusManager.register(this);
        }
    }

    /** BaseFragment makes its presenter here, before a sticky event can reach the fragment. */
    protected void onCreatePresenter() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getContentViewLayoutID();
        // A layout id of zero or below falls back to Fragment's own onCreateView.
        if (layoutId > 0) {
            mRootView = inflater.inflate(layoutId, container, false);
        } else {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRxFragmentLifeManager.onEvent(FragmentEvent.CREATE_VIEW);
        mRootView = view;
        // Binding comes before initViewsAndEvents so that the bound fields are already set when
        // the subclass uses them.
        mUnbinder = ButterKnife.bind(this, view);
        // Forces stateViewHelper to build a new helper for this view.
        mStateViewHelper = null;
        initViewsAndEvents();
        callPresenterSubscribe();
        if (needMonitorNetWork()) {
            // skip(1) drops the first type delivered to this subscription. TYPE_NONE is reported
            // as a disconnect, and any other type is passed to onNetworkConnected.
            mNetworkDisposable = NetworkManager.getNetworkTypeSubject().skip(1).subscribe(type -> {
                if (type == NetworkManager.TYPE_NONE) {
                    onNetworkDisConnected();
                } else {
                    onNetworkConnected(type);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIsPrepared = true;
        // A non-lazy fragment gets onFirstUserVisible as soon as it is prepared. A lazy one waits
        // for a true hint: for an off-screen pager page the hint is false here, and a later
        // setUserVisibleHint(true) dispatches it.
        if (!isLazyLoad() || getUserVisibleHint()) {
            dispatchFirstVisible();
        }
    }

    private void dispatchFirstVisible() {
        // If a true hint comes before onActivityCreated, mIsPrepared is still false and nothing
        // runs. onActivityCreated then dispatches, because getUserVisibleHint is true.
        if (mIsFirstVisible && mIsPrepared) {
            mIsFirstVisible = false;
            onFirstUserVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Until onFirstUserVisible has run, a true hint only tries to dispatch it and never
            // calls onUserVisible.
            if (mIsFirstVisible) {
                dispatchFirstVisible();
            } else {
                onUserVisible();
            }
        } else if (mIsFirstInvisible) {
            mIsFirstInvisible = false;
            onFirstUserInvisible();
        } else {
            onUserInvisible();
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
        // Cleared on the first pause, so the second onResume sees false.
        isFirstResume = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        mRxFragmentLifeManager.onEvent(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The view's event goes out first. The presenter, the network subscription and the
        // bindings are then released before super.onDestroyView.
        mRxFragmentLifeManager.onEvent(FragmentEvent.DESTROY_VIEW);
        callPresenterUnsubscribe();
        if (mNetworkDisposable != null) {
            mNetworkDisposable.dispose();
            mNetworkDisposable = null;
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        mStateViewHelper = null;
        // Keeps dispatchFirstVisible from firing while no view exists.
        mIsPrepared = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mRxFragmentLifeManager.onEvent(FragmentEvent.DESTROY);
        // isBindEventBusHere has to answer the same here as in onCreate for register and
        // unregister to pair up.
        if (isBindEventBusHere()) {
            EventBusManager.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mRxFragmentLifeManager.onEvent(FragmentEvent.DETACH);
        super.onDetach();
        // Only mActivity is cleared; mContext still holds the last attached context.
        mActivity = null;
    }

    /**
     * ThreadMode.MAIN delivers bus events on the main thread. Null events are dropped before
     * onEventComing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            onEventComing(eventCenter);
        }
    }

    /** A view of the fragment's own view, null before it is made. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is used.
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }

    public <T> RxFragmentLifeManager getRxFragmentLifeManager() {
        return mRxFragmentLifeManager;
    }

    /** The first time the fragment turns invisible to the user. */
    protected void onFirstUserInvisible() {
    }

    /** Reads the arguments, before the view is made. */
    protected void initArguments() {
    }

    /** Whether onFirstUserVisible waits for the user-visible hint (pagers). */
    protected boolean isLazyLoad() {
        return false;
    }

    protected boolean needMonitorNetWork() {
        return true;
    }

    /** The activity's back press reached the fragment: true when handled. */
    public boolean onBackPress() {
        return false;
    }

    // ---- state pages ----

    /**
     * The state pages the toggles show and hide: one per view, also where a subclass's
     * getNikoStateViewHelper makes a new helper on each call.
     */
    private INikoStateViewHelper stateViewHelper() {
        // When getNikoStateViewHelper returns null (no context or no target view), nothing is
        // cached and the next call tries again.
        if (mStateViewHelper == null) {
            mStateViewHelper = getNikoStateViewHelper();
        }
        return mStateViewHelper;
    }

    /** The state pages over getLoadingTargetView, made once per view; null without a target. */
    protected INikoStateViewHelper getNikoStateViewHelper() {
        // getLoadingTargetView is called twice here and should return the same view both times.
        if (mStateViewHelper == null && getContext() != null && getLoadingTargetView() != null) {
            mStateViewHelper = new NikoStateViewHelper.Builder(getContext())
                    .setContentObject(getLoadingTargetView())
                    .setEmptyView(R.layout.common_loading_no_data_layout, R.id.tv_common_no_data, R.id.try_btn)
                    .setErrorView(R.layout.common_loading_exception, R.id.tv_common_exception, R.id.try_btn)
                    .setNetWorkErrorView(R.layout.common_loading_no_network, R.id.tv_no_wifi, R.id.try_btn)
                    .setLoadingView(R.layout.common_loading_layout, R.id.loading_text)
                    .setIsShowRetryButton(isShowRetryButton())
                    .setOnRefreshListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A retry tap goes to the listener passed with the page now shown.
                            // Without one, the tap goes to onRefreshClick, with the tapped view's
                            // tag cast to State.
                            if (mStateRetryListener != null) {
                                mStateRetryListener.onClick(v);
                            } else {
                                onRefreshClick((INikoStateViewHelper.State) v.getTag());
                            }
                        }
                    })
                    .build();
        }
        return mStateViewHelper;
    }

    protected boolean isShowRetryButton() {
        return true;
    }

    /** The retry button of a state page was tapped. */
    protected void onRefreshClick(INikoStateViewHelper.State state) {
    }

    protected void toggleShowLoading(boolean toggle, String msg) {
        INikoStateViewHelper helper = stateViewHelper();
        if (helper == null) {
            return;
        }
        if (toggle) {
            // Showing loading leaves mStateRetryListener as it is.
            helper.showLoading(msg);
        } else if (helper.getState() == INikoStateViewHelper.State.LOADING) {
            helper.restore();
        }
    }

    protected void toggleShowEmpty(boolean toggle, String msg, View.OnClickListener onClickListener) {
        toggleState(toggle, INikoStateViewHelper.State.EMPTY, msg, onClickListener);
    }

    protected void toggleShowError(boolean toggle, String msg, View.OnClickListener onClickListener) {
        toggleState(toggle, INikoStateViewHelper.State.ERROR, msg, onClickListener);
    }

    protected void toggleNetworkError(boolean toggle, View.OnClickListener onClickListener) {
        toggleState(toggle, INikoStateViewHelper.State.NETWORK_ERROR, null, onClickListener);
    }

    private void toggleState(boolean toggle, INikoStateViewHelper.State state, String msg, View.OnClickListener listener) {
        INikoStateViewHelper helper = stateViewHelper();
        if (helper == null) {
            return;
        }
        if (!toggle) {
            // Hiding a state restores the content only when that same state is showing.
            // toggleShowEmpty(false) while the network-error page is up does nothing.
            if (helper.getState() == state) {
                helper.restore();
            }
            return;
        }
        // Replaced even when the new listener is null, which sends retries back to onRefreshClick.
        mStateRetryListener = listener;
        switch (state) {
            case EMPTY:
                helper.showEmpty(msg);
                break;
            case ERROR:
                helper.showError(msg);
                break;
            // Only NETWORK_ERROR reaches this branch from the three callers, and its message is
            // ignored.
            default:
                helper.showNetworkError();
                break;
        }
    }

    // ---- hooks ----

    protected abstract int getContentViewLayoutID();

    /**
     * Runs once per view, after binding and before callPresenterSubscribe.
     */
    protected abstract void initViewsAndEvents();

    /** The view the state pages stand in for; null for none. */
    protected abstract View getLoadingTargetView();

    /**
     * Read in both onCreate and onDestroy.
     */
    protected abstract boolean isBindEventBusHere();

    /**
     * Receives only non-null events, on the main thread.
     */
    protected abstract void onEventComing(EventCenter eventCenter);

    /**
     * Called at most once per fragment instance.
     */
    protected abstract void onFirstUserVisible();

    protected abstract void onUserVisible();

    protected abstract void onUserInvisible();

    /**
     * type is any network type other than TYPE_NONE, and only for changes after the skipped first
     * value.
     */
    protected abstract void onNetworkConnected(int type);

    protected abstract void onNetworkDisConnected();

    /**
     * Called at the end of view setup, once per view.
     */
    protected abstract void callPresenterSubscribe();

    /**
     * Called in onDestroyView before the bindings are undone, once per view.
     */
    protected abstract void callPresenterUnsubscribe();
}
