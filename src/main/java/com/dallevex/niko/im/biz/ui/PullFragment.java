/*
 * Drives a pull-to-refresh view together with optional loading and no-network views, deciding when
 * a data load runs and switching visibility around it. Requests from user pulls, from becoming
 * visible and from the network coming back all go through refresh or realRefresh, which shows the
 * loading overlay if the pull view is hidden and then calls the subclass's startRefresh. The
 * subclass later calls endRefresh to hide loading and finish the pull gesture. The last-refresh
 * timestamp is written by endRefresh, read by the visibility check and kept in saved instance
 * state, and it limits automatic reloads to one per validity window (one minute by default). Views
 * are looked up in onViewCreated, and initView there calls into the pull view, so the layout must
 * contain R.id.pull_view.
 */
package com.dallevex.niko.im.biz.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.duowan.ark.ArkProperties;
import com.duowan.ark.ArkUtils;
import com.duowan.ark.app.BaseApp;
import com.duowan.ark.ui.ArkView;
import com.duowan.ark.ui.BaseFragment;
import com.duowan.ark.util.KLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dallevex.niko.R;

import de.greenrobot.event.Subscribe;

import huya.com.libcommon.utils.ToastUtil;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 下拉刷新基类
 * {@link #delayInflateLoadingAnimation()}
 * {@link #isRefreshDataFromNet()}
 * {@link #pauseAnimWhenInVisible()}
 * {@link #isPullViewVisible()}
 * {@link #getValidTime()}
 * {@link #getPullUpRefreshType()} and {@link #getPullDownRefreshType()}
 * {@link #needRefreshOnVisibleToUser()}
 * {@link #realRefreshOnVisibleToUser()}
 * {@link #needCheckNetworkBeforeRefresh()}
 * {@link #needRefreshWhenNetworkAvailable()}
 *
 * {@link #mPullView}
 * {@link #startRefresh(RefreshType)}
 * {@link #endRefresh(RefreshType)}
 * {@link #setCurrentMode(PullToRefreshBase.Mode)}
 *
 * @param <T> refreshable view
 */
@Deprecated
public abstract class PullFragment<T extends PullToRefreshBase> extends BaseFragment {

    private static String TAG = "PullFragment";

    /**
     * Wrapper around the R.id.pull_view view, filled by tryInitialView; several methods below call
     * it without a null check, so they may only run after onViewCreated has found it.
     */
    protected ArkView<T> mPullView;
    /**
     * Validity window in milliseconds: a visible-to-user reload runs only when more than this much
     * time has passed since the last network refresh; 60000 by default.
     */
    private long mValidTime = TimeUnit.MINUTES.toMillis(1);
    /**
     * Epoch milliseconds of the last finished ReplaceAll network refresh; 0 means none yet, so
     * with the default window the first visibility check always reloads.
     */
    private long mLastRefreshTime = 0;

    /**
     * Optional loading overlay; when it is a LoadingView, its animation is paused and resumed
     * along with fragment visibility.
     */
    protected ArkView<View> mLoading;

    protected ArkView<Button> mNoNetwork;

    /**
     * Passing 0 makes the next visibility check reload, whatever the window.
     */
    protected void setLastRefreshTime(long lastRefreshTime) {
        this.mLastRefreshTime = lastRefreshTime;
    }

    /**
     * 取得上次刷新数据的时间
     *
     * @return 上次刷新数据的时间
     */
    public long getLastRefreshTime() {
        return mLastRefreshTime;
    }

    /**
     * 取得数据的有效期
     *
     * @return 有效期，单位毫秒
     */
    public long getValidTime() {
        return mValidTime;
    }

    /**
     * A smaller window makes refresh-on-visible happen more often; with 0, any elapsed time above
     * 0 ms qualifies.
     */
    public void setValidTime(long validTime) {
        this.mValidTime = validTime;
    }

    /**
     * Does nothing until tryInitialView has found the pull view.
     */
    public void setMode(PullToRefreshBase.Mode mode) {
        if (mPullView != null) {
            mPullView.get().setMode(mode);
        }
    }

    /**
     * Returns false before the pull view is found; INVISIBLE and GONE both count as not visible.
     */
    public boolean isPullViewVisible() {
        if (mPullView != null) {
            return mPullView.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    public void refresh() {
        refresh(RefreshType.ReplaceAll);
    }

    /**
     * Puts the pull view into its own refreshing state instead of going through the network check
     * in refresh(RefreshType).
     */
    public void refreshWithLoading() {
        Log.d("Refresh", "refreshWithLoading");
        mPullView.get().setRefreshing();
    }

    /**
     * Each refresh goes through here. The network is consulted only when
     * needCheckNetworkBeforeRefresh() returns true, which is false by default, so by default
     * realRefresh runs even when offline. Example: offline with the check on gives a toast and
     * hideLoading(false), and startRefresh is never called.
     */
    public void refresh(RefreshType refreshType) {
        Log.d("Refresh", "PullFragment refresh(RefreshType refreshType)");
        if (!ArkUtils.networkAvailable() && needCheckNetworkBeforeRefresh()) {
            noNetwork();
        } else {
            realRefresh(refreshType);
        }
    }

    /**
     * Event-bus handler for network availability changes: when the network becomes available it
     * restores the pull view unless the loading overlay is showing, then by default reloads
     * everything.
     */
    @Subscribe
    public void onNetworkStatusChanged(ArkProperties.NetworkAvailableSet<Boolean> connected) {
        final boolean networkAvailable = connected.newValue;
        if (networkAvailable) {
            // Keeps a visible loading overlay in place; otherwise showPullView shows the list and
            // hides both the loading and no-network views.
            if (!isLoadingExist() || mLoading.getVisibility() != View.VISIBLE) {
                showPullView();
            }
        }
        // Calls realRefresh directly, skipping the network check in refresh(), because the event
        // has just reported that the network is available.
        if (networkAvailable && needRefreshWhenNetworkAvailable()) {
            realRefresh(RefreshType.ReplaceAll);
        }
    }

    /**
     * Order matters: views must be found before the loading animation is touched and before
     * initView registers the refresh listener. The timestamp is reset to 0 and then overwritten
     * from savedInstanceState, so a recreated fragment keeps its last refresh time while a new one
     * reloads on first visibility.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tryInitialView();
        // Inflates the animation now unless a subclass delays it; loading views that are not
        // LoadingView are only shown and hidden.
        if (!delayInflateLoadingAnimation() && isLoadingExist() && mLoading.get() instanceof LoadingView) {
            ((LoadingView)mLoading.get()).inflateAnimationView();
        }
        // Gives the LoadingView a reference to this fragment, which is released again in
        // onDestroyView through detachedFromFragment.
        if (isLoadingExist() &&  mLoading.get() instanceof LoadingView)
            ((LoadingView)mLoading.get()).setAttachedFragment(this);
        setLastRefreshTime(0);
        initView();
        if (savedInstanceState != null)
            restoreSaveInstance(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Finds the pull view, loading view and no network view if they are not set yet.
     */
    protected void tryInitialView() {
        // Each field is assigned only when still null and only if the layout has the id, so a
        // subclass that sets its own wrapper before onViewCreated keeps it.
        if (mPullView == null && findViewById(R.id.pull_view) != null) {
            mPullView = new ArkView<T>(getActivity(), R.id.pull_view);
        }
        if (mLoading == null && findViewById(R.id.loading) != null) {
            mLoading = new ArkView<View>(getActivity(), R.id.loading);
        }
        if (mNoNetwork == null && findViewById(R.id.no_network) != null) {
            mNoNetwork = new ArkView<Button>(getActivity(), R.id.no_network);
        }
    }

    /**
     * not visible to user can not show animation
     */
    public void pauseAnimWhenInVisible() {
        // Only affects LoadingView overlays; onResume calls it when the fragment resumes without
        // being visible to the user.
        if (isLoadingExist() && mLoading.get() instanceof LoadingView)
            ((LoadingView) mLoading.get()).setAnimationVisible(false);
    }

    /**
     * Visibility callback from the base fragment: it resumes the loading animation first, then
     * checks whether the data is old enough to reload.
     */
    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
        startAnimation();
        refreshOnVisibleToUser();
    }

    /**
     * visible to user can show animation
     */
    protected void startAnimation() {
        // Restarts the animation only when the overlay is actually showing, so a hidden overlay
        // does not animate.
        if (isLoadingExist() && mLoading.getVisibility() == View.VISIBLE && mLoading.get() instanceof LoadingView)
            ((LoadingView) mLoading.get()).setAnimationVisible(true);
    }

    public void startAnimationWhileSliding() {
        // Same conditions as startAnimation, but sets LoadingView's slide-specific animation flag.
        if (isLoadingExist() && mLoading.getVisibility() == View.VISIBLE && mLoading.get() instanceof LoadingView)
            ((LoadingView) mLoading.get()).setAnimationVisibleWhileSlide(true);
    }

    @Override
    public void onInVisibleToUser() {
        super.onInVisibleToUser();
        if (isLoadingExist() && mLoading.get() instanceof LoadingView)
            ((LoadingView) mLoading.get()).setAnimationVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isVisibleToUser()) {
            pauseAnimWhenInVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the reference set in onViewCreated once this fragment's view is gone.
        if (isLoadingExist() && mLoading.get() instanceof LoadingView)
            ((LoadingView) mLoading.get()).detachedFromFragment();
    }

    /**
     * Allows a fragment to force hiding <code>mPullView</code>.
     */
    protected void hidePullView() {
        mPullView.setVisibility(View.GONE);
    }

    /**
     * True while either the loading overlay is visible or the pull view is in its own refreshing
     * state.
     */
    protected boolean isRefreshing() {
        return (isLoadingExist() && mLoading.getVisibility() == View.VISIBLE) || mPullView.get().isRefreshing();
    }

    /**
     * Subclasses call this when the load started by startRefresh finishes. Only a ReplaceAll from
     * the network stamps the time, so LoadMore does not delay the next automatic reload. Example:
     * a ReplaceAll finishing at 100000 ms with a 60000 ms window gives no reload on becoming
     * visible at 150000, but a reload at 170000.
     */
    protected void endRefresh(PullFragment.RefreshType refreshType){
        if (refreshType == RefreshType.ReplaceAll) {
            if (isRefreshDataFromNet()) {
                setLastRefreshTime(System.currentTimeMillis());
            }
            hideLoading(true);
        } else {
            hideLoading(false);
        }
    }

    protected void refreshOnVisibleToUser() {
        if (needRefreshOnVisibleToUser()) {
            realRefreshOnVisibleToUser();
        }
    }

    protected boolean needRefreshOnVisibleToUser() {
        // The comparison is strict, so when exactly getValidTime() has passed there is still no
        // reload.
        final long timeLong = System.currentTimeMillis() - getLastRefreshTime();
        return (timeLong > getValidTime());
    }

    /**
     * Default goes through refresh(), including the optional network check.
     */
    protected void realRefreshOnVisibleToUser() {
        refresh(RefreshType.ReplaceAll);
    }

    /**
     * The overlay is shown before startRefresh, so if startRefresh finishes synchronously and
     * calls endRefresh, hideLoading runs after it and the overlay does not stay up.
     */
    protected void realRefresh(RefreshType refreshType) {
        showLoadingIfNecessary();
        refreshTipsHintTime();
        startRefresh(refreshType);
    }

    /**
     * Empty hook run between showing loading and calling startRefresh; subclasses may override it.
     */
    protected void refreshTipsHintTime() {
    }

    /**
     * Performs the actual data request. Called by {@link #realRefresh(RefreshType)} after the loading view is shown if necessary.
     *
     * @param refreshType either a {@link RefreshType#ReplaceAll} or a {@link RefreshType#LoadMore} request
     */
    protected abstract void startRefresh(RefreshType refreshType);

    /**
     * Whether to skip inflating the loading animation view in {@link #onViewCreated(View, Bundle)}. Default is false.
     */
    protected boolean delayInflateLoadingAnimation() {
        return false;
    }

    /**
     * 数据是否要从网络过来，默认从网络拉取
     */
    protected boolean isRefreshDataFromNet() {
        // Returning false means endRefresh never updates the timestamp, so each visibility check
        // keeps comparing against the old value, 0 at first.
        return true;
    }

    /**
     * 设置下拉刷新类型：{@link PullToRefreshBase#setCurrentMode(PullToRefreshBase.Mode)}
     *
     * @param mode 刷新模式
     */
    protected void setCurrentMode(PullToRefreshBase.Mode mode) {
        mPullView.get().setCurrentMode(mode);
    }

    /**
     * 设置下拉刷新与无网络状态的初始化设置
     */
    private void initView() {
        if (isNoNetworkExist()) {
            mNoNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // This listener is the only link from user gestures to refresh(); a pull-down gives
        // ReplaceAll and a pull-up gives LoadMore unless the getters are overridden.
        mPullView.get().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Runs the refresh on the main thread, because the refresh path changes view
                // visibility.
                BaseApp.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("PullToRefresh", "pullFragment mPullView Listener :onPullDownToRefresh");
                        refresh(getPullDownRefreshType());
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                BaseApp.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("PullToRefresh", "pullFragment mPullView Listener :onPullUpToRefresh");
                        refresh(getPullUpRefreshType());
                    }
                });
            }
        });
    }

    protected RefreshType getPullDownRefreshType() {
        return RefreshType.ReplaceAll;
    }

    protected RefreshType getPullUpRefreshType() {
        return RefreshType.LoadMore;
    }

    /**
     * 网络不可用时提示并结束加载
     */
    protected void noNetwork() {
        ToastUtil.showShort(R.string.alert_network_unavailable);
        hideLoading(false);
    }

    /**
     * Off by default; returning true makes refresh() show a toast and stop when offline instead of
     * calling startRefresh.
     */
    protected boolean needCheckNetworkBeforeRefresh(){
        return false;
    }

    /**
     * When true, the default, every network-available event triggers a full reload whatever the
     * validity window.
     */
    protected boolean needRefreshWhenNetworkAvailable() {
        return true;
    }

    /**
     * PullView不可见时显示Loading
     */
    protected void showLoadingIfNecessary() {
        KLog.debug(TAG, "showLoading is run!");
        // The overlay replaces the pull view only when the pull view is not already showing; a
        // pull gesture on a visible list uses the list's own indicator instead.
        if (!isPullViewVisible() && isLoadingExist()) {
            mLoading.setVisibility(View.VISIBLE);
            // Hide the pull view so we don't get the case where we can see the pull view and the animation.
            mPullView.setVisibility(View.INVISIBLE);
            KLog.warn(TAG, "mLoading.setVisibility(View.VISIBLE)");
        }
    }
    private boolean isLoadingExist() {
        return mLoading != null && mLoading.get() != null;
    }

    /**
     * Unlike showLoadingIfNecessary, this shows the overlay even when the pull view is visible.
     */
    protected void showLoading() {
        if (isLoadingExist() && mLoading.getVisibility() != View.VISIBLE) {
            mLoading.setVisibility(View.VISIBLE);
            mPullView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the overlay but does not make the pull view visible again; showPullView does that. The
     * flag reaches onRefreshComplete only when the pull view is mid-refresh.
     */
    protected void hideLoading(boolean isRefreshing) {
        if (isLoadingExist()) {
            mLoading.setVisibility(View.GONE);
        }
        // The early return lets this run before the pull view has been found.
        if (mPullView == null) return;

        PullToRefreshBase pullView = mPullView.get();
        Log.d("Refresh", "PullFragment hideLoading pullView.isRefreshing :" + (pullView != null && pullView.isRefreshing()));
        if (pullView != null && pullView.isRefreshing()) {
            pullView.onRefreshComplete(isRefreshing);
        }
    }
    /**
     * Leaves the pull view as the only one of the three views showing.
     */
    protected void showPullView() {
        mPullView.setVisibility(View.VISIBLE);
        if (isNoNetworkExist()) {
            mNoNetwork.setVisibility(View.GONE);
        }
        if (isLoadingExist()) {
            mLoading.setVisibility(View.GONE);
        }
    }
    private boolean isNoNetworkExist() {
        return mNoNetwork != null && mNoNetwork.get() != null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under a class-derived key and read back in restoreSaveInstance, which
        // onViewCreated calls.
        outState.putLong(getLastRefreshTimeKey(), mLastRefreshTime);
    }

    protected void restoreSaveInstance(@NotNull Bundle savedInstance) {
        // as default, only restore LastRefreshTime value
        mLastRefreshTime = savedInstance.getLong(getLastRefreshTimeKey());
    }

    protected String getLastRefreshTimeKey() {
        // Default key is the concrete subclass's simple name; override it to use a different key.
        return getClass().getSimpleName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Type of refresh, either {@link RefreshType#ReplaceAll} or {@link RefreshType#LoadMore}.
     *
     * This is used in pagination in fragments to indicate how a refresh event should be handled.
     */
    public enum RefreshType {
        /**
         * A brand new load. Replace any currently loaded items.
         */
        ReplaceAll,
        /**
         * Only load more items. Append the data to the end of the current list.
         */
        LoadMore
    }

}
