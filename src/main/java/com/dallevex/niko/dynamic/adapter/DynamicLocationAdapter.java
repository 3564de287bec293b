/*
 * Binds the place chooser's rows from SearchNearbyInfo items, showing the name and, when it has
 * one, the address. The row tap goes to the click listener with the tapped place. When the flag
 * set by setIsNeedShowRedOk is true, the first row alone shows the check mark.
 */
package com.dallevex.niko.dynamic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.SearchNearbyInfo;
import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.adapter.base.BaseRcvAdapter;

/**
 * The places of the place chooser: name and address. With setIsNeedShowRedOk(true) the first
 * place is the one chosen before and shows the check mark.
 */
public class DynamicLocationAdapter extends BaseRcvAdapter<SearchNearbyInfo, DynamicLocationAdapter.ViewHolder> {
    /**
     * The setter does not notify the adapter. Rows already bound keep their old check state until
     * they are bound again, so the flag should be set before the data.
     */
    private boolean mIsNeedShowRedOk;

    public void setIsNeedShowRedOk(boolean isNeedShowRedOk) {
        mIsNeedShowRedOk = isNeedShowRedOk;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_item_dynamic_location, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SearchNearbyInfo info = mDataList.get(position);
        holder.tvName.setText(info.sName);
        holder.tvAddress.setText(info.sVicinity);
        // A null or empty sVicinity hides the address line, e.g. "" gives GONE. Because the
        // visibility is set again on every bind, a recycled row never keeps another place's
        // setting.
        holder.tvAddress.setVisibility(info.sVicinity == null || info.sVicinity.isEmpty() ? View.GONE : View.VISIBLE);
        // Only position 0 can show the check mark, and only while the flag is set.
        holder.ivOk.setVisibility(mIsNeedShowRedOk && position == 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                // The position is read at click time. getAdapterPosition gives -1 (NO_POSITION) if
                // the row is being removed.
                mItemClickListener.onItemClick(v, info, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvAddress;
        final View ivOk;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAddress = itemView.findViewById(R.id.tv_address);
            ivOk = itemView.findViewById(R.id.iv_ok);
        }
    }
}
