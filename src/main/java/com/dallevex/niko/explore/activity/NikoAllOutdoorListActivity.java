/*
 * Shows a paged two-column grid of live rooms for a tab and column passed in the launch intent,
 * with pull-to-refresh, load-more and an end footer. launch packs title, column and tab into
 * extras; createPresenter reads column and tab to build the presenter, and initViewsAndEvents
 * reads the title. Refresh and retry call loadOutdoorList(false), load-more calls
 * loadOutdoorList(true), and the presenter answers through showRefreshData and showMoreData. The
 * load-more footer's LOADING status keeps page requests from overlapping, and mEndFooterView is
 * inflated once and afterwards only shown or hidden.
 */
package com.dallevex.niko.explore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import com.duowan.Show.LiveRoomRsp;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.CommonLoaderMoreView;
import com.dallevex.niko.explore.adapter.delegate.LiveRoomViewHolder;
import com.dallevex.niko.explore.presenter.NikoAllOutdoorLiveListPresenter;
import com.dallevex.niko.explore.view.INikoListView;
import com.dallevex.niko.homepage.widget.GridSpacingItemDecoration;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.usersystem.adapter.base.BaseRcvAdapter;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.RomUtil;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;
import huya.com.libcommon.widget.OnLoadMoreListener;
import huya.com.libcommon.widget.OnRefreshListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import java.util.List;

/**
 * 全部outdoor列表
 */

