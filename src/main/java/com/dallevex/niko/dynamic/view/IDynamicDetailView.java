package com.dallevex.niko.dynamic.view;

import com.duowan.Show.MomentInfoMore;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;

import huya.com.libcommon.view.base.IBaseActivityView;

import java.util.List;

/**
 * A moment's detail: the moment and its comments, page by page.
 */
public interface IDynamicDetailView extends IBaseActivityView {
    void refreshData(List<DataWrapper> data);

    void loadMoreData(List<DataWrapper> data);

    void showCommentEmptyData(List<DataWrapper> data);

    void refreshCommentStatus(boolean isEmpty);

    void refreshMomentInfoMore(MomentInfoMore more);

    /** The text did not pass the server's check (isLevelOne: a comment rather than a reply). */
    void onAuditTextFailed(boolean isLevelOne);

    void onAuditTextSuccess();
}
