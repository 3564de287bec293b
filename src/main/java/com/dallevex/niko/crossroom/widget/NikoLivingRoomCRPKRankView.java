/*
 * Shows one anchor's PK fans in a RecyclerView backed by mItems, with an empty-state text when
 * there are none. setRankInfo stores the anchor uid and both room ids and asks the presenter for
 * page one. Scrolling to the bottom asks for the next page with the same ids, until a reply
 * reports no more data. The presenter answers through refreshRank, which replaces or appends rows
 * and redraws, or through refreshFail, which shows its message only while the list is empty.
 * setRankInfo must come first so paging queries carry real ids.
 */
package com.dallevex.niko.crossroom.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.PkFanScore;
import com.dallevex.niko.R;
import com.dallevex.niko.crossroom.presenter.NikoLivingRoomCRPKRankPresenter;
import com.dallevex.niko.crossroom.view.INikoLivingRoomCRPKRankView;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

import huya.com.libcommon.view.ui.NikoBaseFrameLayoutView;

import java.util.ArrayList;
import java.util.List;

/**
 * One anchor's fans in a PK, best first, page by page (more load at the list's end). A row opens
 * the fan's data card through the item listener.
 */
public class NikoLivingRoomCRPKRankView extends NikoBaseFrameLayoutView<INikoLivingRoomCRPKRankView, NikoLivingRoomCRPKRankPresenter>
        implements INikoLivingRoomCRPKRankView {

    public interface OnItemClickListener {
        void onItemClick(PkFanScore item);
    }

    /**
     * The adapter reads this list directly, so every change must be followed by a notify call, as
     * refreshRank does.
     */
    private final List<PkFanScore> mItems = new ArrayList<>();
    private RecyclerView mRecycler;
    private TextView mTvEmpty;
    private OnItemClickListener mListener;
    /**
     * These are kept from setRankInfo so later pages repeat the first page's query parameters;
     * they are 0 until it is called.
     */
    private long mUid;
    private long mRedRoomId;
    private long mBlueRoomId;
    /**
     * This is updated by each refreshRank; once it is true, reaching the bottom no longer requests
     * pages.
     */
    private boolean mNoMoreData;

    public NikoLivingRoomCRPKRankView(Context context) {
        super(context);
    }

    /** Whose fans: the anchor uid, in the PK of these two rooms. */
    public void setRankInfo(long uid, long redRoomId, long blueRoomId) {
        mUid = uid;
        mRedRoomId = redRoomId;
        mBlueRoomId = blueRoomId;
        // This is the only place the first page is requested.
        mPresenter.queryRankingFirstPage(mUid, mRedRoomId, mBlueRoomId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.niko_view_cr_pk_rank;
    }

    @Override
    protected NikoLivingRoomCRPKRankPresenter createPresenter() {
        return new NikoLivingRoomCRPKRankPresenter();
    }

    @Override
    protected void initView() {
        mRecycler = findViewById(R.id.rv_pk_rank);
        mTvEmpty = findViewById(R.id.tv_pk_rank_empty);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is anonymous over mItems, and its row count is always mItems.size().
        mRecycler.setAdapter(new RecyclerView.Adapter<RowHolder>() {
            @NonNull
            @Override
            public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_item_cr_pk_rank, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull RowHolder holder, int position) {
                final PkFanScore item = mItems.get(position);
                // The rank is the row position plus one, so the order comes entirely from the
                // order in which rows arrive. Position 0 shows 1.
                holder.rank.setText(String.valueOf(position + 1));
                holder.avatar.setAvatarUrl(item.sImageUrl);
                holder.name.setText(item.sName);
                holder.score.setText(String.valueOf(item.iScore));
                // The listener is read at click time, so one set after rows are bound still
                // receives clicks.
                holder.itemView.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onItemClick(item);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mItems.size();
            }
        });
    }

    @Override
    protected void initListener() {
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false when the list cannot move further down, that is,
                // when the last row is in view.
                if (!mNoMoreData && !recyclerView.canScrollVertically(1)) {
                    mPresenter.queryRankingMorePage(mUid, mRedRoomId, mBlueRoomId);
                }
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void refreshRank(boolean isFirstPage, boolean noMoreData, ArrayList<PkFanScore> fanScores) {
        // This is stored before touching rows so the scroll listener sees the new paging state at
        // once.
        mNoMoreData = noMoreData;
        // Example: a first page of 20 fans clears the list and then holds 20; a later page of 20
        // appends, for 40 rows ranked 1 to 40.
        if (isFirstPage) {
            mItems.clear();
        }
        // A null page leaves the rows as they were, but mNoMoreData and the empty text are still
        // updated.
        if (fanScores != null) {
            mItems.addAll(fanScores);
        }
        mTvEmpty.setVisibility(mItems.isEmpty() ? VISIBLE : GONE);
        // notifyDataSetChanged redraws every row, including the rank numbers.
        mRecycler.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void refreshFail(String message) {
        // When rows are already shown, a failed later page leaves the list as it is and the
        // message is not displayed.
        if (mItems.isEmpty()) {
            mTvEmpty.setText(message);
            mTvEmpty.setVisibility(VISIBLE);
        }
    }

    /**
     * This holds a row's four views, looked up once when the row is created rather than on every
     * bind.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView rank;
        final NikoAvatarView avatar;
        final TextView name;
        final TextView score;

        RowHolder(View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.tv_pk_rank_index);
            avatar = itemView.findViewById(R.id.iv_pk_rank_avatar);
            name = itemView.findViewById(R.id.tv_pk_rank_name);
            score = itemView.findViewById(R.id.tv_pk_rank_score);
        }
    }
}
