package com.dallevex.niko.im.adapter.binder;

import androidx.annotation.NonNull;

import com.dallevex.niko.R;
import com.dallevex.niko.im_base.api.IImModel;

/**
 * Fallback row for a message type this version cannot show; its layout holds the text.
 */
public class ImNotSupportItemBinder extends BaseItemViewBinder<IImModel.MsgItem> {

    @Override
    protected void onBindView(@NonNull ViewHolder holder, IImModel.MsgItem item, int position) {
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.niko_im_item_tip_text;
    }
}
