/*
 * Renders contact rows for the follow-or-fans list. isForViewType claims list entries whose
 * wrapper type is 1 or 2, onCreateViewHolder inflates the row through the adapter's inflater, and
 * onBindViewHolder fills in the name, avatar, level icon and divider. The bound bean is stored as
 * the row's tag. The click listener, set once per view holder, reads that tag back on each click
 * and passes the bean to the adapter's item click listener, so a recycled row always reports the
 * bean it was last bound to.
 */
package com.dallevex.niko.im.adapter.delegate;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.im.adapter.NikoImFollowOrFansAdapter;
import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.utils.SystemUI;
import huya.com.libcommon.widget.AbsViewHolder;

import java.util.Date;
import java.util.List;

public class NikoImContactsItemAdapterDelegate extends AdapterDelegate<List<DataWrapper>> {

    private Date mTodayDate;
    private NikoImFollowOrFansAdapter mAdapter;
    /**
     * Half the screen width in pixels, computed once in the constructor; each holder caps the user
     * name at this value minus a dp32 padding.
     */
    private int mMaxWidth;

    public NikoImContactsItemAdapterDelegate(NikoImFollowOrFansAdapter adapter) {
        this.mAdapter = adapter;
        mTodayDate = new Date();
        // For example, on a screen 1080 pixels wide this is 540, so the name is capped at 540
        // minus the pixel size of dp32.
        mMaxWidth = SystemUI.getScreenWidth(CommonApplication.getContext()) / 2;
    }

    @Override
    protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
        // Positions past the end are rejected here rather than letting items.get throw.
        if (position >= items.size()){
            return false;
        }
        int type = items.get(position).type;
        return type == 1 || type == 2;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new NoLiveItemViewHolder(mAdapter.getInflater().inflate(R.layout.niko_im_item_follow_or_fans, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        final DataWrapper dataWrapper = items.get(position);
        // The cast assumes every wrapper accepted by isForViewType carries a
        // NikoAnchorFollowInfoBean in data; any other payload throws ClassCastException here.
        NikoAnchorFollowInfoBean anchorFollowInfoBean = (NikoAnchorFollowInfoBean) dataWrapper.data;
        NoLiveItemViewHolder viewHolder = (NoLiveItemViewHolder) holder;
        viewHolder.setSpanFull(true);
        viewHolder.tv_userName.setText(anchorFollowInfoBean.getAnchorName());
        // An empty or null image URL sets the circular placeholder directly, without starting a
        // load.
        if (TextUtils.isEmpty(anchorFollowInfoBean.getAnchorImage())){
            viewHolder.iv_avatar.setImageResource(R.drawable.place_holder_avatar_circle);
        }else {
            ImageLoadManager
                    .getInstance()
                    .with(viewHolder.itemView.getContext())
                    .url(anchorFollowInfoBean.getAnchorImage(), RequestConfig.UrlSize.SMALL)
                    .asCircle()
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .error(R.drawable.place_holder_avatar_circle)
                    .into(viewHolder.iv_avatar);
        }

        ImageLoadManager
                .getInstance()
                .with(viewHolder.itemView.getContext())
                .url(anchorFollowInfoBean.getAnchorImage(), RequestConfig.UrlSize.SMALL)
                .asCircle()
                .placeHolder(R.drawable.place_holder_avatar_circle)
                .error(R.drawable.place_holder_avatar_circle)
                .into(viewHolder.iv_avatar);
        // The level icon bitmap is chosen by the bean's level and sized to the pixel value of
        // dp28.
        viewHolder.mIvLevel.setImageBitmap(NikoUserLevelModel.getInstance().getRankIconBitmapByLevel(viewHolder.itemView.getResources().getDimensionPixelSize(R.dimen.dp28), anchorFollowInfoBean.getLevel()));
        // The click listener in the holder depends on this tag; without it every click is ignored,
        // because the tag is null.
        viewHolder.itemView.setTag(dataWrapper.data);
        // Only the last row hides its divider. The else branch restores it, because a recycled
        // holder may still be GONE from an earlier binding at the last position.
        if (position == items.size() - 1) {
            viewHolder.mViewDivider.setVisibility(View.GONE);
        } else {
            viewHolder.mViewDivider.setVisibility(View.VISIBLE);
        }
    }


    public class NoLiveItemViewHolder extends AbsViewHolder {
        ImageView iv_avatar;
        TextView tv_userName;
        ImageView mIvLevel;
        View mViewDivider;

        NoLiveItemViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_userName = itemView.findViewById(R.id.tv_user_name);
            mIvLevel = itemView.findViewById(R.id.iv_level);
            mViewDivider = itemView.findViewById(R.id.v_divider);
            mIvLevel.setVisibility(View.VISIBLE);
            int padding = itemView.getResources().getDimensionPixelSize(R.dimen.dp32);
            // The cap is applied once per holder, using the width captured when the delegate was
            // built.
            tv_userName.setMaxWidth(mMaxWidth - padding);
            // The listener is attached once per holder and reads the current tag at click time, so
            // it stays correct across rebinds. It does nothing when the adapter, its listener or
            // the tag is missing, or when the tag is not a follow-info bean.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapter != null && mAdapter.getItemClickListener() != null && view.getTag() != null){
                        Object obj = view.getTag();
                        if (obj instanceof NikoAnchorFollowInfoBean){
                            mAdapter.getItemClickListener().onItemClick((NikoAnchorFollowInfoBean) obj);
                        }
                    }
                }
            });
        }
    }
}
