/*
 * Splits raw touches on one view into click handling and drag handling. Each MotionEvent first
 * goes to CheckClickEventHelper, which reports a click only on an ACTION_UP that stayed within the
 * touch slop. Clicks are then resolved into single or double clicks using a 200 ms window and a
 * delayed runnable. All other events go to the stream loading view for dragging. Dragging is
 * turned on only while the living-room list holds more than one room.
 */
package com.dallevex.niko.livingroom.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;
import com.dallevex.niko.livingroom.manager.NikoLivingRoomListModelManager;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomStreamLoadingView;

public class NikoTouchEventDispatcher {

    /**
     * Receives every event the click helper does not classify as a click, including DOWN and MOVE
     * events of gestures that end as clicks.
     */
    private NikoLivingRoomStreamLoadingView mDragView;

    private CheckClickEventHelper mCheckClickEventHelper;

    private OnClickListener mClickListener;

    /**
     * Time of the last unpaired click. It is reset to 0 after a double click, so a third quick tap
     * starts a new pair.
     */
    private long mLastClickTime;

    public NikoTouchEventDispatcher(View touchView, NikoLivingRoomStreamLoadingView dragView) {
        mDragView = dragView;
        mCheckClickEventHelper = new CheckClickEventHelper(touchView.getContext());
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without a listener, even taps go to the drag view. onNoCheckSingleClick fires
                // immediately on every tap, including both taps of a double click.
                if (mClickListener != null && mCheckClickEventHelper.checkClick(event)) {  //点击的事件
                    mClickListener.onNoCheckSingleClick();
                    // Example: a tap at t=0 posts the single-click runnable. A second tap at t=150
                    // ms is within 200 ms, so it fires onDoubleClick and cancels the pending
                    // single click.
                    if (System.currentTimeMillis() - mLastClickTime <= 200) {
                        mClickListener.onDoubleClick();
                        v.removeCallbacks(mSingleClickRunnable);
                        mLastClickTime = 0;
                        return true;
                    } else {
                        mLastClickTime = System.currentTimeMillis();
                        // The 250 ms delay is longer than the 200 ms double-click window, so a
                        // second tap can still cancel this runnable before it runs.
                        v.postDelayed(mSingleClickRunnable, 250);
                    }
                } else {
                    mDragView.onEvent(event);//拖动
                }
                return true;
            }
        });
        // Each time the room list size changes, dragging is enabled only for sizes above 1, so
        // there is always a neighbouring room to swipe to.
        NikoLivingRoomListModelManager.getInstance().setOnLivingRoomListListener(size -> {
            setDragState(size > 1);
            KLog.info("size is "+size);
        });
    }

    private Runnable mSingleClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mClickListener != null) {
                mClickListener.onSingleClick();
            }
        }
    };

    public void setOnRootViewClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    private void setDragState(boolean state) {
        if (state) {
            setCanDrag();
        } else {
            setNoDrag();
        }
    }

    public void setCanDrag() {
        mDragView.setIsCanScrollDown(true);
        mDragView.setIsCanScrollUP(true);
    }

    public void setNoDrag() {
        mDragView.setIsCanScrollDown(false);
        mDragView.setIsCanScrollUP(false);
    }

    public interface OnClickListener {
        void onNoCheckSingleClick();

        void onSingleClick();

        void onDoubleClick();
    }

    private static class CheckClickEventHelper {

        private float mDownX;
        private float mDownY;
        private float mTouchSlop;
        private boolean isMove;

        public CheckClickEventHelper(Context context) {
            ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
            mTouchSlop = viewConfiguration.getScaledTouchSlop();
        }

        /**
         * Returns true only for an ACTION_UP that stayed within the touch slop. Actions are
         * compared unmasked, so pointer events and any unlisted actions return false.
         */
        public boolean checkClick(MotionEvent ev) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!isMove) {
                        float currentX = ev.getX();
                        float currentY = ev.getY();
                        // Example with a 16 px slop: a 20 px horizontal move marks the gesture as
                        // a move, and its UP is not a click.
                        if (Math.abs(currentX - mDownX) >= mTouchSlop || Math.abs(currentY - mDownY) >= mTouchSlop) {
                            isMove = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!isMove) {
                        float currentX = ev.getX();
                        float currentY = ev.getY();
                        if (Math.abs(currentX - mDownX) < mTouchSlop && Math.abs(currentY - mDownY) < mTouchSlop) {
                            isMove = false;
                            return true;
                        }
                    }
                    // Clears the move flag at the end of each gesture, so the next DOWN starts
                    // fresh.
                    isMove = false;
                    break;
            }
            return false;
        }

    }

    public NikoLiveRoomBean getNextOrPreviousRoomBean(boolean isUpSlid) {
        return NikoLivingRoomListModelManager.getInstance().getNextOrPreviousRoomBean(isUpSlid);
    }
}
