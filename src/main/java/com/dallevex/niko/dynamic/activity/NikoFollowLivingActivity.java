/*
 * Lists the followed anchors who are live now and opens the live room of the anchor the user taps.
 * The presenter made in createPresenter drives the screen through three callbacks. setupData
 * receives a page and whether it extends the list, setupLivingCount receives the number for the
 * header, and showListEnd toggles the more button. A click on that button asks the presenter for
 * the next page. The nested LivingAdapter binds the rows and hands the tapped anchor back to the
 * listener set in initViewsAndEvents.
 */
package com.dallevex.niko.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.presenter.NikoFollowLivingPresenter;
import com.dallevex.niko.dynamic.view.NikoIFollowLivingView;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.usersystem.adapter.base.BaseRcvAdapter;
import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.view.ui.BaseActivity;

import java.util.List;

/**
 * The followed anchors who are live now, page by page; a tap opens the anchor's live room.
 */
public class NikoFollowLivingActivity extends BaseActivity<NikoIFollowLivingView, NikoFollowLivingPresenter> implements NikoIFollowLivingView {
    /**
     * Created with the activity, so setupData can fill it whenever the presenter answers, even
     * before any rows exist.
     */
    private final LivingAdapter mAdapter = new LivingAdapter();
    private TextView mTvCount;
    private View mTvMore;

    @Override
    public NikoFollowLivingPresenter createPresenter() {
        return new NikoFollowLivingPresenter();
    }

    @Override
    protected void initViewsAndEvents() {
        mTvCount = findViewById(R.id.tv_count);
        mTvMore = findViewById(R.id.tv_more);
        RecyclerView list = findViewById(R.id.rv_living);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);
        // The room extras always carry roomId and anchorId. stream_url is added only when the
        // anchor has a non-empty one, so the room never receives an empty url.
        mAdapter.setItemClickListener((itemView, anchor, position) -> {
            Intent intent = new Intent(this, NikoLivingRoomActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("roomId", anchor.getRoomID());
            bundle.putLong("anchorId", anchor.getAnchorID());
            if (!TextUtils.isEmpty(anchor.getStreamUrl())) {
                bundle.putString("stream_url", anchor.getStreamUrl());
            }
            intent.putExtras(bundle);
            // The intent goes through OpenLivingRoomUtil rather than a plain startActivity, so the
            // room is opened however that helper decides.
            OpenLivingRoomUtil.gotoLivingRoom(this, intent);
        });
        mTvMore.setOnClickListener(v -> presenter.loadMore());
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    public void setupData(List<NikoAnchorFollowInfoBean> data, boolean isLoadMore) {
        // The loading view placed over the list is hidden first, so the rows become visible on
        // every answer, first page or later.
        hideLoading();
        // With isLoadMore true the page is added after the rows already shown. With false it
        // replaces them, as on a first load or refresh.
        if (isLoadMore) {
            mAdapter.append(data);
        } else {
            mAdapter.setData(data);
        }
    }

    @Override
    public void setupLivingCount(int count) {
        // The count is shown as a bare number, e.g. 12 becomes "12".
        mTvCount.setText(String.valueOf(count));
    }

    @Override
    public void showListEnd(boolean isEnable, boolean isShowEnd) {
        // Only isEnable decides whether the more button is shown. GONE also frees the space it
        // took.
        mTvMore.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_follow_living;
    }

    @Override
    protected View getLoadingTargetView() {
        // The loading view is drawn over the list itself.
        return findViewById(R.id.rv_living);
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "follow_living";
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
    }

    @Override
    protected void loadData() {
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

    /**
     * Static, so it holds no reference to the activity. It reaches the activity only through the
     * item click listener the activity sets.
     */
    private static class LivingAdapter extends BaseRcvAdapter<NikoAnchorFollowInfoBean, RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A plain anonymous holder with no cached views. onBindViewHolder looks up the name
            // and avatar views on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.niko_item_follow_living_anchor, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final NikoAnchorFollowInfoBean anchor = mDataList.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(anchor.getAnchorName());
            // Loads the avatar as a circle and shows the round placeholder until the image
            // arrives.
            ImageLoadManager.getInstance().with(holder.itemView.getContext())
                    .url(anchor.getAnchorImage())
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .asCircle()
                    .into((ImageView) holder.itemView.findViewById(R.id.iv_avatar));
            // The anchor is fixed at bind time, but the position is read with getAdapterPosition
            // at click time. This gives the row's current place even if rows moved since the bind.
            holder.itemView.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, anchor, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }
}
