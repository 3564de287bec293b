/*
 * List adapter for "viewed me" entries. ReceiverSeenMeMessageItemView renders the real rows. An
 * inline fallback claims every item whose mMsgItem is null or whose message type is not 7, logs it
 * and binds it as a hidden row. For example, a type 8 item here is logged and set GONE.
 */
package com.dallevex.niko.im.adapter;

import android.content.Context;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.im.adapter.itemview.ReceiverSeenMeMessageItemView;
import com.dallevex.niko.im.entity.CommunityItemData;
import com.dallevex.niko.im.rvcadpter.RcvMutilAdapter;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im.rvcadpter.view.RcvBaseItemView;

import java.util.List;

public class CommunitySeenMeAdapter  extends RcvMutilAdapter<CommunityItemData> {
    private static final String TAG = CommunitySeenMeAdapter.class.getName();

    public CommunitySeenMeAdapter(Context context, List<CommunityItemData> list) {
        super(context, list);
        addItemView(new ReceiverSeenMeMessageItemView(context));
        addItemView(new RcvBaseItemView<CommunityItemData>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.niko_empty_item;
            }

            @Override
            public boolean isForViewType(CommunityItemData item, int position) {

                // Type 7 is the single type excluded from the fallback.
                if (item.mMsgItem != null && item.mMsgItem.getMsgType() == 7) {
                    return false;

                }
                KLog.error(TAG, item.toString());
                LogUtils.e(item);
                return true;
            }

            @Override
            public void setData(RcvHolder holder, CommunityItemData item, int position) {
                LogUtils.e(position);
                // GONE removes the unexpected row from layout.
                holder.itemView.setVisibility(View.GONE);
            }
        });
    }
}
