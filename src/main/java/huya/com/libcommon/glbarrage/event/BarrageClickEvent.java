/*
 * Wraps one MotionEvent, given at construction, in an event object.
 */
package huya.com.libcommon.glbarrage.event;

import android.view.MotionEvent;

public class BarrageClickEvent {
    public MotionEvent event;

    public BarrageClickEvent(MotionEvent e) {
        this.event = e;
    }
}
