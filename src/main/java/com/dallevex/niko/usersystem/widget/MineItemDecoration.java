/*
 * Adds top gaps above rows of a profile menu list and paints a short white segment at the left of
 * certain 1dp gaps. Both methods identify a row by the MineItemDataBean stored as the item view's
 * tag, so the adapter must set that tag before layout; rows without it get no gap and no drawing.
 */
package com.dallevex.niko.usersystem.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.bean.MineItemDataBean;

import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.ResourceUtils;

public class MineItemDecoration extends RecyclerView.ItemDecoration {

    public MineItemDecoration() {
        mPaint.setColor(ResourceUtils.getColor(R.color.common_white));
    }

    private Paint mPaint = new Paint();

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The default call zeroes outRect, which stays as the result for untagged, disabled or
        // unlisted rows.
        super.getItemOffsets(outRect, view, parent, state);
        Object object = view.getTag();
        if (object != null && object instanceof MineItemDataBean) {
            MineItemDataBean bean = (MineItemDataBean) object;
            if (bean.isEnable()) {
                switch (bean.getContent()) {
                    // These keys get a 12dp gap that separates groups; the four keys below get a
                    // 1dp gap between rows within a group.
                    case "me_title":
                    case "me_streamer_center":
                    case "mine_setting":
                        outRect.set(0, DensityUtil.dip2px(parent.getContext(), 12), 0, 0);
                        break;
                    case "mine_feedback":
                    case "mine_score":
                    case "mine_whatsapp":
                    case "mine_about":
                        outRect.set(0, DensityUtil.dip2px(parent.getContext(), 1), 0, 0);
                        break;
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        int itemType;
        for (int i = 0; i < childCount; i++) {
            itemType = -1;
            View child = parent.getChildAt(i);
            Object tagObj = child.getTag();
            if (tagObj != null && tagObj instanceof MineItemDataBean) {
                // Only the same four keys that receive a 1dp gap map to a type from 0 to 3; every
                // other row keeps -1 and is skipped.
                switch (((MineItemDataBean) tagObj).getContent()) {
                    case "mine_feedback":
                        itemType = 0;
                        break;
                    case "mine_score":
                        itemType = 1;
                        break;
                    case "mine_whatsapp":
                        itemType = 2;
                        break;
                    case "mine_about":
                        itemType = 3;
                        break;
                }

                switch (itemType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        // The rectangle fills the 1dp strip directly above the child's top, from x
                        // 0 to 16dp, so it sits inside the gap reserved by getItemOffsets.
                        c.drawRect(0, child.getTop() - DensityUtil.dip2px(parent.getContext(), 1), DensityUtil.dip2px(parent.getContext(), 16), child.getTop(), mPaint);
                        break;
                }
            }
        }
    }
}
