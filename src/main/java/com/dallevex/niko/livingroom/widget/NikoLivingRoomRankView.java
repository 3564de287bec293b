/*
 * Shows a ranking list for a room inside a pull-to-refresh recycler view, using the base view's
 * presenter pattern. The presenter's queryRanking is called with the room id, currency type and
 * query type, and it answers through refreshRank or refreshFail. A query is sent on each pull to
 * refresh, on each loadData call and whenever the view or an ancestor becomes visible. Callers
 * should therefore set the room and types with setData before showing the view. Row clicks go
 * through the adapter to an optional OnItemClickListener.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.bean.NikoRankBean;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.presenter.impl.NikoLivingRoomRankPresenterImpl;
import com.dallevex.niko.livingroom.view.INikoLivingRoomRankView;
import com.dallevex.niko.livingroom.view.adapter.NikoLivingRoomRankAdapter;

import huya.com.libcommon.view.ui.NikoBaseFrameLayoutView;
import huya.com.libcommon.widget.OnRefreshListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import java.util.List;

/**
 * @Description 排行
 */
public class NikoLivingRoomRankView extends NikoBaseFrameLayoutView<INikoLivingRoomRankView,
        NikoLivingRoomRankPresenterImpl> implements INikoLivingRoomRankView, OnRefreshListener {

    private SnapPlayRecyclerView mListView;
    private NikoLivingRoomRankAdapter mAdapter;
    private long mAnchorId;
    private View mEmptyPanel;
    private OnItemClickListener mOnItemClickListener;
    private long mRoomId;
    private int mQueryType;
    private int mCurrencyType;

    public NikoLivingRoomRankView(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this constructor seeds the room and anchor ids from the living-room manager. The
     * one-argument form leaves the room id at 0 until setData sets it.
     */
    public NikoLivingRoomRankView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mRoomId = LivingRoomManager.getInstance().getRoomId();
        mAnchorId = LivingRoomManager.getInstance().getAnchorId();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void refreshRank(List<NikoRankBean.Rank> ranks) {
        // The refresh spinner is stopped first on every answer. A null or empty list shows the
        // empty panel in place of the list.
        mListView.setRefreshing(false);
        if (ranks != null && ranks.size() > 0) {
            mEmptyPanel.setVisibility(GONE);
            if (mListView.getVisibility() != VISIBLE) {
                mListView.setVisibility(VISIBLE);
            }
            // The list is made visible again here, because an earlier empty answer or failure set
            // it to GONE.
            mAdapter.setData(ranks);
        } else {
            mListView.setVisibility(GONE);
            mEmptyPanel.setVisibility(VISIBLE);
        }
    }

    @Override
    public void refreshFail() {
        // A failed query looks the same as an empty result: the list is hidden and the empty panel
        // shown.
        mListView.setVisibility(GONE);
        mEmptyPanel.setVisibility(VISIBLE);
        mListView.setRefreshing(false);
    }

    @Override
    protected void loadData() {
        mPresenter.queryRanking(mRoomId,mCurrencyType,mQueryType);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires when an ancestor's visibility changes, so showing a
        // parent container starts a fresh query with the stored arguments.
        if (visibility == View.VISIBLE) {
            mPresenter.queryRanking(mRoomId,mCurrencyType,mQueryType);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initListener() {
        mListView.setOnRefreshListener(this);
        mAdapter.setOnItemViewClickListener(new NikoLivingRoomRankAdapter.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(NikoRankBean.Rank rank) {
                // Clicks are dropped while no listener is set.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(rank);
                }
            }
        });
    }

    @Override
    protected void initView() {
        mEmptyPanel = findViewById(R.id.ll_empty_panel);
        mListView = findViewById(R.id.rank_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(linearLayoutManager);

        mAdapter = new NikoLivingRoomRankAdapter(getContext());
        mListView.setRecycleViewAdapter(mAdapter);
        mListView.setRefreshEnabled(true);
        // The spinner starts on so it is visible until the first answer arrives.
        mListView.setRefreshing(true);
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.niko_living_room_rank_layout;
    }

    @Override
    protected NikoLivingRoomRankPresenterImpl createPresenter() {
        return new NikoLivingRoomRankPresenterImpl();
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(NikoRankBean.Rank rank);
    }

    /**
     * Stores the query arguments only and sends no query. The next refresh or visibility change
     * uses them.
     */
    public void setData(long roomId, int queryType , int currencyType) {
        mRoomId = roomId;
        mQueryType = queryType;
        mCurrencyType = currencyType;
    }
}
