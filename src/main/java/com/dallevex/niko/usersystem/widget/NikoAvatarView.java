/*
 * Builds a square avatar frame: a centered avatar image sized to PERCENT of the frame side, with a
 * second image stretched over the whole frame and added after the avatar so it draws on top. The
 * avatar side comes from two styled dimension attributes, from setAvatarSize, or from an exact
 * measure spec. onMeasure and setAvatarSize derive the frame from the avatar, or the reverse, and
 * resize both children to match. Avatar images load through ImageLoadManager with a circle crop,
 * and the overlay image loads through Glide; both loads are skipped when the hosting Activity is
 * already destroyed.
 */
package com.dallevex.niko.usersystem.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dallevex.niko.R;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.image.util.CustomSizeUrl;

public class NikoAvatarView extends FrameLayout {
    private final String TAG = "NikoAvatarView";

    /**
     * Ratio of avatar side to frame side. Example: a 98px frame gives round(98 × 0.79591) = 78px
     * avatar, and a 78px avatar gives round(78 / 0.79591) = 98px frame.
     */
    private final float PERCENT = 0.79591f;

    private ImageView mIvAvatar;

    private ImageView mIvBg;

    private int mAvatarWidth;

    private int mAvatarHeight;

    public NikoAvatarView(Context context) {
        this(context, null);
    }

    public NikoAvatarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoAvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NikoAvatarView);
        // Index 1 feeds the width and index 0 the height; a missing attribute yields 0, which
        // leaves the avatar at WRAP_CONTENT below.
        mAvatarWidth = typedArray.getDimensionPixelSize(1, 0);
        mAvatarHeight = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();

        //如果不是正方形按最小的值来计算
        if (mAvatarWidth != mAvatarHeight) {
            mAvatarWidth = mAvatarWidth > mAvatarHeight ? mAvatarHeight : mAvatarWidth;
            mAvatarHeight = mAvatarWidth;
        }

        mIvAvatar = new ImageView(context);
        if (isInEditMode()) {
            mIvAvatar.setImageResource(R.drawable.place_holder_avatar_circle);
        }
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        if (mAvatarWidth > 0) {
            params.width = mAvatarWidth;
            params.height = mAvatarHeight;
        }

        addView(mIvAvatar, params);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mIvBg = new ImageView(context);
        mIvBg.setScaleType(ImageView.ScaleType.FIT_XY);
        mIvBg.setLayoutParams(params);
        addView(mIvBg);
        if (isInEditMode()) {
            mIvBg.setImageResource(R.drawable.ic_test_avatar_widget);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures the children first; the dimensions set below then replace the
        // frame's own measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSize;
        int height = heightSize;

        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {

            // Unequal exact sides collapse to the smaller one. For example, 100×80 becomes an
            // 80×80 frame with a round(80 × 0.79591) = 64px avatar.
            if (widthSize != heightSize) {
                width = height = heightSize > widthSize ? widthSize : heightSize;
            }

            mAvatarWidth = Math.round(width * PERCENT);
            mAvatarHeight = mAvatarWidth;

        } else if (widthMode == MeasureSpec.EXACTLY) {
            mAvatarWidth = Math.round(widthSize * PERCENT);
            mAvatarHeight = mAvatarWidth;

            //视图只给了宽度，就以宽度为边缘宽度
            height = width;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            mAvatarWidth = Math.round(heightSize * PERCENT);
            mAvatarHeight = mAvatarWidth;
            //视图只给了高度，就以高度为边缘高度
            width = height;

        } else {

            // With no exact dimension, the avatar size must already be known from attributes or
            // setAvatarSize, and the frame is derived from it.
            if (mAvatarWidth == 0 && mAvatarHeight == 0) {
                throw new IllegalArgumentException("Must set avatar size!");
            }

            width = Math.round(mAvatarWidth / PERCENT);
            height = width;
        }

        setMeasuredDimension(width, height);

        // Updating the child params here makes the avatar and overlay follow the measured size;
        // setLayoutParams requests another layout, in which these values are recomputed.
        LayoutParams params = (LayoutParams) mIvAvatar.getLayoutParams();
        params.width = mAvatarWidth;
        params.height = mAvatarHeight;
        mIvAvatar.setLayoutParams(params);

        params = (LayoutParams) mIvBg.getLayoutParams();
        params.width = width;
        params.height = height;
        mIvBg.setLayoutParams(params);
    }

    public void setAvatarSize(int avatarWidth, int avatarHeight) {
        mAvatarWidth = avatarWidth;
        mAvatarHeight = avatarHeight;
        //如果不是正方形按最小的值来计算
        if (mAvatarWidth != mAvatarHeight) {
            mAvatarWidth = mAvatarHeight = mAvatarWidth > mAvatarHeight ? mAvatarHeight : mAvatarWidth;
        }

        // The frame follows from the avatar side as in onMeasure's fallback branch. Setting the
        // child params requests a new layout, and with a non-exact spec onMeasure reaches the same
        // result from the stored avatar size.
        int resultWidthSize = Math.round(mAvatarWidth / PERCENT);
        int resultHeightSize = resultWidthSize;
        setMeasuredDimension(resultWidthSize, resultHeightSize);

        LayoutParams params = (LayoutParams) mIvAvatar.getLayoutParams();
        params.width = mAvatarWidth;
        params.height = mAvatarHeight;
        mIvAvatar.setLayoutParams(params);

        params = (LayoutParams) mIvBg.getLayoutParams();
        params.width = resultWidthSize;
        params.height = resultHeightSize;
        mIvBg.setLayoutParams(params);
    }

    /**
     * Returns the avatar side last computed, which is 0 until attributes, setAvatarSize or a
     * measure pass provide one.
     */
    public int getAvatarSize() {
        return mAvatarWidth;
    }

    public void setAvatarUrl(String url) {
        // An empty or null URL shows the placeholder directly, without the destroyed-Activity
        // check.
        if (TextUtils.isEmpty(url)) {
            mIvAvatar.setImageResource(R.drawable.place_holder_avatar_circle);
        } else {
            Context context = getContext();
            // A destroyed hosting Activity ends the call with no image change.
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                return;
            }
            ImageLoadManager.getInstance().with(context)
                    .url(url, RequestConfig.UrlSize.SMALL)
                    .asCircle()
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .error(R.drawable.place_holder_avatar_circle)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mIvAvatar);
        }
    }

    public void setAvatarResId(@DrawableRes int resId) {
        mIvAvatar.setImageResource(resId);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && resId == 0)
            // android4.4及以下用透明色代替src“0”
            mIvAvatar.setImageResource(android.R.color.transparent);
    }

    public void setWidgetUrl(String url) {
        LogUtils.i("url:" + url);
        Context context = getContext();
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            // On a load error the overlay is cleared, and both callbacks return false so Glide
            // still finishes its normal handling of the target.
            Glide.with(context)
                    .load(new CustomSizeUrl(url, -1, -1))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .listener(new RequestListener<CustomSizeUrl, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, CustomSizeUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                            mIvBg.setImageResource(0);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, CustomSizeUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(mIvBg);
        } else {
            // No URL clears the overlay through setWidgetResId(0), which also applies the
            // transparent substitute on older Android versions.
            setWidgetResId(0);
        }
    }

    public void setWidgetResId(@DrawableRes int resId) {
        Context context = getContext();
        // Unlike setAvatarResId, this setter does nothing once the hosting Activity is destroyed.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        mIvBg.setImageResource(resId);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && resId == 0)
            // android4.4及以下用透明色代替src“0”
            mIvBg.setImageResource(android.R.color.transparent);
    }
}
