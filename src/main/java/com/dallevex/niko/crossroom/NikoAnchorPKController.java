/*
 * Coordinates cross-room linking and PK battles between two anchors' live rooms through one shared
 * controller instance. Two state machines, CrossRoomStatus and PKStatus, are stored in fields and
 * published through BehaviorSubjects, and they change in response to EventBus server notices,
 * network replies and timers. For the anchor, moving into PKING or PK_NONE rebuilds the
 * mixed-stream layout through MediaSDKWrapper, and the two-party connection is started and stopped
 * there as well. init must run before notices are handled, because it calls release, registers
 * with EventBus and, for anchors, starts the five-minute friend polling. release resets every
 * status and unregisters.
 */
package com.dallevex.niko.crossroom;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.CrossInvitaCancelRsp;
import com.duowan.Show.CrossInvitaUpMcRsp;
import com.duowan.Show.CrossStopLiveRsp;
import com.duowan.Show.NoticeCrossCancel;
import com.duowan.Show.NoticeCrossPkCancel;
import com.duowan.Show.NoticeCrossPkEvent;
import com.duowan.Show.NoticeCrossPkResult;
import com.duowan.Show.NoticeCrossResult;
import com.duowan.Show.SetRoomConfigReq;
import com.duowan.Show.SetRoomConfigRsp;
import com.duowan.Show.UserActivityPrivilege;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.broadcast.agora.SeiUtil;
import com.dallevex.niko.broadcast.api.LiveInterService;
import com.dallevex.niko.common.bean.TransDownFriendLivingRsp;
import com.dallevex.niko.common.utils.TransDownPacketUtils;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.crossroom.api.CrossRoomApi;
import com.dallevex.niko.crossroom.bean.HasFriendOnLineResponse;
import com.dallevex.niko.crossroom.bean.NikoChannelInfo;
import com.dallevex.niko.crossroom.bean.NikoCrossRoomInfo;
import com.dallevex.niko.crossroom.bean.NikoCrossRoomVideoInfoBean;
import com.dallevex.niko.crossroom.bean.NikoPenddingInviteeInfo;
import com.dallevex.niko.crossroom.bean.NoticeCrossPkEventBean;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.NikoAudienceLinkerMgr;
import com.dallevex.sdk.proxy.HYInteractiveLiveProxy;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.monitor.NikoLinkMicReport;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds per-broadcast state in mutable fields. Status changes are partly synchronized, while
 * notice handlers, timer threads and Rx callbacks all write these fields.
 */
public class NikoAnchorPKController {
    /**
     * Cross-room connection phase. inviteAnchor moves to INVITING or INVITED_FAILED,
     * startCrossRoom to JOINING, PK events 1 and 3 move audiences to SUCCEED, endCrossRoom to
     * LEAVING, and reaching NONE also resets PK state.
     */
    public enum CrossRoomStatus {
        CROSS_ROOM_NONE,
        CROSS_ROOM_INVITING,
        CROSS_ROOM_INVITED_FAILED,
        CROSS_ROOM_JOINING,
        CROSS_ROOM_WAITING,
        CROSS_ROOM_SUCCEED,
        CROSS_ROOM_LEAVING
    }

    /**
     * PK phase inside a connected cross room. Only PKING and PK_NONE trigger a transcoding
     * re-layout in changePKStatus.
     */
    public enum PKStatus {
        PK_NONE,
        PKING,
        PK_INVITING,
        PK_PUNISHMENT,
        PK_RUN_AWAY
    }

    /**
     * Created lazily by its getter, so it stays null until the first get or change call.
     */
    private Subject<Boolean> mLivingActivitiesStatusSubject;        // 玩法进行状态
    private CompositeDisposable mCompositeDisposable;
    private Timer mQueryFriendsTimer;                               // 查询好友是否有上麦的定时器
    /**
     * 5 * 60 * 1000 = 300000 ms, used as both the initial delay and the period, so the first query
     * runs five minutes after the timer starts.
     */
    private static final int QUERY_FRIENDS_TIMER_PRIO = 5 * 60 * 1000;   // 查询好友是否有上麦最循环时间 5分钟间隔
    /**
     * Non-null only while a run-away countdown is pending. doRunAway uses this to avoid starting a
     * second countdown.
     */
    private Timer mRunAwayTimer;                                    // 逃跑状态的定时器，3秒后结束跨房
    private Subject<CrossRoomStatus> mCrossRoomStatusSubject;
    private Subject<PKStatus> mPKStatusSubject;
    /**
     * Reset to true by both init and release. When false, timeout cancels that concern other rooms
     * are ignored.
     */
    private boolean mIsReceiveLinkAnchorNotice = true;             // 是否接收连麦好友通知.
    private boolean mIsFriendListDialogShowing;                     // 好友列表是否已经展示
    /**
     * Replaced only by a non-empty argument to setCrossRoomBackgroundImage. Used as the mix
     * background while connected but not PKING. mPKBg below is used while PKING.
     */
    private String mCrossRoomBg = "https://cdn.example/cross_room_bg.png";                                           // 跨房背景图
    private String mPKBg = "https://cdn.example/pk_bg.png";
    public interface IUrlActionHandler {
        boolean handleOpenUrl(int iUrlType, String sUrl);
    }
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile NikoAnchorPKController mInstance;
    private CrossRoomStatus mCrossRoomStatus = CrossRoomStatus.CROSS_ROOM_NONE;
    private PKStatus mPKStatus = PKStatus.PK_NONE;
    private boolean mIsAnchor;                                      // 是否是主播
    private boolean mIsLinkMic;                                     // 是否是连麦观众
    private NikoCrossRoomInfo mNikoCrossRoomInfo;                   // 跨房信息
    private String mPublishStreamUrl;                               // 推流地址
    private NikoChannelInfo mChannelInfo;                           // 频道信息
    /**
     * Stream uids that belong to the current cross room. endCrossRoom acts only for a uid in this
     * list, and clears the list, so a repeated end request is ignored.
     */
    private List<Integer> mPkUidList;                               // pk流uid
    /**
     * Cached by setLiveTranscoding so changePKStatus can rebuild the layout with the last
     * dimensions. All are zero until the first call with cross-room info present.
     */
    private int mOutputWidth, mOutputHeight, mFps, mBitrate;        // 转码信息
    /**
     * Compared with the user's own udb id in isInviter. Zeroed by release.
     */
    private long mInviterUid;                                       // 发起者的uid
    private NikoPenddingInviteeInfo mNikoPenddingInviteeInfo;         // 被邀请的信息
    private IUrlActionHandler mUrlActionHandler;                    // Url跳转点击处理事件

