/*
 * Renders system notices, meaning type 1 items in sessions of type 2. setMessageData decodes the
 * item bytes as an IMMsgSysType. If decoding fails, it shows only a fixed not-supported text with
 * no title or detail link. Otherwise it formats the body from sBody and mAttribute with
 * JceMsgStringFormat, and shows the fixed text without a title if formatting throws
 * MsgContextException. A nonzero iActionType shows a divider and a detail link that passes the
 * decoded notice to moreClick.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;
import android.view.View;

import com.duowan.Show.IMMsgSysType;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.niko.R;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.usersystem.util.JceMsgStringFormat;

import huya.com.libcommon.http.exception.MsgContextException;
import huya.com.libcommon.utils.ResourceUtils;

public class SystemNoticeItemView extends AssistReceiveItemView {

    public SystemNoticeItemView(Context context, IImModel.MsgSession msgSession) {
        super(context, msgSession);
    }

    @Override
    public boolean isForViewType(IImModel.MsgItem item, int position) {
        return isForViewType(item, this.mMsgSession);
    }

    @Override
    public void setMessageData(RcvHolder holder, IImModel.MsgItem msgItem, int position) {
        final IMMsgSysType imMsgSysType = WupHelper.parseJce(msgItem.getDatas(), new IMMsgSysType());
        if (imMsgSysType == null) {
            // Each view is set explicitly because the holder may be recycled from a fully shown
            // notice.
            holder.setVisibility(R.id.tv_sys_detail_title, View.GONE);
            holder.setTvText(R.id.tv_sys_detail_body, ResourceUtils.getString(R.string.not_support_upgrade));
            holder.setVisibility(R.id.view_line,View.GONE);
            holder.setVisibility(R.id.tv_sysMsg_see_detail, View.GONE);
            return;
        }
        holder.setTvText(R.id.tv_sys_detail_title, imMsgSysType.sTitle);
        String content;
        try {
            // The title is made visible again on every bind, since an earlier failure on this
            // holder may have hidden it.
            holder.setVisibility(R.id.tv_sys_detail_title, View.VISIBLE);
            content = JceMsgStringFormat.jceMsgFormat(imMsgSysType.getSBody(), imMsgSysType.getMAttribute());
        } catch (MsgContextException e) {
            holder.setVisibility(R.id.tv_sys_detail_title, View.GONE);
            content = ResourceUtils.getString(R.string.not_support_upgrade);
        }
        holder.setTvText(R.id.tv_sys_detail_body, content);
        // Only 0 hides the link; any other value shows it.
        if (imMsgSysType.iActionType == 0) {
            holder.setVisibility(R.id.view_line,View.GONE);
            holder.setVisibility(R.id.tv_sysMsg_see_detail, View.GONE);
        } else {
            holder.setVisibility(R.id.view_line,View.VISIBLE);
            holder.setVisibility(R.id.tv_sysMsg_see_detail, View.VISIBLE);
            holder.findView(R.id.tv_sysMsg_see_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The notice is passed to moreClick from the receive-side base class.
                    moreClick(imMsgSysType);
                }
            });
        }

    }

    public static boolean isForViewType(IImModel.MsgItem msgItem, IImModel.MsgSession mMsgSession) {
        // Both conditions are required. Example: a type 1 item in a session of type 0 returns
        // false.
        return msgItem.getMsgType() == 1 && mMsgSession.getSessionType() == 2;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_im_item_system_notice_text;
    }

}
