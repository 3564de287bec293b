/*
 * Shows a paged list of community items of type T and keeps a status layout in step with a
 * presenter. onCreate passes the fragment arguments to the presenter, findView builds the title
 * bar, the list and the state layout, and onViewCreated asks for the first page. After that the
 * presenter drives the screen through the IImCommunityView callbacks: endRefresh appends pages,
 * and the show and hide methods switch the state layout between loading, content, error, network
 * error and empty. When scrolling stops near the bottom, the scroll listener asks for the next
 * page. A subclass supplies the row adapter through initAdapter.
 */
package com.dallevex.niko.im.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.im.adapter.IMBaseAdapter;
import com.dallevex.niko.im.base.ImBaseFragment2;
import com.dallevex.niko.im.entity.CommunityItemInfo;
import com.dallevex.niko.im.presenter.NikoImCommunityBasePresenter;
import com.dallevex.niko.im.view.IImCommunityView;
import com.dallevex.niko.im.widgets.NikoStateLayout;

import java.util.List;

public abstract class ImCommunityListBaseFragment3<T extends CommunityItemInfo> extends ImBaseFragment2<IImCommunityView<T>, NikoImCommunityBasePresenter<T>>
        implements IImCommunityView<T> {
    public static final String TAG = "ImCommunityListFragment";

    private LinearLayout mRootLayout;
    /**
     * Shared with subclasses; every status callback below goes through this layout, so it must be
     * set by initStateView before the presenter reports anything.
     */
    protected NikoStateLayout mStateLayout;

    private TextView mTvTitle;
    private View mBtnBack;

    private RecyclerView mRcvView;
    /**
     * Created in initRcvView from the subclass's initAdapter, so isEmpty and endRefresh can only
     * run after findView.
     */
    protected IMBaseAdapter<T> mAdapter;

    private LinearLayoutManager mLayoutManager;

    private LinearLayout mNewMsgTipContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists, so the presenter already has its arguments when findView
        // reads the title and onViewCreated starts the first load.
        presenter.setUpData(getArguments());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First page request; the scroll listener reuses the same call for later pages.
        presenter.startRefresh();
    }

    @Override
    protected void findView(View view) {
        mRootLayout = (LinearLayout) findViewById(R.id.root_layout);
        mTvTitle = (TextView) findViewById(R.id.im_title_text);
        mBtnBack = findViewById(R.id.actionbar_back);
        mNewMsgTipContainer = (LinearLayout) findViewById(R.id.unread_msg_container);

        mTvTitle.setText(presenter.getTitle());
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity can be gone if the fragment is detached when the click arrives.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        initRcvView(view);
        initStateView();
    }

    private void initStateView() {
        mStateLayout = (NikoStateLayout) findViewById(R.id.loading_layout);
        mStateLayout.setOnEmptyInflateListener(new NikoStateLayout.OnInflateListener() {
            @Override
            public void onInflate(View view) {
                // Runs when the empty view is inflated and hides its retry button, so the empty
                // state offers no retry.
                view.findViewById(R.id.try_btn).setVisibility(View.GONE);
            }
        });
    }

    protected void initRcvView(View view) {
        mRcvView = view.findViewById(R.id.im_message_rcv_view);
        mRcvView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = initAdapter();
        // Prefetch errors of type IllegalArgumentException are logged and dropped, so a failing
        // prefetch pass skips prefetching instead of crashing the list.
        mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state,
                                                         RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
                try {
                    super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
                } catch (IllegalArgumentException e) {
                    KLog.error("catch exception");
                }
            }
        };
        mRcvView.setLayoutManager(mLayoutManager);
        mRcvView.setAdapter(mAdapter);
        mRcvView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                KLog.debug(TAG, "state = %d", newState);
                // Loads more only when the presenter reports more data, no refresh is running and
                // the list has come to rest.
                if (presenter.haseMore() && !presenter.isRefreshing()) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // With 20 items the limit is 15, so a last visible row of 16 to 19
                        // triggers a load and 15 does not; with fewer than five items every stop
                        // triggers one.
                        if (mLayoutManager.findLastVisibleItemPosition() > mAdapter.getItemCount() - 5) {
                            KLog.debug(TAG, "onScrollStateChanged startRefresh");
                            presenter.startRefresh();
                        }
                    }
                }
            }
        });
    }


    /**
     * Called once from initRcvView; the result becomes mAdapter.
     */
    protected abstract IMBaseAdapter<T> initAdapter();

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
        /*当前Fragment可见的时候进行消息已读状态的更新*/
        presenter.markMessageRead();
    }


    @Override
    public void hideEmpty() {

    }

    @Override
    public void hideNetWorkError() {

    }

    @Override
    public void hideException() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_im_fragment_community_list3;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        // Counts rows already in the adapter, not the last page received.
        return mAdapter.getItems().size() <= 0;
    }

    @Override
    public void endRefresh(List<T> data, boolean hasMore) {
        // An empty page shows the empty state only when no rows are already shown; otherwise
        // earlier pages stay visible.
        if (FP.empty(data)) {
            KLog.debug(TAG, "endRefresh msg is empty");
            if (isEmpty()) {
                mStateLayout.showEmpty();
            }
        } else {
            // Pages are appended, so each startRefresh result adds to the list instead of
            // replacing it.
            mAdapter.addItems(data);
        }
    }

    @Override
    public void endRefreshItem(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void showLoading(String message) {
        mStateLayout.showLoading();
    }

    @Override
    public void hideLoading() {
        // Ending a load always switches to the content view, even if it is empty.
        mStateLayout.showContent();
    }

    @Override
    public void showError(String message) {
        mStateLayout.showError();
    }

    @Override
    public void showNetError() {
        mStateLayout.showNetError();
    }

    @Override
    public void showException(String message) {
        // Exceptions use the same error view as showError; the message text is not shown.
        mStateLayout.showError();
    }

    @Override
    public void showNoData(String message) {
        mStateLayout.showEmpty();
        // showEmpty runs first so the empty view exists when its text view is looked up and given
        // the message.
        TextView tvNoData = mStateLayout.findViewById(R.id.tv_common_no_data);
        tvNoData.setText(message);
    }
}
