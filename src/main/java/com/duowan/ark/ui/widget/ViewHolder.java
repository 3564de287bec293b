package com.duowan.ark.ui.widget;

import android.view.View;

/** The views of one list item, kept with the item view. */
public class ViewHolder {
    public final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
