/*
 * List adapter for "commented on me" entries with two item views. ReceiverCommentMeMessageItemView
 * renders the real rows. An inline fallback claims every item whose mMsgItem is null or whose
 * message type is not 10; it logs such an item and binds it as a hidden row. For example, an item
 * of type 9 reaching this list lands in the fallback and takes no visible space.
 */
package com.dallevex.niko.im.adapter;

import android.content.Context;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.im.adapter.itemview.ReceiverCommentMeMessageItemView;
import com.dallevex.niko.im.entity.CommunityItemCommentData;
import com.dallevex.niko.im.rvcadpter.RcvMutilAdapter;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im.rvcadpter.view.RcvBaseItemView;

import java.util.List;

public class CommunityCommentMeAdapter extends RcvMutilAdapter<CommunityItemCommentData> {
    private static final String TAG = CommunityCommentMeAdapter.class.getName();

    public CommunityCommentMeAdapter(Context context, List<CommunityItemCommentData> list) {
        super(context, list);
        addItemView(new ReceiverCommentMeMessageItemView(context));
        addItemView(new RcvBaseItemView<CommunityItemCommentData>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.niko_empty_item;
            }

            @Override
            public boolean isForViewType(CommunityItemCommentData item, int position) {

                // Type 10 is the only type left to the real item view.
                if (item.mMsgItem != null && item.mMsgItem.getMsgType() == 10) {
                    return false;

                }
                KLog.error(TAG, item.toString());
                LogUtils.e(item);
                return true;
            }

            @Override
            public void setData(RcvHolder holder, CommunityItemCommentData item, int position) {
                LogUtils.e(position);
                // GONE hides the unexpected item instead of showing an empty row.
                holder.itemView.setVisibility(View.GONE);
            }
        });
    }
}
