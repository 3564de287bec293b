/*
 * Shows one gift announcement row: it slides in from the left, counts the gift amount up, pops in
 * a combo number, repeats a combo pop for each extra combo, and slides out after a remain delay.
 * setNormalGift loads a gift and starts the enter, combo pop-in and count-up animations together.
 * When the pop-in ends, its listener either starts a combo pop or schedules the exit. Each pop's
 * end listener makes the same choice until mCurrentCombo reaches the gift's comboCount. appendGift
 * swaps in a newer event while the row is entering, comboing or waiting to exit. mStatus records
 * the phase for isIdle, and release cancels all animators and sets a flag that the posted
 * runnables and most listeners check before acting.
 */
package com.dallevex.niko.livingroom.widget.normal_gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;

import com.duowan.Show.UserActivityPrivilege;
import com.duowan.Show.UserActivityPrivilegeUtil;
import com.duowan.ark.util.FP;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.common.websocket.bean.NikoPublicGiftEffectEvent;
import com.dallevex.niko.common.widget.NikoFrameAnimatorView;
import com.dallevex.niko.livingroom.event.NikoLivingRoomAudioGiftAnimEvent;
import com.dallevex.niko.livingroom.manager.gift.GiftResourceUtil;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.udb.bean.PrivilegeResBean;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.FileUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

final class NikoNormalGiftView extends ConstraintLayout {
    private static final String TAG = "NikoNormalGiftView";
    /**
     * Phases kept in mStatus. Idle means the row can take a new gift. Enter covers the slide-in
     * and the combo pop-in, combo covers repeated pops, and exit covers both the waiting and the
     * running slide-out.
     */
    private static final int ANIM_STATUS_IDLE = 0;
    private static final int ANIM_STATUS_ENTER = 1;
    private static final int ANIM_STATUS_COMBO = 2;
    private static final int ANIM_STATUS_EXIT = 3;
    private static final int ENTER_ANIM_DURATION = 500;
    private static final int EXIT_ANIM_DURATION = 500;
    /**
     * Gap before each follow-up combo pop, counted from the end of the previous pop.
     */
    private static final int COMBO_PILE_DELAY = 150;
    /**
     * Shared duration of the combo background scale-and-fade in and out.
     */
    private static final int COMBO_BACKGROUND_ANIM_DURATION = 333;

    /**
     * Set by setViewGroupSize. The enter and exit slides start from and end at minus this width,
     * so it must be set before setNormalGift; otherwise the row moves only from 0.
     */
    private int mViewGroupWidth;
    private int mViewGroupHeight;
    private Animator mEnterAnim;
    private Animator mComboAnim;
    private Animator mExitAnim;
    private ValueAnimator mCountIncreaseAnim;
    private ValueAnimator mComboEnterAnim;
    private Animator mComboBackgroundEnterAnim;
    private Animator mComboBackgroundExitAnim;

    /**
     * Looked up in setNormalGift. The remain rule gives the exit start delay, and the background
     * rule gives the frame backgrounds and the extra count-up time. The two combo rules change as
     * the combo grows and are cleared when the exit ends.
     */
    private GiftRuleConfig.RemainRule mRemainRule;
    private GiftRuleConfig.BackgroundRule mBackgroundRule;
    private GiftRuleConfig.ComboResRule mCurrentComboResRule;
    private GiftRuleConfig.ComboBackgroundRule mCurrentComboBackgroundRule;
    /**
     * Gift now on display. It is null once the exit ends, and appendGift replaces it with a newer
     * event.
     */
    private volatile NikoPublicGiftEffectEvent mGift;

    /**
     * Combo number now displayed; it goes back to 1 when the exit ends.
     */
    private int mCurrentCombo = 1;
    private volatile int mStatus = ANIM_STATUS_IDLE;