public class NikoAllOutdoorListActivity extends BaseActivity<INikoListView, NikoAllOutdoorLiveListPresenter> implements INikoListView<LiveRoomRsp>, BaseRcvAdapter.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

    /**
     * Extra keys shared by launch, createPresenter and initViewsAndEvents; they must match on both
     * sides.
     */
    private static final String BUNDLE_KEY_TITLE = "bd_key_title";
    private static final String BUNDLE_KEY_COLUMN = "bd_key_column";
    private static final String BUNDLE_KEY_TAB = "bd_key_tab";

    TextView mTvToolBarTitle;
    ImageView mIvToolBarBack;

    @BindView(R.id.all_outdoor_list)
    SnapPlayRecyclerView mRecyclerView;
    @BindView(R.id.layout_container)
    View mLayoutContainer;
    private CommonLoaderMoreView mLoadMoreView;

    private View mEndFooterView;
    private OutdoorAdapter mAdapter;

    /**
     * column travels as an int extra and tab as a string extra; title is read back only for the
     * toolbar.
     */
    public static void launch(@NonNull Activity activity, String title, int column, String tab) {
        Intent intent = new Intent(activity, NikoAllOutdoorListActivity.class);
        intent.putExtra(BUNDLE_KEY_TITLE, title);
        intent.putExtra(BUNDLE_KEY_COLUMN, column);
        intent.putExtra(BUNDLE_KEY_TAB, tab);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!RomUtil.checkIsMeizuRom() && !RomUtil.checkIsMiUiRom()) {
            StatusBarUtil.setImmersionMode(this, true);
        }
    }

    @Override
    public NikoAllOutdoorLiveListPresenter createPresenter() {
        // The int under BUNDLE_KEY_COLUMN becomes the presenter's first argument (local position)
        // and the tab string becomes the second (local column). For example, launch(activity, t,
        // 3, "abc") builds the presenter with (3, "abc"), and with no extras it gets (1, "").
        String column = "";
        if (getIntent() != null && getIntent().hasExtra(BUNDLE_KEY_TAB)) {
            column = getIntent().getStringExtra(BUNDLE_KEY_TAB);
        }
        int position = 1;
        if (getIntent() != null) {
            position = getIntent().getIntExtra(BUNDLE_KEY_COLUMN, 1);
        }
        return new NikoAllOutdoorLiveListPresenter(position, column);
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.layout_niko_toolbar;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_all_outdoor_live;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {

    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected View getLoadingTargetView() {
        return mLayoutContainer;
    }

    @Override
    protected void initViewsAndEvents() {

        mTvToolBarTitle = (TextView) mToolbar.findViewById(R.id.tv_toolbar_title);
        mIvToolBarBack = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_back);
        // "Streams" is the title used only when no title extra was passed.
        String title = "Streams";
        if (getIntent() != null && getIntent().hasExtra(BUNDLE_KEY_TITLE)) {
            title = getIntent().getStringExtra(BUNDLE_KEY_TITLE);
        }
        mTvToolBarTitle.setText(title);
        mIvToolBarBack.setOnClickListener(v -> finish());

        //房间
        mRecyclerView.setRefreshing(true);
        mRecyclerView.setRefreshEnabled(true);
        // Two grid columns, with the same span count given to the spacing decoration so its 4dp
        // gaps line up.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtil.dip2px(this, 4)));
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnLoadMoreListener(this);
        // The adapter is stored in mAdapter as it is installed. The click listener is set
        // afterwards, which works because OutdoorAdapter reads mItemClickListener only at click
        // time.
        mRecyclerView.setRecycleViewAdapter(mAdapter = new OutdoorAdapter());
        mAdapter.setItemClickListener(this);
        // The footer is cast to CommonLoaderMoreView, and onLoadMore and showMoreData rely on that
        // type for the loading-status guard.
        mLoadMoreView = (CommonLoaderMoreView) mRecyclerView.getLoadMoreFooterView();
    }

    @Override
    protected String getCurrentPage() {
        return null;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    public void onItemClick(View itemView, Object itemData, int position) {
        // Only LiveRoomRsp items open a room. A null item, which getItem returns past the end of
        // the list, fails the instanceof check and the click is ignored.
        if (itemData instanceof LiveRoomRsp) {
            LiveRoomRsp cardData = (LiveRoomRsp) itemData;
            if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
                ToastUtil.showShort(R.string.living_room_end_network_error_tips);
                return;
            }

            Intent intent = new Intent(this, NikoLivingRoomActivity.class);
            Bundle bundle = new Bundle();
            // Same extras as the hot list, tagged outdoor_lives. The stream fields are added only
            // when non-empty.
            bundle.putString("from", "outdoor_lives");
            bundle.putLong("roomId", cardData.lId);
            bundle.putLong("anchorId", cardData.lAnchorId);
            if (!TextUtils.isEmpty(cardData.sStreamUrl)) {
                bundle.putString("stream_url",cardData.sStreamUrl);
            }
            if (!TextUtils.isEmpty(cardData.sStream)) {
                bundle.putString("stream",cardData.sStream);
            }
            intent.putExtras(bundle);
            OpenLivingRoomUtil.gotoLivingRoom(this,intent);
        }
    }

    @Override
    public void onLoadMore() {
        // A load-more that arrives while a page is still LOADING is dropped, so scrolling to the
        // bottom twice sends one request. The status goes back to GONE in showMoreData.
        if (mLoadMoreView.getStatus().equals(CommonLoaderMoreView.Status.LOADING)) {
            return;
        }
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.LOADING);
        presenter.loadOutdoorList(true);
    }

    @Override
    public void onRefresh() {
        // Refresh hides the end footer so that paging can resume; load-more itself is re-enabled
        // in showRefreshData.
        mRecyclerView.setRefreshing(true);
        presenter.loadOutdoorList(false);
        if (mEndFooterView != null && mEndFooterView.getVisibility() != View.GONE) {
            mEndFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRefreshClick(INikoStateViewHelper.State state) {
        hideException();
        hideNetWorkError();
        hideEmpty();
        mRecyclerView.setRefreshEnabled(true);
        presenter.loadOutdoorList(false);
    }

    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount, boolean isBottom) {

    }

    @Override
    public void onFirstPositionTop(int firstVisibleItem) {

    }

    @Override
    public void showRefreshData(List<LiveRoomRsp> liveRoomRspList) {
        mRecyclerView.setRefreshing(false);
        // Load-more is turned back on after every refresh result. A null or empty refresh list
        // leaves the current items in place instead of clearing them.
        mRecyclerView.setLoadMoreEnabled(true);
        if (liveRoomRspList != null && !liveRoomRspList.isEmpty()) {
            mAdapter.setData(liveRoomRspList);
        }
    }

    @Override
    public void showMoreData(List<LiveRoomRsp> liveRoomList) {
        // The loading status is cleared first so the next onLoadMore is accepted. A null or empty
        // page means the list has ended.
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.GONE);
        if (liveRoomList == null || liveRoomList.isEmpty()) {
            showNoMoreData();
        } else {
            mAdapter.append(liveRoomList);
        }
    }

    private void showNoMoreData() {
        // Load-more is switched off at the end of the list. The footer view is inflated without a
        // parent and added on the first end only; later ends just make it visible again after
        // onRefresh hid it.
        mRecyclerView.setLoadMoreEnabled(false);
        if (mEndFooterView == null) {
            mEndFooterView = LayoutInflater.from(this).inflate(R.layout.layout_footer_view, null);
            mRecyclerView.addFooterView(mEndFooterView);
        } else {
            mEndFooterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A static nested adapter with no reference to the activity. Clicks reach the activity through
     * the mItemClickListener it inherits from BaseRcvAdapter.
     */
    static class OutdoorAdapter extends BaseRcvAdapter<LiveRoomRsp, LiveRoomViewHolder> {

        @NonNull
        @Override
        public LiveRoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LiveRoomViewHolder holder = new LiveRoomViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.niko_live_room_item, parent, false));
            // One listener per holder, created once; it reads holder.getData() and position() at
            // click time, so a recycled holder reports the item it currently shows.
            holder.itemView.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(holder.itemView, holder.getData(), holder.position());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull LiveRoomViewHolder holder, int position) {
            holder.setData(getItem(position), position);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        private LiveRoomRsp getItem(int position) {
            // Bounds guard: a position at or past the list size gives null instead of throwing,
            // which onItemClick then ignores.
            return position < mDataList.size() ? mDataList.get(position) : null;
        }
    }
}
