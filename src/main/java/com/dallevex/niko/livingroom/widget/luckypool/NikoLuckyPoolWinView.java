/*
 * Plays a one-shot celebration overlay for a lucky pool award. A Lottie animation carries the
 * winner's and the anchor's avatars in two of its image slots, and a tips text fades in and then
 * out. start builds the tips text, loads both avatars through Glide, scales and circle-crops them,
 * then injects them and plays the animation. Lottie's start callback triggers the tips animators,
 * and its end callback tears everything down and removes the view from its parent, so each
 * instance serves a single run. destroy stops the avatar load, the Lottie animation and the tips
 * animators.
 */
package com.dallevex.niko.livingroom.widget.luckypool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.widget.NiMoAnimationView;

import huya.com.image.util.CustomSizeUrl;
import huya.com.libcommon.utils.ResourceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.io.InputStream;

final class NikoLuckyPoolWinView extends ConstraintLayout {

    private final String TAG = "NikoLuckyPoolWinView";

    private NiMoAnimationView mVLottie;
    private TextView mTvTips;
    /**
     * Holds the processed avatars. fetchBitmap hands them to Lottie, and they stay null until
     * start's load succeeds or after it fails.
     */
    private Bitmap mLuckyPoolWinUserAvatarBitmap;
    private Bitmap mLuckyPoolWinAnchorAvatarBitmap;
    private Disposable mLuckyPoolWinAvatarDisposable;
    private Animator mLuckyPoolWinTipsEnterAnim;
    private Animator mLuckyPoolWinTipsExitAnim;


    public NikoLuckyPoolWinView(Context context) {
        this(context, null);
    }

