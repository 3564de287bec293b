// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, served by no registry this build reaches).
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer moves: Translate moves it along with the content. */
public enum SpinnerStyle {
    Translate, FixedBehind, FixedFront
}
