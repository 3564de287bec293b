/*
 * Plays a public gift effect over the live room. `showPublicEffect` picks an effect entry from the
 * event, fills in the sender name, count, gift name, avatar and combo number, and hands a Lottie
 * path to the `PathLottieView`. The Lottie view's own listener drives the combo visuals. On start,
 * if the combo group is visible, it runs a bounce on the combo number and icon and, when a rule
 * exists for the combo count, a looping frame background with a grow-in. On end it cancels them,
 * and both callbacks then forward to the outer listener. While in landscape, no effect is shown.
 */
package com.dallevex.niko.livingroom.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.duowan.Show.GiftEffectInfo;
import com.duowan.Show.UserActivityPrivilege;
import com.duowan.Show.UserActivityPrivilegeUtil;
import com.duowan.ark.util.FP;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.common.websocket.bean.PublicGiftEffectEvent;
import com.dallevex.niko.common.widget.NikoFrameAnimatorView;
import com.dallevex.niko.common.widget.PathLottieView;
import com.dallevex.niko.livingroom.bean.GiftAnimationEffectPath;
import com.dallevex.niko.livingroom.manager.gift.GiftResourceUtil;
import com.dallevex.niko.livingroom.widget.normal_gift.ComboNumberLayout;
import com.dallevex.niko.livingroom.widget.normal_gift.GiftRuleConfig;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

import huya.com.libcommon.http.udb.bean.PrivilegeResBean;
import huya.com.libcommon.udb.UserMgr;

import java.util.Arrays;
import java.util.List;

public class GiftEffectLottieView extends FrameLayout {

    private PathLottieView mLottieView;
    private TextView mTvName;
    private TextView mTvCount;
    private TextView mTvGiftName;
    private NikoAvatarView mIvAvatar;
    private ComboNumberLayout mLayoutComboCount;
    private ImageView mIvCombo;
    private NikoFrameAnimatorView mVComboBackground;

    private boolean mIsShowPublicEffect;
    private PathLottieView.OnAnimationListener mOnAnimationListener;
    /**
     * Event from the last `showPublicEffect` call; the start callback reads its combo count, so
     * playback must only begin after `showPublicEffect` has set it.
     */
    private PublicGiftEffectEvent mGift;
    /**
     * Both combo animators are kept so the end callback can cancel them and drop the references,
     * letting the next start build fresh ones.
     */
    private Animator mComboEnterAnim;
    private Group mGroupCombo;
    private Animator mComboBackgroundEnterAnim;
    /**
     * Set only by `onConfigurationChanged`; while true, `showPublicEffect` returns at once without
     * calling the outer listener's `onEnd`.
     */
    private boolean mIsLandscape;

