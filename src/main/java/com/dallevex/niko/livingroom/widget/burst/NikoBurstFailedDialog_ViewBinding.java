/*
 * Connects the failure dialog's close view to its onClick method and removes that link in unbind.
 * The close view is kept in a field so that unbind can clear its listener. unbind may run only
 * once, because a second call finds the target already cleared and throws.
 */
package com.dallevex.niko.livingroom.widget.burst;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoBurstFailedDialog_ViewBinding implements Unbinder {
    private NikoBurstFailedDialog target;

    private View view7f090516;

    @UiThread
    public NikoBurstFailedDialog_ViewBinding(NikoBurstFailedDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.niko_dialog_failed_close, "method 'onClick'");
        view7f090516 = view;
        // The debouncing listener drops rapid repeat taps before they reach the dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view7f090516.setOnClickListener(null);
        view7f090516 = null;
    }
}
