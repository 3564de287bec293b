/*
 * Describes and starts a single Glide image load. A RequestConfigureBuilder collects the source
 * model (a URL, a sized CustomSizeUrl, a file or a resource), the placeholders, caching, size,
 * scale and shape. into then loads into an ImageView, while asBitmap hands a Bitmap to a
 * BitmapListener. Both paths build the same transformation list from the builder's flags. The
 * circle, round-corner and blur transformations draw into bitmaps taken from Glide's pool where it
 * has one, and each reports an id that keeps differently transformed results apart in the cache.
 */
package huya.com.image.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import huya.com.image.util.CustomSizeUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** How one image is to be loaded: its source, size, placeholders, shape and caching. */
public class RequestConfig {
    /** The size of copy asked of the image server. */
    public enum UrlSize {
        /**
         * Each constant's width and height go to CustomSizeUrl through url(String, UrlSize); for
         * example, MIDDLE asks the server for a 360x360 copy.
         */
        SMALL(150, 150), MIDDLE(360, 360), LARGE(720, 720);

        public final int width;
        public final int height;

        UrlSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** Gets the decoded bitmap, or the reason it failed with the error drawable. */
    public interface BitmapListener {
        void onSuccess(Bitmap bitmap);

        void onFail(String errMsg, Drawable errorDrawable);
    }

    /** Collects the settings of one load; into or asBitmap starts it. */
    public static class RequestConfigureBuilder {
        /**
         * Only these two values of mScale add a scale transformation; the default of 0, and any
         * other value, add none.
         */
        public static final int SCALE_CENTER_CROP = 1;
        public static final int SCALE_FIT_CENTER = 2;

        private final Context mContext;
        private Object mModel;
        private int mPlaceHolder;
        private int mError;
        private boolean mCircle;
        private int mRoundCorner;
        private int mBlur;
        private int mScale;
        private boolean mDontAnimate;
        /**
         * The memory cache stays on unless memoCacheStrategy(false) turns it off. While mDiskCache
         * is null, Glide's default disk strategy applies.
         */
        private boolean mMemoryCache = true;
        private DiskCacheStrategy mDiskCache;
        /**
         * Width and height override the load size only when both are positive.
         */
        private int mWidth;
        private int mHeight;
        private DecodeFormat mDecodeFormat;

        public RequestConfigureBuilder(Context context) {
            mContext = context;
        }

        public RequestConfigureBuilder url(String url) {
            mModel = url;
            return this;
        }

        public RequestConfigureBuilder url(String url, UrlSize size) {
            mModel = new CustomSizeUrl(url, size.width, size.height);
            return this;
        }

        public RequestConfigureBuilder file(String path) {
            mModel = path == null ? null : new File(path);
            return this;
        }

        public RequestConfigureBuilder res(int resId) {
            mModel = resId;
            return this;
        }

        public RequestConfigureBuilder placeHolder(int resId) {
            mPlaceHolder = resId;
            return this;
        }

        public RequestConfigureBuilder error(int resId) {
            mError = resId;
            return this;
        }

        public RequestConfigureBuilder asCircle() {
            mCircle = true;
            return this;
        }

        public RequestConfigureBuilder rectRoundCorner(int radiusPx) {
            mRoundCorner = radiusPx;
            return this;
        }

        public RequestConfigureBuilder blur(int radius) {
            mBlur = radius;
            return this;
        }

        /** SCALE_CENTER_CROP (1) or SCALE_FIT_CENTER (2). */
        public RequestConfigureBuilder scale(int scaleType) {
            mScale = scaleType;
            return this;
        }

        public RequestConfigureBuilder dontAnimate() {
            mDontAnimate = true;
            return this;
        }

        public RequestConfigureBuilder memoCacheStrategy(boolean useMemoryCache) {
            mMemoryCache = useMemoryCache;
            return this;
        }

        public RequestConfigureBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
            mDiskCache = strategy;
            return this;
        }

