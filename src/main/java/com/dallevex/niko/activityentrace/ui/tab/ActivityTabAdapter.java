/*
 * Shows a room activity panel's tabs in a RecyclerView and tracks which one is selected. Each row
 * shows the tab's name and is marked selected when its iTabId equals the current selected id.
 * Tapping another tab moves the selection, redraws every row, then tells the click listener. Call
 * setItemType before the list builds rows, because the row layout is chosen when rows are created.
 */
package com.dallevex.niko.activityentrace.ui.tab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.ActivityTabEntity;
import com.dallevex.niko.R;

import java.util.List;

/**
 * The tabs of a room's activity panel; the selected tab stands out. itemType is the panel's
 * entrance type (1 games, else campaigns).
 */
public class ActivityTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ActivityTabEntity entity);
    }

    /**
     * The caller's list is kept by reference, so later changes to it only show after the list is
     * redrawn.
     */
    private final List<ActivityTabEntity> mTabs;
    /**
     * Read only when rows are created; changing it afterwards does not restyle rows that already
     * exist.
     */
    private int mItemType;
    /**
     * Starts at 0, so until it is set, only a tab whose id is 0 shows as selected.
     */
    private int mCurSelectTabId;
    private OnItemClickListener mListener;

    public ActivityTabAdapter(List<ActivityTabEntity> tabs) {
        mTabs = tabs;
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }

    public void setCurSelectTabId(int tabId) {
        mCurSelectTabId = tabId;
        // Redraws every row so that the old selection is cleared and the new one is marked.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 uses the game row layout; every other value, including the default 0, uses the
        // plain one.
        int layout = mItemType == 1 ? R.layout.activity_tab_item_game : R.layout.activity_tab_item;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ActivityTabEntity tab = mTabs.get(position);
        TextView name = holder.itemView.findViewById(R.id.tv_tab_name);
        name.setText(tab.sTabName);
        holder.itemView.setSelected(tab.iTabId == mCurSelectTabId);
        holder.itemView.setOnClickListener(v -> {
            // A tap on the tab that is already selected does nothing and does not call the
            // listener.
            if (tab.iTabId == mCurSelectTabId) {
                return;
            }
            // The selection changes before the listener runs, so the listener already sees the new
            // tab as selected.
            setCurSelectTabId(tab.iTabId);
            if (mListener != null) {
                mListener.onItemClick(tab);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTabs.size();
    }
}
