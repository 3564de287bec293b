/*
 * Binds an image chat message to an ImageView. The message payload is parsed into an
 * IMMsgCommType, the width and height values carried in its URL are sized through calculate, and
 * the picture is loaded with Glide. The default binding loads the thumbnail URL first. If that
 * load fails, the full-size URL is loaded instead, but only while the view's tag still holds this
 * message's URL, because a recycled row may by then show another message. calculatefileSize reads
 * a local image's pixel size without decoding its pixels.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im_base.api.IImModel;

import huya.com.libcommon.CommonApplication;

public abstract class ImageMessageBaseItemView extends ChatBaseItemView {

    private static final String TAG = "ImageMessageBaseItemView";

    /**
     * Size limits in pixels, read once from dimension resources when the class loads; calculate
     * shrinks images so they fit inside maxWidth by maxHeight.
     */
    public final static int maxWidth = CommonApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.dp232);

    public final static int maxHeight = CommonApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.dp160);

    /**
     * Minimum sizes that calculate grows small images toward, after the max check has passed.
     */
    public final static int minWidth = CommonApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.dp60);

    public final static int minHeight = CommonApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.dp60);


    public ImageMessageBaseItemView(Context context, IImModel.MsgSession mMsgSession ) {

        super(context, mMsgSession);

    }

    public ImageMessageBaseItemView(Context context, IImModel.MsgSession mMsgSession, ItemViewOnClickListener itemViewOnClickListener) {

        super(context, mMsgSession, itemViewOnClickListener);

    }
    /**
     * isThum selects the thumbnail URL for the first load; the full-size URL is always the one
     * used for the retry and for the tag.
     */
    protected void setMessageData(final RcvHolder holder, IImModel.MsgItem data, int position, boolean isThum) {

        final IMMsgCommType commMsg = WupHelper.parseJce(data.getDatas(), new IMMsgCommType());

        final ImageView imageMsgView = (ImageView) holder.findView(R.id.im_content_image);

        // The tag is cleared before the early return, so a failure callback still pending from
        // this view's earlier message finds no match and does not reload the old image.
        imageMsgView.setTag(R.id.im_content_image, null);

        // When there is no payload or URL the method returns here, and the view keeps whatever
        // size and image it had before.
        if (commMsg == null || TextUtils.isEmpty(commMsg.sUrl)) {
            return;
        }

        Uri uri = Uri.parse(commMsg.sUrl);
        // The intended size comes from the URL's width and height parameters rather than from the
        // image itself, so the row can be sized before anything loads.
        final Pair<Integer, Integer> pair = calculate(UriHelper.readInt(uri, "width"), UriHelper.readInt(uri, "height"));

        String url = commMsg.sUrl;
        if (isThum) {
            // If the URL does not contain "chatimage.png", replace leaves it unchanged and the
            // thumbnail load uses the full URL.
            url = commMsg.sUrl.replace("chatimage.png", "chatimage_thumb.png");
        }
        if (pair != null) {
            // The full-size URL marks which message this view currently shows; the retry in
            // onException compares against it.
            imageMsgView.setTag(R.id.im_content_image, commMsg.sUrl);
            final ViewGroup.LayoutParams layoutParams = imageMsgView.getLayoutParams();
            layoutParams.width = pair.first;
            layoutParams.height = pair.second;
            imageMsgView.setLayoutParams(layoutParams);
            // thumbnail(0.5f) first shows a half-resolution version, and override decodes to
            // exactly the computed box so the bitmap matches the new layout params.
            Glide.with(mContext).load(url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (e == null) {
                                KLog.debug(TAG, "load error; Exception is null");
                            } else {
                                KLog.debug(TAG, "load error = " + e.toString());
                            }
                            // retry with the full-size image if the view still shows this message
                            if (imageMsgView != null) {
                                // The tag check stops a late failure from an older request from
                                // overwriting a view that now belongs to a different message.
                                if (imageMsgView.getTag(R.id.im_content_image) != null &&
                                        imageMsgView.getTag(R.id.im_content_image).equals(commMsg.sUrl)) {
                                    Glide.with(mContext).load(commMsg.sUrl)
                                            .placeholder(R.drawable.place_holder_im_image_msg)
                                            .error(R.drawable.place_holder_im_image_msg)
                                            .dontAnimate()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .override(pair.first, pair.second)
                                            .into(imageMsgView);
                                }
                            }
                            // Returning true tells Glide the failure is handled, so this request
                            // does not put its error drawable on the view; the retry request
                            // brings its own placeholder and error drawable.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            KLog.debug(TAG, "load success");
                            // Returning false lets Glide set the loaded drawable on the view as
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
                    .into(imageMsgView);

            // getWidth and getHeight can still show the previous size here, because new layout
            // params only take effect on the next layout pass.
            KLog.debug(TAG, "w = %d h= %d tw=%d th=%d", pair.first, pair.second, imageMsgView.getWidth(), imageMsgView.getHeight());
        } else {
            KLog.debug(TAG, "pair is null");
        }
    }

    @Override
    public void setMessageData(final RcvHolder holder, IImModel.MsgItem data, int position) {
        // List binding always starts from the thumbnail.
        setMessageData(holder, data, position, true);
    }


    /**
     * Keeps the aspect ratio. The result is shrunk to fit the max box, or grown until the
     * dimension further below its minimum reaches it. Shrinking wins, so 1000x30 gives about
     * 232x6, below the minimum. A 30x40 image at density 1 gives 60x80. A 0x0 input gives 0x0 (NaN
     * casts to 0).
     */
    protected Pair<Integer, Integer> calculate(int originalWidth, int originalHeight) {
        // A scale above 1 means that side exceeds its maximum; for example, at density 1 a
        // 464-pixel width gives 464 / 232 = 2.
        float wscale = originalWidth * 1.0f / maxWidth;
        float hscale = originalHeight * 1.0f / maxHeight;


        float mins = minWidth * 1.0f;
        // A ratio below 1 means that side is under its minimum; for example, at density 1 a
        // 30-pixel width gives 30 / 60 = 0.5.
        float wcminscale = originalWidth / mins;
        float mint = minHeight * 1.0f;
        float hcminscale = originalHeight / mint;


        // Images already inside both bounds keep their own size; for example, 100x100 stays
        // 100x100.
        int width = originalWidth;
        int height = originalHeight;
        if (wscale > 1 || hscale > 1) {
            // Dividing both sides by the larger scale makes the tighter side exactly hit its max.
            // At density 1, 464x160 gives scales 2 and 1, so the result is 232x80.
            if (wscale > hscale) {
                width = (int) (originalWidth / wscale);
                height = (int) (originalHeight / wscale);
            } else {
                width = (int) (originalWidth / hscale);
                height = (int) (originalHeight / hscale);
            }
        } else if (wcminscale < 1 || hcminscale < 1) {
            // Dividing by the smaller ratio lifts the side furthest under its minimum to exactly
            // the minimum. This can overshoot the max: at density 1, 10x150 gives ratios 0.167 and
            // 2.5, so the result is 60x900.
            if (wcminscale < hcminscale) {
                width = (int) (originalWidth / wcminscale);
                height = (int) (originalHeight / wcminscale);
            } else {
                width = (int) (originalWidth / hcminscale);
                height = (int) (originalHeight / hcminscale);
            }
        }

        return new Pair<>(width, height);
    }

    /**
     * inJustDecodeBounds makes the decoder fill in only outWidth and outHeight without allocating
     * pixels. If the file cannot be decoded, both come back as -1.
     */
    protected Pair<Integer, Integer> calculatefileSize(String path) {
        try {


            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opt);
            return new Pair<>(opt.outWidth, opt.outHeight);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return new Pair<>(0, 0);
        }
    }

}
