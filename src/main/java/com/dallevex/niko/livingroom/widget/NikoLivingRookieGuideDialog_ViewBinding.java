/*
 * Binds NikoLivingRookieGuideDialog's pager, indicator and tips views from a root view, and sends
 * taps on tv_start and iv_close to clickStart and clickClose. unbind clears those fields and click
 * listeners, and it throws if called again.
 */
package com.dallevex.niko.livingroom.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

import huya.com.libcommon.widget.IndicatorView;

public class NikoLivingRookieGuideDialog_ViewBinding implements Unbinder {
    private NikoLivingRookieGuideDialog target;

    /**
     * Kept so that unbind can detach the click listeners from the same views.
     */
    private View tvStartView;
    private View closeButtonView;

    @UiThread
    public NikoLivingRookieGuideDialog_ViewBinding(NikoLivingRookieGuideDialog target, View source) {
        this.target = target;

        target.mVPager = Utils.findRequiredViewAsType(source, R.id.v_pager, "field 'mVPager'", ViewPager.class);
        target.mVIndicator = Utils.findRequiredViewAsType(source, R.id.v_indicator, "field 'mVIndicator'", IndicatorView.class);
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_start, "method 'clickStart'");
        tvStartView = view;
        // ButterKnife's DebouncingOnClickListener ignores further taps until the main thread next
        // runs its re-enable post, so a quick double tap calls clickStart only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickStart();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'clickClose'");
        closeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickClose();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NikoLivingRookieGuideDialog target = this.target;
        // A second unbind throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVPager = null;
        target.mVIndicator = null;
        target.mTvTips = null;

        // Removing the listeners drops their references to the dialog.
        tvStartView.setOnClickListener(null);
        tvStartView = null;
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
    }
}
