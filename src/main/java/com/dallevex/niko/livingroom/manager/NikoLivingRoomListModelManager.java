/*
 * Keeps a process-wide, swipeable list of live rooms around the room being watched, so the next or
 * previous room can be returned when the user slides. The list comes from a one-off material room
 * list when one is pending, or else from a room-list request keyed on the current room and anchor.
 * Each successful load replaces the list model, reports its size to the listener and schedules
 * another request. That request comes after 100 to 119 seconds, or after 3 seconds when the list
 * is short or used up; a failed request also retries after 3 seconds. All timers and requests live
 * in one CompositeDisposable that release() disposes.
 */
package com.dallevex.niko.livingroom.manager;

import com.duowan.Show.LiveRoomRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.common.utils.JsonTafConvertUtil;
import com.dallevex.niko.homepage.data.NikoHomeDataHelper;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;
import com.dallevex.niko.homepage.data.bean.NikoRoomListDataBean;
import com.dallevex.niko.livingroom.bean.NikoMaterialExitRoomBean;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.udb.UserMgr;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NikoLivingRoomListModelManager {

    /**
     * Holds every timer and request subscription; set to null by release() and created again on
     * demand by addDisposable().
     */
    private CompositeDisposable mCompositeDisposable;
    private Disposable mDisposableTimer;
    private Disposable mDisposableTimerFailed;
    /**
     * The room-list request in flight, kept so a new query can cancel the previous one.
     */
    private Disposable mDisposableRoomList;

    private long mRoomId;
    private long mAnchorId;
    private long mMaterialId;
    /**
     * Pending material rooms; used once by updateCurrentRoomInfo and then cleared, so an empty,
     * non-null list means it was used.
     */
    private List<NikoLiveRoomBean> mMaterialRoomList = null;
    /**
     * Current swipe list with its cursor; null until the first load and after release().
     */
    private ListModelBean mListModelBean = null;
    private OnLivingRoomListListener mOnLivingRoomListListener;

    private static final int TIME_TO_REFRESH = 100;
    private static final int TIME_TO_REFRESH_FAILED = 3;
    /**
     * Upper bound of the random extra delay added to TIME_TO_REFRESH, so the periodic refresh is
     * not always the same length.
     */
    private static final int TIME_DIFF = 20;
    private static volatile NikoLivingRoomListModelManager sInstance;


    private NikoLivingRoomListModelManager() {

    }

    /**
     * Double-checked lazy singleton; the volatile field makes sure other threads only see a fully
     * built instance.
     */
    public static NikoLivingRoomListModelManager getInstance() {
        if (sInstance == null) {
            synchronized (NikoLivingRoomListModelManager.class) {
                if (sInstance == null) {
                    sInstance = new NikoLivingRoomListModelManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The composite is disposed before the data is cleared, so no pending timer or request can
     * rebuild the list afterwards.
     */
    public void release() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        resetData();
        mOnLivingRoomListListener = null;

        // Posts the material-exit event only when a material list was set and already used, which
        // shows up as an empty non-null list; a material list that was never used is kept.
        if (mMaterialId > 0 && mMaterialRoomList != null && mMaterialRoomList.size() == 0) {
            EventBusManager.post(new NikoMaterialExitRoomBean(mMaterialId));
            mMaterialId = 0;
            mMaterialRoomList = null;
        }
    }

    /**
     * 获取下一个上一个直播间房间bean
     * @param isUpSlid true 时获取上一个，false 时获取下一个
     * @return NikoLiveRoomBean
     */
    public NikoLiveRoomBean getNextOrPreviousRoomBean(boolean isUpSlid){
        NikoLiveRoomBean roomDataBean = null;
        if (mListModelBean != null) {
            // Moves the model's cursor one step and keeps the returned room's ids as current, so
            // any later request is keyed on the room now shown.
            roomDataBean = mListModelBean.getNextOrPreviousRoomBean(isUpSlid);
            if (roomDataBean != null) {
                mAnchorId = roomDataBean.getAnchorId();
                mRoomId = roomDataBean.getId();
                KLog.info("getNextOrPreviousRoomBean roomDataBean is " + roomDataBean.getId());
            }
        }

        // Requests again when no room came back, or when the list has 5 or fewer rooms, or when
        // every material room has been visited.
        if (roomDataBean == null || isListBeanNeedRefresh()) {
            // 重新请求接口获取新数据
            queryHotLiveByRoomId();
        }

        // Falls back to a bare bean holding the last known room and anchor ids, so callers never
        // get null.
        if (roomDataBean == null) {
            KLog.error("roomDataBean is null");
            roomDataBean = new NikoLiveRoomBean();
            roomDataBean.setId(mRoomId);
            roomDataBean.setAnchorId(mAnchorId);
        }

        return roomDataBean;
    }

    /**
     * 设置素材房间列表
     *
     * @param roomList   房间列表
     * @param materialId 素材ID
     */
    public void setMaterialRoomList(List<LiveRoomRsp> roomList, long materialId) {
        this.mMaterialId = materialId;
        // Converts the list now but builds no model yet; updateCurrentRoomInfo uses it the next
        // time the current list is unavailable.
        mMaterialRoomList = new ArrayList<>();
        for (LiveRoomRsp liveRoomRsp : roomList) {
            mMaterialRoomList.add(convertBean(liveRoomRsp));
        }
        KLog.info("material list size is " + roomList.size() + ",materialId is " + materialId);
    }

    /**
     * Maps the response's fields one by one onto the room bean used by the swipe list.
     */
    private NikoLiveRoomBean convertBean(LiveRoomRsp liveData) {
        NikoLiveRoomBean nikoLiveRoomBean = new NikoLiveRoomBean();
        nikoLiveRoomBean.setAnchorAvatarUrl(liveData.getSAnchorAvatarUrl());
        nikoLiveRoomBean.setAnchorId(liveData.getLAnchorId());
        nikoLiveRoomBean.setAnchorName(liveData.getSAnchorName());
        nikoLiveRoomBean.setFanCount(liveData.getIfanCount());
        // 0:没有关注，1:关注
        nikoLiveRoomBean.setFollow(liveData.getIIsFollow() == 1);
        // 热度
        nikoLiveRoomBean.setHeat(liveData.getIHeat());
        nikoLiveRoomBean.setiGoingSuperLv(liveData.getIGoingSuperLv());
        nikoLiveRoomBean.setLiveState(liveData.getILiveStreamStatus());
        nikoLiveRoomBean.setLiveType(liveData.getILiveType());
        nikoLiveRoomBean.setTreasureBox(liveData.getITreasureBox());
        nikoLiveRoomBean.setViewerNum(liveData.getIViewerNum());
        nikoLiveRoomBean.setDistance(liveData.getDistance());
        nikoLiveRoomBean.setHeat(liveData.getIHeat());
        nikoLiveRoomBean.setId(liveData.getLId());

        return nikoLiveRoomBean;
    }

    /**
     * 更新当前房间信息，列表不可用时启动房间列表接口请求
     *
     * @param roomId   当前房间ID
     * @param anchorId 当前房间展示主播ID
     */
    public void updateCurrentRoomInfo(long roomId, long anchorId) {
        this.mRoomId = roomId;
        this.mAnchorId = anchorId;
        KLog.info("updateCurrentRoomInfo roomId is " + roomId + ",anchorId is " + anchorId);
        // Does nothing while a usable list exists, so repeated calls for the same room do not send
        // new requests.
        if (isListBeanUnavailable()) {
            // 列表不可用，需要重新获取
            if (mMaterialRoomList != null && mMaterialRoomList.size() > 0) {
                // 使用素材列表
                mListModelBean = new MaterialListModelBean(mMaterialRoomList, mAnchorId);
                queryRoomListDataSucceed(mMaterialRoomList);
                KLog.info("get material size is " + mMaterialRoomList.size());
                // Clearing is safe because the model holds its own copy; the empty list then marks
                // the material as used for release().
                mMaterialRoomList.clear();

            } else {
                queryHotLiveByRoomId();
            }
        }

    }

    /**
     * 设置房间列表可用接口监听
     *
     * @param listener OnLivingRoomListListener
     */
    public void setOnLivingRoomListListener(OnLivingRoomListListener listener) {
        // Reports the current size at once, so the listener must not be null and does not have to
        // wait for the next load.
        this.mOnLivingRoomListListener = listener;
        if (mListModelBean == null) {
            mOnLivingRoomListListener.onLivingRoomListChange(0);
        } else {
            mOnLivingRoomListListener.onLivingRoomListChange(mListModelBean.size());
        }
    }

    private boolean isListBeanNeedRefresh() {
        return null == mListModelBean || mListModelBean.isListBeanNeedRefresh();
    }

    private boolean isListBeanUnavailable() {
        return null == mListModelBean || mListModelBean.isListBeanUnavailable();
    }

    /**
     * delete() only takes the timer out of the composite; the explicit dispose() below is what
     * cancels it.
     */
    private void stopTimer() {
        if (mDisposableTimer != null && mCompositeDisposable != null) {
            mCompositeDisposable.delete(mDisposableTimer);
        }
        if (mDisposableTimer != null && !mDisposableTimer.isDisposed()) {
            mDisposableTimer.dispose();
            mDisposableTimer = null;
        }
    }

    private void startTimer() {
        KLog.info("startTimer() roomId is " + mRoomId + ",anchorId is " + mAnchorId);
        stopTimer();
        // The delay is 100 seconds plus a truncated random part in 0 to 19; for example, random
        // 0.47 gives 100 + 9 = 109 seconds. The callback runs on the io scheduler and then starts
        // a new query.
        mDisposableTimer = Observable.timer(TIME_TO_REFRESH + (long) (Math.random() * TIME_DIFF), TimeUnit.SECONDS, Schedulers.io())
                .subscribe(time -> {
                    queryHotLiveByRoomId();
                }, error -> {
                    KLog.error(error.getMessage());
                });

        addDisposable(mDisposableTimer);
    }

    private void stopFailedTimer() {
        if (mDisposableTimerFailed != null && mCompositeDisposable != null) {
            mCompositeDisposable.delete(mDisposableTimerFailed);
        }
        if (mDisposableTimerFailed != null && !mDisposableTimerFailed.isDisposed()) {
            mDisposableTimerFailed.dispose();
            mDisposableTimerFailed = null;
        }
    }

    private void startFailedTimer() {
        KLog.error("startTimerFailed() roomId is " + mRoomId + ",anchorId is " + mAnchorId);
        stopFailedTimer();
        // Short 3-second retry, used after a failed request or when the loaded list still needs a
        // refresh.
        mDisposableTimerFailed = Observable.timer(TIME_TO_REFRESH_FAILED, TimeUnit.SECONDS, Schedulers.io())
                .subscribe(time -> {
                    queryHotLiveByRoomId();
                }, error -> {
                    KLog.error(error.getMessage());
                });

        addDisposable(mDisposableTimerFailed);
    }

    /**
     * Cancels both timers first, so at most one scheduled refresh is pending once this new request
     * finishes.
     */
    private void queryHotLiveByRoomId() {
        stopTimer();
        stopFailedTimer();
        long presenterUid = UserMgr.getInstance().getUserUdbId();

        KLog.info("queryHotLiveByRoomId roomId is " + mRoomId + ",anchorId is " + mAnchorId);
        if (mDisposableRoomList != null && mCompositeDisposable != null) {
            // In RxJava, remove() disposes the earlier request as well as dropping it, so a late
            // reply from it cannot overwrite the new list.
            mCompositeDisposable.remove(mDisposableRoomList);
        }
        Disposable roomListDisposable = new NikoHomeDataHelper().listUpDownLiveRoomByRoomId(presenterUid, mRoomId, mAnchorId)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .map(rspPage -> {
                    NikoRoomListDataBean nikoPageBean = new NikoRoomListDataBean();
                    nikoPageBean.setPageIndex(rspPage.iPageIndex);
                    nikoPageBean.setPageSize(rspPage.iPageSize);
                    nikoPageBean.setTotalCount(rspPage.iTotalCount);

                    // If the reply has no room list, the bean's list is left unset, and
                    // ListModelBean treats a null list as empty.
                    if (rspPage.vRoomList != null) {
                        List<NikoLiveRoomBean> liveList = new LinkedList<>();
                        StringBuilder liveRoomRsp = new StringBuilder();
                        for (LiveRoomRsp liveData : rspPage.vRoomList) {
                            liveRoomRsp.append(liveData.lId).append(",");
                            liveList.add(JsonTafConvertUtil.convertLiveRoomRspToBean(liveData));
                        }
                        KLog.info("liveRoomRsp is " + liveRoomRsp.toString());

                        nikoPageBean.setLiveRoomViewList(liveList);
                    }
                    return nikoPageBean;

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    KLog.info("listUpDownLiveRoomByRoomId success");
                    // Each success replaces the whole model, so the cursor starts again at the
                    // current anchor in the new list.
                    mListModelBean = new ListModelBean(bean.getLiveRoomViewList(), mAnchorId);
                    queryRoomListDataSucceed(bean.getLiveRoomViewList());
                }, throwable -> {
                    // A failure reports size 0 to the listener and keeps retrying every 3 seconds
                    // until a request succeeds.
                    if (mOnLivingRoomListListener != null) {
                        mOnLivingRoomListListener.onLivingRoomListChange(0);
                    }
                    startFailedTimer();
                    KLog.error("listUpDownLiveRoomByRoomId error: " + throwable);
                });

        addDisposable(roomListDisposable);
        mDisposableRoomList = roomListDisposable;
    }

    private void addDisposable(Disposable disposable) {

        // Lazy creation is needed because release() sets the composite to null while the singleton
        // lives on.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    private void resetData() {
        mListModelBean = null;
        mAnchorId = mRoomId = 0;
    }

    /**
     * Reports the new size to the listener, then chooses the next refresh delay from the model as
     * it is now.
     */
    private void queryRoomListDataSucceed(List<NikoLiveRoomBean> pageBean) {
        if (mOnLivingRoomListListener != null) {
            if (pageBean != null){
                mOnLivingRoomListListener.onLivingRoomListChange(pageBean.size());
            }else {
                mOnLivingRoomListListener.onLivingRoomListChange(0);

            }
        }

        // For example, a loaded list of 5 rooms counts as needing a refresh, so it retries in 3
        // seconds; with 6 or more rooms the longer random timer is used instead.
        if (isListBeanNeedRefresh()) {
            // 列表需要重新获取
            startFailedTimer();
        } else {
            startTimer();
        }
    }

    /**
     * Receives the list size after each load, failure or listener registration; 0 means no rooms
     * can be swiped.
     */
    public interface OnLivingRoomListListener {
        /**
         * 列表变化时的监听
         *
         * @param listSize 变化后的列表大小
         */
        void onLivingRoomListChange(int listSize);
    }

    /**
     * Copy of the loaded rooms with a wrapping cursor; mTotalCount is fixed when the object is
     * built and equals the list size.
     */
    private static class ListModelBean {

        private static final int NUM_NEED_TO_REFRESH = 5;
        final List<NikoLiveRoomBean> mNikoRoomList = new ArrayList<>();
        int mTotalCount = 0;
        int mCurrentPage = 0;

        private ListModelBean(List<NikoLiveRoomBean> listLiveRoom, long anchorId) {
            // With a null or empty list the model stays empty, and it then reports itself
            // unavailable.
            if (null != listLiveRoom && listLiveRoom.size() > 0) {
                KLog.info("listLiveRoom size is " + listLiveRoom.size());
                mNikoRoomList.clear();
                mNikoRoomList.addAll(listLiveRoom);

                this.mTotalCount = listLiveRoom.size();
                this.mCurrentPage = 0;

                int index = 0;
                // 找到当前房间anchorId匹配的position并设置
                for (NikoLiveRoomBean roomBean : listLiveRoom) {
                    if (roomBean.getAnchorId() == anchorId) {
                        this.mCurrentPage = index;
                        break;
                    }
                    index++;
                }
                KLog.info("mCurrentPage size is " + mCurrentPage);

            } else {
                KLog.info("listLiveRoom size is zero");
            }
        }

        NikoLiveRoomBean getNextOrPreviousRoomBean(boolean isUpSlid) {
            NikoLiveRoomBean roomDataBean;

            if (mNikoRoomList.size() <= 0) {
                KLog.info(" room list size is zero ");
                return null;
            }

            // The cursor wraps at both ends: with 8 rooms, sliding up from index 0 gives -1, which
            // becomes 7, and sliding down from 7 goes back to 0.
            if (isUpSlid) {
                if (--mCurrentPage < 0) {
                    mCurrentPage = mTotalCount - 1;
                }
            } else {
                if (++mCurrentPage >= mTotalCount) {
                    mCurrentPage = 0;
                }
            }

            roomDataBean = mNikoRoomList.get(mCurrentPage);

            return roomDataBean;
        }

        int size() {
            KLog.info("size is " + mNikoRoomList.size());
            return mNikoRoomList.size();
        }

        boolean isListBeanUnavailable() {
            KLog.info("isListBeanUnavailable size is " + mNikoRoomList.size());
            return mNikoRoomList.size() <= 0;
        }

        boolean isListBeanNeedRefresh() {
            KLog.info("isListBeanNeedRefresh size is " + mNikoRoomList.size());
            // A list of NUM_NEED_TO_REFRESH rooms or fewer is still usable but asks for a new
            // request.
            return mNikoRoomList.size() <= NUM_NEED_TO_REFRESH;
        }

    }

    /**
     * Material list that also records which room ids have been shown, so it runs out once each
     * room has been seen instead of wrapping forever.
     */
    private static class MaterialListModelBean extends ListModelBean {

        private final HashSet<Long> mSetRoomId = new HashSet<>();

        private MaterialListModelBean(List<NikoLiveRoomBean> listLiveRoom, long anchorId) {
            super(listLiveRoom, anchorId);

            // 将当前房间加入到已浏览的素材房间id集合中
            mSetRoomId.clear();
            // The starting room counts as visited, so a material list of one room is used up at
            // once.
            if (mCurrentPage >= 0 && mCurrentPage < mNikoRoomList.size()) {
                NikoLiveRoomBean currentRoom = mNikoRoomList.get(mCurrentPage);
                if (currentRoom != null) {
                    mSetRoomId.add(currentRoom.getId());
                }
            }
        }

        @Override
        NikoLiveRoomBean getNextOrPreviousRoomBean(boolean isUpSlid) {
            NikoLiveRoomBean roomBean = super.getNextOrPreviousRoomBean(isUpSlid);
            if (roomBean != null) {
                KLog.info("add roomId to set " + roomBean.getId());
                // Ids go into a set, so visiting a room again does not bring the list closer to
                // being used up.
                mSetRoomId.add(roomBean.getId());
            }

            return roomBean;
        }

        @Override
        boolean isListBeanUnavailable() {
            KLog.info("mSetRoomId size is " + mSetRoomId.size());
            // Example: with 3 rooms, the start room plus two slides to new rooms fill the set to
            // 3; since 3 <= 3 the list is unavailable, and the next call triggers a request.
            return super.isListBeanUnavailable() || mNikoRoomList.size() <= mSetRoomId.size();
        }

        @Override
        boolean isListBeanNeedRefresh() {
            // Short material lists are not refreshed only for being short; a refresh waits until
            // every room has been visited.
            return isListBeanUnavailable();
        }
    }

}
