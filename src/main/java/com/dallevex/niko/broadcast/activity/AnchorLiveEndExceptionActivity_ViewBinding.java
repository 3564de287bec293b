/*
 * Connects the back button in the activity's layout to its onBack method and removes that link
 * again in unbind.
 */
package com.dallevex.niko.broadcast.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class AnchorLiveEndExceptionActivity_ViewBinding implements Unbinder {
    private AnchorLiveEndExceptionActivity target;

    private View btnBackView;

    @UiThread
    public AnchorLiveEndExceptionActivity_ViewBinding(AnchorLiveEndExceptionActivity target) {
        // Uses the window's decor view as the root in which btn_back is looked up.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AnchorLiveEndExceptionActivity_ViewBinding(final AnchorLiveEndExceptionActivity target, View source) {
        this.target = target;

        // findRequiredView throws if the layout lacks btn_back; the string names the bound method
        // in that error.
        btnBackView = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
        btnBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind call throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        btnBackView.setOnClickListener(null);
        btnBackView = null;
    }
}
