/*
 * A vertical LinearLayout that shows mVisibleItems adapter views of equal height around the
 * current item. rebuild replaces all the children, reusing the previous ones as convert views by
 * position, and is called on every setter, on every adapter change and on every animation frame.
 * scroll animates mOffset from 0 to the item count and, when the animation ends, commits the move
 * through setCurrentItem, which wraps or clamps the index, resets the offset and notifies the
 * changed listeners. dispatchDraw lays gradient shadows over the top and bottom slots after the
 * children are drawn.
 */
package com.dallevex.niko.common.widget.tigermechine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.dallevex.niko.common.widget.tigermechine.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items (a slot machine reel): shows visibleItems items around the current one,
 * and can spin by a number of items over a given time. A cyclic wheel wraps round.
 */
public class WheelView extends LinearLayout {

    /**
     * The source of item views. An attached adapter's data changes trigger rebuild through
     * mObserver.
     */
    private WheelViewAdapter mAdapter;
    /**
     * The number of child slots shown at once. It also sets the shadow height, at one slot each.
     */
    private int mVisibleItems = 5;
    private int mCurrentItem;
    private boolean mCyclic;
    private boolean mDrawShadows = true;
    /** How far the wheel has turned past mCurrentItem while spinning, in items. */
    private float mOffset;
    private ValueAnimator mAnimator;
    private final List<OnWheelChangedListener> mChangedListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollListeners = new ArrayList<>();
    private final Paint mShadowPaint = new Paint();

    /**
     * Rebuilds the children whenever the adapter reports a data change.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // The old adapter is unregistered first, so its changes no longer rebuild this wheel.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        rebuild();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        rebuild();
    }

    public void setDrawShadows(boolean drawShadows) {
        mDrawShadows = drawShadows;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = count();
        if (count == 0) {
            return;
        }
        int old = mCurrentItem;
        // A cyclic wheel wraps: with 10 items, 23 becomes 3 and -2 becomes ((-2 % 10) + 10) % 10 =
        // 8. A non-cyclic wheel clamps, so -2 becomes 0 and 23 becomes 9.
        mCurrentItem = mCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        // The offset is cleared, so a committed spin shows exactly the new current item at the
        // center.
        mOffset = 0;
        rebuild();
        // The changed listeners fire only when the index actually moves.
        if (old != mCurrentItem) {
            for (OnWheelChangedListener listener : mChangedListeners) {
                listener.onChanged(this, old, mCurrentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangedListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollListeners.add(listener);
    }

    /** Spins the wheel on by itemsToScroll items over time milliseconds. */
    public void scroll(int itemsToScroll, int time) {
        // Cancelling the running spin also runs its onAnimationEnd, which commits that spin's full
        // distance and fires its finished listeners before the new spin starts.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        for (OnWheelScrollListener listener : mScrollListeners) {
            listener.onScrollingStarted(this);
        }
        // The animated value counts items turned. DecelerateInterpolator makes the wheel slow down
        // toward the end.
        mAnimator = ValueAnimator.ofFloat(0, itemsToScroll);
        mAnimator.setDuration(time);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(animation -> {
            // Each frame stores the offset and rebuilds. rebuild floors it, so the wheel steps
            // whole items rather than pixels: 2.7 shows two items on.
            mOffset = (float) animation.getAnimatedValue();
            rebuild();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The move is committed through setCurrentItem, which wraps or clamps it. For
                // example, on a cyclic wheel of 10 with the current item at 7, scrolling 25 gives
                // 32, which becomes 2.
                setCurrentItem(mCurrentItem + itemsToScroll);
                for (OnWheelScrollListener listener : mScrollListeners) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
        });
        mAnimator.start();
    }

    private int count() {
        // With no adapter the count is 0, and both setCurrentItem and rebuild stop early.
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /** Shows the items around the (turning) current item. */
    /** The shown views that the adapter made for real items (the others are empty items). */
    private final java.util.Set<View> mItemViews = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /**
     * A snapshot of the current children, used by rebuild to prune mItemViews.
     */
    private View[] children() {
        View[] children = new View[getChildCount()];
        for (int i = 0; i < children.length; i++) {
            children[i] = getChildAt(i);
        }
        return children;
    }

    private void rebuild() {
        int count = count();
        // Only whole items of the spin are shown. The fraction of mOffset is dropped.
        int shown = (int) Math.floor(mOffset);
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        // All the children are removed up front. The old list still holds them, so they can be
        // handed back to the adapter.
        removeAllViews();
        // With no items the wheel stays empty.
        if (count == 0) {
            return;
        }
        // The window is centered on the turning item. With the current item at 4, no offset and 5
        // visible, it shows indices 2 to 6.
        int first = mCurrentItem + shown - mVisibleItems / 2;
        for (int i = 0; i < mVisibleItems; i++) {
            int index = first + i;
            View convert = i < old.size() ? old.get(i) : null;
            // A cyclic wheel has no empty slots. A non-cyclic wheel needs empty items past either
            // end.
            boolean real = mCyclic || (index >= 0 && index < count);
            // an empty item is never handed to the adapter as a view to reuse for a real one, nor back
            if (convert != null && mItemViews.contains(convert) != real) {
                convert = null;
            }
            View item;
            if (mCyclic) {
                // The same wrap as setCurrentItem, so negative and overlarge indices map into 0 to
                // count - 1.
                item = mAdapter.getItem(((index % count) + count) % count, convert, this);
            } else if (index >= 0 && index < count) {
                item = mAdapter.getItem(index, convert, this);
            } else {
                // Positions past either end of a non-cyclic wheel are filled with the adapter's
                // empty item.
                item = mAdapter.getEmptyItem(convert, this);
            }
            // A null from the adapter becomes a blank View, so the slot still takes up its share
            // of the height.
            if (item == null) {
                item = new View(getContext());
            }
            // A view that still belongs to another parent is detached first, because addView
            // throws for a child that already has a parent.
            if (item.getParent() != null) {
                ((android.view.ViewGroup) item.getParent()).removeView(item);
            }
            // Zero height with a weight of 1 gives every slot an equal share of the wheel's
            // height.
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            if (real) {
                mItemViews.add(item);
            } else {
                mItemViews.remove(item);
            }
        }
        // Views that are no longer children are dropped from the set, so it only ever describes
        // views on screen.
        mItemViews.retainAll(java.util.Arrays.asList(children()));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDrawShadows && getHeight() > 0) {
            // Each shadow is one slot tall, for example 500 / 5 = 100 px. Math.max keeps a visible
            // count of 0 from dividing by zero.
            int h = getHeight() / Math.max(1, mVisibleItems);
            // The top shadow fades from dark at the edge to clear at the bottom of the first slot.
            mShadowPaint.setShader(new LinearGradient(0, 0, 0, h, 0xAA000000, 0x00000000, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), h, mShadowPaint);
            // The bottom shadow mirrors the top, darkening toward the lower edge across the last
            // slot.
            mShadowPaint.setShader(new LinearGradient(0, getHeight() - h, 0, getHeight(), 0x00000000, 0xAA000000, Shader.TileMode.CLAMP));
            canvas.drawRect(0, getHeight() - h, getWidth(), getHeight(), mShadowPaint);
        }
    }
}
