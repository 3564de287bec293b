/*
 * Binds image messages sent by the current user. When the image still exists on local disk,
 * setMessageData sizes it and loads it straight from the file; otherwise it falls back to the base
 * class and passes false as the extra flag. Every item gets a tap handler that reports the MsgItem
 * to the ItemViewOnClickListener. The avatar comes from UserMgr, and resendMsg hands the local
 * path to the Listener so the owner can send the image again.
 */
package com.dallevex.niko.im.adapter.binder;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.internal.DebouncingOnClickListener;

import com.bumptech.glide.Glide;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.im.adapter.ItemViewOnClickListener;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;

import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonViewUtil;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class SenderImageMessageItemBinder extends ImageMessageBaseItemBinder {

    public static final String TAG = "SenderImageMessageItemBinder";

    /**
     * Implemented by the owner of the list; called through resendMsg with the item's local image
     * path and client message id.
     */
    public interface Listener{
        void resendImageMsg(String path, IImModel.MsgItem item, long clientMsgId);
    }

    private Listener mListener;

    public SenderImageMessageItemBinder(IImModel.MsgSession msgSession, ItemViewOnClickListener listener, Listener l, boolean isShowInLiving) {
        super(msgSession, listener, isShowInLiving);
        mListener = l;
    }

    @Override
    public void setMessageData(@NonNull ViewHolder holder, final IImModel.MsgItem msgItem, int position) {
        // FP.empty checks the path before it reaches File. The exists check sends deleted or moved
        // files to the base class's loading path.
        if(!FP.empty(msgItem.getImageMsgLocalPath()) && new File(msgItem.getImageMsgLocalPath()).exists()){
            // calculateFileSize gives the stored image's width and height, and calculate turns
            // them into display dimensions; calculate may return null, which is only logged below.
            Pair<Integer, Integer> originSize = calculateFileSize(msgItem.getImageMsgLocalPath());
            Pair<Integer, Integer> pair = calculate(originSize.first, originSize.second);
            if(pair != null){
                // Zero or negative results fall back to maxWidth and maxHeight; for example, a
                // pair of (0, 180) yields maxWidth by 180.
                int width = pair.first > 0 ? pair.first : maxWidth;
                int height = pair.second > 0 ? pair.second : maxHeight;
                // override makes Glide decode at the display size, and dontAnimate shows the
                // bitmap without a fade. The same drawable serves as both placeholder and error
                // image.
                Glide.with(holder.itemView.getContext()).load(msgItem.getImageMsgLocalPath()).asBitmap()
                        .placeholder(R.drawable.place_holder_im_image_msg)
                        .error(R.drawable.place_holder_im_image_msg)
                        .dontAnimate()
                        .override(width, height)
                        .into((ImageView) holder.findView(R.id.im_content_image));
                // The view's layout params get the same width and height, so the bubble matches
                // the decoded bitmap instead of the layout's own size.
                ViewGroup.LayoutParams layoutParams = holder.findView(R.id.im_content_image).getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                holder.findView(R.id.im_content_image).setLayoutParams(layoutParams);
            }else{
                KLog.debug(TAG, "pair is null");
            }
        }else{
            super.setMessageData(holder, msgItem, position, false);
        }

        // Set outside the size branches, so the tap handler is attached whether the image came
        // from disk or from the base class.
        holder.findView(R.id.im_content_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemViewOnClickListener !=null){
                    mItemViewOnClickListener.onItemViewClickListener(TAG, R.id.im_content_image, msgItem);
                }
            }
        });
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_im_item_send_image;
    }

    @Override
    protected void setUserData(@NonNull ViewHolder holder, IImModel.MsgItem item, int position) {
        displayIMSessionIcon(UserMgr.getInstance().getUserAvatarUrl(), (ImageView)holder.findView(R.id.avatar_img));

        /**
         * 点击头像跳转的逻辑
         */
        holder.findView(R.id.avatar_img).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if(mIsShowInLiving){
                    // Opens the card for the current user's udb id, with an empty string in place
                    // of a message body.
                    LivingRoomUtil.showUserDataCardDialog(((AppCompatActivity) CommonViewUtil.getActivity(v)).getSupportFragmentManager(), UserMgr.getInstance().getUserUdbId(), "im_list", false, 4, "", false, false);

                }else {
                    NikoPersonalHomepageActivity.launch(CommonViewUtil.getActivity(v), mMsgSession.getMsgSessionId(), "im_msg_list");
                }
            }
        });
    }

    @Override
    protected void resendMsg(@NotNull IImModel.MsgItem item, long clientMsgId) {
        // When no Listener was passed to the constructor, a resend request is dropped.
        if(mListener != null){
            mListener.resendImageMsg(item.getImageMsgLocalPath(), item, clientMsgId);
        }
    }
}
