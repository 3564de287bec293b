package com.duowan.ark.ui.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The views of one list item, kept with the item view (in a ListView's ArkAdapter or a RecyclerView). */
public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }
}
