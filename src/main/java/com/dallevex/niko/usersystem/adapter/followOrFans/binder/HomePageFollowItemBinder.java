/*
 * Binds one followed user to a row of the homepage follow tab through multitype's ItemViewBinder.
 * The two click listeners come from the creator and are shared by every row, so a handler tells
 * the rows apart only by the clicked view's tag. onBindViewHolder sets that tag to the bound bean
 * on the row and on its live mark. The live mark is shown only for a user who is live.
 */
package com.dallevex.niko.usersystem.adapter.followOrFans.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A row of a homepage's follow tab: avatar and name open the user's homepage; the live mark,
 * shown while the user is live, opens the room. Both views carry the user as tag.
 */
public class HomePageFollowItemBinder extends ItemViewBinder<NikoAnchorFollowInfoBean, HomePageFollowItemBinder.ViewHolder> {
    /**
     * The same instance serves all rows; it must read the bean from the clicked view's tag, not
     * from any state of its own.
     */
    private final View.OnClickListener mItemClickListener;
    private final View.OnClickListener mLivingClickListener;

    public HomePageFollowItemBinder(View.OnClickListener itemClickListener, View.OnClickListener livingClickListener) {
        mItemClickListener = itemClickListener;
        mLivingClickListener = livingClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.niko_item_homepage_follow, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NikoAnchorFollowInfoBean item) {
        holder.tvName.setText(item.getAnchorName());
        // Loads the avatar at small size, cropped to a circle; the circular placeholder shows
        // while loading and stays if loading fails.
        ImageLoadManager.getInstance().with(holder.itemView.getContext())
                .url(item.getAnchorImage(), RequestConfig.UrlSize.SMALL)
                .asCircle()
                .placeHolder(R.drawable.place_holder_avatar_circle)
                .error(R.drawable.place_holder_avatar_circle)
                .into(holder.ivAvatar);
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(mItemClickListener);
        // Visibility is set on every bind because holders are recycled: a holder that showed a
        // live user would otherwise keep its mark when reused for an offline one.
        holder.tvLiving.setVisibility(item.isOnLive() ? View.VISIBLE : View.GONE);
        holder.tvLiving.setTag(item);
        // The listener is attached even when the mark is GONE; a GONE view takes no clicks, so
        // offline rows only open the homepage.
        holder.tvLiving.setOnClickListener(mLivingClickListener);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvName;
        final TextView tvLiving;

        ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvLiving = itemView.findViewById(R.id.tv_living);
        }
    }
}
