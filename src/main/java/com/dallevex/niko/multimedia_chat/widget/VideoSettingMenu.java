package com.dallevex.niko.multimedia_chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dallevex.niko.R;
import com.dallevex.niko.multimedia_chat.manager.bean.CallState;

/**
 * The video call's settings column: beauty, switch camera, mute and camera off. Mute and camera off
 * are toggles: a tap flips the button's selected state before the listener hears it, so the
 * listener reads the new state (selected = muted / camera off).
 */
public class VideoSettingMenu extends LinearLayout implements ICallState {
    private static final int[] BUTTONS = {R.id.iv_beauty, R.id.iv_switch_camera, R.id.iv_mute, R.id.iv_close_camera};
    private OnClickListener mClickListener;

    public VideoSettingMenu(Context context) {
        this(context, null);
    }

    public VideoSettingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.niko_video_call_setting_menu, this, true);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this::onButtonClick);
        }
    }

    private void onButtonClick(View view) {
        if (view.getId() == R.id.iv_mute || view.getId() == R.id.iv_close_camera) {
            view.setSelected(!view.isSelected());
        }
        if (mClickListener != null) {
            mClickListener.onClick(view);
        }
    }

    public void setClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    /** Camera settings need the camera: hidden without permission; mute and camera off only once connected. */
    @Override
    public void notifyStateChange(CallState callState, int callType) {
        setVisibility(callState == CallState.NO_PERMISSION ? GONE : VISIBLE);
        int connected = callState == CallState.JOIN_CHANNEL_SUCCESS ? VISIBLE : GONE;
        findViewById(R.id.iv_mute).setVisibility(connected);
        findViewById(R.id.iv_close_camera).setVisibility(connected);
    }
}
