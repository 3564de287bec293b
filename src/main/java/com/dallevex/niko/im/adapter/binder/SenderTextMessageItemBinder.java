/*
 * Binds text messages sent by the current user on the send-text layout. TextMessageBaseItemBinder
 * sets the text and then calls setMessage, which wires the avatar. Inside a living room the avatar
 * opens a data card for the current user's udb id with the message body; otherwise it launches the
 * personal homepage with the session id. setUserData takes the avatar URL from UserMgr, not from
 * the session.
 */
package com.dallevex.niko.im.adapter.binder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.internal.DebouncingOnClickListener;

import com.dallevex.niko.R;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;

import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonViewUtil;

public class SenderTextMessageItemBinder extends TextMessageBaseItemBinder {

    public SenderTextMessageItemBinder(IImModel.MsgSession session,  boolean isShowInLiving) {
        super(session, isShowInLiving);
    }

    @Override
    public void setMessage(@NonNull ViewHolder holder, IImModel.MsgItem item, String msgBody, int position) {
        // Not reached when the base class fails to parse the message, because it returns before
        // calling setMessage.
        holder.findView(R.id.avatar_img).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if(mIsShowInLiving){
                    // msgBody is commMsg.sBody from the base class and may be null.
                    LivingRoomUtil.showUserDataCardDialog(((AppCompatActivity) CommonViewUtil.getActivity(v)).getSupportFragmentManager(), UserMgr.getInstance().getUserUdbId(), "im_list", false, 4, msgBody, false, false);

                }else {
                    NikoPersonalHomepageActivity.launch(CommonViewUtil.getActivity(v), mMsgSession.getMsgSessionId(), "im_msg_list");
                }
            }
        });
    }

    @Override
    protected void setUserData(@NonNull ViewHolder holder, IImModel.MsgItem item, int position) {
        displayIMSessionIcon(UserMgr.getInstance().getUserAvatarUrl(), (ImageView)holder.findView(R.id.avatar_img));
    }
    @Override
    protected int getItemViewLayoutId() {
        return R.layout.niko_im_item_send_text;
    }

}
