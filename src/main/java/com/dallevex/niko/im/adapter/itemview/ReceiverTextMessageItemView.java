/*
 * Renders a text message sent by someone other than the logged-in user, using the receive-text
 * layout. The text base class decodes and shows the body, then calls setMessage here. setMessage
 * makes the avatar open a user data card, but only in sessions of type 0, 2 or 3. isForViewType
 * claims type 0 items whose sender uid differs from getLoginUid(), which leaves type 0 items from
 * the login uid to the sender view.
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

/**
 * 接收的文本item
 *
 */
public class ReceiverTextMessageItemView extends TextMessageBaseItemView {

    public ReceiverTextMessageItemView(Context context, IImModel.MsgSession msgSession) {
        super(context, msgSession);
    }

    @Override
    public void setMessageData(final RcvHolder holder, final IImModel.MsgItem msgItem, final int position) {
        super.setMessageData(holder, msgItem, position);
    }

    @Override
    public void setMessage(RcvHolder holder, IImModel.MsgItem msgItem, final String msgBody, final int position) {
        ImageView imageView = (ImageView) holder.findView(R.id.avatar_img);
        // For any other session type this method sets no avatar listener.
        if (this.mMsgSession.getSessionType() == 0||this.mMsgSession.getSessionType() == 2||this.mMsgSession.getSessionType() == 3) {
            imageView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // The card is opened for the session id, not for the item's sender uid, and it
                    // carries the message text. mContext must be an AppCompatActivity or the cast
                    // throws ClassCastException.
                    LivingRoomUtil.showUserDataCardDialog(((AppCompatActivity) mContext).getSupportFragmentManager(),
                            mMsgSession.getMsgSessionId(), "im_list", false, 4, msgBody, false, false);
                }
            });
        }
    }

    @Override
    public boolean isForViewType(IImModel.MsgItem item, int position) {
        return isForViewType(item, this.mMsgSession);
    }

    /**
     * The static form lets callers test an item without an instance; the session argument is not
     * read. Example: a type 0 item from uid 5 while the login uid is 7 returns true.
     */
    public static boolean isForViewType(IImModel.MsgItem msgItem, IImModel.MsgSession mMsgSession) {
        int msgType = msgItem.getMsgType();
        if (msgType == 0) {
            if (msgItem.getSndrUid() != getLoginUid()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_im_item_receive_text;
    }

    /**
     * The empty override means no send status is shown for received text.
     */
    @Override
    protected void setMessageStatus(RcvHolder holder,IImModel.MsgItem msgItem,int position) {

    }
}
