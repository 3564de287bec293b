/*
 * Builds a RcvMutilAdapter with a single item view that accepts every item and inflates the given
 * layout, leaving binding to the subclass.
 */
package com.dallevex.niko.im.rvcadpter;

import android.content.Context;

import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im.rvcadpter.view.RcvBaseItemView;

import java.util.List;

/**
 * A list adapter whose rows all have one layout; the subclass binds them in setData.
 */
public abstract class RcvSingleAdapter<T> extends RcvMutilAdapter<T> {

    public RcvSingleAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemView(new RcvBaseItemView<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void setData(RcvHolder holder, T item, int position) {
                RcvSingleAdapter.this.setData(holder, item, position);
            }
        });
    }

    @Override
    public abstract void setData(RcvHolder holder, T item, int position);
}
