/*
 * Loads a paged list of nearby users for a home page tab and turns each server record into a
 * NearPersonBean for the view. subscribe() sets up the login, resume and EventBus hooks, and
 * nextVerify() asks for fine location permission and starts the first refresh() when it is
 * granted. refresh() and loadMore() share one disposable, a page index and the mFilter bit mask,
 * and each sends the saved or test position. Each user's attachment list is decoded into typed JCE
 * structs, and one of them is picked for display. follow() calls the follow service and broadcasts
 * the outcome on the EventBus.
 */
package com.dallevex.niko.homepage.ui.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Pair;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.GetNearbyUserReq;
import com.duowan.Show.LocationPos;
import com.duowan.Show.NearbyUser;
import com.duowan.Show.NearbyUserAttaAccount;
import com.duowan.Show.NearbyUserAttaIntro;
import com.duowan.Show.NearbyUserAttaLive;
import com.duowan.Show.NearbyUserAttaMoment;
import com.duowan.Show.NearbyUserAttachment;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceStruct;
import com.dallevex.niko.R;
import com.dallevex.niko.common.location.GoogleLocationMgr;
import com.dallevex.niko.common.location.NikoLocation;
import com.dallevex.niko.common.location.NikoLocationHelper;
import com.dallevex.niko.homepage.data.bean.NearPersonBean;
import com.dallevex.niko.homepage.data.server.NikoNearPersonService;
import com.dallevex.niko.homepage.ui.presenter.abs.NikoAbsNearPersonPresenter;
import com.dallevex.niko.homepage.widget.NikoNearPersonFilterDialog;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;
import com.dallevex.niko.usersystem.event.NikoFollowEvent;
import com.dallevex.niko.usersystem.manager.FollowMgr;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.permission.PermissionUtils;
import huya.com.libcommon.permission.PermissionValue;
import huya.com.libcommon.permission.RxPermissionHelper;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoNearPersonPresenter extends NikoAbsNearPersonPresenter {
    private String TAG = "NikoNearPersonPresenter";

    /**
     * Holds whichever nearby-user request is in flight, from refresh() or loadMore(); each of
     * those methods disposes it before starting its own, so at most one such request is live.
     */
    private Disposable mGetNearByPersonDisposable;
    /**
     * Created in subscribe(), and created lazily in nextVerify() if subscribe() has not run yet.
     */
    private RxPermissionHelper mPermissionHelper;

    /**
     * Server page number sent by loadMore(); refresh() sends 0 on its own and puts this back to 0
     * when its response arrives.
     */
    private int mPageIndex = 0;
    /**
     * Bit mask sent as the request filter: 1, 2 or 4 picks the set, and 8 is ORed in for the
     * certified-only option, so female plus certified is 4 | 8 = 12.
     */
    private int mFilter;
    //测试用数据
    private String mTestLongitude;
    /**
     * Raw decimal strings set through setTestPosition(); they are used only when both are
     * non-empty and both parse, otherwise the saved location is sent.
     */
    private String mTestLatitude;

    /**
     * Last permission result type from nextVerify(); it stays 0 until a result has arrived.
     */
    private int mPermissionValues;
    /**
     * True once refresh() has shown a non-empty first page; it decides between a full-page loading
     * or error state and a footer plus toast.
     */
    private boolean isLoadedData = false;
    /**
     * Set only by refresh() and cleared by its callbacks or by setFilter(). loadMore() reads it
     * but never sets it, so a refresh in flight blocks loadMore while a load-more does not block
     * refresh.
     */
    private boolean mIsRequesting;

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError", "CheckResult"})
    @Override
    public void subscribe() {
        getView().showLoading(null);
        mPermissionHelper = new RxPermissionHelper(getView().getActivity());
        // distinctUntilChanged means only changes in login state reach the consumer, so the filter
        // is set again on each login or logout and not on repeated equal values.
        UserMgr.getInstance().getLoginStateSubject()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getView().getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if(aBoolean){
                            handleFilter();
                        } else {
                            // A logged-out user falls back to mask 1, which getCurrentFilter
                            // reports as FILTER_ALL.
                            mFilter = 1;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                        KLog.error(TAG, throwable);
                    }
                });

        // skip(1) drops the first RESUME, so the resume that follows creation does not refresh;
        // later returns reload only while fine location is granted.
        getView().getRxFragmentLifeManager().lifecycle()
                .filter(it -> it.equals(FragmentEvent.RESUME))
                .skip(1)
                .compose(getView().getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(it -> {
                    //再次回到很凑齐的时候刷新页面
                    if (PermissionUtils.hasSelfPermissions(CommonApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        refresh();
                    } else {
                        getView().showPermissionDisallowView();
                    }
                });

        // Must stay registered for onFollowEvent to receive follow changes; unsubscribe() is the
        // matching call.
        EventBusManager.register(this);
    }

    @Override
    public void unsubscribe() {
        EventBusManager.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(NikoFollowEvent event) {
        LogUtils.i(event);
        KLog.info(TAG,"test_crash");
        // Passes the followed user id and the new state to the view so it can update the matching
        // row.
        getView().notifyFollow(event.mUdbId, event.isFollow);
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    public void nextVerify() {
        // A detached fragment has no activity to host the permission prompt, so nothing is asked.
        if (null == getView().getActivity()) {
            return;
        }
        if (null == mPermissionHelper) {
            mPermissionHelper = new RxPermissionHelper(getView().getActivity());
        }

        mPermissionHelper.requestNoRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                .compose(getView().getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(
                        permissionResultObservableValue -> {
                            // Stored before the switch so getPermissionValues() reports the latest
                            // type even for the NEVER_ASK case, which changes no view state.
                            mPermissionValues = permissionResultObservableValue.type;
                            LogUtils.i("mPermissionValues:" + mPermissionValues);
                            switch (permissionResultObservableValue.type) {
                                case PermissionValue.TYPE_GRANTED:
                                    // A fresh locate is started, but refresh() reads the saved
                                    // location right away, so this request may still use the
                                    // previous fix.
                                    GoogleLocationMgr.instance().locate(CommonApplication.getContext());
                                    refresh();
                                    NikoTrackerManager.getInstance().onEvent(EventEnum.LOCATION_SYSTEM_SHOW, "result", "agree", "type", "nearby");
                                    break;

                                case PermissionValue.TYPE_DENIED:
                                    getView().hideLoading();
                                    getView().showPermissionDisallowView();
                                    NikoTrackerManager.getInstance().onEvent(EventEnum.LOCATION_SYSTEM_SHOW, "result", "refuse", "type", "nearby");
                                    NikoTrackerManager.getInstance().onEvent(EventEnum.LOCATION_PAGE_SHOW, "type", "nearby");
                                    break;

                                // Only tracking happens here; loading is not hidden and no view
                                // state changes.
                                case PermissionValue.TYPE_NEVER_ASK:
                                    NikoTrackerManager.getInstance().onEvent(EventEnum.LOCATION_SYSTEM_SHOW, "result", "refuse", "type", "nearby");
                                    NikoTrackerManager.getInstance().onEvent(EventEnum.LOCATION_PAGE_SHOW, "type", "nearby");
                                    break;
                            }
                        }
                );
    }

    @Override
    public void refresh() {
        // A second refresh while one is running is dropped, not queued; setFilter() clears this
        // flag first so a filter change always gets through.
        if(mIsRequesting){
            return;
        }
        mIsRequesting = true;

        if(!isLoadedData){
            // The full-page loader appears only before any data has been shown; after that the
            // existing list stays on screen.
            getView().showLoading(null);
        }

        if (null != mGetNearByPersonDisposable && !mGetNearByPersonDisposable.isDisposed()) {
            // Cancels a pending refresh or loadMore so a late page from it cannot be appended
            // after this first page.
            mGetNearByPersonDisposable.dispose();
        }

        // Hides the footer while page 0 loads, so there is no load-more or end marker during the
        // request.
        getView().showListEnd(false, false);

        NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataReq("HomeNearPerson");

        // Refresh always requests page 0. The index is reset to 0 only when that page arrives, and
        // only advances after a non-empty page with bOver != 1.

        NikoLocation saveLocation = NikoLocationHelper.getSaveLocation();
        // The saved coordinates are stored scaled by 10000 and divided here, for example a
        // latitude of 312345 becomes 31.2345; latitude is passed before longitude.
        LocationPos originLatPosition = new LocationPos(saveLocation.latitude / 10000., saveLocation.longitude / 10000.);
        LocationPos latPosition = null;
        if (!TextUtils.isEmpty(mTestLongitude) && !TextUtils.isEmpty(mTestLatitude)) {
            // A test string that fails to parse leaves latPosition null, and the check below then
            // falls back to the saved position.
            try {
                double latPositionNum = Double.parseDouble(mTestLatitude);
                double longPositionNum = Double.parseDouble(mTestLongitude);
                latPosition = new LocationPos(latPositionNum, longPositionNum);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(null==latPosition){
                latPosition = originLatPosition;
            }
        } else {
            latPosition = originLatPosition;
        }

        mGetNearByPersonDisposable = RetrofitManager.getInstance().get(NikoNearPersonService.class)
                .getNearbyUser(new GetNearbyUserReq(UdbUtil.createRequestUserId(), latPosition, mFilter, 0))
                .compose(RxThreadComposeUtil.applySchedulers())
                .compose(getView().getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(rsp -> {
                    NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataRsp("HomeNearPerson");

                    mIsRequesting = false;
                    // Reset here, not at request time, so a failed refresh leaves the index of the
                    // pages already loaded untouched.
                    mPageIndex = 0;
                    if (null != rsp.vUser && !rsp.vUser.isEmpty()) {
                        isLoadedData = true;
                        List<NearPersonBean> nikoNearPersonBean = parseNearUserToVo(rsp.vUser);
                        NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataPackage("HomeNearPerson");
                        // false replaces the list contents, while loadMore passes true to append.
                        getView().setupData(nikoNearPersonBean, false);

                        if (rsp.bOver == 1) {
                            getView().showListEnd(false, true);
                        } else {
                            mPageIndex++;
                            getView().showListEnd(true, false);
                        }
                    } else {
                        // An empty first page clears isLoadedData, so the next refresh shows the
                        // full-page loader again and a later error shows the error view, not a
                        // toast.
                        getView().showNoData(null);
                        isLoadedData = false;
                    }
                }, throwable -> {
                    mIsRequesting = false;
                    KLog.error(TAG, throwable);
                    LogUtils.e(throwable);
                    // With nothing on screen the error view replaces the page; with data already
                    // shown the list is kept and the footer offers another try.
                    if(!isLoadedData){
                        getView().showError(null);
                    }else{
                        getView().showListEnd(true, false);
                        ToastUtil.showShort(R.string.query_error_tips);
                    }
                });
    }

    @Override
    public void loadMore() {
        if (mIsRequesting) {
            return;
        }
        // A pending request is disposed here; since mIsRequesting was false it can only be an
        // earlier loadMore, which is replaced by this one.
        if (null != mGetNearByPersonDisposable && !mGetNearByPersonDisposable.isDisposed()) {
            mGetNearByPersonDisposable.dispose();
        }
        NikoLocation locationInfo = NikoLocationHelper.getSaveLocation();
        // Same scaling and test-position fallback as in refresh(), so both paths query the same
        // point.
        LocationPos originLatPosition = new LocationPos(locationInfo.latitude / 10000., locationInfo.longitude / 10000.);

        LocationPos latPosition = null;
        if (!TextUtils.isEmpty(mTestLongitude) && !TextUtils.isEmpty(mTestLatitude)) {
            try {
                double latPositionNum = Double.parseDouble(mTestLatitude);
                double longPositionNum = Double.parseDouble(mTestLongitude);
                latPosition = new LocationPos(latPositionNum, longPositionNum);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(null==latPosition){
                latPosition = originLatPosition;
            }
        } else {
            latPosition = originLatPosition;
        }
        mGetNearByPersonDisposable = RetrofitManager.getInstance().get(NikoNearPersonService.class)
                .getNearbyUser(new GetNearbyUserReq(UdbUtil.createRequestUserId(), latPosition, mFilter, mPageIndex))
                .compose(RxThreadComposeUtil.applySchedulers())
                .compose(getView().getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(rsp -> {
                    LogUtils.i(rsp);
                    if (null != rsp.vUser && !rsp.vUser.isEmpty()) {
                        List<NearPersonBean> nikoNearPersonBean = parseNearUserToVo(rsp.vUser);
                        getView().setupData(nikoNearPersonBean, true);

                        if (rsp.bOver == 1) {
                            getView().showListEnd(false, true);
                        } else {
                            mPageIndex++;
                            getView().showListEnd(true, false);
                        }

                    } else {
                        // An empty page is treated as the end of the list even if bOver was not
                        // set.
                        getView().showListEnd(false, true);
                    }
                }, throwable -> {
                    KLog.error(TAG, throwable);
                    getView().showListEnd(true, false);
                    ToastUtil.showShort(R.string.query_error_tips);
                });
    }

    @Override
    public void setFilter(int filterIndex, boolean isOnlyCert) {
        // An index other than these three constants leaves mFilter unchanged before the certified
        // bit is applied.
        switch (filterIndex) {
            case NikoNearPersonFilterDialog.FILTER_ALL:
                mFilter = 1;
                break;
            case NikoNearPersonFilterDialog.FILTER_MALE:
                mFilter = 2;
                break;
            case NikoNearPersonFilterDialog.FILTER_FEMALE:
                mFilter = 4;
                break;
        }

        if (isOnlyCert) {
            // For the three matched indexes mFilter was just reassigned, so bit 8 is present only
            // when isOnlyCert is true.
            mFilter = mFilter | 8;
        }

        // Both flags are cleared so refresh() is not blocked by a request in flight and shows the
        // full-page loader; refresh() then disposes the old request.
        isLoadedData = false;
        mIsRequesting = false;
        refresh();
    }

    @Override
    public void setTestPosition(String longitude, String latitude) {
        mTestLongitude = longitude;
        mTestLatitude = latitude;
        // If a refresh is already running this call returns early, but the stored strings still
        // apply to the next request.
        refresh();
    }

    /**
     * Returns null for an empty or null list, while the response handlers call it only with a
     * non-empty list; a user with no usable attachment keeps the bean's default type and annex
     * object.
     */
    private List<NearPersonBean> parseNearUserToVo(List<NearbyUser> nearbyUsers) {
        if (FP.empty(nearbyUsers)) {
            return null;
        }

        List<NearPersonBean> result = new ArrayList<>();
        for (NearbyUser nearbyUser : nearbyUsers) {
            NearPersonBean bean = new NearPersonBean();
            bean.setRelation(nearbyUser.lRelation);
            bean.setCity(nearbyUser.sCity);
            bean.setUserInfo(nearbyUser.tUserInfo);
            bean.setiDistance(nearbyUser.iDistance);
            bean.setiLastOnlineTime(nearbyUser.iLastOnlineTime);
            Map<Integer, Object> stringObjectHashMap = parseAttachListToMap(nearbyUser.vAttachment);

            // The live flag depends only on a decoded type-1 attachment, whichever attachment is
            // chosen below.
            if (!FP.empty(stringObjectHashMap) && null != stringObjectHashMap.get(1)) {
                bean.setLive(true);
            } else {
                bean.setLive(false);
            }
            Pair<Integer, Object> type = findTargetAttachfromMap(stringObjectHashMap);
            if (null != type) {
                bean.setType(type.first);
                bean.setAnnexObject(type.second);
            }
            result.add(bean);
        }
        return result;
    }

    //优先级：直播>动态>签名>主页
    private Pair<Integer, Object> findTargetAttachfromMap(Map<Integer, Object> attachMap) {
        if (FP.empty(attachMap)) {
            return null;
        }
        if (null != attachMap.get(1)) {
            return Pair.create(1, attachMap.get(1));
        }

        if (null != attachMap.get(2)) {
            return Pair.create(2, attachMap.get(2));
        }

        if (null != attachMap.get(4)) {
            return Pair.create(4, attachMap.get(4));
        }

        if (null != attachMap.get(3)) {
            return Pair.create(3, attachMap.get(3));
        }
        return null;
    }

    /**
     * Maps attachment type to its decoded struct. Unknown types and content that fails to decode
     * are left out, and when a type appears twice the later one replaces the earlier.
     */
    private Map<Integer, Object> parseAttachListToMap(List<NearbyUserAttachment> attaList) {
        if (FP.empty(attaList)) {
            return null;
        }

        Map<Integer, Object> result = new HashMap<>();
        for (NearbyUserAttachment attachment : attaList) {
            Object target = null;
            switch (attachment.iType) {
                case 1:
                    target = jceParser(attachment.vContent, NearbyUserAttaLive.class);
                    break;
                case 2:
                    target = jceParser(attachment.vContent, NearbyUserAttaMoment.class);
                    break;
                case 4:
                    target = jceParser(attachment.vContent, NearbyUserAttaIntro.class);
                    break;
                case 3:
                    target = jceParser(attachment.vContent, NearbyUserAttaAccount.class);
                    break;
            }

            if (null != target) {
                result.put(attachment.iType, target);
            }
        }

        return result;
    }

    /**
     * Encodes the string with the platform default charset before decoding; any exception,
     * including a missing public no-argument constructor, yields null.
     */
    private <T extends JceStruct> T jceParser(String str, Class<T> targetRspClazz) {
        if (TextUtils.isEmpty(str) || null == targetRspClazz) {
            return null;
        }
        JceInputStream in = new JceInputStream(str.getBytes());

        T targetData = null;
        try {
            targetData = targetRspClazz.newInstance();
            targetData.readFrom(in);
        } catch (Exception e) {
            e.printStackTrace();
            targetData = null;
        }
        return targetData;
    }

    /**
     * Same decoding as the String overload but reads the bytes directly; the overload used above
     * is chosen by the declared type of vContent.
     */
    private <T extends JceStruct> T jceParser(byte[] bytes, Class<T> targetRspClazz) {
        if (null == bytes || null == targetRspClazz) {
            return null;
        }
        JceInputStream in = new JceInputStream(bytes);

        T targetData = null;
        try {
            targetData = targetRspClazz.newInstance();
            targetData.readFrom(in);
        } catch (Exception e) {
            e.printStackTrace();
            targetData = null;
        }
        return targetData;
    }

    @Override
    public int getCurrentFilter() {
        // Bits are tested in the order 1, 2, 4, so a mask of 12 (4 | 8) reports FILTER_FEMALE and
        // a mask with none of them, such as 8 alone, reports FILTER_ALL.
        if ((mFilter & 1) == 1) {
            return NikoNearPersonFilterDialog.FILTER_ALL;
        } else if ((mFilter & 2) == 2) {
            return NikoNearPersonFilterDialog.FILTER_MALE;
        } else if ((mFilter & 4) == 4) {
            return NikoNearPersonFilterDialog.FILTER_FEMALE;
        } else {
            return NikoNearPersonFilterDialog.FILTER_ALL;
        }
    }

    @Override
    public boolean isOnlyCert() {
        // Only bit 8 is tested, so it is independent of the set chosen; for example 12 gives true.
        return (mFilter & 8) == 8;
    }

    @SuppressLint({"RxLeakedSubscription", "CheckResult"})
    @Override
    public void follow(int position, NearPersonBean bean) {
        // bean.getUserInfo() must be non-null here, since its user id is the id that gets
        // followed.
        long followAnchorId = bean.getUserInfo().lUserId;
        FollowMgr.followAnchor(followAnchorId, UserMgr.getInstance().getUserUdbId())
                .compose(getView().getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(rsp -> {
                    KLog.info(rsp.toString());
                    // Only status 200 counts as success; any other status and any error both
                    // revert the row through showFollowFailed and post a failed event.
                    if (rsp.iStatus == 200) {
                        postFollowEvent(true, true, followAnchorId);
                        ToastUtil.showShort(R.string.follow_success_full_live_toast);
                    } else {
                        ToastUtil.showShort(R.string.follow_failed);
                        getView().showFollowFailed(position, bean);
                        postFollowEvent(true, false, followAnchorId);
                    }
                }, e -> {
                    KLog.error(TAG, e);
                    ToastUtil.showShort(R.string.follow_failed);
                    getView().showFollowFailed(position, bean);
                    postFollowEvent(true, false, followAnchorId);
                });
    }

    /**
     * Always called with isFollow true in this class; isSuccess tells receivers whether the follow
     * actually happened.
     */
    private void postFollowEvent(boolean isFollow, boolean isSuccess, long anchorId) {
        NikoLivingRoomFollowEvent nikoLivingRoomFollowEvent = new NikoLivingRoomFollowEvent();
        nikoLivingRoomFollowEvent.isFollow = isFollow;
        nikoLivingRoomFollowEvent.anchorId = anchorId;
        nikoLivingRoomFollowEvent.isSuccess = isSuccess;
        EventBusManager.post(nikoLivingRoomFollowEvent);
    }

    private void handleFilter(){
        UserInfoBean userInfo = UserMgr.getInstance().getUserInfo();
        if(null!=userInfo){
            // A known user with sexSecrecy not 1 and sex 2 gets mask 2; every other known user,
            // including a hidden sex, gets 4, and with no user info the mask is 1.
            if(userInfo.sexSecrecy != 1 && userInfo.sex == 2){
                mFilter = 2;
            } else {
                mFilter = 4;
            }
        } else {
            mFilter = 1;
        }
    }

    @Override
    public int getPermissionValues() {
        return mPermissionValues;
    }
}
