/*
 * Shows a tip row whose text is the message payload decoded as a string, for items of type
 * DataConverter.MSG_TYPE_TIP.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;

import com.dallevex.niko.R;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.db.table.DataConverter;

public class MsgErrorTipItemView extends BaseTipItemView {

    public MsgErrorTipItemView(Context context, IImModel.MsgSession mMsgSession ) {
        super(context, mMsgSession);
    }

    @Override
    public boolean isForViewType(IImModel.MsgItem data, int position) {
        // The instance check delegates to the static one, so the adapter and this view agree on
        // which items match.
        return isForViewType(data, mMsgSession);
    }

    @Override
    public void setData(RcvHolder holder, IImModel.MsgItem data, int position) {
        byte[] bytes = data.getDatas();
        String msgText = "";
        if (bytes != null) {
            // Decodes with the platform default charset, which is UTF-8 on Android; a null payload
            // leaves the text empty.
            msgText = new String(bytes);
        }
        holder.setTvText(R.id.im_tip_msg_text, msgText);
    }

    /**
     * Static so callers can test an item without an instance; the session argument is not used.
     */
    public static boolean isForViewType(IImModel.MsgItem data, IImModel.MsgSession mMsgSession ) {
        return data.getMsgType() == DataConverter.MSG_TYPE_TIP;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_im_item_msg_error_tip;
    }


}
