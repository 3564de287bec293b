/*
 * Binds the user row (avatar, name, follow button) for wrappers of either non-live data type of
 * NikoFollowOrFansAdapter. The homepage and mine subclasses reuse this binding and only widen
 * isForViewType to types 2, 3, 5 and 6. The button's label and selected state depend on the owning
 * adapter's list type and the bean. Taps on the avatar and the button go to the adapter's
 * listener, looked up when the tap happens.
 */
package com.dallevex.niko.usersystem.adapter.followOrFans.delegate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.usersystem.adapter.followOrFans.NikoFollowOrFansAdapter;
import com.dallevex.niko.usersystem.adapter.followOrFans.NikoIFollowOrFansAdapter;
import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;

import java.util.List;

/**
 * A user row of a follow or fans list: avatar, name and the follow button. The row's view
 * carries its user as tag, for the exposure reports.
 */
public class NoLiveItemAdapterDelegate extends AdapterDelegate<List<DataWrapper>> {
    /**
     * Protected so the subclasses that only change isForViewType keep the same inflater, list type
     * and listener source.
     */
    protected final NikoIFollowOrFansAdapter mAdapter;

    public NoLiveItemAdapterDelegate(NikoIFollowOrFansAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
        int type = items.get(position).type;
        return type == NikoFollowOrFansAdapter.DATA_TYPE_NO_LIVE_FOLLOW || type == NikoFollowOrFansAdapter.DATA_TYPE_NO_LIVE_FANS;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ItemViewHolder(mAdapter.getInflater().inflate(R.layout.niko_item_follow_or_fans, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        // The wrapper's data must be a NikoAnchorFollowInfoBean; any other object makes this cast
        // throw.
        NikoAnchorFollowInfoBean bean = (NikoAnchorFollowInfoBean) items.get(position).data;
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.itemView.setTag(bean);
        viewHolder.tvName.setText(bean.getAnchorName());
        // The avatar is loaded at small size, cropped to a circle, with the circular placeholder
        // while loading and on error.
        ImageLoadManager.getInstance().with(holder.itemView.getContext())
                .url(bean.getAnchorImage(), RequestConfig.UrlSize.SMALL)
                .asCircle()
                .placeHolder(R.drawable.place_holder_avatar_circle)
                .error(R.drawable.place_holder_avatar_circle)
                .into(viewHolder.ivAvatar);
        // In the follow list every row counts as followed, whatever bean.isFollow says; in the
        // fans list the bean decides. Example: a fans row with follow false gets the "follow"
        // label and is not selected.
        boolean followed = mAdapter.getType() == NikoIFollowOrFansAdapter.TYPE_FOLLOW || bean.isFollow();
        viewHolder.tvFollow.setText(followed ? R.string.has_follow : R.string.follow);
        // The selected state is kept in step with the label, so a state-dependent look matches the
        // text on every bind of a recycled holder.
        viewHolder.tvFollow.setSelected(followed);
        // Both lambdas capture this bind's bean. A null listener at tap time makes the tap do
        // nothing.
        viewHolder.ivAvatar.setOnClickListener(v -> {
            if (mAdapter.getItemClickListener() != null) {
                mAdapter.getItemClickListener().OnAvatarClick(bean);
            }
        });
        viewHolder.tvFollow.setOnClickListener(v -> {
            if (mAdapter.getItemClickListener() != null) {
                mAdapter.getItemClickListener().OnFollowClick(bean);
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvName;
        final TextView tvFollow;

        ItemViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvFollow = itemView.findViewById(R.id.tv_follow);
        }
    }
}
