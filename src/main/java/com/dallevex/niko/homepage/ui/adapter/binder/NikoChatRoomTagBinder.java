/*
 * Binds chat room tag beans into NikoTagTextView cells, sets each cell's margins by its position,
 * and passes taps to the listener given at construction, but only while the network is available.
 */
package com.dallevex.niko.homepage.ui.adapter.binder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.apkfuns.logutils.LogUtils;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.widget.NikoTagTextView;
import com.dallevex.niko.homepage.data.bean.NikoChatRoomTagTarsBean;
import com.dallevex.niko.im.adapter.binder.BaseItemViewBinder;

import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ToastUtil;

public class NikoChatRoomTagBinder extends BaseItemViewBinder<NikoChatRoomTagTarsBean> implements View.OnClickListener {
    private View.OnClickListener mListener;

    public NikoChatRoomTagBinder(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onBindView(@NonNull ViewHolder holder, NikoChatRoomTagTarsBean item, int position) {
        NikoTagTextView nikoTagTextView = (NikoTagTextView) holder.findView(R.id.v_tag);
        // If the layout has no v_tag view, the position is logged and binding stops. A recycled
        // view then keeps the tag and click listener from its earlier bind.
        if (nikoTagTextView == null) {
            LogUtils.e("position:" + position);
            return;
        }
        nikoTagTextView.setData(item.mGradientDrawable, item.mTagName,item.mTagIcon);
        item.setViewPosition(position);
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);
        // Margins are set last and depend only on the position, so a recycled view is corrected on
        // every bind.
        setMargin(holder, position);
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.niko_chat_room_tag_item_layout;
    }

    private void setMargin(ViewHolder holder, int position) {
        NikoTagTextView nikoTagTextView = (NikoTagTextView) holder.findView(R.id.v_tag);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) nikoTagTextView.getLayoutParams();

        // The first cell gets 8dp on every side, and later cells have no left margin. Each gap
        // between neighbours is therefore the previous cell's 8dp right margin; at density 2 that
        // is 16px between cells and 16px before the first.
        if (position == 0) {
            layoutParams.setMargins(CommonUtil.dp2px(8), CommonUtil.dp2px(8), CommonUtil.dp2px(8), CommonUtil.dp2px(8));
        } else {
            layoutParams.setMargins(0, CommonUtil.dp2px(8), CommonUtil.dp2px(8), CommonUtil.dp2px(8));
        }

        // Setting the params again makes the view lay out with the new margins.
        nikoTagTextView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        if (!NetworkManager.isNetworkAvailable(v.getContext())) {
            ToastUtil.showShort(R.string.living_room_end_network_error_tips);
            return;
        }
        mListener.onClick(v);
    }
}
