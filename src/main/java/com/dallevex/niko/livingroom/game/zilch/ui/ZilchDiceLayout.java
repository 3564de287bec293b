/*
 * Draws a centered horizontal row of dice images, built in code by initDiceView, and shows a roll
 * through showReuslt, either at once or after an 800 ms run of random faces. Faces go only onto
 * dice already built, so initDiceView must run with the die count before a result is shown.
 * mAnimator holds the one running tumble; stopAnim, called before each new result and on detach,
 * ends it without letting its final faces land.
 */
package com.dallevex.niko.livingroom.game.zilch.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallevex.niko.livingroom.game.dice.GameDiceItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The dice of a zilch roll: they tumble (random faces) while the roll runs, then show the faces
 * the server rolled.
 */
public class ZilchDiceLayout extends LinearLayout {
    private static final long TUMBLE_MILLIS = 800;
    private final List<ImageView> mDice = new ArrayList<>();
    private final Random mRandom = new Random();
    private ValueAnimator mAnimator;

    public ZilchDiceLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void initDiceView(int diceNum) {
        removeAllViews();
        mDice.clear();
        // Each die is 32 dp square: at density 3 that is 96 px, with a 12 px start margin from
        // size / 8.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < diceNum; i++) {
            ImageView dice = new ImageView(getContext());
            // New dice show face 1 until a result is set.
            dice.setImageResource(GameDiceItem.getDiceDrawableId(1));
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMarginStart(size / 8);
            addView(dice, lp);
            mDice.add(dice);
        }
    }

    /**
     * Shows the faces; animate: tumble first.
     */
    public void showReuslt(boolean animate, ArrayList<Integer> diceNums) {
        // Any earlier tumble is stopped first, so its end cannot overwrite this roll's faces.
        stopAnim();
        // A null list leaves whatever faces are showing, after any tumble has been stopped.
        if (diceNums == null) {
            return;
        }
        if (!animate) {
            setFaces(diceNums);
            return;
        }
        // The animated values are never read; each update frame just gives every die a random face
        // from 1 to 6.
        mAnimator = ValueAnimator.ofInt(0, 10);
        mAnimator.setDuration(TUMBLE_MILLIS);
        mAnimator.addUpdateListener(a -> {
            for (ImageView dice : mDice) {
                dice.setImageResource(GameDiceItem.getDiceDrawableId(mRandom.nextInt(6) + 1));
            }
        });
        mAnimator.addListener(new com.dallevex.niko.livingroom.utils.note.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                setFaces(diceNums);
            }
        });
        mAnimator.start();
    }

    private void setFaces(List<Integer> diceNums) {
        // Stops at the shorter list: with 3 dice and 5 faces only 3 are set, and with 5 dice and 3
        // faces the last 2 keep their old face.
        for (int i = 0; i < mDice.size() && i < diceNums.size(); i++) {
            mDice.get(i).setImageResource(GameDiceItem.getDiceDrawableId(diceNums.get(i)));
        }
    }

    public boolean isAnim() {
        return mAnimator != null && mAnimator.isRunning();
    }

    public void stopAnim() {
        if (mAnimator != null) {
            // Listeners are removed first because cancel also calls onAnimationEnd, which would
            // otherwise set the cancelled roll's faces.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }
}
