// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh, served by no registry this build
// reaches), in the form the app calls: a vertical layout around a refreshable view; pulling past the
// top (or bottom) or setRefreshing() shows a progress bar and calls the OnRefreshListener2.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends may be pulled; PULL_FROM_START is the top, PULL_FROM_END the bottom. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T mRefreshableView;
    private final ProgressBar mHeader;
    private final ProgressBar mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private OnRefreshListener2<T> mListener;
    private float mDownY;
    private final int mTouchSlop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new ProgressBar(context);
        mFooter = new ProgressBar(context);
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first item at the top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last item at the bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
        if (!mode.permitsEnd() || mode.permitsStart()) {
            mCurrentMode = mode.permitsStart() ? Mode.PULL_FROM_START : mode;
        } else {
            mCurrentMode = Mode.PULL_FROM_END;
        }
    }

    /** The end the next refresh (by setRefreshing) comes from. */
    public void setCurrentMode(Mode mode) {
        mCurrentMode = mode;
    }

    public Mode getCurrentMode() {
        return mCurrentMode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Starts a refresh from the current end and calls the listener. With doScroll the progress bar
     * of that end is shown; without it the refresh runs with no indicator.
     */
    public void setRefreshing(boolean doScroll) {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        boolean fromEnd = mCurrentMode == Mode.PULL_FROM_END;
        if (doScroll) {
            (fromEnd ? mFooter : mHeader).setVisibility(VISIBLE);
        }
        if (mListener != null) {
            if (fromEnd) {
                mListener.onPullUpToRefresh(this);
            } else {
                mListener.onPullDownToRefresh(this);
            }
        }
    }

    /** Ends the refresh; a refresh that replaced the whole list shows the list from its top again. */
    public void onRefreshComplete(boolean replacedAll) {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
        if (replacedAll) {
            mRefreshableView.scrollTo(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                return (dy > mTouchSlop && mMode.permitsStart() && isReadyForPullStart())
                        || (-dy > mTouchSlop && mMode.permitsEnd() && isReadyForPullEnd());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP && !mRefreshing) {
            float dy = ev.getY() - mDownY;
            if (Math.abs(dy) > mHeader.getMeasuredHeight() + mTouchSlop) {
                mCurrentMode = dy > 0 ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
                setRefreshing(true);
            }
        }
        return action != MotionEvent.ACTION_CANCEL;
    }
}
