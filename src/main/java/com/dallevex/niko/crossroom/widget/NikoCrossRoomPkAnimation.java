/*
 * Plays a one-off 3.5-second versus intro for a cross-room PK. The red and blue team panels slide
 * in from the sides while a VS icon and a sparkle icon fade in and shrink; the panels then drift
 * apart, and finally everything slides off and fades out. Showing the fragment starts the intro
 * through a posted restart, and hiding or pausing it cancels the intro and blanks every animated
 * view. One lazily built ValueAnimator carries a value equal to elapsed seconds, and a single
 * update listener maps that value to each view's translation, alpha, scale and rotation. When the
 * animator ends it sets the shared PK controller's room-info flag that allows the countdown
 * animation.
 */
package com.dallevex.niko.crossroom.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dallevex.niko.R;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.presenter.NikoCrossRoomPkAnimationPresenter;
import com.dallevex.niko.crossroom.view.INikoCrossRoomPkAnimationView;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.view.ui.BaseFragment;

/**
 * PK双方对阵动画
 */
public class NikoCrossRoomPkAnimation extends BaseFragment<INikoCrossRoomPkAnimationView, NikoCrossRoomPkAnimationPresenter>
        implements INikoCrossRoomPkAnimationView {

    @BindView(R.id.niko_cross_room_vs_red_avatar)
    ImageView mAvatarRed;

    @BindView(R.id.niko_cross_room_vs_blue_avatar)
    ImageView mAvatarBlue;

    @BindView(R.id.niko_cross_room_vs_red_nickname)
    TextView mNicknameRed;

    @BindView(R.id.niko_cross_room_vs_blue_nickname)
    TextView mNicknameBlue;

    @BindView(R.id.niko_cross_room_vs_red_bg)
    View mRedTeam;

    @BindView(R.id.niko_cross_room_vs_blue_bg)
    View mBlueTeam;

    @BindView(R.id.niko_cross_room_vs_icon)
    View mVsIcon;

    @BindView(R.id.niko_cross_room_vs_bling_icon)
    View mBlingIcon;

    /**
     * Screen width and panel widths in pixels, filled once in initViewsAndEvents; if no context is
     * attached they stay 0 and every translation below becomes 0.
     */
    private float mWidth; //屏幕宽度
    private float mWidthRed;//红队宽度
    private float mWidthBlue;//蓝队宽度
    /**
     * Built on the first start and reused afterwards, so its listeners are added only once.
     */
    private ValueAnimator mValueAnimator = null;

    @Override
    public NikoCrossRoomPkAnimationPresenter createPresenter() {
        return new NikoCrossRoomPkAnimationPresenter();
    }

    @Override
    protected void initViewsAndEvents() {
        Context context = getContext();
        if(null != context) {
            mWidth = CommonUtil.getScreenWidth(context);
            // Both panels use the same 188dp dimension, so the red and blue paths below are mirror
            // images.
            mWidthRed = getResources().getDimensionPixelSize(R.dimen.dp188);
            mWidthBlue = getResources().getDimensionPixelSize(R.dimen.dp188);
        }
    }


    @Override
    public void setData(String redNickname, String redAvatarUrl, String blueNickname, String blueAvatarUrl) {
        // Empty or null values leave whatever the views already show, so partial data can be
        // passed.
        if(!TextUtils.isEmpty(redNickname))
            mNicknameRed.setText(redNickname);
        if(!TextUtils.isEmpty(blueNickname))
            mNicknameBlue.setText(blueNickname);
        if(!TextUtils.isEmpty(redAvatarUrl))
            ImageLoadManager.getInstance().with(getContext()).url(redAvatarUrl)
                    .asCircle()
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .error(R.drawable.place_holder_avatar_circle)
                    .into(mAvatarRed);
        if(!TextUtils.isEmpty(blueAvatarUrl))
            ImageLoadManager.getInstance().with(getContext()).url(blueAvatarUrl)
                    .asCircle()
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .error(R.drawable.place_holder_avatar_circle)
                    .into(mAvatarBlue);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing restarts the intro from the beginning; hiding stops it and blanks the views.
        if(!hidden) {
            toStartAnimation();
        } else {
            cancelAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the intro midway and leaves all four views transparent; nothing here
        // resumes it on return.
        cancelAnimation();
    }

    private void toStartAnimation() {
        if(getView() == null) return;
        // Posting defers the restart to a later pass of the UI thread's loop; the view is checked
        // again inside because it may be gone by then.
        getView().post(new Runnable() {
            @Override
            public void run() {
                if(getView() == null) return;
                // Cancelling first resets the four views to transparent, so a restart never shows
                // a leftover frame from a previous run.
                cancelAnimation();
                startAnimation();
            }
        });
    }

    private void startAnimation() {
        if(mValueAnimator == null) {
            // With a linear interpolator and 3500 ms, the animated value equals elapsed seconds:
            // 0–1 is the entry, 1–3 the drift and 3–3.5 the exit.
            mValueAnimator = ValueAnimator.ofFloat(0, 3.5f);
            mValueAnimator.setTarget(mVsIcon);
            mValueAnimator.setRepeatCount(0);
            mValueAnimator.setDuration(3500);
            mValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Android also calls onAnimationEnd after cancel() on a running animator, so
                    // pausing or hiding midway sets this flag too.
                    if(NikoAnchorPKController.getInstance() != null && NikoAnchorPKController.getInstance().getNikoCrossRoomInfo() != null)
                        NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().mIsAllowCountDownAnim = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            mValueAnimator.setInterpolator(new LinearInterpolator());
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();

                    // Entry: cu falls from 1 to 0, so blue starts one panel width to the right and
                    // red one width to the left, and both land at 0; at value 0.25 blue sits at
                    // 0.75 of its width. Panels become opaque here after cancelAnimation blanked
                    // them.
                    if(value <= 1f) {
                        float cu = 1f - value / 1f;
                        mBlueTeam.setTranslationX(mWidthBlue * cu);
                        mRedTeam.setTranslationX(-cu * mWidthRed);
                        mBlueTeam.setAlpha(1f);
                        mRedTeam.setAlpha(1f);
                    } else if(value <= 3f) {
                        float distanceToMove = (mWidth - mWidthBlue)/2;
                        float distanceToMoveRed = (mWidth - mWidthRed)/2;
                        float cu = (value - 1f)/(3f - 1f);
                        mBlueTeam.setTranslationX(-cu * distanceToMove);
                        mRedTeam.setTranslationX(-cu * -distanceToMoveRed);
                    } else if(value <= 3.5f) {
                        float cu = (value - 1f - 2f)/(3.5f - 3f);
                        float distanceToMove = (mWidth - mWidthBlue)/2;
                        float distanceToMoveRed = (mWidth - mWidthRed)/2;
                        float moreDistance = (mWidth + mWidthBlue)/2 + 50;
                        float moreDistanceRed = (mWidth + mWidthRed)/2 + 50;
                        mBlueTeam.setTranslationX(-cu * moreDistance - distanceToMove);
                        mRedTeam.setTranslationX(cu * moreDistanceRed + distanceToMoveRed);
                    }

                    if(value <= 1f) {
                        // Alpha equals the value (0 to 1), and scale falls from 3 to 1 as 2 × (1 −
                        // alpha) + 1; at value 0.5 both icons are half transparent at double size.
                        float alpha = (0f + value - 0)/(1f - 0) - 0f + 0f;
                        mVsIcon.setAlpha(alpha);
                        mBlingIcon.setAlpha(alpha);

                        float cuAlpha = 1f - alpha;
                        float cuAlpha2 = cuAlpha * 2 - 0f + 1f;
                        mVsIcon.setScaleX(cuAlpha2);
                        mVsIcon.setScaleY(cuAlpha2);
                        mBlingIcon.setScaleX(cuAlpha2);
                        mBlingIcon.setScaleY(cuAlpha2);
                        mBlingIcon.setRotation(0f);
                    } else if(value <= 3f) {
                        // Between 1 and 1.5 the sparkle turns linearly from 0 to 90 degrees; later
                        // frames set no rotation, so it keeps the last angle set here.
                        if(value <= 1.5f) {
                            float rotation = ((0f + value - 1f)/(1.5f - 1f) - 0f)*90f - 0f;
                            mBlingIcon.setRotation(rotation);
                        }
                    } else if(value <= 3.5f) {
                        // cuAlpha runs from 0 to 1 over the last half second, fading both icons
                        // out while scaling them back up from 1 to 3.
                        float cuAlpha = ((0f + value - 2f - 1f)/(3.5f - 3f) - 0f)* 1f - 1f + 1f;
                        mVsIcon.setAlpha(1 - cuAlpha);
                        mBlingIcon.setAlpha(1 - cuAlpha);
                        float cuAlpha2 = cuAlpha * 2 - 0f + 1f;
                        mVsIcon.setScaleX(cuAlpha2);
                        mVsIcon.setScaleY(cuAlpha2);
                        mBlingIcon.setScaleX(cuAlpha2);
                        mBlingIcon.setScaleY(cuAlpha2);
                    }
                }
            });
        }

        // start() on the reused animator runs it again from value 0.
        mValueAnimator.start();
    }

    private void cancelAnimation() {
        // The views are blanked before cancelling so a stopped intro leaves nothing on screen; the
        // next run's first frames make them visible again.
        mBlueTeam.setAlpha(0);
        mRedTeam.setAlpha(0);
        mVsIcon.setAlpha(0);
        mBlingIcon.setAlpha(0);
        if(mValueAnimator != null) mValueAnimator.cancel();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_cross_room_pk_animation;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onNetworkConnected(int type) {
    }

    @Override
    protected void onNetworkDisConnected() {
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onFirstUserVisible() {
    }
}
