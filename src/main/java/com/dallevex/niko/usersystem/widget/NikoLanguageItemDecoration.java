/*
 * Spaces list rows 1dp apart and paints white segments at both ends of each gap between visible
 * rows, leaving the middle of the gap uncovered. getItemOffsets reserves the 1dp bottom gap, plus
 * a 16dp top margin for position 0 when there is no title, and onDraw paints into it.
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

public class NikoLanguageItemDecoration extends RecyclerView.ItemDecoration {

    private boolean mHasTitle;
    private Paint mPaint = new Paint();

    public NikoLanguageItemDecoration(boolean hasTitle) {
        mPaint.setColor(ResourceUtils.getColor(R.color.common_white));
        mHasTitle = hasTitle;
    }

    @Override
    public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(itemView);
        if (itemPosition == 0 && !mHasTitle) {
            outRect.set(0, DensityUtil.dip2px(parent.getContext(), 16), 0, DensityUtil.dip2px(parent.getContext(), 1));
        } else {
            outRect.set(0, 0, 0, DensityUtil.dip2px(parent.getContext(), 1));
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        // The last visible child is skipped, so the final row has its gap but no segments.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Including bottomMargin and translationY keeps the segments under the row even while
            // it is offset or animating.
            int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            int bottom = top + DensityUtil.dip2px(parent.getContext(), 1);

            int left = parent.getPaddingLeft() + DensityUtil.dip2px(parent.getContext(), 12);
            // Example: width 1080, paddingRight 0 and 12dp at density 3 = 36px give right = 1044,
            // so the right segment spans x 1044 to 1080.
            int right = parent.getWidth() - parent.getPaddingRight() - DensityUtil.dip2px(parent.getContext(), 12);

            c.drawRect(0, top, left, bottom, mPaint);
            c.drawRect(right, top, parent.getWidth(), bottom, mPaint);
        }
    }

}
