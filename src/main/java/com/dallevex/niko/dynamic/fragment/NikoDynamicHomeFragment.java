/*
 * Shows the moments home feed in a two-column staggered list and hands every user action to the
 * presenter, which answers through the NikoIDynamicHomeView callbacks. Pull-to-refresh, the lazy
 * first load and the empty view's retry all call presenter.refresh, whose page arrives in
 * setupData with isLoadMore false and replaces the list. Reaching the end calls loadMore, whose
 * page is appended. The footer's status is the state the two paths share: it is set to LOADING
 * when a page is requested, and setupData and showListEnd set it back to GONE. Every room tap,
 * from any card, ends in openRoom.
 */
package com.dallevex.niko.dynamic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.MomentInfo;
import com.duowan.Show.MomentInfoMore;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.CommonLoaderMoreView;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.activity.NikoDynamicDetailActivity;
import com.dallevex.niko.dynamic.adapter.NikoDynamicHomeRcvViewAdapter;
import com.dallevex.niko.dynamic.presenter.NikoDynamicHomePresenter;
import com.dallevex.niko.dynamic.view.NikoIDynamicHomeView;
import com.dallevex.niko.dynamic.view.custom_ui.NikoDynamicCardWidget;
import com.dallevex.niko.dynamic.view.custom_ui.NikoLiveCardWidget;
import com.dallevex.niko.dynamic.view.custom_ui.NikoPopularLiveListWidget;
import com.dallevex.niko.dynamic.view.custom_ui.bean.NikoRoomCardBean;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomTarsBean;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;

import huya.com.libcommon.widget.AbsRefreshAndLoadMoreListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;
import huya.com.libcommon.view.ui.BaseLazyFragment;

import java.util.List;

/**
 * The moments home page: hot pictures, the live rooms of the people followed, hot lives (six at a
 * time, with a refresh), voice rooms and then recommended moments as cards, page by page. Rooms
 * open their live room, moments their detail.
 */
public class NikoDynamicHomeFragment extends BaseLazyFragment<NikoIDynamicHomeView, NikoDynamicHomePresenter> implements NikoIDynamicHomeView {

    /**
     * Filled by NikoDynamicHomeFragment_ViewBinding from R.id.v_recycler; it is also the container
     * the loading view covers and the owner of the load-more footer.
     */
    @BindView(R.id.v_recycler)
    public SnapPlayRecyclerView mRecyclerView;
    /**
     * Taken from mRecyclerView in init and null before then; its LOADING status is what keeps
     * onLoadMore from requesting a second page.
     */
    private CommonLoaderMoreView mVLoadMoreFooter;
    private NikoDynamicHomeRcvViewAdapter mAdapter;
    /**
     * Set by openRoom just before a room is launched and never cleared here; read through
     * isLivingClicked.
     */
    private boolean isLivingClicked;