    private int mIjkPlayerContainerViewHeight;                      // 拉流View的高度
    private int mPKPluginYPosition;                                 // pk的插件留在window中Y坐标
    private int mVideoHeight;                                       // 视频高度
    private int mFitSystemPaddingTop;                               // Fit System Padding Top

    public Subject<CrossRoomStatus> getCrossRoomStatusSubject() {
        return mCrossRoomStatusSubject;
    }
    public Subject<PKStatus> getPKStatusSubject() {
        return mPKStatusSubject;
    }
    /**
     * A BehaviorSubject replays the latest value, so a late subscriber immediately learns whether
     * an activity is running.
     */
    public Subject<Boolean> getLivingActivitiesStatusSubject() {
        if (mLivingActivitiesStatusSubject == null) {
            mLivingActivitiesStatusSubject = BehaviorSubject.create();
        }
        return mLivingActivitiesStatusSubject;
    }
    /**
     * Goes through the getter so that the subject exists before the first emission.
     */
    public void changeLivingActivitesStatus(boolean isOnRunning) {
        getLivingActivitiesStatusSubject().onNext(isOnRunning);
    }

    public void setInviterUid(long inviterUid) {
        mInviterUid = inviterUid;
    }

    // PK与跨房的状态是关联操作，同步以保证线程安全
    public void changeCrossRoomStatus(final CrossRoomStatus crossRoomStatus) {
        // The compare, emit and store happen under the instance lock, so two threads cannot both
        // emit the same new status. The subject emits before the field is updated, which means
        // subscribers that call getCrossRoomStatus() inside onNext still see the previous value.
        synchronized (this) {
            if (mCrossRoomStatus == crossRoomStatus) return;
            mCrossRoomStatusSubject.onNext(crossRoomStatus);
            mCrossRoomStatus = crossRoomStatus;
        }
        // Reaching NONE is the only place the cross-room info is cleared, because
        // setNikoCrossRoomInfo ignores null. It also forces PK back to PK_NONE, which for an
        // anchor rebuilds the single-stream layout.
        if (mCrossRoomStatus == CrossRoomStatus.CROSS_ROOM_NONE) {
            mNikoCrossRoomInfo = null;
            changePKStatus(PKStatus.PK_NONE);
        }
    }

    public void setPenddingInviteeInfo(NikoPenddingInviteeInfo info) {
        mNikoPenddingInviteeInfo = info;
    }

    public NikoPenddingInviteeInfo getPenddingInviteeInfo() {
        return mNikoPenddingInviteeInfo;
    }

    /**
     * Duplicate values return early, so the timer is not restarted needlessly. Becoming a link-mic
     * viewer stops friend polling. Leaving starts it again, but startQueryFriendsTimer does
     * nothing for non-anchors.
     */
    public synchronized void setIsLinkMic(boolean isLinkMic) {
        if (mIsLinkMic == isLinkMic) return;
        mIsLinkMic = isLinkMic;
        if (mIsLinkMic) {
            cancelQueryFriendsTimer();
        } else {
            startQueryFriendsTimer();
        }
    }

    public boolean isLinkMic() {
        return mIsLinkMic;
    }

    public boolean isAnchor() {
        return mIsAnchor;
    }

    /**
     * Duplicates are dropped before emitting. A change to PKING or PK_NONE re-runs
     * setLiveTranscoding with the cached output size. That call returns immediately for audiences
     * or when no cross-room info exists.
     */
    public synchronized void changePKStatus(PKStatus pkStatus) {
        if (mPKStatus == pkStatus) return;
        mPKStatusSubject.onNext(pkStatus);
        mPKStatus = pkStatus;
        if (mPKStatus == PKStatus.PKING || mPKStatus == PKStatus.PK_NONE) {
            setLiveTranscoding(mOutputWidth, mOutputHeight, mFps, mBitrate);
        }
    }

    /**
     * Only SUCCEED counts as connected. JOINING and LEAVING return false, so setLiveTranscoding
     * lays out a single full-size stream in those phases.
     */
    public boolean isCrossRoom() {
        return mCrossRoomStatus == CrossRoomStatus.CROSS_ROOM_SUCCEED;
    }

    /**
     * 计算PK插件对应的视频高度与上边距，适配不同分辨率的视频
     *
     * @param pkImageHeight
     * @return
     */
    public NikoCrossRoomVideoInfoBean getPkWidgetMarginTop(View pkImageHeight) {
        // Anchors and Agora-player viewers reuse the height and Y position pushed through
        // setPKPluginYPosition. Other viewers derive both from the player container height.
        NikoCrossRoomVideoInfoBean nikoCrossRoomVideoInfoBean;
        if (mIsAnchor || NikoAudienceLinkerMgr.getInstance().isAgoraPlayer()) {
            nikoCrossRoomVideoInfoBean = new NikoCrossRoomVideoInfoBean(mVideoHeight, mPKPluginYPosition);
        } else {
            // 240/640 对应视频height/width
            int videoHeight = (int) (mIjkPlayerContainerViewHeight * 240 * 1f / 640 + 0.5f);
            // The gap between the container height and the PK image view height is treated as
            // space above the image. With 1280 and 400, that gap is 880.
            int videoTopHeight = mIjkPlayerContainerViewHeight - pkImageHeight.getHeight();
            // 75/400 of the image height. A 400-pixel image gives 75.
            int pkBallHeight = (int) (pkImageHeight.getHeight() * 75 * 1f / 400 + 0.5f);
            // Can be negative. With the numbers above, 75 - 880 = -805.
            int marginTop = pkBallHeight - videoTopHeight;
            nikoCrossRoomVideoInfoBean = new NikoCrossRoomVideoInfoBean(videoHeight, marginTop);
        }
        return nikoCrossRoomVideoInfoBean;
    }

    public void setIjkPlayerContainerViewHeight(int ijkPlayerContainerViewHeight) {
        mIjkPlayerContainerViewHeight = ijkPlayerContainerViewHeight;
    }

    /**
     * 设置插件的Y坐标位置
     *
     * @param yPosition
     */
    public void setPKPluginYPosition(int yPosition, int videoHeight) {
        // Both values are returned unchanged by getPkWidgetMarginTop for anchors and Agora-player
        // viewers.
        mPKPluginYPosition = yPosition;
        mVideoHeight = videoHeight;
    }

    /**
     * 解决在有导航栏水滴屏时，需要fit system的计算问题；
     * 如果是刘海屏也只是挖掉System Bar的位置；
     *
     * @param padding
     */
    public void setFitSystemPaddingTop(int padding) {
        mFitSystemPaddingTop = padding;
    }

