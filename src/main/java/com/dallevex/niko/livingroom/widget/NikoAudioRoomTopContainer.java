/*
 * Builds a horizontal bar in code: a viewer list that takes all width left over, then a
 * viewer-count text at the right end. The count starts at "0" and TopViewerCountView updates it
 * itself from viewer-change events while it is attached. Taps on the count go to the listener from
 * setOnTopViewClickListener. Taps on viewer items go through to the list view's adapter. The
 * anchor flag is only stored here and read back by isAnchor.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dallevex.niko.livingroom.view.adapter.NikoLivingRoomTopViewFansAdapter;
import com.dallevex.niko.livingroom.widget.content.LivingRoomViewerListView;
import com.dallevex.niko.livingroom.widget.content.TopViewerCountView;

/**
 * The top bar of an audio room: its top viewers and how many watch; a tap on the count opens the
 * viewer list.
 */
public class NikoAudioRoomTopContainer extends LinearLayout {

    /**
     * Receives taps on the viewer count; set through setOnTopViewClickListener.
     */
    public interface OnTopViewClickListener {
        void onViewerCountClick();
    }

    private final LivingRoomViewerListView mViewerListView;
    private final TopViewerCountView mTvViewerCount;
    private OnTopViewClickListener mOnTopViewClickListener;
    private boolean mIsAnchor;

    public NikoAudioRoomTopContainer(Context context) {
        this(context, null);
    }

    public NikoAudioRoomTopContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // END gravity pushes the children to the right side when they do not fill the bar.
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        mViewerListView = new LivingRoomViewerListView(context);
        // Width 0 with weight 1 lets the list take exactly the space the count text leaves, so a
        // long list never pushes the count off the bar.
        addView(mViewerListView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTvViewerCount = new TopViewerCountView(context);
        mTvViewerCount.setTextColor(Color.WHITE);
        mTvViewerCount.setPadding(12, 4, 12, 4);
        mTvViewerCount.setText("0");
        addView(mTvViewerCount, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The listener is read at tap time, so it may be set or replaced after construction; while
        // it is null a tap does nothing.
        mTvViewerCount.setOnClickListener(v -> {
            if (mOnTopViewClickListener != null) {
                mOnTopViewClickListener.onViewerCountClick();
            }
        });
    }

    public void setIsAnchor(boolean isAnchor) {
        mIsAnchor = isAnchor;
    }

    /**
     * Only forwards the listener to the list view; the container keeps no reference to it.
     */
    public void setOnViewerItemClickListener(NikoLivingRoomTopViewFansAdapter.OnViewerItemClickListener listener) {
        mViewerListView.setOnItemClickListener(listener);
    }

    public void setOnTopViewClickListener(OnTopViewClickListener listener) {
        mOnTopViewClickListener = listener;
    }

    public boolean isAnchor() {
        return mIsAnchor;
    }
}
