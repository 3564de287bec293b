/*
 * Looks up the signature screen's text field, root layout, finish button and remaining-count label
 * in a view tree and stores them in the activity's fields. It also wires clicks on the root layout
 * to clickRoot and clicks on the finish button to clickFinish. The constructor must run before
 * those fields are used. unbind undoes the binding once: it nulls the fields and detaches both
 * listeners.
 */
package com.dallevex.niko.usersystem.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoEditSignatureActivity_ViewBinding implements Unbinder {
    private NikoEditSignatureActivity target;

    /**
     * These two views are kept only so unbind can remove the click listeners it set on them.
     */
    private View layoutRootView;
    private View tvFinishView;

    @UiThread
    public NikoEditSignatureActivity_ViewBinding(NikoEditSignatureActivity target) {
        // With no explicit source view, the search root is the window's decor view, so the
        // activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NikoEditSignatureActivity_ViewBinding(final NikoEditSignatureActivity target, View source) {
        this.target = target;

        target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'mEditText'", EditText.class);
        // Throws if the layout has no view with this id, so a renamed id fails here at bind time
        // rather than later.
        View view = Utils.findRequiredView(source, R.id.layout_root, "field 'mLayoutRoot' and method 'clickRoot'");
        target.mLayoutRoot = view;
        layoutRootView = view;
        // The debouncing listener filters rapid repeated taps, so one burst of clicks reaches
        // clickRoot once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRoot();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_finish, "field 'mTvFinish' and method 'clickFinish'");
        // The view was fetched untyped so the listener can be attached; castView then checks that
        // it really is a TextView before storing it.
        target.mTvFinish = Utils.castView(view, R.id.tv_finish, "field 'mTvFinish'", TextView.class);
        tvFinishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFinish();
            }
        });
        target.mTvCountLeft = Utils.findRequiredViewAsType(source, R.id.tv_count_left, "field 'mTvCountLeft'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        NikoEditSignatureActivity target = this.target;
        // A second unbind throws instead of silently doing nothing, because target is nulled on
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditText = null;
        target.mLayoutRoot = null;
        target.mTvFinish = null;
        target.mTvCountLeft = null;

        // Clearing the listeners drops the anonymous classes that hold the activity, so the views
        // no longer keep it reachable.
        layoutRootView.setOnClickListener(null);
        layoutRootView = null;
        tvFinishView.setOnClickListener(null);
        tvFinishView = null;
    }
}
