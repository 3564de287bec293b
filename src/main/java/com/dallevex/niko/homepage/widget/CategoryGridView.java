/*
 * Builds one child view per category and relays out the row; no data binding happens here.
 * setCategories rebuilds the children first and then calls requestLayout, so the next pass
 * measures the new children. Subclasses must do the measuring and placing, because ViewGroup's
 * onLayout stays abstract. They read the gap from getColumnSpacing. The three layout-param
 * overrides give every child MarginLayoutParams, so subclasses can use each child's margins.
 */
package com.dallevex.niko.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallevex.niko.R;

import java.util.List;

/**
 * A row of game categories, one child (image over text) per category; subclasses bind each child
 * and lay the row out.
 */
public abstract class CategoryGridView<T> extends ViewGroup {
    private int mColumnSpacing;

    public CategoryGridView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read once at construction, as the dp8 dimension converted to pixels.
        mColumnSpacing = getResources().getDimensionPixelSize(R.dimen.dp8);
    }

    public void setCategories(List<T> categories) {
        initChildren(categories);
        requestLayout();
    }

    /** One child for each category, in order. */
    protected void initChildren(List<T> categories) {
        // Old children go first, so a second call replaces the row instead of appending to it: 3
        // categories after 5 leave exactly 3 children. The list must not be null.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < categories.size(); i++) {
            // The parent is passed with attachToRoot false, so the layout's params are built by
            // generateLayoutParams here and addView attaches the child exactly once.
            addView(inflater.inflate(R.layout.niko_home_item_category, this, false));
        }
    }

    public int getColumnSpacing() {
        return mColumnSpacing;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
