/*
 * Full-screen gift banner that plays a Lottie animation for one gift event, with sender name,
 * avatar and avatar widget, count, gift name, combo number and lucky tips. show fills these in,
 * picks the effect of type 1001, binds its animation resource (or the default one when the
 * resource is missing) and makes the view visible. Once the Lottie animation starts, its listener
 * reveals the banner and starts the combo animations; on end or cancel the view resets and hides.
 * The overridden setVisibility reports show and hide changes to the owning
 * NikoFullScreenGiftController, which drives its queue; init and destroy create and release that
 * controller.
 */
package com.dallevex.niko.livingroom.widget.fullscreen_gift;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.duowan.Show.GiftEffectInfo;
import com.duowan.Show.UserActivityPrivilege;
import com.duowan.Show.UserActivityPrivilegeUtil;
import com.duowan.ark.util.FP;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.common.utils.widgetlifecycle.IWidgetLifecycle;
import com.dallevex.niko.common.websocket.bean.PublicGiftEffectEvent;
import com.dallevex.niko.common.widget.NiMoAnimationView;
import com.dallevex.niko.common.widget.NikoFrameAnimatorView;
import com.dallevex.niko.livingroom.bean.GiftAnimationEffectPath;
import com.dallevex.niko.livingroom.event.NikoLivingRoomAudioGiftAnimEvent;
import com.dallevex.niko.livingroom.manager.gift.GiftResourceUtil;
import com.dallevex.niko.livingroom.utils.note.SimpleAnimationListener;
import com.dallevex.niko.livingroom.widget.normal_gift.ComboNumberLayout;
import com.dallevex.niko.livingroom.widget.normal_gift.GiftRuleConfig;
import com.dallevex.niko.livingroom.widget.normal_gift.NikoLuckyGiftTipsView;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.udb.bean.PrivilegeResBean;
import huya.com.libcommon.utils.DensityUtil;

import java.util.Arrays;
import java.util.List;

public class NikoFullScreenGiftView extends ConstraintLayout implements IWidgetLifecycle {

    public NikoFullScreenGiftView(@NonNull Context context) {
        this(context, null);
    }

