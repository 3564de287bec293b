/*
 * Callbacks through which a presenter gives the comment detail screen its rows, as DataWrapper
 * lists, and the outcome of the text check.
 */
package com.dallevex.niko.dynamic.view;

import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;

import huya.com.libcommon.view.base.IBaseActivityView;

import java.util.List;

/**
 * A comment's detail: the comment and its replies.
 */
public interface ICommentDetailView extends IBaseActivityView {
    void refreshData(List<DataWrapper> dataList);

    void loadMoreData(List<DataWrapper> dataList);

    void onAuditTextFailed(boolean isLevelOne);

    void onAuditTextSuccess();
}
