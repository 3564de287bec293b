/*
 * Keeps a ViewPager from taking over drags that begin on views its helper holds. The check runs
 * once on ACTION_DOWN, and its result holds for the rest of the gesture.
 */
package huya.com.libcommon.widget.touchablepager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that leaves alone the drags starting on the views its SimpleTouchableHelper holds.
 */
public class TouchableViewPager extends ViewPager {

    private SimpleTouchableHelper mTouchHelper;
    /**
     * True from a down event on a held view until the next down event.
     */
    private boolean mIgnoreGesture;

    public TouchableViewPager(Context context) {
        super(context);
    }

    public TouchableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchHelper(SimpleTouchableHelper helper) {
        mTouchHelper = helper;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mIgnoreGesture = mTouchHelper != null && mTouchHelper.isTouchOnView(ev);
        }
        // While ignoring, the pager never intercepts and super isn't called, so the gesture stays
        // with the children.
        return !mIgnoreGesture && super.onInterceptTouchEvent(ev);
    }
}
