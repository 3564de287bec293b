/*
 * Plays one dice roll on the game overlay, then shows its result for a while. The constructor
 * sizes the roll to 1, 3 or 5 dice from the event's list and inflates the matching layout. start()
 * adds that layout to the container around the event's center point and plays the Lottie effect if
 * its file exists. When the effect ends, or at once without it, the dice faces and their total
 * appear and a public result event is posted; a main-thread timer then removes the layout after
 * RESULT_SHOW_TIME and reports the end to the state listener, unless removeSelf cancels it first.
 */
package com.dallevex.niko.livingroom.game.dice;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.PathLottieView;
import com.dallevex.niko.livingroom.bean.GiftAnimationEffectPath;
import com.dallevex.niko.livingroom.game.GameContainerView;
import com.dallevex.niko.livingroom.game.GameItemBase;
import com.dallevex.niko.livingroom.game.event.GameDiceResultEvent;
import com.dallevex.niko.livingroom.game.event.GameDiceResultPublicEvent;
import com.dallevex.niko.livingroom.manager.gift.GiftResourceUtil;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.utils.StatusBarUtil;

import java.util.ArrayList;

public class GameDiceItem extends GameItemBase<GameDiceResultEvent> {

    PathLottieView mPathLottieView;

    ViewGroup mDicesLayout;
    /**
     * Die views in layout order; view i shows the value of entry i of mDiceList.
     */
    ArrayList<View> mDiceViewsList = new ArrayList<>();
    /**
     * Number of dice shown: 1, 3 or 5, or 0 when the list is empty. It selects the layout and the
     * effect and bounds the face loop.
     */
    int mDiceSum;
    TextView mTvSum;
    RelativeLayout mLayout;

