/*
 * Binds a NikoExploreFragment's view fields to views looked up in a given root view, and routes
 * clicks on the search layout to launchSearch. The constructor does all the lookups and attaches
 * the listener. unbind clears every field and detaches the listener. unbind may run only once per
 * binding.
 */
package com.dallevex.niko.explore.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

import huya.com.libcommon.widget.SnapPlayRecyclerView;

public class NikoExploreFragment_ViewBinding implements Unbinder {
    private NikoExploreFragment target;

    /**
     * Keeps the search view so unbind can still detach its click listener after the target's own
     * field is cleared.
     */
    private View view7f090522;

    @UiThread
    public NikoExploreFragment_ViewBinding(final NikoExploreFragment target, View source) {
        this.target = target;

        target.mSearchHint = Utils.findRequiredViewAsType(source, R.id.tv_search_hint, "field 'mSearchHint'", TextView.class);
        // One lookup serves both the mSearchLayout field and the click listener, so the view is
        // fetched untyped first and cast afterwards.
        View view = Utils.findRequiredView(source, R.id.search, "field 'mSearchLayout' and method 'launchSearch'");
        target.mSearchLayout =  Utils.castView(view, R.id.search, "field 'mSearchLayout'", LinearLayout.class);
        view7f090522 = view;
        // DebouncingOnClickListener ignores a quick repeat tap, so one burst of taps triggers
        // launchSearch once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.launchSearch();
            }
        });

        target.mExploreRV = Utils.findRequiredViewAsType(source, R.id.rcv_explore_list, "field 'mExploreRV'", SnapPlayRecyclerView.class);
        target.mContentView = Utils.findRequiredView(source, R.id.content, "field 'mContentView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        NikoExploreFragment target = this.target;
        // A second unbind call throws, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mSearchHint = null;

        target.mSearchLayout = null;
        target.mExploreRV = null;
        target.mContentView = null;

        // The listener holds a reference to the fragment, so it is removed before the view
        // reference is dropped.
        view7f090522.setOnClickListener(null);
        view7f090522 = null;
    }
}
