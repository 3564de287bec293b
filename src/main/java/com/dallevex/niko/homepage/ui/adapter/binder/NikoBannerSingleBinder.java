/*
 * Binds a single banner image into a list card with Glide and passes taps to the listener given at
 * construction, but only while the network is available. If a holder already shows an equal
 * banner, the image reload is skipped and only the stored position is updated.
 */
package com.dallevex.niko.homepage.ui.adapter.binder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.homepage.data.bean.NikoBannerTarsBean;
import com.dallevex.niko.im.adapter.binder.BaseItemViewBinder;

import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.utils.ToastUtil;

public class NikoBannerSingleBinder extends BaseItemViewBinder<NikoBannerTarsBean> implements View.OnClickListener {
    private View.OnClickListener mListener;

    public NikoBannerSingleBinder(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onBindView(@NonNull ViewHolder holder, NikoBannerTarsBean item, int position) {

        // Already bound to this banner
        if (item.equals(holder.itemView.getTag())) {
            // The image, tag and click listener from the earlier bind stay in place, and only the
            // position is refreshed. The check depends on the bean's equals.
            item.setViewPosition(position);
            return;
        }

        ImageView imageView = (ImageView) holder.findView(R.id.iv_banner);

        // The image is center-cropped and then given rounded corners. The banner placeholder
        // covers both loading and failure, and DiskCacheStrategy.RESULT caches the transformed
        // image on disk.
        Glide.with(holder.itemView.getContext())
                .load(item.mBannerRsp.sUrl)
                .placeholder(R.drawable.place_holder_banner)
                .error(R.drawable.place_holder_banner)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(false)
                .bitmapTransform(ImageUtil.getCenterCrop(), ImageUtil.getLiveRoomItemRoundCornerTrans())
                .into(imageView);
        item.setViewPosition(position);
        // Setting the tag after the load means the next bind of an equal bean takes the early
        // return above.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.niko_home_banner_item_layout;
    }

    @Override
    public void onClick(View v) {
        // With no network the tap ends with a toast and the listener is not called.
        if (!NetworkManager.isNetworkAvailable(v.getContext())) {
            ToastUtil.showShort(R.string.living_room_end_network_error_tips);
            return;
        }
        mListener.onClick(v);
    }
}
