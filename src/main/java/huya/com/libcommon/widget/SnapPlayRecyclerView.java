/*
 * Turns vertical drags at the top of the list into a growing refresh header and scroll ends into
 * load-more calls, around one wrapping adapter that stays set as the list's real adapter. A pull
 * changes only the height of mRefreshHeaderContainer, and mStatus tracks how far it went. Lifting
 * the finger either starts a refresh through setRefreshing or collapses the header. The scroll
 * listener calls checkLoadMore, which fires onLoadMore once per arrival at the end, guarded by
 * mLoadMoreFired. setRefreshing(false) and setLoadMoreEnabled clear that guard.
 */
package huya.com.libcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import huya.com.libcommon.R;

/**
 * A RecyclerView with pull-to-refresh and load-more. The list shows, in order: the refresh header
 * (as tall as the pull, the header's own height while refreshing), the header views, the items of
 * the adapter given to setRecycleViewAdapter, the footer views and the load-more footer (while
 * load-more is enabled). Pulling the top further than the header's height and letting go
 * refreshes; reaching the last row loads more.
 */
public class SnapPlayRecyclerView extends RecyclerView {

    /**
     * Values returned by getStatus. A drag moves through 1 and 2, and only setRefreshing sets 3.
     */
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_SWIPING_TO_REFRESH = 1;
    public static final int STATUS_RELEASE_TO_REFRESH = 2;
    public static final int STATUS_REFRESHING = 3;

    /**
     * View types for the special rows, kept near Integer.MIN_VALUE.
     */
    static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 1;
    static final int TYPE_HEADER_BASE = Integer.MIN_VALUE + 1000;
    static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE + 2000;

    /**
     * Created in the constructor and reused for the list's whole life, so swapping the header or
     * footer view only replaces the child. This container's height is the visible pull, starting
     * at 0.
     */
    final FrameLayout mRefreshHeaderContainer;
    final FrameLayout mLoadMoreFooterContainer;
    private View mRefreshHeaderView;
    private View mLoadMoreFooterView;
    final List<View> mHeaderViews = new ArrayList<>();
    final List<View> mFooterViews = new ArrayList<>();
    /**
     * Installed once by the constructor through super.setAdapter. Item adapters go in through
     * setRecycleViewAdapter.
     */
    private final SnapPlayAdapter mWrapperAdapter = new SnapPlayAdapter(this);

    private boolean mRefreshEnabled;
    boolean mLoadMoreEnabled;
    private int mStatus = STATUS_DEFAULT;
    /** A refresh was asked for and its listener call is still to come. */
    private boolean mRefreshPending;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnTouchListener mOnInterceptTouchEventListener;
    /**
     * Screen Y of the last touch seen, or -1 after the finger lifts, so a move with no known start
     * adds nothing.
     */
    private float mLastY = -1;
    /**
     * Latches after onLoadMore so one arrival at the end fires once. It clears when the end leaves
     * view, on setLoadMoreEnabled, and when a refresh ends.
     */
    private boolean mLoadMoreFired;

