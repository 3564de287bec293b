/*
 * Claims the items whose type is VIEW_TYPE_ITEM_EMPTY and inflates a plain holder with no fields
 * of its own. Binding only decides whether the add tip is visible.
 */
package com.dallevex.niko.usersystem.adapter.album.delegate;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.usersystem.view.NikoIUserAlbumView;

import huya.com.libcommon.udb.UserMgr;

import java.util.List;

/**
 * The empty album (type 2): the owner is told to add photos, a visitor that there are none.
 */
public class UserAlbumEmptyDelegate extends AdapterDelegate<DataWrapper> {
    /**
     * The album owner's id, compared with the signed-in user's id on every bind.
     */
    private final long mUdbId;

    public UserAlbumEmptyDelegate(long udbId) {
        mUdbId = udbId;
    }

    @Override
    protected boolean isForViewType(@NonNull DataWrapper items, int position) {
        return items.type == NikoIUserAlbumView.VIEW_TYPE_ITEM_EMPTY;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_item_album_empty, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull DataWrapper items, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        // A signed-out viewer never counts as the owner. For example, album 1001 viewed by
        // signed-in user 1001 shows the tip; viewed by 1002, or while signed out, it hides the
        // tip.
        boolean own = UserMgr.getInstance().isLogged() && UserMgr.getInstance().getUserUdbId() == mUdbId;
        holder.itemView.findViewById(R.id.tv_album_add_tips).setVisibility(own ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
