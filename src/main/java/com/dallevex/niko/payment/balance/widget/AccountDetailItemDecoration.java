/*
 * Adds gaps and thin bars to a RecyclerView list: the first adapter row gets a 16 dp top gap and
 * every other row a 1 dp gap. onDraw, which runs before the items themselves are drawn, paints a 1
 * dp white bar under each row except the first, from the left edge to 20 dp past the parent's left
 * padding.
 */
package com.dallevex.niko.payment.balance.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;

import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.ResourceUtils;

public class AccountDetailItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint = new Paint() ;

    public  AccountDetailItemDecoration() {
        mPaint.setColor(ResourceUtils.getColor(R.color.common_white));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // A view being removed can report NO_POSITION (-1); that falls into the else branch and
        // gets the 1 dp gap.
        int position = parent.getChildAdapterPosition(view);
        if(position == 0) {
            outRect.set(0, DensityUtil.dip2px(parent.getContext(), 16),0,0);
        } else {
            outRect.set(0 , DensityUtil.dip2px(parent.getContext(), 1),0,0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child) ;
            if(position != 0 ) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int dividerThinckness = DensityUtil.dip2px(parent.getContext(), 1);

                // Starts at the child's bottom plus its bottom margin and current translationY, so
                // the bar moves with rows while they animate.
                final int dividerBottom = child.getBottom() + params.bottomMargin +
                        Math.round(ViewCompat.getTranslationY(child));

                final int dividerTop = dividerBottom + dividerThinckness ;

                int dividerLeft = parent.getPaddingLeft() + DensityUtil.dip2px(parent.getContext(), 20);
                int dividerRight = parent.getWidth() - parent.getPaddingRight();
                c.drawRect(0, dividerBottom, dividerLeft, dividerTop, mPaint);
            }
        }
    }


}