        public RequestConfigureBuilder override(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public RequestConfigureBuilder decodeFormat(DecodeFormat format) {
            mDecodeFormat = format;
            return this;
        }

        /**
         * Builds the chain in the order it is applied: the scale first, then the blur, then the
         * shape. asCircle wins over rectRoundCorner when both are set. For example,
         * scale(SCALE_CENTER_CROP).blur(20).rectRoundCorner(8) yields CenterCrop, then
         * BlurTransformation(20), then RoundCornerTransformation(8).
         */
        private List<BitmapTransformation> transformations() {
            List<BitmapTransformation> list = new ArrayList<>();
            if (mScale == SCALE_CENTER_CROP) {
                list.add(new CenterCrop(mContext));
            } else if (mScale == SCALE_FIT_CENTER) {
                list.add(new FitCenter(mContext));
            }
            if (mBlur > 0) {
                list.add(new BlurTransformation(mContext, mBlur));
            }
            if (mCircle) {
                list.add(new CircleTransformation(mContext));
            } else if (mRoundCorner > 0) {
                list.add(new RoundCornerTransformation(mContext, mRoundCorner));
            }
            return list;
        }

        @SuppressWarnings("unchecked")
        public void into(ImageView view) {
            // Zero resource ids, a null disk strategy and a non-positive size leave Glide's own
            // defaults in place. The transformations are passed only when the chain is not empty.
            DrawableTypeRequest<Object> request = Glide.with(mContext).load(mModel);
            DrawableRequestBuilder<Object> b = request;
            if (mPlaceHolder != 0) b = b.placeholder(mPlaceHolder);
            if (mError != 0) b = b.error(mError);
            if (mDontAnimate) b = b.dontAnimate();
            // Called on every load, so the default mMemoryCache of true gives
            // skipMemoryCache(false).
            b = b.skipMemoryCache(!mMemoryCache);
            if (mDiskCache != null) b = b.diskCacheStrategy(mDiskCache);
            if (mWidth > 0 && mHeight > 0) b = b.override(mWidth, mHeight);
            List<BitmapTransformation> t = transformations();
            if (!t.isEmpty()) b = b.bitmapTransform(t.toArray(new Transformation[0]));
            b.into(view);
        }

        @SuppressWarnings("unchecked")
        public void asBitmap(final BitmapListener listener) {
            // Takes the same settings as into but decodes to a Bitmap. dontAnimate is not applied
            // on this path, and decodeFormat is applied only on this path.
            BitmapRequestBuilder<Object, Bitmap> b = Glide.with(mContext).load(mModel).asBitmap();
            if (mPlaceHolder != 0) b = b.placeholder(mPlaceHolder);
            if (mError != 0) b = b.error(mError);
            b = b.skipMemoryCache(!mMemoryCache);
            if (mDiskCache != null) b = b.diskCacheStrategy(mDiskCache);
            if (mDecodeFormat != null) b = b.format(mDecodeFormat);
            List<BitmapTransformation> t = transformations();
            if (!t.isEmpty()) b = b.transform(t.toArray(new BitmapTransformation[0]));
            SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    listener.onSuccess(resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failure without an exception reports "load failed"; an exception with no
                    // message reports "null" through String.valueOf.
                    listener.onFail(e == null ? "load failed" : String.valueOf(e.getMessage()), errorDrawable);
                }
            };
            // When both sizes are positive, this target asks for that size, so override(100, 80)
            // decodes to fit 100x80. Otherwise the no-argument SimpleTarget asks for the original
            // size.
            if (mWidth > 0 && mHeight > 0) {
                b.into(new SimpleTarget<Bitmap>(mWidth, mHeight) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        listener.onSuccess(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        listener.onFail(e == null ? "load failed" : String.valueOf(e.getMessage()), errorDrawable);
                    }
                });
            } else {
                b.into(target);
            }
        }
    }

    /**
     * Reuses a pooled ARGB_8888 bitmap of exactly w by h when the pool has one, and allocates a
     * new one otherwise; the circle and round-corner transformations draw into its result.
     */
    private static Bitmap target(BitmapPool pool, int w, int h) {
        Bitmap out = pool.get(w, h, Bitmap.Config.ARGB_8888);
        return out != null ? out : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    /** Crops to the centred circle. */
    static class CircleTransformation extends BitmapTransformation {
        CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // The output is a square of the source's shorter side, whatever outWidth and outHeight
            // ask. The shader is shifted by half the excess on each axis so that the centre of the
            // source lands in the circle. A 200x100 source gives a size of 100, a shift of (-50,
            // 0), and a circle of radius 50 centred at (50, 50).
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap out = target(pool, size, size);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            android.graphics.Matrix m = new android.graphics.Matrix();
            m.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
            shader.setLocalMatrix(m);
            paint.setShader(shader);
            new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            return out;
        }

        @Override
        public String getId() {
            // Glide puts this id in the cache key of the transformed result, so it must change
            // whenever the output would.
            return "huya.image.circle";
        }
    }

    /** Rounds the corners with the given radius in pixels. */
    static class RoundCornerTransformation extends BitmapTransformation {
        private final int mRadius;

        RoundCornerTransformation(Context context, int radius) {
            super(context);
            mRadius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // The output keeps the source's size. The shader paints the source only inside the
            // rounded rectangle, with the same radius on both axes.
            Bitmap out = target(pool, source.getWidth(), source.getHeight());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), mRadius, mRadius, paint);
            return out;
        }

        @Override
        public String getId() {
            // The radius is part of the id, so results with different radii are cached separately.
            return "huya.image.round" + mRadius;
        }
    }

    /** A box blur of the given radius, on a copy scaled down by 4 for speed. */
    static class BlurTransformation extends BitmapTransformation {
        private final int mRadius;

        BlurTransformation(Context context, int radius) {
            super(context);
            mRadius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // Blurs a quarter-size copy of at least 1x1, with the radius cut down the same way to
            // at least 1. A 400x300 source with radius 20 is blurred at 100x75 with radius 5, then
            // scaled back to 400x300.
            int w = Math.max(1, source.getWidth() / 4);
            int h = Math.max(1, source.getHeight() / 4);
            Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
            int[] px = new int[w * h];
            small.getPixels(px, 0, w, 0, 0, w, h);
            int r = Math.max(1, mRadius / 4);
            int[] tmp = new int[w * h];
            // The two passes make a separable box blur: horizontal from px into tmp, then vertical
            // from tmp back into px.
            boxBlur(px, tmp, w, h, r, true);
            boxBlur(tmp, px, w, h, r, false);
            Bitmap blurred = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
            return Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
        }

        /**
         * Each output pixel averages alpha, red, green and blue separately over up to 2r+1
         * neighbours on one axis. Neighbours outside the image are skipped, so edge pixels average
         * fewer values. n is never zero, because the pixel itself (k = 0) is always in range.
         */
        private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int a = 0, rr = 0, g = 0, b = 0, n = 0;
                    for (int k = -r; k <= r; k++) {
                        int xx = horizontal ? x + k : x;
                        int yy = horizontal ? y : y + k;
                        if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue;
                        int c = in[yy * w + xx];
                        a += c >>> 24; rr += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                    }
                    out[y * w + x] = ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
                }
            }
        }

        @Override
        public String getId() {
            // The id holds the requested radius, not the scaled one, so radii 20 and 21 get
            // separate cache entries although both blur with radius 5.
            return "huya.image.blur" + mRadius;
        }
    }
}
