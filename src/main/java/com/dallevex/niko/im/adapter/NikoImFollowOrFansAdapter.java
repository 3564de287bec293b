/*
 * Shows follow or fan contacts in a RecyclerView, passing view creation, binding and view-type
 * lookup to a delegates manager. The manager has one delegate, registered under
 * VIEW_TYPE_NO_LIVE_ITEM. That delegate is given this adapter, which exposes its inflater and item
 * click listener. Rows come from a DataWrapper list that setData either replaces or extends.
 */
package com.dallevex.niko.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegatesManager;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.im.adapter.delegate.NikoImContactsItemAdapterDelegate;
import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class NikoImFollowOrFansAdapter extends RecyclerView.Adapter {

    /**
     * This is the key the contacts delegate is registered under, and it is the view type that
     * getItemViewType and onCreateViewHolder exchange with the manager.
     */
    public static final int VIEW_TYPE_NO_LIVE_ITEM = 536870912;

    /**
     * These values are the only ones the DataType annotation allows.
     */
    public static final int DATA_TYPE_NO_LIVE_FOLLOW = 1;
    public static final int DATA_TYPE_NO_LIVE_FANS = 2;
    private LayoutInflater mInflater;
    private List<DataWrapper> mDataList;
    private OnItemClickListener mItemClickListener;
    private AdapterDelegatesManager<List<DataWrapper>> mDelegatesManager;


    public NikoImFollowOrFansAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mDelegatesManager = new AdapterDelegatesManager<>();
        mDelegatesManager.addDelegate(VIEW_TYPE_NO_LIVE_ITEM, new NikoImContactsItemAdapterDelegate(this));

    }

    /**
     * Null or empty input is ignored and the current rows are kept. Replace mode keeps the
     * caller's list object itself, so a later append adds to that same list. Append needs a list
     * set by an earlier call, because the field starts out unset.
     */
    public void setData(ArrayList<DataWrapper> dataWrappers, boolean append) {
        if (dataWrappers == null || dataWrappers.isEmpty()) {
            return;
        }

        if (append) {
            mDataList.addAll(dataWrappers);
        } else {
            mDataList = dataWrappers;
        }

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mDelegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        mDelegatesManager.onBindViewHolder(mDataList, position, holder, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mDelegatesManager.onBindViewHolder(mDataList, position, holder);
    }

    @Override
    public int getItemCount() {
        // Gives zero rows until setData has stored a list.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDelegatesManager.getItemViewType(mDataList, position);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

    }

    /**
     * SOURCE retention means the annotation is only checked at compile time and does not exist at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {DATA_TYPE_NO_LIVE_FANS, DATA_TYPE_NO_LIVE_FOLLOW})
    public @interface DataType {
    }


    /**
     * Gives back the contact bean of the clicked row.
     */
    public interface OnItemClickListener {
        void onItemClick(NikoAnchorFollowInfoBean followInfoBean);
    }
}
