package com.dallevex.niko.im.view;

import java.util.List;

import huya.com.libcommon.view.base.IBaseFragmentView;

/**
 * A community list (who saw, followed, praised or commented on me) as its presenter sees it.
 */
public interface IImCommunityView<T> extends IBaseFragmentView {
    boolean isEmpty();

    /** The next page and whether more remain. */
    void endRefresh(List<T> data, boolean hasMore);

    /** The row at this position changed (its live state arrived). */
    void endRefreshItem(int position);
}
