/*
 * Keeps an audience member's mic-link (连麦) state for one live room: the seat list, the waiting
 * queue, the member's own push info and a LinkState. Room data comes in once through setRoomInfo
 * and then through EventBus notices, which edit the seat and waiting lists and pass changes to one
 * optional listener. setLinkState starts or stops a 10-second heartbeat timer that calls the room
 * heartbeat service, and three failing calls in a row stop it and tell the listener. One shared
 * instance is used; init calls destroy first, then registers for events and watches the PK
 * controller's cross-room status, which on success clears the queue and drops to NO_LINK.
 */
package com.dallevex.niko.livingroom.manager;

import android.util.Pair;

import com.duowan.Show.GetCrossRoomInfoRsp;
import com.duowan.Show.GetRoomMcInfoRsp;
import com.duowan.Show.GetRoomMcListRsp;
import com.duowan.Show.GetRoomPushUrlRsp;
import com.duowan.Show.McUser;
import com.duowan.Show.NoticeRoomConfigChange;
import com.duowan.Show.NoticeRoomMcEvent;
import com.duowan.Show.RoomHeartBeatReq;
import com.duowan.Show.RoomHeartBeatRsp;
import com.duowan.Show.UserActivityPrivilege;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.broadcast.api.LiveInterService;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.bean.NikoCrossRoomInfo;
import com.dallevex.niko.livingroom.bean.RoomMcAndPushInfoBean;
import com.dallevex.niko.livingroom.event.NikoLinkStateChanged;
import com.dallevex.niko.livingroom.event.NikoMcUserWaitingListChangedEvent;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 连麦管理类
 */
public class NikoAudienceLinkerMgr {
    private static final String TAG = NikoAudienceLinkerMgr.class.getName();

    /**
     * Of these states, setLinkState gives NO_LINK and LINKED their own side effects, and LINKING
     * is the one state that starts the heartbeat even when the Agora player is not in use.
     */
    public enum LinkState {
        NO_LINK, LINKING, RELINKING, LINKED
    }

    /** 上麦状态 */
    private LinkState mLinkState;
    /** 大图的窗口 */
    private Pair<Integer, Integer> mBigAnchorWidthAndHeight;
    /** 房间连麦信息 */
    private GetRoomMcInfoRsp mRoomMcInfo = new GetRoomMcInfoRsp();
    /** 等待上麦的用户列表 */
    private ArrayList<McUser> mMcUserWaitingList = new ArrayList<>();
    /** 我自己的推流信息 */
    private GetRoomPushUrlRsp mMyPushUrlInfo;
    /** 心跳定时器 */
    private Disposable mHeartBeatTimer;
    /** 是否走声网播放器 */
    private boolean mIsAgoraPlayer;
    /** 视频线路 */
    private String mVideoLine;
    /** 房间号 */
    private long mRoomId;
    /** 是否显示空麦位 */
    private boolean mIsShowEmptyMic = true;
    /** 上次上麦的时间 */
    private long mLastUpMicTime;
    /** 发送心跳失败的次数 */
    private int mSendHearbeatFailCount;

    /**
     * Subscription to cross-room status made in init; destroy disposes and nulls it, so a repeated
     * init does not stack a second subscriber.
     */
    private Disposable mCrossRoomStateDisposable;

    /**
     * Only one listener is held and destroy clears it, so it must be set again after each init;
     * heartbeat failures are reported only while it is non-null.
     */
    private OnLinkerMgrListener mOnLinkerMgrListener;

    /**
     * volatile is needed by the double-checked locking in getInstance, so no thread can see a
     * partly built instance.
     */
    private static volatile NikoAudienceLinkerMgr mNikoAudienceLinkerMgr;

    /**
     * 该用户是否在麦上
     */
    public boolean isOnMic(long uid) {
        // A missing response or seat list counts as not on mic.
        if (mRoomMcInfo == null || mRoomMcInfo.getVUserList() == null) {
            return false;
        }
        for (McUser user : mRoomMcInfo.getVUserList()) {
            if (user.lUid == uid) {
                return true;
            }
        }
        return false;
    }


    /**
     * Instances come only from getInstance; a new one starts unlinked.
     */
    private NikoAudienceLinkerMgr() {
        mLinkState = LinkState.NO_LINK;
    }

