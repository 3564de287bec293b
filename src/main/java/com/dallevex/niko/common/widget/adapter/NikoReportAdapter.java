/*
 * Shows report reasons as rows built in code, one TextView each. It keeps its own copy of the
 * data, and a row tap hands that row's ReportReasonBean to the current listener.
 */
package com.dallevex.niko.common.widget.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.livingroom.bean.ReportReasonBean;

import java.util.ArrayList;
import java.util.List;

/** The reasons a user can be reported for, one row each. */
public class NikoReportAdapter extends RecyclerView.Adapter<NikoReportAdapter.Holder> {

    public interface Listener {
        void onItemClick(ReportReasonBean bean);
    }

    /**
     * A private copy of the list. Later changes to the caller's list have no effect until setData
     * is called again.
     */
    private final List<ReportReasonBean> mData = new ArrayList<>();
    private Listener mListener;

    public void setData(List<ReportReasonBean> data) {
        // A null list clears the rows and leaves the adapter empty.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        // The row height is 48dp converted to pixels, for example 48 * 3.0 = 144 px on a density-3
        // screen.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(0xFF212121);
        return new Holder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ReportReasonBean bean = mData.get(position);
        holder.text.setText(bean.getReason());
        // mListener is read at click time, so a listener set after binding still receives taps.
        holder.text.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The item view is the TextView itself, so the holder keeps it without a findViewById lookup.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
