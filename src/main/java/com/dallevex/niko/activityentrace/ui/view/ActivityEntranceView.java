/*
 * Shows an activity entrance in one of three ways, chosen by the response's resource URL: a
 * looping Lottie animation, a loaded image, or a bundled default drawable. bindView stores the
 * response in mData, and bindLottie and bindBitmap then read it from there. init sets
 * CENTER_INSIDE scaling, and the image path switches it to CENTER.
 */
package com.dallevex.niko.activityentrace.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.FontAssetDelegate;
import com.duowan.Show.ActivityRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NiMoAnimationView;
import com.dallevex.niko.livingroom.bean.GiftAnimationEffectPath;
import com.dallevex.niko.livingroom.manager.resouces.NikoResourceManager;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.utils.CommonUtil;

public class ActivityEntranceView extends NiMoAnimationView {
    /**
     * Last response passed to bindView; both bind helpers return early while it is null.
     */
    private ActivityRsp mData;

    public ActivityEntranceView(@NonNull Context context) {
        super(context);
        init();
    }

    public ActivityEntranceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActivityEntranceView(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    /**
     * A URL ending in .zip or .rar, e.g. "x/a.zip", takes the animation path. Any other URL that
     * CommonUtil.isEmpty does not report empty, e.g. "x/a.png", is loaded as an image. The suffix
     * match is case-sensitive, so "x/a.ZIP" is treated as an image.
     */
    public void bindView(ActivityRsp data) {
        mData = data;
        String sResUrl = data.getSResUrl();
        if (!CommonUtil.isEmpty(sResUrl) && (sResUrl.endsWith(".zip") ||
            sResUrl.endsWith(".rar"))) {
            bindLottie();
        } else if (!CommonUtil.isEmpty(sResUrl)) {
            bindBitmap();
        } else {
            setImageResource(R.drawable.default_activity_entrance_img);
            KLog.info("ActivityEntranceView 显示默认入口图");
        }
    }

    private void bindLottie() {
        if (mData == null) {
            return;
        }
        // Resolves the animation by URL and resource id. A null result makes this method play the
        // bundled default animation instead.
        GiftAnimationEffectPath path = NikoResourceManager.getInstance()
                .getAnimationPathWithDownload(mData.getSResUrl(), mData.getSResId());

        if (path == null) {
            KLog.error("lottie is empty or useless.." + mData);
            setVisibility(VISIBLE);
            // The images folder and the JSON come from the same bundled asset directory. The
            // default animation loops forever and starts at once.
            setImageAssetsFolder("anim/default_activity_entrance_effect/images");
            setAnimation("anim/default_activity_entrance_effect/data.json");
            setRepeatCount(ValueAnimator.INFINITE);
            playAnimation();
            KLog.info("ActivityEntranceView 显示默认入口图");
            return;
        }

        setVisibility(View.VISIBLE);
        // The returned path configures this view itself. Any font the animation asks for resolves
        // to Typeface.DEFAULT, and playAnimation is not called in this branch.
        path.bindToLottieView(this);
        setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.DEFAULT;
            }
        });
        setRepeatCount(ValueAnimator.INFINITE);
    }

    private void bindBitmap() {
        if (null == mData) return;
        // Replaces the CENTER_INSIDE from init. The transparent placeholder shows while loading,
        // and a failed load shows the same default drawable as an empty URL.
        setScaleType(ImageView.ScaleType.CENTER);
        ImageLoadManager.getInstance().with(getContext())
                .url(mData.getSResUrl())
                .placeHolder(R.color.transparent)
                .error(R.drawable.default_activity_entrance_img)
                .into(this);
    }
}
