/*
 * Declares what a user album screen must support on top of the generic fragment view over
 * DataWrapper items: switching load-more on and off, reporting a load-more error, and reporting
 * photo deletion results.
 */
package com.dallevex.niko.usersystem.view;

import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.explore.view.INikoFragmentView;

public interface NikoIUserAlbumView extends INikoFragmentView<DataWrapper> {

    /**
     * The two constants tell a plain album item from its empty placeholder when choosing a view
     * type.
     */
    int VIEW_TYPE_ITEM = 1;
    int VIEW_TYPE_ITEM_EMPTY = 2;

    /**
     * 隐藏、显示加载更多
     * @param enabled
     */
    void setLoadMoreEnabled(boolean enabled);

    /**
     * 加载更多错误
     */
    void showLoadMoreError();

    /**
     * 删除成功
     */
    void onPhotoDeleteSucceed();

    /**
     * 删除失败
     */
    void onPhotoDeleteFailed();
}
