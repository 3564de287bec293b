/*
 * Draws a fixed separator row, from its layout alone, for items of type
 * NewMsgTipHelper3.MSG_TYPE_NEW_MSG_LINE; no item data is bound.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;

import com.dallevex.niko.R;
import com.dallevex.niko.im.manager.NewMsgTipHelper3;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im_base.api.IImModel;

public class MsgTipWithLineItemView extends BaseTipItemView {



    public MsgTipWithLineItemView(Context context, IImModel.MsgSession mMsgSession ) {
        super(context, mMsgSession);
    }

    @Override
    public boolean isForViewType(IImModel.MsgItem data, int position) {
        return isForViewType(data, mMsgSession);
    }
    /**
     * Matches on message type only; the session argument is not used.
     */
    public static boolean isForViewType(IImModel.MsgItem data, IImModel.MsgSession mMsgSession ) {
        return data.getMsgType() == NewMsgTipHelper3.MSG_TYPE_NEW_MSG_LINE;
    }



    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_im_item_tips_with_line;
    }

    /**
     * Nothing is bound, because the row's whole content comes from the inflated layout.
     */
    @Override
    public void setData(RcvHolder holder, IImModel.MsgItem data, int position) {

    }

}
