// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, served by no registry this build reaches).
package com.scwang.smartrefresh.layout.api;

/** A pull-down header. */
public interface RefreshHeader extends RefreshInternal {
}
