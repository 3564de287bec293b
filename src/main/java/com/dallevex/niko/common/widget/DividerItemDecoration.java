/*
 * Spaces RecyclerView rows 1dp apart and paints part of each gap. getItemOffsets reserves a 1dp
 * bottom gap under every item except the last. onDraw then fills the left end of that gap with
 * white, using the same last-item test so both methods agree on which items have a gap.
 */
package com.dallevex.niko.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;

import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.ResourceUtils;

public class DividerItemDecoration  extends RecyclerView.ItemDecoration {

    private Paint mPaint;

    public DividerItemDecoration() {
        mPaint = new Paint();
        // The colour is resolved once here, so later theme changes are not picked up.
        mPaint.setColor(ResourceUtils.getColor(R.color.common_white));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        // Compares an adapter position with the adapter item count. Only the last item
        // gets no 1dp bottom offset.
        if (itemPosition != state.getItemCount() - 1) {
            outRect.set(0,0,0, DensityUtil.dip2px(parent.getContext(),1));
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int itemPosition =  parent.getChildAdapterPosition(child);
            // Same comparison as in getItemOffsets, so the last item is skipped in both.
            if (itemPosition != state.getItemCount() - 1) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Must match the 1dp offset from getItemOffsets, or the strip would spill into the
                // next row or leave part of the gap bare.
                final int height = DensityUtil.dip2px(parent.getContext(),1);

                final int left = parent.getPaddingLeft() + DensityUtil.dip2px(parent.getContext(),16);
                // Adding translationY keeps the strip attached to the child while item animations
                // move it.
                final int top = child.getBottom() + params.bottomMargin +
                        Math.round(ViewCompat.getTranslationY(child));
                final int right = parent.getWidth() - parent.getPaddingRight();
                final int bottom = top + height;
                // Fills from x = 0 to the left inset (padding plus 16dp). Example: with 0 padding
                // at density 3, the strip is 48 px wide and 3 px tall.
                c.drawRect(0, top, left, bottom, mPaint);
            }
        }
    }
}
