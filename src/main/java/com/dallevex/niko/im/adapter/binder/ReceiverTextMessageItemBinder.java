/*
 * Binds received text messages. TextMessageBaseItemBinder renders the text and then calls
 * setMessage, which here only wires the sender's avatar. The avatar opens either a user data card
 * dialog, when the list is shown inside a living room, or the personal homepage, and both are
 * keyed by the session id. Items use the receive-text layout and drop the inherited status
 * display.
 */
package com.dallevex.niko.im.adapter.binder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.internal.DebouncingOnClickListener;

import com.dallevex.niko.R;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;

import huya.com.libcommon.utils.CommonViewUtil;

public class ReceiverTextMessageItemBinder extends TextMessageBaseItemBinder {

    public ReceiverTextMessageItemBinder(IImModel.MsgSession session, boolean isShowInLiving) {
        super(session, isShowInLiving);
    }

    @Override
    public void setMessage(@NonNull ViewHolder holder, IImModel.MsgItem item, String msgBody, int position) {
        // Only session types 0, 2 and 3 get an avatar click handler; for any other type no
        // listener is attached here.
        if (mMsgSession.getSessionType() == 0 ||
                mMsgSession.getSessionType() == 2 ||
                mMsgSession.getSessionType() == 3) {
            // The debouncing listener drops a second tap that arrives right after the first, so
            // one tap opens one dialog or activity.
            holder.findView(R.id.avatar_img).setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    if (mIsShowInLiving) {
                        // The cast assumes the view's activity is an AppCompatActivity, because
                        // the dialog needs its support fragment manager.
                        LivingRoomUtil.showUserDataCardDialog(((AppCompatActivity) CommonViewUtil.getActivity(v)).getSupportFragmentManager(), mMsgSession.getMsgSessionId(), "im_list", false, 4, msgBody, false, false);
                    } else {
                        NikoPersonalHomepageActivity.launch(CommonViewUtil.getActivity(v), mMsgSession.getMsgSessionId(), "im_msg_list");
                    }
                }
            });
        }
    }

    /**
     * Left empty so received messages show no send-status indicator from the base class.
     */
    @Override
    protected void setMessageStatus(@NonNull ViewHolder holder, IImModel.MsgItem item, int position) {
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_im_item_receive_text;
    }

}
