/*
 * Shows each string of a list as one row, a TextView built in code with a fixed grey colour and
 * with the gravity and text size given to the constructor.
 */
package com.dallevex.niko.livingroom.widget.burst.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;

import huya.com.libcommon.utils.ResourceUtils;

import java.util.List;

public class NikoBurstGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> mData;
    private int mGravity;

    private int mTextSize;

    /**
     * The list is stored by reference, so the caller's later edits show up once the adapter is
     * notified.
     */
    public NikoBurstGiftAdapter(List<String> data, int gravity, int textSize) {
        mData = data;
        mGravity = gravity;
        mTextSize = textSize;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextColor(ResourceUtils.getColor(R.color.color_646464));
        textView.setGravity(mGravity);
        // setTextSize(float) reads the value as scaled pixels (sp).
        textView.setTextSize(mTextSize);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The same gravity aligns the text within the full-width row and is set on the row's
        // FrameLayout params.
        layoutParams.gravity = mGravity;
        textView.setLayoutParams(layoutParams);
        return new NikoBurstGiftViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NikoBurstGiftViewHolder nikoBurstGiftViewHolder = null;
        // A holder of any other type is skipped and keeps whatever it showed before.
        if (holder instanceof NikoBurstGiftViewHolder) {
            nikoBurstGiftViewHolder = (NikoBurstGiftViewHolder) holder;
        }

        if (nikoBurstGiftViewHolder == null) {
            return;
        }

        nikoBurstGiftViewHolder.textView.setText(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class NikoBurstGiftViewHolder extends RecyclerView.ViewHolder {


        private TextView textView;

        NikoBurstGiftViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item view is itself the TextView built in onCreateViewHolder, so this cast holds
            // for holders the adapter creates.
            textView = (TextView) itemView;
        }
    }
}
