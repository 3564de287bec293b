/*
 * Base for tip-style rows; it keeps the context and the message session so subclasses can use them
 * in their view-type checks and binding.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;

import com.dallevex.niko.im.rvcadpter.view.RcvBaseItemView;
import com.dallevex.niko.im_base.api.IImModel;

public abstract class BaseTipItemView extends RcvBaseItemView<IImModel.MsgItem> {

    protected Context mContext;
    protected IImModel.MsgSession mMsgSession;

    public BaseTipItemView(Context context, IImModel.MsgSession msgSession){
        mContext = context;
        mMsgSession = msgSession;
    }
}
