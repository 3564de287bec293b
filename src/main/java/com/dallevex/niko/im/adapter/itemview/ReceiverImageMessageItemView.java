/*
 * Binds an image message received from another user in a chat. Shared image rendering comes from
 * ImageMessageBaseItemView's setMessageData. After that, a tap on the picture is forwarded to the
 * ItemViewOnClickListener with TAG, the view id and the message. setUserData also decodes the
 * message payload as IMMsgCommType. Only when the payload holds a non-empty sUrl, and the session
 * type is 0, 2 or 3, does an avatar tap open a user data card.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.internal.DebouncingOnClickListener;

import com.duowan.Show.IMMsgCommType;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.niko.R;
import com.dallevex.niko.im.adapter.ItemViewOnClickListener;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;

/**
 * @Description 接收图片信息
 */
public class ReceiverImageMessageItemView extends ImageMessageBaseItemView {
    /**
     * Passed as the first argument of onItemViewClickListener, so the receiver can tell which item
     * view raised the click.
     */
    public static final String TAG = "ReceiverImageMessageItemView";


    public ReceiverImageMessageItemView(Context context, IImModel.MsgSession msgSession,
                                        ItemViewOnClickListener itemViewOnClickListener) {
        super(context, msgSession, itemViewOnClickListener);
    }

    @Override
    public boolean isForViewType(IImModel.MsgItem item, int position) {
        return isForViewType(item);
    }

    /**
     * Static, so the check works without an instance. It is true only for type 2 when the sender
     * uid differs from getLoginUid(), so the user's own pictures never match.
     */
    public static boolean isForViewType(IImModel.MsgItem item) {
        // 2: picture message, received from someone else
        return 2 == item.getMsgType() && item.getSndrUid() != getLoginUid();
    }

    @Override
    public void setMessageData(RcvHolder rcvHolder, final IImModel.MsgItem item, int position) {
        // Super runs first, so the base layout is filled before the click handler is attached to
        // its image view.
        super.setMessageData(rcvHolder, item, position);
        ImageView imageView = (ImageView) rcvHolder.findView(R.id.im_content_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case taps on the picture do nothing.
                if (mItemViewOnClickListener != null) {
                    mItemViewOnClickListener.onItemViewClickListener(TAG, R.id.im_content_image, item);
                }
            }
        });
    }

    @Override
    protected void setUserData(RcvHolder rcvHolder, IImModel.MsgItem item, int position) {
        super.setUserData(rcvHolder, item, position);
        // Decodes the raw payload bytes into a fresh IMMsgCommType. If decoding yields null or an
        // empty sUrl, this method sets no avatar listener.
        final IMMsgCommType commMsg = WupHelper.parseJce(item.getDatas(), new IMMsgCommType());
        if (commMsg != null && !TextUtils.isEmpty(commMsg.sUrl)) {
            View headerView = rcvHolder.findView(R.id.avatar_img);
            headerView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // session types 0, 2 and 3 show the user card
                    if (mMsgSession.getSessionType() == 0 ||
                            mMsgSession.getSessionType() == 2 ||
                            mMsgSession.getSessionType() == 3) {
                        // Casts mContext to AppCompatActivity to reach its fragment manager, so
                        // this view must be created with such an activity as its context.
                        // commMsg.sUrl is passed along with the session id and the "im_list"
                        // source.
                        LivingRoomUtil.showUserDataCardDialog(((AppCompatActivity) (mContext)).getSupportFragmentManager(),
                                mMsgSession.getMsgSessionId(), "im_list", false, 5, commMsg.sUrl, false, false);
                    }
                }
            });
        }
    }

    /**
     * Replaces the base class's status step with no action for received pictures.
     */
    @Override
    protected void setMessageStatus(RcvHolder rcvHolder, IImModel.MsgItem item, int position) {

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_im_item_receive_image;
    }



}
