/*
 * Shows an error tip row whose text is the message bytes decoded with the platform default
 * charset, or empty when the message has no data; rebinds with payloads leave the row unchanged.
 */
package com.dallevex.niko.im.adapter.binder;

import androidx.annotation.NonNull;

import com.dallevex.niko.R;
import com.dallevex.niko.im_base.api.IImModel;

import java.util.List;

public class MsgErrorTipItemBinder extends BaseItemViewBinder<IImModel.MsgItem> {
    @Override
    protected void onBindView(@NonNull ViewHolder holder, IImModel.MsgItem msgItem, int position) {
        byte[] datas = msgItem.getDatas();
        holder.setText(R.id.im_tip_msg_text, datas != null ? new String(datas) : "");
    }

    @Override
    protected void onBindView(@NonNull ViewHolder holder, IImModel.MsgItem data, List<Object> payloads, int position) {

    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.niko_im_item_msg_error_tip;
    }
}
