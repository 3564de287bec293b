/*
 * Binds a received picture message on top of the shared image binder. After the base binding, a
 * tap on the picture goes to the injected listener along with this binder's TAG and the image view
 * id. The sender's avatar gets its own tap handler only when the message bytes parse into an
 * IMMsgCommType with a non-empty sUrl. When tapped with session type 0, 2 or 3, it opens the user
 * card dialog inside a live room or the personal homepage elsewhere.
 */
package com.dallevex.niko.im.adapter.binder;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.internal.DebouncingOnClickListener;

import com.duowan.Show.IMMsgCommType;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.niko.R;
import com.dallevex.niko.im.adapter.ItemViewOnClickListener;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;

import huya.com.libcommon.utils.CommonViewUtil;

/**
 * 收到图片消息的 ItemViewBinder
 */
public class ReceiverImageMessageItemBinder extends ImageMessageBaseItemBinder {
    /**
     * Passed as the source name on picture taps, so it identifies this binder to the shared
     * listener.
     */
    public static final String TAG = ReceiverImageMessageItemBinder.class.getSimpleName();

    public ReceiverImageMessageItemBinder(IImModel.MsgSession msgSession, ItemViewOnClickListener itemViewOnClickListener, boolean isShowInLiving) {
        super(msgSession, itemViewOnClickListener, isShowInLiving);
    }


    @Override
    public void setMessageData(@NonNull ViewHolder holder, IImModel.MsgItem msgItem, int position) {
        super.setMessageData(holder, msgItem, position);
        holder.findView(R.id.im_content_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; when none was supplied, the tap does nothing.
                if (mItemViewOnClickListener != null) {
                    mItemViewOnClickListener.onItemViewClickListener(TAG, R.id.im_content_image, msgItem);
                }
            }
        });
    }

    /**
     * This override is empty, so this binder draws no message status.
     */
    @Override
    protected void setMessageStatus(@NonNull ViewHolder holder, IImModel.MsgItem msgItem, int position) {

    }

    @Override
    protected void setUserData(@NonNull ViewHolder holder, IImModel.MsgItem msgItem, int position) {
        super.setUserData(holder, msgItem, position);
        // The payload is JCE-encoded, and the parsed sUrl is later handed to the card dialog.
        IMMsgCommType msgComm = WupHelper.parseJce(msgItem.getDatas(), new IMMsgCommType());
        if (msgComm == null || TextUtils.isEmpty(msgComm.sUrl)) {
            return;
        }
        holder.findView(R.id.avatar_img).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // only these session types open the sender's card or homepage
                if (mMsgSession.getSessionType() == 0
                        || mMsgSession.getSessionType() == 2
                        || mMsgSession.getSessionType() == 3) {
                    if (mIsShowInLiving) {
                        // The card is shown in the host activity's support fragment manager, so
                        // that activity must be an AppCompatActivity; sUrl is passed next to the
                        // value 5.
                        LivingRoomUtil.showUserDataCardDialog(
                                (((AppCompatActivity) CommonViewUtil.getActivity(v)).getSupportFragmentManager()),
                                mMsgSession.getMsgSessionId(), "im_list",
                                false,
                                5,
                                msgComm.sUrl,
                                false,false);
                    } else {
                        NikoPersonalHomepageActivity.launch(CommonViewUtil.getActivity(v),
                                mMsgSession.getMsgSessionId(),"im_msg_list");
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_im_item_receive_image;
    }
}
