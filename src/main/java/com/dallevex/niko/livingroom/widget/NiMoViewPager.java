/*
 * Extends ViewPager so that, once a DragListener is set and the pager rests on its last page, a
 * leftward horizontal swipe goes to the listener as a drag instead of turning pages. An internal
 * page-change listener records whether the pager settled on the last item. onTouchEvent checks
 * that flag and records the start point on the first move, then either starts a drag, feeds its
 * distance to onMove, or hands the rest of the gesture back to the ViewPager. While a drag runs,
 * onInterceptTouchEvent keeps every event for this view. Lift or cancel reports the final distance
 * to onRelease and resets the state.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.utils.CrashUtil;

public class NiMoViewPager extends ViewPager {

    private static final String TAG = "NiMoViewPager";
    /**
     * marks an unset touch point
     */
    private static final float INVALID_COORDS = -1.f;

    /**
     * Raw screen coordinates of the gesture's first move, or INVALID_COORDS when none is recorded;
     * set on the first ACTION_MOVE rather than ACTION_DOWN and reset on lift or cancel.
     */
    private float mDownPointX = INVALID_COORDS;
    private float mDownPointY = INVALID_COORDS;
    private boolean mIsDragging = false;

    private DragListener mDragListener;

    /**
     * True when the last onPageScrolled with zero pixel offset found the current item to be the
     * adapter's last one; it only changes while the internal listener is attached.
     */
    private boolean mIsLastItemAndIDLED = false;

    /**
     * cleared in onTouchEvent once a move can't start a drag, so the rest of the gesture goes to
     * the default ViewPager handling until {@link MotionEvent#ACTION_UP} or {@link MotionEvent#ACTION_CANCEL}
     */
    private boolean mCanInterceptMoveEvent = true;

    public NiMoViewPager(Context context) {
        super(context);
    }

    public NiMoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A positionOffsetPixels of 0 means the pager rests exactly on a page, so only then is the
     * last-item flag refreshed; mid-scroll callbacks leave it unchanged.
     */
    private OnPageChangeListener mInternalPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            final PagerAdapter adapter = getAdapter();
            if (adapter == null) {
                return;
            }
            if (positionOffsetPixels == 0) {
                mIsLastItemAndIDLED = getCurrentItem() == adapter.getCount() - 1;
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Removing before adding keeps the internal listener attached once, even when a listener is
     * set repeatedly.
     */
    public void setDragListener(DragListener listener) {
        this.mDragListener = listener;
        removeOnPageChangeListener(mInternalPageChangeListener);
        addOnPageChangeListener(mInternalPageChangeListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // result stays false if super throws, so after logging and CrashUtil.crashIfDebug the
        // event is left to the children.
        boolean result = false;
        try {
            //super's result is meaningless while dragging
            //default ViewPager behaviour: intercept event while finger moving horizontally
            result = mIsDragging || super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            LogManager.e(TAG, e.getStackTrace().toString());
            CrashUtil.crashIfDebug("got exception in ViewPager.onInterceptTouchEvent", e);
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A thrown exception is logged the same way and the event is reported as unhandled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            LogManager.e(TAG, e.getStackTrace().toString());
            CrashUtil.crashIfDebug("got exception in ViewPager.dispatchTouchEvent", e);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        LogManager.d(TAG, "[onTouchEvent] ev=%s", ev);
        // Without a listener, or away from the settled last page, every event goes straight to the
        // ViewPager.
        if (!canToggleDragListener()) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            // ACTION_DOWN is consumed here, because the method returns true, and never reaches the
            // ViewPager; the start point comes from the first move instead.
            case MotionEvent.ACTION_DOWN:
                LogManager.d(TAG, "[TestEvent] ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                LogManager.d(TAG, "[TestEvent] ACTION_MOVE");
                if (isFirstMoveEvent()) {
                    //the first move event records the start point
                    mDownPointX = ev.getRawX();
                    mDownPointY = ev.getRawY();
                    return super.onTouchEvent(ev);
                }

                // Once a move has failed to start a drag, the remaining moves of the gesture skip
                // the drag checks.
                if (!mCanInterceptMoveEvent) {
                    return super.onTouchEvent(ev);
                }

                // Example: first move at (500, 300), now at (460, 310); x fell by 40, and 40 > 10
                // vertical, so a drag starts if the listener allows it. This move only starts the
                // drag and reports no distance.
                if (canStartDrag(ev)) {
                    mIsDragging = true;
                    mDragListener.onDrag();
                    break;
                }
                // During a drag the distance is start x minus current x, positive while the finger
                // stays left of where it began. A move that neither starts nor continues a drag
                // turns off interception for the rest of the gesture.
                if (mIsDragging) {
                    mDragListener.onMove(mDownPointX - ev.getRawX());
                } else {
                    mCanInterceptMoveEvent = false;
                    return super.onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogManager.d(TAG, "[TestEvent] ACTION_UP or ACTION_CANCEL");
                mCanInterceptMoveEvent = true;
                //reset
                final float lastValidDownPointX = mDownPointX;
                mDownPointX = mDownPointY = INVALID_COORDS;
                if (mIsDragging) {
                    mIsDragging = false;
                    mDragListener.onRelease(lastValidDownPointX - ev.getRawX());
                    break;
                }
            // Lift or cancel without an active drag falls through to here and reaches the
            // ViewPager like any other action.
            default:
                return super.onTouchEvent(ev);
        }

        return true;
    }

    private boolean isFirstMoveEvent() {
        return mDownPointX == INVALID_COORDS && mDownPointY == INVALID_COORDS;
    }

    private boolean canToggleDragListener() {
        if (mDragListener == null) {
            return false;
        }
        final PagerAdapter adapter = getAdapter();
        // Needs both the recorded flag and a fresh last-item check, so a stale flag alone is not
        // enough if the adapter or current item changed since the last scroll callback.
        return mIsLastItemAndIDLED && adapter != null && getCurrentItem() == adapter.getCount() - 1;
    }

    private boolean canStartDrag(MotionEvent ev) {
        // canDrag lets the listener refuse a drag. The !mIsDragging term means this only holds for
        // the move that begins a drag.
        return mDragListener != null
                && mDragListener.canDrag()
                && !mIsDragging
                && mDownPointX > ev.getRawX()
                && Math.abs(mDownPointX - ev.getRawX()) > Math.abs(mDownPointY - ev.getRawY());
    }

}
