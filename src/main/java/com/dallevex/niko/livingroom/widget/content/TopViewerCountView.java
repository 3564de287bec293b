/*
 * A text view that shows the room's viewer count. It updates itself from room message events while
 * attached to a window.
 */
package com.dallevex.niko.livingroom.widget.content;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;

import huya.com.libcommon.eventbus.EventBusManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The number of viewers in the room's top bar, as the room's viewer-change pushes (message type 4)
 * give it; a tap opens the viewer list.
 */
public class TopViewerCountView extends AppCompatTextView {
    public TopViewerCountView(Context context) {
        super(context);
    }

    public TopViewerCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LivingRoomMessageEvent event) {
        // Only type 4 events with a viewer change that flags an attendee change update the text;
        // all other events leave the last number shown.
        if (event.messageType == 4 && event.ws_roomViewerChange != null && event.ws_roomViewerChange.bIfAttendeeChange) {
            // Shows the attendee count as plain digits, with no formatting or cap.
            setText(String.valueOf(event.ws_roomViewerChange.getIAttendee()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, and unregistered on detach, so a detached view gets no
        // events and is not held by the bus.
        EventBusManager.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusManager.unregister(this);
    }
}
