/*
 * Gives every item in a RecyclerView the same fixed offsets on all four sides, set once in the
 * constructor.
 */
package com.dallevex.niko.audio_pk.widget.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Spacing around each row of the PK user lists (px). */
public class NikoAudioPkUserItemDecoration extends RecyclerView.ItemDecoration {
    private final int mTop;
    private final int mBottom;
    private final int mLeft;
    private final int mRight;

    public NikoAudioPkUserItemDecoration(int top, int bottom, int left, int right) {
        mTop = top;
        mBottom = bottom;
        mLeft = left;
        mRight = right;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Offsets add up rather than collapse: rows with bottom 8 and top 8 end up 16 px apart.
        outRect.set(mLeft, mTop, mRight, mBottom);
    }
}
