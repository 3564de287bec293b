/*
 * Base list fragment for a pull-to-refresh AbsListView that owns an ArkAdapter, an optional empty
 * view, restored rows and paging. onCreate builds the adapter, either from newAdapter() or as one
 * that forwards to this class's hooks. onViewCreated runs initView to bind it, then either replays
 * rows saved in the Bundle or posts a refresh. Results return through endRefresh, which replaces
 * or appends rows and resets the pull mode to PULL_FROM_START. More rows are requested when the
 * last row shows, or within a set number of rows of the end, only while mIncreasable is true.
 */
package com.dallevex.niko.im.biz.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.duowan.ark.ArkUtils;
import com.duowan.ark.ui.utils.UIUtils;
import com.duowan.ark.ui.widget.ArkAdapter;
import com.duowan.ark.ui.widget.ViewHolder;
import com.duowan.ark.util.FP;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dallevex.niko.R;

import huya.com.libcommon.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

@Deprecated
public abstract class PullAbsListFragment<T, V extends AbsListView> extends PullFragment<PullToRefreshAdapterViewBase<V>> implements AdapterView.OnItemClickListener {
    /**
     * Suffix for the Bundle key built by getKey; saved rows are read under class name plus this
     * suffix.
     */
    protected static final String KEY_DATA = "data_new";
    protected static final String KEY_OLD_DATA = "data";
    private ArkAdapter<T, ViewHolder> mAdapter;
    private EmptyType mDefaultEmptyType = EmptyType.NO_CONTENT;
    private TextView mEmpty;
    /**
     * Bound to the looper of the thread that creates the fragment; it is used to post the first
     * refresh.
     */
    private Handler mHandler = new Handler();
    private View.OnClickListener mEmptyOnClick;
    /**
     * Gates both load-more triggers and is false by default, so a subclass must set it true for
     * any load-more to happen.
     */
    private boolean mIncreasable = false;
    /**
     * Kept so that text set before the empty view exists is shown when onEmptyViewCreated runs.
     */
    private String mEmptyText = "";
    /**
     * One past the last visible row at the previous auto-load check, used to tell whether the list
     * has moved further down.
     */
    private int mLastVisibleIndex;
    /**
     * Number of rows from the end at which auto load-more starts; 0 disables it.
     */
    private int mCountToLastItemForAutoLoadMore = 0;

    /**
     * mCurrentVisibleItem and mFirstVisibleItem both receive the first visible position on each
     * scroll; all three stay -1 until the first scroll callback.
     */
    protected int mCurrentVisibleItem = -1;
    protected int mVisibleItemCount = -1;
    protected int mFirstVisibleItem = -1;

    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;


    public enum EmptyType {
        NO_CONTENT,
        NO_NETWORK,
        LOAD_FAILED,
        ENCOURAGE;
    }

    /**
     * 用来过滤数据
     */
    public void filter(CharSequence filter) {
        mAdapter.getFilter().filter(filter);
    }

    public void setCountToLastItemForAutoLoadMore(int count) {
        this.mCountToLastItemForAutoLoadMore = count;
    }

    public String getEmptyText() {
        return mEmptyText;
    }

    /**
     * 由于Empty View可能还未创建,住在类中先保存,等到需要创建的时候再创建
     */
    public void setOnClickForEmptyView(View.OnClickListener onClickListener) {
        // If the empty view is not created yet, the listener is kept and applied in
        // onEmptyViewCreated.
        if (mEmpty == null) {
            mEmptyOnClick = onClickListener;
        } else {
            mEmpty.setOnClickListener(onClickListener);
        }
    }

    @SuppressWarnings("unused")
    public int getPosition(T item) {
        return mAdapter.getPosition(item);
    }

    public void setEmptyTextResId(int emptyTextResId) {
        // The text is stored even when the empty view is absent and is shown once that view
        // exists.
        mEmptyText = ResourceUtils.getString(emptyTextResId);
        if (mEmpty != null) {
            mEmpty.setText(mEmptyText);
        }
    }

    public void setEmptyType(EmptyType type) {
        // Every type currently selects the same drawable.
        switch (type) {
            case NO_CONTENT:
                setEmptyIcon(R.drawable.niko_common_empty_tips);
                break;
            default:
                setEmptyIcon(R.drawable.niko_common_empty_tips);
        }
    }

    public void setEmptyTextResIdWithType(int emptyTextResId, EmptyType type) {
        setEmptyTextResId(emptyTextResId);
        setEmptyType(type);
    }


    public void setEmptyTextWithType(String text, EmptyType type) {
        mEmptyText = text;
        if (mEmpty != null) {
            mEmpty.setText(mEmptyText);
        }
        setEmptyType(type);
    }

