/*
 * Builds the lucky-gift jackpot-opened banner entirely in code, with no layout file and no notice
 * data. The row is a single-line TextView with a start-side icon and fixed text. Its marquee
 * starts when the host calls onEnterAnimEnd, and it shows for a fixed 6 seconds.
 */
package com.dallevex.niko.livingroom.widget.livingbanner.impl;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.widget.livingbanner.NikoIBannerBroadcast;

/**
 * Description : 幸运礼物开中奖池的广播
 */
public class NikoLuckyGiftOpenBannerBroadcast implements NikoIBannerBroadcast {

    private TextView mView;

    public NikoLuckyGiftOpenBannerBroadcast() {
    }


    @Override
    public View generatorView(ViewGroup parent, LayoutInflater inflater) {
        mView = new TextView(parent.getContext());
        // The row matches the parent's width and has a fixed dp32 height. It is centered through
        // FrameLayout params, which assume the parent is a FrameLayout.
        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getResources().getDimensionPixelSize(R.dimen.dp32));
        textLayoutParams.gravity = Gravity.CENTER;
        mView.setLayoutParams(textLayoutParams);
        Drawable drawable = ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_lucky_gift_open_broadcast);
        // Compound drawables are drawn with their bounds, so without setBounds the icon would have
        // zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The relative variant puts the icon at the start, which is the right side in RTL.
        mView.setCompoundDrawablesRelative(drawable, null, null, null);
        mView.setCompoundDrawablePadding(parent.getContext().getResources().getDimensionPixelSize(R.dimen.dp4));
        mView.setText(R.string.lucky_gift_open_broadcast);
        mView.setBackgroundResource(R.drawable.niko_bg_lucky_gift_broadcast);
        mView.setTextSize(12);
        mView.setTextColor(Color.WHITE);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = parent.getContext().getResources().getDimensionPixelSize(R.dimen.dp12);
        mView.setPaddingRelative(padding, 0, padding, 0);
        // Single line, marquee ellipsizing and a repeat limit of -1 make the text scroll endlessly
        // once it is selected.
        mView.setSingleLine(true);
        mView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mView.setMarqueeRepeatLimit(-1);
        return mView;
    }

    @Override
    public void onEnterAnimEnd() {
        if (mView != null) {
            mView.setSelected(true);
        }
    }

    @Override
    public long getDuration() {
        // The display time is fixed at 6 seconds.
        return 6000;
    }

    @Override
    public int getWeight() {
        return 0;
    }
}
