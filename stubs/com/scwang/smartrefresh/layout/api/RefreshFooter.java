// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, served by no registry this build reaches).
package com.scwang.smartrefresh.layout.api;

/** A load-more footer. */
public interface RefreshFooter extends RefreshInternal {
    /** Returns true when the footer shows the no-more-data state itself. */
    boolean setNoMoreData(boolean noMoreData);
}
