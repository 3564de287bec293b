/*
 * Carousel of views supplied by the caller, with one dot per page and the current dot highlighted.
 * notifyDataSetChanged copies the views into mViewList, rebuilds the dots and queues the first
 * EVENT_NEXT message five seconds ahead. The main-thread handler advances mCurrentPosition and
 * jumps the pager. The pager's onPageSelected then updates the dots and queues the next step.
 * Touching the pager cancels pending steps, lifting the finger requeues one, and detaching from
 * the window drops any pending step.
 */
package com.dallevex.niko.activityentrace.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallevex.niko.R;

import huya.com.libcommon.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class AudioRoomActivityEntranceViewPager extends FrameLayout implements View.OnTouchListener {

    private static final int EVENT_NEXT = 100_000; // 滚动下一页
    private static final int DELAY_TIME = 5_000; // 延时 5秒
    private ViewPager mViewPager;
    /**
     * The adapter reads pages from this list by index, so its size sets both the page count and
     * the dot count.
     */
    private List<View> mViewList = new ArrayList<>();
    private LinearLayout mDotContainer;
    private int mCurrentPosition;
    /**
     * Runs on the main looper and wraps around with modulo, e.g. with 3 pages position 2 becomes
     * 0. It clears other pending steps before jumping without animation. With a single page the
     * index stays 0, the pager does not change page, and no further step is queued.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == EVENT_NEXT) {
                mCurrentPosition = (mCurrentPosition + 1) % mViewList.size();
                mHandler.removeMessages(EVENT_NEXT);
                mViewPager.setCurrentItem(mCurrentPosition, false);
            }
        }
    };
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Fires for timed jumps and for user swipes alike. This keeps mCurrentPosition in step
            // with the pager, so the next timed step continues from the page the user chose.
            mCurrentPosition = position;
            updateDotBg();
            // 定时信息
            mHandler.sendEmptyMessageDelayed(EVENT_NEXT, DELAY_TIME);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mViewList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A view still attached to an earlier parent is detached first, because a view can
            // have only one parent and addView would otherwise throw.
            View view = mViewList.get(position % mViewList.size());
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every page be recreated on notifyDataSetChanged, so a replaced
            // view list is shown instead of the old pages.
            return POSITION_NONE;
        }
    };

    public AudioRoomActivityEntranceViewPager(@NonNull Context context) {
        this(context, null);
    }

    public AudioRoomActivityEntranceViewPager(@NonNull Context context, @Nullable AttributeSet
                                              attrs) {
        this(context, attrs, 0);
    }

    public AudioRoomActivityEntranceViewPager(@NonNull Context context, @Nullable AttributeSet
                                              attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.niko_audio_room_activity_entrance, this,
            true);
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setOnTouchListener(this);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setAdapter(mAdapter);
        mDotContainer = findViewById(R.id.ll_dot_container);
    }


    /**
     * A null or empty list only cancels the pending step and keeps the old pages. Otherwise the
     * list is replaced, the dots are rebuilt with the position reset to 0, and a step is queued
     * five seconds ahead.
     */
    @UiThread
    public void notifyDataSetChanged(List<? extends View> list) {
        if (list == null || list.size() <= 0) {
            mHandler.removeMessages(EVENT_NEXT);
            return;
        }
        mViewList.clear();
        mViewList.addAll(list);
        mAdapter.notifyDataSetChanged();
        createDots();
        mHandler.sendEmptyMessageDelayed(EVENT_NEXT, DELAY_TIME);
    }

    // 创建圆点
    private void createDots() {
        // The position is reset together with the dots so the highlight starts on the first page.
        // One dot is added per view.
        mDotContainer.removeAllViews();
        mCurrentPosition = 0;
        if (mViewList != null && mViewList.size() > 0) {
            final int size = mViewList.size();
            for (int i = 0; i < size; i++) {
                mDotContainer.addView(createDot());
            }
        }
        updateDotBg();
    }

    private View createDot() {
        // Each dot is a 3dp square with a 4dp left margin, both converted to pixels. Its look
        // comes only from the background set in updateDotBg.
        int width = DensityUtil.dip2px(getContext(), 3);
        View view = new View(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 4);
        view.setLayoutParams(layoutParams);
        return view;
    }

    private void updateDotBg() {
        final int childCount = mDotContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mDotContainer.getChildAt(i);
            // Only the dot whose index equals mCurrentPosition gets the selected background; every
            // other dot gets the unselected one.
            if (mCurrentPosition == i) {
                childAt.setBackgroundResource(R.drawable
                        .bg_audio_room_activity_dot_select);
            } else {
                childAt.setBackgroundResource(R.drawable
                    .bg_audio_room_activity_dot_unselect);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Paging pauses while a finger is down or moving and resumes after release or cancel.
        // Returning false lets the ViewPager still handle the touch for swiping.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mHandler.sendEmptyMessageDelayed(EVENT_NEXT, DELAY_TIME);
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mHandler.removeMessages(EVENT_NEXT);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending step so the handler does not keep paging a view that has left the
        // window.
        mHandler.removeMessages(EVENT_NEXT);
    }
}
