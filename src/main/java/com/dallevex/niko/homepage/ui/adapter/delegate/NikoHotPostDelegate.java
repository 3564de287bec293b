/*
 * Shows a home-feed row of hot posts as a vertical carousel that moves on by one post every five
 * seconds. The outer delegate binds a MomentInfo list into the row's child adapter. That adapter
 * reports Integer.MAX_VALUE items and maps each position onto the list by modulo, so the carousel
 * can keep advancing forward. Attaching the row starts an Rx interval ticker, and detaching
 * disposes it; disposal resets the index and jumps back to position 0. onResume and onPause flip a
 * flag the ticker filters on, so ticks are dropped while paused, and the row click handler reads
 * the same shared mCurrentIndex to choose the post it opens.
 */
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.MomentInfo;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.homepage.ui.adapter.NikoHomeRecyclerViewAdapter;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.widget.AutoScrollRecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 *  热贴
 */
public class NikoHotPostDelegate extends AdapterDelegate<List<DataWrapper>> {

    /**
     * Outer feed adapter; its item click listener receives post clicks from both the row and the
     * individual items.
     */
    private NikoHomeRecyclerViewAdapter mAdapter;
    /**
     * Holds the single live ticker subscription; it is disposed before a new one starts and when
     * the row detaches.
     */
    private Disposable mDisposable;
    /**
     * Child position the carousel last scrolled to, shared by the ticker and the row click
     * handler; the handler maps it onto a post with modulo, e.g. 3 posts and index 7 gives post 1.
     */
    private int mCurrentIndex = 0;
    /**
     * Built once on the first attach and reused by every tick, which retargets it before each
     * startSmoothScroll.
     */
    private RecyclerView.SmoothScroller mSmoothScroller;//smooth scroll to

    /**
     * volatile because the ticker's filter reads it on the io scheduler thread while lifecycle
     * calls write it elsewhere.
     */
    private volatile boolean isOnResume = true;

