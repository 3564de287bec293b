/*
 * Shows the lucky pool countdown badge and hosts the win overlay. While the view is attached, its
 * visibility is gated by isCanShow, which follows the activity model's extra-activity value.
 * setVisibility enforces that gate and, when the visibility really changes, notifies the
 * OnShowListener and starts or stops the Lottie animation. init creates a controller that pushes
 * the countdown seconds and pool size in, and destroy tears down the controller, the animation and
 * any win overlay. setRoomId must come before init, because the controller copies the room id only
 * once.
 */
package com.dallevex.niko.livingroom.widget.luckypool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.activityentrace.NikoLivingRoomActivitiesModel;
import com.dallevex.niko.common.utils.widgetlifecycle.IWidgetLifecycle;
import com.dallevex.niko.common.widget.NiMoAnimationView;
import com.dallevex.niko.livingroom.utils.LivingUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class NikoLuckyPoolView extends ConstraintLayout implements IWidgetLifecycle {

    private long mRoomId;

    private NiMoAnimationView mVLottie;

    private TextView mTvCountdown;

    private TextView mTvPoolDiamond;

    private CompositeDisposable mCompositeDisposable;

    private OnShowListener mOnShowListener;

    private NikoLuckyPoolController mCtrl;

    private NikoLuckyPoolWinView mNikoLuckyPoolWinView;

    /**
     * While false, every visibility request ends as GONE.
     */
    private boolean isCanShow = true;

    /**
     * When true, the win overlay goes into the grandparent instead of the direct parent.
     */
    private boolean isAudioRoom = false;


    public NikoLuckyPoolView(Context context) {
        this(context, null);
    }

    public NikoLuckyPoolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoLuckyPoolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.niko_layout_lucky_pool_countdown, this);
        mVLottie = findViewById(R.id.v_lottie);
        mTvCountdown = findViewById(R.id.tv_countdown);
        mTvPoolDiamond = findViewById(R.id.tv_diamond);

        // The diamond icon is a dp13 square, set as the start drawable of the pool text.
        int size = getResources().getDimensionPixelSize(R.dimen.dp13);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_diamond);
        drawable.setBounds(0, 0, size, size);
        mTvPoolDiamond.setCompoundDrawablesRelative(drawable, null, null, null);

        mVLottie.setImageAssetsFolder("anim/lucky_countdown/images");

        // isCanShow is already true here and no listener is set yet, so this only hides the view.
        this.setVisibility(GONE);
    }

    public void setRoomId(long mRoomId) {
        this.mRoomId = mRoomId;
    }

    public void setAudioRoom(boolean audioRoom) {
        isAudioRoom = audioRoom;
    }

    /**
     * Any earlier overlay with the win id in the host container is destroyed and removed first, so
     * the container holds one win overlay at a time. Nothing happens while this view has no
     * parent.
     */
    public void showLuckyPoolWin(String userHeadIcon, String anchorHeadIcon, long lAwardAmount) {
        if (getParent() != null) {
            ViewGroup parent = ((ViewGroup) getParent());
            if (isAudioRoom) {
                parent = (ViewGroup) parent.getParent();
            }
            mNikoLuckyPoolWinView = parent.findViewById(R.id.niko_lucky_pool_win);

            if (null != mNikoLuckyPoolWinView) {
                mNikoLuckyPoolWinView.destroy();
                parent.removeView(mNikoLuckyPoolWinView);
            }

            mNikoLuckyPoolWinView = new NikoLuckyPoolWinView(getContext());
            mNikoLuckyPoolWinView.setId(R.id.niko_lucky_pool_win);
            // Both supported parent types get a full-width, wrap-height overlay centred in the
            // parent. Other parent types get the default parameters that addView supplies.
            if (parent instanceof FrameLayout) {
                FrameLayout.LayoutParams windowParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT);
                windowParam.gravity = Gravity.CENTER;
                mNikoLuckyPoolWinView.setLayoutParams(windowParam);
            } else if (parent instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams windowParam = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT);
                windowParam.topToTop = ConstraintSet.PARENT_ID;
                windowParam.bottomToBottom = ConstraintSet.PARENT_ID;
                windowParam.startToStart = ConstraintSet.PARENT_ID;
                windowParam.endToEnd = ConstraintSet.PARENT_ID;
                mNikoLuckyPoolWinView.setLayoutParams(windowParam);
            }
            parent.addView(mNikoLuckyPoolWinView);
            mNikoLuckyPoolWinView.start(userHeadIcon, anchorHeadIcon, lAwardAmount);
        }
    }

    /**
     * Created lazily because detaching disposes the composite and sets it to null, so a later
     * attach starts with a fresh one.
     */
    private void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes again on every attach; the subscription is disposed on detach.
        addDisposable(NikoLivingRoomActivitiesModel.getInstance().getExtraActivitySubject().observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    // shown only when the lucky pool bit is set and no higher activity flag is
                    if ((integer & 1) == 1 && integer < 2) {
                        // For non-negative values, only a value of exactly 1 gets here: 3 has the
                        // bit set but fails integer < 2, and 0 fails the bit test.
                        setCanShow(true);
                    } else {
                        setCanShow(false);
                    }
                }, error -> KLog.error(error.getMessage()))
        );
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (null != mCompositeDisposable) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }

    void setCountdown(int countdown) {
        // Pads to two digits, so 5 shows as 00:05 and 12 shows as 00:12.
        String seconds = String.valueOf(countdown >= 10 ? countdown : ("0" + countdown));
        mTvCountdown.setText("00:" + seconds);
    }

    void setPoolDiamond(long diamond) {
        mTvPoolDiamond.setText(LivingUtils.getLuckGiftDiamondCountFormat(diamond));
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void init() {
        // Only the first call creates a controller and registers it with the current mRoomId.
        if (mCtrl == null) {
            mCtrl = new NikoLuckyPoolController(this);
            mCtrl.init(mRoomId);
        }
    }

    @Override
    public void destroy() {
        if (mCtrl != null) {
            mCtrl.destroy();
        }

        if (mVLottie != null) {
            mVLottie.cancelAnimation();
        }

        if (null != mNikoLuckyPoolWinView) {
            mNikoLuckyPoolWinView.destroy();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The gated path skips the listener and leaves the animation as it is.
        if (!isCanShow) {
            super.setVisibility(GONE);
            return;
        }

        int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        // The listener call and the animation start or stop happen only when the visibility really
        // changes and a listener is set.
        if (null != mOnShowListener && oldVisibility != visibility) {
            boolean isShow = visibility == VISIBLE;
            mOnShowListener.onShow(isShow);

            if (isShow) {
                // The isAnimating check keeps a running animation from restarting.
                if (mVLottie != null && !mVLottie.isAnimating()) {
                    mVLottie.playAnimation();
                }
            } else {
                if (mVLottie != null) {
                    mVLottie.cancelAnimation();
                }
            }
        }
    }

    /**
     * Goes through setVisibility, so allowing the badge shows it at once and disallowing it hides
     * it at once.
     */
    private void setCanShow(boolean isCanShow) {
        this.isCanShow = isCanShow;
        if (!isCanShow) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }
    }

    public void setOnShowListener(OnShowListener l) {
        mOnShowListener = l;
    }

    public interface OnShowListener {
        void onShow(boolean isShow);
    }

}
