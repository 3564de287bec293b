/*
 * Keeps the row's root, its user-info view and its action text, each looked up once by id, so
 * binding code reads fields instead of searching the view tree every time.
 */
package com.dallevex.niko.broadcast.activity.audio.viewer.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.audio.viewer.view.UserInfoLayout;

/** A user row: who (UserInfoLayout) and the row's action button. */
public class ViewerHolder extends RecyclerView.ViewHolder {
    public final View rootView;
    public final UserInfoLayout vUserInfoLayout;
    public final TextView tvAction;

    public ViewerHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        // findViewById gives null if the inflated layout lacks this id, and the same holds for
        // tvAction.
        vUserInfoLayout = itemView.findViewById(R.id.vUserInfoLayout);
        tvAction = itemView.findViewById(R.id.tvAction);
    }
}
