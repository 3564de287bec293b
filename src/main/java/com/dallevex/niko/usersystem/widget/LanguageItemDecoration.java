/*
 * Spaces list rows 1dp apart and paints a short white segment at the left end of each gap between
 * visible rows. getItemOffsets reserves the gap, plus a 16dp top margin for the first item when
 * the list has no title row, and onDraw paints into that reserved space, so both must agree on the
 * 1dp height.
 */
package com.dallevex.niko.usersystem.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;

import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.ResourceUtils;

public class LanguageItemDecoration extends RecyclerView.ItemDecoration {

    private boolean mHasTitle;

    public LanguageItemDecoration(boolean hasTitle) {
        mPaint.setColor(ResourceUtils.getColor(R.color.common_white));
        mHasTitle = hasTitle;
    }

    private Paint mPaint = new Paint();

    @Override
    public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(itemView);
        // Position 0 without a title gets the extra top margin; a view with no adapter position
        // reports NO_POSITION (-1) and takes the plain 1dp branch.
        if (itemPosition == 0 && !mHasTitle) {
            outRect.set(0, DensityUtil.dip2px(parent.getContext(), 16), 0, DensityUtil.dip2px(parent.getContext(), 1));
        } else {
            outRect.set(0, 0, 0, DensityUtil.dip2px(parent.getContext(), 1));
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        // Stops one short, so no segment is drawn below the last visible child.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Adding bottomMargin and translationY keeps the segment under its row while the row
            // is offset or animating.
            int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            int bottom = top + DensityUtil.dip2px(parent.getContext(), 1);

            int left = parent.getPaddingLeft() + DensityUtil.dip2px(parent.getContext(), 12);

            c.drawRect(0, top, left, bottom, mPaint);
        }
    }

}
