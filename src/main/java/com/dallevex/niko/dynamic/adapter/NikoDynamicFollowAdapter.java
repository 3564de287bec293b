/*
 * Keeps one mixed list for the followed feed: an optional live-anchors row at index 0 and moments
 * after it, each drawn by whichever registered delegate accepts it. The live response is held
 * apart in mLivingData so that setData, which clears the list, can put the live row back on top,
 * and setLivingData can swap it without touching the moments. The update methods change moments in
 * place and rebind single rows with a payload, while list changes refresh the whole list. The live
 * row holds its own horizontal list, whose adapter numbers each anchor by its place.
 */
package com.dallevex.niko.dynamic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.MomentInfoMore;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegatesManager;
import com.dallevex.niko.dynamic.delegate.BaseDynamicDelegate;
import com.dallevex.niko.dynamic.delegate.EmptyDynamicDelegate;
import com.dallevex.niko.dynamic.delegate.MultiImageDynamicDelegate;
import com.dallevex.niko.dynamic.delegate.SingleImageDynamicDelegate;
import com.dallevex.niko.dynamic.manager.NikoDynamicHelper;
import com.dallevex.niko.dynamic.mvp.IScrollSubject;
import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;
import com.dallevex.niko.usersystem.serviceapi.response.NikoFollowListResponse;

import huya.com.image.manager.ImageLoadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The followed feed: on top, when some followed anchors are live, a row of them; then the
 * moments of the people the user follows (or the empty row).
 */
