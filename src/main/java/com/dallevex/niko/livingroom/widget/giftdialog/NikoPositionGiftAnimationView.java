/*
 * Flies a gift icon from a start point to an end point, then pulses a combo counter, and hides
 * itself after a rule-based delay. All stages run through one main-thread Handler: convertStatus
 * records the wanted status in mStatusTarget and posts that status as a message, and the handler
 * drops any message whose code no longer matches that target. start() either begins a new entry
 * or, for a matching gift, only re-runs the combo pulse. The enter and combo animator listeners
 * post the next stage when they finish, and release() stops all further handling.
 */
package com.dallevex.niko.livingroom.widget.giftdialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.PathLottieView;
import com.dallevex.niko.livingroom.bean.GiftAnimationEffectPath;
import com.dallevex.niko.livingroom.manager.gift.GiftResourceUtil;
import com.dallevex.niko.livingroom.widget.normal_gift.ComboNumberLayout;
import com.dallevex.niko.livingroom.widget.normal_gift.GiftRuleConfig;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.utils.FileUtil;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Only one gift is shown at a time; every stage reads and writes the shared fields below, so calls
 * are expected on the main thread where the Handler runs.
 */
public class NikoPositionGiftAnimationView extends ConstraintLayout {
    /**
     * The status values double as Handler message codes, so each one is both a stage and a queued
     * message type.
     */
    private static final int ANIM_STATUS_IDLE = 0;
    private static final int ANIM_STATUS_ENTER_START = 1;
    private static final int ANIM_STATUS_ENTER_END = 2;
    private static final int ANIM_STATUS_COMBO_START = 3;
    private static final int ANIM_STATUS_COMBO_END = 4;
    private static final int ENTER_ANIM_DURATION = 500;
    /**
     * Gap before the next pulse when the combo count rose while the previous pulse was running.
     */
    private static final int COMBO_PILE_DELAY = 150;
    private static final int COMBO_ANIM_DURATION = 460;

    /**
     * mStatus holds the last stage actually handled, while mStatusTarget holds the last stage
     * requested; the two differ while a message is still queued.
     */
    private volatile int mStatus = ANIM_STATUS_IDLE;
    private volatile int mStatusTarget = ANIM_STATUS_IDLE;
    private volatile NikoPositionGiftAnimationEvent mGift;
    /**
     * Once set, the handler ignores every message, so a released view cannot be restarted.
     */
    private final AtomicBoolean isRelease = new AtomicBoolean(false);

    private Point mPointStart, mPointEnd;
    private ImageView mIvGift;
    private View mViewX;
    private ImageView mIvCombo;
    
    private ComboNumberLayout mLayotCountNumber;
    private ComboNumberLayout mLayoutNumberCombo;

    private PathLottieView mLottieView;
    /**
     * When true, the view becomes transparent once the entry flight ends, but the combo stages
     * still run.
     */
    private boolean isDismissAfterEnter;

    private final Interpolator mComboInterpolator = new LinearInterpolator();
    private final Interpolator mEnterInterpolator = new LinearInterpolator();
    private Animator mComboAnim;
    /**
     * Combo count last shown; COMBO_END compares it with the current gift to decide whether
     * another pulse is needed.
     */
    private int mCurrentCombo = 1;
    private GiftRuleConfig.RemainRule mRemainRule;
    private GiftRuleConfig.ComboResRule mCurrentComboResRule;
    private ValueAnimator mEnterAnim = null;
    /**
     * Window position and size are measured on the first entry only and reused for every later
     * gift.
     */
    private int[] mLocation;
    private int mWidth;
    private int mHeight;

    /**
     * Translation that puts the view's centre on the start point; the entry animation adds the
     * travelled distance to it.
     */
    private int mDiffX;
    private int mDiffY;

    public NikoPositionGiftAnimationView(Context context) {
        this(context, null);
    }

