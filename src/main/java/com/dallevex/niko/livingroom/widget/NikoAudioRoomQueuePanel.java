/*
 * A text button whose label and background follow one int state. updateState is the only place
 * that sets them, and the click handler reads the state at tap time. setIsAnchor picks the role
 * and resets the state to that role's starting value.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The audio room's seat button. A viewer's states: 1 waiting for a seat, 2 not on a seat (ask
 * for one), 3 on a seat (leave it); the anchor's: 0 nobody waiting, 4 users waiting. A tap tells
 * the listener the state it was in.
 */
public class NikoAudioRoomQueuePanel extends AppCompatTextView {
    public static final int STATE_ANCHOR_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_IDLE = 2;
    public static final int STATE_ON_MIC = 3;
    public static final int STATE_ANCHOR_WAITING = 4;

    public interface OnQueuePanelClickListener {
        void onClick(int state);
    }

    private int mState;
    private boolean mIsAnchor;
    private OnQueuePanelClickListener mListener;

    public NikoAudioRoomQueuePanel(Context context) {
        this(context, null);
    }

    public NikoAudioRoomQueuePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // Padding is in raw pixels, not dp.
        setPadding(24, 8, 24, 8);
        // Reads mState when tapped, so the listener gets the state shown at that moment, not the
        // one at construction.
        setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(mState);
            }
        });
        // Starts as a viewer not on a seat, since mIsAnchor is false until setIsAnchor says
        // otherwise.
        updateState(STATE_IDLE);
    }

    public void setIsAnchor(boolean isAnchor) {
        mIsAnchor = isAnchor;
        // Any earlier state is dropped: an anchor starts at 0 and a viewer at 2.
        updateState(isAnchor ? STATE_ANCHOR_NONE : STATE_IDLE);
    }

    public void setQueuePanelClickListener(OnQueuePanelClickListener listener) {
        mListener = listener;
    }

    public int getState() {
        return mState;
    }

    public void updateState(int state) {
        // Stored before the switch, so an unknown value such as 7 shows Join, yet getState and
        // taps still report 7.
        mState = state;
        switch (state) {
            case STATE_WAITING:
                setText("Waiting…");
                setBackgroundColor(Color.parseColor("#FFB300"));
                break;
            case STATE_ON_MIC:
                setText("Leave seat");
                setBackgroundColor(Color.parseColor("#FF5364"));
                break;
            case STATE_ANCHOR_WAITING:
                setText("Requests");
                setBackgroundColor(Color.parseColor("#FF5364"));
                break;
            case STATE_ANCHOR_NONE:
                setText("Seats");
                setBackgroundColor(Color.parseColor("#555555"));
                break;
            case STATE_IDLE:
            default:
                setText("Join");
                setBackgroundColor(Color.parseColor("#00B359"));
                break;
        }
    }

    public boolean isAnchor() {
        return mIsAnchor;
    }
}
