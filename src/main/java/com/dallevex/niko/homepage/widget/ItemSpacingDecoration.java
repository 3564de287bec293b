/*
 * Adds spacing around RecyclerView items and picks the rule from the attached layout manager.
 * Staggered grids and grids split the horizontal gap between neighbouring columns and add bottom
 * spacing, while other layout managers get the horizontal gap on both sides. With no layout
 * manager the base class offsets are used.
 */
package com.dallevex.niko.homepage.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * Both spacings are written straight into the Rect offsets, so they are pixel values.
     */
    private int mVerticalSpacing;
    private int mHorizontalSpacing;

    public ItemSpacingDecoration(int verticalSpacing, int horizontalSpacing) {
        this.mVerticalSpacing = verticalSpacing;
        this.mHorizontalSpacing = horizontalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager != null) {
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                int spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                boolean isFullSpan = lp.isFullSpan();
                int itemSpanIndex = lp.getSpanIndex();

                setStaggeredGridItemOffsets(outRect, isFullSpan, itemSpanIndex, spanCount);
            } else if (layoutManager instanceof GridLayoutManager) {
                int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();

                int itemSpanIndex = lp.getSpanIndex();

                setGridItemOffsets(outRect, itemSpanIndex, lp.getSpanSize(), spanCount);
            } else {
                setItemOffsets(outRect);
            }
        }else {
            super.getItemOffsets(outRect, view, parent, state);
        }

    }

    private void setItemOffsets(Rect outRect) {
        outRect.left = mHorizontalSpacing;
        outRect.right = mHorizontalSpacing;
    }

    /**
     * Example with a gap of 30 across 3 spans: column 0 gets left 30 and right 10, column 1 left
     * 20 and right 20, column 2 left 10 and right 30, so each inner gap is 10 + 20 = 30. Integer
     * division can lose a pixel when the gap does not divide evenly. Full-span items get no side
     * offsets, but every item gets the bottom spacing.
     */
    private void setStaggeredGridItemOffsets(Rect outRect, boolean isFullSpan, int spanIndex, int spanCount) {
        if (isFullSpan) {
            outRect.left = 0;
            outRect.right = 0;
        } else {
            int column = spanIndex % spanCount;
            outRect.left = mHorizontalSpacing - mHorizontalSpacing * column / spanCount;
            outRect.right = (column + 1) * mHorizontalSpacing / spanCount;
        }

        outRect.bottom = mVerticalSpacing;
    }

    /**
     * Same split as the staggered case, except the right offset uses the column where the item
     * ends: a two-span item at column 0 of 3 with gap 30 gets left 30 and right 20. Only items
     * narrower than the full span count receive bottom spacing.
     */
    private void setGridItemOffsets(Rect outRect, int spanIndex, int spanSize, int spanCount) {
        if (spanSize==spanCount) {
            outRect.left = 0;
            outRect.right = 0;
        } else {
            int column = spanIndex % spanCount;
            outRect.left = mHorizontalSpacing - mHorizontalSpacing * column / spanCount;
            outRect.right = (column + spanSize) * mHorizontalSpacing / spanCount;
            outRect.bottom = mVerticalSpacing;
        }
    }
}