    public void init(long roomId) {
        // Calling destroy first lets init be called again for a new room without keeping the old
        // subscription, EventBus registration, lists or timer.
        destroy();
        mRoomId = roomId;
        // Registration is what makes the two @Subscribe handlers below receive room notices.
        EventBusManager.register(this);
        // observeOn the main thread so the queue and state changes here run on the same thread as
        // the EventBus handlers.
        mCrossRoomStateDisposable = NikoAnchorPKController.getInstance().getCrossRoomStatusSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NikoAnchorPKController.CrossRoomStatus>() {
                    @Override
                    public void accept(NikoAnchorPKController.CrossRoomStatus crossRoomStatus) throws Exception {
                        switch (crossRoomStatus){
                            case CROSS_ROOM_SUCCEED:
                                // The state is set directly rather than through setLinkState, so
                                // no NikoLinkStateChanged is posted and the user's own seat is not
                                // removed here.
                                mMcUserWaitingList.clear();
                                mLinkState = LinkState.NO_LINK;
                                stopHeartbeatTimer();
                                break;
                            // CROSS_ROOM_NONE, and any status without a case, changes nothing.
                            case CROSS_ROOM_NONE:
                                break;
                        }
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error only prints; the status stream then ends and no further
                        // cross-room changes reach this instance until the next init.
                        throwable.printStackTrace();
                    }
                });
    }

    public void destroy() {
        if (mCrossRoomStateDisposable != null && !mCrossRoomStateDisposable.isDisposed()) {
            mCrossRoomStateDisposable.dispose();
            mCrossRoomStateDisposable = null;
        }
        EventBusManager.unregister(this);
        mOnLinkerMgrListener = null;
        // Gives the seat info a non-null empty list, so getMicUserSize and onMcInfoChanged can
        // call getVUserList before setRoomInfo arrives.
        mRoomMcInfo = new GetRoomMcInfoRsp();
        mRoomMcInfo.setVUserList(new ArrayList<>(2));
        mMcUserWaitingList.clear();
        mMyPushUrlInfo = null;
        mLinkState = LinkState.NO_LINK;
        mIsShowEmptyMic = true;
        mRoomId = 0;
        mIsAgoraPlayer = false;
        stopHeartbeatTimer();
    }

    /**
     * 设置大图的窗口
     */
    public void setBigAnchorWidthAndHeight(Pair<Integer, Integer> bigAnchorWidthAndHeight) {
        this.mBigAnchorWidthAndHeight = bigAnchorWidthAndHeight;
    }

    /**
     * 获取大图窗口
     */
    public Pair<Integer, Integer> getBigAnchorWidthAndHeight() {
        // Falls back to 480 by 864 when no size was set, and keeps that pair for later calls.
        if (mBigAnchorWidthAndHeight == null) {
            mBigAnchorWidthAndHeight = new Pair<>(480, 864);
        }
        return mBigAnchorWidthAndHeight;
    }

    /**
     * 设置视频线路
     */
    public void setVideoLine(String videoLine) {
        mVideoLine = videoLine;
    }

    /**
     * 获取视频线路
     */
    public String getVideoLine() {
        return mVideoLine;
    }

    /**
     * 设置是否是声网的播放器
     */
    public void setIsAgoraPlayer(boolean isAgoraPlayer) {
        mIsAgoraPlayer = isAgoraPlayer;
        // Turning the Agora player on starts the heartbeat at once, whatever the link state;
        // turning it off does not stop it here, only setLinkState or destroy does.
        if (mIsAgoraPlayer) {
            startHeartbeatTimer();
        }
    }

    /**
     * 是否是声网的播放器
     */
    public boolean isAgoraPlayer() {
        return mIsAgoraPlayer;
    }

    /**
     * 距上次上麦是否已超过10s
     */
    public boolean isCanUpMic() {
        long now = System.currentTimeMillis();
        // Example: last up-mic at 1,000,000 ms, now 1,009,999 gives 9,999 and false; at 1,010,000
        // it gives true. With mLastUpMicTime still 0 it is true right away.
        return (now - mLastUpMicTime) >= 10000;
    }

    public static NikoAudienceLinkerMgr getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer one from each creating an instance.
        if (mNikoAudienceLinkerMgr == null) {
            synchronized (NikoAudienceLinkerMgr.class) {
                if (mNikoAudienceLinkerMgr == null) {
                    mNikoAudienceLinkerMgr = new NikoAudienceLinkerMgr();
                }
            }
        }
        return mNikoAudienceLinkerMgr;
    }

    /**
     * 设置连麦状态
     */
    public void setLinkState(LinkState state) {
        // Setting the same state again does nothing: no event, no heartbeat change.
        if (mLinkState != state) {
            mLinkState = state;

            if (mLinkState == LinkState.NO_LINK) {
                //没有连麦状态，移除我自己
                removeMySelf();
            }

            if (mLinkState == LinkState.LINKED) {
                //已上麦
                mLastUpMicTime = System.currentTimeMillis();
            }

            // The heartbeat runs when the state is not NO_LINK and either the Agora player is used
            // or the state is LINKING. Example: without Agora, LINKING starts it and LINKED stops
            // it; with Agora, a change to NO_LINK neither starts nor stops it, so a running timer
            // keeps going.
            if (mIsAgoraPlayer || mLinkState == LinkState.LINKING) {
                //走声网或者正在上麦，且不是未连麦状态时开始心跳
                if (mLinkState != LinkState.NO_LINK) {
                    startHeartbeatTimer();
                }
            } else {
                stopHeartbeatTimer();
            }

            // Posted after the seat removal, time stamp and timer change, carrying the new state.
            EventBusManager.post(new NikoLinkStateChanged(state));
        }
    }

    /**
     * 开始心跳
     */
    private void startHeartbeatTimer() {
        LogManager.i("==", "startHeartbeatTimer");
        // Only one timer exists at a time; starting again while one is held is a no-op.
        if (mHeartBeatTimer != null) {
            return;
        }
        // Observable.interval emits its first tick after 10 seconds, not at once; each tick sends
        // its own request, and its result is handled on the main thread, where the fail count is
        // changed.
        mHeartBeatTimer = Observable.interval(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Each request uses the user id and the mRoomId current at that tick.
                        RetrofitManager.getInstance().get(LiveInterService.class)
                                .RoomHeartBeat(new RoomHeartBeatReq(UdbUtil.createRequestUserId(), mRoomId))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<RoomHeartBeatRsp>() {
                                    @Override
                                    public void accept(RoomHeartBeatRsp roomHeartBeatRsp) throws Exception {
                                        // Any successful response ends the run of failures.
                                        mSendHearbeatFailCount = 0;
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // Consecutive failures add up across ticks and a successful
                                        // response clears them. On the third or a later failure, once a
                                        // listener is set, the count resets, the timer stops and
                                        // the listener is told.
                                        mSendHearbeatFailCount++;
                                        if (mSendHearbeatFailCount >= 3 && mOnLinkerMgrListener != null) {
                                            mSendHearbeatFailCount = 0;
                                            stopHeartbeatTimer();
                                            KLog.info("LivingRoom-->[ " + UserMgr.getInstance().getUserInfo().nickName + " ]发送心跳失败,msg:" + throwable.getMessage());
                                            mOnLinkerMgrListener.onLinkerHeartBeatSendFailed();
                                            ToastUtil.showShort("Time Out");
                                        }
                                    }
                                });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only errors of the interval stream itself land here; request errors are
                        // handled per tick above.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 停止心跳
     */
    private void stopHeartbeatTimer() {
        LogManager.i("==", "stopHeartbeatTimer");
        // Nulling the field is what lets startHeartbeatTimer create a new timer later.
        if (mHeartBeatTimer != null && !mHeartBeatTimer.isDisposed()) {
            mHeartBeatTimer.dispose();
            mHeartBeatTimer = null;
        }
    }

    /**
     * 获取连麦状态
     */
    public LinkState getLinkState() {
        return mLinkState;
    }

    /**
     * 设置我自己的推流信息
     */
    public void setMyPushUrlInfo(GetRoomPushUrlRsp pushUrlInfo) {
        mMyPushUrlInfo = pushUrlInfo;
    }

    /**
     * 得到我自己的推流地址
     */
    public GetRoomPushUrlRsp getMyPushUrlInfo() {
        return mMyPushUrlInfo;
    }

    /**
     * 设置房间信息
     */
    public void setRoomInfo(RoomMcAndPushInfoBean roomMcAndPushInfoBean) {
        // The bean, its roomMicInfo and its roomMicWaitingList must be non-null. A null seat list
        // is replaced with an empty one so later loops over getVUserList do not hit null.
        if (roomMcAndPushInfoBean.roomMicInfo.getVUserList() == null) {
            roomMcAndPushInfoBean.roomMicInfo.setVUserList(new ArrayList<>());
        }
        // The given response object itself becomes the seat info, so later edits here change that
        // same object.
        mRoomMcInfo = roomMcAndPushInfoBean.roomMicInfo;
        KLog.info(TAG, "LivingRoom-->观众进入房间，当前房间状态:" + mRoomMcInfo.iStatus);
        //上麦等待列表
        GetRoomMcListRsp getRoomMcListRsp = roomMcAndPushInfoBean.roomMicWaitingList;
        if (getRoomMcListRsp.getVUserList() == null) {
            getRoomMcListRsp.setVUserList(new ArrayList<>());
        }
        // Appends to the queue without clearing it; init, through destroy, empties it first.
        mMcUserWaitingList.addAll(getRoomMcListRsp.getVUserList());
        // The event carries the live queue, not a copy, so receivers see later edits too.
        EventBusManager.post(new NikoMcUserWaitingListChangedEvent(mMcUserWaitingList));

        //PK/跨房处理
        GetCrossRoomInfoRsp tCrossRoomInfo = mRoomMcInfo.tCrossRoomInfo;
        // Status 100 and 101 act only when cross-room info is present; with null info they change
        // nothing. Any other status resets the controller to CROSS_ROOM_NONE and PK_NONE.
        switch (mRoomMcInfo.iStatus) {
            case 100:
                if (tCrossRoomInfo != null) {
                    //正在跨房
                    ArrayList<UserActivityPrivilege> vThisRoomPrivileges = null;
                    ArrayList<UserActivityPrivilege> vOtherRoomPrivileges = null;
                    if (NikoAnchorPKController.getInstance().getNikoCrossRoomInfo() != null) {
                        vThisRoomPrivileges = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().getThisRoomCrossPkUser().vPrivilegeList;
                        vOtherRoomPrivileges = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().getOtherRoomCrossPkUser().vPrivilegeList;
                    }
                    NikoAnchorPKController.getInstance().setNikoCrossRoomInfo(new NikoCrossRoomInfo(tCrossRoomInfo));
                    NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().updatePrivilegeList(vThisRoomPrivileges, vOtherRoomPrivileges);
                    NikoAnchorPKController.getInstance().changeCrossRoomStatus(NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_SUCCEED);
                    NikoAnchorPKController.getInstance().changePKStatus(NikoAnchorPKController.PKStatus.PK_NONE);
                }
                break;
            case 101:
                if (tCrossRoomInfo != null) {
                    //正在PK
                    ArrayList<UserActivityPrivilege> vThisRoomPrivileges = null;
                    ArrayList<UserActivityPrivilege> vOtherRoomPrivileges = null;
                    // Same carry-over of privilege lists as in status 100.
                    if (NikoAnchorPKController.getInstance().getNikoCrossRoomInfo() != null) {
                        vThisRoomPrivileges = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().getThisRoomCrossPkUser().vPrivilegeList;
                        vOtherRoomPrivileges = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().getOtherRoomCrossPkUser().vPrivilegeList;
                    }
                    NikoAnchorPKController.getInstance().setNikoCrossRoomInfo(new NikoCrossRoomInfo(tCrossRoomInfo));
                    NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().updatePrivilegeList(vThisRoomPrivileges, vOtherRoomPrivileges);
                    NikoAnchorPKController.getInstance().changeCrossRoomStatus(NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_SUCCEED);
                    KLog.info(TAG,
                            "pk_plugin-->" +
                                    "  iCurrServerTime:" + tCrossRoomInfo.iCurrServerTime +
                                    "  PkDurTime:" + tCrossRoomInfo.iDurTime +
                                    "  PkStartTime:" + tCrossRoomInfo.iPkStartTime +
                                    "  PunDurDurTime:" + tCrossRoomInfo.iPunDurTime +
                                    "  PunStartTime:" + tCrossRoomInfo.iPunStartTime +
                                    "  isPunish:" + tCrossRoomInfo.isPunish +
                                    "  iStatus:" + tCrossRoomInfo.iStatus +
                                    "  pkTime:" + NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().mPkTime +
                                    "  comment:" + NikoAnchorPKController.getInstance().getNikoCrossRoomInfo().mPunishmentComment
                    );
                    // A positive punishment start time selects PK_PUNISHMENT; zero or less selects
                    // PKING. Example: iPunStartTime 0 gives PKING.
                    if (tCrossRoomInfo.iPunStartTime > 0) {
                        NikoAnchorPKController.getInstance().changePKStatus(NikoAnchorPKController.PKStatus.PK_PUNISHMENT);
                    } else {
                        NikoAnchorPKController.getInstance().changePKStatus(NikoAnchorPKController.PKStatus.PKING);
                    }
                }
                break;
            default:
                NikoAnchorPKController.getInstance().changeCrossRoomStatus(NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_NONE);
                NikoAnchorPKController.getInstance().changePKStatus(NikoAnchorPKController.PKStatus.PK_NONE);
                break;
        }
        // Background images are set whenever cross-room info is present, whatever the status.
        if (tCrossRoomInfo != null) {
            NikoAnchorPKController.getInstance().setCrossRoomBackgroundImage(tCrossRoomInfo.sCrossBackgroundUrl, tCrossRoomInfo.sPkBackgroundUrl);
        }
    }

    /**
     * 将自己从麦位列表中移除
     */
    private void removeMySelf() {
        if (mRoomMcInfo == null || mRoomMcInfo.vUserList == null) {
            return;
        }
        ArrayList<McUser> users = mRoomMcInfo.vUserList;
        // Matches the current user's UDB id; the break right after remove ends the for-each before
        // its iterator would throw ConcurrentModificationException, and only the first match is
        // removed.
        for (McUser user : users) {
            if (user.lUid == UserMgr.getInstance().getUserUdbId()) {
                users.remove(user);
                break;
            }
        }
    }

    /**
     * 得到房间连麦信息
     */
    public GetRoomMcInfoRsp getRoomMcInfo() {
        // Rebuilt with an empty seat list if it was ever null, so callers always get an object
        // with a list.
        if (mRoomMcInfo == null) {
            mRoomMcInfo = new GetRoomMcInfoRsp();
            mRoomMcInfo.vUserList = new ArrayList<>();
        }
        return mRoomMcInfo;
    }

    /**
     * 麦位改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoticeRoomMcEvent event) {
        // Notices are filtered by LivingRoomManager's room id, not by the mRoomId given to init.
        if (event.lRoomId != LivingRoomManager.getInstance().getRoomId()) {
            return;
        }
        onMcInfoChanged(event);
    }

    /**
     * 房间中麦位配置改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoticeRoomConfigChange event) {
        if (event.lRoomId != LivingRoomManager.getInstance().getRoomId()) {
            return;
        }
        // Type 1 updates the auto flag and returns without telling the listener; type 2 updates
        // the visibility flag; any other type changes no flag but still tells the listener the
        // current values.
        if (event.iType == 1) {//自由麦序配置改变
            mRoomMcInfo.isAutoMc = event.bValue == 1;
            return;
        }
        if (event.iType == 2) {//空麦位显示配置改变
            mRoomMcInfo.isVisableMc = event.bValue == 1;
        }
        if (mOnLinkerMgrListener != null) {
            mOnLinkerMgrListener.onMicConfigChanged(mRoomMcInfo.isAutoMc, mRoomMcInfo.isVisableMc);
        }
    }

    /**
     * 麦序列表信息改变
     */
    private void doMicWaitingListChanged(NoticeRoomMcEvent event, boolean isSigle) {//isSigle true 表示从列表移除 false 表示加入列表
        // Looks up the event's uid in the queue; when removing, the break right after remove keeps
        // the for-each iterator from being used after the list changed.
        boolean isExist = false;
        for (McUser user : mMcUserWaitingList) {
            if (user.lUid == event.lUid) {
                isExist = true;
                if (isSigle) {
                    mMcUserWaitingList.remove(user);
                }
                break;
            }
        }
        // If the user removed from the queue is the current user, setLinkState(NO_LINK) also
        // removes their seat and may stop the heartbeat.
        if (isSigle) {//移除的是自己
            if (event.lUid == UserMgr.getInstance().getUserUdbId()) {
                setLinkState(LinkState.NO_LINK);
            }
        }
        // Adds only when the uid is not already queued, so a repeated join notice does not
        // duplicate the entry; here the country is passed as an empty string.
        if (!isSigle && !isExist) {
            McUser micUser = new McUser(event.lUid, event.sName, event.sImageUrl, event.iIndex, (int) event.sStreamKey, event.iSex, 0, "",
                    event.iLevel, event.sJson, event.vPrivilegeList, 0, 0, 0, 0, 0);
            mMcUserWaitingList.add(micUser);
        }
        // Posted after every call, even when the queue did not change.
        EventBusManager.post(new NikoMcUserWaitingListChangedEvent(mMcUserWaitingList));
    }

    /**
     * 麦位信息改变了
     * ps:NoticeRoomMcEvent
     */
    private void onMcInfoChanged(NoticeRoomMcEvent event) {
        // Types 1 and 2 edit the seat list and types 3 and 4 the queue; other types change neither
        // list but still reach the checks below.
        if (event.type == 1) {//添加麦位
            boolean isExist = false;
            for (McUser user : mRoomMcInfo.getVUserList()) {
                if (user.lUid == event.lUid) {
                    isExist = true;
                    break;
                }
            }
            // A seat is added only when its uid is absent, so a repeated add notice is ignored.
            if (!isExist) {
                McUser micUser = new McUser(event.lUid, event.sName, event.sImageUrl, event.iIndex, (int) event.sStreamKey,
                        event.iSex, 0, event.sCountry, event.iLevel, event.sJson, event.vPrivilegeList, 0, 0, 0, 0, 0);
                mRoomMcInfo.getVUserList().add(micUser);
            }
        } else if (event.type == 2) {//移除麦位
            // The break right after remove ends the loop before its iterator is used again on the
            // changed list.
            for (McUser user : mRoomMcInfo.getVUserList()) {
                if (user.lUid == event.lUid) {
                    mRoomMcInfo.getVUserList().remove(user);
                    break;
                }
            }
        }

        if (event.type == 4) {
            doMicWaitingListChanged(event, true);
        } else if (event.type == 3) {
            doMicWaitingListChanged(event, false);
        }
        // getInstance() returns this same shared instance, so this is the ordinary NO_LINK
        // transition with its seat removal and event.
        if (event.lUid == UserMgr.getInstance().getUserUdbId() &&
                event.iReason == 1) {//当前用户被下麦
            getInstance().setLinkState(LinkState.NO_LINK);
        }
        // The listener gets every notice for this room, of any type, after the lists are updated.
        if (mOnLinkerMgrListener != null) {
            mOnLinkerMgrListener.onMicInfoChanged(event);
        }
    }

    /**
     * 是否在等待麦序列表里面
     */
    public boolean isOnWaitingMicList(long lUid) {
        // Linear search of the queue by uid; an empty queue gives false.
        for (McUser user : mMcUserWaitingList) {
            if (user.lUid == lUid) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否显示空麦位
     */
    public void setIsShowEmptyMic(boolean isShowEmptyMic) {
        mIsShowEmptyMic = isShowEmptyMic;
    }

    /**
     * 是否显示空麦位
     */
    public boolean isShowEmptyMic() {
        // Empty seats show only when both the local flag and the room's isVisableMc are true; with
        // no seat info, only the local flag counts.
        boolean isVisablePos = true;
        if (mRoomMcInfo != null) {
            isVisablePos = mRoomMcInfo.isVisableMc;
        }
        return mIsShowEmptyMic && isVisablePos;
    }

    /**
     * 得到当前的连麦人数(不包括空麦位)
     *
     * @return 返回当前连麦数
     */
    public int getMicUserSize() {
        if (mRoomMcInfo != null) {
            // Relies on a non-null seat list, which destroy (run by init) and setRoomInfo both
            // provide.
            return mRoomMcInfo.getVUserList().size();
        }
        return 0;
    }

    /**
     * Replaces any previous listener; destroy clears it again.
     */
    public void setOnLinkerListener(OnLinkerMgrListener linkerListener) {
        mOnLinkerMgrListener = linkerListener;
    }

    /**
     * Each callback is made on the main thread: heartbeat failure from a main-thread observer, the
     * seat and config changes from main-thread EventBus handlers.
     */
    public interface OnLinkerMgrListener {
        /**
         * 心跳发送失败
         */
        void onLinkerHeartBeatSendFailed();

        /**
         * 麦位改变了
         */
        void onMicInfoChanged(NoticeRoomMcEvent event);

        /**
         * 麦位配置改变了
         */
        void onMicConfigChanged(boolean isAutoMic, boolean isVisablePos);
    }
}
