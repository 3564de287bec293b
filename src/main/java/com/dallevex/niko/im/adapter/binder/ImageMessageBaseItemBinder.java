/*
 * Renders the picture of a chat image message. setMessageData decodes the message bytes into an
 * IMMsgCommType, reads the width and height query parameters of its sUrl, sizes the image view
 * through calculate, and loads the picture with Glide. A view tag keyed by R.id.im_content_image
 * holds the URL the view is bound to, and the Glide failure callback checks it before retrying
 * with the original URL, so a late failure cannot redraw a row that has been recycled for another
 * message.
 */
package com.dallevex.niko.im.adapter.binder;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.duowan.Show.IMMsgCommType;
import com.duowan.ark.util.KLog;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.UriHelper;
import com.dallevex.niko.im.adapter.ItemViewOnClickListener;
import com.dallevex.niko.im_base.api.IImModel;

import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;

/**
 * 图片消息基类
 */

public abstract class ImageMessageBaseItemBinder extends ChatBaseItemBinder {
    private static String TAG = "ImageMessageBaseItemBinder";
    /**
     * Display bounds in pixels, converted from dp once at class load; calculate shrinks images
     * larger than the max box and enlarges images smaller than the min box.
     */
    public static final int maxWidth = CommonUtil.dp2px(232);
    public static final int maxHeight = CommonUtil.dp2px(160);
    public static final int minWidth = CommonUtil.dp2px(60);
    public static final int minHeight = CommonUtil.dp2px(60);

    public ImageMessageBaseItemBinder(IImModel.MsgSession msgSession, ItemViewOnClickListener
            iItemViewOnClickListener, boolean isSendMessage) {
        super(msgSession, iItemViewOnClickListener, isSendMessage);
    }

    @Override
    public void setMessageData(@NonNull ViewHolder holder, IImModel.MsgItem msgItem, int position) {
        // The short form always tries the thumbnail first; subclasses can pass false to the
        // four-argument form to load the full image directly.
        setMessageData(holder, msgItem, position, true);
    }

