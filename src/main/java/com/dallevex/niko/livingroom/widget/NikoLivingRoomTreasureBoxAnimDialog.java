/*
 * Plays one treasure-box animation in a transparent full-screen dialog that cannot be cancelled:
 * either a public gift effect built from a PublicGiftEffectEvent, or the treasure fall-down
 * Lottie. The factory methods store the mode and the event in the arguments. onViewCreated reads
 * them back and defers playback to the dialog's show listener, and each path dismisses the dialog
 * when its animation ends. show(int, ...) delays the display, either through a
 * NikoDialogQueueManager or through an Rx timer kept in mCompositeDisposable, which onDestroyView
 * disposes. Dismissal is forwarded to an optional external listener.
 */
package com.dallevex.niko.livingroom.widget;

import android.animation.Animator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.NikoDialogQueueManager;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.websocket.bean.PublicGiftEffectEvent;
import com.dallevex.niko.common.widget.NiMoAnimationView;
import com.dallevex.niko.common.widget.PathLottieView;
import com.dallevex.niko.livingroom.utils.note.SimpleAnimationListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 宝箱动画弹窗
 */
public class NikoLivingRoomTreasureBoxAnimDialog extends FixedDialogFragment {

    /**
     * Argument keys shared by the factory methods and onViewCreated.
     */
    private static final String ARGS_KEY_EFFECT_EVENT = "effectEvent";
    private static final String ARGS_KEY_IS_EFFECT = "isEffect";

    private PublicGiftEffectEvent mGiftEffectEvent;
    /**
     * Defaults to false, so if the arguments are missing the fall-down animation plays.
     */
    private boolean mIsEffect;
    private GiftEffectLottieView mGiftEffectLottieView;
    private FrameLayout mLayoutRoot;
    private DialogInterface.OnDismissListener mDismissListener;
    private OnFallDownShowListener mFallDownShowListener;
    private CompositeDisposable mCompositeDisposable;

    /**
     * The event may be null; in effect mode the dialog then dismisses itself as soon as it is
     * shown.
     */
    public static NikoLivingRoomTreasureBoxAnimDialog newEffectInstance(@Nullable PublicGiftEffectEvent effectEvent) {
        Bundle args = new Bundle();
        args.putSerializable(ARGS_KEY_EFFECT_EVENT, effectEvent);
        args.putBoolean(ARGS_KEY_IS_EFFECT, true);
        NikoLivingRoomTreasureBoxAnimDialog fragment = new NikoLivingRoomTreasureBoxAnimDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No event is stored, and onViewCreated reads the missing key back as null.
     */
    public static NikoLivingRoomTreasureBoxAnimDialog newFallDownInstance() {
        Bundle args = new Bundle();
        args.putBoolean(ARGS_KEY_IS_EFFECT, false);
        NikoLivingRoomTreasureBoxAnimDialog fragment = new NikoLivingRoomTreasureBoxAnimDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Transparent_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is built in code and starts empty; animation views are added to it only when
        // the dialog is shown.
        mLayoutRoot = new FrameLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLayoutRoot.setLayoutParams(layoutParams);
        return mLayoutRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            mGiftEffectEvent = (PublicGiftEffectEvent) args.getSerializable(ARGS_KEY_EFFECT_EVENT);
            mIsEffect = args.getBoolean(ARGS_KEY_IS_EFFECT);
        }

        // Playback is deferred to the show event so the animation starts once the dialog is on
        // screen.
        getDialog().setOnShowListener(dialog -> {
            if (mIsEffect) {
                if (mGiftEffectEvent != null) {
                    // A detached fragment returns here without adding a view or dismissing.
                    if (getContext() == null) {
                        return;
                    }
                    mGiftEffectLottieView = new GiftEffectLottieView(getContext());
                    //关闭连击显示
                    mGiftEffectLottieView.setComboShow(false);
                    mLayoutRoot.addView(mGiftEffectLottieView);
                    mGiftEffectLottieView.setAnimationListener(new PathLottieView.OnAnimationListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onEnd() {
                            dismiss();
                        }
                    });
                    mGiftEffectLottieView.showPublicEffect(mGiftEffectEvent);
                } else {
                    // Effect mode without an event has nothing to play, so the dialog closes at
                    // once.
                    dismiss();
                }
            } else {
                startFalldownAnim();
            }

        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is stretched to full screen, and back presses and outside taps are disabled,
        // so only the end of an animation dismisses the dialog.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, then the external listener receives the same dialog.
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the pending show timer and any other tracked subscriptions along with the view.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }

    public void setOnFallDownShowListener(OnFallDownShowListener fallDownShowListener) {
        mFallDownShowListener = fallDownShowListener;
    }

    /**
     * The CompositeDisposable is created lazily, because show() can be called before any view
     * exists.
     */
    private void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }

        mCompositeDisposable.add(disposable);
    }

    /**
     * With a queue, the delay is passed in milliseconds (for example 3 becomes 3000L); without
     * one, an io timer fires and switches to the main thread.
     */
    public void show(int second, NikoDialogQueueManager dialogQueueManager, FragmentManager fragmentManager, String tag) {
        if (dialogQueueManager == null) {
            addDisposable(Observable.timer(second, TimeUnit.SECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                                // Checked when the timer fires, because the host may have been
                                // destroyed during the delay.
                                if (!fragmentManager.isDestroyed()) {
                                    showAllowingStateLoss(fragmentManager, tag);
                                }
                            },
                            throwable -> KLog.error(throwable.getMessage())));
        } else {
            dialogQueueManager.offerDelay(fragmentManager, this, tag, second * 1000L);
        }
    }

    private void startFalldownAnim() {
        if (getContext() != null) {
            // Removes earlier children so that only the fall-down view is left in the root.
            mLayoutRoot.removeAllViews();
            NiMoAnimationView animationView = new NiMoAnimationView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            animationView.setLayoutParams(layoutParams);
            mLayoutRoot.addView(animationView);
            animationView.setImageAssetsFolder("anim/treasure_fall_down/images");
            animationView.setAnimation("anim/treasure_fall_down/data.json");
            // CENTER_CROP fills the full-screen root and crops whatever overflows.
            animationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            animationView.addAnimatorListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // No repeat count is set here, so the dialog closes when the first run ends.
                    dismiss();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            animationView.playAnimation();
        }

        // The callback fires even when there was no context and no animation was added.
        if (mFallDownShowListener != null) {
            mFallDownShowListener.onFallDownShow();
        }

    }


    /**
     * 掉落动画开始展示时回调
     */
    public interface OnFallDownShowListener {
        void onFallDownShow();
    }
}