    private final AbsRefreshAndLoadMoreListener mRecyclerListener = new AbsRefreshAndLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // A LOADING footer means a page is already on its way, so repeated end-of-list
            // callbacks request one page at a time; before init the footer is null and nothing is
            // requested.
            if (mVLoadMoreFooter == null || mVLoadMoreFooter.getStatus().equals(CommonLoaderMoreView.Status.LOADING)) {
                return;
            }
            mVLoadMoreFooter.setStatus(CommonLoaderMoreView.Status.LOADING);
            presenter.loadMore();
        }

        @Override
        public void onRefresh() {
            // Load more is switched off so no page can be appended to the list that is about to be
            // replaced; only showListEnd switches it back on.
            mRecyclerView.setLoadMoreEnabled(false);
            presenter.refresh();
        }
    };

    private final NikoDynamicCardWidget.OnItemClickListener mMomentListener = new NikoDynamicCardWidget.OnItemClickListener() {
        @Override
        public void onItemClick(View v, MomentInfo momentInfo) {
            // The detail screen takes a MomentInfoMore, so the tapped moment is wrapped in a new
            // one that holds only that moment.
            MomentInfoMore more = new MomentInfoMore();
            more.momentInfo = momentInfo;
            NikoDynamicDetailActivity.launch(getActivity(), more);
        }

        @Override
        public void onItemUserClick(View v, MomentInfo momentInfo) {
            NikoPersonalHomepageActivity.launch(getActivity(), momentInfo.lUid, "dynamic_home");
        }
    };

    private final NikoLiveCardWidget.OnItemClickListener mLiveCardListener = new NikoLiveCardWidget.OnItemClickListener() {
        @Override
        public void onItemClick(View v, NikoRoomCardBean bean) {
            // Room cards carry their room as mLiveRoomRsp; openRoom ignores a null room.
            openRoom(bean.mLiveRoomRsp);
        }

        @Override
        public void onItemUserClick(View v, NikoRoomCardBean bean) {
            NikoPersonalHomepageActivity.launch(getActivity(), bean.mAnchorId, "dynamic_home");
        }
    };

    private final NikoPopularLiveListWidget.OnItemClickListener mPopularListener = new NikoPopularLiveListWidget.OnItemClickListener() {
        @Override
        public void onItemClick(View v, NikoRoomCardBean bean) {
            openRoom(bean.mLiveRoomRsp);
        }

        @Override
        public void onBtnRefreshClick(View view) {
            // Requests only a new batch of hot lives; the answer arrives in refreshHotLive or
            // refreshHotLiveFailed, not in setupData.
            presenter.refreshHotLivePage();
        }
    };

    @Override
    public NikoDynamicHomePresenter createPresenter() {
        return new NikoDynamicHomePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.niko_fragment_dynamic_home;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        // Two vertical columns; a staggered grid puts each card into whichever column is shorter,
        // so cards of different heights pack tightly.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The adapter takes its listeners by position: two room-card slots open their room
        // directly, a third reads the room from the view's tag, the null slots get no listener,
        // the hot-live list, live cards and moment cards use the fields above, and the last one
        // refreshes the whole page.
        mAdapter = new NikoDynamicHomeRcvViewAdapter(getContext(),
                (v, room) -> openRoom(room), null,
                (v, room) -> openRoom(room), null,
                v -> {
                    // Only a view tagged with a NikoLiveRoomTarsBean opens a room; any other tag,
                    // or none, is ignored.
                    if (v.getTag() instanceof NikoLiveRoomTarsBean) {
                        openRoom(((NikoLiveRoomTarsBean) v.getTag()).mLiveRoomRsp);
                    }
                }, null,
                mPopularListener, mLiveCardListener, mLiveCardListener,
                mMomentListener, mMomentListener,
                v -> presenter.refresh());
        mRecyclerView.setRecycleViewAdapter(mAdapter);
        mRecyclerView.setRefreshEnabled(true);
        // One listener object serves both refresh and load more.
        mRecyclerView.setOnRefreshListener(mRecyclerListener);
        mRecyclerView.setOnLoadMoreListener(mRecyclerListener);
        // Read after the adapter is set, and cast on the expectation that the list's footer is a
        // CommonLoaderMoreView.
        mVLoadMoreFooter = (CommonLoaderMoreView) mRecyclerView.getLoadMoreFooterView();
    }

    private void openRoom(LiveRoomRsp room) {
        // A null room, or a fragment with no context, does nothing, and isLivingClicked keeps its
        // value.
        if (room == null || getContext() == null) {
            return;
        }
        isLivingClicked = true;
        Intent intent = new Intent(getContext(), NikoLivingRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("roomId", room.lId);
        bundle.putLong("anchorId", room.lAnchorId);
        // roomId and anchorId are always put; the stream url is added only when it is present and
        // not empty.
        if (room.sStreamUrl != null && !room.sStreamUrl.isEmpty()) {
            bundle.putString("stream_url", room.sStreamUrl);
        }
        intent.putExtras(bundle);
        OpenLivingRoomUtil.gotoLivingRoom(getContext(), intent);
    }

    @Override
    protected void lazyLoad() {
        // The first load shows the loading view over the list; setupData hides it again.
        showLoading(null);
        presenter.refresh();
    }

    @Override
    protected void onVisible() {
        // The presenter's background refresh runs only while this page is hidden: it is stopped
        // here and started again in onInvisible.
        presenter.stopSilentRefresh();
    }

    @Override
    protected void onInvisible() {
        presenter.silentRefresh();
    }

    @Override
    protected View getLoadingContainer() {
        return mRecyclerView;
    }

    @Override
    public void setupData(List<DataWrapper> data, boolean isLoadMore) {
        // Every other state view is hidden first, so the data replaces whatever empty, error,
        // loading or network view was showing.
        hideEmpty();
        hideException();
        hideLoading();
        hideNetWorkError();
        if (isLoadMore) {
            mAdapter.append(data);
        } else {
            // A first page scrolls to the top before the adapter's data is swapped; a load-more
            // page is appended without moving the list.
            mRecyclerView.scrollToPosition(0);
            mAdapter.setData(data);
        }
        // Ends the refresh spinner and sets the footer back to GONE, so the next time the end is
        // reached onLoadMore requests another page.
        mRecyclerView.setRefreshing(false);
        mVLoadMoreFooter.setStatus(CommonLoaderMoreView.Status.GONE);
    }

    @Override
    public void showListEnd(boolean isEnable, boolean isShowEnd) {
        mRecyclerView.setRefreshing(false);
        // isEnable decides whether reaching the end requests more; isShowEnd is not read here.
        mRecyclerView.setLoadMoreEnabled(isEnable);
        mVLoadMoreFooter.setStatus(CommonLoaderMoreView.Status.GONE);
    }

    @Override
    public void refreshHotLive(DataWrapper data) {
        // Only the hot-live block is replaced; the rest of the list stays as it is.
        mAdapter.refreshHotLive(data);
    }

    @Override
    public void refreshHotLiveFailed() {
        mAdapter.refreshHotLiveFailed();
    }

    @Override
    public void scrollToTop() {
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void showNoData(String msg) {
        mRecyclerView.setRefreshing(false);
        // The empty view's retry runs lazyLoad, which shows the loading view and refreshes from
        // the first page.
        toggleShowEmpty(true, msg, v -> lazyLoad());
    }

    @Override
    public void showError(String msg) {
        mRecyclerView.setRefreshing(false);
        super.showError(msg);
    }

    /** Pulls the page down to refresh it (a second tap on its tab). */
    public void callRefresh() {
        // Does nothing until the list has been bound.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.setRefreshing(true);
        }
    }

    public boolean isLivingClicked() {
        return isLivingClicked;
    }
}
