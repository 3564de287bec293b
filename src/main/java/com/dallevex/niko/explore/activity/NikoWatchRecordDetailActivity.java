/*
 * Shows recently watched rooms in a two-column grid: tapping a card opens that live room, and
 * tapping the avatar opens the anchor's data card. initViewsAndEvents builds the grid and starts
 * the refresh indicator, pull-to-refresh and retry ask the presenter for the records, and
 * load-more asks for further pages. The presenter answers through refreshData, loadMoreData,
 * showComplete or showError. An end-of-list footer is shared by these callbacks: loadMoreData
 * attaches it after a short page, and refreshData detaches it.
 */
package com.dallevex.niko.explore.activity;

import android.app.Activity;
import android.content.Context;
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

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.CommonLoaderMoreView;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.explore.adapter.NikoWatchRecordDetailAdapter;
import com.dallevex.niko.explore.bean.NikoWatchRecordBean;
import com.dallevex.niko.explore.presenter.NikoWatchRecordPresenter;
import com.dallevex.niko.explore.view.NikoWatchRecordView;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.utils.RomUtil;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.view.ui.BaseActivity;
import huya.com.libcommon.widget.OnLoadMoreListener;
import huya.com.libcommon.widget.OnRefreshListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import java.util.List;

public class NikoWatchRecordDetailActivity extends BaseActivity<NikoWatchRecordView, NikoWatchRecordPresenter> implements NikoWatchRecordView,
        OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.watch_record_list)
    SnapPlayRecyclerView mWatchRecordRv;

    private View mEndFooterView;

    private CommonLoaderMoreView mLoadMoreView;

    private NikoWatchRecordDetailAdapter mAdapter;
    @BindView(R.id.content)
    View mContentView;

    /**
     * The launch intent carries an empty bundle, and handleIntent reads nothing from it.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, NikoWatchRecordDetailActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!RomUtil.checkIsMeizuRom() && !RomUtil.checkIsMiUiRom()) {
            StatusBarUtil.setImmersionMode(this, true);
        }
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_watch_record;
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.common_app_toolbar_normal;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {

    }

    @Override
    protected String getCurrentPage() {
        return null;
    }

    @Override
    protected View getLoadingTargetView() {
        return mContentView;
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {
        initToolbar();
        mWatchRecordRv.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new NikoWatchRecordDetailAdapter(this);
        mAdapter.setOnItemClickListener(new NikoWatchRecordDetailAdapter.OnItemClickListener() {
            @Override
            public void onLiveItemClick(View v) {
                // Each card's view tag holds its NikoWatchRecordBean; if the bean or its room is
                // missing, the tap does nothing beyond the log line.
                NikoWatchRecordBean bean = (NikoWatchRecordBean) v.getTag();
                KLog.info("HistoryRoomInfo " + (bean != null ? bean.getLiveRoom() : null));
                if (bean != null && bean.getLiveRoom() != null) {
                    Intent intent = new Intent(NikoWatchRecordDetailActivity.this, NikoLivingRoomActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("from", "home_recommend_lives");
                    extras.putLong("roomId", bean.getLiveRoom().getId());
                    extras.putLong("anchorId", bean.getLiveRoom().getAnchorId());

                    NikoLiveRoomBean roomInfo = bean.getLiveRoom();
                    // Stream fields are copied only when non-empty, so the room screen finds them
                    // absent rather than blank.
                    if(roomInfo != null && !TextUtils.isEmpty(roomInfo.getStreamUrl())){
                        extras.putString("stream_url",roomInfo.getStreamUrl());
                    }
                    if(roomInfo != null && !TextUtils.isEmpty(roomInfo.getStream())){
                        extras.putString("stream",roomInfo.getStream());
                    }
                    intent.putExtras(extras);
                    OpenLivingRoomUtil.gotoLivingRoom(NikoWatchRecordDetailActivity.this, intent);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.RECENT_WATCHED_LIVEROOM_CLICK);
                }
            }

            @Override
            public void onAvatarClick(View v) {
                NikoWatchRecordBean bean = (NikoWatchRecordBean) v.getTag();
                if (bean != null && bean.getLiveRoom() != null) {
                    // Opens the anchor's user data card with a fixed source label, and the
                    // tracking event is sent only when the dialog is opened.
                    LivingRoomUtil.showUserDataCardDialog(getSupportFragmentManager(), bean.getLiveRoom().getAnchorId(), "follow_out of live_userdata", false);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.RECENT_WATCHED_NAME_CLICK);
                }
            }
        });
        mWatchRecordRv.setRecycleViewAdapter(mAdapter);
        mWatchRecordRv.setOnRefreshListener(this);
        mWatchRecordRv.setOnLoadMoreListener(this);
        mLoadMoreView = (CommonLoaderMoreView) mWatchRecordRv.getLoadMoreFooterView();
        // The refresh indicator shown here is cleared by showComplete, not by refreshData.
        mWatchRecordRv.setRefreshing(true);
    }

    private void initToolbar() {
        if (mToolbar != null) {
            final TextView mTitle = mToolbar.findViewById(R.id.title_text_view);
            // The title is a fixed string resource, not data taken from the intent.
            mTitle.setText(getString(R.string.search_history));
            ImageView back = mToolbar.findViewById(R.id.back_btn);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    public NikoWatchRecordPresenter createPresenter() {
        return new NikoWatchRecordPresenter();
    }

    @Override
    public void refreshData(List<DataWrapper> data) {
        // A fresh list re-enables load-more, which a short page in loadMoreData may have turned
        // off.
        mWatchRecordRv.setLoadMoreEnabled(true);
        mAdapter.setExploreData(data);

        // The end footer is removed only while it is attached, so a new list does not keep the old
        // end-of-list marker.
        if (mEndFooterView != null && (ViewGroup) mEndFooterView.getParent() != null) {
            mWatchRecordRv.removeFootView(mEndFooterView);
        }
    }

    @Override
    public void onScroll(int dx, int dy, boolean isVisibleItem) {

    }

    @Override
    public void onRefresh() {
        presenter.loadWatchRecord();
    }

    @Override
    public void onLoadMore() {
        // Marks the footer as loading; loadMoreData sets it back to GONE when the page arrives.
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.LOADING);
        presenter.loadWatchRecordOffLiveByPage();
    }

    @Override
    public void onFirstPositionTop(int childAdapterPosition) {

    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    public void loadMoreData(List<DataWrapper> datas) {
        // Reset before the null check, so a null page still clears the loading footer.
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.GONE);
        if (datas == null) {
            return;
        }
        mAdapter.appendExploreData(datas);
        // A page of fewer than 20 records is treated as the last one. For example, 12 records are
        // appended, load-more is turned off and the end footer is shown, while a page of exactly
        // 20 leaves load-more on.
        if (datas.size() < 20) {
            mWatchRecordRv.setLoadMoreEnabled(false);
            // The footer view is inflated once and reused on later short pages.
            if (mEndFooterView == null) {
                mEndFooterView = LayoutInflater.from(this).inflate(R.layout.layout_footer_view, null);
            }
            // Any earlier attachment is removed first, so the same view is never added as a footer
            // twice.
            if ((ViewGroup) mEndFooterView.getParent() != null) {
                mWatchRecordRv.removeFootView(mEndFooterView);
            }
            mWatchRecordRv.addFooterView(mEndFooterView);
        }
    }

    @Override
    public void showComplete() {
        // Ends the refresh spinner started in initViewsAndEvents or by pull-to-refresh.
        if (mWatchRecordRv != null) {
            mWatchRecordRv.setRefreshing(false);
        }
    }

    @Override
    protected void onRefreshClick(INikoStateViewHelper.State state) {
        // Retry from the error view: hide it, re-enable pull-to-refresh after showError turned it
        // off, and reload the records.
        hideException();
        mWatchRecordRv.setRefreshEnabled(true);
        presenter.loadWatchRecord();
    }

    @Override
    public void showError(String msg) {
        // Pull-to-refresh stays off while the error view is shown, and here only onRefreshClick
        // turns it back on.
        mWatchRecordRv.setRefreshEnabled(false);
        super.showError(msg);
    }
}
