/*
 * Shows a paid barrage bubble that scrolls sideways across the screen. setBarrageEvent checks an
 * incoming room message and builds a rounded background. It fills in the avatar, avatar widget,
 * nickname and content, and sizes the view to the wider of the two texts. It then starts a linear
 * translationX animation whose range and duration depend on that width. mStatus becomes enter when
 * an event is accepted and returns to idle when the animation ends naturally, so callers can poll
 * isIdle and also get onEnterAnimEnd through the listener. release makes later events and
 * animation callbacks do nothing.
 */
package com.dallevex.niko.payment_barrage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.Show.UserActivityPrivilege;
import com.duowan.Show.UserActivityPrivilegeUtil;
import com.duowan.ark.util.FP;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.livingroom.widget.normal_gift.NikoNormalAnimatorListenerAdapter;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

import huya.com.libcommon.http.udb.bean.PrivilegeResBean;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.LanguageUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

final class NikoPaymentBarrageView extends FrameLayout {
    private static final String TAG = "NikoPaymentBarrageView";

    private Animator mEnterAnim;
    private View mLayoutRoot;
    private NikoAvatarView mIvAvatar;
    private TextView mTvUserName;
    private TextView mTvContent;
    private ImageView mIvBg;
    private float mViewGroupWidth;
    private View mRootView;

    private static final int ANIM_STATUS_IDLE = 0;//动画未开始
    private static final int ANIM_STATUS_ENTER = 1;//开始进场动画
    /**
     * Written by setBarrageEvent and the animation callbacks and read through isIdle; it only ever
     * holds ANIM_STATUS_IDLE or ANIM_STATUS_ENTER.
     */
    private volatile int mStatus = ANIM_STATUS_IDLE;

    /**
     * The last accepted event; it is not cleared when the animation ends, so
     * getCurrentBarrageEvent still returns it afterwards.
     */
    private volatile LivingRoomMessageEvent mBarrageEvent;
    private NikoNormalAnimatorListenerAdapter mListener;
    /**
     * Set to true only by release and never reset, so a released view ignores all later events and
     * callbacks.
     */
    private final AtomicBoolean isRelease = new AtomicBoolean(false);

    private final Handler mBackgroundAnimHandler = new Handler();
    private final Interpolator mEnterInterpolator = new LinearInterpolator();
    private final Animator.AnimatorListener mEnterAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            // Once released, the callback returns early so status is not changed back to enter.
            if (isRelease.get()) {
                return;
            }

            mStatus = ANIM_STATUS_ENTER;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (isRelease.get()) {
                return;
            }
            // cancelAnim strips listeners before it cancels, so a cancel through it never reaches
            // this callback; only an animation that runs to its end does.
            if (mEnterAnim != null) {
                mEnterAnim.removeAllListeners();
                mEnterAnim = null;
            }

