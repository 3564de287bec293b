/*
 * Shows the hot live list as refreshable rows of wrapped data built by the presenter, where
 * section titles carry a country and items carry a live room. initViewsAndEvents wires the
 * toolbar, the adapter and the pull-to-refresh listener, which calls presenter.refresh; the same
 * call runs from the error view's retry. showContent ends the refreshing state and replaces the
 * adapter's data. A title tap opens the area room list for its country, and a room tap opens the
 * living room screen when the network is up.
 */
package com.dallevex.niko.explore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.bean.NikoValueLangBean;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.explore.adapter.NikoAllHotLiveListAdapter;
import com.dallevex.niko.explore.bean.NikoCountryCodeBean;
import com.dallevex.niko.explore.presenter.NikoAllHotLiveListPresenter;
import com.dallevex.niko.explore.view.NikoAllHotLiveListView;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.utils.RomUtil;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;
import huya.com.libcommon.widget.OnRefreshListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import java.util.List;

/**
 * 热门直播列表
 *
 */

public class NikoAllHotLiveListActivity extends BaseActivity<NikoAllHotLiveListView, NikoAllHotLiveListPresenter> implements NikoAllHotLiveListView {

    @BindView(R.id.v_recycler)
    SnapPlayRecyclerView mRecyclerView;
    @BindView(R.id.layout_container)
    View mLayoutContainer;

    /**
     * These toolbar views are looked up by id in initViewsAndEvents rather than bound by
     * annotation.
     */
    TextView mTvToolBarTitle;
    ImageView mIvToolBarBack;

    private NikoAllHotLiveListAdapter mAdapter;

    @Override
    public NikoAllHotLiveListPresenter createPresenter() {
        return new NikoAllHotLiveListPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!RomUtil.checkIsMeizuRom() && !RomUtil.checkIsMiUiRom()) {
            StatusBarUtil.setImmersionMode(this, true);
        }
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.layout_niko_toolbar;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_all_hot_live_list;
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

        // mToolbar and both child views are used without null checks, so the layout from
        // getCustomToolBar has to supply tv_toolbar_title and iv_toolbar_back.
        mTvToolBarTitle = (TextView) mToolbar.findViewById(R.id.tv_toolbar_title);
        mIvToolBarBack = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_back);
        mTvToolBarTitle.setText(R.string.all_hot_live);
        mIvToolBarBack.setOnClickListener(v -> finish());

        mAdapter = new NikoAllHotLiveListAdapter(this);
        mRecyclerView.setRecycleViewAdapter(mAdapter);
        // The list starts in its refreshing state; showContent is what clears it.
        mRecyclerView.setRefreshing(true);
        mRecyclerView.setRefreshEnabled(true);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });
        mAdapter.setOnItemClickListener(new NikoAllHotLiveListAdapter.OnItemClickListener() {
            @Override
            public void onTitleClick(NikoCountryCodeBean countryCodeBean) {
                String countryCode = countryCodeBean.getCode();
                String countryName = "";
                // The language id (an int) is turned into a string and compared with the app
                // language id, so id 5 matches only "5". The first match wins; with no match the
                // name stays empty and the area screen still opens.
                for (NikoValueLangBean valueLangBean : countryCodeBean.getValueLangList()) {
                    if (String.valueOf(valueLangBean.getLangId()).equals(UserRegionLanguageMgr.getAppLanguageId())) {
                        countryName = valueLangBean.getValue();
                        break;
                    }
                }
                NikoAreaRoomListActivity.launch(NikoAllHotLiveListActivity.this, countryCode, countryName);
            }

            @Override
            public void onItemClick(NikoLiveRoomBean roomBean) {
                // Without a network connection a toast is shown and no living room is opened.
                if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
                    ToastUtil.showShort(R.string.living_room_end_network_error_tips);
                    return;
                }
                Intent intent = new Intent(NikoAllHotLiveListActivity.this, NikoLivingRoomActivity.class);
                Bundle bundle = new Bundle();
                // The "from" value tags this entry point as home_recommend_lives for the living
                // room screen. roomId and anchorId are always set.
                bundle.putString("from", "home_recommend_lives");
                bundle.putLong("roomId", roomBean.getId());
                bundle.putLong("anchorId", roomBean.getAnchorId());
                // The stream_url and stream extras are added only when non-empty, so the receiver
                // sees a missing key rather than an empty string.
                if (!TextUtils.isEmpty(roomBean.getStreamUrl())) {
                    bundle.putString("stream_url",roomBean.getStreamUrl());
                }
                if (!TextUtils.isEmpty(roomBean.getStream())) {
                    bundle.putString("stream",roomBean.getStream());
                }
                intent.putExtras(bundle);
                // The prepared intent is passed to OpenLivingRoomUtil instead of being started
                // directly.
                OpenLivingRoomUtil.gotoLivingRoom(NikoAllHotLiveListActivity.this, intent);

            }
        });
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
    public void showContent(List<DataWrapper> wrapperList) {
        // Ends the pull-to-refresh spinner, then replaces the adapter's data with the presenter's
        // wrapped rows.
        mRecyclerView.setRefreshing(false);
        mAdapter.setData(wrapperList);
    }

    @Override
    protected void onRefreshClick(INikoStateViewHelper.State state) {
        // Retry clears all three state views (exception, network error, empty) before reloading,
        // so whichever one triggered the retry is gone.
        hideException();
        hideNetWorkError();
        hideEmpty();
        mRecyclerView.setRefreshEnabled(true);
        presenter.refresh();
    }
}