    public NikoFullScreenGiftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout and binds the child views. The combo background is set to loop on a 2000
     * ms cycle. The view starts GONE with the banner, gift name and tips hidden. Layout direction
     * is forced to left-to-right, so the banner does not mirror in right-to-left locales.
     */
    public NikoFullScreenGiftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.gift_effect_lottie_view3, this);
        mVLottie = findViewById(R.id.v_lottie);
        mTvName = findViewById(R.id.tv_name);
        mTvCount = findViewById(R.id.tv_count);
        mTvGiftName = findViewById(R.id.tv_gift_name);
        mIvAvatar = findViewById(R.id.iv_avatar);
        mLayoutComboCount = findViewById(R.id.layout_combo_number);
        mIvCombo = findViewById(R.id.iv_combo);
        mVComboBackground = findViewById(R.id.v_bg_combo);
        mGroupBanner = findViewById(R.id.group_banner);
        mTvSend = findViewById(R.id.tv_send);
        mTvLuckyTips = findViewById(R.id.tv_lucky_tips);
        mTvLuckyTips.setIsFullScreen(true);

        mVComboBackground.setLoop(true);
        mVComboBackground.setDuration(2000);

        // mCurrentGiftEvent is assigned in show before a composition is bound, so the start
        // callback reads the gift being played.
        mVLottie.addAnimatorListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mGroupBanner.setVisibility(VISIBLE);
                // In audio rooms the gift name stays hidden, because the send line already names
                // the recipient.
                mTvGiftName.setVisibility(isAudioRoom ? INVISIBLE : VISIBLE);
                mTvSend.setSelected(true);

                mComboEnterAnim = generateComboEnterAnim();
                mComboEnterAnim.start();

                setLuckyTips(mCurrentGiftEvent.luckPayBack, mCurrentGiftEvent.luckMP);

                // The combo background only plays when a rule exists for this combo count and it
                // has a non-zero frame array resource.
                GiftRuleConfig.ComboBackgroundRule rule = GiftRuleConfig.findComboBackgroundRule(mCurrentGiftEvent.comboCount);
                if (rule != null && rule.getBackgroundRes() != 0) {
                    mVComboBackground.setFrameDrawableByArrayRes(rule.getBackgroundRes());
                    mVComboBackground.start();

                    mComboBackgroundEnterAnim = generateComboBackgroundEnterAnim(mVComboBackground);
                    mComboBackgroundEnterAnim.start();
                }
                // show sets alpha to 0 while binding, so the new composition stays invisible until
                // it actually starts.
                mVLottie.setAlpha(1f);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both reset and hide the view. Because hiding goes through the
                // overridden setVisibility, this is what makes the controller poll the next gift.
                clearAnim();
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                clearAnim();
                setVisibility(GONE);
            }
        });
        // A drawable's position in this list is the digit it draws, 0 through 9.
        mLayoutComboCount.setNumberResList(Arrays.asList(
                R.drawable.ic_number_pink_0,
                R.drawable.ic_number_pink_1,
                R.drawable.ic_number_pink_2,
                R.drawable.ic_number_pink_3,
                R.drawable.ic_number_pink_4,
                R.drawable.ic_number_pink_5,
                R.drawable.ic_number_pink_6,
                R.drawable.ic_number_pink_7,
                R.drawable.ic_number_pink_8,
                R.drawable.ic_number_pink_9
        ));

        setVisibility(GONE);
        mGroupBanner.setVisibility(INVISIBLE);
        mTvGiftName.setVisibility(INVISIBLE);
        mTvLuckyTips.setVisibility(INVISIBLE);
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
    }

    private void setLuckyTips(long luckPayBack, int luckMP) {
        // Tips appear when either the payback or the multiplier is positive; otherwise the text is
        // cleared and the view removed from layout.
        if (luckPayBack > 0 || luckMP > 0) {
            mTvLuckyTips.setVisibility(View.VISIBLE);
            mTvLuckyTips.setLuckyTips(luckPayBack, luckMP);
        } else {
            mTvLuckyTips.setText("");
            mTvLuckyTips.setVisibility(View.GONE);
        }
    }

    public void setAudioRoom(boolean audioRoom) {
        isAudioRoom = audioRoom;
    }

    private NikoFullScreenGiftController mCtrl;
    private NiMoAnimationView mVLottie;
    private TextView mTvName;
    private TextView mTvCount;
    private TextView mTvGiftName;
    private NikoAvatarView mIvAvatar;
    private ComboNumberLayout mLayoutComboCount;
    private ImageView mIvCombo;
    private NikoFrameAnimatorView mVComboBackground;
    private Animator mComboEnterAnim;
    private Animator mComboBackgroundEnterAnim;
    private PublicGiftEffectEvent mCurrentGiftEvent;

    private Group mGroupBanner;
    private TextView mTvSend;
    private NikoLuckyGiftTipsView mTvLuckyTips;
    private boolean isAudioRoom;

    @Override
    public void init() {
        // Creating the controller only when none exists makes repeated init calls register for
        // events just once.
        if (mCtrl == null) {
            mCtrl = new NikoFullScreenGiftController(this);
            mCtrl.init();
        }
    }


    @Override
    public void destroy() {
        // Nulling the controller after destroy lets a later init build and register a fresh one.
        if (mCtrl != null) {
            mCtrl.destroy();
            mCtrl = null;
        }
    }

    public void clearQueue() {
        if (mCtrl != null) {
            mCtrl.clearQueue();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * 设置礼物播放状态
     *
     * @param isCanShow 是否可以播放礼物
     */
    public void setCanShow(boolean isCanShow) {
        // The flag is stored first because setVisibility(GONE) triggers the controller's poll,
        // which then sees that showing is blocked and does nothing. Cancelling the Lottie
        // animation fires onAnimationCancel, which hides again, but with no change in visibility
        // no second callback fires. When re-enabled, the view only reappears if an animation is
        // still running.
        this.isCanShow = isCanShow;
        if (!isCanShow) {
            setVisibility(GONE);
            clearAnim();
            clearQueue();
            mVLottie.cancelAnimation();
        } else {
            if (mVLottie.isAnimating()) {
                setVisibility(VISIBLE);
            }
        }
    }

    private boolean isCanShow = true;

    boolean isCanShow() {
        return isCanShow;
    }

    void show(PublicGiftEffectEvent gift) {
        // Resets the previous gift's banner and animations before the new gift's data is applied.
        clearAnim();

        mCurrentGiftEvent = gift;
        List<GiftEffectInfo> giftEffectInfos = gift.giftEffectInfoList;
        // With no effect list, or no effect of type 1001, the view is set GONE and nothing is
        // bound.
        if (FP.empty(giftEffectInfos)) {
            setVisibility(GONE);
            return;
        }
        GiftEffectInfo giftEffectInfo = null;
        for (GiftEffectInfo info : giftEffectInfos) {
            // Only the first effect of type 1001 is used.
            if (info.iEffectType == 1001) {
                giftEffectInfo = info;
                break;
            }
        }
        if (giftEffectInfo == null) {
            setVisibility(GONE);
            return;
        }

        //设置动画文案
        if (isAudioRoom) {
            // Audio rooms show a localized "send to" line, with the recipient's name recoloured
            // and sized to 12sp. The span range is found by locating the name inside the formatted
            // string.
            String sendTo = getResources().getString(R.string.niko_send_to, gift.presentName);
            SpannableStringBuilder tmp = new SpannableStringBuilder(sendTo);
            int start = sendTo.indexOf(gift.presentName);
            tmp.setSpan(new ForegroundColorSpan(Color.parseColor("#ffee0f")), start, start + gift.presentName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tmp.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(getContext(), 12)), start, start + gift.presentName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mTvSend.setText(tmp);
        } else {
            mTvSend.setText(R.string.send);
        }

        mTvName.setText(gift.senderName);
        mTvCount.setText(String.valueOf(gift.count));
        mTvGiftName.setText(gift.giftName);
        mIvAvatar.setAvatarUrl(gift.senderAvatar);
        // The widget resource is reset first, so a previous sender's widget does not carry over.
        // If several avatar-widget privileges exist, the last one wins, using the first URL in its
        // resource list.
        mIvAvatar.setWidgetResId(0);
        if (!FP.empty(gift.senderPrivilege)) {
            for (UserActivityPrivilege item : gift.senderPrivilege) {
                if (item.iTypeId == Constant.PrivilegeType.AVATAR_WIDGET.getType()) {
                    List<PrivilegeResBean> list = UserActivityPrivilegeUtil.getPrivilegeResList(item.sPicUrl);
                    if (!FP.empty(list)) {
                        mIvAvatar.setWidgetUrl(list.get(0).getUrl());
                    }
                }
            }
        }
        mLayoutComboCount.setNumber(gift.comboCount);

        mVLottie.setAlpha(0f);
        // If the gift's own animation resource is absent, the default animation path is bound
        // instead.
        GiftAnimationEffectPath path = GiftResourceUtil.getGiftAnimationEffectPath(giftEffectInfo.sResource);
        if (!GiftResourceUtil.isResourceExist(giftEffectInfo.sResource)) {
            path = GiftResourceUtil.getDefaultGiftAnimationEffectPath();//默认动画
        }
        path.bindToLottieView(mVLottie);
        mVLottie.setProgress(0f);

        // The view only becomes visible and announces the animation (a copy of the gift, type 2)
        // when showing is allowed; otherwise the bound data waits.
        if (isCanShow) {
            setVisibility(VISIBLE);
            PublicGiftEffectEvent eventFullScren = new PublicGiftEffectEvent(gift);
            EventBusManager.post(new NikoLivingRoomAudioGiftAnimEvent(null, eventFullScren, 2));
        }
    }

    /**
     * Cancels the combo animations and stops the frame background. Listeners are removed from the
     * background enter animation before cancelling it, so no callbacks fire during teardown. The
     * loaded composition's image map is also cleared.
     */
    private void clearAnim() {
        mGroupBanner.setVisibility(INVISIBLE);
        mTvLuckyTips.setVisibility(INVISIBLE);
        if (mComboEnterAnim != null) {
            mComboEnterAnim.cancel();
            mComboEnterAnim = null;
        }
        if (mVComboBackground != null) {
            mVComboBackground.stop(false);
        }
        if (mComboBackgroundEnterAnim != null) {
            mComboBackgroundEnterAnim.removeAllListeners();
            mComboBackgroundEnterAnim.cancel();
            mComboBackgroundEnterAnim = null;
        }
        mVLottie.setAlpha(0f);
        if (mVLottie.getComposition() != null && mVLottie.getComposition().getImages() != null)
            mVLottie.getComposition().getImages().clear();
    }

    /**
     * One listener is shared by every combo enter animation; it scales the combo number and its
     * icon together on both axes.
     */
    private final ValueAnimator.AnimatorUpdateListener mComboEnterAnimUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float value = (Float) animation.getAnimatedValue();
            mLayoutComboCount.setScaleX(value);
            mLayoutComboCount.setScaleY(value);
            mIvCombo.setScaleX(value);
            mIvCombo.setScaleY(value);
        }
    };

    private ValueAnimator generateComboEnterAnim() {
        // Scales 1.5 → 0.9 → 1.2 → 1.0 over 700 ms, a bounce that settles at normal size.
        ValueAnimator animator = ValueAnimator.ofFloat(1.5f, 0.9f, 1.2f, 1.0f);
        animator.setDuration(700);
        animator.addUpdateListener(mComboEnterAnimUpdateListener);
        return animator;
    }

    private Animator generateComboBackgroundEnterAnim(View view) {
        // Grows from zero scale while fading in over 333 ms.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f)
        );
        anim.setDuration(333);
        return anim;
    }

    @Override
    public void setVisibility(int visibility) {
        // The listener fires only on an actual change. Any value other than VISIBLE, including
        // INVISIBLE, is reported as a hide.
        int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        if (oldVisibility != visibility && mOnShowListener != null) {
            mOnShowListener.onShow(visibility == VISIBLE);
        }
    }

    private OnShowListener mOnShowListener;

    void setOnShowListener(OnShowListener onShowListener) {
        this.mOnShowListener = onShowListener;
    }

    /**
     * Implemented by the controller to learn when the banner is shown or hidden.
     */
    interface OnShowListener {
        void onShow(boolean isShow);
    }
}
