/*
 * Measures and places every adapter item on each layout pass, advancing x along the line and
 * starting a new line below the tallest item of the previous line whenever the next item would
 * overflow the width. onLayoutChildren records the total content height, which scrollVerticallyBy
 * uses to clamp mScrollOffset. The next layout subtracts that offset from y, so a relayout keeps
 * the scrolled position.
 */
package com.dallevex.niko.usersystem.activity.label;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the labels out like words: left to right, wrapping to a new line when one is full, and
 * scrolling vertically.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Pixels scrolled down from the top, kept between 0 and the content height minus the visible
     * height.
     */
    private int mScrollOffset;
    private int mContentHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All views go to scrap first, so each pass rebinds and re-adds every item from position
        // 0.
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            mContentHeight = 0;
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop() - mScrollOffset;
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int childWidth = getDecoratedMeasuredWidth(child);
            int childHeight = getDecoratedMeasuredHeight(child);
            // Wraps only when the line already holds an item. An item wider than the line
            // therefore sits alone on its own line instead of wrapping endlessly. With width 300
            // and items 120 wide, the third starts at x 240, 240 + 120 > 300, so it moves down.
            if (x + childWidth > getPaddingLeft() + width && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            layoutDecorated(child, x, y, x + childWidth, y + childHeight);
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Turns the screen y back into a content height. For example, with padding top 10, offset
        // 30 and two lines of 40, y starts at -20 and ends at 20, giving 20 + 40 + 30 - 10 = 80.
        mContentHeight = y + lineHeight + mScrollOffset - getPaddingTop();
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        int max = Math.max(0, mContentHeight - visible);
        // Clamps the offset. With content 500 and 300 visible, max is 200; from offset 150, dy 100
        // targets 200, so only 50 is consumed and children move up by 50.
        int target = Math.max(0, Math.min(max, mScrollOffset + dy));
        int consumed = target - mScrollOffset;
        mScrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
