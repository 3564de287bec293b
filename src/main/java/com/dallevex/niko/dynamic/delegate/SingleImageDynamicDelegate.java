/*
 * Renders a feed moment that has exactly one image, or a video with a cover, as one resized,
 * rounded thumbnail in a RecyclerView. isForViewType picks the items and onCreateViewHolder
 * inflates an ItemHolder. bindData copies the image data (or the video cover) into the holder,
 * resizes the ImageView with ImageUtil.calculateSize, tags the view with the URL and calls
 * loadImage. loadImage shows a cached bitmap (keyed by URL plus layout size) or a placeholder,
 * then fetches the bitmap on an io thread and falls back to a cache-only Glide load on error.
 * Scroll events from an IScrollSubject listener pause loading, and isBitmapReady stops repeat
 * loads once a bitmap is shown.
 */
package com.dallevex.niko.dynamic.delegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.duowan.Show.ImageInfo;
import com.duowan.Show.MomentInfo;
import com.duowan.Show.MomentInfoMore;
import com.duowan.Show.VideoInfo;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.dynamic.mvp.IScrollSubject;

import huya.com.image.util.NetworkDisablingLoader;
import huya.com.image.util.QCloudUrl;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class SingleImageDynamicDelegate extends BaseDynamicDelegate {

    /**
     * When true, a non-video click calls onImageClick2 with index 0; otherwise it calls
     * onImageClick with the layout position, the readiness flag and the view.
     */
    private boolean isUseNewImageViewer;

    public SingleImageDynamicDelegate(OnItemClickListener clickListener, boolean isUseNewImageViewer) {
        super(clickListener);
        this.isUseNewImageViewer = isUseNewImageViewer;
    }

    @Override
    protected boolean isForViewType(@NonNull Object item, int position) {
        // The item is cast to MomentInfoMore only after the base check passes. It is accepted when
        // it has exactly one image URL or counts as a video, so two image URLs and no video return
        // false.
        if (!super.isForViewType(item, position))
            return false;
        MomentInfo momentInfo = ((MomentInfoMore) item).momentInfo;
        return momentInfo != null && ((momentInfo.vImageUrl != null &&
                momentInfo.vImageUrl.size()== 1) || isVideo(momentInfo));
    }

    /**
     * Both the cover URL and the video URL must be non-empty; a tVideoInfo that has only a cover
     * is not treated as a video. bindData checks this before the image list, so a video wins even
     * when one image URL is also present.
     */
    private static boolean isVideo(MomentInfo momentInfo) {
        return momentInfo.tVideoInfo != null &&
                !CommonUtil.isEmpty(momentInfo.tVideoInfo.sImageUrl)
                && !CommonUtil.isEmpty(momentInfo.tVideoInfo.sVideoUrl);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_dynamic_single_img_item, parent, false), mItemClickListener);
    }

    public class ItemHolder extends DynamicViewHolder {
        protected ImageView mImageView;
        protected ImageView mPlayView;
        /**
         * Image data owned by the holder. For a video, the existing object is reused and its
         * fields are overwritten. For an image, it is replaced by a clone of the first list entry.
         */
        private ImageInfo mImageInfo;
        private CompositeDisposable mDisposable;
        /**
         * Last scroll state received from the subject. While it is true, loadImage shows only the
         * cached bitmap or the placeholder and starts no fetch.
         */
        private boolean isScrolling;

        /**
         * Set once a bitmap has reached the view. loadImage returns at once while it is true, and
         * bindData clears it for every new item.
         */
        boolean isBitmapReady;

        public ItemHolder(@NonNull View itemView, OnItemClickListener clickListener) {
            super(itemView, clickListener);
            mImageView = itemView.findViewById(R.id.item_target);
            mPlayView = itemView.findViewById(R.id.item_play);
            // A video opens through onVideoClick. An image uses one of two image callbacks, chosen
            // by isUseNewImageViewer.
            mImageView.setOnClickListener(v -> {
                if (clickListener != null) {
                    if (isVideo(data.momentInfo))
                        clickListener.onVideoClick(data);
                    else
                        if (!isUseNewImageViewer)
                            clickListener.onImageClick(getLayoutPosition(), isBitmapReady,mImageView,data);
                        else clickListener.onImageClick2(0,data);
                }
            });
        }

        @Override
        public void onViewAttachedToWindow(View itemView) {
            super.onViewAttachedToWindow(itemView);
            // Only a listener that implements IScrollSubject supplies scroll state. Without one,
            // isScrolling stays false and every load runs at once.
            if (mClickListener instanceof IScrollSubject) {
                // distinctUntilChanged and the isScrolling filter drop repeats. For a sequence
                // true, true, false: the holder records true, ignores the second true, and starts
                // a load when false arrives.
                addDisposable(((IScrollSubject) mClickListener).getScrollSubject()
                        .compose(RxThreadComposeUtil.applySchedulers())
                        .distinctUntilChanged()
                        .filter(scrolling -> isScrolling != scrolling)//过滤相同的状态 防止重复调用
                        .subscribe(scrolling -> {
                            isScrolling = scrolling;
                            if (!isScrolling) {
                                loadImage(false);
                            }
                        }, throwable -> {
                            KLog.error(throwable.getMessage());
                        }));
            }
        }

        @Override
        public void bindDataByPayload(MomentInfoMore data, List payloads) {
            super.bindDataByPayload(data, payloads);
            // Only the first payload is read. Payload 3 starts a normal load and 4 a forced
            // cache-first load; any other payload only reaches super.
            Object payload = payloads.get(0);
            if (payload instanceof Integer) {
                int payloadInt = (Integer) payload;
                if (payloadInt == 3) {
                    loadImage(false);
                } else if (payloadInt == 4) {
                    loadImage(true);
                }
            }
        }

        @Override
        public void bindData(MomentInfoMore data) {
            super.bindData(data);
            MomentInfo momentInfo = data.momentInfo;
            boolean isVideo = isVideo(momentInfo);
            // Must run before setTag and the cache lookups, because it fills mImageInfo, which
            // they read.
            Pair<Integer, Integer> pair = setViewData(momentInfo, isVideo);

            // Holds the URL that was current at bind time, so an async result that arrives after
            // the holder is rebound to another item can be recognised and dropped.
            mImageView.setTag(R.id.dynamic_image, mImageInfo.sImageUrl);

            //调整图片的尺寸
            if (mImageView.getLayoutParams() != null) {
                // Turns the original width and height into display sizes. Writing them into the
                // layout params matters because the cache key, the Glide override and the crop all
                // read the layout width and height.
                pair = ImageUtil.calculateSize(pair.first, pair.second);
                mImageView.getLayoutParams().width = pair.first;
                mImageView.getLayoutParams().height = pair.second;
                mImageView.setLayoutParams(mImageView.getLayoutParams());
            }

            // INVISIBLE rather than GONE keeps the play icon's layout space for images.
            mPlayView.setVisibility(isVideo ? View.VISIBLE : View.INVISIBLE);

            // Without this reset, a recycled holder that showed an earlier bitmap would skip
            // loading the new one.
            isBitmapReady =false;
            loadImage(false);
        }

        /**
         * 如果是视频 使用视频封面作为图片信息
         *
         * @return 图片的原始宽高
         */
        private Pair<Integer, Integer> setViewData(MomentInfo momentInfo, boolean isVideo) {
            if (isVideo) {
                VideoInfo videoInfo = momentInfo.tVideoInfo;
                if (mImageInfo == null) {
                    mImageInfo = new ImageInfo();
                }
                mImageInfo.sImageUrl = videoInfo.sImageUrl;
                mImageInfo.iWidth = videoInfo.iVideoWidth;
                mImageInfo.iHeight = videoInfo.iVideoHeight;
                return new Pair<>(videoInfo.iVideoWidth, videoInfo.iVideoHeight);

            } else {
                mImageInfo = (ImageInfo) momentInfo.vImageUrl.get(0).clone();
                return new Pair<>(mImageInfo.iWidth, mImageInfo.iHeight);
            }
        }

        /**
         * Cache or placeholder first, then no fetch while scrolling; otherwise an optional
         * cache-only Glide load (isForce) and always the background fetch.
         */
        private void loadImage(boolean isForce) {
            if (isBitmapReady) {
                return;
            }

            // The lookup uses the current URL and layout size. A hit marks the bitmap ready, but
            // the method still goes on to the loads below.
            Bitmap bitmap = getCacheBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                mImageView.setImageBitmap(bitmap);
                isBitmapReady = true;
            }else{
                mImageView.setImageResource(R.drawable.niko_placeholder_dynamic);
            }

            // The scroll subscription calls loadImage(false) again once scrolling stops.
            if (isScrolling)
                return;

            // NetworkDisablingLoader keeps this Glide request from using the network, so only
            // locally cached data can fill the view. The background fetch below runs as well.
            if (isForce) {
                //强制先从本地加载
                Glide.with(itemView.getContext())
                        //不发起网络请求
                        .using(new NetworkDisablingLoader())
                        .load(mImageInfo.sImageUrl)
                        .asBitmap()
                        .transform(ImageUtil.getCenterCrop(), ImageUtil.getLiveRoomItemRoundCornerTrans())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate()
                        .placeholder(R.drawable.niko_placeholder_dynamic)
                        .error(R.drawable.niko_placeholder_dynamic)
                        .override(mImageView.getLayoutParams().width, mImageView.getLayoutParams().height)
                        .listener(new RequestListener<String, Bitmap>() {

                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                isBitmapReady = true;
                                return false;
                            }
                        })
                        .into(mImageView);
            }

            // The URL travels with the bitmap so the main-thread step can compare it against the
            // view tag. The fetch blocks, so it runs on the io scheduler.
            addDisposable(Observable.just(mImageInfo)
                    .observeOn(Schedulers.io())
                    .map(info -> new Pair<>(info.sImageUrl, fetchSingleBitmap(itemView.getContext(), info, mImageView)))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pair -> {

                        // A mismatch means the holder was rebound during the fetch; the bitmap is
                        // then neither cached nor shown.
                        if (pair.first.equals(mImageView.getTag(R.id.dynamic_image).toString())) {
                            cacheBitmap(pair.second);
                            mImageView.setImageBitmap(pair.second);
                            isBitmapReady = true;
                        }
                    }, throwable -> {
                        // Any fetch failure, including the null-bitmap exception thrown by
                        // fetchSingleBitmap, leads to the cache-only Glide load below.
                        KLog.error(throwable.getMessage());
                        int width = Integer.MIN_VALUE;
                        int height = Integer.MIN_VALUE;
                        // If either layout dimension is not positive, for example WRAP_CONTENT
                        // (-2), Integer.MIN_VALUE is passed to override for both dimensions.
                        if (mImageView.getLayoutParams().width > 0 && mImageView.getLayoutParams().height > 0) {
                            width = mImageView.getLayoutParams().width;
                            height = mImageView.getLayoutParams().height;
                        }
                        Glide.with(itemView.getContext())
                                .using(new NetworkDisablingLoader())
                                .load(mImageInfo.sImageUrl)
                                .asBitmap()
                                .transform(ImageUtil.getCenterCrop(), ImageUtil.getLiveRoomItemRoundCornerTrans())
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .dontAnimate()
                                .placeholder(R.drawable.niko_placeholder_dynamic)
                                .error(R.drawable.niko_placeholder_dynamic)
                                .override(width, height)
                                .listener(new RequestListener<String, Bitmap>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                        if (e != null) {
                                            KLog.debug("load image onException  " + this);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        // Marks the bitmap ready even if a later bind occurs,
                                        // because this path does not compare against the view tag.
                                        isBitmapReady = true;
                                        // Writes to the cache only when the result is not from
                                        // memory cache.
                                        if (!isFromMemoryCache) {
                                            putBitmap(mImageInfo.sImageUrl, mImageView.getLayoutParams().width, mImageView.getLayoutParams().height, resource);
                                        }
                                        return false;
                                    }
                                })
                                .into(mImageView);
                    }));
        }

        private Bitmap getCacheBitmap() {
            // Keyed by URL and the current layout width and height, so the same URL at a different
            // size misses.
            return getBitmap(mImageInfo.sImageUrl, mImageView.getLayoutParams().width, mImageView.getLayoutParams().height);
        }

        private void cacheBitmap(Bitmap bitmap) {
            putBitmap(mImageInfo.sImageUrl, mImageView.getLayoutParams().width, mImageView.getLayoutParams().height, bitmap);
        }

        /**
         * Blocks on Glide's future. http(s) URLs are wrapped in QCloudUrl with the original width
         * and height and the default thumb rule; other strings are loaded as they are. The result
         * is then center-cropped to the layout size.
         */
        private Bitmap fetchSingleBitmap(Context context, ImageInfo imageInfo, ImageView imgView) throws InterruptedException, ExecutionException {

            Bitmap sourceBitmap;
            if (imageInfo.sImageUrl.startsWith("http") || imageInfo.sImageUrl.startsWith("https")) {
                sourceBitmap = Glide.with(context)
                        .load(new QCloudUrl(imageInfo.sImageUrl, imageInfo.iWidth, imageInfo.iHeight, QCloudUrl.DefaultThumbRule.getInstance()))
                        .asBitmap()
                        .transform(ImageUtil.getCenterCrop(), ImageUtil.getLiveRoomItemRoundCornerTrans())
                        .into(imgView.getLayoutParams().width, imgView.getLayoutParams().height)
                        .get();
            } else {
                sourceBitmap = Glide.with(context)
                        .load(imageInfo.sImageUrl)
                        .asBitmap()
                        .transform(ImageUtil.getCenterCrop(), ImageUtil.getLiveRoomItemRoundCornerTrans())
                        .into(imgView.getLayoutParams().width, imgView.getLayoutParams().height)
                        .get();
            }

            if (sourceBitmap == null) {
                // The exception routes a null download to the subscriber's error handler, which
                // runs the cache-only fallback.
                throw new NullPointerException("download bitmap is empty!");
            }
            // Cropped to the layout size; the caller caches it if the view is still bound to the
            // same URL, so getCacheBitmap hits on the next bind.
            Bitmap dstBitmap = ImageUtil.centerCropBitmap(sourceBitmap, imgView.getLayoutParams().width, imgView.getLayoutParams().height);
            return dstBitmap;
        }
    }
}
