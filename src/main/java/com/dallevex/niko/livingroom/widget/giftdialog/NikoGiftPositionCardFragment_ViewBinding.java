/*
 * Connects NikoGiftPositionCardFragment's @BindView fields and its @OnClick handler to the
 * inflated layout. The constructor looks up each required view by id and casts it into the target
 * field. Clicks on the mic, offline, follow and details views are routed to target.onClick through
 * DebouncingOnClickListener. unbind reverses this: it clears the fields and detaches the click
 * listeners.
 */
package com.dallevex.niko.livingroom.widget.giftdialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoGiftPositionCardFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private NikoGiftPositionCardFragment target;

    /**
     * The clickable views are kept here so unbind can remove their listeners after the target's
     * fields are cleared.
     */
    private View viewMic;
    private View viewOffline;
    private View viewFollow;
    private View viewDetails;

    @UiThread
    public NikoGiftPositionCardFragment_ViewBinding(NikoGiftPositionCardFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout or the view has a
        // different type, so a layout change shows up at bind time.
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
        target.mTvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'mTvPosition'", TextView.class);
        target.mTvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'mTvNickName'", TextView.class);
        target.mTvCharm = Utils.findRequiredViewAsType(source, R.id.tv_charm, "field 'mTvCharm'", TextView.class);
        viewMic = Utils.findRequiredView(source, R.id.iv_mic, "field 'mIvMic' and method 'onClick'");
        target.mIvMic = Utils.castView(viewMic, R.id.iv_mic, "field 'mIvMic'", ImageView.class);
        // DebouncingOnClickListener drops clicks that arrive too close together, so a double tap
        // does not fire two requests.
        viewMic.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        viewOffline = Utils.findRequiredView(source, R.id.iv_offline, "field 'mIvOffline' and method 'onClick'");
        target.mIvOffline = Utils.castView(viewOffline, R.id.iv_offline, "field 'mIvOffline'", ImageView.class);
        viewOffline.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewFollow = Utils.findRequiredView(source, R.id.iv_follow, "field 'mIvFollow' and method 'onClick'");
        target.mIvFollow = Utils.castView(viewFollow, R.id.iv_follow, "field 'mIvFollow'", ImageView.class);
        viewFollow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The details view has no field in the fragment; only its click is bound.
        viewDetails = Utils.findRequiredView(source, R.id.iv_details, "method 'onClick'");
        viewDetails.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NikoGiftPositionCardFragment target = this.target;
        // Calling unbind twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvAvatar = null;
        target.mTvPosition = null;
        target.mTvNickName = null;
        target.mTvCharm = null;
        target.mIvMic = null;
        target.mIvOffline = null;
        target.mIvFollow = null;

        // Detaching the listeners releases their references to the fragment held by the inner
        // classes.
        viewMic.setOnClickListener(null);
        viewMic = null;

        viewOffline.setOnClickListener(null);
        viewOffline = null;

        viewFollow.setOnClickListener(null);
        viewFollow = null;

        viewDetails.setOnClickListener(null);
        viewDetails = null;
    }
}