    public void setEmptyIcon(int id) {
        // Does nothing before the empty view exists, unlike the text setters; initView reapplies
        // the icon after creating the view. An id of -1 clears the top icon.
        if (mEmpty == null) {
            return;
        }
        Drawable drawable = null;
        if (-1 != id) {
            drawable = getResourceSafely().getDrawable(id);
        }
        mEmpty.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    public void setEmptyTextColor(int color) {
        if (mEmpty != null) {
            mEmpty.setTextColor(color);
        }
    }

    protected View getEmptyTextView() {
        return mEmpty;
    }

    public boolean getIncreasable() {
        return mIncreasable;
    }

    public void setIncreasable(boolean increasable) {
        if (mIncreasable == increasable) return;
        mIncreasable = increasable;
    }

    public T getItem(int idx) {
        return mAdapter.getItem(idx);
    }

    public void sort(Comparator<? super T> comparator) {
        mAdapter.sort(comparator);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void scrollStart() {
        mPullView.get().getRefreshableView().smoothScrollToPosition(1);
    }

    public void backToTop() {
        // Posted so it runs after the current call returns. The zero-distance smooth scroll
        // replaces any scroll in progress before setSelection(0) jumps to the first row.
        mPullView.get().getRefreshableView().post(new Runnable() {
            @Override public void run() {
                mPullView.get().getRefreshableView().requestFocusFromTouch();
                mPullView.get().getRefreshableView().smoothScrollBy(0, 0);
                mPullView.get().getRefreshableView().setSelection(0);
            }
        });
    }

    public void scrollEnd() {
        AbsListView list = mPullView.get().getRefreshableView();
        list.smoothScrollToPosition(list.getCount());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null newAdapter() result is used as is. Otherwise an adapter is built from
        // getItemLayoutIds whose callbacks forward to getItemViewType, onBindViewHolder,
        // bindViewInfo, onCreateViewHolder and adapterUseViewHolder of this fragment.
        ArkAdapter<T, ViewHolder> adapter = newAdapter();
        if (adapter != null && adapter instanceof ArkAdapter) {
            mAdapter = adapter;
        } else {
            mAdapter = new ArkAdapter<T, ViewHolder>(getActivity(), getItemLayoutIds()) {
                @Override public int getItemViewType(int position) {
                    return PullAbsListFragment.this.getItemViewType(position);
                }

                @Override
                protected void onBindViewHolder(ViewHolder holder, T item, int position) {
                    PullAbsListFragment.this.onBindViewHolder(holder, item, position);
                }

                @Override protected void bindView(View convertView, T item, int position) {
                    PullAbsListFragment.this.bindViewInfo(convertView, item, position);
                }

                @Override
                protected ViewHolder onCreateViewHolder(View itemView, int viewType) {
                    return PullAbsListFragment.this.onCreateViewHolder(itemView, viewType);
                }

                @Override protected boolean useNewFeature() {
                    return PullAbsListFragment.this.adapterUseViewHolder();
                }
            };
        }
    }

    /**
     * If you want to use viewTypes, override this function.
     */
    protected ViewHolder onCreateViewHolder(View itemView, int viewType) {
        return null;
    }

    /**
     * If you want to use viewTypes, override this function.
     */
    protected int getItemViewType(int position) {
        return 0;
    }

    /**
     * If you want to use viewTypes, override this function.
     */
    protected void onBindViewHolder(ViewHolder holder, T object, int position) {

    }

    /**
     * If you want to use viewTypes, override this function.
     */
    protected ArkAdapter newAdapter() {
        return null;
    }

    /**
     * If you use viewTypes, override this function. If you return true,
     * should override {@link #onCreateViewHolder(View, int)},
     * {@link #getItemViewType(int)},
     * {@link #onBindViewHolder(ViewHolder, Object, int)}, not
     * {@link #newAdapter()},
     * {@link #bindViewInfo(View, Object, int)}.
     */
    protected boolean adapterUseViewHolder() {
        return false;
    }

    protected abstract int[] getItemLayoutIds();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView runs before the inherited onViewCreated, so the adapter and list listeners are
        // already set when it runs.
        initView();
        super.onViewCreated(view, savedInstanceState);
        // Saved rows are read as a Parcelable list under getKey(), falling back to a Serializable
        // under the same key when that list is empty. Any exception is passed to
        // ArkUtils.crashIfDebug, and the rows are then treated as missing.
        if (savedInstanceState != null) {
            ArrayList dataList = null;
            try {
                dataList = savedInstanceState.getParcelableArrayList(getKey());
                if (FP.empty(dataList)) {
                    dataList = (ArrayList) savedInstanceState.getSerializable(getKey());
                }
            } catch (Exception e) {
                ArkUtils.crashIfDebug("savedInstanceState", e);
            }

            // No rows, or rows rejected by validateSavedData, lead to a refresh. Accepted rows go
            // through endRefresh as a ReplaceAll.
            if (FP.empty(dataList) || !validateSavedData(dataList)) {
                refreshOnViewCreatedIfNecessary();
            } else {
                endRefresh(dataList);
            }
        } else {
            refreshOnViewCreatedIfNecessary();
        }
    }

    /**
     * 子类需要重写此方法来说明view created之后是否需要立即刷新, 默认true, 子类需要覆盖并提供配置
     */
    protected boolean needRefreshOnViewCreated() {
        return true;
    }

    /**
     * 在view创建之后立即刷新数据如果需要的话
     */
    protected void refreshOnViewCreatedIfNecessary() {
        // 如果需要刷新, 那么进行刷新, 需要放在队列最前方
        if (needRefreshOnViewCreated()) {
            // postAtFrontOfQueue runs the refresh after this callback returns but ahead of
            // messages already waiting in the queue.
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    protected String getKey() {
        // For example, a subclass named ChatListFragment gets the key ChatListFragmentdata_new, so
        // each subclass keeps its own saved rows.
        return getClass().getSimpleName() + getSpecialKey();
    }

    protected String getOldKey() {
        return getClass().getSimpleName() + getSpecialOldKey();
    }

    protected String getSpecialKey() {
        return KEY_DATA;
    }

    protected String getSpecialOldKey() {
        return KEY_OLD_DATA;
    }

    public boolean validateSavedData(ArrayList<T> dataList) {
        // The default accepts any restored list.
        return true;
    }

    protected abstract void onItemClick(@Nullable T item);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from the adapter attached to the clicked view rather than from mAdapter;
        // the unchecked cast assumes that adapter holds T.
        onItemClick(((T) (parent.getAdapter()).getItem(position)));
    }

    protected ArkAdapter<T, ViewHolder> getAdapter() {
        return mAdapter;
    }

    /**
     * 界面重新启动的时候是否需要显示loading状态
     *
     * @return true show loading
     */
    public boolean needShowLoadingWhenRefreshOnResume() {
        return true;
    }

    @Override
    protected boolean needRefreshWhenNetworkAvailable() {
        // Refresh on network recovery only when the list has no rows.
        return isEmpty();
    }

    @Deprecated protected void bindViewInfo(View convertView, T item, int position) {
    }

    protected int getCount() {
        // Returns 0 until onCreate has built the adapter.
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    protected void setEmptyView(View view) {
        // The text view is looked up only when needEmptyView is true, but the view is set as the
        // list's empty view either way; AdapterView shows it while the adapter has no rows.
        if (needEmptyView()) {
            mEmpty = view.findViewById(R.id.empty);
        }
        mPullView.get().getRefreshableView().setEmptyView(view);
    }

    protected View getEmptyView() {
        return mPullView.get().getRefreshableView().getEmptyView();
    }


    protected void addItem(T item) {
        mAdapter.add(item);
    }

    protected void addAll(Collection<? extends T> collection) {
        mAdapter.addAll(collection);
    }

    protected void removeItem(T item) {
        mAdapter.remove(item);
    }

    protected void endRefresh(List<? extends T> result) {
        endRefresh(result, RefreshType.ReplaceAll);
    }

    protected void endRefresh(List<? extends T> result, RefreshType type) {
        // The inherited endRefresh(type) runs first. Then LoadMore appends, ReplaceAll replaces,
        // and any other type leaves the rows unchanged. The mode goes back to PULL_FROM_START
        // because both load-more triggers switch it to PULL_FROM_END.
        endRefresh(type);
        switch (type) {
            case LoadMore:
                loadMore(result);
                break;
            case ReplaceAll:
                replaceAll(result);
                break;
            default:
                break;
        }
        setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    protected void loadMore(List<? extends T> result) {
        // An empty page calls onNoLoadMoreRefresh instead of touching the adapter.
        if (!FP.empty(result)) {
            if (mNeedFilterDataOnLoadMore()) {
                // Notifications are turned off so the single adds in addIfNoExist do not each
                // notify; one notifyDataSetChanged follows below.
                mAdapter.setNotifyOnChange(false);
                addIfNoExist(result);
            } else {
                mAdapter.addAll(result);
            }
            notifyDataSetChanged();
        } else {
            onNoLoadMoreRefresh();
        }
    }

    protected boolean mNeedFilterDataOnLoadMore() {
        return true;
    }

    protected void onNoLoadMoreRefresh() {
    }

    @Override
    protected void realRefreshOnVisibleToUser() {
        // The loading state is shown only when the hook allows it and the pull view is visible;
        // otherwise a plain ReplaceAll refresh runs.
        boolean needShowLoading = needShowLoadingWhenRefreshOnResume() && isPullViewVisible();
        if (needShowLoading) {
            refreshWithLoading();
        } else {
            refresh(RefreshType.ReplaceAll);
        }
    }

    protected void initView() {
        // If tryInitialView leaves no pull view, nothing is bound: no adapter, no listeners and no
        // empty view.
        tryInitialView();
        PullToRefreshAdapterViewBase<V> pullView = mPullView.get();
        if (pullView == null) {
            return;
        }

        AbsListView refreshableView = pullView.getRefreshableView();
        refreshableView.setAdapter(mAdapter);
        refreshableView.setOnItemClickListener(this);
        pullView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Last-row load-more switches to PULL_FROM_END and shows the refreshing state,
                // only while mIncreasable and the hook allow it.
                if (mIncreasable && needLoadMoreOnLastItemVisible()) {
                    setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    mPullView.get().setRefreshing();
                }
            }
        });
        pullView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                PullAbsListFragment.this.scrollState = scrollState;
                PullAbsListFragment.this.onScrollStateChanged(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Threshold load-more starts before the last row shows; setRefreshing(false)
                // starts the refresh without scrolling to the indicator.
                if (canAutoLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    mPullView.get().setRefreshing(false);
                }
                mCurrentVisibleItem = firstVisibleItem;
                mVisibleItemCount = visibleItemCount;
                mFirstVisibleItem = firstVisibleItem;
                PullAbsListFragment.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        // The empty view gets its stored text and click listener in onEmptyViewCreated and is
        // attached to the list. It then receives the NO_CONTENT icon, which setEmptyIcon could not
        // apply earlier.
        if (needEmptyView()) {
            View v = onCreateEmptyView();
            onEmptyViewCreated(v);
            setEmptyView(v);
            setEmptyTextWithType(mEmptyText, EmptyType.NO_CONTENT);
        }
    }

    private boolean canAutoLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The conditions short-circuit in order, so mLastVisibleIndex only updates when the
        // threshold is positive, more rows are allowed and no refresh is running.
        return mCountToLastItemForAutoLoadMore > 0 && mIncreasable && !mPullView.get().isRefreshing()
                && isAtNeedLoadMorePosition(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    private boolean isAtNeedLoadMorePosition(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 50 rows, threshold 5, first visible 40 and 6 visible give lastItem 46. Then 50
        // - 46 = 4, which is at most 5, so the result is true if the previous check saw 45 or
        // less. Scrolling up, or a repeat callback at the same spot, returns false and only
        // records lastItem.
        int lastItem = firstVisibleItem + visibleItemCount;
        int lastPrevious = mLastVisibleIndex;
        mLastVisibleIndex = lastItem;
        if (lastItem <= lastPrevious) {
            return false;
        }

        return (totalItemCount - lastItem) <= mCountToLastItemForAutoLoadMore;
    }

    protected boolean needEmptyView() {
        return true;
    }

    protected View onCreateEmptyView() {
        return UIUtils.inflate(getActivity(), R.layout.empty);
    }

    protected void onEmptyViewCreated(View view) {
        mEmpty = view.findViewById(R.id.empty);
        if (mEmpty != null) {
            mEmpty.setText(mEmptyText);

            if (mEmptyOnClick != null) {
                mEmpty.setOnClickListener(mEmptyOnClick);
            }
        }
    }

    protected void replaceAll(List<? extends T> result) {
        // Without an adapter or a pull view holder, the result is dropped.
        if (mAdapter == null || mPullView == null) {
            return;
        }
        mAdapter.replace(result);
        showPullView();
        mPullView.get().getRefreshableView().setVisibility(View.VISIBLE);
    }

    protected void insert(T item, int position) {
        mAdapter.insert(item, position);
        notifyDataSetChanged();
    }

    /**
     * addIfNoExist uses this to spot duplicates; the default calls equals on the first argument.
     */
    protected boolean compareWithNewData(T oldData, T newData) {
        return oldData.equals(newData);
    }

    protected void addIfNoExist(List<? extends T> result) {
        // getCount is read again for each new item, so items added earlier in this loop are
        // checked too, and duplicates inside result are also dropped. The work grows with current
        // rows times new items.
        for (T newData : result) {
            int itemCount = getCount();
            boolean isExist = false;
            for (int i = 0; i < itemCount; i++) {
                if (compareWithNewData(newData, getItem(i))) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                mAdapter.add(newData);
            }
        }
    }

    @Override
    protected boolean needRefreshOnVisibleToUser() {
        // An empty list always refreshes when it becomes visible, whatever the inherited rule
        // returns.
        boolean result = super.needRefreshOnVisibleToUser();
        return isEmpty() || result;
    }

    protected void onScrollStateChanged(int scrollState) {

    }

    protected void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    protected boolean needLoadMoreOnLastItemVisible() {
        return true;
    }

    protected int getScrollState() {
        // Last state reported by the list's scroll listener; it is idle until the first change.
        return scrollState;
    }

    protected abstract int getNumColumns();
}
