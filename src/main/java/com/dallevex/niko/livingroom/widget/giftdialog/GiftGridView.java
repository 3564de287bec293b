/*
 * Shows gifts in a four-column grid, forwards item clicks to an IItemEffectListener, and detects a
 * press held for 600 ms. The inner touch listener records each press and posts a delayed check on
 * the view's Handler. Once the press counts as long, the listener stops the parent from
 * intercepting touches and consumes the events, so the grid neither scrolls nor reports a click.
 * Lifting or cancelling the press releases the parent and dismisses any tips popup. Selection is
 * kept in curSelectGiftPosition and pushed into the adapter, so setData must run before
 * notifyClickItemAt or updateSelectedUI.
 */
package com.dallevex.niko.livingroom.widget.giftdialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.duowan.Show.PropsItem;

import huya.com.libcommon.utils.DensityUtil;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

public class GiftGridView extends GridView {

    private Context mContext;
    private int mX;
    private int mY;
    /**
     * Set only by setData; the selection and refresh methods dereference it without a null check.
     */
    private AbsNikoGridViewItemAdapter mAdapter;
    /**
     * Set once the delayed check in MyTouchListener sees the press held for LONG_TOUCH_DURATION.
     * It is returned from onTouch, so while it is true every event of the gesture is consumed,
     * including the final ACTION_UP, and no item click fires.
     */
    private boolean mIsLongTouch;
    /**
     * Bound to the looper of the thread that builds the view; MyTouchListener clears all of its
     * pending messages on each new press and on release.
     */
    private Handler mHandler;
    private int mCurrentTouchPosition = -1;
    private GiftTipsDialog mGiftTipsDialog;
    private IItemEffectListener mItemEffectListener;
    /**
     * -1 means no gift is selected; only notifyClickItemAt changes it.
     */
    private int curSelectGiftPosition = -1;

    public GiftGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler();
        mContext = context;

        init();
        initListener();
    }

    public GiftGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftGridView(Context context) {
        this(context, null);
    }

    public void setData(AbsNikoGridViewItemAdapter adapter) {
        // Four columns matches the quarter-screen cell width that GiftGridViewItemEffectListener
        // assumes when it places its overlay.
        setNumColumns(4);
        mAdapter = adapter;
        setAdapter(mAdapter);
    }


    private void initListener() {
        //触摸监听器
        setOnTouchListener(new MyTouchListener());
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemEffectListener != null) {
                    mItemEffectListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }


    private void showGiftTipsDialog(PropsItem item, final View view, int position, long id) {
        if (mGiftTipsDialog == null) {
            mGiftTipsDialog = new GiftTipsDialog(mContext);
        }
        mGiftTipsDialog.show(view, item);

        if (mItemEffectListener != null) {
            mItemEffectListener.onItemClick(this, view, position, id);
        }
    }

    public void notifyClickItemAt(int position) {
        this.curSelectGiftPosition = position;
        mAdapter.setCurSelectGiftPosition(curSelectGiftPosition);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 处理长按事件
     */
    private void doLongTouch(int x, int y) {
        // Keeps a scrolling parent from taking over the gesture while the finger stays down;
        // ACTION_UP or ACTION_CANCEL releases it again.
        getParent().requestDisallowInterceptTouchEvent(true);
    }


    /**
     * 更新选中效果
     */
    public void updateSelectedUI() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 构造函数中初始化
     */
    private void init() {
        // Zero spacing together with STRETCH_COLUMN_WIDTH lets the four columns split the grid's
        // width with no gaps.
        setVerticalSpacing(DensityUtil.dip2px(getContext(), 0.0F));
        setHorizontalSpacing(DensityUtil.dip2px(getContext(), 0.0F));
        setGravity(Gravity.CENTER);

        setCacheColorHint(Color.TRANSPARENT);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        // A transparent selector hides the platform's default press and focus highlight.
        setSelector(android.R.color.transparent);
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        setBackgroundColor(Color.TRANSPARENT);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //预览模式下截断
        if (isInEditMode()) {
            return;
        }
        if (mAdapter != null) {
            // Rebinding on reattach refreshes item state, such as the selected position, that may
            // have changed while the grid was detached.
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 对集合求最小值
     */
    public <T> T min(Collection<? extends T> collection, Comparator<? super T> comparator) {
        // A null comparator yields null, and an empty collection makes it.next() throw
        // NoSuchElementException.
        if (comparator == null) {
            return null;
        }
        Iterator<? extends T> it = collection.iterator();
        T min = it.next();
        while (it.hasNext()) {
            T next = it.next();
            // Only a strictly smaller element replaces min, so ties keep the earliest one: for the
            // values 3, 1, 1 the first 1 is returned.
            if (comparator.compare(next, min) < 0) {
                min = next;
            }
        }
        return min;
    }


    private class MyTouchListener implements OnTouchListener {
        private static final int LONG_TOUCH_DURATION = 600;
        private long touchTime;

        private void calLongTouch() {
            // Drops any check left over from an earlier press so that only one runnable is
            // pending; the null argument clears every callback and message on this handler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // touchTime is rewritten on ACTION_UP and ACTION_CANCEL, so the check only
                    // passes while the press is still held. Example: a press down at 1000 ms is
                    // checked at 1600 ms, and 600 >= 600 marks a long touch.
                    if ((System.currentTimeMillis() - touchTime) >= LONG_TOUCH_DURATION) {
                        mIsLongTouch = true;
                        doLongTouch(mX, mY);
                    }
                }
            }, LONG_TOUCH_DURATION);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIsLongTouch = false;
                    touchTime = System.currentTimeMillis();
                    mX = (int) event.getX();
                    mY = (int) event.getY();

                    calLongTouch();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mIsLongTouch) {
                        // Each move during a long touch repeats the request, so the parent keeps
                        // out of the gesture.
                        doLongTouch((int) event.getX(), (int) event.getY());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mHandler.removeCallbacksAndMessages(null);
                    // Resetting the press time means no pending long-touch check can pass.
                    touchTime = System.currentTimeMillis();
                    mCurrentTouchPosition = -1;
                    // Gives touch interception back to the parent for the next gesture.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (mGiftTipsDialog != null) {
                        mGiftTipsDialog.dismiss();
                    }
                    break;
            }
            // false lets GridView handle scrolling and item clicks as usual; true swallows the
            // event.
            return mIsLongTouch;
        }

    }

    public void setItemEffectListener(IItemEffectListener listener) {
        this.mItemEffectListener = listener;
    }

    public int getCurSelectGiftPosition() {
        return curSelectGiftPosition;
    }


    public interface IItemEffectListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
