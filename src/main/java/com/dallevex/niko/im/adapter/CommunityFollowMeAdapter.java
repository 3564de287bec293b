/*
 * List adapter for "followed me" entries. Its click listener is passed to
 * ReceiverFollowMeMessageItemView, which renders the real rows. An inline fallback claims every
 * item whose mMsgItem is null or whose message type is not 8, logs it and binds it as a hidden
 * row. For example, an item with a null mMsgItem is logged through both KLog and LogUtils and then
 * set GONE.
 */
package com.dallevex.niko.im.adapter;

import android.content.Context;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.im.adapter.itemview.ReceiverFollowMeMessageItemView;
import com.dallevex.niko.im.entity.CommunityItemData;
import com.dallevex.niko.im.rvcadpter.RcvMutilAdapter;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im.rvcadpter.view.RcvBaseItemView;

import java.util.List;

public class CommunityFollowMeAdapter extends RcvMutilAdapter<CommunityItemData> {
    private static final String TAG = CommunityFollowMeAdapter.class.getName();

    public CommunityFollowMeAdapter(Context context, List<CommunityItemData> list, DebouncingOnClickListener listener) {
        super(context, list);
        addItemView(new ReceiverFollowMeMessageItemView(context, listener));
        addItemView(new RcvBaseItemView<CommunityItemData>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.niko_empty_item;
            }

            @Override
            public boolean isForViewType(CommunityItemData item, int position) {

                // Type 8 is the only type that is not claimed here.
                if (item.mMsgItem != null && item.mMsgItem.getMsgType() == 8) {
                    return false;

                }
                KLog.error(TAG, item.toString());
                LogUtils.e(item);
                return true;
            }

            @Override
            public void setData(RcvHolder holder, CommunityItemData item, int position) {
                LogUtils.e(position);
                // Unexpected items are hidden with GONE, so they take no space in the list.
                holder.itemView.setVisibility(View.GONE);
            }
        });
    }
}
