/*
 * Gives each item its horizontal offsets from its adapter position: mStart before the first item,
 * mBetween before every later one, and mEnd after the last.
 */
package com.dallevex.niko.homepage.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Gaps in a horizontal list: before the first item, between items, and after the last one. */
public class LinearSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mStart;
    private final int mBetween;
    private final int mEnd;

    public LinearSpaceItemDecoration(int start, int between, int end) {
        mStart = start;
        mBetween = between;
        mEnd = end;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item with no adapter position, such as one being removed, is left with the offsets
        // RecyclerView passed in.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // With no adapter the count is 0, so no position equals count - 1 and no item gets mEnd.
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.left = position == 0 ? mStart : mBetween;
        // With 3 items and start 16, between 8, end 16, the lefts are 16, 8, 8 and the rights are
        // 0, 0, 16. A single item gets both mStart and mEnd.
        outRect.right = position == count - 1 ? mEnd : 0;
    }
}
