/*
 * Shows a looping loading animation row for items whose DataWrapper.type equals 536870915,
 * inflating niko_comment_loading_layout and driving its NiMoAnimationView. Every bind restarts
 * playback, and recycling cancels it, so holders waiting in the recycled pool do not keep
 * animating.
 */
package com.dallevex.niko.dynamic.adapter.delegate;

import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NiMoAnimationView;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;

import java.util.List;

public class LoadingViewDelegate extends AdapterDelegate<List<DataWrapper>> {

    private RecyclerView.Adapter mAdapter;

    @Override
    protected void onAttachToAdapter(@NonNull RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
        // Positions past the end of the list return false instead of throwing.
        if (position >= items.size()) {
            return false;
        } else {
            return items.get(position).type == 536870915;
        }
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_comment_loading_layout, parent, false));
    }

    /**
     * Payloads are ignored; any bind, full or partial, just restarts playback.
     */
    @Override
    protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((ItemViewHolder) holder).lottieAnimationView.playAnimation();
    }

    @Override
    protected void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // The base recycle handling runs before the animation is stopped.
        super.onViewRecycled(holder);
        ((ItemViewHolder) holder).lottieAnimationView.cancelAnimation();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        NiMoAnimationView lottieAnimationView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            lottieAnimationView = itemView.findViewById(R.id.dialog_loading_lottie_view);
            // The animation is started when the holder is created and again on each bind, and repeats
            // forever until it is cancelled on recycle.
            lottieAnimationView.setAnimation("niko_common_loading.json");
            // The animation asset and repeat count are set once per holder, not on each bind.
            lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
            lottieAnimationView.playAnimation();
        }
    }
}
