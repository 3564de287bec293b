/*
 * Binds a share message received from another user in a chat, with shared rendering supplied by
 * ShareMessageBaseItemView. setMessage receives a URL and, only in session types 0, 2 and 3,
 * attaches an avatar listener that shows the user data card with that URL. A message matches this
 * view when its type is 6 and its sender is not the logged-in user.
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

public class ReceiverShareMessageItemView extends ShareMessageBaseItemView {


    /**
     * isLeft is only forwarded to the base constructor.
     */
    public ReceiverShareMessageItemView(Context context, IImModel.MsgSession msgSession, boolean isLeft) {
        super(context, msgSession, isLeft);
    }


    @Override
    public void setMessageData(RcvHolder rcvHolder, IImModel.MsgItem item, int position) {
        super.setMessageData(rcvHolder, item, position);
    }

    @Override
    public void setMessage(RcvHolder rcvHolder, IImModel.MsgItem item, String sUrl, int position) {
        ImageView avatar = (ImageView) rcvHolder.findView(R.id.avatar_img);

        // session types 0, 2 and 3 show the user card
        if (mMsgSession.getSessionType() == 0 ||
                mMsgSession.getSessionType() == 2 ||
                mMsgSession.getSessionType() == 3) {

            avatar.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // Casts mContext to AppCompatActivity for its fragment manager, so the view
                    // needs such an activity as its context. sUrl is captured from the setMessage
                    // argument.
                    LivingRoomUtil.showUserDataCardDialog(((AppCompatActivity) (mContext)).getSupportFragmentManager(),
                            mMsgSession.getMsgSessionId(), "im_list", false, 6, sUrl, false, false);
                }
            });

        }

    }

    /**
     * Replaces the base status step with no action for received share messages.
     */
    @Override
    protected void setMessageStatus(RcvHolder rcvHolder, IImModel.MsgItem item, int position) {

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_share_list_item;
    }

    @Override
    public boolean isForViewType(IImModel.MsgItem item, int position) {
        return isForViewType(item, mMsgSession);
    }

    /**
     * Static, so the check works without an instance. It matches type 6 only when the sender uid
     * differs from getLoginUid().
     */
    public static boolean isForViewType(IImModel.MsgItem item, IImModel.MsgSession session) {
        // 6: share message, received from someone else
        return 6 == item.getMsgType() && item.getSndrUid() != getLoginUid();
    }

}
