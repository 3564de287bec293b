// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, served by no registry this build reaches).
package com.scwang.smartrefresh.layout.constant;

/** States a refresh layout passes through while pulled and refreshing. */
public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish
}
