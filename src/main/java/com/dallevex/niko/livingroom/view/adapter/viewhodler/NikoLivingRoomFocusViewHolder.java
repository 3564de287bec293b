/*
 * Public-screen row whose item view is itself the focus-guide text view. The two-argument bind
 * only passes the anchor name to that view, while the event-only bind leaves the row unchanged.
 */
package com.dallevex.niko.livingroom.view.adapter.viewhodler;

import android.content.Context;
import android.text.method.FixedLinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.livingroom.focus_guide.NikoFocusGuideTextView;

public class NikoLivingRoomFocusViewHolder extends BaseLivingRoomViewHolder {

    public NikoLivingRoomFocusViewHolder(Context context, @NonNull View itemView) {
        super(context, itemView);
        TextView textView = (TextView) itemView;
        // Without a link movement method, clickable spans in this text would not react to touches.
        textView.setMovementMethod(FixedLinkMovementMethod.getInstance());
    }

    @Override
    public void bindData(LivingRoomMessageEvent event) {

    }

    public void bindData(LivingRoomMessageEvent event, String anchorName) {
        NikoFocusGuideTextView textView = (NikoFocusGuideTextView) itemView;
        textView.setAnchorName(anchorName);
    }
}
