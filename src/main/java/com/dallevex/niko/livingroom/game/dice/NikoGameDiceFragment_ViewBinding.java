/*
 * Connects NikoGameDiceFragment's annotated fields and click handler to views in its layout. The
 * constructor looks up each required view, casts it to the field's type and keeps the two
 * clickable views, so unbind can later clear their listeners. unbind may run only once.
 */
package com.dallevex.niko.livingroom.game.dice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoGameDiceFragment_ViewBinding implements Unbinder {
    private NikoGameDiceFragment target;

    /**
     * The two views that carry click listeners, kept so unbind can detach them.
     */
    private View view7f090309;
    private View view7f09073c;

    @UiThread
    public NikoGameDiceFragment_ViewBinding(final NikoGameDiceFragment target, View source) {
        this.target = target;

        View view;
        // Required lookup: a missing view stops binding with an error that names the field.
        view = Utils.findRequiredView(source, R.id.iv_game_dice_icon, "field 'mIvGameDice' and method 'onClick'");
        target.mIvGameDice = Utils.castView(view, R.id.iv_game_dice_icon, "field 'mIvGameDice'", ImageView.class);
        view7f090309 = view;
        // The debouncing listener passes clicks to the fragment's onClick, so both views share one
        // switch on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvGameDiceTitle = Utils.findRequiredViewAsType(source, R.id.tv_game_dice_title, "field 'mTvGameDiceTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_game_dice_exchange, "field 'mTvGameDiceExchange' and method 'onClick'");
        target.mTvGameDiceExchange = Utils.castView(view, R.id.tv_game_dice_exchange, "field 'mTvGameDiceExchange'", TextView.class);
        view7f09073c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvGameDiceCountDown = Utils.findRequiredViewAsType(source, R.id.tv_game_dice_count_down, "field 'mTvGameDiceCountDown'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NikoGameDiceFragment target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvGameDice = null;
        target.mTvGameDiceTitle = null;
        target.mTvGameDiceExchange = null;
        target.mTvGameDiceCountDown = null;

        view7f090309.setOnClickListener(null);
        view7f090309 = null;
        view7f09073c.setOnClickListener(null);
        view7f09073c = null;
    }
}
