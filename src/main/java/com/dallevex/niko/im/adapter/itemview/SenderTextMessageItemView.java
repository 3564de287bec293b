/*
 * Renders a text message sent by the logged-in user, using the send-text layout. The text base
 * class decodes and shows the body, then calls setMessage. Here setMessage makes the avatar open
 * the current user's data card with the message text. setUserData shows the current user's avatar
 * from UserMgr, and isForViewType claims type 0 items from the login uid.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.internal.DebouncingOnClickListener;

import com.dallevex.niko.R;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;

import huya.com.libcommon.udb.UserMgr;

/**
 * 发送的文本item
 *
 */
public class SenderTextMessageItemView extends TextMessageBaseItemView {


    public SenderTextMessageItemView(Context context, IImModel.MsgSession msgSession) {
        super(context, msgSession);
    }

    @Override
    public void setMessage(final RcvHolder holder, final IImModel.MsgItem msgItem, final String msgBody, final int position) {
        //右侧用户头像
        ImageView imageView = (ImageView) holder.findView(R.id.avatar_img);

        imageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The card is for the current user's udb id, and msgBody may be null if the base
                // class could not decode the item.
                LivingRoomUtil.showUserDataCardDialog(((AppCompatActivity) mContext).getSupportFragmentManager(),
                        UserMgr.getInstance().getUserUdbId(), "im_list", false, 4, msgBody, false, false);
            }
        });

    }

    @Override
    protected void setUserData(RcvHolder holder, IImModel.MsgItem msgItem, int position) {
        //头像UI赋值
        ImageView imageView = (ImageView) holder.findView(R.id.avatar_img);

        displayIMSessionIcon(UserMgr.getInstance().getUserAvatarUrl(), imageView);
    }

    @Override
    public boolean isForViewType(IImModel.MsgItem item, int position) {
        return isForViewType(item, this.mMsgSession);
    }

    /**
     * Example: a type 0 item from the login uid returns true; the receive-text view claims type 0
     * items from any other uid. The session argument is not read.
     */
    public static boolean isForViewType(IImModel.MsgItem msgItem, IImModel.MsgSession mMsgSession) {
        int msgType = msgItem.getMsgType();
        if (msgType == 0) {
            if (msgItem.getSndrUid() == getLoginUid()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_im_item_send_text;
    }
}