    /**
     * Holds the delayed background frame runnables, so release can remove them all at once.
     */
    private final Handler mBackgroundAnimHandler = new Handler();
    private final Interpolator mEnterInterpolator = new DecelerateInterpolator();
    private final Interpolator mComboEnterInterpolator = new LinearInterpolator();
    private final Interpolator mComboInterpolator = new LinearInterpolator();
    private final Interpolator mExitInterpolator = new AccelerateInterpolator();
    private final Interpolator mCountIncreaseInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Set once by release and never cleared.
     */
    private final AtomicBoolean isRelease = new AtomicBoolean(false);
    /**
     * Makes the row visible, because setNormalGift set its alpha to 0 before starting. The combo
     * widgets stay hidden until the pop-in starts.
     */
    private final Animator.AnimatorListener mEnterAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {

            if (isRelease.get()) {
                return;
            }
            mStatus = ANIM_STATUS_ENTER;
            NikoNormalGiftView.this.setAlpha(1.0f);
            mLayoutComboNumber.setVisibility(INVISIBLE);
            mIvCombo.setVisibility(INVISIBLE);

            if (mListener != null) {
                mListener.onEnterAnimStart(animation);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (isRelease.get()) {
                return;
            }

            // Dropping the reference keeps cancelAnim from acting on a finished animator.
            if (mEnterAnim != null) {
                mEnterAnim.removeAllListeners();
                mEnterAnim = null;
            }

            if (mListener != null) {
                mListener.onEnterAnimEnd(animation);
            }

            if (mTvLuckyTips!=null){
                mTvLuckyTips.setSelected(true);
            }
        }
    };
    /**
     * Fires once per gift shown by setNormalGift, for the first combo pop-in. It starts 500 ms
     * after the slide-in begins.
     */
    private final Animator.AnimatorListener mComboEnterListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            mLayoutComboNumber.setVisibility(VISIBLE);
            mIvCombo.setVisibility(VISIBLE);

