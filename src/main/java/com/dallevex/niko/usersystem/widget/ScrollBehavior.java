/*
 * Slides a target view off the bottom edge while content scrolls down, and back when it scrolls
 * up. onScrollerObservableChanged detaches this listener from the view found last time, then
 * searches the given container depth-first for a RecyclerView or ScrollWebView and binds to it.
 * Scroll callbacks become deltas for onContentScrolled, which animates only when the vertical
 * direction flips, with mLastScrollY carrying that direction between calls.
 */
package com.dallevex.niko.usersystem.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.usersystem.view.ScrollWebView;

public class ScrollBehavior extends RecyclerView.OnScrollListener implements ScrollWebView.OnScrollChangeListener {

    /**
     * Only the sign matters: negative means the target is shown, positive means hidden. Starting
     * at -1 lets the first downward scroll hide it.
     */
    private int mLastScrollY = -1;

    private View mObservable;
    private View mTargetView;

    public ScrollBehavior(View targetView) {
        mTargetView = targetView;
    }

    public void onScrollerObservableChanged(View scrollerObservable) {
        onScrollerObservableChanged(scrollerObservable, true);
    }

    public void onScrollerObservableChanged(View scrollerObservable, boolean resetTranslationFlag) {
        removeOldObservable();

        // After detaching, a false flag or a target that is not VISIBLE binds nothing new, and
        // mObservable keeps its previous reference.
        if (!resetTranslationFlag || mTargetView.getVisibility() != View.VISIBLE) {
            return;
        }

        mObservable = findScrollableView(scrollerObservable);
        if (null != mObservable) {
            bindScrollableView(mObservable);
        }
    }

    private void removeOldObservable() {
        if (mObservable instanceof RecyclerView) {
            ((RecyclerView) mObservable).removeOnScrollListener(this);
        } else if (mObservable instanceof ScrollWebView) {
            ((ScrollWebView) mObservable).setOnScrollListener(null);
        }
    }

    /**
     * Returns the view itself if it is one of the two scrollable types, else the first match among
     * its children in order, else null.
     */
    private View findScrollableView(View view) {

        View scrollableView = null;

        if (view instanceof RecyclerView || view instanceof ScrollWebView) {
            scrollableView = view;
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0, childCount = viewGroup.getChildCount(); i < childCount; i++) {
                scrollableView = findScrollableView(viewGroup.getChildAt(i));
                if (null != scrollableView) {
                    break;
                }
            }
        }
        return scrollableView;
    }

    private void bindScrollableView(View scrollableView) {
        if (scrollableView instanceof RecyclerView) {
            ((RecyclerView) scrollableView).addOnScrollListener(this);
        } else if (scrollableView instanceof ScrollWebView) {
            // A ScrollWebView starts with the target pushed down by its full height and skips the
            // posted check below.
            mTargetView.setTranslationY(mTargetView.getHeight());
            return;
        }

        if (null != scrollableView) {
            scrollableView.post(() -> {
                // A positive argument to canScrollVertically asks whether more content lies below.
                // mLastScrollY is set so the next scroll in the opposite direction toggles the
                // target.
                boolean showFlag = scrollableView.getScrollY() == 0 || scrollableView.canScrollVertically(10);
                mTargetView.setTranslationY(showFlag ? 0 : mTargetView.getHeight());
                mLastScrollY = showFlag ? -1 : 1;
            });
        }
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Converts absolute positions into the same dx/dy deltas a RecyclerView reports.
        onContentScrolled(v, scrollX - oldScrollX, scrollY - oldScrollY);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        onContentScrolled(recyclerView, dx, dy);
    }

    private void onContentScrolled(View contentView, int dx, int dy) {
        // React only when the vertical scroll direction changes
        if (mTargetView != null && mLastScrollY * dy < 0) {
            // Storing the raw dy is enough because only its sign is compared; a dy of zero never
            // passes the test.
            mLastScrollY = dy;
            showOrHideBottomView(dy);
        }
    }

    private void showOrHideBottomView(int dy) {
        // Cancelling first lets a reversal start from the current mid-animation offset.
        mTargetView.animate().cancel();
        float distance = dy > 0 ? mTargetView.getHeight() - mTargetView.getTranslationY() : mTargetView.getTranslationY();
        // A full height takes 300 ms. For example, height 120 and translationY 40 while hiding
        // give a distance of 80 and 80*300/120 = 200 ms.
        mTargetView.animate().translationY(dy > 0 ? mTargetView.getHeight() : 0).setDuration((long) (distance * 300 / mTargetView.getHeight())).start();
    }
}
