// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, served by no registry this build reaches):
// a layout holding one content view and a header above it; pulling the content down past the
// header's height refreshes and calls the OnRefreshListener, finishRefresh() closes the header.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private RefreshHeader mHeader;
    private View mFooter;
    private View mContent;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private OnRefreshListener mRefreshListener;
    private RefreshState mState = RefreshState.None;
    private int mOffset;
    private float mDownY;
    private boolean mDragging;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mHeader == null) {
                takeHeader((RefreshHeader) child);
            } else if (child instanceof RefreshFooter) {
                mFooter = child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        // Only the footer's visibility follows this flag here; the stub has no pull-up gesture,
        // whereas the library also turns pull-up loading on or off with it.
        mEnableLoadMore = enabled;
        if (mFooter != null) {
            mFooter.setVisibility(enabled ? VISIBLE : GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        takeHeader(header);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            if (mHeader != null) {
                // The delay that onFinish returns is ignored in this stub, so the header snaps
                // back at once; the library keeps it shown that long and then animates it away.
                mHeader.onFinish(this, true);
            }
            setState(RefreshState.RefreshFinish);
        }
        moveTo(0);
        setState(RefreshState.None);
        return this;
    }

    private void takeHeader(final RefreshHeader header) {
        mHeader = header;
        header.onInitialized(new RefreshKernel() {
            @Override
            public RefreshLayout getRefreshLayout() {
                return SmartRefreshLayout.this;
            }
        }, headerHeight(), headerHeight() * 2);
    }

    private int headerHeight() {
        if (mHeader == null) {
            return 0;
        }
        View v = mHeader.getView();
        return Math.max(v.getMeasuredHeight(), v.getMinimumHeight());
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mHeader != null) {
            mHeader.onStateChanged(this, old, state);
        }
    }

    private void moveTo(int offset) {
        mOffset = offset;
        if (mHeader != null) {
            int h = headerHeight();
            mHeader.onMoving(mDragging, h == 0 ? 0 : offset / (float) h, offset, h, h * 2);
        }
        requestLayout();
    }

    private boolean canPull() {
        return mEnableRefresh && mHeader != null && mState == RefreshState.None
                && (mContent == null || !mContent.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop && canPull()) {
                    mDragging = true;
                    mDownY = ev.getY();
                    setState(RefreshState.PullDownToRefresh);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && canPull();
        }
        int h = headerHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo((int) Math.min(Math.max(0, (ev.getY() - mDownY) / 2), h * 2));
                setState(mOffset >= h ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mHeader != null) {
                    mHeader.onReleased(this, h, h * 2);
                }
                if (mState == RefreshState.ReleaseToRefresh) {
                    // The stub jumps straight to header height, and below to 0, where the library
                    // animates the content to that offset.
                    moveTo(h);
                    setState(RefreshState.Refreshing);
                    mHeader.onStartAnimator(this, h, h * 2);
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh(this);
                    }
                } else {
                    moveTo(0);
                    setState(RefreshState.None);
                }
                return true;
            default:
                return true;
        }
    }

    /** A child added in code is the content when the layout was not inflated with one. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mContent == null && !(child instanceof RefreshHeader) && !(child instanceof RefreshFooter)
                && (mHeader == null || child != mHeader.getView())) {
            mContent = child;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mContent) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mContent != null) {
            height = mContent.getMeasuredHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHeader != null && child == mHeader.getView()) {
                int h = headerHeight();
                child.layout(0, mOffset - h, width, mOffset);
            } else if (child == mContent) {
                child.layout(0, mOffset, width, mOffset + height);
            } else {
                child.layout(0, height, width, height + child.getMeasuredHeight());
            }
        }
    }
}
