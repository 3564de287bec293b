/*
 * Specializes the pull-refresh list fragment for a ListView: header and footer calls go straight
 * to the ListView inside the pull view, and the column count is fixed at one.
 */
package com.dallevex.niko.im.biz.ui;

import android.view.View;
import android.widget.ListView;

@Deprecated
public abstract class PullListFragment<T> extends PullAbsListFragment<T, ListView> {

    /**
     * @see android.widget.ListView#addHeaderView(android.view.View)
     */
    public void addHeaderView(View v) {
        // These forwarders call mPullView directly, so they work only after onViewCreated has
        // found the pull view.
        mPullView.get().getRefreshableView().addHeaderView(v);
    }

    /**
     * @see android.widget.ListView#addHeaderView(android.view.View, Object, boolean)
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        mPullView.get().getRefreshableView().addHeaderView(v, data, isSelectable);
    }

    /**
     * @see android.widget.ListView#removeHeaderView(android.view.View)
     */
    public void removeHeaderView(View v) {
        mPullView.get().getRefreshableView().removeHeaderView(v);
    }

    /**
     * @see android.widget.ListView#addFooterView(android.view.View)
     */
    public void addFooterView(View v) {
        mPullView.get().getRefreshableView().addFooterView(v);
    }

    /**
     * @see android.widget.ListView#removeFooterView(android.view.View)
     */
    public void removeFooterView(View v) {
        mPullView.get().getRefreshableView().removeFooterView(v);
    }

    public int getHeaderViewsCount() {
        return mPullView.get().getRefreshableView().getHeaderViewsCount();
    }

    public int getFooterViewsCount() {
        return mPullView.get().getRefreshableView().getFooterViewsCount();
    }

    /**
     * A ListView places its items in a single column, so this reports 1.
     */
    @Override
    protected int getNumColumns() {
        return 1;
    }
}
