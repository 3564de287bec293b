/*
 * Cross-room entry icon whose image, background and optional spinning ring change across four
 * CrossRoomIconState values. It also floats a speech-bubble tip above itself inside a separate
 * parent view. bindParentView must be called before any state that shows a tip, because tips are
 * inflated into and added to that parent. Each state change first removes the previous tip and
 * stops the animation, then builds the new look. The tip is positioned after layout and again on
 * every soft keyboard change, using the icon's window position; the arrow moves to the end for RTL
 * or near the right screen edge.
 */
package com.dallevex.niko.crossroom.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallevex.niko.R;

import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.NikoSoftKeyboardStateHelper;
import huya.com.libcommon.utils.StatusBarUtil;

public class NikoCrossRoomIconView extends FrameLayout {
    private ImageView mIvCrossRoom;
    private ImageView mAnimationView;
    private ImageView mLiningBg;
    private ViewGroup mParentView;
    private ObjectAnimator mLiningAnimator;

    /**
     * Because the starting value is NORMAL, a first changeState(NORMAL) returns early and the
     * layout's own background stays.
     */
    private CrossRoomIconState mState = CrossRoomIconState.NORMAL;

    private View mTipsView;
    private NikoSoftKeyboardStateHelper mNikoSoftKeyboardStateHelper;
    /**
     * While false, tips are still built and positioned but not attached; changeTipViewStatus
     * attaches them later.
     */
    private boolean showCrossRoomTip = true;

    public NikoCrossRoomIconView(@NonNull Context context) {
        this(context, null);
    }