    public NikoLuckyPoolWinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoLuckyPoolWinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.niko_layout_lucky_pool_win, this);
        mVLottie = findViewById(R.id.v_lottie);
        mTvTips = findViewById(R.id.tv_tips);

        // The listener field already holds its value here, because instance field initializers run
        // before the constructor body.
        mVLottie.addAnimatorListener(mLottieLuckyPoolWinListener);

        mVLottie.setImageAssetsFolder("anim/lucky_gift_win/images");
        mVLottie.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String id = asset.getId();

                // image_4 and image_6 are answered with the current avatar fields. Before the load
                // finishes, those fields are null.
                if (id.equalsIgnoreCase("image_4")) {
                    return mLuckyPoolWinUserAvatarBitmap;
                } else if (id.equalsIgnoreCase("image_6")) {
                    return mLuckyPoolWinAnchorAvatarBitmap;
                }

                // Any other slot is decoded from the asset folder by id plus ".png". The stream is
                // closed in finally, and null is returned after an IOException.
                try {
                    AssetManager assets = getContext().getAssets();
                    InputStream is = assets.open("anim/lucky_gift_win/images/" + id + ".png");
                    try {
                        return BitmapFactory.decodeStream(is);
                    } finally {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }
        });
    }

    private AnimatorListenerAdapter mLottieLuckyPoolWinListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            // The tips stay transparent until the enter animator raises their alpha.
            mTvTips.setAlpha(0f);
            setVisibility(VISIBLE);
            startLuckyPoolWinTipsAnim();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Ending hides the view, stops all work and detaches it, so the instance is not
            // reused.
            setVisibility(GONE);
            mTvTips.setAlpha(0f);

            destroy();

            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(NikoLuckyPoolWinView.this);
            }
        }
    };

    private void startLuckyPoolWinTipsAnim() {
        // Cancels any running tips animators first, so the new pair does not run alongside an old
        // one.
        cancelLuckyPoolWinTipsAnim();

        // Timeline: the enter animator waits 1000 ms, then scales from 1.3 to 1.0 and fades in
        // over 1000 ms, ending at 2000 ms. The exit animator waits 4680 ms and fades out over 520
        // ms, ending at 5200 ms.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.3f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.3f, 1.0f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1.0f);
        mLuckyPoolWinTipsEnterAnim = ObjectAnimator.ofPropertyValuesHolder(mTvTips, scaleX, scaleY, alpha);
        mLuckyPoolWinTipsEnterAnim.setDuration(1000);
        mLuckyPoolWinTipsEnterAnim.setStartDelay(1000);
        mLuckyPoolWinTipsEnterAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The tips become visible only when the enter animator actually begins, after its
                // delay.
                mTvTips.setVisibility(VISIBLE);
            }
        });

        mLuckyPoolWinTipsExitAnim = ObjectAnimator.ofFloat(mTvTips, "alpha", 1.0f, 0.0f);
        mLuckyPoolWinTipsExitAnim.setDuration(520);
        mLuckyPoolWinTipsExitAnim.setStartDelay(4680);

        mLuckyPoolWinTipsEnterAnim.start();
        mLuckyPoolWinTipsExitAnim.start();
    }


    private void cancelLuckyPoolWinTipsAnim() {
        if (null != mLuckyPoolWinTipsEnterAnim && mLuckyPoolWinTipsEnterAnim.isRunning()) {
            mLuckyPoolWinTipsEnterAnim.cancel();
        }
        if (null != mLuckyPoolWinTipsExitAnim && mLuckyPoolWinTipsExitAnim.isRunning()) {
            mLuckyPoolWinTipsExitAnim.cancel();
        }
    }

    void start(String userHeadIcon, String anchorHeadIcon, long lAwardAmount) {
        String s = String.valueOf(lAwardAmount);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(getContext().getString(R.string.lucky_gift_win_tips1))
                .append("\n")
                .append(String.format(ResourceUtils.getString(R.string.lucky_gift_win_tips2), s));
        // The highlight covers the first place where the amount's digits appear in the whole
        // two-line text.
        int start = sb.toString().indexOf(s);
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFEE52")), start, start + s.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvTips.setText(sb);

        // A second start drops the first avatar load before beginning a new one.
        if (mLuckyPoolWinAvatarDisposable != null && !mLuckyPoolWinAvatarDisposable.isDisposed()) {
            mLuckyPoolWinAvatarDisposable.dispose();
        }
        // zip waits until both avatar observables have emitted, then passes on a single
        // user-and-anchor pair.
        mLuckyPoolWinAvatarDisposable = Observable.zip(createAvatarObservable(userHeadIcon), createAvatarObservable(anchorHeadIcon), new BiFunction<Bitmap, Bitmap, Pair<Bitmap, Bitmap>>() {
            @Override
            public Pair<Bitmap, Bitmap> apply(Bitmap userBitmap, Bitmap anchorBitmap) throws Exception {
                return Pair.create(userBitmap, anchorBitmap);
            }
        }).map(new Function<Pair<Bitmap, Bitmap>, Pair<Bitmap, Bitmap>>() {
            @Override
            public Pair<Bitmap, Bitmap> apply(Pair<Bitmap, Bitmap> bitmapPair) throws Exception {
                // Both avatars are scaled to 128 by 128 and then cropped to circles before
                // reaching the animation.
                return Pair.create(ImageUtil.scaleBitmap(bitmapPair.first, 128, 128), ImageUtil.scaleBitmap(bitmapPair.second, 128, 128));
            }
        }).map(new Function<Pair<Bitmap, Bitmap>, Pair<Bitmap, Bitmap>>() {
            @Override
            public Pair<Bitmap, Bitmap> apply(Pair<Bitmap, Bitmap> bitmapPair) throws Exception {
                return Pair.create(ImageUtil.cropCircleBitmap(bitmapPair.first), ImageUtil.cropCircleBitmap(bitmapPair.second));
            }
        }).subscribe(new Consumer<Pair<Bitmap, Bitmap>>() {
            // No schedulers are applied, so this runs on whichever thread the avatar emitters call
            // from.
            @Override
            public void accept(Pair<Bitmap, Bitmap> bitmapPair) throws Exception {
                mLuckyPoolWinUserAvatarBitmap = bitmapPair.first;
                mLuckyPoolWinAnchorAvatarBitmap = bitmapPair.second;

                mVLottie.updateBitmap("image_4", mLuckyPoolWinUserAvatarBitmap);
                mVLottie.updateBitmap("image_6", mLuckyPoolWinAnchorAvatarBitmap);

                // Playing fires the start listener, which shows the view and starts the tips
                // animators.
                mVLottie.playAnimation();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On error the animation is not played.
                KLog.error(TAG, throwable);

                mLuckyPoolWinUserAvatarBitmap = null;
                mLuckyPoolWinAnchorAvatarBitmap = null;
            }
        });
    }

    private Observable<Bitmap> createAvatarObservable(String url) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                // An empty or null URL yields the placeholder avatar at once, so zip still
                // receives a value.
                if (TextUtils.isEmpty(url)) {
                    emitter.onNext(BitmapFactory.decodeResource(getResources(), R.drawable.place_holder_avatar_circle));
                    emitter.onComplete();
                    return;
                }
                Glide.with(getContext()).load(new CustomSizeUrl(url, -1, -1))
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .skipMemoryCache(false)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // A null bitmap is sent as an error, which fails the zip and takes
                                // the error path in start.
                                if (resource == null) {
                                    emitter.onError(new NullPointerException("load " + url + " bitmap is null!"));
                                } else {
                                    KLog.info(TAG, "load %s success!", url);
                                    emitter.onNext(resource);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // A failed load falls back to the placeholder avatar instead of an
                                // error, so the animation still plays.
                                KLog.warn(TAG, "load " + url + " failed!", e);
                                emitter.onNext(BitmapFactory.decodeResource(getResources(), R.drawable.place_holder_avatar_circle));
                                emitter.onComplete();
                            }
                        });
            }
        });
    }

    /**
     * Called from the animation end callback and from the owning view's destroy or overlay
     * replacement.
     */
    void destroy() {
        if (mLuckyPoolWinAvatarDisposable != null && !mLuckyPoolWinAvatarDisposable.isDisposed()) {
            mLuckyPoolWinAvatarDisposable.dispose();
        }

        if (mVLottie != null) {
            mVLottie.cancelAnimation();
        }

        cancelLuckyPoolWinTipsAnim();
    }
}
