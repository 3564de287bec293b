/*
 * Base for text messages. setMessageData decodes the item bytes as an IMMsgCommType and shows the
 * body with smiley matching from DefaultSmile. It consumes long presses on the text, then hands
 * the body to the subclass's setMessage.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;
import android.view.View;

import com.duowan.Show.IMMsgCommType;
import com.duowan.ark.ArkUtils;
import com.duowan.ark.app.BaseApp;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.niko.R;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im_base.api.IImModel;

import huya.com.libcommon.glbarrage.smile.DefaultSmile;

/**
 * 文本item
 *
 */
public abstract class TextMessageBaseItemView extends ChatBaseItemView {

    public TextMessageBaseItemView(Context context, IImModel.MsgSession msgSession) {
        super(context, msgSession);
    }

    @Override
    public void setData(RcvHolder holder, IImModel.MsgItem msgItem, int position) {
        super.setData(holder, msgItem, position);
    }

    @Override
    public void setMessageData(RcvHolder holder, IImModel.MsgItem msgItem, int position) {
        IMMsgCommType commMsg = WupHelper.parseJce(msgItem.getDatas(), new IMMsgCommType());
        if (commMsg != null && commMsg.sBody != null) {
            holder.setTvText(R.id.im_content_text, DefaultSmile.matchText(BaseApp.gContext, commMsg.sBody));
        } else {
            // On failure the text is cleared so a recycled row shows no old body; crashIfDebug
            // reports the case.
            holder.setTvText(R.id.im_content_text, "");
            ArkUtils.crashIfDebug("commMsg.sBody is null");
        }
        //拦截长按事件
        holder.findView(R.id.im_content_text).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so no other long-click handling runs on
                // the text.
                return true;
            }
        });

        // Subclasses receive null when decoding failed, and the body string may also be null.
        setMessage(holder, msgItem, commMsg != null ? commMsg.sBody : null, position);
    }

    public abstract void setMessage(RcvHolder holder, IImModel.MsgItem msgItem, String msgBody, int position);
}
