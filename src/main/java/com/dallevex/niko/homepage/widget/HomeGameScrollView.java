/*
 * A horizontal scroll view that sizes its own height to fit its tallest visible child and reports
 * each scroll position change to one optional listener. onMeasure measures the children itself
 * instead of calling the superclass, and onScrollChanged forwards each change after the base class
 * has handled it.
 */
package com.dallevex.niko.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.annotation.RequiresApi;

public class HomeGameScrollView extends HorizontalScrollView {

    /**
     * Single listener slot; setting a new one replaces the old, and null turns notification off.
     */
    private OnScrollChangeListener mScrollChangeListener;

    @RequiresApi(api = 21)
    public HomeGameScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public HomeGameScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeGameScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeGameScrollView(Context context) {
        super(context);
    }

    /**
     * Each visible child gets the parent's height spec unchanged and a width spec reduced by this
     * view's horizontal padding and the child's side margins; GONE children are neither measured
     * nor counted.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthPadding;
        widthPadding = this.getPaddingLeft() + this.getPaddingRight();

        int count = this.getChildCount();

        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
                int parentWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, widthPadding+lp.leftMargin+lp.rightMargin, lp.width);
                child.measure(parentWidthMeasureSpec, heightMeasureSpec);
            }
        }

        // Height example: visible children 120 and 150 tall, each with top and bottom margins of
        // 8, and top and bottom padding of 10, give max(136, 166) + 20 = 186, set as EXACTLY.
        int maxHeight = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();

            if (child.getVisibility() != GONE) {
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }

        maxHeight += this.getPaddingTop() + this.getPaddingBottom();

        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first so the base scroll handling is finished before the listener
        // hears of the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangeListener != null) {
            mScrollChangeListener.onScrollChange(l, t, oldl, oldt);
        }
    }


      /*
    Listener 部分 start
     */

    public interface OnScrollChangeListener {
        void onScrollChange(int l, int t, int oldl, int oldt);
    }

    /**
     * Inside this class the name OnScrollChangeListener means the nested interface, so this setter
     * is an overload separate from View's own scroll listener setter.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener mScrollChangeListener) {
        this.mScrollChangeListener = mScrollChangeListener;
    }
      /*
    Listener 部分 end
     */
}
