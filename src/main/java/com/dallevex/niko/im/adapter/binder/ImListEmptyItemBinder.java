package com.dallevex.niko.im.adapter.binder;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dallevex.niko.R;

/**
 * The empty row at the end of the chat list; its item is its height in px, so the last message
 * keeps clear of the input bar.
 */
public class ImListEmptyItemBinder extends BaseItemViewBinder<Integer> {

    @Override
    protected void onBindView(@NonNull ViewHolder holder, Integer height, int position) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.height = height;
        holder.itemView.setLayoutParams(params);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.niko_empty_item;
    }
}
