/*
 * Loads the nearby live-room list page by page and decides whether to ask for the location
 * permission first. loadNearbyLiveData sends the request and, on success, routes the filtered
 * rooms either to showRefreshData (a first load from page 1) or to showMoreData (continuing from
 * the stored page). filterList and the load share the seen-room ID set and the running item
 * counter, and a first load resets both. requestRationale asks for fine location and starts a
 * first load once the permission is granted.
 */
package com.dallevex.niko.homepage.ui.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.SystemClock;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.explore.view.INikoFragmentView;
import com.dallevex.niko.homepage.data.NikoHomeDataHelper;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.permission.PermissionValue;
import huya.com.libcommon.permission.RxPermissionHelper;
import huya.com.libcommon.presenter.AbsBasePresenter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NikoNearbyPresenter extends AbsBasePresenter<INikoFragmentView> {
    /**
     * Ten minutes in milliseconds (10 × 60 × 1000 = 600000), compared against differences of
     * SystemClock.elapsedRealtime().
     */
    private static final long MINUTES_10 = 10 * 60 * 1000;
    /**
     * Set before a request is sent and cleared in both the success and the error callback, so only
     * one request is in flight at a time.
     */
    private boolean mIsRequesting;
    /**
     * IDs of rooms already handed to the view since the last first load, used to drop rooms that
     * repeat across pages.
     */
    private Set<Long> mLiveRoomId = new HashSet<>();
    private RxPermissionHelper mPermissionHelper;
    private int mPermissionValues;

    /**
     * Returns false until a first load has succeeded, because mLastLoadTime is still 0;
     * elapsedRealtime keeps counting through device sleep, so the interval is not affected by
     * wall-clock changes.
     */
    public boolean checkLastLoadTimeExceed10Minutes() {
        return mLastLoadTime >0 && (SystemClock.elapsedRealtime() - mLastLoadTime) >= MINUTES_10;
    }

    public void loadNearbyLiveData(final boolean isRefresh) {
        // With no network the view is told to show its network error and nothing is sent;
        // mIsRequesting is left untouched.
        if (!checkBeforeRequest()) {
            return;
        }

        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;
        // A true flag continues from the stored page and a false flag starts over, and the request
        // asks for page + 1: with mCurrPage 3 it asks for page 4, while a first load asks for page
        // 1.
        int page = isRefresh ? mCurrPage : 0;
        if (!isRefresh){
            NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataReq("MainNearby");
        }
        addDisposable(NikoHomeDataHelper.requestNearbyLiveList(page + 1)
                .subscribe(rsp -> {
                        NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataRsp("MainNearby");
                    mIsRequesting = false;
                    if (rsp != null) {
                        KLog.info(rsp.toString());
                    }
                    if (!isRefresh) {
                        // Clearing the seen IDs and the counter before filtering makes the
                        // numbering of a first load start again at 1.
                        mLiveRoomId.clear();
                        mItemCount = 0;
                        if (rsp == null || rsp.vLiveRoomList == null || rsp.vLiveRoomList.isEmpty()) {
                            getView().showRefreshData(null);
                        } else {
                            final List<LiveRoomRsp> list = filterList(rsp.vLiveRoomList);
                                NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataPackage("MainNearby");
                            getView().showRefreshData(list);
                            // The page and load time are recorded only when rooms came back, so an
                            // empty first load leaves the ten-minute check as it was.
                            mCurrPage = rsp.iPage;
                            mLastLoadTime = SystemClock.elapsedRealtime();
                        }
                    } else {
                        if (rsp == null) {
                            getView().showMoreData(null);
                        } else {
                            getView().showMoreData(filterList(rsp.vLiveRoomList));
                            mCurrPage = rsp.iPage;
                            // When the returned page equals the maximum page, showMoreData is
                            // called a second time with null after the rooms were delivered.
                            if (mCurrPage == rsp.iMaxPage) {
                                getView().showMoreData(null);
                            }
                        }
                    }
                }, throwable -> {
                    mIsRequesting = false;
                    KLog.error(throwable.getMessage());
                    // A failed continuation is passed to showMoreData as null, while a failed
                    // first load goes to showError.
                    if (isRefresh) {
                        getView().showMoreData(null);
                    } else {
                        getView().showError(throwable.getMessage());
                    }
                }));
    }

    private boolean checkBeforeRequest() {
        if (!NetworkManager.isNetworkAvailable(NiMoApplication.getContext())) {
            getView().showNetError();
            return false;
        }
        return true;
    }


    /**
     * Last page number reported by the server, used as the base for the next continuation request.
     */
    private int mCurrPage;
    /**
     * elapsedRealtime of the last first load that returned rooms; 0 means none yet.
     */
    private long mLastLoadTime;
    /**
     * Running count of distinct rooms delivered since the last first load.
     */
    private int mItemCount;

    /**
     * Edits the given list in place and returns the same list: a room whose lId was already seen
     * is removed, even within the same response. Each new room gets the next count, so with
     * mItemCount at 20 the next new room is numbered 21.
     */
    List<LiveRoomRsp> filterList(List<LiveRoomRsp> list) {
        Iterator<LiveRoomRsp> iterator = list.iterator();
        while (iterator.hasNext()) {
            LiveRoomRsp item = iterator.next();
            if (!mLiveRoomId.contains(item.lId)) {
                //保存每项的位置
                mLiveRoomId.add(item.lId);
                mItemCount++;
                item.setStatCount(mItemCount);
            } else {
                iterator.remove();
            }
        }
        return list;
    }

    @SuppressLint("RxSubscribeOnError")
    public void requestRationale() {
        // Without an attached activity the permission helper cannot be built, so the request is
        // skipped.
        if(getView().getActivity() == null){
            return;
        }
        if (null == mPermissionHelper) {
            mPermissionHelper = new RxPermissionHelper(getView().getActivity());
        }

        // The subscription is bound to the fragment until DESTROY_VIEW, so no result reaches a
        // destroyed view.
        mPermissionHelper.requestNoRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                .compose(getView().getRxFragmentLifeManager().<PermissionValue>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(value -> {
                    // Keeps the latest result type for getPermissionValues; before any result
                    // arrives it is the int default, 0.
                    mPermissionValues = value.type;
                    LogUtils.e("value.type:" + value.type);

                    if (value.type == PermissionValue.TYPE_GRANTED) {
                        loadNearbyLiveData(false);
                        NikoTrackerManager.getInstance().onEvent(EventEnum.LOCATION_SYSTEM_SHOW, "result", "agree", "type", "live");
                    } else if (value.type == PermissionValue.TYPE_DENIED) {
                        NikoTrackerManager.getInstance().onEvent(EventEnum.LOCATION_SYSTEM_SHOW, "result", "refuse", "type", "live");
                        NikoTrackerManager.getInstance().onEvent(EventEnum.LOCATION_PAGE_SHOW, "type", "live");
                    } else if (value.type == PermissionValue.TYPE_NEVER_ASK) {
                        NikoTrackerManager.getInstance().onEvent(EventEnum.LOCATION_SYSTEM_SHOW, "result", "refuse", "type", "live");
                        NikoTrackerManager.getInstance().onEvent(EventEnum.LOCATION_PAGE_SHOW, "type", "live");
                    }
                });
    }

    public int getPermissionValues() {
        return mPermissionValues;
    }
}