    public NikoHotPostDelegate(NikoHomeRecyclerViewAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
        // A position past the end of the list answers false instead of throwing.
        if (position >= items.size()) return false;
        // Only wrappers carrying this type code are rendered by this delegate.
        return items.get(position).type == 536870917;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new NikoHotPostViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_item_homepage_hot_post, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        DataWrapper wrapper = items.get(position);
        // Only ArrayList data is treated as a post list; any other data leaves the holder showing
        // its previous list.
        if (wrapper.data instanceof ArrayList) {
            List<MomentInfo> list = null;
            try {
                list = (List<MomentInfo>) wrapper.data;
            } catch (Exception e) {
                KLog.error("NikoHotPostDelegate", e);
            }
            // A null or empty list keeps the previous posts rather than clearing the carousel.
            if (!FP.empty(list)) {
                NikoHotPostViewHolder viewHolder = (NikoHotPostViewHolder) holder;
                viewHolder.mChildAdapter.mDataList = list;
                // Rebinds the visible carousel children from the new list.
                viewHolder.mChildAdapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    @Override
    protected void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        LogUtils.i("onViewAttachedToWindow");
        if (holder instanceof NikoHotPostViewHolder) {
            // SNAP_TO_START lines the target item's top up with the carousel's top; 3f / density
            // ms per pixel is 3 ms per dp, e.g. density 2 gives 1.5 ms per pixel.
            if (mSmoothScroller == null) {
                mSmoothScroller = new LinearSmoothScroller(holder.itemView.getContext()) {

                    @Override
                    protected int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return 3f / displayMetrics.density;
                    }
                };
            }
            // The disposed ticker's doOnDispose resets mCurrentIndex to 0 and scrolls its holder
            // back to the first position.
            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
            }

            // No posts or a single post need no rotation. The previous ticker is already disposed,
            // so nothing scrolls.
            List<MomentInfo> dataList = ((NikoHotPostViewHolder) holder).mChildAdapter.mDataList;
            // The list is read here, so it must already have been bound before the row attaches.
            if (FP.empty(dataList) || dataList.size() == 1) {
                return;
            }
            // Ticks every 5 seconds on the io scheduler, drops ticks while paused, then switches
            // to the main thread because scrolling touches views.
            mDisposable = Observable.interval(5, TimeUnit.SECONDS, Schedulers.io())
                    .filter(aLong -> isOnResume)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(() -> {
                        try {
                            // Resets on dispose so the next attach starts from the first post, in
                            // step with the scroll back to 0.
                            mCurrentIndex = 0;
                            ((NikoHotPostViewHolder) holder).mRecyclerView.scrollToPosition(0);// 取消的时候，回到0
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .subscribe(aLong -> {
                        LogUtils.i("mCurrentIndex:" + mCurrentIndex);
                        // Increments before scrolling, so the first tick moves from 0 to 1;
                        // reaching Integer.MAX_VALUE, which equals the child count and is one past
                        // the last position, snaps back to 0 without animation.
                        mCurrentIndex++;
                        if (mCurrentIndex == Integer.MAX_VALUE) {
                            mCurrentIndex = 0;
                            ((NikoHotPostViewHolder) holder).mRecyclerView.scrollToPosition(0);
                        } else {
                            mSmoothScroller.setTargetPosition(mCurrentIndex);
                            ((NikoHotPostViewHolder) holder).mRecyclerView.getLayoutManager().startSmoothScroll(mSmoothScroller);
                        }
                    });
        }
    }

    @Override
    protected void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        LogUtils.i("onViewDetachedFromWindow");
        if (holder instanceof NikoHotPostViewHolder) {
            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
        }
    }

    public void onResume() {
        isOnResume = true;
    }

    public void onPause() {
        isOnResume = false;
    }

    private class NikoHotPostViewHolder extends RecyclerView.ViewHolder {

        public AutoScrollRecyclerView mRecyclerView;
        public NikoHotPostItemAdapter mChildAdapter;

        public NikoHotPostViewHolder(@NonNull View itemView) {
            super(itemView);
            // Vertical, non-reversed layout, so each tick advances downward by one item.
            mRecyclerView = itemView.findViewById(R.id.v_recycler);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
            mChildAdapter = new NikoHotPostItemAdapter();
            mRecyclerView.setAdapter(mChildAdapter);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // Children are tagged with their MomentInfo in the child adapter's bind; every
                    // attach reports an exposure event with the post id, so a post scrolled back
                    // into view is reported again.
                    if (view.getTag() != null) {
                        MomentInfo momentInfo = (MomentInfo) view.getTag();
                        NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_HOTPOST_CATCH, "postid", String.valueOf(momentInfo.lMomId));
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {

                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapter != null && !FP.empty(mChildAdapter.mDataList)) {
                        // The row click opens the post at mCurrentIndex modulo the list size, not
                        // the child view actually tapped.
                        int position = mCurrentIndex % mChildAdapter.mDataList.size();
                        mAdapter.getItemClickListener().onHotPostItemClick(mChildAdapter.mDataList.get(position));
                    }
                }
            });
        }
    }

    private class NikoHotPostItemAdapter extends RecyclerView.Adapter<NikoHotPostItemViewHolder> {

        /**
         * Set by the outer onBindViewHolder; binding here divides by its size, so it must be
         * non-empty whenever children are bound.
         */
        private List<MomentInfo> mDataList;

        @NonNull
        @Override
        public NikoHotPostItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NikoHotPostItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_item_homepage_hot_post_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull NikoHotPostItemViewHolder holder, int position) {
            // Maps the huge adapter position onto the real list, e.g. 3 posts and position 4 gives
            // post 1.
            int dataPos = position % mDataList.size();
            MomentInfo momentInfo = mDataList.get(dataPos);
            holder.mTvTitle.setText(momentInfo.sTitle);
            holder.itemView.setTag(momentInfo);
        }

        @Override
        public int getItemCount() {
            // Reports the largest int so the carousel never runs out of positions, with content
            // repeating through the modulo in binding.
            return Integer.MAX_VALUE;
        }
    }

    private class NikoHotPostItemViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvTitle;
        public TextView mTvContent;

        public NikoHotPostItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the tag set in bind, so a tap on an item opens exactly that item's post
                    // rather than the mCurrentIndex one.
                    if (mAdapter != null && view.getTag() != null) {
                        MomentInfo momentInfo = (MomentInfo) view.getTag();
                        mAdapter.getItemClickListener().onHotPostItemClick(momentInfo);
                    }
                }
            });
        }
    }
}
