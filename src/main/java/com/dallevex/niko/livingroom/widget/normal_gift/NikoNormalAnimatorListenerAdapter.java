/*
 * Lets a listener override only the banner stages it needs. NikoNormalGiftController, for
 * instance, overrides just onExitAnimEnd so it can refill a banner once that banner has left.
 */
package com.dallevex.niko.livingroom.widget.normal_gift;

import android.animation.Animator;

/**
 * Callbacks of a gift banner's animation stages; all do nothing unless overridden.
 */
public class NikoNormalAnimatorListenerAdapter {
    public void onEnterAnimStart(Animator animation) {
    }

    public void onEnterAnimEnd(Animator animation) {
    }

    public void onComboEnterAnimStart(Animator animation) {
    }

    public void onComboEnterAnimEnd(Animator animation) {
    }

    public void onComboAnimStart(Animator animation) {
    }

    public void onComboAnimEnd(Animator animation) {
    }

    public void onExitAnimStart(Animator animation) {
    }

    public void onExitAnimEnd(Animator animation) {
    }
}