    public NikoCrossRoomIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoCrossRoomIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.niko_cross_room_icon_view, this, true);
        initView();
    }

    public void bindParentView(ViewGroup parentView) {
        mParentView = parentView;
    }

    private void initView() {
        mIvCrossRoom = findViewById(R.id.iv_cross_room);
        mAnimationView = findViewById(R.id.iv_lining_animation);
        mLiningBg = findViewById(R.id.iv_lining_bg);
    }

    /**
     * Read only when entering FAILED, so calling setFailedRes while already failed does not change
     * the tip that is shown.
     */
    private int mResFailed = R.string.niko_cross_room_icon_tips_failed;

    public void setFailedRes(int resFailed) {
        mResFailed = resFailed;
    }

    /**
     * 更改状态
     */
    public void changeState(CrossRoomIconState state) {
        // Repeating the current state is ignored, so the tip is not rebuilt and the animation does
        // not restart.
        if (mState == state) {
            return;
        }
        // Resets to the base icon with the ring hidden; the state cases below only add to this
        // baseline.
        mIvCrossRoom.setImageResource(R.drawable.niko_ic_cross_room);
        mAnimationView.setVisibility(GONE);
        mLiningBg.setVisibility(GONE);
        mState = state;
        removeTipsView();
        cancelLiningAnimation();
        switch (mState) {
            case INVITING:
                mAnimationView.setVisibility(VISIBLE);
                mLiningBg.setVisibility(VISIBLE);
                // The background is cleared because the ring background drawn behind the icon
                // takes its place while inviting.
                mIvCrossRoom.setBackgroundResource(0);
                showTipsView(getResources().getString(R.string.niko_cross_room_icon_tips_connecting));
                startLiningAnimation();
                break;
            case NORMAL:
                mIvCrossRoom.setBackgroundResource(R.drawable.niko_bg_livingroom_btn);
                break;
            case FAILED:
                mIvCrossRoom.setBackgroundResource(R.drawable.niko_bg_livingroom_btn);
                mIvCrossRoom.setImageResource(R.drawable.niko_ic_cross_room_failed);
                showTipsView(getResources().getString(mResFailed));
                break;
            case SUCCESS:
                mIvCrossRoom.setBackgroundResource(R.drawable.niko_bg_cross_room_success);
                break;
        }
    }

    /**
     * 取消动画
     */
    private void cancelLiningAnimation() {
        if (mLiningAnimator != null && mLiningAnimator.isRunning()) {
            mLiningAnimator.cancel();
        }
    }

    /**
     * 开始动画
     */
    private void startLiningAnimation() {
        if (mLiningAnimator == null) {
            // Created once and reused. It turns the ring 360 degrees every 1000 ms and repeats
            // until it is cancelled by a state change or by detaching.
            mLiningAnimator = ObjectAnimator.ofFloat(mAnimationView, "rotation", 0f, 360f);
            mLiningAnimator.setDuration(1000);
            mLiningAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mLiningAnimator.start();
    }

    private void removeTipsView() {
        if (mTipsView != null) {
            if (mTipsView.getParent() != null) {
                ((ViewGroup) mTipsView.getParent()).removeView(mTipsView);
            }
            mTipsView = null;
        }
    }

    private void showTipsView(String msg) {
        // The parent supplies layout params, but the tip is not attached by the inflate call. It
        // stays invisible until setLocation has placed it, so it never appears at its default
        // position.
        mTipsView = LayoutInflater.from(getContext()).inflate(R.layout.niko_cross_room_icon_tips, mParentView, false);
        mTipsView.setVisibility(INVISIBLE);
        TextView textView = mTipsView.findViewById(R.id.tv_tips);
        textView.setText(msg);
        if (showCrossRoomTip)
            mParentView.addView(mTipsView);

        // Posted so placement runs after a layout pass, when the tip's measured size is known.
        mTipsView.post(new Runnable() {
            @Override
            public void run() {
                setLocation();
            }
        });
    }

    private void setLocation() {
        // A later state change can remove the tip before the posted run or a keyboard callback
        // fires.
        if (mTipsView == null) {
            return;
        }
        final int[] location = new int[2];
        mIvCrossRoom.getLocationInWindow(location);
        final int screenWidth = CommonUtil.getScreenWidth(getContext());
        ImageView tipsImageView = mTipsView.findViewById(R.id.iv_tips);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tipsImageView.getLayoutParams();

        // LTR centres the tip on the icon and shifts it left if it would pass the right edge.
        // Example: icon x 600, width 80, tip width 200, screen 720 gives startV 540; 540+200
        // exceeds 720, so startV becomes 520, and the arrow margin is 720-600-80 plus half the
        // arrow's width.
        int startV = 0;
        if (LanguageUtil.isRTL()) {
            lp.gravity = Gravity.END;
            lp.setMarginEnd(location[0] + tipsImageView.getWidth() / 2);
            tipsImageView.setLayoutParams(lp);
            startV = 0;
        } else {
            startV = location[0] + mIvCrossRoom.getWidth() / 2 - mTipsView.getMeasuredWidth() / 2;
            if (startV + mTipsView.getWidth() >= screenWidth) {
                lp.gravity = Gravity.END;
                lp.setMarginEnd(screenWidth - location[0] - mIvCrossRoom.getWidth() + tipsImageView.getWidth() / 2);
                tipsImageView.setLayoutParams(lp);
                startV = startV - (startV + mTipsView.getWidth() - screenWidth);
            }
        }
        mTipsView.setX(startV);
        // Places the tip just above the icon, with the status bar height subtracted from the
        // window y. Example: icon y 1200, tip height 60, status bar 48 gives y 1092.
        mTipsView.setY(location[1] - mTipsView.getMeasuredHeight() - StatusBarUtil.getStatusBarHeight(getContext()));
        mTipsView.setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        // The context must be an Activity or this cast throws; a new helper is created on each
        // attach and destroyed on detach.
        mNikoSoftKeyboardStateHelper = new NikoSoftKeyboardStateHelper((Activity) getContext());
        mNikoSoftKeyboardStateHelper.setOnKeyboardStateListener(new NikoSoftKeyboardStateHelper.OnKeyboardStateListener() {
            @Override
            public void onStateChanged(NikoSoftKeyboardStateHelper.KeyboardState state, int height) {
                setLocation();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The ring animation repeats forever, so it is stopped here.
        cancelLiningAnimation();
        if (mNikoSoftKeyboardStateHelper != null) {
            mNikoSoftKeyboardStateHelper.destroy();
        }
    }

    /**
     * The flag is saved even when no tip exists, so the next showTipsView follows it. The parent
     * checks avoid adding a view that already has a parent, which addView rejects.
     */
    public void changeTipViewStatus(boolean showTip) {
        this.showCrossRoomTip = showTip;
        if (mTipsView == null) {
            return;
        }
        if (this.showCrossRoomTip) {
            if (mTipsView.getParent() == null) {
                mParentView.addView(mTipsView);
            }
        } else {
            if (mTipsView.getParent() != null) {
                mParentView.removeView(mTipsView);
            }
        }
    }

    public enum CrossRoomIconState {
        NORMAL, // 普通状态
        INVITING, // 等待对方接受邀请
        FAILED, // 连接失败
        SUCCESS, // 连接成功
    }
}
