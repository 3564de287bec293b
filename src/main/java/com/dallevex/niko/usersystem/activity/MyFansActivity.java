/*
 * Shows the signed-in user's followers as a paged list with pull-to-refresh and load-more.
 * loadData() asks the presenter for page mPageIndex of mPageCount items for the logged-in user id.
 * The presenter answers through the IFansView callbacks, which fill the adapter, update the
 * follower-count text and advance the page. Refresh resets to page 1, so the next success clears
 * the list before appending. Load-more first puts the footer into its loading state.
 */
package com.dallevex.niko.usersystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.CommonLoaderMoreView;
import com.dallevex.niko.usersystem.adapter.MyFansAdapter;
import com.dallevex.niko.usersystem.bean.FanListResponse;
import com.dallevex.niko.usersystem.presenter.impl.FansPresenterImpl;
import com.dallevex.niko.usersystem.view.IFansView;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RomUtil;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;
import huya.com.libcommon.widget.OnLoadMoreListener;
import huya.com.libcommon.widget.OnRefreshListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import java.util.List;

public class MyFansActivity extends BaseActivity<IFansView, FansPresenterImpl>
        implements IFansView
        , MyFansAdapter.OnItemClickListener
        , View.OnClickListener
        , OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.ll_root_content)
    LinearLayout mRootView;
    @BindView(R.id.rcv_all_fans)
    SnapPlayRecyclerView rcvFans;
    @BindView(R.id.tv_fans_count)
    TextView tvFansCount;

    private MyFansAdapter mAdapter;
    /**
     * 1-based page to request next. It only goes up on a successful response, so after a failure
     * the next load-more asks for the same page again.
     */
    private int mPageIndex = 1;
    /**
     * Page size sent with every request; nothing here changes it.
     */
    private int mPageCount = 20;

    private CommonLoaderMoreView mCommonLoaderMoreView;
    /**
     * Format string from R.string.follower_count, filled with the count as a String, for example
     * "0" before the first response arrives.
     */
    private String mFansCountFormat;

    @Override
    protected String getCurrentPage() {
        return "我的粉丝";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersion mode is turned on unless RomUtil reports one of the two ROM families checked
        // here.
        if (!RomUtil.checkIsMeizuRom() && !RomUtil.checkIsMiUiRom()) {
            StatusBarUtil.setImmersionMode(this, true);
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return mRootView;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {

    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle(R.string.fans);
        mAdapter = new MyFansAdapter();
        mAdapter.setItemClickListener(this);
        rcvFans.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcvFans.setRecycleViewAdapter(mAdapter);
        mFansCountFormat = ResourceUtils.getString(R.string.follower_count);
        tvFansCount.setText(String.format(mFansCountFormat, "0"));

        // The cast throws ClassCastException if the list's footer is another type. setLoaderStatus
        // and onLoadMore drive the footer's state through this reference.
        mCommonLoaderMoreView = (CommonLoaderMoreView) rcvFans.getLoadMoreFooterView();
        rcvFans.setOnLoadMoreListener(this);
        rcvFans.setOnRefreshListener(this);

    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_myfans;
    }

    @Override
    protected void onNetworkConnected(int connectionType) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void loadData() {
        // When nobody is logged in, no request is made, so no presenter callback follows.
        if (UserMgr.getInstance().isLogged()) {
            long udbUserId = UserMgr.getInstance().getUserUdbId();
            presenter.getFansList(udbUserId, mPageIndex, mPageCount);
        }
    }

    @Override
    public FansPresenterImpl createPresenter() {
        return new FansPresenterImpl();
    }

    @Override
    public void onGetFansSuccess(List<FanListResponse.Content> contentList, int totalFans) {
        // Nothing happens before initViewsAndEvents has created the adapter. Example: after a
        // refresh mPageIndex is 1, so the list is cleared, the page is appended and mPageIndex
        // becomes 2; the next load-more then asks for page 2.
        if (mAdapter != null) {
            if (mPageIndex == 1) {
                mAdapter.clear();
            }
            hideEmpty();
            tvFansCount.setVisibility(View.VISIBLE);
            // totalFans comes from the response, so the label shows the server's total rather than
            // the number of rows on screen.
            tvFansCount.setText(String.format(mFansCountFormat, String.valueOf(totalFans)));
            mAdapter.append(contentList);
            mPageIndex++;
        }
    }

    @Override
    public void onGetFansFail() {
        // Hides the count but keeps any rows already shown; mPageIndex is left as it was.
        tvFansCount.setVisibility(View.GONE);
        ToastUtil.showShort(ResourceUtils.getString(R.string.get_fans_fail));
    }

    @Override
    public void onNotData() {
        tvFansCount.setVisibility(View.GONE);
        showNoData(ResourceUtils.getString(R.string.no_fans));
    }

    @Override
    public void onItemClick(View itemView, int position, FanListResponse.Content content) {
    }

    @Override
    public void onFirstPositionTop(int firstPosition) {

    }

    @Override
    public void refreshHeaderStatus(Boolean isRefresh) {
        // The presenter calls this to show or hide the pull-to-refresh header.
        rcvFans.setRefreshing(isRefresh);
    }

    @Override
    public void setLoaderStatus(CommonLoaderMoreView.Status status) {
        mCommonLoaderMoreView.setStatus(status);
    }

    @Override
    public void onScroll(int firstVisibleItemPosition, int firstCompletelyVisibleItemPosition, boolean isSlideToBottom) {

    }

    @Override
    public void onLoadMore() {
        // The footer shows its loading state before the request is sent.
        mCommonLoaderMoreView.setStatus(CommonLoaderMoreView.Status.LOADING);
        loadData();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 is what makes onGetFansSuccess clear the old rows when this page arrives.
        mPageIndex = 1;
        loadData();
    }

    @Override
    public void onClick(View v) {

    }
}
