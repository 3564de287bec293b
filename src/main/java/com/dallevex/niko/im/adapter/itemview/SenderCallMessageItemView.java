/*
 * Renders a call record sent by the logged-in user, using the self call layout. setMessage
 * receives the parsed call body and its raw text. It makes the avatar open the current user's data
 * card and makes the content area report the body to the shared ItemViewOnClickListener, tagged
 * with this class's TAG. setUserData shows the current user's avatar from UserMgr instead of data
 * from the item. isForViewType claims two call message types, but only when the sender is the
 * login uid.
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

import huya.com.libcommon.udb.UserMgr;

public class SenderCallMessageItemView extends CallMessageBaseItemView {
    /**
     * Passed to onItemViewClickListener so the shared listener can tell which item view reported
     * the click.
     */
    public final static String TAG = "SenderCallMessageItemView";

    public SenderCallMessageItemView(Context context, IImModel.MsgSession msgSession, ItemViewOnClickListener listener) {
        super(context, msgSession, listener);
    }

    @Override
    public void setMessage(final RcvHolder holder, final NikoCallBody body, final String msgBody, int position) {
        ((ImageView) holder.findView(R.id.avatar_img)).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The current user's udb id is used because this view only shows calls that user
                // sent; the message text goes along with it.
                LivingRoomUtil.showUserDataCardDialog(((AppCompatActivity) mContext).getSupportFragmentManager(),
                        UserMgr.getInstance().getUserUdbId(), "im_list", false, 6, msgBody, false, false);
            }
        });
        // The click area is layout_content, and each bind sets a new listener that captures this
        // item's body.
        holder.findView(R.id.layout_content).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (mItemViewOnClickListener != null) {
                    // The reported view id is im_content_text and the payload is the call body. If
                    // no listener was supplied, the click does nothing.
                    mItemViewOnClickListener.onItemViewClickListener(SenderCallMessageItemView.TAG, R.id.im_content_text,
                            body);
                }
            }
        });
    }

    @Override
    protected void setUserData(RcvHolder holder, IImModel.MsgItem msgItem, int position) {
        //头像UI赋值
        ImageView imageView = (ImageView) holder.findView(R.id.avatar_img);

        // The avatar comes from the logged-in user's profile, because the sender is always that
        // user for this view type.
        displayIMSessionIcon(UserMgr.getInstance().getUserAvatarUrl(), imageView);
    }

    @Override
    public boolean isForViewType(IImModel.MsgItem item, int position) {
        return isForViewType(item, this.mMsgSession);
    }

    public static boolean isForViewType(IImModel.MsgItem msgItem, IImModel.MsgSession mMsgSession) {
        int msgType = msgItem.getMsgType();
        // Either of the two types counts. Example: a type -9996 item from the login uid returns
        // true; the same type from another uid returns false.
        boolean isCall = msgType == -9997 || msgType == -9996;
        if (isCall) {
            if (msgItem.getSndrUid() == getLoginUid()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_call_self_list_item;
    }
}
