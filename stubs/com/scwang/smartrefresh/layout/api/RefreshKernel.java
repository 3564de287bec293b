// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, served by no registry this build reaches).
package com.scwang.smartrefresh.layout.api;

/** Handed to a header or footer when the layout takes it in. */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
