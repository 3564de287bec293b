/*
 * Loads live rooms for a country page by page into a NikoAreaRoomListView, and resolves a country
 * code to its name in the app language. Successive loadAreaListByCountry calls share the page
 * number, the seen-id set, the position counter and the request counter. Each request captures its
 * own id, so answers from a request that a newer one has replaced are ignored. queryNameByCode is
 * independent of the list loading. It reports an empty name when any step of the lookup fails.
 */
package com.dallevex.niko.explore.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.duowan.Show.CountryCodeEntity;
import com.duowan.Show.WorldLangRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.common.bean.NikoPageRsp;
import com.dallevex.niko.explore.serviceapi.api.NikoExploreDataApi;
import com.dallevex.niko.explore.view.NikoAreaRoomListView;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.bean.NikoCountryValueEntity;
import com.dallevex.niko.usersystem.serviceapi.api.NikoLanguageApi;
import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.libcommon.http.rx.NikoResponseListener;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NikoAreaRoomPresenter extends AbsBasePresenter<NikoAreaRoomListView> {

    private static final String TAG = "NikoAreaRoomPresenter";
    private static final int PAGE_SIZE = 20;

    /**
     * Set when a request starts and cleared only when the latest request answers; other threads
     * can read it because it is volatile.
     */
    private volatile boolean isInLoading;

    /**
     * Next page to request; it starts at 1 and goes up by one after each non-empty answer.
     */
    private int mPageNum = 1;
    private Set<Long> mLiveRoomId = new HashSet<>();
    /**
     * Reset to 0 on every call, so stat positions count from 1 within the rooms each answer
     * delivers.
     */
    private int mLiveRoomItemCount;
    /**
     * Bumped on every call; each handler compares its captured copy against it to detect a newer
     * request.
     */
    private int mRequestId;

    /**通过国家获取列表**/
    public void loadAreaListByCountry(final String countryCode, boolean isMore){
        // A refresh always goes and replaces what is loading; a next page waits for the last answer.
        if (isInLoading && isMore){
            // The caller gets an immediate null instead of a second overlapping page request.
            getView().loadMoreData(null);
            return;
        }
        isInLoading = true;
        // For example, a page load takes id 2, then a refresh takes id 3. When id 2's answer
        // arrives, 2 != 3, so it is dropped.
        final int requestId = ++mRequestId;
        final boolean isLoadMore = isMore;

        // A refresh restarts from page 1, and a load-more keeps the current page.
        mPageNum = isLoadMore?mPageNum:1;
        if (mLiveRoomId == null){
            mLiveRoomId = new HashSet<>();
        }else {
            if (!isLoadMore){
                mLiveRoomId.clear();
            }
        }
        mLiveRoomItemCount = 0;

        addDisposable(NikoExploreDataApi.loadAreaListPageByCountry(mPageNum, countryCode, new NikoResponseListener<NikoPageRsp<NikoLiveRoomBean>>() {
            @Override
            public void onSuccess(int tag, NikoPageRsp<NikoLiveRoomBean> rsp) {
                // A stale answer leaves isInLoading alone, because the newer request still owns
                // it. A stale load-more still gets null so its caller is answered.
                if (requestId != mRequestId) {
                    if (isLoadMore) {
                        getView().loadMoreData(null);
                    }
                    return;
                }
                isInLoading = false;
                if (isLoadMore){
                    if (rsp == null || rsp.getData() == null || rsp.getData().size() == 0) {
                        getView().loadMoreData(null);
                        getView().showNoMoreData();
                    } else {
                        // A page shorter than PAGE_SIZE is taken as the last one. For example, 12
                        // rooms out of 20 also triggers showNoMoreData.
                        boolean noMore = rsp.getData().size() < PAGE_SIZE;
                        mPageNum += 1;
                        List<NikoLiveRoomBean> data = new ArrayList<>();
                        for (NikoLiveRoomBean live : rsp.getData()) {
                            // A load-more skips ids already seen and numbers only the rooms it
                            // keeps.
                            if (!mLiveRoomId.contains(live.getId())) {
                                mLiveRoomId.add(live.getId());
                                mLiveRoomItemCount++;
                                live.setStatPosition(mLiveRoomItemCount);
                                data.add(live);
                            }
                        }
                        getView().loadMoreData(data);
                        if (noMore){
                            getView().showNoMoreData();
                        }
                    }
                }else {
                    // isInLoading was already cleared above, so returning here does not block
                    // later loads.
                    if (rsp == null) {
                        getView().showError("Data is null");
                        return;
                    }
                    if (rsp.getData() == null || rsp.getData().size() < 1) {
                        getView().showNoData("");
                    } else {
                        mPageNum += 1;
                        // A refresh does not filter; it numbers every room and records its id for
                        // later load-more filtering.
                        for (NikoLiveRoomBean live : rsp.getData()){
                            mLiveRoomItemCount++;
                            live.setStatPosition(mLiveRoomItemCount);
                            mLiveRoomId.add(live.getId());
                        }
                        getView().refreshData(rsp.getData());
                        if (rsp.getData().size()<PAGE_SIZE){
                            getView().showNoMoreData();
                        }
                    }
                }

            }

            @Override
            public void onError(int tag, String msg) {
                if (requestId != mRequestId) {
                    if (isLoadMore) {
                        getView().loadMoreData(null);
                    }
                    return;
                }
                isInLoading = false;
                // An error ends loading for refreshes and load-mores alike; a load-more failure
                // goes to showError rather than loadMoreData.
                getView().showError("");
            }
        }));
    }

    /** 通过Code获取国家 */
    @SuppressLint({"CheckResult", "RxLeakedSubscription"})
    public void queryNameByCode(String code) {

        // Takes the valueLang text, expands it into per-language entries, and picks the entry
        // whose langId matches the app language id. A missing bean, empty valueLang or unmatched
        // language throws, and onErrorReturn turns that into "".
        NikoLanguageApi.getCountryByCode(code).map(new Function<WorldLangRsp, String>() {
            @Override
            public String apply(WorldLangRsp rsp) throws Exception {
                CountryCodeEntity bean = rsp.getWorldLang();
                if (bean == null) {
                    throw new NullPointerException("bean is null!");
                }
                String valueLang = bean.getValueLang();
                if (TextUtils.isEmpty(valueLang)) {
                    throw new NullPointerException("ValueLang is null!");
                }
                String countryName = null;
                String languageId = UserRegionLanguageMgr.getAppLanguageId();
                List<NikoCountryValueEntity> entityList = NikoLanguageApi.getValueEntityList(bean.valueLang);
                for (NikoCountryValueEntity entity : entityList) {
                    if (languageId.equals(String.valueOf(entity.getLangId()))) {
                        countryName = entity.getValue();
                        break;
                    }
                }
                if (TextUtils.isEmpty(countryName)) {
                    throw new NullPointerException("countryName is null!");
                }
                return countryName;
            }
        }).onErrorReturn(new Function<Throwable, String>() {
            @Override
            public String apply(Throwable throwable) throws Exception {
                KLog.error(TAG, throwable);
                return "";
            }
        }).compose(RxThreadComposeUtil.applySchedulers())
                .compose(getView().getRxActivityLifeManager().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String name) throws Exception {
                        getView().setCountryName(name);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                });
    }

    /**
     * Empties only the seen-id set; the page number, position counter and request id keep their
     * values.
     */
    public void clearData(){
        if (mLiveRoomId != null){
            mLiveRoomId.clear();
        }
    }
}
