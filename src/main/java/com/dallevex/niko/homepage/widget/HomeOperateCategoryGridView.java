/*
 * Lays out one row of category tiles side by side, each showing a game name and a logo loaded from
 * a URL, with the tile width chosen so that a set number of tiles, four and a half by default, fit
 * across the available width. initChildren fills and wires the tiles after the superclass call,
 * measureChildren gives every visible tile the same exact width, onMeasure sums those widths into
 * the row size, and onLayout places the tiles left to right using that shared width. Tile clicks
 * are reported by index to one optional listener.
 */
package com.dallevex.niko.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallevex.niko.R;
import com.dallevex.niko.homepage.data.bean.RecommendGameBean;

import huya.com.image.manager.ImageLoadManager;

import java.util.List;

public class HomeOperateCategoryGridView extends CategoryGridView<RecommendGameBean> {

    /**
     * Number of tiles that fit across the available width; whether it has a fractional part also
     * decides how many gaps measureChildren subtracts.
     */
    private static final float DEFAULT_SHOW_ITEMS_COUNT = 4.5f;
    private float mShowItemsCount = DEFAULT_SHOW_ITEMS_COUNT;


    public HomeOperateCategoryGridView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeOperateCategoryGridView(@NonNull Context context) {
        this(context, null);
    }

    public HomeOperateCategoryGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void initChildren(List<RecommendGameBean> categories) {
        super.initChildren(categories);
        // The loop expects the superclass call to have left a child at each index of categories;
        // getChildAt returns null for any index past the child count.
        for (int i = 0; i < categories.size(); i++) {
            RecommendGameBean category = categories.get(i);

            final View child = getChildAt(i);

            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is looked up from the clicked view at click time with
                        // indexOfChild rather than captured from the loop variable.
                        mListener.onItemClick(v, indexOfChild(v));
                    }
                }
            });

            // 设置标题
            TextView categoryText = child.findViewById(R.id.category_text);
            categoryText.setText(category.getGameName());

            // 设置图片
            ImageView categoryView = child.findViewById(R.id.category_image);
            ImageLoadManager.getInstance().with(getContext()).url(category.getLogo()).into(categoryView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        // Width example: six tiles 202 wide with no margins or padding and a column spacing of 20
        // give 6 × 202 + 5 × 20 = 1312. An EXACTLY spec is used as given; otherwise the summed
        // width, or the tallest tile plus vertical padding, becomes an exact size, which may
        // exceed the size offered.
        if (childCount > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            measureChildren(widthMeasureSpec, heightMeasureSpec);

            int dWidth = 0;
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            dWidth += paddingLeft + paddingRight;

            int maxBottom = 0;

            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                if (childAt.getVisibility() != GONE) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) childAt.getLayoutParams();
                    dWidth += lp.leftMargin + lp.rightMargin + childAt.getMeasuredWidth();
                    maxBottom = Math.max(maxBottom, childAt.getMeasuredHeight());
                }
            }

            // Gaps are counted from getChildCount, so GONE children still add one spacing each.
            dWidth += (getChildCount() - 1) * getColumnSpacing();

            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();

            int height = maxBottom + paddingTop + paddingBottom;
            setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(dWidth, MeasureSpec.EXACTLY),
                    heightMode == MeasureSpec.EXACTLY ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            // With no children an exact size is kept; otherwise the size collapses to the padding
            // alone.
            setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : getPaddingLeft() + getPaddingRight(),
                    MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : getPaddingTop() + getPaddingBottom());
        }
    }

    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        int availableLayoutWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight;

        // Padding larger than the offered width would give a negative space, so it is clamped to
        // zero.
        availableLayoutWidth = Math.max(0, availableLayoutWidth);

        // 间距个数：显示个数为小数时取其本身，为整数时少一个
        float spacingCount = mShowItemsCount - (int) mShowItemsCount != 0.0f ? mShowItemsCount : mShowItemsCount - 1.0f;

        // Example with 1000 available and spacing 20: for 4.5 tiles the gaps count as 4.5, leaving
        // 910 and a width of (int)(910 / 4.5 + 0.5) = 202; for 4 tiles the gaps count as 3,
        // leaving 940 and a width of 235. If the gaps would use up all the width, they are ignored
        // and the whole width is divided.
        float dWidth = availableLayoutWidth - spacingCount * getColumnSpacing();

        int widthSize = (int) ((dWidth > 0.0f ? dWidth : availableLayoutWidth) / mShowItemsCount + 0.5f /*四舍五入*/);

        int measureSpecW = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) continue;

            final int childHeight = getChildHeightByWidth(child, measureSpecW);

            child.measure(measureSpecW, resolveSizeAndState(childHeight, heightMeasureSpec, MeasureSpec.AT_MOST));
        }
    }

    /**
     * Each tile's left edge is the left padding plus index × (tile width + margins + spacing),
     * using the first child's margins for all tiles, which holds because measureChildren gives
     * every tile the same width. Example: left padding 10, no margins, width 202 and spacing 20
     * put index 2 at 10 + 2 × 222 = 454. A GONE child is skipped but keeps its slot, leaving a
     * gap; all tiles share one top, the top padding plus the first child's top margin.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        if (childCount > 0) {
            View childAt = getChildAt(0);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) childAt.getLayoutParams();

            int leftMargin = lp.leftMargin;
            int rightMargin = lp.rightMargin;
            int topMargin = lp.topMargin;

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    int cL = getPaddingLeft()
                            + (i + 1) * leftMargin
                            + rightMargin * i
                            + child.getMeasuredWidth() * i
                            + getColumnSpacing() * i;
                    int cT = getPaddingTop() + topMargin;
                    child.layout(cL, cT, cL + child.getMeasuredWidth(), cT + child.getMeasuredHeight());
                }
            }
        }

    }


    /**
     * Sums the measured heights of the title and image views inside a tile, each with its top and
     * bottom margins; both ids must exist in the tile's layout, since findViewById returns null
     * otherwise and the call then fails.
     */
    private int getChildHeightByWidth(View child, int widthSpec) {
        int measureSpecHMeasuredHeight = 0;

        TextView categoryText = child.findViewById(R.id.category_text);
        categoryText.measure(MeasureSpec.makeMeasureSpec(widthSpec, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(widthSpec, MeasureSpec.AT_MOST));
        ViewGroup.MarginLayoutParams lpText = (ViewGroup.MarginLayoutParams) categoryText.getLayoutParams();
        measureSpecHMeasuredHeight += categoryText.getMeasuredHeight() + lpText.topMargin + lpText.bottomMargin;

        ImageView categoryImage = child.findViewById(R.id.category_image);
        categoryImage.measure(MeasureSpec.makeMeasureSpec(widthSpec, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(widthSpec, MeasureSpec.AT_MOST));
        ViewGroup.MarginLayoutParams lpImage = (ViewGroup.MarginLayoutParams) categoryImage.getLayoutParams();
        measureSpecHMeasuredHeight += (categoryImage.getMeasuredHeight() + lpImage.topMargin + lpImage.bottomMargin);

        return measureSpecHMeasuredHeight;
    }

      /*
    Listener 部分 start
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position);

    }

    /**
     * Single click listener; without one, taps on tiles do nothing.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
     /*
    Listener 部分 end
     */

}