    public int getFitSystemPaddingTop() {
        return mFitSystemPaddingTop;
    }

    /**
     * X is half the view width plus 8 dp. For example, a width of 200 gives 100 + dp2px(8).
     */
    public Pair<Integer, Integer> getOtherPartyAnchorInfoViewPosition(View otherPartyAnchorInfo) {
        int[] location = new int[2];
        otherPartyAnchorInfo.getLocationInWindow(location);
        Integer XPos = otherPartyAnchorInfo.getWidth() / 2 + CommonUtil.dp2px(8);
        // Y is 17.5% of the view height minus its window top, rounded. A height of 300 with a
        // window Y of 100 gives 200 * 0.175 + 0.5 = 35.5, which truncates to 35.
        Integer YPos = (int) ((otherPartyAnchorInfo.getHeight() - location[1]) * 0.175f + 0.5);
        return new Pair<>(XPos, YPos) ;
    }

    public boolean isPKing() {
        return mPKStatus == PKStatus.PKING;
    }

    public CrossRoomStatus getCrossRoomStatus() {
        return mCrossRoomStatus;
    }

    public PKStatus getPKStatus() {
        return mPKStatus;
    }

    public static NikoAnchorPKController getInstance() {
        // Double-checked locking: the unsynchronized check avoids locking after creation, and the
        // second check inside the lock stops two racing threads from each creating an instance.
        if (mInstance == null) {
            synchronized (NikoAnchorPKController.class) {
                if (mInstance == null) {
                    mInstance = new NikoAnchorPKController();
                }
            }
        }
        return mInstance;
    }

    /**
     * The subjects are created once here and survive release, so existing subscribers keep
     * receiving statuses across broadcasts. The uid list starts with capacity 2, one entry per
     * side.
     */
    private NikoAnchorPKController() {
        mCrossRoomStatusSubject = BehaviorSubject.create();
        mPKStatusSubject = BehaviorSubject.create();
        mPkUidList = new ArrayList<>(2);
    }

    public void setNikoCrossRoomInfo(NikoCrossRoomInfo nikoCrossRoomInfo) {
        // null is ignored, so callers cannot clear the info here. Clearing happens only when the
        // cross-room status becomes NONE.
        if (nikoCrossRoomInfo != null) {
            mNikoCrossRoomInfo = nikoCrossRoomInfo;
        }
    }

    public NikoCrossRoomInfo getNikoCrossRoomInfo() {
        return mNikoCrossRoomInfo;
    }