            // Status becomes idle before the listener is told, so a listener that checks isIdle
            // inside onEnterAnimEnd sees true.
            mStatus = ANIM_STATUS_IDLE;
            if (mListener != null) {
                mListener.onEnterAnimEnd(animation);
            }
        }
    };

    public NikoPaymentBarrageView(Context context) {
        this(context, null);
    }

    public NikoPaymentBarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoPaymentBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached as children of this view, so init can look up the child ids
        // directly.
        inflate(context, R.layout.niko_layout_payment_barrage, this);
        init();
    }

    private void init() {
        mLayoutRoot = findViewById(R.id.layout_root);
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvUserName = findViewById(R.id.tv_name);
        mTvContent = findViewById(R.id.tv_content);
        mIvBg = findViewById(R.id.iv_bg);

        // The context must be an Activity or this cast throws. The content root is used as the
        // stopping point of the RTL parent walk in generateEnterAnim.
        mRootView = ((Activity) getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public void setAnimatorListener(NikoNormalAnimatorListenerAdapter listener) {
        this.mListener = listener;
    }

    public void setBarrageEvent(LivingRoomMessageEvent messageEvent) {
        if (isRelease.get()) {
            return;
        }

        // An event with no notice, no user info, an empty nickname or empty content is dropped,
        // and status and the previous event stay as they were.
        if (messageEvent.messageNotice == null
                || messageEvent.messageNotice.tUserInfo == null
                || TextUtils.isEmpty(messageEvent.messageNotice.tUserInfo.sNickName)
                || TextUtils.isEmpty(messageEvent.messageNotice.sContent)) {
            return;
        }
        // Status becomes enter at once rather than in onAnimationStart, so isIdle is false from
        // this point on.
        mStatus = ANIM_STATUS_ENTER;
        this.mBarrageEvent = messageEvent;

        //背景色
        GradientDrawable gradientDrawable = new GradientDrawable();
        // An iFontColor of 0 counts as no colour and falls back to the default background. With a
        // colour set, VIP level above 0 gets dark text and other users get white text.
        if (messageEvent.messageNotice.tBulletFormat != null && messageEvent.messageNotice.tBulletFormat.iFontColor != 0) {
            gradientDrawable.setColor(messageEvent.messageNotice.tBulletFormat.iFontColor);

            if (this.mBarrageEvent.messageNotice.tUserInfo.iVipLev > 0) {
                mTvContent.setTextColor(Color.parseColor("#FF1E1E1E"));
                mTvUserName.setTextColor(Color.parseColor("#FF1E1E1E"));
            } else {
                mTvContent.setTextColor(Color.parseColor("#FFFFFFFF"));
                mTvUserName.setTextColor(Color.parseColor("#FFFFFFFF"));
            }

        } else {
            gradientDrawable.setColor(Color.parseColor("#B395D1FF"));
            mTvContent.setTextColor(Color.parseColor("#FFFFFFFF"));
            mTvUserName.setTextColor(Color.parseColor("#FFFFFFFF"));
        }
        gradientDrawable.setCornerRadius(CommonUtil.dp2px(34.0F));

        // Show mode 2 adds a 1dp gold stroke around the rounded background.
        if (messageEvent.messageNotice.iShowMode == 2) {
            gradientDrawable.setStroke(CommonUtil.dp2px(1.0F), Color.parseColor("#DEA723"));
        }

        mIvBg.setBackground(gradientDrawable);

        //头像
        mIvAvatar.setAvatarUrl(mBarrageEvent.messageNotice.sAvatar);
        // The widget is reset first so a widget from the previous event does not stay. In the
        // loop, each matching privilege with a non-empty resource list overwrites it, so the last
        // match wins.
        mIvAvatar.setWidgetResId(0);
        if (mBarrageEvent.senderPrivilege != null) {
            for (UserActivityPrivilege privilege : mBarrageEvent.senderPrivilege) {
                if (privilege.iTypeId == Constant.PrivilegeType.AVATAR_WIDGET.getType()) {
                    List<PrivilegeResBean> list = UserActivityPrivilegeUtil.getPrivilegeResList(privilege.sPicUrl);
                    if (!FP.empty(list)) {
                        mIvAvatar.setWidgetUrl(list.get(0).getUrl());
                    }
                }
            }
        }

        //昵称
        mTvUserName.setText(messageEvent.messageNotice.tUserInfo.sNickName);

        //内容
        Paint rtfPaint = mTvContent.getPaint();
        // The content paint is fixed at 14dp before measuring, and the nickname is measured with
        // the same paint, so both widths are compared at one text size.
        rtfPaint.setTextSize(CommonUtil.dp2px(14.0F));
        float contentLen = rtfPaint.measureText(messageEvent.messageNotice.sContent);
        float userNameLen = rtfPaint.measureText(messageEvent.messageNotice.tUserInfo.sNickName);
        ViewGroup.LayoutParams textLayoutParams = mTvContent.getLayoutParams();
        // The content width is the longer text plus the content view's start and end padding. For
        // example, content 200px, name 120px and padding 10+10 give 220, and mViewGroupWidth
        // becomes 220 + dp2px(40).
        int contentWidth = contentLen > userNameLen ? (int) contentLen + mTvContent.getPaddingEnd() + mTvContent.getPaddingStart()
                : (int) userNameLen + mTvContent.getPaddingEnd() + mTvContent.getPaddingStart();
        mViewGroupWidth = (contentWidth + CommonUtil.dp2px(40.0F));
        mTvContent.setText(messageEvent.messageNotice.sContent);
        textLayoutParams.width = contentWidth;
        mTvContent.setLayoutParams(textLayoutParams);

        //根布局
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // mViewGroupWidth already holds a whole number here, so the root ends up exactly one pixel
        // wider than it.
        int rootWidth = (int) mViewGroupWidth + 1;
        layoutParams.width = rootWidth;
        setLayoutParams(layoutParams);

        //动画
        mEnterAnim = generateEnterAnim(NikoPaymentBarrageView.this);
        mEnterAnim.addListener(mEnterAnimListener);
        mEnterAnim.start();
    }

    public boolean isIdle() {
        return mStatus == ANIM_STATUS_IDLE;
    }

    public void release() {
        isRelease.getAndSet(true);
        cancelAnim();
        mBackgroundAnimHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }

    private void cancelAnim() {
        if (mEnterAnim != null) {
            mEnterAnim.removeAllListeners();
            mEnterAnim.cancel();
            mEnterAnim = null;
        }
    }

    /**
     * Unlike release, this keeps the release flag and the listener. Because listeners are removed
     * before cancel, onAnimationEnd does not run and mStatus is not reset by it.
     */
    public void forceCancel() {
        cancelAnim();
    }

    @SuppressLint("ObjectAnimatorBinding")
    private Animator generateEnterAnim(View enterView) {
        ObjectAnimator enterAnim;
        float fromX;
        float toX;
        // In RTL, the walk goes up the parents and stops at the first one whose layout direction
        // differs from this view's, or after stepping onto the content root. The content root
        // itself is never compared.
        if (LanguageUtil.isRTL()) {
            int thisLayoutDir = getLayoutDirection();
            boolean isSelfParentsRTL = true;
            ViewParent parent = getParent();
            while (parent != null) {
                if (parent.getLayoutDirection() != thisLayoutDir) {
                    isSelfParentsRTL = false;
                    break;
                }

                parent = parent.getParent();
                if (parent == mRootView) {
                    break;
                }
            }

            // If all compared parents match, the bubble starts at its own width and moves to minus
            // the screen width. Otherwise it uses the same range as LTR: from the screen width to
            // minus its own width.
            if (isSelfParentsRTL) {
                fromX = mViewGroupWidth;
                toX = -CommonUtil.getScreenWidth(enterView.getContext());
            } else {
                fromX = CommonUtil.getScreenWidth(enterView.getContext());
                toX = -mViewGroupWidth;
            }
        } else {
            fromX = CommonUtil.getScreenWidth(enterView.getContext());
            toX = -mViewGroupWidth;
        }

        enterAnim = ObjectAnimator.ofFloat(enterView, "translationX", fromX, toX);
        enterAnim.setDuration(getAnimDuration());
        enterAnim.setInterpolator(mEnterInterpolator);
        return enterAnim;
    }

    private long getAnimDuration() {
        float baseTime = 8000;
        // Wider bubbles run longer. For example, width 540 on a 1080 screen gives a percent of
        // 0.5, and 8000 + 8000·0.5/3 ≈ 9333 ms.
        float percent = mViewGroupWidth / CommonUtil.getScreenWidth(getContext());
        return (long) (baseTime + baseTime * percent / 3f);
    }

    public LivingRoomMessageEvent getCurrentBarrageEvent() {
        return mBarrageEvent;
    }
}
