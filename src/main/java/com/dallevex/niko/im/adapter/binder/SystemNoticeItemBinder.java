/*
 * Shows a system notice with a title, a formatted body and an optional see-detail link.
 * setMessageData parses the item as IMMsgSysType and formats its body with its attribute map
 * through JceMsgStringFormat. When formatting throws MsgContextException, it falls back to a fixed
 * upgrade prompt. A nonzero iActionType reveals the divider and the link, and tapping the link
 * calls the inherited moreClick with the parsed notice.
 */
package com.dallevex.niko.im.adapter.binder;

import android.view.View;

import androidx.annotation.NonNull;

import com.duowan.Show.IMMsgSysType;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.niko.R;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.usersystem.util.JceMsgStringFormat;

import huya.com.libcommon.http.exception.MsgContextException;
import huya.com.libcommon.utils.ResourceUtils;

public class SystemNoticeItemBinder extends AssistReceiveItemBinder {

    public SystemNoticeItemBinder(IImModel.MsgSession session, boolean isShowInLiving) {
        super(session, isShowInLiving);
    }

    @Override
    public void setMessageData(@NonNull ViewHolder holder, IImModel.MsgItem item, int position) {
        final IMMsgSysType imMsgSysType = WupHelper.parseJce(item.getDatas(), new IMMsgSysType());
        // On a parse failure the holder keeps whatever a previous bind left in it.
        if (imMsgSysType == null) {
            return;
        }
        holder.setText(R.id.tv_sys_detail_title, imMsgSysType.sTitle);
        String body;
        try {
            // The title is made visible before formatting so a reused row hidden by an earlier
            // failure shows it again; the catch hides it.
            holder.findView(R.id.tv_sys_detail_title).setVisibility(View.VISIBLE);
            body = JceMsgStringFormat.jceMsgFormat(imMsgSysType.getSBody(), imMsgSysType.getMAttribute());
        } catch (MsgContextException e) {
            holder.findView(R.id.tv_sys_detail_title).setVisibility(View.GONE);
            body = ResourceUtils.getString(R.string.not_support_upgrade);
        }
        holder.setText(R.id.tv_sys_detail_body, body);

        // Only an action type of 0 hides the link; any other value shows it.
        if (imMsgSysType.iActionType == 0) {
            holder.findView(R.id.view_line).setVisibility(View.GONE);
            holder.findView(R.id.tv_sysMsg_see_detail).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.view_line).setVisibility(View.VISIBLE);
            holder.findView(R.id.tv_sysMsg_see_detail).setVisibility(View.VISIBLE);

            holder.findView(R.id.tv_sysMsg_see_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreClick(v.getContext(), imMsgSysType);
                }
            });
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_im_item_system_notice_text;
    }
}
