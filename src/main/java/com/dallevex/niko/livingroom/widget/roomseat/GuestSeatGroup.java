/*
 * Lays out eight GuestSeatView children in two rows of four and animates them between that layout
 * and a single row of half-size seats. The constructor builds the seat views and a hidden toggle
 * button, and onLayout derives the expanded, shrunk and game-shrunk rectangles from the group
 * width. The button's click handler reads mLayoutState to start a shrink or an expand run. Each
 * run schedules per-seat scale and translation animations through RxJava intervals delivered on
 * the main thread, and the last seat's animation moves the button or sets the final state. Seat
 * data is addressed through a list that, in right-to-left languages, reverses each row so seat
 * numbers read from the right.
 */
package com.dallevex.niko.livingroom.widget.roomseat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.manager.bean.PkTeamInfo;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;

import huya.com.libcommon.utils.LanguageUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Children are added as the eight seats first, then the action button, so child order matches
 * mSeatViewListForLayout followed by mActionBtn.
 */
public class GuestSeatGroup extends ViewGroup {

    final static String TAG = "GuestSeatGroup";
    public final static int SEAT_SUM = 8;
    /**
     * Seats per row in the expanded layout, and also how many seats each of the two interval
     * streams animates.
     */
    final static int ONE_BATCH_SUM = 4;
    final static float SHRINK_SCALE = 0.5f;
    /**
     * Period in milliseconds of the second seat stream. ANIM_BATCH_GAP is both the period of the
     * first stream and the initial delay of the second, so with both at 20 the two rows start
     * together, one seat per row every 20 ms.
     */
    final static int ANIM_GAP = 20;
    final static int ANIM_BATCH_GAP = 20;
    final static int SINGLE_ANIM_TIME = 200;

    /**
     * Expanded rectangle of each seat in screen order (left to right, top row then bottom row),
     * indexed like mSeatViewListForLayout and rebuilt on every layout change.
     */
    ArrayList<Rect> mOriginRectList = new ArrayList<>(SEAT_SUM);

    /**
     * Seat views indexed by 0-based seat number: the same list as mSeatViewListForLayout left to
     * right, otherwise a copy with each row reversed.
     */
    ArrayList<GuestSeatView> mSeatViewListForData;
    ArrayList<GuestSeatView> mSeatViewListForLayout = new ArrayList<>(SEAT_SUM);
    /**
     * Expanded rectangles indexed like mSeatViewListForData, so one animation index picks both a
     * view and its own start position.
     */
    ArrayList<Rect> mOriginRectListForAnim = new ArrayList<>(SEAT_SUM);
    /**
     * Half-size targets in one row across the full width, indexed by seat number;
     * mShrinkForGameRectList holds the same rectangles moved down by mGameSeatMarginTop.
     */
    ArrayList<Rect> mShrinkRectList = new ArrayList<>(SEAT_SUM);
    View mActionBtn;
    Rect mActionBtnRect;
    ArrayList<Rect> mShrinkForGameRectList = new ArrayList<>(SEAT_SUM);

    int mSeatWidth;
    int mSeatHeight;
    int mShrinkSeatWidth;
    int mShrinkSeatHeight;
    int mActionBtnSize;
    int mActionBtnMarginTop;
    int mActionBtnMarginRight;
    /**
     * Top of the button once shrunk: a margin below the bottom of the shrunk row.
     */
    int mActionBtnShrinkTop;
    int mGameSeatMarginTop;

    //0-expanded; 1-shrunk; 2-shrinking; 3-expanding
    int mLayoutState = 0;
    boolean isRtl = false;
    IOnGuestSeatClickListener mOnSeatClickListener;

    public GuestSeatGroup(Context context) {
        this(context, null);
    }

