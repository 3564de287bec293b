/*
 * Plays a live room for a viewer who is linked on mic, through the shared MediaSDKWrapper.
 * onCreate registers event and report handlers, marks the linker manager as linked, copies the
 * current seat users and joins the channel with the viewer's push info. Join success then builds
 * the main anchor view, one view per remote seat user and the viewer's own publishing view.
 * mSmallAnchorList records who sits on seats 1 and 2 and is kept in step by the up-mic, down-mic
 * and self add/remove paths, while empty placeholder views fill free seats. Cross-room moves NONE
 * to JOINING to SUCCEED to LEAVING and back to NONE, and onDestroy undoes the registration and
 * leaves the channel.
 */
package com.dallevex.niko.livingroom.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.Show.GetRoomPushUrlRsp;
import com.duowan.Show.McUser;
import com.duowan.Show.NoticeRoomMcEvent;
import com.duowan.Show.UserActivityPrivilege;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.broadcast.report.ErrorAndWarningReportHandler;
import com.dallevex.niko.broadcast.report.LiveStreamReportHandler;
import com.dallevex.niko.broadcast.report.UserLinkType;
import com.dallevex.niko.comment.CommentMgr2;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.bean.NikoCrossRoomInfo;
import com.dallevex.niko.crossroom.widget.NikoAgoraPlayerCrossRoomView;
import com.dallevex.niko.linkmic.LocalLinkerView;
import com.dallevex.niko.linkmic.RemoteLinkerView;
import com.dallevex.niko.livingroom.activity.fragment.base.NikoBaseLivingRoomPlayerAreaFragment;
import com.dallevex.niko.livingroom.manager.NikoAudienceLinkerMgr;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;
import com.dallevex.sdk.proxy.HYInteractiveLiveProxy;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.monitor.NikoLinkMicReport;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用来播放Agora直播流的Fragment
 */
public class NikoAgoraPlayerFragment extends NikoBaseLivingRoomPlayerAreaFragment {

    private static final String TAG = "NikoAgoraPlayerFragment";

    //大主播
    private RemoteLinkerView mBigAnchorView;
    /**
     * Main anchor's stream key narrowed to int, set in onCreate; used as the remote view's media
     * uid and to recognise the anchor in video state callbacks.
     */
    private int mBigAnchorUid; //大主播

    //小主播
    private RemoteLinkerView mSmallAnchor1;
    private RemoteLinkerView mSmallAnchor2;
    /**
     * Records for seats 1 and 2, including this viewer once addMyself runs; each add path first
     * drops any record with the same uid, so there is one record per user.
     */
    private List<McUser> mSmallAnchorList = new ArrayList<>(2);

    /**
     * Non-null only while the viewer has a seat view and is publishing; lifecycle and error
     * reporting check it.
     */
    private LocalLinkerView mMyVideoView;//我自己
    private ErrorAndWarningReportHandler errorAndWarningReportHandler = null;
    private LiveStreamReportHandler liveStreamReportHandler = null;

    /**
     * Cleared the first time the main anchor's video reaches state 1; addMyself reads it to report
     * that event when the anchor's video started before the viewer's own view existed.
     */
    private boolean mIsFirstVideoStart = true;

    /**
     * Cross-room state; the join and offline callbacks branch on it, so it is set before each SDK
     * call that will cause one.
     */
    private NikoAnchorPKController.CrossRoomStatus mCrossRoomStatus = NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_NONE;

    private NikoAgoraPlayerCrossRoomView mCrossRoomView;