    /**
     * Result of this anchor's invitation. Handled on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final NoticeCrossResult noticeCrossResult) {
        if (noticeCrossResult == null) return;
        if (noticeCrossResult.isOk) {
            KLog.info("LivingRoom--> PK 跨房邀请成功");
            // The privilege lists are read from the current info before update() and passed to
            // updatePrivilegeList afterwards. This path dereferences mNikoCrossRoomInfo, which
            // inviteAnchor sets before sending the request.
            ArrayList<UserActivityPrivilege> thisPrivileges = mNikoCrossRoomInfo.getThisRoomCrossPkUser().vPrivilegeList;
            ArrayList<UserActivityPrivilege> otherPrivileges = mNikoCrossRoomInfo.getOtherRoomCrossPkUser().vPrivilegeList;
            mNikoCrossRoomInfo.update(noticeCrossResult);
            mNikoCrossRoomInfo.updatePrivilegeList(thisPrivileges, otherPrivileges);
            LogUtils.i(mNikoCrossRoomInfo.getThisRoomCrossPkUser());
            LogUtils.i(mNikoCrossRoomInfo.getOtherRoomCrossPkUser());
            // Joins the media channel right away using the token, channel name and blue room id
            // from the notice.
            startCrossRoom(noticeCrossResult.sToken, noticeCrossResult.sChannelName, noticeCrossResult.lBlueRoomId);
            NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_BUTTON_INVITE, "result", "success");
        } else {
            KLog.info("LivingRoom-->跨房邀请被拒绝");
            mNikoCrossRoomInfo.setCrossRoomFailedReason(noticeCrossResult.iReason);
            // Stores the server reason first so that observers of INVITED_FAILED can read it from
            // the info.
            getInstance().changeCrossRoomStatus(CrossRoomStatus.CROSS_ROOM_INVITED_FAILED);
            // 被拒绝
            if (noticeCrossResult.iReason == 0) {
                // Reason 0 is tracked as a refusal. Every other reason is tracked as a timeout.
                NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_BUTTON_INVITE, "result", "faild[refuse]");
            } else {
                NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_BUTTON_INVITE, "result", "faild[overtime]");
            }
        }
    }

    /**
     * Server cancel of a pending cross-room invitation.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NoticeCrossCancel noticeCrossCancel) {
        if (noticeCrossCancel == null) return;
        KLog.info("LivingRoom-->跨房邀请被取消，取消原因:" + noticeCrossCancel.iReason);
        // Only reasons 0 and 1 are acted on. Any other reason is only logged.
        switch (noticeCrossCancel.iReason) {
            case 0:
                // Reason 0 resets to NONE when no info is held or the cancel's cross-room id
                // matches the current one, so a cancel for an older session does not tear down the
                // current one.
                if (mNikoCrossRoomInfo == null || noticeCrossCancel.getLCrossRoomId() == mNikoCrossRoomInfo.mCrossRoomId)  {
                    changeCrossRoomStatus(CrossRoomStatus.CROSS_ROOM_NONE);
                }
                break;
            case 1:
                // Reason 1 marks the invitation failed. While notices are switched off, cancels
                // for other rooms are dropped, and the current room's cancel is still applied.
                if (!isReceiveLinkAnchorNotice()) {
                    // 拒绝接收通知的时候，不处理其他房间的超时消息
                    if (noticeCrossCancel.lRoomId != LivingRoomManager.getInstance().getRoomId()) {
                        return;
                    }
                }

                getInstance().changeCrossRoomStatus(CrossRoomStatus.CROSS_ROOM_INVITED_FAILED);
                break;
        }
    }

    /**
     * Main PK and cross-room lifecycle notice. The JSON body is parsed first, and only used to log
     * the two sides before the event code is dispatched.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NoticeCrossPkEvent noticeCrossPkEvent) {
        // Parsing can yield null. Cases 1, 3, 4 and the run-away cases then do nothing, while
        // cases 2, 5 and 6 still run.
        NoticeCrossPkEventBean noticeCrossPkEventBean = GsonUtil.fromJson(noticeCrossPkEvent.sJson, NoticeCrossPkEventBean.class);
        if (noticeCrossPkEventBean != null) {
            NoticeCrossPkEventBean.User blue = noticeCrossPkEventBean.getBlue();
            NoticeCrossPkEventBean.User red = noticeCrossPkEventBean.getRed();
            StringBuffer buffer = new StringBuffer();
            buffer.append("LivingRoom-->receive cross room pk event,state:");
            buffer.append(noticeCrossPkEvent.iEvent);
            if (blue != null) {
                buffer.append(" blue name:");
                buffer.append(blue.getsName());
                buffer.append("  blueUid:");
                buffer.append(blue.getlUid());
                buffer.append("\n");
            }
            if (red != null) {
                buffer.append("  red name:");
                buffer.append(red.getsName());
                buffer.append("  redUid:");
                buffer.append(red.getlUid());
            }
            KLog.info(buffer.toString());
        } else {
            KLog.info("LivingRoom-->receive cross room pk event,state:" + noticeCrossPkEvent.iEvent + "  noticeCrossPkEventBean is null");
        }

        // Reused by cases 1 and 3 to carry privilege lists from the old info into the rebuilt one.
        ArrayList<UserActivityPrivilege> thisPrivileges;
        ArrayList<UserActivityPrivilege> otherPrivileges;
        switch (noticeCrossPkEvent.iEvent) {
            // Audiences switch to SUCCEED here. For everyone, the info is rebuilt from the event
            // bean and cross-room id while the privilege lists from before are kept.
            case 1: // 跨房成功
                if (!mIsAnchor) {
                    getInstance().changeCrossRoomStatus(CrossRoomStatus.CROSS_ROOM_SUCCEED);
                }
                if (noticeCrossPkEventBean != null) {
                    thisPrivileges = null;
                    otherPrivileges = null;
                    if (mNikoCrossRoomInfo != null) {
                        thisPrivileges = mNikoCrossRoomInfo.getThisRoomCrossPkUser().vPrivilegeList;
                        otherPrivileges = mNikoCrossRoomInfo.getOtherRoomCrossPkUser().vPrivilegeList;
                    }
                    // The rebuilt info replaces any existing one. updatePrivilegeList then
                    // receives the earlier lists, which are null if no info existed.
                    setNikoCrossRoomInfo(new NikoCrossRoomInfo(noticeCrossPkEventBean, noticeCrossPkEvent.lCrossRoomId));
                    mNikoCrossRoomInfo.updatePrivilegeList(thisPrivileges, otherPrivileges);
                }
                break;
            // Anchors force the media disconnect using their own stream key. Audiences drop
            // straight to NONE, unless a run-away countdown is in progress, in which case the
            // timer ends it.
            case 2: // 跨房结束
                if (mIsAnchor) {
                    if (isCrossRoom()) {
                        LogUtils.i("LivingRoom-->主播接收到结束跨房通知，进行结束跨房操作");
                    }
                    KLog.info("LivingRoom-->endCrossRoom, 来自跨房事件为2");
                    // A forced end bypasses the PK-state guard in endCrossRoom, but it still needs
                    // the stream key in mPkUidList.
                    endCrossRoom(mChannelInfo.mStreamKey, true);
                }
                if (!mIsAnchor && mPKStatus != PKStatus.PK_RUN_AWAY)
                    getInstance().changeCrossRoomStatus(CrossRoomStatus.CROSS_ROOM_NONE);
                break;
            // PK start. Audiences rebuild the info and mark the room connected. Anchors keep their
            // info and only update the duration, the comment and the red/blue assignment from the
            // red side's room id.
            case 3: // PK开始
                if (noticeCrossPkEventBean != null) {
                    thisPrivileges = null;
                    otherPrivileges = null;
                    if (mNikoCrossRoomInfo != null) {
                        thisPrivileges = mNikoCrossRoomInfo.getThisRoomCrossPkUser().vPrivilegeList;
                        otherPrivileges = mNikoCrossRoomInfo.getOtherRoomCrossPkUser().vPrivilegeList;
                    }
                    if (!mIsAnchor) {
                        setNikoCrossRoomInfo(new NikoCrossRoomInfo(noticeCrossPkEventBean, noticeCrossPkEvent.lCrossRoomId));
                        getInstance().changeCrossRoomStatus(CrossRoomStatus.CROSS_ROOM_SUCCEED);
                    } else {
                        // This path needs existing info on the anchor side, and it exists after
                        // inviteAnchor or a successful cross-room notice.
                        mNikoCrossRoomInfo.update(noticeCrossPkEventBean.durtime, noticeCrossPkEventBean.comment);
                        mNikoCrossRoomInfo.changeRedBlue(noticeCrossPkEventBean.getRed().getlRoomId());

                    }
                    mNikoCrossRoomInfo.updatePrivilegeList(thisPrivileges, otherPrivileges);
                    getInstance().changePKStatus(PKStatus.PKING);
                    KLog.info("pk_plugin-->   redRoomId:" + mNikoCrossRoomInfo.getRedCrossPkUser().lRoomId
                            + "  blueRoomId:" + mNikoCrossRoomInfo.getBlueCrossPkUser().lRoomId
                            + "  pkTime:" + getInstance().getNikoCrossRoomInfo().mPkTime
                            + "  comment:" + getInstance().getNikoCrossRoomInfo().mPunishmentComment);
                }
                break;
            case 4: // 惩罚阶段
                // Punishment needs both existing info and a parsed bean. The duration from the
                // bean replaces the PK time, and the flag marks the punishing phase.
                if (mNikoCrossRoomInfo != null && noticeCrossPkEventBean != null) {
                    mNikoCrossRoomInfo.mIsPunishing = true;
                    mNikoCrossRoomInfo.mPkTime = noticeCrossPkEventBean.durtime;
                    KLog.info("pk_plugin--> pkTime:" + mNikoCrossRoomInfo.mPkTime);
                    getInstance().changePKStatus(PKStatus.PK_PUNISHMENT);
                }
                break;
            // Codes 5 and 6 are handled the same way: PK status returns to none and the punishment
            // fields are cleared. The cross room itself stays connected.
            case 5:
            case 6: // PK结束
                getInstance().changePKStatus(PKStatus.PK_NONE);
                clearPkInfo();
                break;
            // For code 7 the anchor first records a network-anomaly end reason, then falls through
            // to the shared run-away handling.
            case 7:
                if (mIsAnchor) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_END_REASON, "reason", "network_anomaly");
                }
                // fall through
            case 8:
                // Also reached directly by code 8.
                doRunAway(noticeCrossPkEventBean);
                break;
        }
    }

    private void doRunAway(NoticeCrossPkEventBean noticeCrossPkEventBean) {
        // Without a parsed bean the leaver cannot be identified, so nothing happens.
        if (noticeCrossPkEventBean == null) return;
        // 若自己是逃跑者，结束跨房
        if (noticeCrossPkEventBean.getLeaver().getlRoomId() == LivingRoomManager.getInstance().getRoomId()) {
            // The leaving side is this room, so the connection ends immediately: a forced media
            // end for the anchor, or NONE for an audience.
            if (mIsAnchor) {
                KLog.info("LivingRoom-->endCrossRoom, 来自doRunAway");
                endCrossRoom(mChannelInfo.mStreamKey, true);
            } else {
                getInstance().changeCrossRoomStatus(CrossRoomStatus.CROSS_ROOM_NONE);
            }
        } else {
            // The other side left. A 3-second countdown is started at most once, because a pending
            // timer blocks a second one.
            if (mRunAwayTimer != null) return;
            startRunAwayTimer();
        }
    }

    /**
     * Resets only the punishment fields. The info object and the cross-room status are kept.
     */
    private void clearPkInfo() {
        KLog.info("pk_plugin-->state: clear info");
        if (mNikoCrossRoomInfo != null) {
            mNikoCrossRoomInfo.mIsPunishing = false;
            mNikoCrossRoomInfo.mPunishmentComment = "";
            mNikoCrossRoomInfo.mPkTime = 0;
        }
    }

