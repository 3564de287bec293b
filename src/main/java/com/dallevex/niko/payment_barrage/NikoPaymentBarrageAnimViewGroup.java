/*
 * Vertical, bottom-aligned LinearLayout that hosts the paid-barrage controller and passes widget
 * lifecycle calls on to it. init creates the controller, with two barrage views, only when none
 * exists yet. destroy, onResume and onPause forward only when a controller exists, so calls made
 * before init do nothing.
 */
package com.dallevex.niko.payment_barrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dallevex.niko.common.utils.widgetlifecycle.IWidgetLifecycle;

public class NikoPaymentBarrageAnimViewGroup extends LinearLayout implements IWidgetLifecycle{

    private NikoPaymentBarrageAnimController mCtrl;

    public NikoPaymentBarrageAnimViewGroup(Context context) {
        this(context, null);
    }

    public NikoPaymentBarrageAnimViewGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoPaymentBarrageAnimViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setVerticalGravity(Gravity.BOTTOM);
    }

    @Override
    public void init() {
        if (this.mCtrl == null) {
            // The controller adds its views to this layout and registers on the event bus inside
            // its constructor.
            this.mCtrl = new NikoPaymentBarrageAnimController(this, 2);
        }
    }

    @Override
    public void destroy() {
        if (this.mCtrl != null) {
            // mCtrl is kept after release, so a later init does not build a new controller, and
            // the released one ignores any further input.
            mCtrl.release();
        }
    }

    @Override
    public void onResume() {
        if (this.mCtrl != null) {
            mCtrl.resume();
        }
    }

    @Override
    public void onPause() {
        if (this.mCtrl != null) {
            mCtrl.pause();
        }
    }
}
