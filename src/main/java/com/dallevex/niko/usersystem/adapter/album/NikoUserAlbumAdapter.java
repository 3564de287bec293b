/*
 * Holds the album rows of a profile page as a list of DataWrapper items. It hands view type
 * lookup, view holder creation, binding and recycling to an AdapterDelegatesManager, passing it
 * the single wrapper at each position. Delegates must be registered through addDelegate before the
 * list is shown. updateData replaces the whole list, while appedData adds a page and can merge
 * that page's first wrapper into the current last group.
 */
package com.dallevex.niko.usersystem.adapter.album;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegatesManager;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 个人主页的相册Adapter
 */
public class NikoUserAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DataWrapper> mDataList;
    private AdapterDelegatesManager<DataWrapper> mDelegatesManager;

    public NikoUserAlbumAdapter() {
        mDelegatesManager = new AdapterDelegatesManager<>();
        mDataList = new ArrayList<>();
    }

    public void updateData(List<DataWrapper> list) {
        mDataList.clear();
        if (list != null){
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a loaded page. When the current list is not empty and the page's first wrapper has
     * null extData, that wrapper is treated as the rest of the last group: its photos are appended
     * to the last wrapper's data and it is removed from the caller's list. Example: the last group
     * holds 6 photos and the page starts with an untitled wrapper of 3, so the last group grows to
     * 9 and the remaining wrappers follow it. Both data fields must be ArrayLists for the casts to
     * succeed.
     */
    public void appedData(List<DataWrapper> info){
        if (info == null || info.isEmpty()) {
            return;
        }
        if (!mDataList.isEmpty()){
            DataWrapper lastItem = mDataList.get(mDataList.size() - 1);
            DataWrapper firstItem = info.get(0);
            if (firstItem.extData == null){
                ((ArrayList) lastItem.data).addAll((ArrayList) firstItem.data);
                info.remove(firstItem);
            }
        }
        mDataList.addAll(info);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own backing list, so changes made through it are not announced to the
     * RecyclerView.
     */
    public List<DataWrapper> getDataList(){
        return mDataList;
    }

    public AdapterDelegatesManager<DataWrapper> addDelegate(int viewType, AdapterDelegate<DataWrapper> delegate) {
        return mDelegatesManager.addDelegate(viewType, delegate);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mDelegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        mDelegatesManager.onBindViewHolder(mDataList.get(position), position, holder, payloads);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mDelegatesManager.onBindViewHolder(mDataList.get(position), position, holder);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDelegatesManager.getItemViewType(mDataList.get(position), position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        mDelegatesManager.onViewRecycled(holder);
    }
}
