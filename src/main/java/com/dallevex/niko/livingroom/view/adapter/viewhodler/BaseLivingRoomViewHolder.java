/*
 * Base for the chat rows: subclasses get the row view and a Context, and fill the row in bindData
 * each time the adapter binds a message to it.
 */
package com.dallevex.niko.livingroom.view.adapter.viewhodler;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;

/**
 * One line of the room's public chat, filled from a room message.
 */
public abstract class BaseLivingRoomViewHolder extends RecyclerView.ViewHolder {
    protected Context mContext;

    public BaseLivingRoomViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        mContext = context;
    }

    public abstract void bindData(LivingRoomMessageEvent messageEvent);
}
