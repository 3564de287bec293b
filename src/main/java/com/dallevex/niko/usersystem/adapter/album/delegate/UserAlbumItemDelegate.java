/*
 * Each bind clears the section's GridLayout and builds a fresh NikoAlbumItemView for each photo,
 * sized to a third of the screen width and wired to the delegate's listener. Select mode and the
 * delete collection are read only while binding, so after setSelectType or setCollectionDelete the
 * adapter must rebind for cells to change. Cells are also recorded by photo id through weak
 * references, so getDrawable can hand out the image a cell currently shows.
 */
package com.dallevex.niko.usersystem.adapter.album.delegate;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.PhotoObj;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.usersystem.view.NikoIUserAlbumView;
import com.dallevex.niko.usersystem.widget.NikoAlbumItemView;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One section of the album (type 1): its title (extData) and its photos (a List of PhotoObj in
 * data), three a row. In select mode each photo shows a tick, set for the photos in the delete
 * collection.
 */
public class UserAlbumItemDelegate extends AdapterDelegate<DataWrapper> {
    private static final int COLUMNS = 3;

    public interface OnItemClickListener {
        void onImageClick(View view, PhotoObj photoObj);

        /**
         * checked is the state the tick would change to; true lets it change.
         */
        boolean onSelectorClick(boolean checked, PhotoObj photoObj);
    }

    private final OnItemClickListener mListener;
    /**
     * Weak references let discarded cells be collected; rebinding a photo replaces its entry with
     * the new cell.
     */
    private final Map<Long, WeakReference<NikoAlbumItemView>> mViews = new HashMap<>();
    /**
     * Starts as an empty set so contains works before any collection is given.
     */
    private Collection<PhotoObj> mCollectionDelete = Collections.emptySet();
    private boolean mSelectType;

    public UserAlbumItemDelegate(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setCollectionDelete(Collection<PhotoObj> collectionDelete) {
        mCollectionDelete = collectionDelete;
    }

    public void setSelectType(boolean selectType) {
        mSelectType = selectType;
    }

    /**
     * What the photo's cell shows now, or null when it isn't on screen.
     */
    public Drawable getDrawable(PhotoObj photoObj) {
        // Returns null both when the id was never bound and when its cell has been collected.
        WeakReference<NikoAlbumItemView> ref = mViews.get(photoObj.lId);
        NikoAlbumItemView view = ref == null ? null : ref.get();
        return view == null ? null : view.getImageView().getDrawable();
    }

    @Override
    protected boolean isForViewType(@NonNull DataWrapper items, int position) {
        return items.type == NikoIUserAlbumView.VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SectionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_album_item, parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onBindViewHolder(@NonNull DataWrapper items, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        SectionHolder section = (SectionHolder) holder;
        section.title.setText((String) items.extData);
        // The old cells are dropped, because this holder may previously have shown another
        // section.
        section.grid.removeAllViews();
        List<PhotoObj> photos = (List<PhotoObj>) items.data;
        // A section without photo data keeps its title and an empty grid.
        if (photos == null) {
            return;
        }
        // Cell side in pixels from the full screen width, not the grid's width; for example, 1080
        // px gives 360 px cells.
        int size = section.grid.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        for (PhotoObj photo : photos) {
            NikoAlbumItemView cell = new NikoAlbumItemView(section.grid.getContext());
            cell.setOnItemClickListener(mListener);
            // The tick is set when the delete collection contains the photo, by the collection's
            // own equality.
            cell.bindData(photo, mSelectType, mCollectionDelete.contains(photo));
            section.grid.addView(cell, new ViewGroup.LayoutParams(size, size));
            // Indexed by lId, so two photos with the same id keep only the last cell bound.
            mViews.put(photo.lId, new WeakReference<>(cell));
        }
    }

    static class SectionHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final GridLayout grid;

        SectionHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_title);
            grid = itemView.findViewById(R.id.item_grid);
            // Set once per holder; the column count matches the cell size computed in
            // onBindViewHolder.
            grid.setColumnCount(COLUMNS);
        }
    }
}
