/*
 * Renders an image message sent by the logged-in user. If the local file the image was sent from
 * still exists, it sizes the ImageView with the base helpers calculatefileSize and calculate and
 * loads that file through Glide. Otherwise it hands the item to the base class's four-argument
 * setMessageData. Image taps go to the shared listener with this class's TAG, and avatar taps open
 * the user's own data card. resendMsg needs the presenter, which only the four-argument
 * constructor sets.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.internal.DebouncingOnClickListener;

import com.bumptech.glide.Glide;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.im.adapter.ItemViewOnClickListener;
import com.dallevex.niko.im.presenter.ImMessagePresenter;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;

import huya.com.libcommon.udb.UserMgr;

import java.io.File;

/**
 * 发送的图片item
 *
 */
public class SenderImageMessageItemView extends ImageMessageBaseItemView {

    public final static String TAG = "SenderImageMessageItemView";
    /**
     * Stays null when the three-argument constructor is used, and then resendMsg does nothing.
     */
    ImMessagePresenter presenter;

    public SenderImageMessageItemView(Context context, IImModel.MsgSession msgSession, ItemViewOnClickListener listener) {
        super(context, msgSession, listener);
    }

    public SenderImageMessageItemView(Context context, IImModel.MsgSession msgSession, ItemViewOnClickListener listener, ImMessagePresenter presenter) {
        super(context, msgSession, listener);
        this.presenter = presenter;
    }

    @Override
    public boolean isForViewType(IImModel.MsgItem item, int position) {
        return isForViewType(item);
    }

    public static boolean isForViewType(IImModel.MsgItem msgItem) {
        int msgType = msgItem.getMsgType();
        if (msgType == 2) {
            if (msgItem.getSndrUid() == getLoginUid()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setMessageData(final RcvHolder holder, final IImModel.MsgItem msgItem, int position) {
        ImageView imageView = (ImageView) holder.findView(R.id.im_content_image);
        // Both checks must pass: a null or empty path, or a path whose file is gone, takes the
        // base-class branch.
        if (!FP.empty(msgItem.getImageMsgLocalPath()) && new File(msgItem.getImageMsgLocalPath()).exists()) {
            // p comes from the file at the path; calculate turns its two values into the width and
            // height pair used below.
            Pair<Integer, Integer> p = calculatefileSize(msgItem.getImageMsgLocalPath());
            Pair<Integer, Integer> pair = calculate(p.first, p.second);
            if (pair != null) {
                //如果有图片的宽高用本地的，如果没有用默认值
                int imageWidth = pair.first > 0 ? pair.first : maxWidth;
                // Each side falls back on its own. Example: a pair of (0, 300) gives width
                // maxWidth and height 300.
                int imageHeight = pair.second > 0 ? pair.second : maxHeight;
                // override makes Glide decode at the same size that the layout params get below,
                // so the bitmap matches the view box. The same drawable serves as placeholder and
                // error image.
                Glide.with(imageView.getContext()).load(msgItem.getImageMsgLocalPath()).asBitmap()
                        .placeholder(R.drawable.place_holder_im_image_msg)
                        .error(R.drawable.place_holder_im_image_msg).dontAnimate()
                        .override(imageWidth, imageHeight)
                        .into(imageView);
                // Setting the size on every bind makes a recycled view take this item's
                // dimensions, not the previous item's.
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = imageWidth;
                layoutParams.height = imageHeight;
                imageView.setLayoutParams(layoutParams);
            } else {
                // On this path the view is neither loaded nor resized; only a debug line is
                // logged.
                KLog.debug(TAG, "pair is null");
            }
        } else {
            super.setMessageData(holder, msgItem, position, false);
        }

        // The listener is set on every path and captures this msgItem, so a recycled view never
        // reports an earlier item.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemViewOnClickListener != null) {
                    mItemViewOnClickListener.onItemViewClickListener(TAG, R.id.im_content_image, msgItem);
                }
            }
        });
    }

    @Override
    protected void setUserData(RcvHolder holder, IImModel.MsgItem msgItem, int position) {
        //头像UI赋值
        ImageView imageView = (ImageView) holder.findView(R.id.avatar_img);

        displayIMSessionIcon(UserMgr.getInstance().getUserAvatarUrl(), imageView);
        imageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Unlike the text and share views, an empty string is passed as the message text
                // here.
                LivingRoomUtil.showUserDataCardDialog(((AppCompatActivity) mContext).getSupportFragmentManager(),
                        UserMgr.getInstance().getUserUdbId(), "im_list", false, 4, "", false, false);
            }
        });
    }

    @Override
    protected void resendMsg(IImModel.MsgItem msgItem, long sessionId) {
        if (presenter != null) {
            // Resending uses the item's local image path together with the item and the session
            // id.
            presenter.resendImageMsg(msgItem.getImageMsgLocalPath(), msgItem, sessionId);
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.niko_im_item_send_image;
    }

}
