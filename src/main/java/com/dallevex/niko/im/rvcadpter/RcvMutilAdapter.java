/*
 * Lays a RecyclerView's positions out as headers, then data items, then footers, and gives each
 * part its own range of view types. A data row's type is the index of the first registered item
 * view that accepts it. Headers take types from 100000 upward, and footers take 200000 plus their
 * index. onCreateViewHolder maps a type back to its source, and only data positions are bound.
 * Every mutator calls notifyDataSetChanged, so the whole list is rebound after each change.
 */
package com.dallevex.niko.im.rvcadpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im.rvcadpter.view.RcvBaseItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with several row kinds (RcvBaseItemView, the first that claims an item draws
 * it), header views above the data and footer views below it.
 */
public class RcvMutilAdapter<T> extends RecyclerView.Adapter<RcvHolder> {
    /**
     * The data types run from 0 to the item-view count minus one, far below these two bases.
     */
    private static final int TYPE_HEAD = 100000;
    private static final int TYPE_FOOT = 200000;

    /** Makes a footer view when the list is drawn. */
    public interface ViewFactory {
        View createView();
    }

    protected Context mContext;
    protected List<T> mDataList;
    private final List<RcvBaseItemView<T>> mItemViews = new ArrayList<>();
    private final List<View> mHeadViews = new ArrayList<>();
    private final List<Integer> mHeadTypes = new ArrayList<>();
    /**
     * This only grows, so a removed header's type is never handed to a later header, and a pooled
     * holder built for one header is not reused for another.
     */
    private int mNextHeadType = TYPE_HEAD;
    private final List<ViewFactory> mFootViews = new ArrayList<>();

    public RcvMutilAdapter(Context context, List<T> datas) {
        mContext = context;
        // The caller's list is kept, not copied, so changes made to it elsewhere show here after a
        // notify; null starts an empty list.
        mDataList = datas != null ? datas : new ArrayList<T>();
    }

    public void addItemView(RcvBaseItemView<T> itemView) {
        mItemViews.add(itemView);
    }

    public int getHeadCounts() {
        return mHeadViews.size();
    }

    public void addHeadView(View view) {
        mHeadViews.add(view);
        // Each header gets a distinct type; the first two headers added get 100000 and 100001.
        mHeadTypes.add(mNextHeadType++);
        notifyDataSetChanged();
    }

    public void removeHeadViewAt(int index) {
        if (index >= 0 && index < mHeadViews.size()) {
            mHeadViews.remove(index);
            // The type is removed together with the view so the two lists stay index-aligned,
            // while the remaining headers keep their types.
            mHeadTypes.remove(index);
            notifyDataSetChanged();
        }
    }

    public void addFootView(ViewFactory factory) {
        mFootViews.add(factory);
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return mDataList.size();
    }

    public T getData(int index) {
        return mDataList.get(index);
    }

    public List<T> getDatas() {
        return mDataList;
    }

    public List<T> getDataSourceCopy() {
        // This is a snapshot, unlike getDatas, which hands out the live list the adapter draws
        // from.
        return new ArrayList<>(mDataList);
    }

    public void addData(T data) {
        mDataList.add(data);
        notifyDataSetChanged();
    }

    public void addDatas(List<T> datas) {
        if (datas != null) {
            mDataList.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void addDatas(int index, List<T> datas) {
        if (datas != null) {
            // The index counts data items, not adapter positions, and List.addAll throws if it is
            // outside 0 to size.
            mDataList.addAll(index, datas);
            notifyDataSetChanged();
        }
    }

    public void refreshDatas(List<T> datas) {
        mDataList.clear();
        if (datas != null) {
            mDataList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 2 headers, 3 items and 1 footer give 6 positions: 0 and 1 are headers, 2 to
        // 4 are data, and 5 is the footer.
        return mHeadViews.size() + mDataList.size() + mFootViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeadViews.size()) {
            return mHeadTypes.get(position);
        }
        int index = position - mHeadViews.size();
        if (index >= mDataList.size()) {
            // In that example, position 5 gives index 3, which is past the 3 items, so it is
            // footer 0 with type 200000.
            return TYPE_FOOT + index - mDataList.size();
        }
        T item = mDataList.get(index);
        for (int i = 0; i < mItemViews.size(); i++) {
            if (mItemViews.get(i).isForViewType(item, index)) {
                // The first item view that accepts the item wins, so narrower item views must be
                // added before ones that accept everything.
                return i;
            }
        }
        // Every data item must be claimed by some item view, or asking for its type throws.
        throw new IllegalStateException("no item view for " + item);
    }

    @NonNull
    @Override
    public RcvHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Footer types are tested first because they also pass the header test below; each footer
        // holder gets a fresh view from its factory.
        if (viewType >= TYPE_FOOT) {
            return new RcvHolder(mFootViews.get(viewType - TYPE_FOOT).createView());
        }
        if (viewType >= TYPE_HEAD) {
            // The header is found by its type's place in mHeadTypes, because after removals type
            // minus 100000 no longer equals the index. For example, after header 0 is removed,
            // type 100001 sits at index 0.
            return new RcvHolder(mHeadViews.get(mHeadTypes.indexOf(viewType)));
        }
        // Any lower type is an index into mItemViews; the layout is inflated unattached so
        // RecyclerView can add it itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mItemViews.get(viewType).getItemViewLayoutId(), parent, false);
        return new RcvHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RcvHolder holder, int position) {
        int index = position - mHeadViews.size();
        // Header and footer holders already carry their views, so only data positions are bound.
        if (index >= 0 && index < mDataList.size()) {
            setData(holder, mDataList.get(index), position);
        }
    }

    /** Binds the item with the row kind that claims it. */
    public void setData(RcvHolder holder, T item, int position) {
        // Here position is the adapter position: the type is worked out again from it, and the
        // item view receives the data index, which is position minus the header count.
        int type = getItemViewType(position);
        if (type < mItemViews.size()) {
            mItemViews.get(type).setData(holder, item, position - mHeadViews.size());
        }
    }
}
