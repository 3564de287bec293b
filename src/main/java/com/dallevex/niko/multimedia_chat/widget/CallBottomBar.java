/*
 * Shows the call's hang-up and answer buttons and sends a tap on either to one listener that is
 * set from outside. The answer button's visibility follows each state change that the call screen
 * reports.
 */
package com.dallevex.niko.multimedia_chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dallevex.niko.R;
import com.dallevex.niko.multimedia_chat.manager.NikoMediaCallMgr;
import com.dallevex.niko.multimedia_chat.manager.bean.CallState;

/** The call's bottom buttons: hang up always, answer only for the called side of a new invitation. */
public class CallBottomBar extends LinearLayout implements ICallState {
    private OnClickListener mClickListener;

    public CallBottomBar(Context context) {
        this(context, null);
    }

    public CallBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.niko_call_bottom_bar, this, true);
        findViewById(R.id.iv_bottom_hang_up).setOnClickListener(v -> click(v));
        findViewById(R.id.iv_bottom_answer).setOnClickListener(v -> click(v));
    }

    private void click(android.view.View v) {
        // With no listener set, a tap is dropped. The listener tells the two buttons apart by the
        // view it receives.
        if (mClickListener != null) {
            mClickListener.onClick(v);
        }
    }

    public void setClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void notifyStateChange(CallState callState, int callType) {
        // Answer shows only while the state is INVITE and the shared call manager says this side
        // did not send the invitation. For example, the inviter sees hang-up alone.
        boolean canAnswer = callState == CallState.INVITE && !NikoMediaCallMgr.getInstance().isInviter();
        findViewById(R.id.iv_bottom_answer).setVisibility(canAnswer ? VISIBLE : GONE);
    }
}
