/*
 * Fallback row for any message that no other item view claims. It uses the tip-text layout and
 * binds no message data.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;

import com.dallevex.niko.R;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im_base.api.IImModel;

public class ImNotSupportItemView extends BaseTipItemView {

    public ImNotSupportItemView(Context context, IImModel.MsgSession msgSession) {
        super(context, msgSession);

    }

    @Override
    public boolean isForViewType(IImModel.MsgItem msgItem, int position) {
        // Matches only when every listed view's static check fails, so a new message view must
        // also be excluded here, or its messages would be claimed by this fallback too. The two
        // image checks take only the message, not the session.
        return !AssistReceiveItemView.isForViewType(msgItem, mMsgSession)
                && !MsgErrorTipItemView.isForViewType(msgItem, mMsgSession)
                && !MsgTipWithLineItemView.isForViewType(msgItem, mMsgSession)
                // 文字
                && !ReceiverTextMessageItemView.isForViewType(msgItem, mMsgSession)
                && !SenderTextMessageItemView.isForViewType(msgItem, mMsgSession)
                // 分享
                && !ReceiverShareMessageItemView.isForViewType(msgItem, mMsgSession)
                && !SenderShareMessageItemView.isForViewType(msgItem, mMsgSession)
                // 系统
                && !SystemNoticeItemView.isForViewType(msgItem, mMsgSession)
                // 音视频通话
                && !SenderCallMessageItemView.isForViewType(msgItem, mMsgSession)
                && !ReceiverCallMessageItemView.isForViewType(msgItem, mMsgSession)


                // 图片
                && !SenderImageMessageItemView.isForViewType(msgItem)
                && !ReceiverImageMessageItemView.isForViewType(msgItem)

                ;
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_im_item_tip_text;
    }

    /**
     * Left empty, so the row shows the layout's own fixed content whatever the message holds.
     */
    @Override
    public void setData(RcvHolder holder, IImModel.MsgItem data, int position) {
    }
}