    private void startRunAwayTimer() {
        KLog.info("LivingRoom-->开启逃跑状态计时器");
        // PK_RUN_AWAY makes a non-forced endCrossRoom refuse to act, and it stops audiences from
        // dropping to NONE on event 2 during the countdown.
        getInstance().changePKStatus(PKStatus.PK_RUN_AWAY);
        // Cancels any earlier countdown so that only one timer thread is alive.
        cancelRunAwayTimer();
        mRunAwayTimer = new Timer();
        // The task runs on the Timer's own thread after 3000 ms. Anchors force the media end, and
        // audiences reset to NONE.
        mRunAwayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                KLog.info("LivingRoom-->逃跑状态计时器结束,结束跨房");
                if (mIsAnchor) {
                    KLog.info("LivingRoom-->endCrossRoom, 来自startRunAwayTimer");
                    endCrossRoom(mChannelInfo.mStreamKey, true);
                } else {
                    getInstance().changeCrossRoomStatus(CrossRoomStatus.CROSS_ROOM_NONE);
                }
                // Clearing the reference lets a later run-away start a new countdown.
                mRunAwayTimer = null;
            }
        }, 3000);
    }

    /**
     * Cancelling a Timer discards any task that has not yet run, so a pending run-away end is
     * dropped.
     */
    private void cancelRunAwayTimer() {
        if (mRunAwayTimer != null) {
            mRunAwayTimer.cancel();
            mRunAwayTimer = null;
        }
    }

    /**
     * Only a rejected PK invitation changes state, back to PK_NONE. Acceptance waits for PK event
     * 3.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NoticeCrossPkResult noticeCrossPkResult) {
        KLog.info("LivingRoom-->接收到PK邀请通知:" + noticeCrossPkResult.isOk);
        if (!noticeCrossPkResult.isOk) {
            changePKStatus(PKStatus.PK_NONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NoticeCrossPkCancel noticeCrossPkCancel) {
        if (noticeCrossPkCancel != null) {
            KLog.info("LivingRoom-->接收到PK邀请取消通知:" + noticeCrossPkCancel.lCrossRoomId);
        }
        // Applied whether or not the notice is null.
        changePKStatus(PKStatus.PK_NONE);
    }

    /**
     * 初始化参数，先清除上一场直播的状态
     */
    public void init(String url, NikoChannelInfo info, boolean isAnchor) {
        // release runs first, so a repeated init for a new broadcast starts from NONE with no old
        // timers or subscriptions. The EventBus registration from the previous call is also undone
        // before a new one is made.
        release();
        mIsAnchor = isAnchor;
        mPublishStreamUrl = url;
        mChannelInfo = info;
        EventBusManager.register(this);
        // Must follow the assignment of mIsAnchor, because initTimer does nothing for non-anchors.
        initTimer();
        mIsReceiveLinkAnchorNotice = true;
    }

    public void setCrossRoomBackgroundImage(String pkWaitingBg, String pkDoingBg) {
        // Empty or null arguments keep the previous background.
        if (!TextUtils.isEmpty(pkWaitingBg)) {
            mCrossRoomBg = pkWaitingBg;
        }
        if (!TextUtils.isEmpty(pkDoingBg)) {
            mPKBg = pkDoingBg;
        }

    }

    public String getCrossRoomBg() {
        return mCrossRoomBg;
    }

    public String getPKBg() {
        return mPKBg;
    }

    public int getPkStreamWidth() {
        // Each side of the mix takes half the big-anchor width. For example, 720 gives 360.
        return NikoAudienceLinkerMgr.getInstance().getBigAnchorWidthAndHeight().first / 2;
    }

    public int getPkStreamHeight() {
        // Derived from the half width at a 180:240 ratio. A width of 360 gives 480.
        return calPkHeight(getPkStreamWidth());
    }

    public void addPkUid(int uid) {
        KLog.info("LivingRoom-->addPkUid:" + uid);
        // contains autoboxes the int, so duplicates are skipped and each stream key appears at
        // most once.
        if (!mPkUidList.contains(uid))
            mPkUidList.add(uid);
    }

    public void removePkUid(int uid) {
        if (mPkUidList.contains(uid)) {
            // Removes by index. Calling remove(int) with the uid itself would treat the uid as a
            // position.
            mPkUidList.remove(mPkUidList.indexOf(uid));
        }
    }

    /**
     * The composite is recreated on demand after release or dispose sets it to null.
     */
    private void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    //开启跨房
    public synchronized void startCrossRoom(String token, String channelName, long blueRoomId) {
        // Without channel info from init or cross-room info from an invitation there is nothing to
        // join, so the call returns.
        if (mChannelInfo == null || mNikoCrossRoomInfo == null) return;
        // Only this side's stream key stays in the list, which gives endCrossRoom the key it
        // checks for.
        mPkUidList.clear();
        // Link-mic reporting is keyed by this room's stream key, narrowed to int.
        NikoLinkMicReport.getInstance().startRecord((int) mNikoCrossRoomInfo.getThisRoomCrossPkUser().sStreamKey);
        KLog.info("LivingRoom-->startCrossRoom , channelName:" + channelName + " uid:" + mChannelInfo.mStreamKey);
        addPkUid(mChannelInfo.mStreamKey);
        // Status becomes JOINING before the SDK call. The move to SUCCEED happens later.
        getInstance().changeCrossRoomStatus(CrossRoomStatus.CROSS_ROOM_JOINING);
        // The channel is joined with the other side's room id and uid, together with the token and
        // channel name stored on the info.
        MediaSDKWrapper.getInstance().startCrossRoom(mNikoCrossRoomInfo.getOtherRoomCrossPkUser().lRoomId,
                mNikoCrossRoomInfo.getOtherRoomCrossPkUser().lUid, 1, mNikoCrossRoomInfo.mToken, mNikoCrossRoomInfo.mChannelName, null, mChannelInfo.mStreamKey, null);
    }

    //关闭跨房
    public synchronized void endCrossRoom(int uid, boolean isForceEnd) {
        // Forced ends are tracked as initiated by the inviter or the acceptor, depending on
        // isInviter.
        if (isForceEnd) {
            if (isInviter()) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_END_CLICK, "from", "inviter");
            } else {
                NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_END_CLICK, "from", "acceptor");
            }
        }
        // A non-forced end is refused during PKING, punishment or run-away. Event 2, doRunAway,
        // the run-away timer and requestStopCrossRoom all pass isForceEnd = true to bypass this.
        if ((!isForceEnd) && (mPKStatus == PKStatus.PKING ||
                mPKStatus == PKStatus.PK_PUNISHMENT ||
                mPKStatus == PKStatus.PK_RUN_AWAY)) {
            KLog.info("LivingRoom-->endCrossRoom failed:" + mPKStatus + "  uid:" + uid + "  isForceEnd:" + isForceEnd);
            return;
        }
        // The uid must belong to the session. After a successful end the list is empty, so
        // duplicate end calls stop here.
        if (!mPkUidList.contains(uid)) {
            KLog.info("LivingRoom-->endCrossRoom,but mPkUidList does not contain uid: " + uid + "  isForceEnd:" + isForceEnd);
            return;
        }
        KLog.info("LivingRoom-->endCrossRoom,crossRoomStatus:" + mCrossRoomStatus + "  uid:" + uid + "  isForceEnd:" + isForceEnd);
        // Status moves to LEAVING, which for an anchor restarts friend polling through the
        // subscription in initTimer.
        changeCrossRoomStatus(CrossRoomStatus.CROSS_ROOM_LEAVING);
        mPkUidList.clear();
        MediaSDKWrapper.getInstance().stopCrossRoom();
    }

    public void setLiveTranscoding(int outputWidth, int outputHeight, int fps, int bitrate) {
        // Only the anchor mixes streams, and only after cross-room info exists.
        if (!mIsAnchor) return;
        if (mNikoCrossRoomInfo == null) return;
        mOutputHeight = outputHeight;
        mOutputWidth = outputWidth;
        mFps = fps;
        mBitrate = bitrate;
        // While connected, two streams sit side by side at half width. Otherwise the local stream
        // fills the whole output.
        int width = isCrossRoom() ? getPkStreamWidth() : outputWidth;
        int height = isCrossRoom() ? getPkStreamHeight() : outputHeight;
        // The pair of streams is pushed down by 18.75% of the output height. For example, 1280
        // gives 240.5, which truncates to 240.
        int startY = isCrossRoom() ? (int) (outputHeight * 0.1875f + 0.5f) : 0;
        Vector<HYInteractiveLiveProxy.MixMediaInput> mixInputs = new Vector<>();
        HYInteractiveLiveProxy.MixMediaInput localInput = new HYInteractiveLiveProxy.MixMediaInput();
        localInput.width = width;
        localInput.height = height;
        localInput.x = 0;
        localInput.y = startY;
        localInput.zOrder = 0;
        // The local input uses the SDK's uid and is drawn first at x = 0 with zOrder 0.
        localInput.uid = MediaSDKWrapper.getInstance().getUid();
        mixInputs.add(localInput);
        HYInteractiveLiveProxy.MixMediaInput remoteInput = new HYInteractiveLiveProxy.MixMediaInput();
        remoteInput.width = width;
        remoteInput.height = height;
        // The remote input starts where the local one ends. With a width of 360, it occupies x =
        // 360..720.
        remoteInput.x = width;
        remoteInput.y = startY;
        remoteInput.zOrder = 1;
        // The remote uid is whichever of this room's and the other room's users is not the local
        // SDK uid.
        if (mNikoCrossRoomInfo.getThisRoomCrossPkUser().lUid == localInput.uid) {
            remoteInput.uid = mNikoCrossRoomInfo.getOtherRoomCrossPkUser().lUid;
        } else {
            remoteInput.uid = mNikoCrossRoomInfo.getThisRoomCrossPkUser().lUid;
        }
        mixInputs.add(remoteInput);

        Vector<HYInteractiveLiveProxy.MixResInput> bgInput = new Vector<>();
        HYInteractiveLiveProxy.MixResInput pkBgInput = new HYInteractiveLiveProxy.MixResInput();
        pkBgInput.x = 0;
        pkBgInput.y = 0;
        pkBgInput.width = outputWidth;
        pkBgInput.height = outputHeight;
        // The background covers the full output. It uses the PK image while PKING and the
        // cross-room image while connected otherwise, and otherwise no URL is set.
        if (mPKStatus == PKStatus.PKING) {
            pkBgInput.url = mPKBg;
        } else if (isCrossRoom()) {
            pkBgInput.url = mCrossRoomBg;
        }
        bgInput.add(pkBgInput);
        // Sends the stream inputs, the background and an SEI payload built from 0.
        MediaSDKWrapper.getInstance().updateMixstream(mixInputs, bgInput, SeiUtil.createSeiJson(0));
    }

    public void release() {
        KLog.info("LivingRoom-->release NikoAnchorPKController");
        // Stops the media cross room only when a session's info is held.
        if (mNikoCrossRoomInfo != null) {
            MediaSDKWrapper.getInstance().stopCrossRoom();
        }
        // Zeroing the uid makes isInviter false unless the user's udb id is itself 0.
        mInviterUid = 0l;
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        mPkUidList.clear();
        mIsReceiveLinkAnchorNotice = true;
        mIsFriendListDialogShowing = false;
        mNikoPenddingInviteeInfo = null;
        // NONE clears the cross-room info and resets PK status. Because the subjects are kept,
        // subscribers see these final values.
        changeCrossRoomStatus(CrossRoomStatus.CROSS_ROOM_NONE);
        changePKStatus(PKStatus.PK_NONE);
        cancelQueryFriendsTimer();
        cancelRunAwayTimer();
        disposeDisposable();
        EventBusManager.unregister(this);
    }

    private void initTimer() {
        if (!mIsAnchor) return;
        // Only anchors subscribe. Being connected stops friend polling and leaving restarts it.
        // The BehaviorSubject replays its latest status immediately on subscribe.
        addDisposable(getCrossRoomStatusSubject().subscribe(new Consumer<CrossRoomStatus>() {
            @Override
            public void accept(CrossRoomStatus crossRoomStatus) throws Exception {
                if (crossRoomStatus == CrossRoomStatus.CROSS_ROOM_SUCCEED) {
                    cancelQueryFriendsTimer();
                } else if (crossRoomStatus == CrossRoomStatus.CROSS_ROOM_LEAVING) {
                    startQueryFriendsTimer();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.e(throwable);
            }
        }));
        // Starts polling right away, regardless of the replayed status.
        startQueryFriendsTimer();
    }

    public boolean isReceiveLinkAnchorNotice() {
        return mIsReceiveLinkAnchorNotice;
    }

    public void setReceiveLinkAnchorNotice(boolean isReceive) {
        // An unchanged value returns early, so no request is sent. Otherwise the room config is
        // sent with key 3 and value 1 or 0, and a failed request is retried once.
        if (mIsReceiveLinkAnchorNotice == isReceive) return;
        mIsReceiveLinkAnchorNotice = isReceive;
        addDisposable(RetrofitManager.getInstance().get(LiveInterService.class)
                .SetRoomConfig(new SetRoomConfigReq(UdbUtil.createRequestUserId(),
                        LivingRoomManager.getInstance().getRoomId(), 3, mIsReceiveLinkAnchorNotice ? 1 : 0, ""))
                .compose(RxThreadComposeUtil.<SetRoomConfigRsp>applySchedulers())
                .retry(1)
                .subscribe(new Consumer<SetRoomConfigRsp>() {
                    @Override
                    public void accept(SetRoomConfigRsp setRoomConfigRsp) {
                        LogUtils.e(setRoomConfigRsp);
                        KLog.info("LivingRoom-->SetRoomConfig iRet is " + setRoomConfigRsp.iRet);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtils.e(throwable);
                        KLog.info("LivingRoom-->SetRoomConfig failed " + throwable.getMessage());
                    }
                }));
        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_AGORA_ERROR, "", "");
    }

    /**
     * Delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            case EventCodeConst.EVENT_CODE_FRIEND_LIVING:
                TransDownFriendLivingRsp transDownFriendLivingRsp =
                        (TransDownFriendLivingRsp) TransDownPacketUtils.getDownPacket(eventCenter);
                // Friend-living pushes reach the UI only for anchors who are not in PKING or
                // punishment. They are forwarded as a LivingRoomMessageEvent of type 17 that
                // carries the response.
                if (mIsAnchor && mPKStatus != PKStatus.PKING && mPKStatus != PKStatus.PK_PUNISHMENT) {
                    LivingRoomMessageEvent message = new LivingRoomMessageEvent();
                    message.messageType = 17;
                    message.friendLivingRsp = transDownFriendLivingRsp;
                    EventBusManager.post(message);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_REMIND1_SHOW);
                }
                break;
        }
    }

    /**
     * 开启轮询无底价房间有关注好友上麦定时器
     */
    private synchronized void startQueryFriendsTimer() {
        // Audiences never poll.
        if (!mIsAnchor) return;
        // Any existing timer is cancelled first, so at most one polling timer runs.
        cancelQueryFriendsTimer();
        mQueryFriendsTimer = new Timer();
        // Runs at a fixed rate on the Timer's thread every 300000 ms, skipping ticks while the
        // friend list dialog is open.
        mQueryFriendsTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (!mIsFriendListDialogShowing)
                    queryHasFriendLiving();
            }
        }, QUERY_FRIENDS_TIMER_PRIO, QUERY_FRIENDS_TIMER_PRIO);
    }

    private void queryHasFriendLiving() {
        // Any non-200 code maps to false. Otherwise the result is true only when
        // getCanFriendLine() equals 1.
        addDisposable(CrossRoomApi.getInstance()
                .queryHasFriendsOnLine(UserMgr.getInstance().getUserUdbId())
                .map(new Function<HasFriendOnLineResponse, Boolean>() {
                    @Override
                    public Boolean apply(HasFriendOnLineResponse hasFriendOnLineResponse) {
                        if (hasFriendOnLineResponse.getCode() != 200) return false;
                        return hasFriendOnLineResponse.getData().getCanFriendLine() == 1;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasFriend) {
                        // The dialog flag is checked again when the result arrives, because it may
                        // have opened while the request was in flight. A true result posts a
                        // message of type 16.
                        if (!mIsFriendListDialogShowing && hasFriend) {
                            LivingRoomMessageEvent message = new LivingRoomMessageEvent();
                            message.messageType = 16;
                            EventBusManager.post(message);
                            NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_REMIND2_SHOW);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtils.e(throwable);
                    }
                }));
    }

    /**
     * 取消轮询无底价房间有关注好友上麦定时器
     */
    private synchronized void cancelQueryFriendsTimer() {
        // Safe to call repeatedly, because it returns once the reference is null.
        if (mQueryFriendsTimer != null) {
            mQueryFriendsTimer.cancel();
            mQueryFriendsTimer = null;
        }
    }

    /**
     * 释放所有Disposable
     */
    private void disposeDisposable() {
        // The composite is set to null after disposing, so addDisposable creates a fresh one for
        // later requests.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }

    /**
     * Read by the polling task and by the result handler to suppress friend reminders while the
     * dialog is open.
     */
    public void setFriendListDialogShowing(boolean friendListDialogShowing) {
        mIsFriendListDialogShowing = friendListDialogShowing;
    }

    public void inviteAnchor(final String nickName, final String iconUrl, final long uid, final long otherRoomId, List<UserActivityPrivilege> otherPrivileges,
                             final Consumer<CrossInvitaUpMcRsp> onAccept, final Consumer<Throwable> onError) {
        // The info is built before the request from this room's anchor and room ids, the invitee's
        // uid and room, their name and icon, and both privilege lists.
        final NikoCrossRoomInfo nikoCrossRoomInfo = new NikoCrossRoomInfo(LivingRoomManager.getInstance().getAnchorId(),
                LivingRoomManager.getInstance().getRoomId(), uid, otherRoomId, nickName, iconUrl, UserMgr.getInstance().getUserInfo().privilegeList, otherPrivileges);
        // Stored before the request, because the reply and the later NoticeCrossResult both update
        // this object.
        setNikoCrossRoomInfo(nikoCrossRoomInfo);
        // The failure reason is reset to 0, so a failure without a specific code shows the default
        // reason.
        nikoCrossRoomInfo.setCrossRoomFailedReason(0);
        addDisposable(CrossRoomApi.getInstance()
                .CrossInvitaUpMc(LivingRoomManager.getInstance().getRoomId(), uid, otherRoomId)
                .compose(RxThreadComposeUtil.<CrossInvitaUpMcRsp>applySchedulers())
                .subscribe(new Consumer<CrossInvitaUpMcRsp>() {
                    @Override
                    public void accept(CrossInvitaUpMcRsp crossInvitaUpMcRsp) throws Exception {
                        KLog.info("LivingRoom-->inviteAnchor iRet is " + crossInvitaUpMcRsp.iRet
                                + "  nickname:" + nickName + "  uid:" + uid);
                        // iRet 0 means the invitation was sent. Status becomes INVITING and the
                        // server's cross-room id is recorded on the info.
                        if (crossInvitaUpMcRsp.iRet == 0) {
                            getInstance().changeCrossRoomStatus(CrossRoomStatus.CROSS_ROOM_INVITING);
                            mNikoCrossRoomInfo.update(crossInvitaUpMcRsp.lCrossRoomId);
                            if (onAccept != null) onAccept.accept(crossInvitaUpMcRsp);
                            // Marks this user as the inviter, which decides the tracking label in
                            // endCrossRoom.
                            setInviterUid(UserMgr.getInstance().getUserUdbId());
                        } else {
                            // iRet 5 shows a toast, and iRet 2 and 4 set failure reason 1. Every
                            // non-zero code ends in INVITED_FAILED.
                            if (crossInvitaUpMcRsp.iRet == 5) {
                                ToastUtil.showMedium(R.string.niko_cross_room_friend_old_version_tips);
                            } else if (crossInvitaUpMcRsp.iRet == 2) {
                                mNikoCrossRoomInfo.setCrossRoomFailedReason(1);
                            } else if (crossInvitaUpMcRsp.iRet == 4) {
                                mNikoCrossRoomInfo.setCrossRoomFailedReason(1);
                            }
                            getInstance().changeCrossRoomStatus(CrossRoomStatus.CROSS_ROOM_INVITED_FAILED);
                            // onAccept also receives non-zero replies, so the caller must check
                            // iRet itself.
                            if (onAccept != null) onAccept.accept(crossInvitaUpMcRsp);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing errors also mark the invitation failed before onError
                        // is called.
                        getInstance().changeCrossRoomStatus(CrossRoomStatus.CROSS_ROOM_INVITED_FAILED);
                        if (onError != null) onError.accept(throwable);
                        KLog.info("LivingRoom-->inviteAnchor failed:" + throwable.getMessage());
                    }
                })
        );
    }

    public void cancelInviting(final Consumer<CrossInvitaCancelRsp> onAccept, final Consumer<Throwable> onError) {
        // Sends the cancel request without the scheduler composition used by inviteAnchor. Success
        // is always tracked as a cancelled invitation.
        addDisposable(CrossRoomApi.getInstance()
                .CrossInvitaCancel()
                .subscribe(new Consumer<CrossInvitaCancelRsp>() {
                    @Override
                    public void accept(CrossInvitaCancelRsp crossInvitaCancelRsp) throws Exception {
                        if (onAccept != null) onAccept.accept(crossInvitaCancelRsp);
                        KLog.info("LivingRoom-->cancelInviting iRet is " + crossInvitaCancelRsp.iRet);
                        NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_BUTTON_INVITE, "result", "faild[cancel]");

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (onError != null) onError.accept(throwable);
                        KLog.info("LivingRoom-->cancelInviting failed:" + throwable.getMessage());

                    }
                })
        );
        // Stops the media cross room immediately, without waiting for the server reply.
        if (mNikoCrossRoomInfo != null) {
            MediaSDKWrapper.getInstance().stopCrossRoom();
        }
    }

    public void requestStopCrossRoom() {
        // Without a current session there is no cross-room id to stop.
        if (mNikoCrossRoomInfo == null) return;
        KLog.info("LivingRoom-->requestStopCrossRoom");
        addDisposable(CrossRoomApi.getInstance()
                .stopCrossRoom(mNikoCrossRoomInfo.mCrossRoomId, LivingRoomManager.getInstance().getRoomId())
                .subscribe(new Consumer<CrossStopLiveRsp>() {
                    @Override
                    public void accept(CrossStopLiveRsp stopLiveRsp) throws Exception {
                        KLog.info("LivingRoom-->结束连线成功:" + stopLiveRsp.iRet);
                        KLog.info("LivingRoom-->endCrossRoom, 来自结束连线成功");
                        // Success and failure both force the local end with this anchor's stream
                        // key, so the local media is released even if the server call fails.
                        endCrossRoom(mChannelInfo.mStreamKey, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.info("LivingRoom-->结束连线失败:" + throwable.getMessage());
                        KLog.info("LivingRoom-->endCrossRoom, 来自结束连线失败");
                        endCrossRoom(mChannelInfo.mStreamKey, true);
                    }
                })
        );
        // Tracked as soon as the request is queued, before any reply arrives.
        NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_END_REASON, "reason", "end_button_click");
    }

    public boolean isInviter() {
        // True only when mInviterUid equals the user's udb id. It is set by a successful
        // inviteAnchor or by setInviterUid.
        return mInviterUid == UserMgr.getInstance().getUserUdbId();
    }

    /**
     * 处理Url打开事件
     */
    public boolean handleUrlOpenAction(int iUrlType, String sUrl) {
        // Returns false when no handler is set. Otherwise the handler's answer is returned.
        return mUrlActionHandler != null && mUrlActionHandler.handleOpenUrl(iUrlType, sUrl);
    }

    public void setUrlActionHandler(IUrlActionHandler handler) {
        mUrlActionHandler = handler;
    }
    public void removeUrlActionHandler(IUrlActionHandler handler) {
        // Clears only when the same instance is passed in, so a handler registered later by
        // someone else is kept.
        if (mUrlActionHandler == handler) {
            mUrlActionHandler = null;
        }
    }
    public int calPkHeight(int pkWidth) {
        // Height is the width times 240/180, rounded. For example, 360 * 240 / 180 + 0.5 = 480.5,
        // which truncates to 480.
        return (int) (1f * pkWidth * 240 / 180 + 0.5f);
    }
}