    public GuestSeatGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuestSeatGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initBaseData must run first, because addSeats reads isRtl and the seat sizes and
        // addShrinkBtn reads mActionBtnSize.
        initBaseData();
        addSeats();
        addShrinkBtn();
    }

    private void initBaseData() {
        Resources resources = getContext().getResources();
        mSeatWidth = resources.getDimensionPixelOffset(R.dimen.livingroom_guest_seat_width);
        mSeatHeight = resources.getDimensionPixelOffset(R.dimen.livingroom_guest_seat_height);
        mActionBtnSize = resources.getDimensionPixelOffset(R.dimen.livingroom_guest_seat_group_btn_size);
        mActionBtnMarginTop = resources.getDimensionPixelOffset(R.dimen.livingroom_guest_seat_group_btn_margin_top);
        mActionBtnMarginRight = resources.getDimensionPixelOffset(R.dimen.livingroom_guest_seat_group_btn_margin_right);
        mGameSeatMarginTop = resources.getDimensionPixelOffset(R.dimen.livingroom_guest_seat_game_margin_top);
        // Example: a 70 px seat width gives a 35 px shrunk width; the cast truncates, so odd sizes
        // round down.
        mShrinkSeatWidth = (int) (mSeatWidth * SHRINK_SCALE);
        mShrinkSeatHeight = (int) (mSeatHeight * SHRINK_SCALE);

        if (LanguageUtil.isRTL()) {
            isRtl = true;
        }

    }

    private void addSeats() {
        LayoutParams params = new LayoutParams(mSeatWidth, mSeatHeight);
        GuestSeatView seat;
        int i;
        for (i = 0; i < SEAT_SUM; i++) {
            seat = new GuestSeatView(getContext());
            mSeatViewListForLayout.add(seat);
            addView(seat, params);
        }

        // In RTL, data indexes 0..3 map to layout 3..0 and 4..7 map to 7..4, so seat 1 sits at the
        // top right.
        if (!isRtl) {
            mSeatViewListForData = mSeatViewListForLayout;
        } else {
            mSeatViewListForData = new ArrayList<>(SEAT_SUM);
            for (i = ONE_BATCH_SUM - 1; i >= 0; i--) {
                mSeatViewListForData.add(mSeatViewListForLayout.get(i));
            }
            for (i = SEAT_SUM - 1; i >= ONE_BATCH_SUM; i--) {
                mSeatViewListForData.add(mSeatViewListForLayout.get(i));
            }
        }

        // Listeners are bound through the data list, so the index passed on is the 0-based seat
        // number, not the screen position.
        for (i = 0; i < SEAT_SUM; i++) {
            final int seatIndex = i;
            mSeatViewListForData.get(i).setOnClickListener(v -> onSeatClick(seatIndex));
        }
    }

    private void onSeatClick(int index) {
        if (mOnSeatClickListener != null) {
            mOnSeatClickListener.onSeatClick(index);
        }
    }

    private void addShrinkBtn() {
        LayoutParams params = new LayoutParams(mActionBtnSize, mActionBtnSize);
        mActionBtn = new View(getContext());
        mActionBtn.setBackgroundResource(R.drawable.livingroom_icon_shrink);
        // Added hidden, but still measured and laid out, so its rectangle is ready when it is
        // shown.
        mActionBtn.setVisibility(GONE);
        addView(mActionBtn, params);
        mActionBtn.setOnClickListener(v -> {
            // Clicks during a running animation (states 2 and 3) fall to default and are ignored,
            // so the button cannot start a second run over a running one.
            switch (mLayoutState) {
                case 0:
                    mLayoutState = 2;
                    startShrinkAnimForGame();
                    break;
                case 1:
                    mLayoutState = 3;
                    startExpandAnimForGame();
                    break;
                default:
                    break;
            }
        });
    }

    public void setOnSeatClickListener(IOnGuestSeatClickListener listener) {
        mOnSeatClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this group's own size from the specs; children are then forced to
        // their fixed sizes whatever space the parent offers.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpec = MeasureSpec.makeMeasureSpec(mSeatWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(mSeatHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < SEAT_SUM; i++) {
            mSeatViewListForLayout.get(i).measure(widthSpec, heightSpec);
        }
        widthSpec = MeasureSpec.makeMeasureSpec(mActionBtnSize, MeasureSpec.EXACTLY);
        // The same exact spec is used for both dimensions, which makes the button square.
        mActionBtn.measure(widthSpec, widthSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rectangles and child positions are recomputed only when this group's bounds change;
        // otherwise children keep their last positions and any translation left by animations.
        if (!changed) {
            return;
        }
        computeRect();
        for (int i = 0; i < SEAT_SUM; i++) {
            Rect rect = mOriginRectList.get(i);
            mSeatViewListForLayout.get(i).layout(rect.left, rect.top, rect.right, rect.bottom);
        }
        mActionBtn.layout(mActionBtnRect.left, mActionBtnRect.top, mActionBtnRect.right, mActionBtnRect.bottom);
    }

    public void refreshSeatInfos(@NonNull SeatInfo seatInfo, @Nullable PkTeamInfo pkTeamInfo, boolean isShow) {
        int seatIndex = seatInfo.index;
        // seatInfo.index is 1-based, so 1..8 maps to data positions 0..7; 0, negatives and values
        // above 8 are logged and dropped.
        if (seatIndex > 0 && seatIndex <= SEAT_SUM) {
            mSeatViewListForData.get(seatIndex - 1).refreshSeatInfo(seatInfo, pkTeamInfo, seatIndex, isShow);
        } else {
            KLog.error(TAG, "refreshSeatInfos seatinfo.index = " + seatIndex + " seatInfo = " + seatInfo);
        }
    }

    public void startRipple(int position) {
        // Unlike refreshSeatInfos, position here is 0-based; out-of-range values are ignored
        // without logging.
        if (position > -1 && position < SEAT_SUM) {
            mSeatViewListForData.get(position).startRipple();
        }
    }

    public ArrayList<View> getChildViews() {
        ArrayList<View> views = new ArrayList<>();
        // Seats come out in seat-number order, with the button last.
        views.addAll(mSeatViewListForData);
        views.add(mActionBtn);
        return views;
    }

    private void computeRect() {
        computeSeatRect();
        // Order matters: computeActionBtnRect reads mShrinkRectList, which computeSeatRect fills.
        computeActionBtnRect();
    }

    private void computeSeatRect() {

        // Gap between adjacent seats so that four fill the width with the outer ones flush to the
        // edges. Example: width 400 and seat width 70 give (400 - 280) / 3 = 40, lefts 0, 110,
        // 220, 330 and a last right edge at 400. A width under four seats makes the gap negative
        // and the seats overlap.
        float offset = (getWidth() - mSeatWidth * ONE_BATCH_SUM) * 1.0f / (ONE_BATCH_SUM - 1);
        float tempWidth;
        Rect tempRect = null;
        mOriginRectList.clear();
        for (int i = 0; i < ONE_BATCH_SUM; i++) {
            tempWidth = (offset + mSeatWidth) * i;
            tempRect = new Rect((int) tempWidth, 0, (int) tempWidth + mSeatWidth, mSeatHeight);
            mOriginRectList.add(tempRect);
        }
        for (int i = ONE_BATCH_SUM; i < SEAT_SUM; i++) {
            tempWidth = (offset + mSeatWidth) * (i - ONE_BATCH_SUM);
            // The bottom row sits directly under the top row, from mSeatHeight down to twice that.
            tempRect = new Rect((int) tempWidth, mSeatHeight, (int) tempWidth + mSeatWidth, mSeatHeight * 2);
            mOriginRectList.add(tempRect);
        }

        // Reordered the same way as the data list, so index i in both lists refers to the same
        // seat.
        if (!isRtl) {
            mOriginRectListForAnim = mOriginRectList;
        } else {
            mOriginRectListForAnim = new ArrayList<>(SEAT_SUM);
            for (int i = ONE_BATCH_SUM - 1; i >= 0; i--) {
                mOriginRectListForAnim.add(mOriginRectList.get(i));
            }
            for (int i = SEAT_SUM - 1; i >= ONE_BATCH_SUM; i--) {
                mOriginRectListForAnim.add(mOriginRectList.get(i));
            }
        }


        mShrinkRectList.clear();
        mShrinkForGameRectList.clear();
        // Same spacing rule for eight half-size seats in one row. Example: width 400 and shrunk
        // width 35 give (400 - 280) / 7 ≈ 17.14, so the truncated lefts run 0, 52, 104, ... up to
        // 365.
        offset = (getWidth() - mShrinkSeatWidth * SEAT_SUM) * 1.0f / (SEAT_SUM - 1);

        int gameTop = mGameSeatMarginTop;
        for (int i = 0; i < SEAT_SUM; i++) {
            tempWidth = (offset + mShrinkSeatWidth) * i;
            tempRect = new Rect((int) tempWidth, 0, (int) tempWidth + mShrinkSeatWidth, mShrinkSeatHeight);
            mShrinkRectList.add(tempRect);
            mShrinkForGameRectList.add(new Rect((int) tempWidth, gameTop, (int) tempWidth + mShrinkSeatWidth, gameTop + mShrinkSeatHeight));
        }
        // Full reversal in RTL puts seat 1 at the far right of the single row, with seat numbers
        // running right to left and the top-row seats first.
        if (isRtl) {
            Collections.reverse(mShrinkRectList);
            Collections.reverse(mShrinkForGameRectList);
        }

    }

    private void computeActionBtnRect() {
        // The button sits a margin below the second row and a margin in from the right edge.
        int t = mSeatHeight * 2 + mActionBtnMarginTop;
        int l = getWidth() - mActionBtnMarginRight - mActionBtnSize;
        mActionBtnRect = new Rect(l, t, l + mActionBtnSize, t + mActionBtnSize);

        // Uses the plain shrunk row, not the game one, so the button's target ignores
        // mGameSeatMarginTop.
        mActionBtnShrinkTop = mActionBtnMarginTop + mShrinkRectList.get(0).bottom;
    }

    public void startShrinkAnimForGame() {
        mLayoutState = 2;
        // interval(period) first emits after one period, so this stream emits 0..3 at 20, 40, 60
        // and 80 ms and animates top-row seats 0..3. Emissions arrive on the single scheduler and
        // are moved to the main thread before they touch views.
        Observable.interval(ANIM_BATCH_GAP, TimeUnit.MILLISECONDS, Schedulers.single())
                .take(ONE_BATCH_SUM)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> startShrinkAnim(aLong.intValue(), true),
                        throwable -> KLog.debug(TAG, "startShrinkAnim ", throwable));

        // With an initial delay equal to the period, this stream emits at the same times, so
        // bottom-row seats 4..7 animate alongside seats 0..3, one pair per tick.
        Observable.interval(ANIM_BATCH_GAP, ANIM_GAP, TimeUnit.MILLISECONDS, Schedulers.single())
                .take(ONE_BATCH_SUM)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> startShrinkAnim(aLong.intValue() + ONE_BATCH_SUM, true),
                        throwable -> KLog.debug(TAG, "startShrinkAnim ", throwable));
    }

    /**
     * Same schedule as startShrinkAnimForGame, but the seats target mShrinkRectList, the row at
     * the top of the group.
     */
    private void startShrinkAnim() {
        mLayoutState = 2;
        Observable.interval(ANIM_BATCH_GAP, TimeUnit.MILLISECONDS, Schedulers.single())
                .take(ONE_BATCH_SUM)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> startShrinkAnim(aLong.intValue(), false),
                        throwable -> KLog.debug(TAG, "startShrinkAnim ", throwable));

        Observable.interval(ANIM_BATCH_GAP, ANIM_GAP, TimeUnit.MILLISECONDS, Schedulers.single())
                .take(ONE_BATCH_SUM)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> startShrinkAnim(aLong.intValue() + ONE_BATCH_SUM, false),
                        throwable -> KLog.debug(TAG, "startShrinkAnim ", throwable));
    }

    /**
     * Animates one seat, by data index, from its expanded rectangle to its shrunk one; shrinkSeat
     * is called on the view before the animation starts.
     */
    private void startShrinkAnim(int animIndex, boolean isGame) {
        final GuestSeatView seatView = mSeatViewListForData.get(animIndex);
        seatView.shrinkSeat();
        Rect originRect = mOriginRectListForAnim.get(animIndex);
        Rect rect = mShrinkForGameRectList.get(animIndex);
        if (!isGame) {
            rect = mShrinkRectList.get(animIndex);
        }

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(seatView, "scaleX", 1, SHRINK_SCALE);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(seatView, "scaleY", 1, SHRINK_SCALE);

        // Scaling pivots on the view centre by default, so a scaled view's visible left edge
        // already sits (W - w) / 2 right of its layout left, and that amount is subtracted.
        // Example: origin left 110, target left 52 and widths 70 and 35 give 52 - 110 - 17 = -75.
        int translateX = rect.left - originRect.left - (mSeatWidth - mShrinkSeatWidth) / 2;
        ObjectAnimator translateXAnim = ObjectAnimator.ofFloat(seatView, "translationX", 0, translateX);

        int translateY = rect.top - originRect.top - (mSeatHeight - mShrinkSeatHeight) / 2;
        ObjectAnimator translateYAnim = ObjectAnimator.ofFloat(seatView, "translationY", 0, translateY);

        AnimatorSet set = new AnimatorSet();
        // Only the last seat, started on the final tick, moves the button and marks the group
        // shrunk when it ends; seat 3 starts on the same tick and ends at about the same time.
        if (animIndex == SEAT_SUM - 1) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLayoutState = 1;
                }
            });
            startShrinkActionBtnAnim();
        }
        set.setDuration(SINGLE_ANIM_TIME);
        set.playTogether(scaleXAnim, scaleYAnim, translateXAnim, translateYAnim);
        set.start();
    }

    /**
     * Expand runs in reverse: the first stream expands seats 7, 6, 5, 4 and the second seats 3, 2,
     * 1, 0, one from each row per tick.
     */
    public void startExpandAnimForGame() {
        mLayoutState = 3;
        Observable.interval(ANIM_BATCH_GAP, TimeUnit.MILLISECONDS, Schedulers.single())
                .take(ONE_BATCH_SUM)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> startExpandAnim(SEAT_SUM - aLong.intValue() - 1, true),
                        throwable -> KLog.debug(TAG, "startExpandAnim ", throwable));

        Observable.interval(ANIM_BATCH_GAP, ANIM_GAP, TimeUnit.MILLISECONDS, Schedulers.single())
                .take(ONE_BATCH_SUM)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> startExpandAnim(ONE_BATCH_SUM - aLong.intValue() - 1, true),
                        throwable -> KLog.debug(TAG, "startExpandAnim ", throwable));
    }

    /**
     * Non-game counterpart that plays the mShrinkRectList moves back in reverse.
     */
    private void startExpandAnim() {
        mLayoutState = 3;
        Observable.interval(ANIM_BATCH_GAP, TimeUnit.MILLISECONDS, Schedulers.single())
                .take(ONE_BATCH_SUM)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> startExpandAnim(SEAT_SUM - aLong.intValue() - 1, false),
                        throwable -> KLog.debug(TAG, "startExpandAnim ", throwable));

        Observable.interval(ANIM_BATCH_GAP, ANIM_GAP, TimeUnit.MILLISECONDS, Schedulers.single())
                .take(ONE_BATCH_SUM)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> startExpandAnim(ONE_BATCH_SUM - aLong.intValue() - 1, false),
                        throwable -> KLog.debug(TAG, "startExpandAnim ", throwable));
    }

    /**
     * Mirrors the shrink animation: it recomputes the same translation and plays it back to zero
     * while scale returns to 1.
     */
    private void startExpandAnim(int animIndex, boolean isGame) {
        final GuestSeatView seatView = mSeatViewListForData.get(animIndex);
        seatView.expandSeat();
        Rect originRect = mOriginRectListForAnim.get(animIndex);
        Rect rect = mShrinkForGameRectList.get(animIndex);
        if (!isGame) {
            rect = mShrinkRectList.get(animIndex);
        }

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(seatView, "scaleX", SHRINK_SCALE, 1 );
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(seatView, "scaleY", SHRINK_SCALE, 1);

        int translateX = rect.left - originRect.left - (mSeatWidth - mShrinkSeatWidth) / 2;
        ObjectAnimator translateXAnim = ObjectAnimator.ofFloat(seatView, "translationX", translateX, 0);

        int translateY = rect.top - originRect.top - (mSeatHeight - mShrinkSeatHeight) / 2;
        ObjectAnimator translateYAnim = ObjectAnimator.ofFloat(seatView, "translationY", translateY, 0);

        AnimatorSet set = new AnimatorSet();
        // Seat 0 expands on the last tick, so the end of its animation marks the group expanded
        // and lets the button respond again.
        if (animIndex == 0) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLayoutState = 0;

                }
            });
        }

        // Seat 7 expands on the first tick, so the button starts moving back right away rather
        // than at the end of the run.
        if (animIndex == SEAT_SUM - 1) {
            startExpandActionBtnAnim();
        }

        set.setDuration(SINGLE_ANIM_TIME);
        set.playTogether(scaleXAnim, scaleYAnim, translateXAnim, translateYAnim);
        set.start();
    }

    private void startExpandActionBtnAnim() {
        // Moves from the shrunk offset back to zero, the button's laid-out position; the icon
        // switches only after the move ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mActionBtn, "translationY", mActionBtnShrinkTop - mActionBtnRect.top, 0);
        animator.setDuration(SINGLE_ANIM_TIME);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mActionBtn.setBackgroundResource(R.drawable.livingroom_icon_shrink);
            }
        });
        animator.start();
    }

    private void startShrinkActionBtnAnim() {
        // The offset is negative because the shrunk top lies above the laid-out top. Example: seat
        // height 80 gives a shrunk height of 40 and an offset of 40 - 160 = -120 px, so the button
        // moves up to just below the shrunk row.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mActionBtn, "translationY", 0, mActionBtnShrinkTop - mActionBtnRect.top);
        animator.setDuration(SINGLE_ANIM_TIME);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mActionBtn.setBackgroundResource(R.drawable.livingroom_icon_expand);
            }
        });
        animator.start();
    }
}
