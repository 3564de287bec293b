/*
 * Binds NikoSignContractDialog to its layout. The constructor looks up the title and the two
 * buttons inside source, stores them in the dialog's fields, and attaches
 * DebouncingOnClickListener instances that call clickTopBtn and clickBottomBtn. unbind reverses
 * all of this: it clears the fields, removes the click listeners and drops the view references.
 */
package com.dallevex.niko.usersystem.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoSignContractDialog_ViewBinding implements Unbinder {
    private NikoSignContractDialog target;

    /**
     * Holds the top button view so that unbind can remove its click listener. view7f0906e1 does
     * the same for the bottom button.
     */
    private View view7f09082c;
    private View view7f0906e1;

    @UiThread
    public NikoSignContractDialog_ViewBinding(NikoSignContractDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the view is missing or has the wrong type. The quoted
        // description is included in that error message.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_top_btn, "field 'mTvTopBtn' and method 'clickTopBtn'");
        target.mTvTopBtn = Utils.castView(view, R.id.tv_top_btn, "field 'mTvTopBtn'", TextView.class);
        view7f09082c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickTopBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_bottom_btn, "field 'mTvBottomBtn' and method 'clickBottomBtn'");
        target.mTvBottomBtn = Utils.castView(view, R.id.tv_bottom_btn, "field 'mTvBottomBtn'", TextView.class);
        view7f0906e1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickBottomBtn();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NikoSignContractDialog target = this.target;
        // A second call throws, because target was set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mTvTopBtn = null;
        target.mTvBottomBtn = null;

        // Removing the listeners ensures the views no longer call clickTopBtn or clickBottomBtn on
        // the released dialog.
        view7f09082c.setOnClickListener(null);
        view7f09082c = null;
        view7f0906e1.setOnClickListener(null);
        view7f0906e1 = null;
    }
}
