/*
 * Binds a received share message on top of the shared share-item binder. setMessage only wires the
 * sender's avatar, and only for session types 0, 2 and 3. There, a tap opens the user card dialog
 * inside a live room or the personal homepage elsewhere. The message body goes to the dialog next
 * to the value 6, and message status drawing is left empty.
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

public class ReceiverShareMessageItemBinder extends ShareMessageBaseItemBinder {

    public ReceiverShareMessageItemBinder(IImModel.MsgSession msgSession, boolean isShowInLiving) {
        super(msgSession, isShowInLiving);
    }

    @Override
    public void setMessage(@NonNull ViewHolder holder,
                           IImModel.MsgItem msgItem, String msgBody, int position) {
        // only these session types open the sender's card or homepage
        if (mMsgSession.getSessionType() == 0
                || mMsgSession.getSessionType() == 2
                || mMsgSession.getSessionType() == 3) {
            holder.findView(R.id.avatar_img).setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // mIsShowInLiving is read at tap time, not at bind time. The dialog needs the
                    // host activity to be an AppCompatActivity for its support fragment manager.
                    if (mIsShowInLiving) {
                        LivingRoomUtil.showUserDataCardDialog(
                                (((AppCompatActivity) CommonViewUtil.getActivity(v)).getSupportFragmentManager()),
                                mMsgSession.getMsgSessionId(), "im_list",
                                false,
                                6,
                                msgBody,
                                false,false);
                    } else {
                        NikoPersonalHomepageActivity.launch(CommonViewUtil.getActivity(v),
                                mMsgSession.getMsgSessionId(),"im_msg_list");
                    }
                }
            });
        }
    }

    /**
     * This override is empty, so this binder draws no message status.
     */
    @Override
    protected void setMessageStatus(@NonNull ViewHolder holder, IImModel.MsgItem msgItem, int position) {

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_share_list_item;
    }

}