    /**
     * One listener is shared by every combo enter animator and applies the same scale to the
     * number layout and the combo icon, so the two pulse in step.
     */
    private final ValueAnimator.AnimatorUpdateListener mComboEnterAnimUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The value is a boxed `Float` because the animator is built with `ofFloat`.
            Float value = (Float) animation.getAnimatedValue();
            mLayoutComboCount.setScaleX(value);
            mLayoutComboCount.setScaleY(value);
            mIvCombo.setScaleX(value);
            mIvCombo.setScaleY(value);


        }
    };

    public GiftEffectLottieView(@NonNull Context context) {
        this(context, null);
    }

    public GiftEffectLottieView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftEffectLottieView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With `attachToRoot` true, `inflate` returns this view itself, so the lookups below
        // search the inflated children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.gift_effect_lottie_view2, this, true);

        mLottieView = rootView.findViewById(R.id.path_lottie_view);
        mTvName = rootView.findViewById(R.id.tv_name);
        mTvCount = rootView.findViewById(R.id.tv_count);
        mTvGiftName = rootView.findViewById(R.id.tv_gift_name);
        mIvAvatar = rootView.findViewById(R.id.iv_avatar);
        mLayoutComboCount = rootView.findViewById(R.id.layout_combo_number);
        mIvCombo = rootView.findViewById(R.id.iv_combo);
        mVComboBackground = rootView.findViewById(R.id.v_bg_combo);
        mGroupCombo = rootView.findViewById(R.id.group_combo);

        // The background frames repeat in 2000 ms cycles until the end callback stops them.
        mVComboBackground.setLoop(true);
        mVComboBackground.setDuration(2000);

        mLottieView.setAnimationListener(new PathLottieView.OnAnimationListener() {
            @Override
            public void onStart() {
                // Combo visuals run only if `setComboShow(true)` was called before playback
                // starts, because visibility is checked at this moment.
                if (mGroupCombo.getVisibility() == View.VISIBLE) {
                    mComboEnterAnim = generateComboEnterAnim();
                    mComboEnterAnim.start();
                    // 连击背景相关
                    GiftRuleConfig.ComboBackgroundRule comboBackgroundRule = GiftRuleConfig.findComboBackgroundRule(mGift.comboCount);
                    // If no rule matches the combo count or its resource is 0, the number still
                    // bounces but no background is shown.
                    if (comboBackgroundRule != null && comboBackgroundRule.getBackgroundRes() != 0) {
                        mVComboBackground.setFrameDrawableByArrayRes(comboBackgroundRule.getBackgroundRes());
                        mVComboBackground.start();
                        mComboBackgroundEnterAnim = generateComboBackgroundEnterAnim(mVComboBackground);
                        mComboBackgroundEnterAnim.start();
                    }



                }
                if (mOnAnimationListener != null) {
                    mOnAnimationListener.onStart();
                }
            }

            @Override
            public void onEnd() {
                if (mGroupCombo.getVisibility() == View.VISIBLE) {
                    //清理连击的动画
                    if (mComboEnterAnim != null) {
                        mComboEnterAnim.cancel();
                        mComboEnterAnim = null;
                    }
                    // 清理连击背景动画
                    if (mVComboBackground != null) {
                        mVComboBackground.stop(false);
                    }
                    if (mComboBackgroundEnterAnim != null) {
                        // Listeners are removed first so that `cancel()` delivers no cancel or end
                        // callbacks.
                        mComboBackgroundEnterAnim.removeAllListeners();
                        mComboBackgroundEnterAnim.cancel();
                        mComboBackgroundEnterAnim = null;
                    }

                }

                if (mOnAnimationListener != null) {
                    mOnAnimationListener.onEnd();
                }
            }
        });

        // Digit drawables listed in order from 0 to 9 for the combo number layout.
        mLayoutComboCount.setNumberResList(Arrays.asList(
                R.drawable.ic_number_pink_0
                , R.drawable.ic_number_pink_1
                , R.drawable.ic_number_pink_2
                , R.drawable.ic_number_pink_3
                , R.drawable.ic_number_pink_4
                , R.drawable.ic_number_pink_5
                , R.drawable.ic_number_pink_6
                , R.drawable.ic_number_pink_7
                , R.drawable.ic_number_pink_8
                , R.drawable.ic_number_pink_9
        ));
    }

    /**
     * The outer listener hears `onStart`/`onEnd` after the combo handling; it also gets `onEnd`
     * directly when `showPublicEffect` decides to skip.
     */
    public void setAnimationListener(PathLottieView.OnAnimationListener onAnimationListener) {
        mOnAnimationListener = onAnimationListener;
    }

    public void setComboShow(boolean visible) {
        if (mGroupCombo != null) {
            mGroupCombo.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Later entries overwrite earlier ones. Type 111 fills the master slot, 117 fills the viewer
     * slot, and 1001 fills the viewer slot and clears master. Example: with [111, 1001] master
     * ends up null and 1001 plays. With [1001, 111] master is set again, so the result depends on
     * the sender.
     */
    public void showPublicEffect(PublicGiftEffectEvent gift) {
        if (mIsLandscape) {
            return;
        }
        mGift = gift;
        GiftEffectInfo giftOfMaster = null;
        GiftEffectInfo giftOfViewers = null;
        for (GiftEffectInfo info : gift.giftEffectInfoList) {
            if (info.iEffectType == 111) { //大炮
                giftOfMaster = info;
            }
            if (info.iEffectType == 117) { //高级礼物
                giftOfViewers = info;
            }
            if (info.iEffectType == 1001) { //特效礼物
                giftOfViewers = info;
                giftOfMaster = null;
            }
        }

        // The effect is skipped when a type-111 entry survives and the logged-in user is the
        // sender, or when no viewer entry exists. In that case nothing is made visible, and
        // `onEnd` is sent at once so the caller can advance.
        if ((giftOfMaster != null && isNeedShowMasterGiftEffect(gift.senderUid))
                || giftOfViewers == null) {// 大炮是当前用户显示，不走普通特效
            if (mOnAnimationListener != null) {
                mOnAnimationListener.onEnd();
            }
        } else {
            mIsShowPublicEffect = true;
            mTvName.setText(gift.senderName);
            mTvCount.setText(String.valueOf(gift.count));
            mTvGiftName.setText(gift.giftName);

            // Makes this view visible and loads the effect path before the avatar is filled.
            startAnimate(giftOfViewers.sResource);
            mIvAvatar.setAvatarUrl(gift.senderAvatar);
            // Clears any widget left from the previous sender. A widget is set again only for an
            // avatar-widget privilege with a non-empty resource list, using that list's first URL;
            // a later matching privilege overwrites an earlier one.
            mIvAvatar.setWidgetResId(0);
            if (!FP.empty(gift.senderPrivilege))
                for (UserActivityPrivilege privilege : gift.senderPrivilege) {
                    if (privilege.iTypeId == Constant.PrivilegeType.AVATAR_WIDGET.getType()) {
                        List<PrivilegeResBean> list = UserActivityPrivilegeUtil.getPrivilegeResList(privilege.sPicUrl);
                        if (!FP.empty(list)) {
                            mIvAvatar.setWidgetUrl(list.get(0).getUrl());
                        }

                    }
                }

            // 设置连击number信息
            GiftRuleConfig.findComboResRule(gift.comboCount);
            // The number is set even when the combo group is hidden.
            mLayoutComboCount.setNumber(gift.comboCount);
        }
    }

    /**
     * Hides the whole view on every orientation change. Passing `false` re-enables
     * `showPublicEffect`, but the view stays hidden until the next effect calls `startAnimate`.
     */
    public void onConfigurationChanged(boolean isLandscape) {
        mIsLandscape = isLandscape;
        mLottieView.clearAnimation();
        setVisibility(GONE);
    }

    /**
     * 是否需要显示大炮礼物特效
     *
     * @param giftSenderUdbId 礼物发送者
     * @return 大炮礼物是否需要播放
     */
    private boolean isNeedShowMasterGiftEffect(long giftSenderUdbId) {
        // True only when a user is logged in and that user's udb id equals the sender's id.
        return UserMgr.getInstance().isLogged() && UserMgr.getInstance().getUserUdbId() == giftSenderUdbId;
    }


    /**
     * When the resource is not present locally, the default effect's JSON and image folder are
     * used, and the path looked up for `resource` is ignored.
     */
    private void startAnimate(String resource) {
        setVisibility(VISIBLE);
        GiftAnimationEffectPath giftAnimationEffectPath = GiftResourceUtil.getGiftAnimationEffectPath(resource);

        if (!GiftResourceUtil.isResourceExist(resource)) { //资源不存在，用默认的资源
            GiftAnimationEffectPath defGiftAnimationEffectPath = GiftResourceUtil.getDefaultGiftAnimationEffectPath();
            mLottieView.setFilePath(defGiftAnimationEffectPath.json, defGiftAnimationEffectPath.imagesFolder);
        } else {
            mLottieView.setFilePath(giftAnimationEffectPath.json, giftAnimationEffectPath.imagesFolder);
        }
    }

    //连击进入
    private ValueAnimator generateComboEnterAnim() {
        // Scale keyframes 1.5 → 0.9 → 1.2 → 1 over 700 ms give an overshoot bounce that ends at
        // natural size.
        ValueAnimator comboEnterAnim = ValueAnimator.ofFloat(1.5f, 0.9f, 1.2f, 1);
        comboEnterAnim.setDuration(700);
        comboEnterAnim.addUpdateListener(mComboEnterAnimUpdateListener);
        return comboEnterAnim;
    }

    /**
     * The property names are resolved to the view's `setScaleX`/`setScaleY`/`setAlpha`, so the
     * background grows and fades in from 0 to full over 333 ms.
     */
    private Animator generateComboBackgroundEnterAnim(View view) {
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder, alphaHolder);
        objectAnimator.setDuration(333);
        return objectAnimator;
    }
}