    public SnapPlayRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SnapPlayRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnapPlayRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The containers must exist before setRefreshHeaderView and setLoadMoreFooterView run,
        // since those inflate against them and add children to them.
        mRefreshHeaderContainer = new FrameLayout(context);
        mRefreshHeaderContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mLoadMoreFooterContainer = new FrameLayout(context);
        mLoadMoreFooterContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setRefreshHeaderView(R.layout.common_refresh_header_layout);
        setLoadMoreFooterView(R.layout.common_load_more_layout);
        super.setAdapter(mWrapperAdapter);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Checks load-more on every scroll step, so reaching the end during a drag fires
                // before the list stops.
                checkLoadMore();
                if (mOnLoadMoreListener != null) {
                    int first = firstVisiblePosition();
                    int last = lastVisiblePosition();
                    // With no linear or staggered layout manager both positions are -1, so the
                    // count passed is -1 - (-1) + 1 = 1.
                    mOnLoadMoreListener.onScroll(first, last - first + 1, !canScrollVertically(1));
                    if (dy < 0 && !canScrollVertically(-1)) {
                        mOnLoadMoreListener.onFirstPositionTop(first);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // A fling can come to rest with no further scroll step, so the end is checked
                // again once the list is idle.
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    // ---- adapter, headers and footers ----

    /** A grid gives the headers and footers a whole row. */
    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            // The previous lookup is captured before it is replaced and still decides the span of
            // every item row. With a span count of 3, a header row takes all 3 columns.
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mWrapperAdapter.isSpecial(position) ? grid.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
        super.setLayoutManager(layout);
    }

    /** The adapter of the items, shown between the headers and the footers. */
    public void setRecycleViewAdapter(Adapter adapter) {
        mWrapperAdapter.setInner(adapter);
    }

    public Adapter getRecycleViewAdapter() {
        return mWrapperAdapter.getInnerAdapter();
    }

    public void addHeaderView(View view) {
        // Duplicates and null are ignored, so each view appears at most once.
        if (view != null && !mHeaderViews.contains(view)) {
            mHeaderViews.add(view);
            mWrapperAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (view != null && !mFooterViews.contains(view)) {
            mFooterViews.add(view);
            mWrapperAdapter.notifyDataSetChanged();
        }
    }

    public void removeFootView(View view) {
        if (mFooterViews.remove(view)) {
            mWrapperAdapter.notifyDataSetChanged();
        }
    }

    public void setRefreshHeaderView(int layoutId) {
        // Inflating with the container as parent but not attached gives the view FrameLayout
        // params from the layout's root, whose height refreshHeight reads.
        setRefreshHeaderView(LayoutInflater.from(getContext()).inflate(layoutId, mRefreshHeaderContainer, false));
    }

    public void setRefreshHeaderView(View view) {
        mRefreshHeaderContainer.removeAllViews();
        mRefreshHeaderView = view;
        if (view != null) {
            mRefreshHeaderContainer.addView(view);
        }
    }

    public View getRefreshHeaderView() {
        return mRefreshHeaderView;
    }

    public ViewGroup getRefreshHeaderContainer() {
        return mRefreshHeaderContainer;
    }

    public void setLoadMoreFooterView(int layoutId) {
        setLoadMoreFooterView(LayoutInflater.from(getContext()).inflate(layoutId, mLoadMoreFooterContainer, false));
    }

    public void setLoadMoreFooterView(View view) {
        mLoadMoreFooterContainer.removeAllViews();
        mLoadMoreFooterView = view;
        if (view != null) {
            mLoadMoreFooterContainer.addView(view);
        }
    }

    public View getLoadMoreFooterView() {
        return mLoadMoreFooterView;
    }

    // ---- refresh and load more ----

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        if (mLoadMoreEnabled != enabled) {
            mLoadMoreEnabled = enabled;
            mWrapperAdapter.notifyDataSetChanged();
        }
        // Cleared even when the flag is unchanged, so the next arrival at the end fires again.
        mLoadMoreFired = false;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /** Touches go to the listener first; when it returns true the list takes the gesture. */
    public void setOnInterceptTouchEventListener(OnTouchListener listener) {
        mOnInterceptTouchEventListener = listener;
    }

    /** STATUS_*: idle, pulled, pulled far enough to refresh on release, refreshing. */
    public int getStatus() {
        return mStatus;
    }

    /**
     * true shows the refresh header at its height and, if not refreshing already, tells the
     * refresh listener (on the next frame); false hides it.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // A repeated request neither resets the header nor calls the listener a second time.
            if (mStatus == STATUS_REFRESHING) {
                return;
            }
            mStatus = STATUS_REFRESHING;
            mRefreshPending = true;
            setHeaderHeight(refreshHeight());
            // The listener runs on a later frame, after the header height set above has been
            // applied.
            post(new Runnable() {
                @Override
                public void run() {
                    mRefreshPending = false;
                    if (mStatus == STATUS_REFRESHING && mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh();
                    }
                }
            });
        } else if (!mRefreshPending) {
            // An end that comes before the asked-for refresh started (data of an earlier load)
            // leaves that refresh to run.
            mStatus = STATUS_DEFAULT;
            setHeaderHeight(0);
            // Lets the end of the list trigger onLoadMore again after the refresh.
            mLoadMoreFired = false;
        }
    }

    private int refreshHeight() {
        if (mRefreshHeaderView == null) {
            return 0;
        }
        ViewGroup.LayoutParams lp = mRefreshHeaderView.getLayoutParams();
        // A fixed height in the layout wins. Otherwise the view is measured at the list's width
        // (at least 1 px before the first layout) with unlimited height.
        if (lp != null && lp.height > 0) {
            return lp.height;
        }
        mRefreshHeaderView.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return mRefreshHeaderView.getMeasuredHeight();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mRefreshHeaderContainer.getLayoutParams();
        if (lp.height != height) {
            // Negative heights become 0. setLayoutParams requests a new layout, which is what
            // shows the new height.
            lp.height = Math.max(0, height);
            mRefreshHeaderContainer.setLayoutParams(lp);
        }
    }

    private void checkLoadMore() {
        // No load-more during a pull or a refresh.
        if (!mLoadMoreEnabled || mOnLoadMoreListener == null || mStatus != STATUS_DEFAULT) {
            return;
        }
        int last = lastVisiblePosition();
        int count = mWrapperAdapter.getItemCount();
        // The load-more footer has no height while idle: it counts once it is laid out.
        View lastChild = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        if (lastChild != null) {
            last = Math.max(last, getChildLayoutPosition(lastChild));
        }
        // For example, with a refresh header, 20 items and the footer, the count is 22, so
        // position 21 being laid out counts as reaching the end.
        if (count > 0 && last >= count - 1) {
            // An empty item list never asks for more.
            if (!mLoadMoreFired && mWrapperAdapter.innerCount() > 0) {
                mLoadMoreFired = true;
                mOnLoadMoreListener.onLoadMore();
            }
        } else {
            mLoadMoreFired = false;
        }
    }

    private int firstVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int min = Integer.MAX_VALUE;
            for (int p : ((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(null)) {
                min = Math.min(min, p);
            }
            // An empty span array leaves min at MAX_VALUE, which is reported as -1, like the other
            // layout managers.
            return min == Integer.MAX_VALUE ? -1 : min;
        }
        return -1;
    }

    private int lastVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int max = -1;
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                max = Math.max(max, p);
            }
            return max;
        }
        return -1;
    }

    private boolean isAtTop() {
        // The refresh header row has a parent only while it is laid out, so this also requires the
        // first row to be on screen.
        return mRefreshHeaderContainer.getParent() != null && !canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mOnInterceptTouchEventListener != null && mOnInterceptTouchEventListener.onTouch(this, e)) {
            return true;
        }
        // When a child takes the touch, onTouchEvent never sees ACTION_DOWN, so the start Y is
        // saved here for the move deltas.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = e.getRawY();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While refreshing, the header is locked and touches scroll the list normally.
        if (!mRefreshEnabled || !isEnabled() || mStatus == STATUS_REFRESHING) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float y = e.getRawY();
                float dy = mLastY < 0 ? 0 : y - mLastY;
                mLastY = y;
                int height = mRefreshHeaderContainer.getLayoutParams().height;
                // Downward moves at the top grow the header, and upward moves shrink it while it
                // is open. Returning true keeps the list from also scrolling.
                if (isAtTop() && (dy > 0 || height > 0)) {
                    // The header grows by half the finger's travel. A 100 px drag adds 50 px.
                    int next = (int) Math.max(0, height + dy / 2);
                    setHeaderHeight(next);
                    // With a 60 px header, a 130 px drag gives 65 px, which is at least 60, so
                    // release will refresh.
                    mStatus = next == 0 ? STATUS_DEFAULT
                            : next >= refreshHeight() ? STATUS_RELEASE_TO_REFRESH : STATUS_SWIPING_TO_REFRESH;
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // CANCEL counts as a release here, so a cancelled pull past the threshold still
                // starts a refresh.
                if (mStatus == STATUS_RELEASE_TO_REFRESH) {
                    mStatus = STATUS_DEFAULT;
                    setRefreshing(true);
                    // RecyclerView still gets the UP or CANCEL so it can finish its own gesture
                    // handling, even though the event is reported as consumed.
                    super.onTouchEvent(e);
                    return true;
                } else if (mStatus == STATUS_SWIPING_TO_REFRESH) {
                    setRefreshing(false);
                    super.onTouchEvent(e);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }
}
