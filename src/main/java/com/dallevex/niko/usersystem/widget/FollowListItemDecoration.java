/*
 * Spaces and paints the backgrounds of items in a grid follow list, choosing the treatment by the
 * Integer tag on each item view. Tags 1 and 2 mark grid cells: getItemOffsets splits the
 * horizontal spacing across the columns so that every column ends up the same width, and onDraw
 * fills each cell and its spacing with white. Views tagged 536870911 get 12dp of top space except
 * at adapter position 1. Views tagged 536870912 get a 1dp bottom gap with a 16dp white stub drawn
 * at its left. Untagged views get nothing, and layouts other than a grid fall back to the default
 * offsets.
 */
package com.dallevex.niko.usersystem.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;

import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.ResourceUtils;

/**
 * Item 画分割线
 */

public class FollowListItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * This field is refreshed from the GridLayoutManager in getItemOffsets and then reused by
     * onDraw; it stays 2 until the first offsets pass.
     */
    private int spanCount = 2;
    private int mVerticalSpacing;//竖向间隙
    private int mHorizontalSpacing;//横向间隙
    private Paint mPaint;

    public FollowListItemDecoration(int verticalSpacing, int horizontalSpacing) {
        mVerticalSpacing = verticalSpacing;
        mHorizontalSpacing = horizontalSpacing;
        mPaint = new Paint();
        mPaint.setColor(ResourceUtils.getColor(R.color.common_white));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            if (view.getTag() != null){
                // A tag must be an Integer here, because any other non-null tag fails this cast.
                switch ((int) view.getTag()){
                    case 1:
                    case 2:
                        int spanIndex = layoutParams.getSpanIndex() % spanCount;
                        // Each cell gives up the same total width. Example with spacing 30 over 3
                        // columns: span 0 gets left 30 and right 10, span 1 gets 20 and 20, and
                        // span 2 gets 10 and 30.
                        outRect.left = mHorizontalSpacing - (mHorizontalSpacing * spanIndex / spanCount);
                        outRect.right = (spanIndex +1) * mHorizontalSpacing / spanCount;
                        outRect.bottom = mVerticalSpacing;
                        break;
                    case 536870911:
                        if (parent.getChildAdapterPosition(view) != 1){
                            outRect.top = DensityUtil.dip2px(parent.getContext(), 12F);
                        }
                        break;
                    case 536870912:
                        outRect.bottom = DensityUtil.dip2px(NiMoApplication.getContext(), 1);
                        break;
                }
            }
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; index++) {
            final View view = parent.getChildAt(index);
            // The span here comes from the layout's span index, as in getItemOffsets.
            int spanIndex = view.getLayoutParams() instanceof GridLayoutManager.LayoutParams
                    ? ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() % spanCount
                    : parent.getChildAdapterPosition(view) % spanCount;
            if (view.getTag() != null){
                switch ((int) view.getTag()){
                    case 1:
                    case 2:
                        // The rectangle covers the cell plus the left, right and bottom offsets
                        // that getItemOffsets gave it, using the same formulas, so the gaps are
                        // painted white as well.
                        c.drawRect(view.getLeft() - mHorizontalSpacing + (mHorizontalSpacing * spanIndex / spanCount), view.getTop(),
                                view.getRight() + (mHorizontalSpacing * (spanIndex + 1) / spanCount), view.getBottom() + mVerticalSpacing, mPaint);
                        break;
                    case 536870912:
                        // Only the leftmost 16dp of the 1dp gap is painted, from x 0.
                        c.drawRect(0, view.getBottom(), DensityUtil.dip2px(parent.getContext(), 16), view.getBottom() + DensityUtil.dip2px(parent.getContext(), 1f), mPaint);
                        break;
                }
            }
        }
    }
}
