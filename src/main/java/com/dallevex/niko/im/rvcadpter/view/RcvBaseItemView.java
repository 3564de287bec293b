package com.dallevex.niko.im.rvcadpter.view;

import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;

/**
 * One kind of row of a RcvMutilAdapter: its layout, which items it draws, and how.
 */
public abstract class RcvBaseItemView<T> {

    public abstract int getItemViewLayoutId();

    public abstract boolean isForViewType(T item, int position);

    public abstract void setData(RcvHolder holder, T item, int position);
}
