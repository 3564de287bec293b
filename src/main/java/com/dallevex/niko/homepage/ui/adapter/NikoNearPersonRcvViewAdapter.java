/*
 * Keeps the people as NearPersonBean items and lets an AdapterDelegatesManager pick one of seven
 * delegates by view type 0 to 6, passing it the single bean at the position rather than the list.
 * setData and append fill the list; the two notifyFollow methods mark cards changed with
 * BaseNearDelegate.PAYLOAD_FOLLOW, which reaches the bind as a payload.
 */
package com.dallevex.niko.homepage.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegatesManager;
import com.dallevex.niko.homepage.data.bean.NearPersonBean;
import com.dallevex.niko.homepage.ui.adapter.delegate.BaseNearDelegate;
import com.dallevex.niko.homepage.ui.adapter.delegate.NearAccountDelegate;
import com.dallevex.niko.homepage.ui.adapter.delegate.NearIntroduceDelegate;
import com.dallevex.niko.homepage.ui.adapter.delegate.NearLiveDelegate;
import com.dallevex.niko.homepage.ui.adapter.delegate.NearMomentPictureDelegate;
import com.dallevex.niko.homepage.ui.adapter.delegate.NearMomentTextDelegate;
import com.dallevex.niko.homepage.ui.adapter.delegate.NearMomentVideoDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * People nearby: one card a person, with what they show beside them (live, moment, account or
 * introduction; a plain card otherwise).
 */
public class NikoNearPersonRcvViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Bit 0 of a person's relation marks that the user follows them; other bits are left as they
     * are when it changes.
     */
    private static final long RELATION_FOLLOW = 1;

    private final List<NearPersonBean> mDataList = new ArrayList<>();
    private final AdapterDelegatesManager<NearPersonBean> mDelegatesManager = new AdapterDelegatesManager<>();

    public NikoNearPersonRcvViewAdapter(Context context, BaseNearDelegate.OnItemClickListener listener) {
        // Every delegate gets the same click listener; the manager maps each type number to the
        // delegate registered here.
        mDelegatesManager.addDelegate(0, new BaseNearDelegate(listener));
        mDelegatesManager.addDelegate(1, new NearLiveDelegate(listener));
        mDelegatesManager.addDelegate(2, new NearMomentTextDelegate(listener));
        mDelegatesManager.addDelegate(3, new NearMomentPictureDelegate(listener));
        mDelegatesManager.addDelegate(4, new NearMomentVideoDelegate(listener));
        mDelegatesManager.addDelegate(5, new NearAccountDelegate(listener));
        mDelegatesManager.addDelegate(6, new NearIntroduceDelegate(listener));
    }

    /**
     * Copies into the adapter's own list and redraws all cards; null just clears.
     */
    public void setData(List<NearPersonBean> data) {
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void append(List<NearPersonBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // Appending 5 people to 20 notifies only positions 20 to 24 as inserted; null or empty
        // input notifies nothing.
        int start = mDataList.size();
        mDataList.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    /** Redraws the follow button of the card at position. */
    public void notifyFollow(int position, NearPersonBean bean) {
        // The caller updates the bean's relation first; this only asks RecyclerView to rebind the
        // card at position with the follow payload.
        notifyItemChanged(position, BaseNearDelegate.PAYLOAD_FOLLOW);
    }

    /** The user followed or unfollowed uid elsewhere: every card of that user shows it. */
    public void notifyFollow(long uid, boolean isFollow) {
        for (int i = 0; i < mDataList.size(); i++) {
            NearPersonBean bean = mDataList.get(i);
            // Cards without user info are skipped; every card with that uid is updated, not just
            // the first, so duplicates stay in step.
            if (bean.getUserInfo() == null || bean.getUserInfo().lUserId != uid) {
                continue;
            }
            // Follow sets the bit and unfollow clears it: relation 2 becomes 3 on follow, and 3
            // becomes 2 on unfollow; a repeated call leaves the same value.
            bean.setRelation(isFollow ? bean.getRelation() | RELATION_FOLLOW : bean.getRelation() & ~RELATION_FOLLOW);
            notifyItemChanged(i, BaseNearDelegate.PAYLOAD_FOLLOW);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mDelegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Both binds pass the one bean at position; a position outside the list throws
        // IndexOutOfBoundsException from get.
        mDelegatesManager.onBindViewHolder(mDataList.get(position), position, holder, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mDelegatesManager.onBindViewHolder(mDataList.get(position), position, holder);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDelegatesManager.getItemViewType(mDataList.get(position), position);
    }
}
