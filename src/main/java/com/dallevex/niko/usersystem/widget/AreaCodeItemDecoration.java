/*
 * Draws dividers under area-code rows in a RecyclerView and reserves space for them, using the
 * isKey flag in the data list to tell letter header rows from code rows. getItemOffsets gives each
 * row 1dp of bottom space, or 12dp when the next row is a header. onDraw fills that space with the
 * divider color: a full-width 1dp line under a header, a 12dp band before a header, and otherwise
 * a 1dp line indented 16dp. Adapter positions index the list directly, so the list has to follow
 * the adapter's order. With no list set, both methods fall back to the default behavior.
 */
package com.dallevex.niko.usersystem.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.bean.AreaCode;

import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.ResourceUtils;

import java.util.List;

public class AreaCodeItemDecoration extends RecyclerView.ItemDecoration {
    private List<AreaCode.Data> dataList;

    public AreaCodeItemDecoration(List<AreaCode.Data> dataList) {
        initPaint();
        this.dataList = dataList;
    }

    public AreaCodeItemDecoration() {
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(ResourceUtils.getColor(R.color.common_div_color));
    }

    private Paint mPaint;

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a list, headers can't be told apart, so nothing is drawn.
        if (dataList == null) {
            super.onDraw(c, parent, state);
            return;
        }
        final int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; index++) {
            final View view = parent.getChildAt(index);

            int position = parent.getChildAdapterPosition(view);
            // A view that is being removed or is not yet bound has no adapter position, and it
            // would index the list with -1.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // Lines run between the parent's left and right padding edges and start at the child's
            // bottom, inside the space that getItemOffsets reserved.
            int lineLeft = parent.getPaddingLeft();
            int lineTop = view.getBottom();
            int lineRight = parent.getMeasuredWidth() - parent.getPaddingRight();

            if (dataList.get(position).isKey) {
                c.drawRect(lineLeft, lineTop, lineRight, lineTop + DensityUtil.dip2px(parent.getContext(), 1f), mPaint);
            } else {
                // Example: a code row at 4 followed by a header at 5 gets a 12dp band that fills
                // its 12dp offset. The size check keeps the last row from reading past the list.
                if ((position + 1) < dataList.size() && dataList.get(position + 1).isKey) {
                    c.drawRect(lineLeft, lineTop, lineRight, lineTop + DensityUtil.dip2px(parent.getContext(), 12.0f), mPaint);
                } else {
                    c.drawRect(lineLeft + DensityUtil.dip2px(parent.getContext(), 16.0f), lineTop, lineRight, lineTop + DensityUtil.dip2px(parent.getContext(), 1f), mPaint);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (dataList == null) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        // The offsets follow the same next-row-is-header test as onDraw, so each drawn band fits
        // the gap reserved for it.
        int position = parent.getChildAdapterPosition(view);
        // 下一项是字母栏时留出较大的间距
        if ((position + 1) < dataList.size() && dataList.get(position + 1).isKey) {
            outRect.set(0, 0, 0, DensityUtil.dip2px(parent.getContext(), 12f));
        } else {
            outRect.set(0, 0, 0, DensityUtil.dip2px(parent.getContext(), 1f));
        }
    }

    /**
     * The new list is only used the next time RecyclerView asks this decoration for offsets or a
     * draw.
     */
    public void setDataList(List<AreaCode.Data> dataList) {
        this.dataList = dataList;
    }
}
