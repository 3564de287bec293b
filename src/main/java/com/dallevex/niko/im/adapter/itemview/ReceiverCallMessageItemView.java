/*
 * Binds an incoming call message row. It matches either of two call message types, but only when
 * the sender is not the logged-in user. For session types 0, 2 and 3 the avatar opens the user
 * data card. The content area forwards the call body to the optional item click listener. The
 * layout and the parsing done in the parent class are reused through super.setMessageData, which
 * leads to setMessage.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.internal.DebouncingOnClickListener;

import com.dallevex.niko.R;
import com.dallevex.niko.im.adapter.ItemViewOnClickListener;
import com.dallevex.niko.im.entity.NikoCallBody;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;

public class ReceiverCallMessageItemView extends CallMessageBaseItemView {


    public static final String TAG = "ReceiverCallMessageItemView";

    public ReceiverCallMessageItemView(Context context, IImModel.MsgSession mMsgSession, ItemViewOnClickListener itemViewOnClickListener) {
        super(context, mMsgSession, itemViewOnClickListener);
    }

    @Override
    public void setMessageData(RcvHolder holder, IImModel.MsgItem data, int position) {
        // Adds nothing; all parsing is done by the parent, which then calls setMessage.
        super.setMessageData(holder, data, position);
    }

    @Override
    public void setMessage(final RcvHolder holder, final NikoCallBody body, final String msgBody, int position) {
        final ImageView imageView = (ImageView) holder.findView(R.id.avatar_img);

        // For any other session type no avatar listener is set here.
        if (mMsgSession.getSessionType() == 0 || mMsgSession.getSessionType() == 2
                || mMsgSession.getSessionType() == 3) {
            imageView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // Clicking requires mContext to be an AppCompatActivity, because of the cast;
                    // the session id is passed as the card's user id.
                    LivingRoomUtil.showUserDataCardDialog(((AppCompatActivity) mContext).getSupportFragmentManager(), mMsgSession.getMsgSessionId(), "im_list",
                            false, 6, msgBody, false, false);

                }
            });
        }

        holder.findView(R.id.layout_content).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // With no listener set, a click on the content area does nothing; otherwise the
                // listener receives this view's name, R.id.im_content_text as the key and the call
                // body.
                if (mItemViewOnClickListener != null) {
                    mItemViewOnClickListener.onItemViewClickListener("ReceiverCallMessageItemView", R.id.im_content_text, body);
                }
            }
        });

    }

    @Override
    public boolean isForViewType(IImModel.MsgItem data, int position) {
        return isForViewType(data, mMsgSession);
    }

    public static boolean isForViewType(IImModel.MsgItem data, IImModel.MsgSession mMsgSession ) {
        // Both call message types match only when getSndrUid differs from getLoginUid, so calls
        // sent by the current user are not matched here.
        return (data.getMsgType() == -9997
                || data.getMsgType() == -9996
        )
                && data.getSndrUid() != getLoginUid();
    }
    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_call_list_item;
    }

}
