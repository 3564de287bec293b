/*
 * Reports every window focus change to an optional HomeKeyListener, then passes it on to the
 * keyboard-tracking parent layout. A Home press is inferred only from the focus flag.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * @Des 通过window焦点变化监听，判断是否按下Home键
 */
public class LivingHomeKeyRelativeLayout extends LivingKeyBoardRelativeLayout {

    private HomeKeyListener mHomeKetListener;

    public LivingHomeKeyRelativeLayout(Context context) {
        super(context);
    }

    public LivingHomeKeyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivingHomeKeyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHomeKetListener(HomeKeyListener mHomeKetListener) {
        this.mHomeKetListener = mHomeKetListener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The listener runs before super, so it sees the change before the parent's keyboard
        // listener does. Losing window focus for any reason, such as a dialog, also arrives here
        // as false.
        if (mHomeKetListener != null) {
            mHomeKetListener.onHomePress(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public interface HomeKeyListener {
        void onHomePress(boolean hasWindowFocus);
    }

}
