/*
 * Drives a full-screen swipe panel for switching live rooms. The view adds itself to the
 * activity's decor view when constructed, and it receives touch events from outside through
 * onEvent rather than through normal dispatch. Only pointer id 0 is tracked: a vertical drag
 * slides the panel in from the bottom when the finger moves up, or from the top when it moves
 * down, following the finger. On release the panel either animates to cover the screen and reports
 * UP or DOWN to the OnDragListener, or slides back out and hides. A horizontal swipe while the
 * panel is hidden reports LEFT or RIGHT instead. While the slide animation runs,
 * mIsInterceptTouchEvent blocks drag handling and makes the view consume its own touches.
 */
package com.dallevex.niko.livingroom.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

/**
 * @Description 切换直播间时，loading
 */
public class NikoLivingRoomStreamLoadingView extends FrameLayout {

    private int mBgRes = R.drawable.bg_link_mic;
    private boolean mIsCanScrollDown = true; // 控制是否可以向下滑, true可以,false不可以
    private boolean mIsCanScrollUP = true; // 控制是否可以向上滑, true可以,false不可以
    private ViewGroup mDecorView;
    private State mState = State.NONE;
    private float mStartX;
    private float mStartY;
    /**
     * Set on pointer 0's down and cleared on its up or cancel. Move events are ignored unless it
     * is set.
     */
    private boolean isFirstFinger = false;
    private boolean mIsInterceptTouchEvent;
    private int mScaledTouchSlop;
    private ObjectAnimator mObjectAnimator;
    /**
     * Marks the first vertical move of a gesture, which only places the panel a full screen away
     * and shows it. Later moves offset the panel by the finger's travel.
     */
    private boolean mIsFirstDrag = true;
    private static final int STATE_DRAG_DOWN = 0;
    private static final int STATE_DRAG_UP = 1;
    private static final int STATE_DRAG_NONE = 2;
    /**
     * Records which vertical direction the current gesture committed to. It is checked on release
     * to pick where the panel settles.
     */
    private int mDragState = STATE_DRAG_NONE;
    private NikoLivingRoomStreamLoadingView.OnDragListener mOnDragListener;
    private Activity mActivity;
    private NikoLivingRoomLoadingVideoView mNikoLivingRoomLoadingVideoView;

    public NikoLivingRoomStreamLoadingView(Context context) {
        this(context, null);
    }

    public NikoLivingRoomStreamLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoLivingRoomStreamLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be an Activity, because the window's decor view is taken from it; any
        // other context fails the cast.
        Activity activity = (Activity) context;
        mDecorView = (ViewGroup) activity.getWindow().getDecorView();
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mActivity = activity;
        initView();
    }

    private boolean isVertical(float moveX, float moveY) {
        // Both checks use the system touch slop, so small jitters below it count as neither
        // vertical nor horizontal.
        return Math.abs(moveX) < Math.abs(moveY) && Math.abs(moveY) > mScaledTouchSlop;
    }

    private boolean isHorizontal(float moveX, float moveY) {
        return Math.abs(moveX) > Math.abs(moveY) && Math.abs(moveX) > mScaledTouchSlop;
    }

    private void initView() {
        setBackgroundResource(mBgRes);
        mDecorView.addView(this);
        showLoadingView();
    }

    /**
     * 是否已经显示
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach this view directly are consumed only while mIsInterceptTouchEvent is
        // set, which keeps them from the views underneath.
        return mIsInterceptTouchEvent;
    }


    private void doDrag(MotionEvent event) {
        if (mIsInterceptTouchEvent) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only pointer id 0 starts a gesture, so a second finger going down does not reset
                // the start point.
                if (event.getPointerId(event.getActionIndex()) == 0) {
                    mState = State.NONE;
                    mDragState = STATE_DRAG_NONE;
                    isFirstFinger = true;
                    mIsFirstDrag = true;
                    mStartY = event.getY();
                    mStartX = event.getX();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isFirstFinger) {
                    int pointerIndex = event.findPointerIndex(0);
                    if (pointerIndex < 0) {
                        return;
                    }
                    float y = event.getY(pointerIndex);
                    float x = event.getX(pointerIndex);
                    float riseY = y - mStartY;
                    float moveX = x - mStartX;
                    if (isVertical(moveX, riseY)) {
                        if (mIsCanScrollUP && riseY < 0) {
                            // Each direction also needs the manager to allow room switching.
                            // Otherwise the move is ignored and mDragState stays at the
                            // STATE_DRAG_NONE set on down.
                            if (LivingRoomManager.getInstance().isCanSwitchLivingRoom()) {
                                mDragState = STATE_DRAG_UP;
                                if (mIsFirstDrag) {
                                    setBackgroundResource(mBgRes);
                                    mIsFirstDrag = false;
                                    setY(mDecorView.getHeight());
                                    setVisibility(View.VISIBLE);
                                } else {
                                    // The panel stays below the screen, offset by the finger's
                                    // travel. With a decor height of 2000 and riseY of -300 it
                                    // sits at y 1700.
                                    float translationY = mDecorView.getHeight() + riseY;
                                    setY(translationY);
                                }
                            }
                        } else if (mIsCanScrollDown && riseY > 0) {
                            if (LivingRoomManager.getInstance().isCanSwitchLivingRoom()) {
                                mDragState = STATE_DRAG_DOWN;
                                if (mIsFirstDrag) {
                                    setBackgroundResource(mBgRes);
                                    mIsFirstDrag = false;
                                    setY(-mDecorView.getHeight());
                                    setVisibility(View.VISIBLE);
                                } else {
                                    float translationY = -mDecorView.getHeight() + riseY;
                                    setY(translationY);
                                }
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getPointerId(event.getActionIndex()) == 0) {
                    isFirstFinger = false;
                    int pointerIndex = event.findPointerIndex(0);
                    if (pointerIndex < 0) {
                        return;
                    }
                    float endX = event.getX(pointerIndex);
                    float endY = event.getY(pointerIndex);
                    float riseY = endY - mStartY;
                    float moveX = endX - mStartX;
                    // A horizontal result is reported only while the panel is hidden, so a swipe
                    // over the shown panel goes to the vertical branch.
                    if (getVisibility() != VISIBLE && isHorizontal(moveX, riseY)) {
                        if (moveX < 0) {
                            mState = State.LEFT;
                        } else {
                            mState = State.RIGHT;
                        }
                        if (mOnDragListener != null) {
                            mOnDragListener.onDrag(mState);
                        }
                    } else {
                        if (mDragState == STATE_DRAG_UP && mIsCanScrollUP) {
                            if (LivingRoomManager.getInstance().isCanSwitchLivingRoom()) {
                                // The threshold is a tenth of the decor height. With a height of
                                // 2000 and the panel released at y 1700, translationY is -300; 300
                                // is at least 200, so the state becomes UP and the panel slides to
                                // 0. Released at y 1850 it gives 150, so the panel slides back to
                                // 2000.
                                int translationY = (int) (-mDecorView.getHeight() + getY());
                                if (Math.abs(translationY) >= mDecorView.getHeight() / 10) {
                                    mState = State.UP;
                                    smoothMoveTo(0);
                                } else {
                                    smoothMoveTo(mDecorView.getHeight());
                                }
                            }
                        } else if (mDragState == STATE_DRAG_DOWN && mIsCanScrollDown) {
                            if (LivingRoomManager.getInstance().isCanSwitchLivingRoom()) {
                                // Mirrors the upward case from above the screen. Released at y
                                // -1850 with a height of 2000 it gives 150, which is under 200, so
                                // the panel slides back to -2000 and mState stays NONE.
                                int translationY = (int) (mDecorView.getHeight() + getY());
                                if (Math.abs(translationY) >= mDecorView.getHeight() / 10) {
                                    mState = State.DOWN;
                                    smoothMoveTo(0);
                                } else {
                                    smoothMoveTo(-mDecorView.getHeight());
                                }
                            }
                        }
                    }
                }

                break;
        }
    }

    /**
     * 平滑移动
     */
    private void smoothMoveTo(int newY) {
        // Any running slide is cancelled first so that only one animator drives y. Touch handling
        // is blocked until this animation ends or is cancelled.
        cancelAnimator();
        mIsInterceptTouchEvent = true;
        mObjectAnimator = ObjectAnimator.ofFloat(this, "y", getY(), newY);
        mObjectAnimator.setDuration(200);
        mObjectAnimator.start();
        mObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // UP and DOWN are set only when the drag passed the threshold. If a listener is
                // set, it is told and a fresh loading video view is added, and
                // mIsInterceptTouchEvent stays set until hide or a cancel clears it. Any other
                // state means a snap back, so the panel hides and touches are released.
                if (mState == State.UP || mState == State.DOWN) {
                    if (mOnDragListener != null) {
                        mOnDragListener.onDrag(mState);
                        showLoadingView();
                    }
                } else {
                    setVisibility(GONE);
                    mIsInterceptTouchEvent = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsInterceptTouchEvent = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 切到直播间 loadingView
     */
    public void showLoadingView() {
        if (mActivity == null) {
            return;
        }
        // Removing any earlier loading video view first keeps at most one added by this instance.
        hideLoadingView();
        ViewGroup vp = (ViewGroup) mActivity.getWindow().getDecorView();
        mNikoLivingRoomLoadingVideoView = new NikoLivingRoomLoadingVideoView(getContext());
        vp.addView(mNikoLivingRoomLoadingVideoView);
    }

    /**
     * 隐藏 loadingView
     */
    public void hideLoadingView() {
        if (mActivity == null) {
            return;
        }
        if (mNikoLivingRoomLoadingVideoView != null && mNikoLivingRoomLoadingVideoView.getParent() != null) {
            ViewGroup vp = (ViewGroup) mNikoLivingRoomLoadingVideoView.getParent();
            vp.removeView(mNikoLivingRoomLoadingVideoView);
            mNikoLivingRoomLoadingVideoView = null;
        }
    }

    private void cancelAnimator() {
        if (mObjectAnimator != null && mObjectAnimator.isRunning()) {
            mObjectAnimator.cancel();
            mObjectAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimator();
    }

    public void onEvent(MotionEvent event) {
        doDrag(event);
    }

    /**
     * 隐藏
     */
    public void hide() {
        // Clears the touch block left by a completed swipe so that the next gesture can be
        // tracked.
        mIsInterceptTouchEvent = false;
        cancelAnimator();
        setVisibility(GONE);
        hideLoadingView();
    }

    /**
     * 显示，bitmap 不为空时设置为背景
     */
    public void show(Bitmap bitmap) {
        if (isShowing()) {
            return;
        }
        if (bitmap != null) {
            // A null bitmap keeps the current background; the next drag resets it to mBgRes.
            setBackground(new BitmapDrawable(getResources(), bitmap));
        }
        showLoadingView();
        // A y of 0 places the panel over the whole screen at once, the same position a completed
        // swipe ends in.
        setY(0f);
        setVisibility(View.VISIBLE);
    }


    /**
     * 设置是否可以向下滑
     */
    public void setIsCanScrollDown(boolean value) {
        mIsCanScrollDown = value;
    }

    /**
     * 设置是否可以向上滑
     */
    public void setIsCanScrollUP(boolean value) {
        mIsCanScrollUP = value;
    }

    public void setOnDragListener(OnDragListener onDragListener) {
        this.mOnDragListener = onDragListener;
    }


    public interface OnDragListener {
        void onDrag(State state);
    }

    /**
     * LEFT and RIGHT come from horizontal swipes and UP and DOWN from completed vertical swipes;
     * NONE is the value reset at the start of each gesture.
     */
    public enum State {
        LEFT, UP, RIGHT, DOWN, NONE
    }
}
