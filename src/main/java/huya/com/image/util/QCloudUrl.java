/*
 * Wraps an image address as a Glide URL that, when thumbnail parameters are present, swaps both
 * the loaded address and the cache key for the original address plus an imageMogr2 query. The two
 * constructors pick the mode: explicit thumbnail width, height and quality, or the original image
 * size plus a rule object that builds the query. toURL, toStringUrl and getCacheKey each ask
 * isNeedThumb first. When it is false they defer to GlideUrl unchanged; otherwise they build the
 * thumbnail string lazily through getThumbUrl and keep it in fields. DefaultThumbRule is a shared,
 * lazily created rule with a 300x300 limit and quality 80.
 */
package huya.com.image.util;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.GlideUrl;

import java.net.MalformedURLException;
import java.net.URL;

public class QCloudUrl extends GlideUrl {
    /**
     * -1 marks a size or quality as unset, and isNeedThumb treats any unset field of a path as no
     * thumbnail.
     */
    private static final int DEFAULT = -1;

    private String mOriginUrl;

    // 原始图片的宽高，用于计算缩略图大小
    private int mOriginWidth = DEFAULT;
    private int mOriginHeight = DEFAULT;

    // 直接传过来的缩略图宽高与质量
    private int mThumbnailWidth = DEFAULT;
    private int mThumbnailHeight = DEFAULT;
    private int mThumbnailQuality = DEFAULT;

    /**
     * Cached result of toURL in thumbnail mode, built once from the thumbnail string.
     */
    private URL mUrl;
    /**
     * Shared by toStringUrl and getCacheKey, so the loaded address and the cache key stay the same
     * string.
     */
    private String mThumbUrl;
    private AbsQCloudThumbRule mRule;

    /**
     * 构造方法
     * 图片生成缩略图的实际宽高/质量，直接带过来
     *
     * @param originUrl        原始url，不带参数的原始url
     * @param thumbnailWidth   缩略图的真实宽度
     * @param thumbnailHeight  缩略图的真实高度
     * @param thumbnailQuality 缩略图质量
     */
    public QCloudUrl(@NonNull String originUrl,
                     int thumbnailWidth,
                     int thumbnailHeight,
                     int thumbnailQuality) {
        super(originUrl);
        this.mOriginUrl = originUrl;
        this.mThumbnailWidth = thumbnailWidth;
        this.mThumbnailHeight = thumbnailHeight;
        this.mThumbnailQuality = thumbnailQuality;
    }

    /**
     * 构造方法
     * 图片生成缩略图的实际宽高/质量，有原始图片宽高和处理规则算出来
     *
     * @param originUrl    原始url，不带参数的原始url
     * @param originWidth  原始图片的宽度
     * @param originHeight 原始图片的高度
     * @param rule         裁剪规则
     */
    public QCloudUrl(@NonNull String originUrl,
                     int originWidth,
                     int originHeight,
                     AbsQCloudThumbRule rule) {
        super(originUrl);
        this.mOriginUrl = originUrl;
        this.mOriginWidth = originWidth;
        this.mOriginHeight = originHeight;
        this.mRule = rule;
    }

    @Override
    public URL toURL() throws MalformedURLException {
        // Without thumbnail parameters the plain original address is loaded.
        if (!isNeedThumb()) {
            return super.toURL();
        }
        if (mUrl == null) {
            mUrl = new URL(getThumbUrl());
        }
        return mUrl;
    }

    @Override
    public String toStringUrl() {
        if (!isNeedThumb()) {
            return super.toStringUrl();
        }
        if (TextUtils.isEmpty(mThumbUrl)) {
            mThumbUrl = getThumbUrl();
        }
        return mThumbUrl;
    }

    /**
     * 和父类不同，缓存的key也对应着进行了处理，防止原始大图和缓存key相同，出现共享问题
     */
    @Override
    public String getCacheKey() {
        if (!isNeedThumb()) {
            return super.getCacheKey();
        }
        if (TextUtils.isEmpty(mThumbUrl)) {
            mThumbUrl = getThumbUrl();
        }
        return mThumbUrl;
    }

