package com.dallevex.niko.dynamic.view;

import com.duowan.Show.MomentKeyword;

import huya.com.libcommon.view.base.IBaseView;

import java.util.List;

/**
 * The list of topics, page by page.
 */
public interface IDynamicTopicView extends IBaseView {
    void setupList(List<MomentKeyword> keywords, boolean isLoadMore, boolean hasMore);

    void showLoadMoreError(String msg);
}
