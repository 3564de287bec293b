/*
 * Renders the text of chat messages and leaves the rest to subclasses. setMessageData parses the
 * item's bytes as IMMsgCommType and sets the body through DefaultSmile.matchText. It then turns
 * long presses on the text into no-ops and calls the abstract setMessage with the raw body, which
 * sender and receiver binders use to wire the avatar.
 */
package com.dallevex.niko.im.adapter.binder;

import android.view.View;

import androidx.annotation.NonNull;

import com.duowan.Show.IMMsgCommType;
import com.duowan.ark.ArkUtils;
import com.duowan.ark.app.BaseApp;
import com.duowan.ark.util.KLog;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.niko.R;
import com.dallevex.niko.im.adapter.ItemViewOnClickListener;
import com.dallevex.niko.im_base.api.IImModel;

import huya.com.libcommon.glbarrage.smile.DefaultSmile;

public abstract class TextMessageBaseItemBinder extends ChatBaseItemBinder {

    private static String TAG = "TextMessageBaseItemBinder";

    public TextMessageBaseItemBinder(IImModel.MsgSession session, boolean isShowInLiving) {
        super(session, isShowInLiving);
    }

    public TextMessageBaseItemBinder(IImModel.MsgSession session, ItemViewOnClickListener listener, boolean isShowInLiving){
        super(session, listener, isShowInLiving);
    }

    @Override
    public void setMessageData(@NonNull ViewHolder holder, IImModel.MsgItem item, int position) {
        IMMsgCommType commMsg = WupHelper.parseJce(item.getDatas() , new IMMsgCommType());
        // A parse failure logs and returns before setMessage, so that item gets no subclass
        // wiring.
        if(commMsg == null){
            KLog.error(TAG, "commMsg is null");
            return;
        }
        if(commMsg.sBody != null){
            holder.setText(R.id.im_content_text, DefaultSmile.matchText(BaseApp.gContext, commMsg.sBody));
        }else{
            holder.setText(R.id.im_content_text, "");
            ArkUtils.crashIfDebug("commMsg.sBody is null");
        }

        // Consume long clicks on the message text
        holder.findView(R.id.im_content_text).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long press as handled, so no other long-click handling
                // runs.
                return true;
            }
        });

        setMessage(holder, item, commMsg.sBody, position);
    }

    /**
     * Receives commMsg.sBody, which is null when the else branch above ran.
     */
    public abstract void setMessage(@NonNull ViewHolder holder, IImModel.MsgItem item, String msgBody, int position);


}
