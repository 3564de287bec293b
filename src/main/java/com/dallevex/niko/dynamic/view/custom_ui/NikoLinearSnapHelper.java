/*
 * Snaps a RecyclerView one item at a time, for a layout manager that scrolls horizontally or
 * vertically. findSnapView picks the child whose middle is nearest the middle of the visible area.
 * calculateDistanceToFinalSnap returns the scroll that brings the target's decorated start edge to
 * coordinate zero. findTargetSnapPosition steps one position from the earliest-starting child
 * according to the fling direction and reports the result to an optional listener. Orientation
 * helpers are cached and rebuilt whenever a different layout manager is passed in.
 */
package com.dallevex.niko.dynamic.view.custom_ui;

import android.graphics.PointF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class NikoLinearSnapHelper extends SnapHelper {
    /**
     * Cached vertical measuring helper; null until first needed, and replaced by getVerticalHelper
     * whenever the layout manager changes.
     */
    @Nullable
    private OrientationHelper mVerticalHelper;
    @Nullable
    private OrientationHelper mHorizontalHelper;
    /**
     * Receives each position chosen by findTargetSnapPosition; when null, nobody is notified.
     */
    private OnPageSelectListener mListener;

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Index 0 holds the x scroll and index 1 the y scroll; an axis the layout manager cannot
        // scroll stays at 0, so the snap moves along the scrolling axis only.
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(layoutManager, targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Vertical is checked first, so a manager that scrolls both ways is measured vertically
        // here; a manager that scrolls neither way yields null.
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        // The fling target is counted from the child with the smallest start offset, not from the
        // centered child that findSnapView uses.
        View currentView = null;
        if (layoutManager.canScrollVertically()) {
            currentView = findStartView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            currentView = findStartView(layoutManager, getHorizontalHelper(layoutManager));
        }
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }
        final int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        // A positive velocity along the scrolling axis counts as forward; for a manager that
        // scrolls both ways the horizontal velocity decides.
        final boolean forwardDirection;
        if (layoutManager.canScrollHorizontally()) {
            forwardDirection = velocityX > 0;
        } else {
            forwardDirection = velocityY > 0;
        }
        boolean reverseLayout = false;
        // In a reversed layout the vector toward the last item points negative on some axis, and
        // that sign flips which neighbour counts as next.
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            PointF vectorForEnd = ((RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager).computeScrollVectorForPosition(itemCount - 1);
            if (vectorForEnd != null) {
                reverseLayout = vectorForEnd.x < 0.f || vectorForEnd.y < 0.f;
            }
        }

        // Example: with start item 3, a forward fling gives 4, or 2 in a reversed layout; a
        // backward fling keeps 3 in either case.
        int ret = forwardDirection ? currentPosition + 1 : currentPosition;
        if (reverseLayout) {
            ret = forwardDirection ? currentPosition - 1 : currentPosition;
        }
        // Clamped to the adapter range, so a forward fling on the last item returns the last
        // index, and a reversed forward fling on position 0 returns 0.
        ret = Math.max(0, Math.min(ret, itemCount - 1));

        // The listener gets the target as soon as it is computed, so it hears the page the snap is
        // heading to.
        if (mListener != null) {
            mListener.onPageSelect(ret);
        }

        return ret;
    }

    /**
     * Returns the target's decorated start coordinate; scrolling by that amount moves its start
     * edge, decorations included, to coordinate zero. The layoutManager parameter is not read.
     */
    private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView, OrientationHelper helper) {
        return helper.getDecoratedStart(targetView);
    }

    @Nullable
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;

        // With clipToPadding the middle of the padded area is used, otherwise half the end
        // coordinate. Example: start padding 20 and total space 600 give a center of 20 + 300 =
        // 320.
        final int center;
        if (layoutManager.getClipToPadding()) {
            center = helper.getStartAfterPadding() + (helper.getTotalSpace() / 2);
        } else {
            center = helper.getEnd() / 2;
        }
        int absClosest = Integer.MAX_VALUE;

        // Strict less-than keeps the first match on a tie, so of two children equally far from the
        // center the one with the lower child index wins.
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child)
                    + (helper.getDecoratedMeasurement(child) / 2);
            int absDistance = Math.abs(childCenter - center);

            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    @Nullable
    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        int startest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            // Only the smallest decorated start counts, so a child already partly past the start
            // edge, with a negative start, is chosen over the next one.
            if (childStart < startest) {
                startest = childStart;
                closestChild = child;
            }

        }
        return closestChild;
    }


    @NonNull
    private OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        // Rebuilt when the cached helper belongs to another layout manager, so switching managers
        // never measures with the old one.
        if (mVerticalHelper == null || mVerticalHelper.getLayoutManager() != layoutManager) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }

    @NonNull
    private OrientationHelper getHorizontalHelper(
            @NonNull RecyclerView.LayoutManager layoutManager) {
        if (mHorizontalHelper == null || mHorizontalHelper.getLayoutManager() != layoutManager) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }

    /**
     * Callback for the position returned from findTargetSnapPosition.
     */
    public interface OnPageSelectListener {
        void onPageSelect(int index);
    }
}
