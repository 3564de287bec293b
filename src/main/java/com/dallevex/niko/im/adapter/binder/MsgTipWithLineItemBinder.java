/*
 * Binds the divider row that marks where new messages begin. It shows no message data; each full
 * bind posts a HideNewMsgWidgetEvent through ArkUtils.send so listeners can hide the new-message
 * widget, and rebinds with payloads do nothing.
 */
package com.dallevex.niko.im.adapter.binder;

import androidx.annotation.NonNull;

import com.duowan.ark.ArkUtils;
import com.dallevex.niko.R;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.events.HideNewMsgWidgetEvent;

import java.util.List;

/**
 *
 * 带分隔线的新消息提示
 */

public class MsgTipWithLineItemBinder extends BaseItemViewBinder<IImModel.MsgItem> {
    @Override
    protected void onBindView(@NonNull ViewHolder holder, IImModel.MsgItem item, int position) {
        ArkUtils.send(new HideNewMsgWidgetEvent());
    }

    @Override
    protected void onBindView(@NonNull ViewHolder holder, IImModel.MsgItem data, List<Object> payloads, int position) {

    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.niko_im_item_tips_with_line;
    }
}
