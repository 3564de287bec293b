/*
 * Binds a received call message row in a chat. setMessage receives the parsed NikoCallBody and the
 * raw body string, and wires two click targets on the call-list layout: the sender avatar, for
 * some session types, and the content area.
 */
package com.dallevex.niko.im.adapter.binder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.internal.DebouncingOnClickListener;

import com.dallevex.niko.R;
import com.dallevex.niko.im.adapter.ItemViewOnClickListener;
import com.dallevex.niko.im.entity.NikoCallBody;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;

import huya.com.libcommon.utils.CommonViewUtil;

/**
 *
 * 收到的通话消息
 */

public class ReceiverCallMessageItemBinder extends CallMessageBaseItemBinder {

    public static final String TAG = "ReceiverCallMessageItemBinder";

    public ReceiverCallMessageItemBinder(IImModel.MsgSession msgSession, ItemViewOnClickListener
            iItemViewOnClickListener, boolean isSendMessage) {
        super(msgSession, iItemViewOnClickListener, isSendMessage);
    }

    @Override
    public void setMessage(@NonNull final ViewHolder holder, final NikoCallBody nikoCallBody, final String msgBody, final
    int position) {
        // 仅这几种会话类型的头像可点击
        if (mMsgSession.getSessionType() == 0
                || mMsgSession.getSessionType() == 2
                || mMsgSession.getSessionType() == 3) {
            // In a living room, the avatar opens the user data card dialog on the hosting
            // activity's support fragment manager, passing the session id and msgBody; elsewhere
            // it opens the sender's personal homepage. The debouncing listener ignores rapid
            // repeat taps.
            holder.findView(R.id.avatar_img).setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    if (mIsShowInLiving) {
                        LivingRoomUtil.showUserDataCardDialog(((AppCompatActivity) CommonViewUtil.getActivity
                                        (v))
                                        .getSupportFragmentManager(),
                                mMsgSession.getMsgSessionId(), "im_list", false, 6, msgBody, false, false);
                    } else {
                        NikoPersonalHomepageActivity.launch(CommonViewUtil.getActivity(v), mMsgSession
                                .getMsgSessionId(), "im_msg_list");
                    }
                }
            });

        }
        holder.findView(R.id.layout_content).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // A tap on the content passes this binder's TAG, the text view id and the call
                // body to the item listener, which decides what happens; with no listener the tap
                // does nothing.
                if (mItemViewOnClickListener != null) {
                    mItemViewOnClickListener.onItemViewClickListener(TAG, R.id.im_content_text, nikoCallBody);
                }
            }
        });
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.niko_call_list_item;
    }

}
