/*
 * Callbacks for a home screen that fills several separate sections: game categories and
 * recommendations, each with a hasMore flag, banners and an event schedule. It also takes requests
 * to swap child fragments (an H5 page by URL, a team page, or removing them) and to signal refresh
 * or failure.
 */
package com.dallevex.niko.homepage.ui.view;

import android.util.SparseArray;

import com.dallevex.niko.homepage.data.bean.EventsDataBean;
import com.dallevex.niko.homepage.data.bean.ParsedBannerDataBean;
import com.dallevex.niko.homepage.data.bean.RecommendDataBean;
import com.dallevex.niko.homepage.data.bean.RecommendGameBean;

import huya.com.libcommon.view.base.IBaseView;

import java.util.List;

public interface HomeView extends IBaseView {
    void showGameCategories(List<RecommendGameBean> gameCategoryList, boolean hasMore);
    void showBannerData(List<ParsedBannerDataBean> bannerDataBeanList);
    /**
     * Recommendations arrive as a SparseArray keyed by int, not as a list, so empty slots between
     * keys are possible.
     */
    void showRecommendList(SparseArray<RecommendDataBean> list, boolean hasMore);
    void showH5Fragment(String borderUrl);
    void loadDataFailed();
    void showTeamFragment();
    void removeChildFragments();
    void showRefreshComplete(boolean isFreshComplete);
    void showEventsData(EventsDataBean.Schedule schedule);
    /**
     * Both the LCID in use and the new one are passed, so an implementation can compare them
     * before it reacts.
     */
    void showLCIDChanged(String currentLcid, String newLcid);
}
