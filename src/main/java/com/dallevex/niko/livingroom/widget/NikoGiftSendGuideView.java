/*
 * Shows a guide that bounces the icon of a gift and, on tap, sends one unit of that gift as a fast
 * gift, then adds a combo view for it. setData must run before the view is attached, because
 * onAttachedToWindow loads propsItem's icon. A tap calls NikoGiftViewMgr.notNeedShowSendGiftGuild,
 * removes the guide, sends, and records a tracking event. The guide also removes itself when the
 * player reports STOP. The bounce repeats for as long as the view stays attached.
 */
package com.dallevex.niko.livingroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.PropsItem;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.LivingRoomPlayerStateMgr;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;
import com.dallevex.niko.livingroom.manager.gift.NikoGiftViewMgr;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class NikoGiftSendGuideView extends FrameLayout {

    private Context mContext;
    ImageView ivGiftIcon, ivBG;
    private PropsItem propsItem;
    private Disposable livingRoomPlayerStateDisposable;

    public NikoGiftSendGuideView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public NikoGiftSendGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NikoGiftSendGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        LayoutInflater.from(this.mContext).inflate(R.layout.niko_living_room_send_gift_guide_view, this, true);
        ivGiftIcon = findViewById(R.id.ivGiftIcon);
        ivBG = findViewById(R.id.ivBG);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // propsItem must be non-null here; setData provides it.
        ImageLoadManager.getInstance().with(mContext).url(propsItem.tPhoneResource.sIcon).into(ivGiftIcon);
        ivBG.setOnClickListener(v -> {
            // The guide is removed before the send starts, so a second tap cannot reach this
            // handler once the removal has succeeded.
            NikoGiftViewMgr.getInstance().notNeedShowSendGiftGuild();
            removeFromParent();
            if (mContext != null && mContext instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) mContext;
                //这里是直接固定赠送一个
                GiftDataMgr.getInstance().setSelectedGiftCount(1);
                // The callback looks up vComboContainer in the window's decor view and adds a
                // combo view there, passing true for the fast-gift flag.
                LivingRoomUtil.giftConsume(activity, propsItem, 1, true, (final PropsItem propsItem, int count) -> {
                    FrameLayout content = activity.getWindow().getDecorView().findViewById(R.id.vComboContainer);
                    LivingRoomUtil.addComboView(activity, content, propsItem, true);
                });
            }
            //埋点
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_ROOM_FIRSTSEND_CLICK);
        });

        playGiftSendGuideAnim();
        livingRoomPlayerStateDisposable = MediaSDKWrapper.getInstance().getLivingRoomPlayerState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    // Only STOP removes the guide; LOADING is ignored here, unlike in the combo
                    // view.
                    if (state == LivingRoomPlayerStateMgr.State.STOP) {
                        if (isAttachedToWindow()) {
                            removeFromParent();
                        }
                    }
                }, throwable -> {
                });
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != livingRoomPlayerStateDisposable && !livingRoomPlayerStateDisposable.isDisposed()) {
            livingRoomPlayerStateDisposable.dispose();
        }
        LogUtils.d("NikoGiftSendGuideView onDetachedFromWindow" + hashCode());
    }

    /**
     * Removes whichever child of the parent carries the tag "GiftSendGuideView". If whoever added
     * this view did not set that tag, nothing is removed.
     */
    public void removeFromParent() {
        if (getParent() != null) {
            ViewGroup parent = (ViewGroup) getParent();
            View guideView = parent.findViewWithTag("GiftSendGuideView");
            if (guideView != null) {
                parent.removeView(guideView);
            }
        }
    }

    private void playGiftSendGuideAnim() {
        // Posting delays the work until after layout, so getHeight returns the measured size
        // rather than 0.
        ivGiftIcon.post(new Runnable() {
            @Override
            public void run() {

                // The bounce heights shrink to 50%, 30% and 15% of the icon height. For a 100 px
                // icon, they are 50, 30 and 15 px.
                float transY1 = ivGiftIcon.getHeight() * 0.5f;
                float transY2 = ivGiftIcon.getHeight() * 0.3f;
                float transY3 = ivGiftIcon.getHeight() * 0.15f;

                ObjectAnimator animator1 = ObjectAnimator.ofFloat(ivGiftIcon, "translationY", 0, -transY1);
                animator1.setDuration(200);
                animator1.setInterpolator(new DecelerateInterpolator());
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(ivGiftIcon, "translationY", -transY1, 0);
                animator2.setDuration(200);
                animator2.setInterpolator(new AccelerateInterpolator());

                ObjectAnimator animator3 = ObjectAnimator.ofFloat(ivGiftIcon, "translationY", 0, -transY2);
                animator3.setDuration(150);
                animator3.setInterpolator(new DecelerateInterpolator());
                ObjectAnimator animator4 = ObjectAnimator.ofFloat(ivGiftIcon, "translationY", -transY2, 0);
                animator4.setDuration(150);
                animator4.setInterpolator(new AccelerateInterpolator());

                ObjectAnimator animator5 = ObjectAnimator.ofFloat(ivGiftIcon, "translationY", 0, -transY3);
                animator5.setDuration(150);
                animator5.setInterpolator(new DecelerateInterpolator());
                ObjectAnimator animator6 = ObjectAnimator.ofFloat(ivGiftIcon, "translationY", -transY3, 0);
                animator6.setDuration(150);
                animator6.setInterpolator(new AccelerateInterpolator());

                AnimatorSet animatorSet = new AnimatorSet();

                // Each cycle waits 1000 ms. It then rises and falls over 0–400 ms, 400–700 ms and
                // 700–1000 ms, as the offsets passed to after() place each step.
                animatorSet.setStartDelay(1000);

                animatorSet.play(animator1);
                animatorSet.play(animator2).after(200);

                animatorSet.play(animator3).after(400);
                animatorSet.play(animator4).after(550);

                animatorSet.play(animator5).after(700);
                animatorSet.play(animator6).after(850);

                // On end, the same set is restarted after 4000 ms, and its 1000 ms start delay
                // applies again. The attachment is checked both before posting and when the
                // restart runs, so the loop ends once the view is detached.
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        if (isAttachedToWindow()) {
                            ivGiftIcon.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAttachedToWindow()) {
                                        animatorSet.start();
                                    }
                                }
                            }, 4000);
                        }
                    }
                });
                animatorSet.start();
            }
        });
    }

    /**
     * Must be called before the view is attached; a later call does not reload the icon.
     */
    public void setData(PropsItem item) {
        this.propsItem = item;
    }

}
