/*
 * Shows a paged vertical list of community messages, with the item type and adapter supplied by a
 * subclass. The presenter receives the fragment arguments in onCreate and loads the first page
 * once the view exists. It loads further pages when scrolling stops near the end, and each page
 * arrives in endRefresh to be appended after the items already shown. The title comes from the
 * presenter, and the back button finishes the host activity.
 */
package com.dallevex.niko.im.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.im.base.ImBaseFragment2;
import com.dallevex.niko.im.entity.CommunityItemInfo;
import com.dallevex.niko.im.presenter.NikoImCommunityBasePresenter;
import com.dallevex.niko.im.rvcadpter.RcvMutilAdapter;
import com.dallevex.niko.im.view.IImCommunityView;

import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.loading.NikoStateViewHelper;

import java.util.List;

/**
 * 社区消息列表
 */
public abstract class ImCommunityListBaseFragment<T extends CommunityItemInfo> extends ImBaseFragment2<IImCommunityView<T>, NikoImCommunityBasePresenter<T>> implements IImCommunityView<T> {

    public static final String TAG = "ImCommunityListFragment";

    private LinearLayout mRootLayout;
    private TextView mTvTitle;
    private View mBtnBack;
    private RecyclerView mRcvView;
    protected RcvMutilAdapter<T> mAdapter;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout mNewMsgTipContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view is built, so the presenter already holds the arguments when
        // onViewCreated starts the first load.
        presenter.setUpData(getArguments());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.startRefresh();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_im_fragment_community_list;
    }

    @Override
    protected void findView(View root) {
        mRootLayout = findViewById(R.id.root_layout);
        mTvTitle = findViewById(R.id.im_title_text);
        mBtnBack = findViewById(R.id.actionbar_back);

        initRcvView(root);

        mNewMsgTipContainer = findViewById(R.id.unread_msg_container);
        mTvTitle.setText(presenter.getTitle());
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click may arrive after the fragment has detached, when getActivity returns
                // null.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    protected void initRcvView(View root) {
        mRcvView = root.findViewById(R.id.im_message_rcv_view);
        mRcvView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = initAdapter();
        mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            // An IllegalArgumentException thrown during prefetch is logged instead of crashing the
            // list; that scroll simply gets no prefetch.
            @Override
            public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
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
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                KLog.debug(TAG, "state = %d", newState);

                // No new load starts when the presenter reports no more data or a load is still
                // running, so repeated scroll stops cannot queue duplicate requests.
                if (!presenter.haseMore() || presenter.isRefreshing()) {
                    return;
                }
                // Triggers when scrolling settles with the last visible row among the final four
                // positions: with 20 items the threshold is 15, so rows 16 to 19 start a load and
                // row 15 does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mLayoutManager.findLastVisibleItemPosition() > mAdapter.getItemCount() - 5) {
                    KLog.debug(TAG, "onScrollStateChanged startRefresh");
                    presenter.startRefresh();
                }
            }
        });
    }

    protected abstract RcvMutilAdapter<T> initAdapter();

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
        //清除消息未读标记
        presenter.markMessageRead();
    }

    @Override
    public boolean isEmpty() {
        // True only when getDataSize is zero or below.
        return mAdapter.getDataSize() > 0 ? false : true;
    }

    @Override
    public void endRefresh(List<T> result, boolean hasMore) {
        // An empty page changes nothing, so the list on screen stays as it is.
        if (FP.empty(result)) {
            KLog.debug(TAG, "endRefresh msg is empty");
            return;
        }

        // Current items come first and the new page is appended behind them, then the combined
        // list goes back through refreshDatas, so pages keep load order.
        List<T> items = mAdapter.getDataSourceCopy();
        items.addAll(result);
        mAdapter.refreshDatas(items);

    }

    @Override
    public void endRefreshItem(int pos) {
        // Redraws only the row at pos; pos must be the adapter position of an existing item.
        mAdapter.notifyItemChanged(pos);
    }

    @Override
    protected View getLoadingTargetView() {
        return mTipView;
    }

    @Override
    protected INikoStateViewHelper getNikoStateViewHelper() {
        // Wraps mTipView in empty, error, no-network and loading states; retry button ids are
        // passed for each, but setIsShowRetryButton(false) asks for the buttons not to be shown.
        INikoStateViewHelper nikoStateViewHelper = new NikoStateViewHelper.Builder(getContext())
                .setContentObject(mTipView)
                .setEmptyView(R.layout.common_loading_no_data_layout, R.id.tv_common_no_data, R.id.try_btn)
                .setErrorView(R.layout.common_loading_exception, R.id.tv_common_exception, R.id.try_btn)
                .setNetWorkErrorView(R.layout.common_loading_no_network, R.id.tv_no_wifi, R.id.try_btn)
                .setLoadingView(R.layout.common_loading_layout, R.id.loading_text)
                .setIsShowRetryButton(false)
                .build();
        return nikoStateViewHelper;
    }

}
