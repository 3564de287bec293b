/*
 * Plays a full-screen, dimmed Lottie level-up animation in which the user's own avatar fills one
 * image slot and two text layers show the old and new level. The constructor wires the image,
 * listener and text delegates once. show() fills in the texts, then either plays at once with a
 * cached avatar or first loads, scales and circle-crops the avatar through an RxJava chain and
 * plays when it arrives. destroy() cancels running playback and disposes a pending avatar load.
 * Visibility follows the animation: shown on start, gone on end or cancel, with each event also
 * forwarded to the listener set by the owner.
 */
package com.dallevex.niko.livingroom.widget.levelupgrade;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.widget.NiMoAnimationView;

import huya.com.image.util.CustomSizeUrl;
import huya.com.libcommon.udb.UserMgr;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.InputStream;

final class NikoLevelUpgradeBigView extends ConstraintLayout {

    private final String TAG = "NikoLevelUpgradeBigView";

    private NiMoAnimationView mVLottie;

    /**
     * Created once and reused by every show() call, so each call overwrites the texts set by the
     * previous one.
     */
    private TextDelegate mLottieTextDelegate;

    private Animator.AnimatorListener mAnimatorListener;

    /**
     * Circle-cropped avatar, null until a load succeeds; later show() calls on this instance reuse
     * it while it is not recycled, and the image delegate returns it for the avatar slot.
     */
    private Bitmap mAvatarBitmap;

    /**
     * Pending avatar load; it is disposed before a new load and in destroy(), so a late result
     * cannot store a bitmap or start playback.
     */
    private Disposable mLoadAvatarBitmapDisposable;

    public NikoLevelUpgradeBigView(Context context) {
        this(context, null);
    }

    public NikoLevelUpgradeBigView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoLevelUpgradeBigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.niko_layout_user_level_upgrade_liveroom_broadcast, this);
        // A semi-transparent black fill dims the whole area behind the animation.
        setBackgroundColor(Color.parseColor("#9a000000"));
        // Being clickable makes the overlay consume touches, so they don't reach the views beneath
        // it while it is shown.
        setClickable(true);

        mVLottie = findViewById(R.id.v_lottie_level_upgrade_broadcast);

        mVLottie.setAnimation("anim/level_upgrade/data.json");
        mVLottie.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String id = asset.getId();
                // image_7 is the avatar slot, filled with the loaded user avatar
                if (id.equalsIgnoreCase("image_7")) {
                    return mAvatarBitmap;
                } else {
                    try {
                        // Every other image id maps to a PNG of the same name under the
                        // animation's images asset folder; a missing file lands in the IOException
                        // branch and yields a null bitmap.
                        InputStream is = getContext().getAssets().open("anim/level_upgrade/images/" + id + ".png");
                        try {
                            return BitmapFactory.decodeStream(is);
                        } finally {
                            // The stream is closed even when decoding throws.
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
        // The overlay appears when Lottie starts and hides on end or cancel; each event is then
        // passed on to the owner's listener, which may be null.
        mVLottie.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
                if (mAnimatorListener != null) {
                    mAnimatorListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                if (mAnimatorListener != null) {
                    mAnimatorListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setVisibility(GONE);
                if (mAnimatorListener != null) {
                    mAnimatorListener.onAnimationCancel(animation);
                }
            }
        });

        // The delegate is bound to the animation view, so texts set on it later in show() are
        // drawn in place of the matching text in the animation.
        mLottieTextDelegate = new TextDelegate(mVLottie);
        mVLottie.setTextDelegate(mLottieTextDelegate);
    }

    void setAnimatorListener(Animator.AnimatorListener listener) {
        mAnimatorListener = listener;
    }

    /**
     * The two placeholder texts become the previous and the new level, e.g. level 12 gives "Lv.11"
     * and "Lv.12", and level 1 gives "Lv.0".
     */
    void show(int level) {
        mLottieTextDelegate.setText("Lv.49", "Lv." + (level - 1));
        mLottieTextDelegate.setText("Lv.50", "Lv." + level);
        // Any font family the animation requests is drawn with the default typeface.
        mVLottie.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.DEFAULT;
            }
        });
        // Disposing a still-running load first keeps two loads from both starting playback when
        // show() is called again.
        if (mLoadAvatarBitmapDisposable != null && !mLoadAvatarBitmapDisposable.isDisposed()) {
            mLoadAvatarBitmapDisposable.dispose();
        }
        // A cached, unrecycled avatar lets playback start at once with no new load.
        if (mAvatarBitmap != null && !mAvatarBitmap.isRecycled()) {
            mVLottie.playAnimation();
        } else {
            // The current user's avatar URL is loaded, scaled to 204 by 204, cropped to a circle,
            // stored and pushed into the avatar slot before playback; no scheduler is set, so
            // these steps run on whatever thread the source emits from.
            mLoadAvatarBitmapDisposable = createAvatarObservable(UserMgr.getInstance().getUserInfo().avatarUrl)
                    .map(bitmap -> ImageUtil.scaleBitmap(bitmap, 204, 204))
                    .map(bitmap -> ImageUtil.cropCircleBitmap(bitmap))
                    .subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            mAvatarBitmap = bitmap;
                            mVLottie.updateBitmap("image_7", mAvatarBitmap);
                            mVLottie.playAnimation();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On error the cached avatar is cleared and the animation is not
                            // started.
                            KLog.error(TAG, throwable);
                            mAvatarBitmap = null;
                        }
                    });
        }
    }

    /**
     * Stopping running playback fires the cancel callback, which hides the view and notifies the
     * owner; any pending avatar load is then dropped.
     */
    void destroy() {
        if (mVLottie != null && mVLottie.isAnimating()) {
            mVLottie.cancelAnimation();
        }
        if (mLoadAvatarBitmapDisposable != null && !mLoadAvatarBitmapDisposable.isDisposed()) {
            mLoadAvatarBitmapDisposable.dispose();
        }
    }

    /**
     * Emits one bitmap and completes, or emits one error: an empty URL or a failed download yields
     * the circular placeholder avatar, a loaded bitmap is emitted as is, and a null result becomes
     * a NullPointerException.
     */
    private Observable<Bitmap> createAvatarObservable(final String url) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(final ObservableEmitter<Bitmap> emitter) throws Exception {
                if (TextUtils.isEmpty(url)) {
                    emitter.onNext(BitmapFactory.decodeResource(getResources(), R.drawable.place_holder_avatar_circle));
                    emitter.onComplete();
                } else {
                    // Glide caches the downloaded source data on disk and may serve the bitmap
                    // from its memory cache.
                    Glide.with(getContext())
                            .load(new CustomSizeUrl(url, -1, -1))
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .skipMemoryCache(false)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    if (bitmap == null) {
                                        emitter.onError(new NullPointerException("load " + url + " bitmap is null!"));
                                    } else {
                                        KLog.info(TAG, "load %s success!", url);
                                        emitter.onNext(bitmap);
                                        emitter.onComplete();
                                    }
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    KLog.warn(TAG, "load " + url + " failed!", e);
                                    emitter.onNext(BitmapFactory.decodeResource(getResources(), R.drawable.place_holder_avatar_circle));
                                    emitter.onComplete();
                                }
                            });
                }
            }
        });
    }
}