    /**
     * 是否需要生成缩略图，二选一均需要生成缩略图
     *
     * @return true 有生成缩略图参数可，否则不生成
     */
    private boolean isNeedThumb() {
        // Either path enables thumbnails: origin width, height and rule all set, or thumbnail
        // width, height and quality all set. Zero counts as set; only -1 disables.
        return ((this.mOriginWidth != DEFAULT && this.mOriginHeight != DEFAULT && this.mRule != null)
                || (this.mThumbnailWidth != DEFAULT && this.mThumbnailHeight != DEFAULT && this.mThumbnailQuality != DEFAULT));
    }

    private String getThumbUrl() {
        // A rule wins over direct values, though each constructor fills only one path's fields.
        if (mRule != null) {
            return this.mRule.getThumbUrl(this.mOriginUrl, this.mOriginWidth, this.mOriginHeight);
        }
        // For example, ".../a.jpg" with quality 80 and 200x150 gives
        // ".../a.jpg?imageMogr2/quality/80/thumbnail/200x150".
        return mOriginUrl + "?imageMogr2/quality/" + mThumbnailQuality + "/thumbnail/" + mThumbnailWidth + "x" + mThumbnailHeight;
    }

    public static abstract class AbsQCloudThumbRule {
        /**
         * Limits the subclass compares against the original size, plus the quality written into
         * the query.
         */
        protected int mThumbWidth = DEFAULT;
        protected int mThumbHeight = DEFAULT;
        @IntRange(from = DEFAULT, to = 100)
        protected int mThumbQuality = DEFAULT;

        public AbsQCloudThumbRule(int thumbWidth, int thumbHeight, int thumbQuality) {
            this.mThumbWidth = thumbWidth;
            this.mThumbHeight = thumbHeight;
            this.mThumbQuality = thumbQuality;
        }

        public int getThumbWidth() {
            return mThumbWidth;
        }

        public int getThumbHeight() {
            return mThumbHeight;
        }

        public int getThumbQuality() {
            return mThumbQuality;
        }

        @Override
        public String toString() {
            return "AbsQCloudThumbRule{" +
                    "mThumbWidth=" + mThumbWidth +
                    ", mThumbHeight=" + mThumbHeight +
                    ", mThumbQuality=" + mThumbQuality +
                    '}';
        }

        /**
         * 根据原始url和原始图片宽高生成缩略图url
         *
         * @return 可以进行加载的缩略图
         */
        public abstract String getThumbUrl(String originUrl, int originWidth, int originHeight);

    }

    /**
     * 默认的裁剪规则
     */
    public static class DefaultThumbRule extends AbsQCloudThumbRule {
        private static volatile DefaultThumbRule sInstance;

        public static DefaultThumbRule getInstance() {

            if (sInstance == null) {
                synchronized (DefaultThumbRule.class) {
                    if (sInstance == null) {
                        // Creation happens at most once under the class lock, and the volatile
                        // field makes the finished instance visible to later callers.
                        sInstance = new DefaultThumbRule(300, 300, 80);
                        return sInstance;
                    }
                }
            }
            return sInstance;
        }

        private DefaultThumbRule(int thumbWidth, int thumbHeight, int thumbQuality) {
            super(thumbWidth, thumbHeight, thumbQuality);
        }

        @Override
        public String getThumbUrl(String originUrl, int originWidth, int originHeight) {
            // Quality is always added, but a thumbnail size is added only when the image's shorter
            // side exceeds its limit.
            String thumbUrl = "?imageMogr2/quality/" + mThumbQuality;
            if (originWidth != DEFAULT && originHeight != DEFAULT) {
                // Square or portrait images are bounded by width and landscape ones by height. For
                // example, 600x1000 gives "/thumbnail/300x", 1000x600 gives "/thumbnail/x300", and
                // 200x1000 adds nothing.
                if (originWidth <= originHeight) {
                    if (originWidth > mThumbWidth) {
                        // thumbHeight 按照比例缩放，不需要传入
                        thumbUrl = thumbUrl + "/thumbnail/" + mThumbWidth + "x";
                    }
                } else {
                    if (originHeight > mThumbHeight) {
                        // thumbWidth 按照比例缩放，不需要传入
                        thumbUrl = thumbUrl + "/thumbnail/x" + mThumbHeight;
                    }
                }
            }
            // With the default rule, 600x1000 yields originUrl +
            // "?imageMogr2/quality/80/thumbnail/300x".
            return originUrl + thumbUrl;
        }
    }
}