    protected void setMessageData(@NonNull ViewHolder holder, IImModel.MsgItem msgItem, int position, final boolean
            isReadThumbnail) {
        Context context = holder.itemView.getContext();
        if (context == null) {
            return;
        }

        // Binding stops here when the hosting activity is finishing or destroyed, so no Glide load
        // is started for it.
        final Activity activity = CommonViewUtil.getActivity(holder.itemView);
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        final IMMsgCommType imMsgCommType = WupHelper.parseJce(msgItem.getDatas(), new IMMsgCommType());

        // Clearing the tag first means that, if this message has no URL, a pending failure
        // callback from an earlier bind of this recycled view finds no matching URL and skips its
        // retry.
        holder.findView(R.id.im_content_image).setTag(R.id.im_content_image, null);

        if (imMsgCommType != null && !TextUtils.isEmpty(imMsgCommType.sUrl)) {
            Uri uri = Uri.parse(imMsgCommType.sUrl);
            // The size comes from the URL itself, so the view can be laid out before any image
            // bytes arrive.
            int width = UriHelper.readInt(uri, "width");
            int height = UriHelper.readInt(uri, "height");
            Pair<Integer, Integer> pair = calculate(width, height);

            // The thumbnail URL swaps the file name chatimage.png for chatimage_thumb.png; a URL
            // without that name is loaded unchanged.
            final String url = isReadThumbnail ? imMsgCommType.sUrl.replace("chatimage.png", "chatimage_thumb.png")
                    : imMsgCommType.sUrl;

            if (pair != null) {
                // The tag stores the original URL, not the thumbnail, because the failure callback
                // compares against it and then loads it.
                holder.findView(R.id.im_content_image).setTag(R.id.im_content_image, imMsgCommType.sUrl);
                ViewGroup.LayoutParams params = holder.findView(R.id.im_content_image).getLayoutParams();
                params.width = pair.first;
                params.height = pair.second;
                holder.findView(R.id.im_content_image).setLayoutParams(params);
                Glide.with(context).load(url).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean
                            isFirstResource) {
                        String msg = null;

                        if (e == null) {
                            msg = "load error; Exception is null";
                        } else {
                            msg = "load error = " + e.toString();
                        }

                        KLog.debug(TAG, msg);

                        final Context context = holder.itemView.getContext();
                        if (context == null) {
                            return true;
                        }

                        final Activity activity = CommonViewUtil.getActivity(holder.itemView);
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return true;
                        }

                        // The retry runs only if the tag still equals this message's original URL;
                        // if the row has been rebound, the tag differs and the failure is dropped.
                        if (holder.findView(R.id.im_content_image) != null && holder.findView(R.id.im_content_image)
                                .getTag(R.id.im_content_image) != null && holder.findView(R.id.im_content_image)
                                .getTag(R.id.im_content_image).equals(imMsgCommType.sUrl)) {
                            // The retry loads the original URL at the same size without a
                            // thumbnail pass, so a missing thumbnail falls back to the full image.
                            Glide.with(context)
                                    .load(imMsgCommType.sUrl)
                                    .placeholder(R.drawable.place_holder_im_image_msg)
                                    .error(R.drawable.place_holder_im_image_msg)
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .override(pair.first, pair.second)
                                    .into((ImageView) holder.findView(R.id.im_content_image));
                        }

                        // Returning true tells Glide the failure is handled, so the first request
                        // does not set its own error drawable; the retry request supplies one.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        KLog.debug(TAG, "load success");
                        // Returning false lets Glide put the loaded drawable into the view as
                        // usual.
                        return false;
                    }
                })
                        .placeholder(R.drawable.place_holder_im_image_msg)
                        .error(R.drawable.place_holder_im_image_msg)
                        .dontAnimate()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(pair.first, pair.second)
                        .into((ImageView) holder.findView(R.id.im_content_image));

                KLog.debug(TAG, "w = %d h= %d tw=%d th=%d", pair.first, pair.second, holder.findView(R.id
                        .im_content_image).getWidth(), holder.findView(R.id.im_content_image).getHeight());
            } else {
                KLog.debug(TAG, "pair is null");
            }
        }
    }

    /**
     * 按比例缩放图片显示尺寸
     */
    protected Pair<Integer, Integer> calculate(int width, int height) {
        int thumbWidth = 0;
        int thumbHeight = 0;

        // A factor above 1 means that side overflows the max box; a min factor below 1 means that
        // side is under the min box.
        float scaleWidthFactor = (float) (width * 1.0) / maxWidth;
        float scaleHeightFactor = (float) (height * 1.0) / maxHeight;


        float scaleMinWidthFactor = (float) (width * 1.0) / minWidth;
        float scaleMixHeightFactor = (float) (height * 1.0) / minHeight;
        // Oversized: both sides are divided by the larger max factor, keeping the aspect ratio. At
        // density 2 (max 464 by 320 px), 928 by 320 gives factors 2 and 1, so the result is 464 by
        // 160.
        if (scaleWidthFactor > 1 || scaleHeightFactor > 1) {
            if (scaleWidthFactor > scaleHeightFactor) {
                thumbWidth = (int) (width / scaleWidthFactor);
                thumbHeight = (int) (height / scaleWidthFactor);
            } else {
                thumbWidth = (int) (width / scaleHeightFactor);
                thumbHeight = (int) (height / scaleHeightFactor);
            }
        } else if (scaleMinWidthFactor < 1 || scaleMixHeightFactor < 1) {
            // Undersized: both sides are divided by the smaller min factor. At density 2 (min 120
            // px), 60 by 90 gives factors 0.5 and 0.75, so it becomes 120 by 180.
            if (scaleMinWidthFactor < scaleMixHeightFactor) {
                thumbWidth = (int) (width / scaleMinWidthFactor);
                thumbHeight = (int) (height / scaleMinWidthFactor);
            } else {
                thumbWidth = (int) (width / scaleMixHeightFactor);
                thumbHeight = (int) (height / scaleMixHeightFactor);
            }
        } else {
            thumbWidth = width;
            thumbHeight = height;
        }
        // When both inputs are 0, this divides 0 by 0, giving NaN, which the int cast turns into
        // 0, so the result is (0, 0); a new Pair is always returned.
        return new Pair<Integer, Integer>(thumbWidth, thumbHeight);
    }

    /**
     * 获取本地图片的尺寸
     */
    protected Pair<Integer, Integer> calculateFileSize(String filePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeFile read only the header and fill outWidth and
            // outHeight without allocating a bitmap; an undecodable file leaves them at -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            return new Pair<Integer, Integer>(options.outWidth, options.outHeight);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // An OutOfMemoryError during the read is printed and reported as (0, 0).
        return new Pair<Integer, Integer>(0, 0);
    }
}
