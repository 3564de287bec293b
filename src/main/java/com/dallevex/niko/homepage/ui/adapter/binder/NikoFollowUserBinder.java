/*
 * Binds followed anchors into cells with the anchor name, a live indicator and an avatar loaded
 * through ImageLoadManager. The avatar is released on detach and requested again on attach, using
 * the bean kept in the view tag. Taps go straight to the debouncing listener given at
 * construction, with no network check.
 */
package com.dallevex.niko.homepage.ui.adapter.binder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.internal.DebouncingOnClickListener;

import com.dallevex.niko.R;
import com.dallevex.niko.homepage.data.bean.NikoFollowUserBean;
import com.dallevex.niko.im.adapter.binder.BaseItemViewBinder;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;

public class NikoFollowUserBinder extends BaseItemViewBinder<NikoFollowUserBean> {
    /**
     * One listener instance is shared by every cell this binder binds.
     */
    private DebouncingOnClickListener mListener;

    public NikoFollowUserBinder(DebouncingOnClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onBindView(@NonNull ViewHolder holder, NikoFollowUserBean item, int position) {
        holder.setText(R.id.tv_user, item.mLiveRoomRsp.sAnchorName);
        // The shake indicator is shown only for stream status 1; any other value hides it.
        if (item.mLiveRoomRsp.iLiveStreamStatus == 1) {
            holder.findView(R.id.shake_vg).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.shake_vg).setVisibility(View.GONE);
        }
        // Requests the small avatar size, with a circular placeholder while it loads.
        ImageLoadManager.getInstance()
                .with(holder.itemView.getContext())
                .url(item.mLiveRoomRsp.sAnchorAvatarUrl, RequestConfig.UrlSize.SMALL)
                .placeHolder(R.drawable.place_holder_avatar_circle)
                .into(holder.findView(R.id.iv_avatar));
        item.setViewPosition(position);
        // onViewAttachedToWindow reads this tag to reload the avatar, and the click listener can
        // reach it through the clicked view.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(mListener);
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The avatar is cleared through ImageLoadManager on detach. It is loaded again on the
        // next attach or bind.
        ImageView imageView = (ImageView) holder.findView(R.id.iv_avatar);
        ImageLoadManager.getInstance().clearViewCache(imageView);
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        Object tag = holder.itemView.getTag();
        // A cell attached before its first bind has no bean tag and skips the reload; the bind
        // then loads the avatar itself.
        if (tag instanceof NikoFollowUserBean) {
            ImageLoadManager.getInstance()
                    .with(holder.itemView.getContext())
                    .url(((NikoFollowUserBean) tag).mLiveRoomRsp.sAnchorAvatarUrl, RequestConfig.UrlSize.SMALL)
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .into(holder.findView(R.id.iv_avatar));
        }
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.niko_item_follow;
    }
}
