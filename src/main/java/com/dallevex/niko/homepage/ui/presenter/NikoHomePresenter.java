/*
 * Drives the home page from NikoHomePageDataModel. subscribe attaches to its home-data and
 * more-data subjects, bound to the fragment view's lifetime, and then starts the first load. The
 * load methods only ask the data model to fetch; results come back through those subjects, whose
 * callbacks clear the isInLoading flag that blocks overlapping requests. mPageNum holds the next
 * hot-live page: it is reset to 2 on each full load and advanced after each non-error, non-end
 * page. The presenter also reports whether the last successful load is ten minutes old and routes
 * banner taps.
 */
package com.dallevex.niko.homepage.ui.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.UrlUtil;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.homepage.PageDispatcher;
import com.dallevex.niko.homepage.data.NikoHomePageDataModel;
import com.dallevex.niko.homepage.data.NikoHomePageDataModel.HomePageDataStatus;
import com.dallevex.niko.homepage.data.bean.NikoBannerTarsBean;
import com.dallevex.niko.homepage.ui.activity.NotSupportActivity;
import com.dallevex.niko.homepage.ui.view.NikoHomeView;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.usersystem.event.RefreshFollowCountEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class NikoHomePresenter extends AbsBasePresenter<NikoHomeView> {

    private static final String TAG = "NikoHomePresenter";
    /**
     * Next hot-live page to request. A full load resets it to 2, and it only advances when a page
     * result arrives.
     */
    private int mPageNum = 2;

    /**
     * Set when a request is sent and cleared by every subscriber callback, including error
     * callbacks. While it is set, both load methods return without requesting.
     */
    private volatile boolean isInLoading;
    /**
     * elapsedRealtime of the last non-error home load. It is 0 until then, which the ten-minute
     * check treats as not exceeded.
     */
    private long mLastLoadTime;
    /**
     * Campaign id passed with every full load; it stays 0 until setCampaignId is called.
     */
    private long mCampaignId = 0;

    @SuppressLint({"RxLeakedSubscription", "CheckResult"})
    @Override
    public void subscribe() {
        // Results are observed on the main thread so the view calls run there. The binding ends
        // the stream at DESTROY_VIEW.
        NikoHomePageDataModel.getInstance().getHomeDataSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getView().getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(homePageData -> {
                    // The flag is cleared before branching, so an error result also lets the next
                    // load through.
                    isInLoading = false;
                    if (homePageData.getStatus() == HomePageDataStatus.ERROR) {
                        Throwable throwable = homePageData.getThrowable();
                        KLog.error("loadHomeDataTars", throwable);
                        getView().showError(ResourceUtils.getString(R.string.query_error_tips));
                        LogUtils.e(throwable);
                    } else {
                        getView().showComplete();
                        // A NO_LIVE_ROOM status still passes its data to refreshData after showing
                        // the empty state.
                        if (homePageData.getStatus() == HomePageDataStatus.NO_LIVE_ROOM) {
                            getView().showNoLiveRoom();
                        }
                        getView().refreshData(homePageData.getData());
                        mLastLoadTime = SystemClock.elapsedRealtime();
                    }
                }, e -> {
                    KLog.error("loadHomeDataTars", e);
                    isInLoading = false;
                    getView().showError(ResourceUtils.getString(R.string.query_error_tips));
                    LogUtils.e(e);
                });

        NikoHomePageDataModel.getInstance().getMoreHomeDataSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getView().getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(homePageData -> {
                    isInLoading = false;
                    if (homePageData.getStatus() == HomePageDataStatus.ERROR) {
                        LogUtils.i(homePageData.getThrowable());
                        // Both an error and the end of data hand null to the view and leave
                        // mPageNum unchanged.
                        getView().loadMoreData(null);
                    } else if (homePageData.getStatus() == HomePageDataStatus.NO_LIVE_ROOM) {
                        getView().loadMoreData(null);
                        LogUtils.i("data end, pagenum:" + mPageNum);
                    } else {
                        // The page advances before the DUPLICATE_EMPTY check. A page whose rooms
                        // were all duplicates is then skipped by requesting the next one at once,
                        // which passes the guard because isInLoading was cleared above. For
                        // example, page 2 returns only duplicates, mPageNum becomes 3, and page 3
                        // is requested.
                        mPageNum++;
                        if (homePageData.getStatus() == HomePageDataStatus.DUPLICATE_EMPTY) {
                            loadMoreHotLiveByPage();
                        } else {
                            getView().loadMoreData(homePageData.getData());
                        }
                    }
                }, e -> {
                    isInLoading = false;
                    LogUtils.i(e);
                    getView().loadMoreData(null);
                });

        // The first load starts only after both subscriptions are in place, so its result has a
        // subscriber to reach.
        loadHomeData();
    }


    public void clearData() {

    }
    public void setCampaignId(long campaignId) {
        mCampaignId = campaignId;
        // The new campaign supersedes any request still in flight.
        isInLoading = false;
        // The true argument is the isFromFestival flag forwarded to the data model.
        loadHomeDataForce(true);
    }

    public void loadHomeData() {
        loadHomeDataForce(false);
    }
    /**
     * Returns silently when there is no view, no network (after showing the net error), a load
     * already in progress, or no lifecycle manager. Past the guard it posts a follow-count refresh
     * event and resets paging to page 2.
     */
    private void loadHomeDataForce(boolean isFromFestival) {
        if (getView() == null || !checkBeforeRequest() || isInLoading || getView().getRxFragmentLifeManager() == null)
            return;
        EventBusManager.post(new RefreshFollowCountEvent());
        mPageNum = 2;
        isInLoading = true;
        NikoHomePageDataModel.getInstance().loadHomePageNotFirst(mCampaignId, isFromFestival);
    }

    /**
     * 分页加载热门直播间
     */
    public void loadMoreHotLiveByPage() {
        // Same guard as a full load. The page number is not advanced here, so a page that ends in
        // error is asked for again on the next call.
        if (getView() == null || !checkBeforeRequest() || isInLoading || getView().getRxFragmentLifeManager() == null)
            return;
        isInLoading = true;
        NikoHomePageDataModel.getInstance().loadMoreHomePageNotFirst(mPageNum);
    }

    private boolean checkBeforeRequest() {
        // Shows the net error as a side effect, so it needs a non-null view; both callers check
        // for one first.
        if (!NetworkManager.isNetworkAvailable(NiMoApplication.getContext())) {
            getView().showNetError();
            return false;
        }
        return true;
    }

    //判断上次加载数据时间是否超过10分钟
    private static final long MINUTES_10 = 10 * 1000 * 60;
    /**
     * Uses elapsedRealtime, which is not affected by wall-clock changes. For example, a load at
     * 1,000,000 ms and a check at 1,600,000 ms gives a difference of 600,000 ms, equal to
     * MINUTES_10, so the result is true.
     */
    public boolean checkLastLoadTimeExceed10Minutes() {
        if (mLastLoadTime > 0
                && (SystemClock.elapsedRealtime() - mLastLoadTime) >= MINUTES_10) {
            return true;
        }
        return false;
    }

    public void toBannerDestinationPage(Context context, NikoBannerTarsBean bannerTarsBean){
        PageDispatcher.Builder builder = new PageDispatcher.Builder().with(context);
        // iType 1 opens the living room with the room id, the anchor id and from=banner, but only
        // after a network check that shows a toast and stops when offline.
        if (bannerTarsBean.mBannerRsp.iType == 1){
            if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
                ToastUtil.showShort(R.string.living_room_end_network_error_tips);
                return;
            }
            builder.addLongParams("roomId", bannerTarsBean.mBannerRsp.lRoomId)
                    .addLongParams("anchorId", bannerTarsBean.mBannerRsp.lAnchorId)
                    .addStringParams("from","banner")
                    .build().launch(NikoLivingRoomActivity.class);
        } else if (bannerTarsBean.mBannerRsp.iType == 2 || bannerTarsBean.mBannerRsp.iType == 3) {
            // Types 2 and 3 open sArticle, with the common URL parameters added, in the web
            // browser under an empty title.
            builder.addStringParams("url", UrlUtil.urlWithCommonParams(bannerTarsBean.mBannerRsp.sArticle))
                    .addStringParams("title", "")
                    .build().launch(WebBrowserActivity.class);
        }else{
            // Any other type opens NotSupportActivity with a plain Intent on the given context.
            Intent intent = new Intent(context, NotSupportActivity.class);
            context.startActivity(intent);
        }
    }



}