    /**
     * These static dimensions are read once from the application context, when the class loads.
     */
    static int mWidth = CommonApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.livingroom_dice_anim_width);
    static int mGuestHeight = CommonApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.livingroom_dice_anim_height);
    static int mAnchorHeight = CommonApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.livingroom_anchor_dice_anim_height);
    static int mLottieHeight = CommonApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.livingroom_dice_lottie_height);

    int mStatusBarHeight = StatusBarUtil.getStatusBarHeight(CommonApplication.getContext());
    /**
     * Milliseconds the result stays visible before the layout is removed.
     */
    static int RESULT_SHOW_TIME = 10000;
    /**
     * Bound to the main looper, so the delayed removal runs on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    Runnable mRemoveRunnable;
    GameContainerView mContainerView;
    boolean mIsAnchor;

    /**
     * Rounds the list size down to the nearest supported count: 7 dice give 5, 4 give 3 and 2 give
     * 1; an empty list leaves mDiceSum at 0.
     */
    private void getDiceSum() {
        int size = mData.mDiceList.size();
        if (size >= 5) {
            mDiceSum = 5;
        } else if (size >= 3) {
            mDiceSum = 3;
        } else if (size >= 1) {
            mDiceSum = 1;
        }
    }

    public GameDiceItem(GameContainerView containerView, GameDiceResultEvent data) {
        super(containerView, data);
        mContainerView = containerView;
        mCenterPoint = data.mCenterPoint;
        mIsAnchor = data.mIsAnchor;
        // Must run before inflation, because getLayoutId reads mDiceSum.
        getDiceSum();
        // Inflated against the container to get its layout params, but not attached; start() adds
        // it.
        mLayout = (RelativeLayout) LayoutInflater.from(CommonApplication.getContext()).inflate(getLayoutId(), containerView, false);
        mPathLottieView = mLayout.findViewById(R.id.pl_dice);
        mTvSum = mLayout.findViewById(R.id.tv_dice_sum);
        // The total and the dice stay hidden while the effect plays.
        mTvSum.setVisibility(View.GONE);
        mDicesLayout = mLayout.findViewById(R.id.layout_dice);
        mDicesLayout.setVisibility(View.GONE);
        for (int i = 0, size = mDicesLayout.getChildCount(); i < size; i++) {
            mDiceViewsList.add(mDicesLayout.getChildAt(i));
        }
    }

    /**
     * Any count other than 3 or 5, including 0, uses the one-die layout; getEffectPath follows the
     * same rule.
     */
    private int getLayoutId() {
        switch (mDiceSum) {
            case 5:
                return R.layout.niko_layout_game_dice_anim_5;
            case 3:
                return R.layout.niko_layout_game_dice_anim_3;
            case 1:
                return R.layout.niko_layout_game_dice_anim_1;
            default: {
                return R.layout.niko_layout_game_dice_anim_1;
            }
        }
    }

    private String getEffectPath() {
        switch (mDiceSum) {
            case 5:
                return "game_dice_5_effect.zip";
            case 3:
                return "game_dice_3_effect.zip";
            case 1:
                return "game_dice_1_effect.zip";
            default: {
                return "game_dice_1_effect.zip";
            }
        }
    }

    @Override
    public void start() {
        // Anchor and guest use different heights; the width is the same for both.
        int height = mIsAnchor ? mAnchorHeight : mGuestHeight;
        mContainerView.addView(mLayout, new FrameLayout.LayoutParams(mWidth, height));
        // Centers the layout horizontally on the point: with mWidth 200 and x 500, the left edge
        // is at 400. Vertically the lottie area is centered on the point and then lifted by the
        // status bar height.
        mLayout.setX(mCenterPoint.x - mWidth / 2);
        mLayout.setY(mCenterPoint.y - mLottieHeight / 2 - mStatusBarHeight);

        String effectPath = getEffectPath();
        final GiftAnimationEffectPath giftAnimationEffectPath = GiftResourceUtil.getGiftAnimationEffectPath(effectPath);
        // Without the effect file the animation is skipped and the result is shown at once.
        PathLottieView.OnAnimationListener listener = new PathLottieView.OnAnimationListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onEnd() {
                    // The animation view is dropped and the field is nulled; the dice layout takes
                    // its place.
                    mLayout.removeView(mPathLottieView);
                    mPathLottieView = null;
                    mDicesLayout.setVisibility(View.VISIBLE);
                    int diceNum = 0;
                    // Only the first mDiceSum values are drawn and summed: for values 2, 5, 6 and
                    // 1 the count is 3, so the total shown is 13.
                    for (int i = 0; i < mDiceSum; i++) {
                        Integer integer = mData.mDiceList.get(i);
                        diceNum = diceNum + integer;
                        mDiceViewsList.get(i).setBackgroundResource(getDiceDrawableId(integer));
                    }
                    mTvSum.setVisibility(View.VISIBLE);
                    mTvSum.setText("" + diceNum);
                    final GameDiceItem pThis = GameDiceItem.this;
                    // The removal notifies the state listener, which lets the container forget
                    // this item.
                    mRemoveRunnable = () -> {
                        pThis.mContainerView.removeView(pThis.mLayout);
                        pThis.mRemoveRunnable = null;
                        if (pThis.mStateListener != null) {
                            pThis.mStateListener.onShowEnd();
                        }
                    };
                    // posted on mHandler so that removeSelf() can cancel it
                    mHandler.postDelayed(mRemoveRunnable, RESULT_SHOW_TIME);

                    // Posted after the result is on screen, and it carries the full dice list
                    // rather than only the shown part.
                    EventBusManager.post(new GameDiceResultPublicEvent(mData.mDiceList, mData.mUserinfo));
                }
            };
        // The listener is attached and the progress reset to the start only when the effect file
        // is present; the result then appears when the view reports its end.
        if (GiftResourceUtil.isResourceExist(effectPath)) {
            mPathLottieView.setFilePath(giftAnimationEffectPath.json, giftAnimationEffectPath.imagesFolder);
            mPathLottieView.setProgress(0.0f);
            mPathLottieView.setAnimationListener(listener);
        } else {
            listener.onEnd();
        }
    }

    @Override
    public void removeSelf() {
        // Also cancels a pending timed removal, so the state listener is not called for an item
        // its owner has already removed.
        mContainerView.removeView(mLayout);
        if (mRemoveRunnable != null) {
            mHandler.removeCallbacks(mRemoveRunnable);
        }
    }

    @Override
    public void cancel() {

    }

    /**
     * Maps a face value from 1 to 6 to its drawable; any other value falls back to the one-pip
     * face.
     */
    public static int getDiceDrawableId(int num) {
        int res = R.drawable.niko_game_dice_1;
        switch (num) {
            case 1: {
                res = R.drawable.niko_game_dice_1;
                break;
            }
            case 2: {
                res = R.drawable.niko_game_dice_2;
                break;
            }
            case 3: {
                res = R.drawable.niko_game_dice_3;
                break;
            }
            case 4: {
                res = R.drawable.niko_game_dice_4;
                break;
            }
            case 5: {
                res = R.drawable.niko_game_dice_5;
                break;
            }
            case 6: {
                res = R.drawable.niko_game_dice_6;
                break;
            }
        }
        return res;
    }
}