            // The ambient light plays for gifts with a count above 1, or on every tenth combo. For
            // example, a single gift lights at combo 20 but not at combo 21.
            if (mGift.count > 1 || mCurrentCombo % 10 == 0) {
                if (mVComboAmblight != null) {
                    mVComboAmblight.stop();
                    mVComboAmblight.start();
                }
            }
            // A lucky result tied to this combo number replaces the tips that were taken from the
            // gift itself.
            LuckGiftBean luckGiftBean = mGift.getLuckGiftByComboCount(mCurrentCombo);
            if (luckGiftBean != null) {
                setLuckyTips(luckGiftBean.luckPayBack, luckGiftBean.luckMP);
            }
            if (mListener != null) {
                mListener.onComboEnterAnimStart(animation);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (isRelease.get()) {
                return;
            }

            if (mComboEnterAnim != null) {
                mComboEnterAnim.removeAllListeners();
                mComboEnterAnim.removeAllUpdateListeners();
                mComboEnterAnim = null;
            }

            // If the gift's comboCount is ahead of the displayed number, the next pop starts after
            // the pile delay. Otherwise the exit is created, and it waits the remain duration
            // before sliding out.
            if (mCurrentCombo < mGift.comboCount) {
                mStatus = ANIM_STATUS_COMBO;
                comboStart(COMBO_PILE_DELAY);
            } else {
                mStatus = ANIM_STATUS_EXIT;

                mExitAnim = generateExitAnim(NikoNormalGiftView.this);
                mExitAnim.addListener(mExitAnimListener);
                mExitAnim.start();
            }

            if (mListener != null) {
                mListener.onComboEnterAnimEnd(animation);
            }
        }
    };
    private final Animator.AnimatorListener mComboAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            mStatus = ANIM_STATUS_COMBO;

            mLayoutComboNumber.setVisibility(VISIBLE);
            mIvCombo.setVisibility(VISIBLE);

            // For the user's own gifts outside quick combo, the number jumps straight to the
            // latest comboCount; otherwise it rises by one per pop. Going from 3 to a comboCount
            // of 6 therefore takes three pops for others' gifts but one for the user's own.
            if (mGift.senderUid == UserMgr.getInstance().getUserUdbId() && !mGift.isQuickCombo) {
                mCurrentCombo = mGift.comboCount;
            } else {
                ++mCurrentCombo;
            }

            LuckGiftBean luckGiftBean = mGift.getLuckGiftByComboCount(mCurrentCombo);
            if (luckGiftBean != null) {
                setLuckyTips(luckGiftBean.luckPayBack, luckGiftBean.luckMP);
            }

            if (mLayoutComboNumber != null) {
                // Digit images and the combo icon change only when the number passes the current
                // rule's maximum. A rule with no maximum is kept for the rest of the gift.
                if (!mCurrentComboResRule.isMaxComboCountUnlimit() && mCurrentCombo > mCurrentComboResRule.getMaxComboCount()) {
                    mCurrentComboResRule = GiftRuleConfig.findComboResRule(mCurrentCombo);
                    mLayoutComboNumber.setNumberResList(mCurrentComboResRule.getComboNumberRes());
                    mIvCombo.setImageResource(mCurrentComboResRule.getComboIconRes());
                }
                mLayoutComboNumber.setNumber(mCurrentCombo);
            }

            if (mGift.count > 1 || mCurrentCombo % 10 == 0) {
                if (mVComboAmblight != null) {
                    mVComboAmblight.stop();
                    mVComboAmblight.start();
                }
            }

            //更新背景动画
            GiftRuleConfig.ComboBackgroundRule comboBackgroundRule = GiftRuleConfig.findComboBackgroundRule(mCurrentCombo);
            if (comboBackgroundRule != null && comboBackgroundRule.getBackgroundRes() != 0) {
                // The background is replaced only when no rule is active yet, or when the new rule
                // differs from the current one in both its min and max combo counts. The old
                // background shrinks first, its end listener starts the scale-in, and the
                // scale-in's start listener loads the new frames.
                if (mCurrentComboBackgroundRule == null || (comboBackgroundRule.getMinComboCount() != mCurrentComboBackgroundRule.getMinComboCount() && comboBackgroundRule.getMaxComboCount() != mCurrentComboBackgroundRule.getMaxComboCount())) {
                    mCurrentComboBackgroundRule = comboBackgroundRule;
                    if (mComboBackgroundEnterAnim != null) {
                        mComboBackgroundEnterAnim.cancel();
                        mComboBackgroundEnterAnim.removeAllListeners();
                    }

                    if (mComboBackgroundExitAnim != null) {
                        mComboBackgroundExitAnim.cancel();
                        mComboBackgroundExitAnim.removeAllListeners();
                    }

                    if (mVComboBackground != null) {
                        mComboBackgroundExitAnim = generateComboBackgroundExitAnim(mVComboBackground);
                        mComboBackgroundExitAnim.start();
                    } else {
                        mComboBackgroundEnterAnim = generateComboBackgroundEnterAnim(mVComboBackground);
                        mComboBackgroundEnterAnim.start();
                    }
                }
            }

            if (mListener != null) {
                mListener.onComboAnimStart(animation);
            }

            // Each pop posts an event built from the gift, with comboCount set to the displayed
            // number, so the audio gift animation gets one event per visible step.
            NikoPublicGiftEffectEvent comboGift = new NikoPublicGiftEffectEvent(mGift);
            comboGift.comboCount = mCurrentCombo;
            EventBusManager.post(new NikoLivingRoomAudioGiftAnimEvent(comboGift, null, 1));


        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (isRelease.get()) {
                return;
            }

            // Same choice as at the end of the pop-in. The finished pop's listeners are removed
            // before the exit is scheduled.
            if (mCurrentCombo < mGift.comboCount) {
                mStatus = ANIM_STATUS_COMBO;
                comboStart(COMBO_PILE_DELAY);
            } else {
                mStatus = ANIM_STATUS_EXIT;
                if (mComboAnim != null) {
                    mComboAnim.removeAllListeners();
                    mComboAnim = null;
                }

                mExitAnim = generateExitAnim(NikoNormalGiftView.this);
                mExitAnim.addListener(mExitAnimListener);
                mExitAnim.start();
            }

            if (mListener != null) {
                mListener.onComboAnimEnd(animation);
            }
        }
    };
    private final Animator.AnimatorListener mExitAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (isRelease.get()) {
                return;
            }

            mStatus = ANIM_STATUS_EXIT;
            if (mListener != null) {
                mListener.onExitAnimStart(animation);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (isRelease.get()) {
                return;
            }

            if (mExitAnim != null) {
                mExitAnim.removeAllListeners();
                mExitAnim = null;
            }

            // Resets the position and all per-gift state so the row can be reused. mStatus goes
            // idle before the listener is told, so isIdle is already true inside onExitAnimEnd.
            setTranslationX(0);
            mGift = null;
            mCurrentCombo = 1;
            if (mVComboAmblight != null) {
                mVComboAmblight.stop();
            }

            if (mVComboBackground != null) {
                mVComboBackground.stop(false);
            }
            mCurrentComboBackgroundRule = null;
            mCurrentComboResRule = null;
            mStatus = ANIM_STATUS_IDLE;

            if (mListener != null) {
                mListener.onExitAnimEnd(animation);
            }
        }
    };
    private final Animator.AnimatorListener mComboBackgroundEnterAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            // Frames are loaded as the scale-in starts, so the background grows with the new
            // rule's animation already playing.
            if (mVComboBackground != null && mCurrentComboBackgroundRule != null) {
                mVComboBackground.setFrameDrawableByArrayRes(mCurrentComboBackgroundRule.getBackgroundRes());
                mVComboBackground.start();
            }
        }
    };
    private final Animator.AnimatorListener mComboBackgroundExitAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (isRelease.get()) {
                return;
            }

            // Once the old background has shrunk away, the new one scales in.
            mComboBackgroundEnterAnim = generateComboBackgroundEnterAnim(mVComboBackground);
            mComboBackgroundEnterAnim.start();
        }
    };
    private final ValueAnimator.AnimatorUpdateListener mCountIncreaseAnimUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Shows the animated count, stepping from 1 up to the gift's count.
            int number = (int) animation.getAnimatedValue();
            mLayoutGiftCount.setNumber(number);
        }
    };
    private final ValueAnimator.AnimatorUpdateListener mComboEnterAnimUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The combo number and icon scale together through 1.5, 0.9, 1.2 and 1.0 during the
            // pop-in.
            float scale = (float) animation.getAnimatedValue();
            mLayoutComboNumber.setScaleX(scale);
            mLayoutComboNumber.setScaleY(scale);

            mIvCombo.setScaleX(scale);
            mIvCombo.setScaleY(scale);
        }
    };

    private View mLayoutRoot;
    private TextView mTvSendTo;
    private NikoFrameAnimatorView mVBackground;
    private NikoAvatarView mIvAvatar;
    private TextView mTvUserName;
    private ImageView mIvGift;
    private ComboNumberLayout mLayoutComboNumber;
    private ComboNumberLayout mLayoutGiftCount;
    private ImageView mIvCombo;
    private NikoComboAmbilightView mVComboAmblight;
    private NikoFrameAnimatorView mVComboBackground;
    private NikoNormalAnimatorListenerAdapter mListener;
    private NikoLuckyGiftTipsView mTvLuckyTips;
    private boolean isAudioRoom;

    public NikoNormalGiftView(Context context) {
        this(context, null);
    }

    public NikoNormalGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoNormalGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.niko_layout_gift_normal, this);
        // Keeps a left-to-right layout so the slides, which run along negative translationX, stay
        // on the same side in every locale.
        this.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        init();
    }

    private void init() {
        mLayoutRoot = findViewById(R.id.layout_root);
        mTvSendTo = findViewById(R.id.tv_send_to);
        mVBackground = findViewById(R.id.v_bg);
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvUserName = findViewById(R.id.tv_name);
        mIvGift = findViewById(R.id.iv_gift);
        mLayoutComboNumber = findViewById(R.id.layout_combo_number);
        mLayoutGiftCount = findViewById(R.id.layout_count_number);
        mIvCombo = findViewById(R.id.iv_combo);
        mVComboAmblight = findViewById(R.id.v_bg_combo_ambilight);
        mVComboBackground = findViewById(R.id.v_bg_combo);
        mTvLuckyTips = findViewById(R.id.tv_lucky_tips);

        // The gift count always uses this fixed digit set, while the combo digits follow the combo
        // rule.
        mLayoutGiftCount.setNumberResList(Arrays.asList(
                R.drawable.ic_gift_count_0,
                R.drawable.ic_gift_count_1,
                R.drawable.ic_gift_count_2,
                R.drawable.ic_gift_count_3,
                R.drawable.ic_gift_count_4,
                R.drawable.ic_gift_count_5,
                R.drawable.ic_gift_count_6,
                R.drawable.ic_gift_count_7,
                R.drawable.ic_gift_count_8,
                R.drawable.ic_gift_count_9));

        // The combo background loops its frames over 2 seconds until the exit or a cancel stops
        // it.
        mVComboBackground.setDuration(2000L);
        mVComboBackground.setLoop(true);

        mVComboAmblight.setDuration(770);
        // These callbacks only check the release flag and take no other action.
        mVComboAmblight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (isRelease.get()) {
                    return;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isRelease.get()) {
                    return;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void setViewGroupSize(int width, int height) {
        mViewGroupWidth = width;
        mViewGroupHeight = height;
    }

    public void setAudioRoom(boolean audioRoom) {
        isAudioRoom = audioRoom;
    }

    public void setAnimatorListener(NikoNormalAnimatorListenerAdapter listener) {
        mListener = listener;
    }

    /**
     * With isShowCombo, the combo starts at 1 and pops up to comboCount. Otherwise it starts at
     * preComboCount for a quick-combo gift that has one, and at comboCount in all other cases.
     * When it starts at comboCount, the pop-in goes straight to the exit unless appendGift raises
     * the count.
     */
    public void setNormalGift(NikoPublicGiftEffectEvent gift, boolean isShowCombo) {
        if (isRelease.get()) {
            return;
        }

        // Set before any animator starts, so isIdle is false at once.
        mStatus = ANIM_STATUS_ENTER;
        mGift = gift;
        if (isShowCombo) {
            mCurrentCombo = 1;
        } else {
            if (mGift.isQuickCombo && mGift.preComboCount > 0) {
                mCurrentCombo = mGift.preComboCount;
            } else {
                mCurrentCombo = mGift.comboCount;
            }

        }
        // The rule is chosen by total value, cost times count; for example, cost 5 and count 10
        // look up 50. If nothing matches, the rule found for 10 is used.
        mRemainRule = GiftRuleConfig.findRemainRule((int) (mGift.giftCost * mGift.count));
        if (mRemainRule == null) {
            //未匹配到时使用默认的停留规则
            mRemainRule = GiftRuleConfig.findRemainRule(10);
        }
        mBackgroundRule = GiftRuleConfig.findBackGroundRule(mGift.count);
        mCurrentComboResRule = GiftRuleConfig.findComboResRule(mCurrentCombo);


        // Stays hidden until the enter listener sets alpha to 1.
        setAlpha(0.0f);

        // Shows the first background frame set at once; generateBackgroundAnim plays the later
        // sets.
        mVBackground.setFrameDrawableByArrayRes(mBackgroundRule.getBackgroundAnimPairArray()[0].first);
        mVBackground.setLoop(false);
        mVBackground.setDuration(1000L);

        // Clears any combo background left over from the previous gift.
        mVComboBackground.setFrameDrawable(null);

        mIvAvatar.setAvatarUrl(mGift.senderAvatar);
        // Resets the avatar widget, then uses the first resource of each avatar-widget privilege.
        // When several have resources, the last one wins.
        mIvAvatar.setWidgetResId(0);
        if (mGift.senderPrivilege != null) {
            for (UserActivityPrivilege item : mGift.senderPrivilege) {
                if (item.iTypeId == Constant.PrivilegeType.AVATAR_WIDGET.getType()) {
                    List<PrivilegeResBean> widgetList = UserActivityPrivilegeUtil.getPrivilegeResList(item.sPicUrl);
                    if (!FP.empty(widgetList)) {
                        mIvAvatar.setWidgetUrl(widgetList.get(0).getUrl());
                    }
                }
            }
        }
        if (isAudioRoom) {
            // In audio rooms, the recipient's name inside the send-to text gets a fixed color and
            // a 12sp size. indexOf finds the first place the name occurs.
            String sendto = getResources().getString(R.string.niko_send_to, mGift.presentName);
            SpannableStringBuilder style = new SpannableStringBuilder(sendto);
            int start = sendto.indexOf(mGift.presentName);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ffee0f"));
            style.setSpan(span, start, start + mGift.presentName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            //字号
            style.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(getContext(), 12)), start, start + mGift.presentName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mTvSendTo.setText(style);
            mTvSendTo.setSelected(true);
        } else {
            mTvSendTo.setText(R.string.send);
        }

        mTvUserName.setText(mGift.senderName);
        // The count starts at 1, and the count-up animator steps it to the real count after the
        // slide-in.
        mLayoutGiftCount.setNumber(1);

        mLayoutComboNumber.setNumberResList(mCurrentComboResRule.getComboNumberRes());
        mLayoutComboNumber.setNumber(mCurrentCombo);
        mIvCombo.setImageResource(mCurrentComboResRule.getComboIconRes());
        // A row that starts above combo 1 shows its combo background right after the 500 ms
        // slide-in.
        if (mCurrentCombo > 1) {
            mCurrentComboBackgroundRule = GiftRuleConfig.findComboBackgroundRule(mCurrentCombo);
            mComboBackgroundEnterAnim = generateComboBackgroundEnterAnim(mVComboBackground);
            mComboBackgroundEnterAnim.setStartDelay(ENTER_ANIM_DURATION);
            mComboBackgroundEnterAnim.start();
        }

        //设置GiftCount TextView宽度
        int giftCountTextViewWidth = getResources().getDimensionPixelSize(R.dimen.dp11) * String.valueOf(mGift.count).length();
        // Reserves dp11 per digit of the count; a count of 188 has three digits, giving a width of
        // 3 × dp11. The layout params are reassigned only when the width changes.
        ViewGroup.MarginLayoutParams numberLp = (ViewGroup.MarginLayoutParams) mLayoutGiftCount.getLayoutParams();
        if (numberLp.width != giftCountTextViewWidth) {
            numberLp.width = giftCountTextViewWidth;
            mLayoutGiftCount.setLayoutParams(numberLp);
        }

        setLuckyTips(mGift.luckPayBack, mGift.luckMP);

        // A locally cached icon file is preferred; otherwise the icon loads from its URL.
        String iconPath = GiftResourceUtil.getResourcePath(mGift.giftIcon);
        if (FileUtil.isFileExists(iconPath)) {
            ImageLoadManager.getInstance().with(getContext()).file(iconPath).into(mIvGift);
        } else {
            ImageLoadManager.getInstance().with(getContext()).url(mGift.giftIcon).into(mIvGift);
        }

        // The slide-in, background frames, combo pop-in and count-up start together. The last
        // three are each delayed by at least the slide-in time, so they begin as the row settles.
        mEnterAnim = generateEnterAnim(this);
        mEnterAnim.addListener(mEnterAnimListener);
        mEnterAnim.start();

        generateBackgroundAnim(mVBackground);
        mComboEnterAnim = generateComboEnterAnim();
        mComboEnterAnim.start();
        mCountIncreaseAnim = generateCountIncreaseAnim();
        mCountIncreaseAnim.start();


        // When isShowCombo is set, the posted comboCount is 1, matching the first displayed combo.
        NikoPublicGiftEffectEvent event = new NikoPublicGiftEffectEvent(gift);
        if (isShowCombo) {
            event.comboCount = 1;
        }
        EventBusManager.post(new NikoLivingRoomAudioGiftAnimEvent(event, null, 1));

    }

    /**
     * Events belong to one combo run when sender, gift type, count, recipient and combo group all
     * match; timestamps and combo counts are not compared. Call this only while a gift is shown,
     * because mGift is read without a null check.
     */
    public boolean isSameGift(NikoPublicGiftEffectEvent event) {
        return event.senderUid == mGift.senderUid
                && event.giftTypeId == mGift.giftTypeId
                && event.count == mGift.count
                && event.presentUid == mGift.presentUid
                &&event.iComboGroup==mGift.iComboGroup;
    }

    public boolean isIdle() {
        return mStatus == ANIM_STATUS_IDLE;
    }

    /**
     * Returns true when the row takes the event. An event older than the current gift returns true
     * without changing anything. While the row is entering or comboing, the event is always taken.
     * During exit, it is taken only while the exit waits out its start delay, in which case that
     * exit is cancelled. An idle row returns false.
     */
    public boolean appendGift(NikoPublicGiftEffectEvent gift) {
        if (isRelease.get()) {
            return false;
        }

        if (gift.sendTimestamp < mGift.sendTimestamp) {
            return true;
        }

        long ownUid = UserMgr.getInstance().getUserUdbId();
        boolean append = false;
        if (mStatus == ANIM_STATUS_ENTER || mStatus == ANIM_STATUS_COMBO) {
            append = true;
        } else if (mStatus == ANIM_STATUS_EXIT) {
            if (mExitAnim != null) {
                if (!mExitAnim.isRunning()) {
                    mExitAnim.removeAllListeners();
                    mExitAnim.cancel();
                    mExitAnim = null;
                    append = true;
                }
            }
        }

        if (append) {
            NikoPublicGiftEffectEvent preGift = mGift;
            mGift = gift;
            //处理已经处于快速combo中的礼物
            if (preGift.isQuickCombo) {
                mGift.isQuickCombo = true;
            }
            //当前combo还未播放到上一个礼物的combo数时，combo动画会继续播放，否则立即播放combo动画
            if (mCurrentCombo != preGift.comboCount && preGift.comboCount != 1) {
                //如果是自己的礼物，且isQuickCombo为false时，则立即播放combo动画
                if (mGift.senderUid == ownUid && !mGift.isQuickCombo) {
                    // A pop chain is still catching up with the previous gift's comboCount. It
                    // reads mGift.comboCount on each end, so it carries on to the new count by
                    // itself. Only the user's own non-quick gifts jump ahead at once.
                    comboStart(0);
                }
            } else {
                // The display has caught up with the previous gift, or that gift had combo 1, so
                // no pop is pending and one is started now.
                comboStart(0);
            }
            // The tips go back to the new gift's own values once its per-combo lucky results are
            // cleared.
            mGift.clearLuckGiftMap();
            setLuckyTips(mGift.luckPayBack, mGift.luckMP);
        }

        return append;
    }

    /**
     * Permanent. After this call, setNormalGift and appendGift do nothing, the outside listener is
     * dropped, and pending background runnables are removed.
     */
    public void release() {
        isRelease.getAndSet(true);
        cancelAnim();
        if (mVComboAmblight != null) {
            mVComboAmblight.release();
        }
        mCurrentComboBackgroundRule = null;
        mCurrentComboResRule = null;
        mBackgroundAnimHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }

    /**
     * Listeners are removed before each cancel so the end callbacks it triggers cannot chain into
     * the next phase, such as a cancelled pop scheduling the exit.
     */
    private void cancelAnim() {
        if (mEnterAnim != null) {
            mEnterAnim.removeAllListeners();
            mEnterAnim.cancel();
            mEnterAnim = null;
        }

        if (mCountIncreaseAnim != null) {
            mCountIncreaseAnim.removeAllUpdateListeners();
            mCountIncreaseAnim.cancel();
            mCountIncreaseAnim = null;
        }

        if (mComboEnterAnim != null) {
            mComboEnterAnim.removeAllListeners();
            mComboEnterAnim.removeAllUpdateListeners();
            mComboEnterAnim.cancel();
            mComboEnterAnim = null;
        }

        if (mComboAnim != null) {
            mComboAnim.removeAllListeners();
            mComboAnim.cancel();
            mComboAnim = null;
        }

        if (mExitAnim != null) {
            mExitAnim.removeAllListeners();
            mExitAnim.cancel();
            mExitAnim = null;
        }

        if (mComboBackgroundEnterAnim != null) {
            mComboBackgroundEnterAnim.removeAllListeners();
            mComboBackgroundEnterAnim.cancel();
            mComboBackgroundEnterAnim = null;
        }

        if (mComboBackgroundExitAnim != null) {
            mComboBackgroundExitAnim.removeAllListeners();
            mComboBackgroundExitAnim.cancel();
            mComboBackgroundExitAnim = null;
        }

        if (mVComboAmblight != null) {
            mVComboAmblight.stop();
        }

        if (mVComboBackground != null) {
            mVComboBackground.stop(false);
        }
    }

    /**
     * Stops every phase and slides the row out at once. The zero start delay replaces the remain
     * delay set by generateExitAnim. The exit listener then resets state and goes idle.
     */
    public void forceCancel() {
        cancelAnim();
        mExitAnim = generateExitAnim(NikoNormalGiftView.this);
        mExitAnim.addListener(mExitAnimListener);
        mExitAnim.setStartDelay(0L);
        mExitAnim.start();
    }

    /**
     * Replaces any pending pop or pop-in with a single new pop after the given delay. Its end
     * listener decides whether to continue or exit.
     */
    private void comboStart(int delay) {
        if (mComboAnim != null) {
            mComboAnim.removeAllListeners();
            mComboAnim.cancel();
            mComboAnim = null;
        }

        if (mComboEnterAnim != null) {
            mComboEnterAnim.removeAllListeners();
            mComboEnterAnim.removeAllUpdateListeners();
            mComboEnterAnim.cancel();
            mComboEnterAnim = null;
        }

        mComboAnim = generateComboAnim(mLayoutComboNumber, delay);
        mComboAnim.addListener(mComboAnimListener);
        mComboAnim.start();
    }

    /**
     * Slides from one container width to the left of its place to 2dp right of it, slowing down,
     * over 500 ms.
     */
    private Animator generateEnterAnim(View target) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, "translationX", -mViewGroupWidth, DensityUtil.dip2px(getContext(), 2));
        anim.setDuration(ENTER_ANIM_DURATION);
        anim.setInterpolator(mEnterInterpolator);
        return anim;
    }

    /**
     * The 500 ms start delay lines the 700 ms pop-in up with the end of the slide-in.
     */
    private ValueAnimator generateComboEnterAnim() {
        ValueAnimator anim = ValueAnimator.ofFloat(1.5f, 0.9f, 1.2f, 1.0f);
        anim.setDuration(700);
        anim.setStartDelay(500);
        anim.setInterpolator(mComboEnterInterpolator);
        anim.addListener(mComboEnterListener);
        anim.addUpdateListener(mComboEnterAnimUpdateListener);
        return anim;
    }

    /**
     * Doubles the target's scale and brings it back in 460 ms. Only the number layout is scaled
     * here, not the combo icon.
     */
    private Animator generateComboAnim(View target, int delay) {
        PropertyValuesHolder scaleXPVH = PropertyValuesHolder.ofFloat("scaleX", 1, 2, 1);
        PropertyValuesHolder scaleYPVH = PropertyValuesHolder.ofFloat("scaleY", 1, 2, 1);

        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(target, scaleXPVH, scaleYPVH);
        anim.setDuration(460);
        anim.setStartDelay(delay);
        anim.setInterpolator(mComboInterpolator);
        return anim;
    }

    /**
     * The start delay keeps the row on screen for the remain duration after the last pop. It then
     * slides from 2dp back to minus the container width, speeding up.
     */
    private Animator generateExitAnim(View target) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, "translationX", DensityUtil.dip2px(getContext(), 2), -mViewGroupWidth);
        anim.setDuration(EXIT_ANIM_DURATION);
        anim.setInterpolator(mExitInterpolator);
        anim.setStartDelay(mRemainRule.getRemainDuration());
        return anim;
    }

    /**
     * Counts from 1 to the gift's count over 1200 ms plus the rule's extra time, starting after
     * the slide-in. An extra 800 ms gives 2000 ms in all.
     */
    private ValueAnimator generateCountIncreaseAnim() {
        ValueAnimator anim = ValueAnimator.ofInt(1, mGift.count);
        anim.setStartDelay(ENTER_ANIM_DURATION);
        anim.setDuration(1200 + mBackgroundRule.getGiftCountIncreaseAnimDuration());
        anim.addUpdateListener(mCountIncreaseAnimUpdateListener);
        anim.setInterpolator(mCountIncreaseInterpolator);
        return anim;
    }

    /**
     * Posts one runnable per pair in the background rule, each playing the frame set in pair.first
     * once over one second. The start time is the count-up time scaled by pair.second, plus the
     * slide-in. With an extra time of 1000 and a pair.second of 0.5, a set starts at 500 + 500 =
     * 1000 ms.
     */
    private void generateBackgroundAnim(final NikoFrameAnimatorView view) {
        int delay = mBackgroundRule.getGiftCountIncreaseAnimDuration();
        //前面入场动画的时间
        int previousDuration = ENTER_ANIM_DURATION;
        for (final Pair<Integer, Float> pair : mBackgroundRule.getBackgroundAnimPairArray()) {
            mBackgroundAnimHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isRelease.get()) {
                        return;
                    }

                    view.setFrameDrawableByArrayRes(pair.first);
                    view.setLoop(false);
                    view.setDuration(1000L);
                    view.start();
                }
            }, (long) (delay * pair.second) + previousDuration);
        }
    }

    /**
     * Scales and fades the target from nothing to full in 333 ms; its start listener loads and
     * plays the current rule's frames.
     */
    private Animator generateComboBackgroundEnterAnim(View target) {
        PropertyValuesHolder scaleXPVH = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleYPVH = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        PropertyValuesHolder alphaPVH = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);

        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(target, scaleXPVH, scaleYPVH, alphaPVH);
        anim.setDuration(COMBO_BACKGROUND_ANIM_DURATION);
        anim.addListener(mComboBackgroundEnterAnimListener);
        return anim;
    }

    /**
     * Shrinks and fades the target out in 333 ms; its end listener starts the scale-in for the new
     * rule.
     */
    private Animator generateComboBackgroundExitAnim(View target) {
        PropertyValuesHolder scaleXPVH = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder scaleYPVH = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        PropertyValuesHolder alphaPVH = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(target, scaleXPVH, scaleYPVH, alphaPVH);
        anim.setDuration(COMBO_BACKGROUND_ANIM_DURATION);
        anim.addListener(mComboBackgroundExitAnimListener);
        return anim;
    }

    /**
     * Null while idle after an exit has ended.
     */
    public NikoPublicGiftEffectEvent getCurrentGift() {
        return mGift;
    }

    /**
     * Shown when either the payback or the multiplier is positive. Otherwise the text is emptied
     * and the view is set to GONE, so it takes no space.
     */
    private void setLuckyTips(long luckyPayBack, int luckyTimes) {
        if (luckyPayBack > 0 || luckyTimes > 0) {
            mTvLuckyTips.setVisibility(VISIBLE);
            mTvLuckyTips.setLuckyTips(luckyPayBack, luckyTimes);
        } else {
            mTvLuckyTips.setText("");
            mTvLuckyTips.setVisibility(GONE);
        }
    }
}