    /**
     * Agora事件回调
     */
    private MediaSDKWrapper.SimpleEventHandler mSimpleAgoraHandler = new MediaSDKWrapper.SimpleEventHandler() {

        // Acts only on state 1 from the main anchor, and only once per fragment because of
        // mIsFirstVideoStart.
        @Override
        public void onRemoteVideoStateChanged(HYInteractiveLiveProxy.UserId uid, int state) {
            if (uid.equals(mBigAnchorUid) && state == 1) {
                if (mIsFirstVideoStart) {
                    mIsFirstVideoStart = false;
                    GetRoomPushUrlRsp urlRsp = NikoAudienceLinkerMgr.getInstance().getMyPushUrlInfo();
                    if (urlRsp != null) {
                        // Reported with the viewer's own stream key; skipped when there is no push
                        // info.
                        NikoLinkMicReport.getInstance().report(2, 0, false, true, (int)urlRsp.getSStreamKey());
                    }
                }
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, HYInteractiveLiveProxy.UserId uid) {
            LogManager.i(TAG,"LivingRoom-->onJoinChannelSuccess channel:"+ channel + " uid:"+ uid
            +"  isUserHySDK:" + MediaSDKWrapper.getInstance().isUseHysdk() + "  mCrossRoomStatus:" + mCrossRoomStatus);
            // Placeholders are dropped on every join, whether to the home channel or a cross-room
            // channel.
            removeEmptyMicLinkerView();
            if (mCrossRoomStatus == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_JOINING) {//跨房中
                // A join while JOINING is the cross-room channel, so the split cross-room view
                // replaces the main anchor.
                showCrossRoomView();
            } else if (mCrossRoomStatus == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_LEAVING
                    || mCrossRoomStatus == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_NONE) {
                // LEAVING or NONE means a home-channel join: report it, tear down any cross-room
                // view and restore the anchor and a seat-1 placeholder.
                presenter.reportJoinChannel(mRoomId, UserMgr.getInstance().getUserUdbId());
                hideCrossRoomView();
                // Only the first join (NONE) seats the viewer; getLeftMic gives 1 with no seat
                // users, the viewer's own iIndex if listed, else 0, e.g. users [{uid 7, seat 2}]
                // and viewer 9 gives 0.
                if (mCrossRoomStatus != NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_LEAVING) {
                    addMyself(getLeftMic(UserMgr.getInstance().getUserUdbId()));
                }
                // Back to NONE so a later doCrossRoomSuccess can start another cross-room.
                mCrossRoomStatus = NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_NONE;//初始化跨房状态
            }
        }

        @Override
        public void onUserOffline(HYInteractiveLiveProxy.UserId uid) {
            LogManager.i(TAG,"LivingRoom-->onUserOffline uid:" + uid + "  mCrossRoomStatus:" + mCrossRoomStatus);
            // Only an established cross-room reacts; an offline user matching either PK user's uid
            // ends it.
            if (mCrossRoomStatus == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_SUCCEED) {
                NikoCrossRoomInfo info = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo();
                if (info != null && (uid.equals(info.getThisRoomCrossPkUser().lUid) || uid.equals(info.getOtherRoomCrossPkUser().lUid))) {
                    stopCrossRoom();
                }
            }
        }

        @Override
        public void onError(int err) {
            // Keeps the base handler's error handling, then reports the code with the viewer's own
            // media id if a seat view exists.
            super.onError(err);
            if (mMyVideoView != null) {
                NikoLinkMicReport.getInstance().report(1, err, false, true, mMyVideoView.getMyAgoraId());
            }
        }
    };

    /**
     * Removes the cross-room view only if attached, then restores the anchor view (no-op if it
     * exists) and a seat-1 placeholder. doCrossRoomNone acts only in SUCCEED, which the home-join
     * path never is, so there it stops nothing.
     */
    private void hideCrossRoomView() {
        if (mCrossRoomView != null && mCrossRoomView.getParent() != null) {
            ((ViewGroup)mCrossRoomView.getParent()).removeView(mCrossRoomView);
            mCrossRoomView = null;
        }
        //显示大主播，显示第一个空视图
        addBigAnchor();
        addEmptyMicLinkerView(1);
        doCrossRoomNone();
    }

    /**
     * Acts only while JOINING with cross-room info; other calls leave the layout untouched.
     */
    private void showCrossRoomView() {
        NikoCrossRoomInfo info = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo();
        if (mCrossRoomStatus == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_JOINING && info != null) {//跨房中
            //移除大主播
            if (mBigAnchorView != null && mBigAnchorView.getParent() == mRootView) {
                mRootView.removeView(mBigAnchorView);
                mBigAnchorView = null;
            }
            //显示跨房的view
            mCrossRoomView = new NikoAgoraPlayerCrossRoomView(getContext());
            // Stream keys narrowed to int as media ids, with both users' uids and room ids, this
            // room's first.
            mCrossRoomView.init((int)info.getThisRoomCrossPkUser().sStreamKey, (int)info.getOtherRoomCrossPkUser().sStreamKey,
                    info.getThisRoomCrossPkUser().lUid, info.getOtherRoomCrossPkUser().lUid,
                    info.getThisRoomCrossPkUser().lRoomId, info.getOtherRoomCrossPkUser().lRoomId);
            // Index 0 puts it first among mRootView's children, before seat views added later.
            mRootView.addView(mCrossRoomView, 0);
            // SUCCEED enables the offline check and lets doCrossRoomNone stop this cross-room.
            mCrossRoomStatus = NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_SUCCEED;//跨房完成
        }
    }

    private void stopCrossRoom() {
        LogManager.i(TAG,"LivingRoom-->stopCrossRoom");
        // LEAVING is set before the SDK call so the following home-channel join takes the LEAVING
        // branch and does not seat the viewer again.
        mCrossRoomStatus = NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_LEAVING;
        MediaSDKWrapper.getInstance().stopCrossRoom();
    }

    /**
     * 跨房结束的处理
     */
    @Override
    protected void doCrossRoomNone() {
        LogManager.i(TAG, "LivingRoom-->doCrossRoomNone,mCrossRoomStatus:" + mCrossRoomStatus);
        // Only an established cross-room is stopped; JOINING, LEAVING and NONE are left alone.
        if (mCrossRoomStatus == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_SUCCEED) {
            //跨房中，需要退出跨房
            KLog.info(TAG, "LivingRoom-->link mic doCrossRoomNone");
            stopCrossRoom();
        }
    }

    /**
     * 需要去跨房
     */
    @Override
    protected void doCrossRoomSuccess() {
        LogManager.i(TAG, "LivingRoom-->doCrossRoomSuccess,mCrossRoomStatus:" + mCrossRoomStatus);
        // Starts only from NONE, so repeated notices while joining, joined or leaving are ignored;
        // it also needs cross-room info and the viewer's push info.
        if (mCrossRoomStatus == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_NONE) {
            NikoCrossRoomInfo info = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo();
            if (info != null) {
                GetRoomPushUrlRsp myRoomPushUrlRsp = NikoAudienceLinkerMgr.getInstance().getMyPushUrlInfo();
                if (myRoomPushUrlRsp != null) {
                    KLog.info(TAG, "LivingRoom-->link mic 连麦者接收到主播取消连麦，并进行跨房");
                    // JOINING is set before startCrossRoom so the resulting join success shows the
                    // cross-room view.
                    mCrossRoomStatus = NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_JOINING;
                    // Joins the other room's channel with its room id, uid, token and channel
                    // name, publishing under the viewer's own stream key.
                    MediaSDKWrapper.getInstance().startCrossRoom(info.getOtherRoomCrossPkUser().lRoomId, info.getOtherRoomCrossPkUser().lUid,
                            2, info.mToken, info.mChannelName, null, (int)myRoomPushUrlRsp.getSStreamKey(), null);
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //add agora handler
        MediaSDKWrapper.getInstance().addHandler(mSimpleAgoraHandler);
        // Both report handlers are tagged as LINKER for this room and user.
        errorAndWarningReportHandler = new ErrorAndWarningReportHandler(mRoomId,UserMgr.getInstance().getUserUdbId(), UserLinkType.LINKER);
        liveStreamReportHandler = new LiveStreamReportHandler(mRoomId,UserMgr.getInstance().getUserUdbId(), UserLinkType.LINKER, 0, 0);
        MediaSDKWrapper.getInstance().addHandler(errorAndWarningReportHandler);
        MediaSDKWrapper.getInstance().addHandler(liveStreamReportHandler);

        NikoAudienceLinkerMgr.getInstance().setIsAgoraPlayer(true);

        //set connection state
        NikoAudienceLinkerMgr.getInstance().setLinkState(NikoAudienceLinkerMgr.LinkState.LINKED);
        // getRoomMcInfo is read without a null check here and below, so it must be set before this
        // fragment is created.
        mBigAnchorUid = (int)NikoAudienceLinkerMgr.getInstance().getRoomMcInfo().getSStreamKey();

        if (NikoAudienceLinkerMgr.getInstance().getRoomMcInfo().vUserList != null && NikoAudienceLinkerMgr.getInstance().getRoomMcInfo().vUserList.size() > 0) {
            KLog.info(TAG, "LivingRoom-->link mic 跳转过来连麦:" + NikoAudienceLinkerMgr.getInstance().getRoomMcInfo().vUserList.size());
            // Seeds the seat records from the room info; addSmallAnchor later replaces each
            // record.
            mSmallAnchorList.addAll(NikoAudienceLinkerMgr.getInstance().getRoomMcInfo().vUserList);
        }

        Iterator<McUser> iterator = mSmallAnchorList.iterator();
        while (iterator.hasNext()) {
            KLog.info(TAG, "LivingRoom-->link mic 跳转过来连麦,麦上用户:" + iterator.next().sName);
        }

        //我自己
        GetRoomPushUrlRsp urlRsp = NikoAudienceLinkerMgr.getInstance().getMyPushUrlInfo();
        // Without push info there is no join, so no views are built and no join callbacks run.
        if (urlRsp != null) {
            LogManager.i(TAG,"LivingRoom-->NikoBaseLivingRoomPlayerAreaFragment:joinChannel %s %d", urlRsp.getSChannelName(), urlRsp.getSStreamKey());
            MediaSDKWrapper.getInstance().join(mRoomId, 2, urlRsp.sToken,
                    urlRsp.getSChannelName(), null, (int)urlRsp.getSStreamKey(), new MediaSDKWrapper.IMediaSDKCallback() {
                        @Override
                        public void onSuccess() {
                            // Views are built only after join succeeds, inside the SDK callback.
                            startPlayerView();
                            CommentMgr2.getInstance().putUser(4, 0, false);
                        }
                    });
        }

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initPlayerView() {
    }

    @Override
    public boolean isAgoraPlayer() {
        return true;
    }

    /**
     * 获取uid在麦位上的哪一个位置；麦上有人但不包含uid时返回0，麦上无人时返回1
     */
    private int getLeftMic(long uid) {
        // Example: empty list gives 1; [{uid 7, seat 2}] and uid 7 gives 2; [{uid 7, seat 2}] and
        // uid 9 gives 0.
        int leftIndex = 1;
        if (mSmallAnchorList != null && mSmallAnchorList.size() != 0) {
            leftIndex = 0;
            for (McUser user : mSmallAnchorList) {
                if (user.lUid == uid) {
                    leftIndex = user.iIndex;
                    break;
                }
            }
        }
        return leftIndex;
    }

    /**
     * 我自己连麦
     */
    private void addMyself(int leftIndex) {
        GetRoomPushUrlRsp urlRsp = NikoAudienceLinkerMgr.getInstance().getMyPushUrlInfo();
        // Returns early when both remote seat views exist, without a context, when logged out, or
        // without push info; the log only tells the last case apart.
        if ((mSmallAnchor1 != null && mSmallAnchor2 != null) || getContext() == null
                || !UserMgr.getInstance().isLogged() || urlRsp == null) {
            KLog.info(TAG, "LivingRoom-->link mic addMyself returned,myPushUrlInfo is null : " + (urlRsp == null));
            return;
        }

        NikoLinkMicReport.getInstance().startRecord((int)urlRsp.sStreamKey);
        // Placeholders go and any old record of the viewer is dropped before the fresh record is
        // added.
        removeEmptyMicLinkerView();
        removeSmallAnchorInfo(UserMgr.getInstance().getUserUdbId());
        ArrayList<UserActivityPrivilege> privilege = new ArrayList<>();
        if (!FP.empty(UserMgr.getInstance().getUserInfo().privilegeList)) {
            privilege.addAll(UserMgr.getInstance().getUserInfo().privilegeList);
        }
        mSmallAnchorList.add(new McUser(UserMgr.getInstance().getUserUdbId(), UserMgr.getInstance().getUserInfo().nickName,
                "", leftIndex, urlRsp.sStreamKey, 0, 0, "", NikoUserLevelModel.getInstance().getLevel(), null, privilege, 0, 0, 0L, 0, 0));
        // Own capture view uses the server's push size, fps, bitrate and room id.
        mMyVideoView = new LocalLinkerView.Builder(getContext())
                .videoWidth(urlRsp.iWidth)
                .videoHeight(urlRsp.iHeight)
                .fps(urlRsp.iFps)
                .bitrate(urlRsp.iVideoBitrate)
                .roomId(urlRsp.lRoomId)
                .build();

        liveStreamReportHandler.setOfps(urlRsp.iFps);
        // Integer division converts to thousands, e.g. 1200000 becomes 1200.
        liveStreamReportHandler.setObps(urlRsp.iVideoBitrate / 1000);

        mMyVideoView.setMyAgoraId((int)urlRsp.sStreamKey);
        mMyVideoView.setNickName(UserMgr.getInstance().getUserInfo().nickName);
        mMyVideoView.setZOrderMediaOverlay(true);
        // Placed before onResume, openCamera and startPublishing, in that order.
        addLinkerView(mMyVideoView, leftIndex);
        mMyVideoView.onResume();
        mMyVideoView.setAvatar(UserMgr.getInstance().getUserInfo().avatarUrl);
        mMyVideoView.openCamera();
        mMyVideoView.startPublishing();

        mMyVideoView.setListener(new LocalLinkerView.Listener() {
            @Override
            public void stopLinkMic() {
                // The view's stop request takes the same path as doStopLinkMic: server request,
                // then local removal.
                doStopLinkMic();
            }

            @Override
            public void requestCameraPermission() {
            }

            @Override
            public void onClick() {
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GUESTLIVE_ON,
                        "click", "video area");
            }
        });
        mMyVideoView.startCountdown();

        // Set again here because removeMySelf resets it to NO_LINK.
        NikoAudienceLinkerMgr.getInstance().setLinkState(NikoAudienceLinkerMgr.LinkState.LINKED);
        //大主播的视频流首次加载完毕
        if (!mIsFirstVideoStart) {
            // Covers the order where the anchor's video started before the viewer was seated;
            // onRemoteVideoStateChanged covers the other order.
            NikoLinkMicReport.getInstance().report(2, 0, false, true, (int) urlRsp.sStreamKey);
        }

        KLog.info(TAG, "LivingRoom-->link mic 添加自己的视图,index:" + leftIndex);
    }

    @Override
    protected void doMicConfigChange(boolean autoMic, boolean visibleMic) {
        KLog.info(TAG, "doMicConfigChange autoMic:" + autoMic + " visibleMic:" + visibleMic);
        // Visible: no users gives a seat-1 placeholder; one user on seat 1 gives seat 2, on any
        // other seat gives seat 1; two users add nothing. autoMic is only logged.
        if (visibleMic) {
            ArrayList<McUser> vUserList = NikoAudienceLinkerMgr.getInstance().getRoomMcInfo().vUserList;
            if (vUserList.size() == 0) {
                addEmptyMicLinkerView(1);
            } else if (vUserList.size() == 1) {
                if (vUserList.get(0).iIndex == 1) {
                    addEmptyMicLinkerView(2);
                } else {
                    addEmptyMicLinkerView(1);
                }
            }
        } else {
            // Hidden mic hides placeholders only; occupied seat views stay.
            removeEmptyMicLinkerView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMyVideoView != null) {
            mMyVideoView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMyVideoView != null) {
            mMyVideoView.onPause();
        }
    }

    /**
     * Matches by user id against local records, not against the views.
     */
    private boolean isOnMic(long udbUid) {
        for (McUser mcUser : mSmallAnchorList) {
            if (mcUser.lUid == udbUid) {
                KLog.info(TAG, "LivingRoom-->link mic isOnMic 在麦位上" + mcUser.sName);

                return true;
            }
        }
        KLog.info(TAG, "LivingRoom-->link mic isOnMic 不在麦位上");

        return false;
    }

    /**
     * @param index 麦位
     */
    @Override
    protected void doUpMic(long roomId, long uid, String nickName, int index,
                           int streamId, int level, List<UserActivityPrivilege> list) {
        if (getContext() == null) {
            return;
        }
        KLog.info(TAG, "LivingRoom-->link mic doUpMic方法:" + nickName + "   麦位:" + index);

        // A user already recorded is ignored, so repeated up-mic notices add no second view.
        if (isOnMic(uid)) {
            return;
        }

        // The viewer's own up-mic seats it at the given index.
        if (uid == UserMgr.getInstance().getUserUdbId()) {
            addMyself(index);
        } else {
            KLog.info(TAG, "LivingRoom-->link mic 有人上麦了:" + nickName + "   麦位:" + index);
            removeEmptyMicLinkerView();
            addSmallAnchor(roomId, uid, streamId, nickName, index, level, list);
            // With fewer than two records the other seat gets a placeholder, e.g. someone joins
            // seat 1 alone, so seat 2 gets one.
            if (mSmallAnchorList.size() < 2) {
                if (index == 1) {
                    addEmptyMicLinkerView(2);
                } else {
                    addEmptyMicLinkerView(1);
                }
            }
        }
    }


    @Override
    protected void doDownMic(NoticeRoomMcEvent event) {
        // Another user's record is dropped first; the viewer's own record is dropped in
        // removeMySelf so its seat can be looked up.
        if (event.lUid != UserMgr.getInstance().getUserUdbId()) {
            removeSmallAnchorInfo(event.lUid);
        }
        if (event.lUid == UserMgr.getInstance().getUserUdbId()) {

            // Reason 1 shows the kick-out text, 2 the time-out text; other reasons show no toast.
            if (event.iReason == 1 ) {
                ToastUtil.showLong(ResourceUtils.getString(R.string.linker_kick_out));
            }else if (event.iReason == 2) {
                ToastUtil.showLong(ResourceUtils.getString(R.string.link_mic_time_out));
            }

            KLog.info(TAG,
                    "LivingRoom-->link mic 自己下麦,index = %s anchorId = %s myId = %s  reason = %s",
                    String.valueOf(event.iIndex), String.valueOf(mAnchorId),
                    String.valueOf(UserMgr.getInstance().getUserUdbId()),String.valueOf(event.iReason));
            removeMySelf();
        } else {
            KLog.info(TAG,
                    "LivingRoom-->link mic 另外一个小主播被踢下麦,index = %s anchorId = %s myId = %s",
                    String.valueOf(event.iIndex), String.valueOf(mAnchorId),
                    String.valueOf(UserMgr.getInstance().getUserUdbId()));
            removeSmallAnchorView(event.iIndex);
            // The record is already gone by now, so this call finds nothing.
            removeSmallAnchorInfo(event.lUid);
            // A seated viewer gets no placeholder; otherwise seat 1 when nobody is left, else the
            // freed seat.
            if (!isOnMic(UserMgr.getInstance().getUserUdbId())) {
                if (mSmallAnchorList.size() == 0) {
                    addEmptyMicLinkerView(1);
                }else {
                    addEmptyMicLinkerView(event.iIndex);
                }
            }
        }
    }

    private void removeSmallAnchorInfo(long uid) {
        // Removes only the first match and stops at once, so the loop never continues after
        // changing the list.
        for (McUser mcUser : mSmallAnchorList) {
            if (mcUser.lUid == uid) {
                KLog.info(TAG, "LivingRoom-->link mi removeSmallAnchorInfo:" + mcUser.sName);
                mSmallAnchorList.remove(mcUser);
                break;
            }
        }
    }

    @Override
    public void onGetMyPushInfoSuccess(GetRoomPushUrlRsp rsp) {
        // Placeholders are dropped once push info arrives.
        removeEmptyMicLinkerView();
    }

    private void removeMySelf() {
        //获取自己占了哪个麦位
        int leftIndex = getLeftMic(UserMgr.getInstance().getUserUdbId());

        removeSmallAnchorInfo(UserMgr.getInstance().getUserUdbId());
        if (mMyVideoView != null) {
            KLog.info(TAG, "LivingRoom-->link mic 删除自己的视图,index:" + leftIndex);

            // NO_LINK is set only when a seat view existed; without one only the record is
            // removed.
            NikoAudienceLinkerMgr.getInstance().setLinkState(NikoAudienceLinkerMgr.LinkState.NO_LINK);

            removeLinkerView(mMyVideoView);
            mMyVideoView.stopPublishing();
            mMyVideoView = null;
            // Example: viewer on seat 2 with another user on seat 1 gives a seat-2 placeholder;
            // viewer alone on seat 2 empties the list and gives seat 1.
            if (mSmallAnchorList.size() == 0) {
                addEmptyMicLinkerView(1);
            } else {
                addEmptyMicLinkerView(leftIndex);
            }
        }
    }

    private void startPlayerView() {
        if (getContext() == null) {
            return;
        }

        addBigAnchor();

        // addSmallAnchor skips the viewer's own uid, so only remote seat users get views here.
        for (McUser mcUser : NikoAudienceLinkerMgr.getInstance().getRoomMcInfo().vUserList) {
            addSmallAnchor(mRoomId, mcUser.lUid, (int)mcUser.sStreamKey,
                    mcUser.sName, mcUser.iIndex, mcUser.iLevel, mcUser.vPrivilegeList);
        }
    }

    private void addBigAnchor() {
        if (getContext() == null) {
            return;
        }
        // Builds only when absent, so repeated calls after join or cross-room teardown add no
        // second anchor view.
        if (mBigAnchorView == null) {
            mBigAnchorView = new RemoteLinkerView(getContext());
            mBigAnchorView.setUid(mBigAnchorUid);
            mBigAnchorView.setUdbUserId(mAnchorId);
            mBigAnchorView.setRoomId(mRoomId);
            mBigAnchorView.showNickname(false);
            // Index 0 puts the anchor first among mRootView's children, before the seat views.
            mRootView.addView(mBigAnchorView, 0);
        }
    }

    private void removeSmallAnchorView(int index) {
        KLog.info(TAG, "LivingRoom-->link mic 删除小主播的视图:" + index);
        // Indexes other than 1 and 2 are ignored.
        if (index == 1) {
            if (mSmallAnchor1 != null) {
                removeLinkerView(mSmallAnchor1);
                mSmallAnchor1 = null;
            }
        } else if (index == 2) {
            if (mSmallAnchor2 != null) {
                removeLinkerView(mSmallAnchor2);
                mSmallAnchor2 = null;
            }
        }
    }

    private void addSmallAnchor(long roomId, long uid, int agoraId, String nickName, int index, int level, List<UserActivityPrivilege> list) {
        // The viewer is never shown as a remote seat; seat indexes other than 1 and 2 add nothing.
        if (getContext() == null
                || uid == UserMgr.getInstance().getUserUdbId()) {
            return;
        }

        KLog.info(TAG, "LivingRoom-->link mic 添加小主播的视图:" + index);
        if (index == 1) {
            mSmallAnchor1 = new RemoteLinkerView(getContext());
            mSmallAnchor1.setUid(agoraId);
            mSmallAnchor1.setNickname(nickName);
            mSmallAnchor1.setUdbUserId(uid);
            mSmallAnchor1.setRoomId(roomId);
            mSmallAnchor1.setZOrderMediaOverlay(true);
            mSmallAnchor1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is read when the click happens and may be null by then if the seat
                    // was cleared.
                    if (mSmallAnchor1 != null) {
                        LivingRoomUtil.showUserDataCardDialog(getChildFragmentManager(),
                                mSmallAnchor1.getUdbUserId(), "living_room", true);
                    }
                }
            });
            addLinkerView(mSmallAnchor1, index);
            // The old record for this uid is dropped before the new one is added, keeping one
            // record per user.
            removeSmallAnchorInfo(uid);

            ArrayList<UserActivityPrivilege> privilege = new ArrayList<>();
            if (!FP.empty(list)) {
                privilege.addAll(list);
            }
            // Fields the event does not supply are filled with zeros, empty strings or null.
            mSmallAnchorList.add(new McUser(uid, nickName, "", index, agoraId, 0, 0, "", level, null, privilege, 0, 0, 0L, 0, 0));
        } else if (index == 2) {
            mSmallAnchor2 = new RemoteLinkerView(getContext());
            mSmallAnchor2.setUid(agoraId);
            mSmallAnchor2.setNickname(nickName);
            mSmallAnchor2.setUdbUserId(uid);
            mSmallAnchor2.setRoomId(roomId);
            mSmallAnchor2.setZOrderMediaOverlay(true);
            mSmallAnchor2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSmallAnchor2 != null) {
                        LivingRoomUtil.showUserDataCardDialog(getChildFragmentManager(),
                                mSmallAnchor2.getUdbUserId(), "living_room", true);
                    }
                }
            });
            addLinkerView(mSmallAnchor2, index);
            removeSmallAnchorInfo(uid);

            ArrayList<UserActivityPrivilege> privilege = new ArrayList<>();
            if (!FP.empty(list)) {
                privilege.addAll(list);
            }
            mSmallAnchorList.add(new McUser(uid, nickName, "", index, agoraId, 0, 0, "", level, null, privilege, 0, 0, 0L, 0, 0));
        }
    }

    @Override
    public void doStopLinkMic() {
        // Local teardown follows the server request at once, without waiting for a reply.
        presenter.requestStopMic(mRoomId);
        removeMySelf();
    }

    @Override
    public void onDestroy() {
        // A leave report is sent only when push info exists, the same condition under which
        // onCreate joined.
        if (NikoAudienceLinkerMgr.getInstance().getMyPushUrlInfo() != null) {
            presenter.reportLeaveChannel(mRoomId, UserMgr.getInstance().getUserUdbId());
        }
        presenter.requestStopMic(mRoomId);
        MediaSDKWrapper.getInstance().removeHandler(mSimpleAgoraHandler);
        MediaSDKWrapper.getInstance().removeHandler(errorAndWarningReportHandler);
        MediaSDKWrapper.getInstance().removeHandler(liveStreamReportHandler);

        //set connection state
        NikoAudienceLinkerMgr.getInstance().setLinkState(NikoAudienceLinkerMgr.LinkState.NO_LINK);
        NikoAudienceLinkerMgr.getInstance().setIsAgoraPlayer(false);

        // Publishing stops and the channel is left after the handlers are removed, so this
        // fragment's callbacks no longer run; super.onDestroy comes last.
        MediaSDKWrapper.getInstance().stopPublish();
        MediaSDKWrapper.getInstance().leave();

        super.onDestroy();
    }
}