    public NikoPositionGiftAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoPositionGiftAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.niko_layout_gift_position, this);
        initView();
    }

    private void initView() {
        mIvGift = findViewById(R.id.iv_gift);
        mViewX = findViewById(R.id.v_x);
        mIvCombo = findViewById(R.id.iv_combo);
        mLayoutNumberCombo = findViewById(R.id.layout_combo_number);
        mLayotCountNumber = findViewById(R.id.layout_count_number);
        mLottieView = findViewById(R.id.path_lottie_view);
        mLayotCountNumber.setNumberResList(Arrays.asList(R.drawable.ic_gift_count_0,
                R.drawable.ic_gift_count_1,
                R.drawable.ic_gift_count_2,
                R.drawable.ic_gift_count_3,
                R.drawable.ic_gift_count_4,
                R.drawable.ic_gift_count_5,
                R.drawable.ic_gift_count_6,
                R.drawable.ic_gift_count_7,
                R.drawable.ic_gift_count_8,
                R.drawable.ic_gift_count_9));
        // Stays invisible until the first ENTER_START is handled.
        setAlpha(0);
    }

    public void setDismissAfterEnter(boolean isDismissAfterEnter) {
        this.isDismissAfterEnter = isDismissAfterEnter;
        // While idle or flying in, the alpha belongs to the state machine; in later stages the new
        // setting takes effect at once.
        if (mStatus == ANIM_STATUS_IDLE || mStatus == ANIM_STATUS_ENTER_START) return;
        if (this.isDismissAfterEnter) {
            setAlpha(0);
        } else {
            setAlpha(1);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // convertStatus only removes queued messages of the same code, so older messages of
            // other codes can still arrive; this check drops them. For example, stop() after a
            // combo request makes a still-queued COMBO_START do nothing.
            if (isRelease.get()) return;
            if (mStatusTarget != msg.what) return;
            switch (msg.what) {
                case ANIM_STATUS_IDLE:
                    clearState();
                    break;

                case ANIM_STATUS_ENTER_START: //进场动画开始
                    if (mLocation == null) {
                        mLocation = new int[2];
                        getLocationInWindow(mLocation);
                        mWidth = getMeasuredWidth();
                        mHeight = getMeasuredHeight();
                    }
                    // For a view at window (100, 200) sized 80 by 40 and a start point of (300,
                    // 500), mDiffX = 300 - 140 = 160 and mDiffY = 500 - 220 = 280.
                    mDiffX = mPointStart.x - (mLocation[0] + mWidth / 2);
                    mDiffY = mPointStart.y - (mLocation[1] + mHeight / 2);
                    setTranslationX(mDiffX);
                    setTranslationY(mDiffY);
                    setAlpha(1);
                    mIvGift.setVisibility(View.VISIBLE);
                    mLayotCountNumber.setVisibility(View.INVISIBLE);
                    mViewX.setVisibility(View.INVISIBLE);
                    mLayoutNumberCombo.setVisibility(View.INVISIBLE);
                    mIvCombo.setVisibility(View.INVISIBLE);
                    // Combo parts and the Lottie view are hidden so only the icon is seen during
                    // the flight.
                    mLottieView.clearAnimation();
                    mLottieView.setVisibility(View.INVISIBLE);
                    // Animators of the previous gift are stopped without their listeners, so they
                    // cannot post stale stage changes.
                    cancelAnimation();
                    enterAnimation();
                    break;

                case ANIM_STATUS_ENTER_END: //进场动画结束
                    // The combo pulse follows the entry immediately, with no delay.
                    convertStatus(ANIM_STATUS_COMBO_START, 0);
                    if (isDismissAfterEnter) {
                        setAlpha(0);
                    }
                    break;

                case ANIM_STATUS_COMBO_START: //连击动画开始
                    // The gift can be cleared by an IDLE handled in the meantime; falling back to
                    // IDLE avoids reading a null event.
                    if (mGift == null) {
                        convertStatus(ANIM_STATUS_IDLE, 0);
                        break;
                    }

                    mViewX.setVisibility(View.VISIBLE);
                    mLayotCountNumber.setVisibility(View.VISIBLE);
                    mLayoutNumberCombo.setVisibility(View.VISIBLE);
                    mIvCombo.setVisibility(View.VISIBLE);
                    startLottieAnimation();
                    // Taken from the latest event, which start() may have replaced since this
                    // message was posted.
                    mCurrentCombo = mGift.getComboCount();

                    if (mLayoutNumberCombo != null) {
                        // A larger combo than the current rule allows switches to the rule for the
                        // new count, changing both the digit images and the combo icon.
                        if (!mCurrentComboResRule.isMaxComboCountUnlimit() && mCurrentCombo > mCurrentComboResRule.getMaxComboCount()) {
                            mCurrentComboResRule = GiftRuleConfig.findComboResRule(mCurrentCombo);
                            mLayoutNumberCombo.setNumberResList(mCurrentComboResRule.getComboNumberRes());
                            mIvCombo.setImageResource(mCurrentComboResRule.getComboIconRes());
                        }
                        mLayoutNumberCombo.setNumber(mCurrentCombo);
                    }

                    // Listeners are removed first so the cancelled pulse does not post its own
                    // COMBO_END.
                    if (mComboAnim != null) {
                        mComboAnim.removeAllListeners();
                        mComboAnim.cancel();
                        mComboAnim = null;
                    }
                    mComboAnim = generateComboAnim(mLayoutNumberCombo);
                    mComboAnim.start();
                    break;

                case ANIM_STATUS_COMBO_END:
                    if (mGift == null) {
                        convertStatus(ANIM_STATUS_IDLE, 0);
                        break;
                    }
                    // Queued pulses and hides are dropped before exactly one follow-up is chosen.
                    // If combo 3 was shown but the gift now says 5, a new pulse follows after 150
                    // ms; otherwise the view hides after the remain rule's duration.
                    removeMessages(ANIM_STATUS_COMBO_START);
                    removeMessages(ANIM_STATUS_IDLE);
                    if (mCurrentCombo < mGift.getComboCount()) {
                        convertStatus(ANIM_STATUS_COMBO_START, COMBO_PILE_DELAY);
                    } else {
                        convertStatus(ANIM_STATUS_IDLE, mRemainRule.getRemainDuration());
                    }
                    break;
            }
            // Recorded after the case runs, so a stage posted inside the case has not yet been
            // handled.
            mStatus = msg.what;
        }
    };

    private void convertStatus(int newStatus, int delayMs) {
        // After release() the handler is null and every state change becomes a no-op.
        if (mHandler == null) return;
        mStatusTarget = newStatus;
        mHandler.removeMessages(newStatus);
        mHandler.sendEmptyMessageDelayed(newStatus, delayMs);
    }

    /**
     * Hides and resets at the next handler turn rather than right away.
     */
    public void stop() {
        convertStatus(ANIM_STATUS_IDLE, 0);
    }

    public void start(NikoPositionGiftAnimationEvent animationEvent, Point startPoint, Point endPoint) {

        KLog.info("testing", "animationEvent is " +animationEvent.toString());

        // A repeat of the gift on screen skips the entry flight: an older send time is ignored,
        // and a newer one replaces the event and pulses the combo.
        if (isSameGift(animationEvent)) {
            if (animationEvent.getSendTimestamp() < mGift.getSendTimestamp()) return;
            mGift = animationEvent;
            convertStatus(ANIM_STATUS_COMBO_START, 0);
            return;
        }
        mPointStart = startPoint;
        mPointEnd = endPoint;
        mGift = animationEvent;
        mLayotCountNumber.setNumber(mGift.getCount());

        // The remain rule is chosen by total cost, gift cost times count; if none matches, the
        // rule for value 10 is used.
        mRemainRule = GiftRuleConfig.findRemainRule((int) (mGift.getGiftCost() * mGift.getCount()));
        if (mRemainRule == null) {
            mRemainRule = GiftRuleConfig.findRemainRule(1 * 10);
        }

        mCurrentComboResRule = GiftRuleConfig.findComboResRule(mGift.getComboCount());
        mLayoutNumberCombo.setNumberResList(mCurrentComboResRule.getComboNumberRes());
        mLayoutNumberCombo.setNumber(mGift.getComboCount());
        mIvCombo.setImageResource(mCurrentComboResRule.getComboIconRes());

        // A locally cached icon file is preferred; otherwise the icon is loaded from its URL.
        String giftIconPath = GiftResourceUtil.getResourcePath(mGift.getGiftIcon());

        if (FileUtil.isFileExists(giftIconPath)) {
            ImageLoadManager.getInstance().with(getContext()).file(giftIconPath).into(mIvGift);
        } else {
            ImageLoadManager.getInstance().with(getContext()).url(mGift.getGiftIcon()).into(mIvGift);
        }
        convertStatus(ANIM_STATUS_ENTER_START, 0);
    }

    private void startLottieAnimation() {
        // A running Lottie effect is left alone, so repeated pulses do not restart it.
        if (mLottieView.isAnimating()) return;
        GiftAnimationEffectPath giftAnimationEffectPath = GiftResourceUtil.getGiftAnimationEffectPath(mGift.getsMultiRoomUrl());

        // Without a downloaded effect resource the static icon stays visible; with one, the Lottie
        // view replaces the icon and loops endlessly.
        if (!GiftResourceUtil.isResourceExist(mGift.getsMultiRoomUrl())) {
            KLog.info("giftAnimationEffectPath is not exist");
            mIvGift.setVisibility(View.VISIBLE);
            mLottieView.setVisibility(View.INVISIBLE);
        }else{
            KLog.info("giftAnimationEffectPath is exist");
            mIvGift.setVisibility(View.INVISIBLE);
            mLottieView.setVisibility(View.VISIBLE);
            giftAnimationEffectPath.bindToLottieView(mLottieView);
            mLottieView.setRepeatMode(ValueAnimator.RESTART);
            mLottieView.setRepeatCount(ValueAnimator.INFINITE);
        }
    }

    /**
     * Drives a 0 to 1 fraction over 500 ms; the update listener turns it into translation and the
     * end listener posts ENTER_END.
     */
    private void enterAnimation() {
        mEnterAnim = ValueAnimator.ofFloat(0, 1);
        mEnterAnim.setTarget(this);
        mEnterAnim.setRepeatCount(0);
        mEnterAnim.setDuration(ENTER_ANIM_DURATION);
        mEnterAnim.setInterpolator(mEnterInterpolator);
        mEnterAnim.addUpdateListener(mEnterAnimUpdateListener);
        mEnterAnim.addListener(mEnterAnimListener);
        mEnterAnim.start();
    }

    private void cancelAnimation() {
        if (mEnterAnim != null) {
            // Update and end listeners are removed here, so the cancelled entry animation stops
            // moving the view and does not post an ENTER_END.
            mEnterAnim.removeAllUpdateListeners();
            mEnterAnim.removeAllListeners();
            mEnterAnim.cancel();
            mEnterAnim = null;
        }
        if (mComboAnim != null) {
            mComboAnim.removeAllListeners();
            mComboAnim.cancel();
            mComboAnim = null;
        }
    }

    /**
     * Undoes the entry offset and visuals and forgets the gift, so isSameGift returns false
     * afterwards; the cached window location is kept.
     */
    private void clearState() {
        setAlpha(0);
        setTranslationX(0);
        setTranslationY(0);
        mLottieView.clearAnimation();
        mLottieView.setVisibility(View.INVISIBLE);
        mGift = null;
        mCurrentCombo = 1;
        mCurrentComboResRule = null;
        isDismissAfterEnter = false;
        mStatus = ANIM_STATUS_IDLE;
    }

    /**
     * Scales the target from 1 to 2 and back to 1 over 460 ms; its end listener posts COMBO_END.
     */
    private Animator generateComboAnim(final View target) {
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 1, 2, 1);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 1, 2, 1);
        ObjectAnimator animatorXY = ObjectAnimator.ofPropertyValuesHolder(target, holderX, holderY);
        animatorXY.setDuration(COMBO_ANIM_DURATION);
        animatorXY.addListener(mComboAnimListener);
        animatorXY.setInterpolator(mComboInterpolator);
        return animatorXY;
    }

    private final ValueAnimator.AnimatorUpdateListener mEnterAnimUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value  =  (float) animation.getAnimatedValue();
            // Translation is mDiffX plus the fraction of the start-to-end distance. With mDiffX
            // 160 and an end x 200 left of the start, a fraction of 0.5 gives 160 - 100 = 60, and
            // a fraction of 1 puts the centre on the end point.
            setTranslationX(mDiffX + (int) ((mPointEnd.x - mPointStart.x) * value));
            setTranslationY(mDiffY + (int) ((mPointEnd.y - mPointStart.y) * value));
        }
    };

    private final Animator.AnimatorListener mEnterAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Only reached by an uncancelled entry, because cancelAnimation removes this listener
            // before it cancels.
            convertStatus(ANIM_STATUS_ENTER_END, 0);
        }
    };

    private final Animator.AnimatorListener mComboAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Each finished pulse hands control back to the handler, which decides between another
            // pulse and hiding.
            convertStatus(ANIM_STATUS_COMBO_END, 0);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching releases the view for good; it will not animate if it is attached again later.
        release();
    }

    public void release() {
        // Set before the messages are cleared, so any message still being handled stops at its
        // first check.
        isRelease.set(true);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 通过礼物的唯一标识(礼物id,数量,发送者id,打赏用户uid)+连击id是否一致 判断是否是同一送礼事件
     */
    public boolean isSameGift(NikoPositionGiftAnimationEvent e) {
        if (mGift == null) return false;
        boolean isSameCombo = false;
        // A group of -1 never matches, not even against another -1, so ungrouped gifts always
        // count as new.
        if (e.getiComboGroup() != -1 && mGift.getiComboGroup() != -1 && e.getiComboGroup() == mGift.getiComboGroup()) {
            isSameCombo = true;
        }

        // Sender, gift type, count and receiver must also match the current gift.
        boolean result = (e.getSenderUid() == mGift.getSenderUid() && e.getGiftTypeId() == mGift.getGiftTypeId()
                && e.getCount() == mGift.getCount() && e.getPresentUid() == mGift.getPresentUid() && isSameCombo);

        KLog.info("result is " + result);

        return result;
    }

    /**
     * 判断礼物的接收者是否与当前礼物的接收者一致
     */
    public boolean isSameReceiver(NikoPositionGiftAnimationEvent e) {
        if (mGift == null) return false;
        // Compares only the receiver uid and returns false while no gift is held.
        return e.getPresentUid() == mGift.getPresentUid();
    }

    public boolean isIdle() {
        // Reflects the last handled stage, so right after start() it can still report idle until
        // ENTER_START is handled.
        return mStatus == ANIM_STATUS_IDLE;
    }
}
