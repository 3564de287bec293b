/*
 * Spaces the rows of a RecyclerView and paints white end segments into the gaps, so each separator
 * looks inset from the sides. getItemOffsets reserves 8dp above adapter position 0 and 1dp above
 * every other row. onDraw then paints into the 1dp strip below each row except the header and the
 * last attached child, covering the left and right edges and leaving the middle of the gap
 * unpainted.
 */
package com.dallevex.niko.anchor_center.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;

import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.ResourceUtils;

public class NikoAccountDetailItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;

    public NikoAccountDetailItemDecoration() {
        mPaint = new Paint();
        mPaint.setColor(ResourceUtils.getColor(R.color.common_white));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Position 0 is the header. It gets the larger 8dp gap, and onDraw never paints under it.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.set(0, DensityUtil.dip2px(parent.getContext(), 8), 0, 0);
        } else {
            outRect.set(0, DensityUtil.dip2px(parent.getContext(), 1), 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int childCount = parent.getChildCount();
        // The loop stops before the last attached child, so nothing is painted below it. The strip
        // under child i lies in the 1dp gap reserved above the next row.
        for (int i = 0; i < childCount - 1; i++) {

            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);

            //因为recyclerview 第一个是headerView 不需要分割线
            if (position == 0) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int height = DensityUtil.dip2px(parent.getContext(), 1);
            final int left = parent.getPaddingLeft() + DensityUtil.dip2px(parent.getContext(), 12);
            // Adding the bottom margin and the current translation keeps the strip attached to the
            // row while the row is moving.
            final int top = view.getBottom() + params.bottomMargin +
                    Math.round(ViewCompat.getTranslationY(view));
            final int right = parent.getWidth() - parent.getPaddingRight()
                    - DensityUtil.dip2px(parent.getContext(), 12);
            final int bottom = top + height;
            // Only the two ends are painted white, from 0 to left and from right to the full
            // width. For example, with zero padding on a 1080px-wide list where 12dp is 36px,
            // white covers x 0–36 and 1044–1080, and whatever lies behind the gap shows in
            // between.
            c.drawRect(0, top, left, bottom, mPaint);
            c.drawRect(right, top, parent.getWidth(), bottom, mPaint);

        }
    }

}
