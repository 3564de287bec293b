/*
 * Turns a vertical LinearLayout into a pull-to-refresh container: a header is added as the first
 * child, and the ListView declared in XML must be the next child. A touch listener on the list
 * drags the header down through its top margin while the list is scrolled to the very top.
 * Releasing past the threshold runs RefreshingTask, which animates the header to margin 0, sets
 * the refreshing state and calls onRefresh. Otherwise HideHeaderTask animates it back to its
 * hidden margin. The caller must call finishRefreshing when done, which hides the header and sets
 * the finished state. Both tasks change margins off the UI thread only through progress updates.
 */
package com.dallevex.niko.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dallevex.niko.R;

import java.lang.ref.SoftReference;

public class PullToRefreshListView extends LinearLayout
        implements View.OnTouchListener {
    public static final int STATUS_PULL_TO_REFRESH = 0;
    public static final int STATUS_RELEASE_TO_REFRESH = 1;
    public static final int STATUS_REFRESHING = 2;
    public static final int STATUS_REFRESH_FINISHED = 3;
    /**
     * Pixels the header margin moves per 10 ms step in both animation tasks.
     */
    public static final int SCROLL_SPEED = -20;

    /**
     * Starts as refreshing, so dragging does not move the header until finishRefreshing or a
     * HideHeaderTask has set the finished state.
     */
    private int mState = STATUS_REFRESHING;
    private ListView mListView;
    private View mRefreshView;
    /**
     * Holds the negative header height, which is the top margin that hides the header above the
     * list.
     */
    private int mRefreshHeaderHeight;
    private LinearLayout.LayoutParams mRefreshLayoutParams;
    private int mTouchSlop;
    /**
     * Raw Y where the current pull started; 0 means unset, and it is reset to 0 on every non-move
     * action.
     */
    private float mDownY;
    private float mMoveY;
    private boolean mIsInitialed;
    private boolean mIsCanPull;
    private PullToRefreshListener mListener;
    private GestureDetector mGestureDetector;
    /**
     * Only fling is forwarded; every callback returns false, so the detector never consumes
     * events.
     */
    private GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            if (mListener != null) {
                mListener.onFling();
            }
            return false;
        }
    };

    public interface PullToRefreshListener {
        void onRefresh();

        void onScrollChanged(boolean isPullDown);

        void onSingleTapUp();

        void onFling();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, mOnGestureListener);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(LinearLayout.VERTICAL);
        initRefreshView(R.layout.common_refresh_header_layout);
    }

    private void initRefreshView(int resId) {
        mRefreshView = LayoutInflater.from(getContext()).inflate(resId, this, false);
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mRefreshView, params);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The setup runs once, at the first layout that reports a change, when the header height
        // is known.
        if (changed && !mIsInitialed) {
            mRefreshHeaderHeight = -mRefreshView.getHeight();
            mRefreshLayoutParams = (LinearLayout.LayoutParams) mRefreshView.getLayoutParams();
            // Index 1, because the header added in the constructor sits at index 0; a non-ListView
            // child here fails the cast.
            mListView = (ListView) getChildAt(1);
            mListView.setOnTouchListener(this);
            mIsInitialed = true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        // Runs before the action check, so whether a pull is possible is refreshed on every event,
        // including DOWN.
        setIsAbleToPull(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            // The first MOVE without a recorded start point uses its own position as both the pull
            // origin and the last move position.
            if (mDownY == 0) {
                mMoveY = mDownY = event.getRawY();
            }

            if (mIsCanPull) {
                int distance = (int) (event.getRawY() - mDownY);
                // Ignores upward or zero movement once the header is fully hidden, letting the
                // list scroll normally.
                if (distance <= 0 && mRefreshLayoutParams.topMargin <= mRefreshHeaderHeight) {
                    return false;
                }

                // Drags shorter than the touch slop, and any upward drag with the header partly
                // shown, leave the header unchanged.
                if (distance < mTouchSlop) {
                    return false;
                }

                if (mState != STATUS_REFRESHING) {
                    // The state comes from the margin before this move is applied, so it lags by
                    // one event.
                    if (mRefreshLayoutParams.topMargin > 0) {
                        mState = STATUS_RELEASE_TO_REFRESH;
                    } else {
                        mState = STATUS_PULL_TO_REFRESH;
                    }
                    // Half the finger distance is applied, e.g. header 60 px (margin -60), drag
                    // 200 px gives 100 - 60 = 40; the next move sees a margin above 0 and switches
                    // to release-to-refresh.
                    mRefreshLayoutParams.topMargin = (distance / 2) + mRefreshHeaderHeight;
                    mRefreshView.setLayoutParams(mRefreshLayoutParams);
                }
            }

            if (mListener != null) {
                float nowY = event.getRawY();
                float moveDistance = nowY - mMoveY;
                // Direction is measured against the previous move event, not the pull origin, e.g.
                // slop 8 and a move from 100 to 110 reports a downward scroll.
                if (moveDistance > mTouchSlop) {
                    mListener.onScrollChanged(true);
                } else if (moveDistance < -mTouchSlop) {
                    mListener.onScrollChanged(false);
                }
                mMoveY = nowY;
            }
        } else {
            // Any non-move action, such as UP, CANCEL or DOWN, ends a pull: past the threshold it
            // refreshes, otherwise the header slides back.
            if (mIsCanPull) {
                if (mState == STATUS_RELEASE_TO_REFRESH) {
                    new RefreshingTask(this).execute();
                } else if (mState == STATUS_PULL_TO_REFRESH) {
                    new HideHeaderTask(this).execute();
                }
            }
            mDownY = 0;
            if (mListener != null) {
                // Called for every non-move action, not only for taps confirmed by the gesture
                // detector.
                mListener.onSingleTapUp();
            }
        }

        // While a pull is active the event is consumed and the list's pressed and focus states are
        // cleared, so the list does not scroll or highlight a row under the finger.
        if (mIsCanPull && (mState == STATUS_RELEASE_TO_REFRESH || mState == STATUS_PULL_TO_REFRESH)) {
            mListView.setPressed(false);
            mListView.setFocusable(false);
            mListView.setFocusableInTouchMode(false);
            return true;
        }

        return false;
    }

    public void setOnRefreshListener(PullToRefreshListener listener) {
        mListener = listener;
    }

    public void finishRefreshing() {
        mState = STATUS_REFRESH_FINISHED;
        new HideHeaderTask(this).execute();
    }

    private void setIsAbleToPull(MotionEvent event) {
        View firstChild = mListView.getChildAt(0);
        if (firstChild != null) {
            // A pull is allowed only when the first item is fully at the top; on the move from not
            // pullable to pullable the pull origin is reset to the current touch point.
            if (mListView.getFirstVisiblePosition() == 0 && firstChild.getTop() == 0) {
                if (!mIsCanPull) {
                    mDownY = event.getRawY();
                }
                mIsCanPull = true;
            } else {
                // Once the list has scrolled away from the top, the header snaps back to hidden.
                if (mRefreshLayoutParams.topMargin != mRefreshHeaderHeight) {
                    mRefreshLayoutParams.topMargin = mRefreshHeaderHeight;
                    mRefreshView.setLayoutParams(mRefreshLayoutParams);
                }
                mIsCanPull = false;
            }
        } else {
            // An empty list has no children and always allows a pull.
            mIsCanPull = true;
        }
    }

    private void runOnUIThread() {
        // Posted through the list so onRefresh runs on the UI thread even when called from a
        // background task.
        mListView.post(() -> {
            if (null != mListener) {
                mListener.onRefresh();
            }
        });
    }

    private static class RefreshingTask extends AsyncTask<Void, Integer, Void> {
        /**
         * A soft reference lets the view be garbage collected while a task runs; each step then
         * checks for null and does nothing.
         */
        private SoftReference<PullToRefreshListView> softReference;

        public RefreshingTask(PullToRefreshListView p) {
            softReference = new SoftReference<>(p);
        }

        @Override
        protected Void doInBackground(Void... params) {
            PullToRefreshListView p = softReference.get();
            if (null == p || null == p.mRefreshLayoutParams) {
                return null;
            }
            int topMargin = p.mRefreshLayoutParams.topMargin;
            // Steps the margin toward 0, e.g. 40 to 20 published, then 0 ends the loop; a margin
            // already at or below 0 ends after one step.
            while (true) {
                topMargin = topMargin + SCROLL_SPEED;
                if (topMargin <= 0) {
                    topMargin = 0;
                    break;
                }
                publishProgress(topMargin);
                SystemClock.sleep(10);
            }
            // The state change is posted to the UI thread, where the touch handler reads it.
            p.post(() -> p.mState = STATUS_REFRESHING);
            publishProgress(0);
            p.runOnUIThread();
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            PullToRefreshListView p = softReference.get();
            if (null == p || null == p.mRefreshLayoutParams) {
                return;
            }
            p.mRefreshLayoutParams.topMargin = topMargin[0];
            p.mRefreshView.setLayoutParams(p.mRefreshLayoutParams);
        }
    }

    private static class HideHeaderTask extends AsyncTask<Void, Integer, Integer> {
        private SoftReference<PullToRefreshListView> softReference;

        public HideHeaderTask(PullToRefreshListView p) {
            softReference = new SoftReference<>(p);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            PullToRefreshListView p = softReference.get();
            if (null == p || null == p.mRefreshLayoutParams) {
                return 0;
            }
            int topMargin = p.mRefreshLayoutParams.topMargin;
            // Steps the margin down to the hidden value, e.g. 0 with header -60 publishes -20 and
            // -40, then stops at -60.
            while (true) {
                topMargin = topMargin + SCROLL_SPEED;
                if (topMargin <= p.mRefreshHeaderHeight) {
                    topMargin = p.mRefreshHeaderHeight;
                    break;
                }
                publishProgress(topMargin);
                SystemClock.sleep(10);
            }
            return topMargin;
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            PullToRefreshListView p = softReference.get();
            if (null == p || null == p.mRefreshLayoutParams) {
                return;
            }
            p.mRefreshLayoutParams.topMargin = topMargin[0];
            p.mRefreshView.setLayoutParams(p.mRefreshLayoutParams);
        }

        @Override
        protected void onPostExecute(Integer topMargin) {
            PullToRefreshListView p = softReference.get();
            if (null == p || null == p.mRefreshLayoutParams) {
                return;
            }
            p.mRefreshLayoutParams.topMargin = topMargin;
            p.mRefreshView.setLayoutParams(p.mRefreshLayoutParams);
            p.mState = STATUS_REFRESH_FINISHED;
        }
    }
}