public class NikoDynamicFollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds a NikoFollowListResponse at most at index 0 and MomentInfoMore objects after it.
     */
    private final List<Object> mDataList = new ArrayList<>();
    private final AdapterDelegatesManager<Object> mDelegatesManager = new AdapterDelegatesManager<>();
    private final OnItemClickListener mListener;
    /**
     * Kept even while the row is absent from the list, so that a later setData can add it again.
     */
    private NikoFollowListResponse mLivingData;

    /** A feed row's listener that also hears the live row. */
    public interface OnItemClickListener extends BaseDynamicDelegate.OnItemClickListener, IScrollSubject {
        void OnFollowLivingClick(NikoAnchorFollowInfoBean anchorFollowInfoBean);

        void onFollowLivingTitleClick();
    }

    /**
     * The same listener serves the live row, through the inner classes below, and each feed
     * delegate.
     */
    public NikoDynamicFollowAdapter(OnItemClickListener listener) {
        mListener = listener;
        mDelegatesManager.addDelegate(new LivingDelegate())
                .addDelegate(new MultiImageDynamicDelegate(listener, false))
                .addDelegate(new SingleImageDynamicDelegate(listener, false))
                .addDelegate(new BaseDynamicDelegate(listener))
                .addDelegate(new EmptyDynamicDelegate(listener, 0));
    }

    public void setData(List<Object> data) {
        mDataList.clear();
        // Only a live response with a non-empty anchor list goes on top; the moments follow in the
        // order given.
        if (hasLiving()) {
            mDataList.add(mLivingData);
        }
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Adds moments below the existing rows and leaves the live row where it is.
     */
    public void append(List<Object> data) {
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /** The followed anchors who are live: shown over the moments when there are any. */
    public void setLivingData(NikoFollowListResponse response) {
        // Only index 0 is checked, since no method here puts the live row anywhere else.
        boolean had = !mDataList.isEmpty() && mDataList.get(0) instanceof NikoFollowListResponse;
        if (had) {
            mDataList.remove(0);
        }
        mLivingData = response;
        // A null response, or one without anchors, just leaves the row removed; storing it also
        // keeps the next setData from adding a row back.
        if (hasLiving()) {
            mDataList.add(0, response);
        }
        notifyDataSetChanged();
    }

    /** Only the empty row. */
    public void showEmpty() {
        // Drops the live row as well, though mLivingData stays and the next setData brings it
        // back.
        mDataList.clear();
        // A MomentInfoMore with a null momentInfo stands for the empty row; the share update skips
        // it through its momentInfo check.
        MomentInfoMore empty = new MomentInfoMore();
        empty.momentInfo = null;
        mDataList.add(empty);
        notifyDataSetChanged();
    }

    /** Takes a like, follow or comment count change of a moment made on another screen. */
    public void updateData(NikoDynamicHelper.DynamicItemUpdateModel model) {
        for (int i = 0; i < mDataList.size(); i++) {
            Object item = mDataList.get(i);
            // Only the first matching row changes, because the loop returns after it whatever the
            // update type; a type outside the three changes nothing and still returns.
            if (item instanceof MomentInfoMore && NikoDynamicHelper.getInstance().isMomentEquals((MomentInfoMore) item, model.momentInfoMore)) {
                MomentInfoMore info = (MomentInfoMore) item;
                if (model.udateType == NikoDynamicHelper.UpdateType.PRAISE) {
                    // Like state and like count are copied into the stored moment instead of
                    // replacing it, so the row's other fields stay as they were.
                    info.momentInfo.iOpt = model.momentInfoMore.momentInfo.iOpt;
                    info.momentInfo.iFavorCount = model.momentInfoMore.momentInfo.iFavorCount;
                    // The payload reaches the delegate's onBindViewHolder so it can redraw part of
                    // the row; follow changes send 1, like, comment and share counts send 2.
                    notifyItemChanged(i, 2);
                } else if (model.udateType == NikoDynamicHelper.UpdateType.FOLLOW) {
                    info.isAttent = model.momentInfoMore.isAttent;
                    notifyItemChanged(i, 1);
                } else if (model.udateType == NikoDynamicHelper.UpdateType.COMMENT_COUNT) {
                    info.momentInfo.iCommentCount = model.momentInfoMore.momentInfo.iCommentCount;
                    notifyItemChanged(i, 2);
                }
                return;
            }
        }
    }

    /** The new share count of a moment. */
    public void updateData(long momId, long shareCount) {
        for (int i = 0; i < mDataList.size(); i++) {
            Object item = mDataList.get(i);
            if (item instanceof MomentInfoMore && ((MomentInfoMore) item).momentInfo != null
                    && ((MomentInfoMore) item).momentInfo.lMomId == momId) {
                ((MomentInfoMore) item).momentInfo.iShareCount = (int) shareCount;
                notifyItemChanged(i, 2);
            }
        }
    }

    /**
     * Each level is checked because response, data and list may each be null; an empty list counts
     * as no live row.
     */
    private boolean hasLiving() {
        return mLivingData != null && mLivingData.getData() != null && mLivingData.getData().getList() != null
                && !mLivingData.getData().getList().isEmpty();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mDelegatesManager.onCreateViewHolder(parent, viewType);
    }

    /**
     * RecyclerView calls this form on every bind, with an empty payload list for a full bind; both
     * forms hand the delegates the row's object.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        mDelegatesManager.onBindViewHolder(mDataList.get(position), position, holder, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mDelegatesManager.onBindViewHolder(mDataList.get(position), position, holder);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from whichever delegate accepts the object, so it follows the data
        // rather than the position.
        return mDelegatesManager.getItemViewType(mDataList.get(position), position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        mDelegatesManager.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /** The row of live followed anchors: a title with their count and their avatars. */
    private class LivingDelegate extends AdapterDelegate<Object> {
        @Override
        protected boolean isForViewType(@NonNull Object item, int position) {
            // Any NikoFollowListResponse is the live row, whatever its position.
            return item instanceof NikoFollowListResponse;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Each live-row holder builds its horizontal list and LivingAdapter once, at creation;
            // binding only refills that adapter.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_item_follow_living, parent, false);
            RecyclerView list = view.findViewById(R.id.rv_living);
            list.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(new LivingAdapter());
            // A title tap goes to the feed listener without data.
            view.findViewById(R.id.tv_title).setOnClickListener(v -> mListener.onFollowLivingTitleClick());
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull Object item, int position, @NonNull RecyclerView.ViewHolder holder,
                                        @NonNull List<Object> payloads) {
            // data is not null here, since the row is only added after hasLiving passed; the count
            // shown is the server's on-live count, which may differ from the number of avatars.
            NikoFollowListResponse.Data data = ((NikoFollowListResponse) item).getData();
            ((TextView) holder.itemView.findViewById(R.id.tv_count)).setText(String.valueOf(data.getOnLiveCount()));
            RecyclerView list = holder.itemView.findViewById(R.id.rv_living);
            ((LivingAdapter) list.getAdapter()).setData(data.getList());
        }
    }

    private class LivingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<NikoAnchorFollowInfoBean> mAnchors = new ArrayList<>();

        /**
         * Copies the anchors into its own list, so later changes to the caller's list show only
         * after the next call.
         */
        void setData(List<NikoAnchorFollowInfoBean> anchors) {
            mAnchors.clear();
            mAnchors.addAll(anchors);
            for (int i = 0; i < mAnchors.size(); i++) {
                // Numbers anchors from 1 on the beans themselves, shared with the caller: the
                // third avatar gets position 3.
                mAnchors.get(i).setStatPosition(i + 1);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.niko_item_follow_living_anchor, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final NikoAnchorFollowInfoBean anchor = mAnchors.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(anchor.getAnchorName());
            ImageLoadManager.getInstance().with(holder.itemView.getContext())
                    .url(anchor.getAnchorImage())
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .asCircle()
                    .into((ImageView) holder.itemView.findViewById(R.id.iv_avatar));
            // Each bind sets a new listener holding this row's anchor, replacing the one from the
            // holder's last bind.
            holder.itemView.setOnClickListener(v -> mListener.OnFollowLivingClick(anchor));
        }

        @Override
        public int getItemCount() {
            return mAnchors.size();
        }
    }
}
