/*
 * Binds call records sent by the current user. CallMessageBaseItemBinder passes the parsed
 * NikoCallBody to setMessage, which wires two taps. The avatar opens a data card for the current
 * user when inside a living room, or the personal homepage otherwise. The content area forwards
 * the call body to the ItemViewOnClickListener given to the constructor. setUserData fills the
 * avatar from UserMgr instead of from the session.
 */
package com.dallevex.niko.im.adapter.binder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.internal.DebouncingOnClickListener;

import com.dallevex.niko.R;
import com.dallevex.niko.im.adapter.ItemViewOnClickListener;
import com.dallevex.niko.im.entity.NikoCallBody;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;

import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonViewUtil;

public class SenderCallMessageItemBinder extends CallMessageBaseItemBinder {

    /**
     * Passed as the source tag with content clicks so the listener can tell which binder raised
     * them.
     */
    public static final String TAG = "SenderCallMessageItemBinder";

    public SenderCallMessageItemBinder(IImModel.MsgSession session, ItemViewOnClickListener listener, boolean isShowInLiving) {
        super(session, listener, isShowInLiving);
    }

    @Override
    public void setMessage(@NonNull ViewHolder holder, NikoCallBody body, String msgBody, int position) {
        holder.findView(R.id.avatar_img).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if(mIsShowInLiving){
                    // The card is built for the current user's udb id rather than the session id,
                    // with the message body and 6 as arguments.
                    LivingRoomUtil.showUserDataCardDialog(((AppCompatActivity) CommonViewUtil.getActivity(v)).getSupportFragmentManager(), UserMgr.getInstance().getUserUdbId(), "im_list", false, 6, msgBody, false, false);

                }else {
                    NikoPersonalHomepageActivity.launch(CommonViewUtil.getActivity(v), mMsgSession.getMsgSessionId(), "im_msg_list");
                }
            }
        });
        holder.findView(R.id.layout_content).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The listener is optional; when it is null, content taps do nothing.
                if(mItemViewOnClickListener != null){
                    // The listener receives this binder's TAG, the im_content_text id and the call
                    // body rather than the raw MsgItem.
                    mItemViewOnClickListener.onItemViewClickListener(TAG, R.id.im_content_text, body);
                }
            }
        });
    }

    @Override
    protected void setUserData(@NonNull ViewHolder holder, IImModel.MsgItem item, int position) {
        displayIMSessionIcon(UserMgr.getInstance().getUserAvatarUrl(), (ImageView)holder.findView(R.id.avatar_img));
    }
    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_call_self_list_item;
    }

}
