/*
 * Gives every label the same margin on all sides, so neighbouring labels end up twice that far
 * apart.
 */
package com.dallevex.niko.usersystem.activity.label;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space around each label of the label cloud.
 */
public class UserLabelItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Converts 5 dp to pixels, and the cast truncates: at density 1.5 this gives 7 px, not
        // 7.5.
        int space = (int) (view.getResources().getDisplayMetrics().density * 5);
        outRect.set(space, space, space, space);
    }
}
