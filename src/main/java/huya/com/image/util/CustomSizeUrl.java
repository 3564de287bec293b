package huya.com.image.util;

import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * An image URL with the size wanted: the server is asked for a copy scaled to width x height
 * (getSizeUrl), and the fetcher falls back to the original (getOriginUrl). A size of -1 asks for
 * the original only.
 */
public class CustomSizeUrl extends GlideUrl {
    private final String mOriginUrl;
    private final int mWidth;
    private final int mHeight;

    public CustomSizeUrl(String url, int width, int height) {
        super(TextUtils.isEmpty(url) ? "about:blank" : url);
        mOriginUrl = url;
        mWidth = width;
        mHeight = height;
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    /** The URL of the scaled copy, or "" when no size was asked for. */
    public String getSizeUrl() {
        if (TextUtils.isEmpty(mOriginUrl) || mWidth <= 0 || mHeight <= 0) {
            return "";
        }
        return mOriginUrl + (mOriginUrl.contains("?") ? "&" : "?") + "imageview/thumbnail/" + mWidth + "x" + mHeight;
    }

    @Override
    public String getCacheKey() {
        String size = getSizeUrl();
        return TextUtils.isEmpty(size) ? String.valueOf(mOriginUrl) : size;
    }
}
