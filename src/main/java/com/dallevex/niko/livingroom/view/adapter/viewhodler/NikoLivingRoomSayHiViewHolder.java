/*
 * Builds the say-hi prompt row: a localized line naming the anchor, with the name tinted, followed
 * by a pill-styled say-hi label. Tapping the label posts a NikoOnSayHiClickEvent on the app event
 * bus instead of calling a listener, so any subscriber can react. The event-only bind leaves the
 * row unchanged, and only the two-argument bind that takes the anchor name fills it.
 */
package com.dallevex.niko.livingroom.view.adapter.viewhodler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.FixedLinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallevex.niko.R;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.livingroom.event.NikoOnSayHiClickEvent;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.widget.BackgroundSpan;

public class NikoLivingRoomSayHiViewHolder extends BaseLivingRoomViewHolder{

    private TextView mTvSayHi;

    public NikoLivingRoomSayHiViewHolder(Context context, @NonNull View itemView) {
        super(context, itemView);
        TextView textView = (TextView) itemView;
        // This movement method is what lets the ClickableSpan on the say-hi label receive taps.
        textView.setMovementMethod(FixedLinkMovementMethod.getInstance());
    }

    public void bindData(LivingRoomMessageEvent event, @NonNull String anchorName) {
        final TextView textView = (TextView) itemView;
        Context context = itemView.getContext();
        final SpannableStringBuilder builder = new SpannableStringBuilder();

        Resources resources = context.getResources();
        String text = String.format(resources.getString(R.string.living_room_public_msg_say_hi_prefix_new), anchorName != null ? anchorName : "");
        builder.append(text);
        // The 14sp size covers only the prefix. Its end is exclusive, so the label appended later
        // does not take this size.
        builder.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(context,14)), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(anchorName)) {
            // The tint covers the first place the anchor name occurs in the formatted prefix, for
            // the name's full length.
            int nikeNamePosition = text.indexOf(anchorName);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa5ae")), nikeNamePosition, anchorName.length() + nikeNamePosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String sayHi = resources.getString(R.string.living_room_public_msg_say_hi_suffix);
        final SpannableString spannableString = new SpannableString(sayHi);
        // The label is drawn over the say-hi drawable with white text. The remaining sp and dp
        // values are converted to pixels for the screen density before being passed.
        BackgroundSpan backgroundSpan = new BackgroundSpan(
                resources.getDrawable(R.drawable.niko_bg_say_hi),
                Color.WHITE,
                DensityUtil.sp2px(context,14),
                DensityUtil.dip2px(context,8),
                DensityUtil.dip2px(context,2),
                DensityUtil.dip2px(context,2),
                sayHi
        );
        spannableString.setSpan(backgroundSpan, 0, sayHi.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // updateDrawState sets only the white color and never calls the superclass, so the label
        // gets neither the default link color nor an underline.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                EventBusManager.post(new NikoOnSayHiClickEvent());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.WHITE);
            }
        }, 0, sayHi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appending keeps the label's own spans, so one TextView holds the sized, tinted prefix
        // followed by the clickable pill label.
        builder.append(spannableString);
        textView.setText(builder);
    }

    @Override
    public void bindData(LivingRoomMessageEvent event) {

    }
}
