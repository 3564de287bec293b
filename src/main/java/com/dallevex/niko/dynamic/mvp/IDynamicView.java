package com.dallevex.niko.dynamic.mvp;

import com.duowan.Show.MomentInfoMore;
import com.duowan.Show.MomentKeyword;

import huya.com.libcommon.view.base.IBaseFragmentView;

import java.util.List;

/**
 * A moments feed (hot, a user's, a topic's): the pages, the hot topics and deletes.
 */
public interface IDynamicView extends IBaseFragmentView, IScrollSubject {
    void showRefreshData(List<MomentInfoMore> data);

    void showMoreData(List<MomentInfoMore> data);

    void showLoadMoreError();

    void onHotTopDataSucess(List<MomentKeyword> momentKeywords);

    void onHotTopDataError(Throwable throwable);

    void reloadImage();

    void onDynamicRemoveSucceed(long moId);

    void onDynamicRemoveFailed(String msg);

    void smoothScrollToTop();
}
