/*
 * Manages the host side of guest co-streaming: it tracks the guests currently on mic and the users
 * waiting in the queue, shows a view for each guest in numbered slots, and builds the layout that
 * composites the guests over the host's picture. Room events arrive through EventBus handlers and
 * media join and leave callbacks come through a media handler; both update the same lists of
 * linked flows and waiting users. A set of media ids that joined before any matching flow existed
 * connects the two paths. init must run before anything else that touches views or the network,
 * and release undoes its subscriptions. When the guest list changes, the listener is told, and
 * after that it is asked for a new stream mix, which one of the two mixStream methods computes.
 */
package com.dallevex.niko.broadcast.activity;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.GetRoomMcInfoReq;
import com.duowan.Show.GetRoomMcInfoRsp;
import com.duowan.Show.GetRoomMcListReq;
import com.duowan.Show.GetRoomMcListRsp;
import com.duowan.Show.InvitaUpMcReq;
import com.duowan.Show.InvitaUpMcRsp;
import com.duowan.Show.KickMCUserReq;
import com.duowan.Show.KickMCUserRsp;
import com.duowan.Show.McUser;
import com.duowan.Show.NoticeMcReqTimeout;
import com.duowan.Show.NoticeMcRequest;
import com.duowan.Show.NoticeMcResponse;
import com.duowan.Show.NoticeRoomConfigChange;
import com.duowan.Show.NoticeRoomMcEvent;
import com.duowan.Show.ReportUserDownMcReq;
import com.duowan.Show.ReportUserUpMcReq;
import com.duowan.Show.UserId;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.broadcast.agora.SeiUtil;
import com.dallevex.niko.broadcast.api.LiveInterService;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.linkmic.RemoteLinkerView;
import com.dallevex.niko.linkmic.VideoCanvasPool;
import com.dallevex.niko.ui.dialog.LoadingDialog;
import com.dallevex.sdk.api.HYConstant;
import com.dallevex.sdk.proxy.HYInteractiveLiveProxy;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.api.ErrorCode;
import huya.com.libcommon.http.base.response.TafNoReturnRsp;
import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.monitor.NikoLinkMicReport;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnchorLinkMicController {

    private static final String TAG = "AnchorLinkMicController";

    /**
     * Callbacks to the owning screen. The EventBus handlers call them on the main thread, and
     * every call site first checks that a listener has been set.
     */
    public interface Listener {
        void onMicRequest(long userId, String name, String avatar);
        void onMicResponse(long userId, String name, String avatar, boolean agreeJoinMic);
        void onLinkMicTimeout(long userId, String name, String avatar); // 拉取主播连麦，超时通知
        void onMicWaitListChanged();
        void onMicUserListChanged();
        void requestStreamMixer();
        void showLinkMicListDialog();
    }

    /**
     * Passed to each RemoteLinkerView created in showSlot. Nothing in this class assigns it, so it
     * stays null unless another part of the class sets it.
     */
    private VideoCanvasPool mVideoCanvasPool;

    private Listener mListener;

    /**
     * Room id that goes into every invite, kick and up/down report request sent from here.
     */
    private long mRoomId;

    /**
     * Each guest tile is a square whose side is this fraction of the mix width, rounded to
     * nearest. For a 720-pixel-wide canvas the side is (int)(720*0.272+0.5) = 196.
     */
    private static final float OUTPUT_LINKER_SIZE_PERCENT = 0.272f;
    private static final float OUTPUT_LINK_END_Y_PERCENT = 0.85f; // 显示区域最底部距离+合流区域最底部，上麦用户被显示在此距离上进行变化

    /**
     * Guests currently on mic. Each entry ties an account uid to a media id and a 1-based slot
     * index, so both the slot views and the mix layout are derived from this list.
     */
    private final List<LinkMicFlow> mLinkMicFlows = new ArrayList<>();
    /**
     * Users waiting to go on mic. It is kept unique by lUid through enqueue, but reloadWaitQueue
     * replaces it as given, without checking for duplicates.
     */
    private final List<McUser> mWaitQueue = new ArrayList<>();
    /**
     * Slot containers in display order. A 1-based index n selects element n-1.
     */
    private List<FrameLayout> mSlots = new ArrayList<>();

    /**
     * Set from the server's room info and from room config changes. When false, the shared
     * empty-slot view is never placed.
     */
    private boolean mShowFreeMicSlot = false;
    private boolean mEnableAutoLinkMic = false;

    /**
     * One shared "free seat" view. Android lets a view have only one parent, so it can appear in
     * at most one slot at a time and is moved between slots rather than copied.
     */
    private View mEmptySlot;

    private Context mContext;

    /**
     * Holds the two status-stream subscriptions made in init so that release can clear them.
     */
    private final CompositeDisposable mStatusDisposables = new CompositeDisposable();

    public AnchorLinkMicController(long roomId) {
        mRoomId = roomId;
    }

    /**
     * Each slot is hidden until a guest view or the empty-slot view is placed in it. Calling this
     * again appends more slots after the existing ones, which shifts nothing but adds higher
     * indexes.
     */
    public void setSlots(FrameLayout ... slots) {
        for (FrameLayout slot : slots) {
            slot.setVisibility(View.GONE);
            mSlots.add(slot);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Undoes the EventBus, media handler and status subscriptions made in init.
     */
    public void release() {
        EventBusManager.unregister(this);
        mStatusDisposables.clear();
        MediaSDKWrapper.getInstance().removeHandler(mAgoraHandler);
    }

    /**
     * Registers for room events and media callbacks, inflates the empty-slot view, and loads the
     * current state from the server. The two initial requests are zipped, so the state is applied
     * only if both succeed; if either fails, only an error is logged and the lists stay empty.
     */
    public void init(Context context) {

        mContext = context;

        EventBusManager.register(this);

        MediaSDKWrapper.getInstance().addHandler(mAgoraHandler);

        mEmptySlot = LayoutInflater.from(context).inflate(R.layout.layout_link_mic_empty_slot, null);
        // Tapping the free seat asks the listener to open the link-mic list dialog. If no listener
        // is set, the tap does nothing, and the tracking event is sent only when a listener
        // exists.
        mEmptySlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.showLinkMicListDialog();
                    NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_POSITION, "result", "tune up panel");
                }
            }
        });

        final LiveInterService h5Api = RetrofitManager.getInstance().get(LiveInterService.class);
        UserId xreq = UdbUtil.createRequestUserId();

        // Zip waits for one result from each call and pairs them, so flags, queue and current
        // guests are applied together on the scheduler chosen by applySchedulers.
        Observable.zip(h5Api.GetRoomMcInfo(new GetRoomMcInfoReq(xreq, mRoomId)), h5Api.GetRoomMcList(new GetRoomMcListReq(xreq, mRoomId)), new BiFunction<GetRoomMcInfoRsp, GetRoomMcListRsp, Pair<GetRoomMcInfoRsp, GetRoomMcListRsp>>() {
            @Override
            public Pair<GetRoomMcInfoRsp, GetRoomMcListRsp> apply(GetRoomMcInfoRsp xGetRoomMcInfoRsp, GetRoomMcListRsp xGetRoomMcListRsp) throws Exception {
                return Pair.create(xGetRoomMcInfoRsp, xGetRoomMcListRsp);
            }
        }).compose(RxThreadComposeUtil.<Pair<GetRoomMcInfoRsp, GetRoomMcListRsp>>applySchedulers()).subscribe(new Consumer<Pair<GetRoomMcInfoRsp, GetRoomMcListRsp>>() {
            @Override
            public void accept(Pair<GetRoomMcInfoRsp, GetRoomMcListRsp> rsp) throws Exception {
                // The auto-link-mic flag is only stored and logged here; nothing else in this
                // class reads it.
                mEnableAutoLinkMic = (rsp.first.isAutoMc);
                mShowFreeMicSlot = (rsp.first.isVisableMc);
                KLog.info(TAG, "init: %d %d", mEnableAutoLinkMic ? 1 : 0, mShowFreeMicSlot ? 1 : 0);

                // The list response feeds the wait queue, and the info response lists users
                // already on mic. Each of those is replayed through beginJoinMic with the room id
                // from the response, so slots and flows are rebuilt as if the join events had just
                // arrived.
                reloadWaitQueue(rsp.second.getVUserList());
                for (McUser mcUser : rsp.first.getVUserList()) {
                    KLog.info(TAG, "beginJoinMic %d %d %d %s", mcUser.lUid, (int)mcUser.sStreamKey, mcUser.iIndex, mcUser.sName);
                    beginJoinMic(rsp.first.getLRoomId(), mcUser.lUid, (int)mcUser.sStreamKey, mcUser.iIndex,
                            mcUser.sName, mcUser.sImageUrl, mcUser.sCountry);
                }
                // Runs after all replayed joins, so the free seat lands in the first slot that is
                // still empty.
                showEmptySlotIfNeeded();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                KLog.error("GetRoomMcInfo->" + throwable);
            }
        });

        // Follows cross-room PK status. When the status returns to none, the free seat is offered
        // again. On success, the free seat is removed and the guest list, wait queue and pending
        // media ids are all cleared. Guest views already in slots are not removed and the listener
        // is not notified. Other statuses are ignored.
        mStatusDisposables.add(NikoAnchorPKController.getInstance().getCrossRoomStatusSubject().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NikoAnchorPKController.CrossRoomStatus>() {
                    @Override
                    public void accept(NikoAnchorPKController.CrossRoomStatus crossRoomStatus) throws Exception {
                        switch (crossRoomStatus) {
                            case CROSS_ROOM_NONE:
                                showEmptySlotIfNeeded();
                                break;
                            case CROSS_ROOM_SUCCEED:
                                hideEmptySlot();
                                mLinkMicFlows.clear();
                                mWaitQueue.clear();
                                mPendingAgoraIds.clear();
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));

        // While a live activity is running, the free seat is hidden. When the activity ends, the
        // free seat returns only if no cross-room link has formed, meaning the status is none,
        // invite failed or inviting, and the room allows a visible free seat.
        mStatusDisposables.add(NikoAnchorPKController.getInstance().getLivingActivitiesStatusSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    if (b) {
                        hideEmptySlot();
                    } else if (NikoAnchorPKController.getInstance().getCrossRoomStatus() == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_NONE
                            || NikoAnchorPKController.getInstance().getCrossRoomStatus() == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_INVITED_FAILED
                            || NikoAnchorPKController.getInstance().getCrossRoomStatus() == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_INVITING
                    ) {
                        if (mShowFreeMicSlot) {
                            showEmptySlotIfNeeded();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * Builds a client-side mix. The host fills the whole canvas at z-order 0, and each guest
     * becomes a square tile at z-order 1 on the right edge. Tiles are stacked upward from the
     * anchor line by their slot index. A new list is built on every call and sent along with an
     * empty local-input list.
     */
    public void mixStream(int canvasWidth, int canvasHeight, int bitRate, int frameRate, int gop, String url) {
        Vector<HYInteractiveLiveProxy.MixMediaInput> inputList = new Vector<>();
        HYInteractiveLiveProxy.MixMediaInput input = new HYInteractiveLiveProxy.MixMediaInput();
        input.width = canvasWidth;
        input.height = canvasHeight;
        input.x = 0;
        input.y = 0;
        input.zOrder = 0;
        input.uid = MediaSDKWrapper.getInstance().getUid();
        inputList.add(input);

        KLog.info(TAG, "mixStream %d", mLinkMicFlows.size());

        // 底部下边沿起始值，每个窗口向上偏移 index*linkerSize
        int end_y = (int)((float)(canvasHeight) * OUTPUT_LINK_END_Y_PERCENT + 0.5f);
        for (LinkMicFlow flow : mLinkMicFlows) {
            long uid = flow.uid;
            int linkerSize = (int)((float)(canvasWidth) * OUTPUT_LINKER_SIZE_PERCENT + 0.5f);
            HYInteractiveLiveProxy.MixMediaInput in = new HYInteractiveLiveProxy.MixMediaInput();
            in.width = linkerSize;
            in.height = linkerSize;
            in.x = canvasWidth - linkerSize;
            // The y offset depends on the slot index, not on the position in the list, so a gap in
            // the indexes leaves an empty space in the mix.
            in.y = end_y - flow.index * linkerSize;
            in.zOrder = 1;
            in.uid = uid;
            inputList.add(in);
        }

        Vector<HYInteractiveLiveProxy.MixResInput> localInputList = new Vector<>();

        MediaSDKWrapper.getInstance().updateMixstream(inputList, localInputList, SeiUtil.createSeiJson(0));
    }

    /**
     * Cloud-mix version of the same layout. It appends to the caller's vector instead of replacing
     * its contents: first the host, covering the full mixWidth x mixHeight rectangle, then one
     * square per guest. Each position is a left/top/right/bottom rectangle, and every input uses
     * aspectFill without cropping.
     */
    public void mixStream(Vector<HYConstant.cloudMixMediaInputInfo> inputs, int mixWidth, int mixHeight) {
        KLog.info(TAG, "mixStream %d", mLinkMicFlows.size());

        {
            HYConstant.CloudMixPosInfo pos = new HYConstant.CloudMixPosInfo();
            pos.left = 0;
            pos.right = mixWidth;
            pos.top = 0;
            pos.bottom = mixHeight;

            HYConstant.cloudMixMediaInputInfo input = new HYConstant.cloudMixMediaInputInfo();
            input.anchorUid = MediaSDKWrapper.getInstance().getUid();
            input.tPutPos = pos;
            input.zOrder = 0;
            input.model = 0;
            input.scaleModel = HYConstant.cloudMixMediaInputInfo.scaleType.aspectFill;
            input.isCrop = false;

            inputs.add(input);
        }

        // 底部下边沿起始值，每个窗口向上偏移 index*linkmicHeight
        int end_y = (int)((float)(mixHeight) * OUTPUT_LINK_END_Y_PERCENT + 0.5f);
        for (LinkMicFlow flow : mLinkMicFlows) {

            int linkmicWidth = (int)((float)(mixWidth) * OUTPUT_LINKER_SIZE_PERCENT + 0.5f);
            int linkmicHeight = linkmicWidth;

            HYConstant.CloudMixPosInfo pos = new HYConstant.CloudMixPosInfo();
            pos.left = mixWidth - linkmicWidth;
            pos.right = mixWidth;
            pos.top = end_y - flow.index * linkmicHeight;
            pos.bottom = pos.top + linkmicHeight;

            HYConstant.cloudMixMediaInputInfo input = new HYConstant.cloudMixMediaInputInfo();
            input.anchorUid = flow.uid;
            input.tPutPos = pos;
            input.zOrder = 1;
            input.model = 0;
            input.scaleModel = HYConstant.cloudMixMediaInputInfo.scaleType.aspectFill;
            input.isCrop = false;

            inputs.add(input);

        }
    }

    /**
     * Moves the shared free-seat view into the first slot that has no children. It does nothing if
     * the device lacks link-mic support, if init has not run, or if the room hides free seats.
     * Slots are scanned in order. Example: if slot 1 holds a guest and slot 2 is empty, the view
     * goes into slot 2. If the view's current container is reached first, the method stops, so the
     * view only moves to an earlier empty slot.
     */
    private void showEmptySlotIfNeeded() {

        if (!MediaSDKWrapper.getInstance().isSupportLinkMic()) {
            return;
        }

        if (mEmptySlot != null && mShowFreeMicSlot) {
            for (FrameLayout slot : mSlots) {
                // A slot whose only child is the free-seat view already shows it, and since there
                // is only one such view no other slot can, so the scan can stop here.
                if (slot.getChildCount() == 1 && mEmptySlot.getParent() == slot) {
                    // 已经在它在父窗口里出来，直接返回
                    return; // 直接返回就可以了，因为这里的slot都使用同一个mEmptySlot
                }
                if (slot.getChildCount() == 0 && mEmptySlot.getParent() != slot) {
                    ViewGroup parent = (ViewGroup)mEmptySlot.getParent();
                    // The old container is hidden, because nothing else is left in it once the
                    // free-seat view is detached. The view must be detached before addView,
                    // because a view that still has a parent cannot be added elsewhere.
                    if (parent != null) {
                        parent.setVisibility(View.GONE);
                        parent.removeView(mEmptySlot);
                    }
                    slot.setVisibility(View.VISIBLE);
                    slot.addView(mEmptySlot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    return;
                }
            }
        }
    }
    
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeRoomMcEvent msg) {
        LogManager.d(TAG, "NoticeRoomMcEvent %s", msg.toString());
        KLog.info(TAG, "NoticeRoomMcEvent %s", msg.toString());
        handleMcEvent(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeMcRequest request) {
        LogManager.d(TAG, "NoticeMcRequest %s", request.toString());
        KLog.info(TAG, "NoticeMcRequest %s", request.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeMcResponse response) {
        LogManager.d(TAG, "NoticeMcResponse %s", response.toString());
        KLog.info(TAG, "NoticeMcResponse %s", response.toString());
        if (mListener != null) {
            mListener.onMicResponse(response.lUid, response.sName, response.sImageUrl, response.iRet == 0);

            if (response.iRet != 0) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_INVITE, "from", "information card", "result", "failed[refused]");
            } else {
                NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_INVITE, "from", "information card", "result", "success");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeMcReqTimeout msg) {
        LogManager.d(TAG, "NoticeMcReqTimeout %s", msg.toString());
        KLog.info(TAG, "NoticeMcReqTimeout %s", msg.toString());
        if (mListener != null) {
            mListener.onLinkMicTimeout(msg.lUidAnswer, "", "");
            NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_INVITE, "from", "information card", "result", "failed[timeout]");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeRoomConfigChange msg) {
        LogManager.d(TAG, "NoticeRoomConfigChange %s", msg.toString());

        if (msg.iType == 2) {
            mShowFreeMicSlot = msg.bValue != 0;
            if (mShowFreeMicSlot) {
                showEmptySlotIfNeeded();
            } else {
                hideEmptySlot();
            }
        }
    }

    /**
     * Detaches the free-seat view and hides the slot that held it. Nothing happens if the view was
     * never inflated or is not attached.
     */
    private void hideEmptySlot() {
        if (mEmptySlot != null) {
            if (mEmptySlot.getParent() != null) {
                ViewGroup parent = (ViewGroup) mEmptySlot.getParent();
                parent.removeView(mEmptySlot);
                parent.setVisibility(View.GONE); // 隐藏其parent
            }
        }
    }

    /**
     * Connects media-SDK presence to the guest list. A join for a known flow reports the guest as
     * streaming and asks for a new mix. A join for an unknown media id is parked in
     * mPendingAgoraIds until beginJoinMic creates the flow.
     */
    private MediaSDKWrapper.SimpleEventHandler mAgoraHandler = new MediaSDKWrapper.SimpleEventHandler() {
        @Override
        public void onUserJoined(HYInteractiveLiveProxy.UserId uid) {
            KLog.info(TAG, "onUserJoined agoraId: %d", uid.getAgoraUid());
            super.onUserJoined(uid);
            boolean found = false;
            for (LinkMicFlow flow : mLinkMicFlows) {
                if (uid.equals(flow.agoraUid)) {
                    found = true;
                    KLog.info(TAG, "onUserJoined uid: %d", flow.uid);
                    notifyUserStreamStart(flow.uid, flow.name, flow.avatar, flow.country);
                    NikoLinkMicReport.getInstance().report(2, 0, true, true, uid.getAgoraUid());
                    break;
                }
            }
            // The media join can arrive before the room's up-mic event. Without parking the id,
            // that guest would never be reported as started or mixed in.
            if (!found) {
                KLog.info(TAG, "onUserJoined no uid found, add to pending");
                mPendingAgoraIds.add(uid.getAgoraUid());
                return;
            }
            if (mListener != null) {
                mListener.requestStreamMixer();
            }
        }

        // Reports the stream end for a matching flow, but does not remove the flow or its slot;
        // that happens only through stopLinkMic. The id is also dropped from the pending set, so a
        // user who leaves before being matched is not reported later.
        @Override
        public void onUserOffline(HYInteractiveLiveProxy.UserId uid) {
            KLog.info(TAG, "onUserOffline agoraId: %d", uid.getAgoraUid());
            super.onUserOffline(uid);
            for (LinkMicFlow flow : mLinkMicFlows) {
                if (uid.equals(flow.agoraUid)) {
                    KLog.info(TAG, "onUserOffline uid: %d", flow.uid);
                    notifyUserStreamEnd(flow.uid, flow.country);
                    break;
                }
            }
            KLog.info(TAG, "onUserOffline no user found");
            mPendingAgoraIds.remove(uid.getAgoraUid());
        }
    };

    /**
     * Media ids that joined before a matching flow existed. Entries are removed when matched in
     * beginJoinMic, when the user goes offline, when the flow stops, or when a cross-room link
     * succeeds.
     */
    private Set<Integer> mPendingAgoraIds = new HashSet<>();

    /**
     * Replaces the whole queue without notifying the listener. The caller handles any refresh
     * itself, as init does before rendering.
     */
    public void reloadWaitQueue(List<McUser> users) {
        mWaitQueue.clear();
        mWaitQueue.addAll(users);
    }

    /**
     * Event types other than 1 to 4 are ignored. For a down event, only reasons 0 and 2 show a
     * toast, each formatted with the user's name.
     */
    private void handleMcEvent(NoticeRoomMcEvent msg) {
        switch (msg.type) {
            case 1: { // 上麦
                KLog.info(TAG, "handleMcEvent NOTICE_ROOM_UP_MIC roomId" + msg.lRoomId);
                beginJoinMic(msg.lRoomId, msg.lUid, (int)msg.sStreamKey, msg.iIndex, msg.sName, msg.sImageUrl, msg.sCountry);
                break;
            }
            case 2: { // 下麦
                stopLinkMic(msg.lUid);
                if (msg.iReason == 0) {
                    ToastUtil.showShort(String.format(mContext.getString(R.string.audience_stop_link_mic), msg.sName));
                } else if (msg.iReason == 2) {
                    ToastUtil.showShort(String.format(mContext.getString(R.string.audience_link_mic_timeout), msg.sName));
                }
                break;
            }
            case 3: { // 加入排队
                // Builds a queue entry from the event fields. The remaining constructor arguments
                // are filled with zeros.
                McUser addUser = new McUser(msg.lUid, msg.sName, msg.sImageUrl, msg.iIndex, (int)msg.sStreamKey, msg.iSex, 0, msg.sCountry, msg.iLevel, msg.sJson, msg.vPrivilegeList, 0,0, 0L, 0, 0);
                enqueue(addUser);
                break;
            }
            case 4: { // 退出排队
                dequeue(msg.lUid);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Ignores a uid that is already queued and sends no change callback for it. Otherwise the user
     * is appended at the end, so the queue keeps arrival order.
     */
    public void enqueue(McUser user) {
        for (int i = 0; i < mWaitQueue.size(); ++ i) {
            if (mWaitQueue.get(i).lUid == user.lUid) {
                return;
            }
        }

        mWaitQueue.add(user);
        if (mListener != null) {
            mListener.onMicWaitListChanged();
        }
    }

    public void dequeue(McUser user) {
        dequeue(user.lUid);
    }

    /**
     * Removes the first entry with this uid, then notifies the listener. An unknown uid causes no
     * callback.
     */
    public void dequeue(long uid) {
        for (int i = 0; i < mWaitQueue.size(); ++ i) {
            if (mWaitQueue.get(i).lUid == uid) {
                mWaitQueue.remove(i);
                if (mListener != null) {
                    mListener.onMicWaitListChanged();
                }
                return;
            }
        }
    }

    /**
     * Slot indexes are 1-based. An index of 0 or one above the number of slots makes the list
     * access throw.
     */
    private FrameLayout slotForIndex(int index) {
        return mSlots.get(index - 1);
    }

    /**
     * Puts a new guest view into the slot for index, replacing its first child, which may be the
     * free-seat view or an older guest view. The free seat is then moved on to the next empty
     * slot. The view's countdown starts as soon as it is attached.
     */
    private void showSlot(int index, int agoraUid, final String nickname, String avatar, final long uid, final long roomId) {

        LogManager.i(TAG, "showSlot %d %d %s %s", index, agoraUid, nickname, avatar);
        LogUtils.i("RemoteLinker->showSlot index=" + index + " agoraUid=" + agoraUid + " nickname=" + nickname + " avatar=" + avatar);

        FrameLayout slot = slotForIndex(index);
        if (slot.getChildCount() != 0) {
            slot.removeView(slot.getChildAt(0));
        }

        // 开启打点记录
        NikoLinkMicReport.getInstance().startRecord(agoraUid);

        RemoteLinkerView linker = new RemoteLinkerView(mContext);
        linker.setVideoCanvasPool(mVideoCanvasPool);
        linker.setUid(agoraUid);
        linker.setNickname(nickname);
        linker.setUdbUserId(uid);
        linker.setRoomId(roomId);
        linker.setZOrderMediaOverlay(true);
        linker.setCanShowMenu(true);

        // The view's stop button finds the flow by media id and kicks that guest. No tracking is
        // sent if the flow is already gone.
        linker.setListener(new RemoteLinkerView.Listener() {
            @Override
            public void onStopLinkMicClicked(int agoraUid) {
                for (LinkMicFlow flow : mLinkMicFlows) {
                    if (flow.agoraUid == agoraUid) {
                        NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_POSITION, "result", "disconnect");
                        kickUserImpl(flow.uid);
                        return;
                    }
                }
            }
        });

        slot.setVisibility(View.VISIBLE);
        slot.addView(linker);
        linker.startCountdown();

        showEmptySlotIfNeeded();
    }

    /**
     * Asks the server to kick the user and removes the guest locally at once, without waiting for
     * the server's reply.
     */
    private void kickUserImpl(long lUid) {
        notifyStopLinkMic(lUid);
        stopLinkMic(lUid);
    }

    //主播API踢下麦
    public void kickUser(long lUid) {
        for (LinkMicFlow flow : mLinkMicFlows) {
            if (flow.uid == lUid) {
                kickUserImpl(lUid);
                return;
            }
        }
    }

    /**
     * Fire-and-forget kick request. Its result and any error are only logged.
     */
    private void notifyStopLinkMic(long lUid) {
        final LiveInterService h5Api = RetrofitManager.getInstance().get(LiveInterService.class);
        h5Api.KickMCUser(new KickMCUserReq(UdbUtil.createRequestUserId(), mRoomId, lUid))
                .compose(RxThreadComposeUtil.<KickMCUserRsp>applySchedulers())
                .subscribe(new Consumer<KickMCUserRsp>() {
                    @Override
                    public void accept(KickMCUserRsp rsp) throws Exception {
                        LogManager.d(TAG, "KickMCUser %s", rsp.toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * A slot is hidden only if it held a view. Afterwards the free seat may be placed back into
     * this same slot if it is now the first empty one.
     */
    private void removeSlot(int index) {
        FrameLayout slot = slotForIndex(index);
        if (slot.getChildCount() != 0) {
            slot.removeView(slot.getChildAt(0));
            slot.setVisibility(View.GONE);
        }
        showEmptySlotIfNeeded();
    }
    
    /**
     * Adds or refreshes a guest on mic. On a device without link-mic support the guest is kicked
     * instead. An exact repeat of uid, media id and index is ignored. A different user holding the
     * same media id or the same slot index is removed first. The flow is then appended, its view
     * shown, and the listener and PK state updated, and a join that was parked earlier is
     * completed.
     */
    public void beginJoinMic(long roomId, long lUid, int agoraUid, int index, String nickName, String avatar, String country) {

        if (!MediaSDKWrapper.getInstance().isSupportLinkMic()) {
            KLog.info(TAG, "The user join link mic ,but the phone is not support!");
            kickUserImpl(lUid);
            return;
        }

        KLog.info(TAG, "beginJoinMic roomId:" + roomId + " uid:" + lUid + "agoraUid:" + agoraUid + " index:" + index + " nickName:" + nickName);
        LogUtils.d("RemoteLinker->beginJoinMic roomId:" + roomId + " uid:" + lUid + " agoraUid:" + agoraUid + " index:" + index + " nickName:" + nickName);
        List<LinkMicFlow> duplicateItems = new ArrayList<>();
        for (LinkMicFlow flow : mLinkMicFlows) {
            if (flow.agoraUid == agoraUid && flow.index == index && flow.uid == lUid) {
                LogManager.i(TAG, "beginJoinMic duplicate user %d %d %d", agoraUid, index, lUid);
                KLog.info(TAG, "beginJoinMic dup user");
                return;
            }
            // Example: if flow {uid 7, index 1} exists and uid 9 arrives with index 1, slot 1 is
            // cleared and uid 7's flow is dropped before uid 9 is added. The removals are
            // collected and applied after the loop, because removing items inside a for-each loop
            // over the list would throw.
            if (flow.agoraUid == agoraUid || flow.index == index) {
                if (flow.uid != lUid) {
                    removeSlot(flow.index); // 先删除，重新添加到尾部
                    duplicateItems.add(flow);
                }
            }
        }
        if (!duplicateItems.isEmpty()) {
            mLinkMicFlows.removeAll(duplicateItems);
        }

        LinkMicFlow flow = new LinkMicFlow();

        flow.uid = lUid;
        flow.agoraUid = agoraUid;
        flow.index = index;
        flow.name = nickName;
        flow.avatar = avatar;
        flow.country = country;
        mLinkMicFlows.add(flow);

        showSlot(index, agoraUid, nickName, avatar, flow.uid, roomId);

        if (mListener != null) {
            mListener.onMicUserListChanged();
        }

        // Updates the PK controller's link-mic flag before the pending check, so it already
        // reflects the new guest.
        changeLinkMicState();

        // 检查是否之前通知过agora上麦，如果是，这里进行媒体服务重新通知
        if (mPendingAgoraIds.contains(flow.agoraUid)) {
            KLog.info(TAG, "beginJoinMic pending uid:%d agoraId:%d found", lUid, flow.agoraUid);
            mPendingAgoraIds.remove(flow.agoraUid);
            KLog.info(TAG, "beginJoinMic notifyUserStreamStart %d", lUid);
            notifyUserStreamStart(lUid, flow.name, flow.avatar, flow.country);
            KLog.info(TAG, "beginJoinMic requestStreamMixer");
            if (mListener != null) {
                mListener.requestStreamMixer();
            }
        }
    }

    public int getWaitQueueSize() {
        return mWaitQueue.size();
    }

    public int getLinkedListSize() {
        return mLinkMicFlows.size();
    }

    /**
     * Linear scans by uid. They are fine for the handful of seats and queue entries involved.
     */
    public boolean isInLinkMicQueue(long uid) {
        for (McUser user : mWaitQueue) {
            if (user.lUid == uid) {
                return true;
            }
        }
        return false;
    }

    public boolean isInLinkedList(long uid) {
        for (LinkMicFlow flow : mLinkMicFlows) {
            if (flow.uid == uid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the flow for uid, clears its slot and any pending media id, and refreshes the PK
     * flag. Only when a flow was found is the stream end reported and the listener told to refresh
     * the list and remix. On devices without link-mic support it returns before any state changes.
     */
    private void stopLinkMic(long uid) {
        if (!MediaSDKWrapper.getInstance().isSupportLinkMic()) {
            return;
        }

        KLog.info(TAG, "stopLinkMic uid: %d", uid);

        boolean found = false;
        String country = "";
        for (LinkMicFlow flow : mLinkMicFlows) {
            if (flow.uid == uid) {
                found = true;
                KLog.info(TAG, "stopLinkMic agoraId: %d", flow.agoraUid);
                country = flow.country;
                // Removing during the for-each loop is acceptable only because the loop breaks
                // straight afterwards, before the iterator advances.
                mLinkMicFlows.remove(flow);
                removeSlot(flow.index);
                mPendingAgoraIds.remove(flow.agoraUid);
                break;
            }
        }

        changeLinkMicState();

        if (found) {
            notifyUserStreamEnd(uid,country);
            if (mListener != null) {
                mListener.onMicUserListChanged();
                mListener.requestStreamMixer();
            }
        }
    }
    
    /**
     * The PK controller sees link-mic as active whenever at least one guest flow exists.
     */
    private void changeLinkMicState() {
        NikoAnchorPKController.getInstance().setIsLinkMic(mLinkMicFlows.size() > 0);
    }

    /**
     * Sends an invite and shows a loading dialog, which both outcomes hide. A reply code of 0
     * means success. Codes 1 to 3 each show their own string resource and tracking label, and any
     * other code shows a generic error.
     */
    public void inviteGuest(final long userId) {

        KLog.info(TAG, "inviteGuest %d", userId);

        LoadingDialog.show(mContext);
        final LiveInterService h5Api = RetrofitManager.getInstance().get(LiveInterService.class);
        h5Api.InvitaUpMc(new InvitaUpMcReq(UdbUtil.createRequestUserId(), mRoomId, userId, 0))
                .compose(RxThreadComposeUtil.<InvitaUpMcRsp>applySchedulers())
                .subscribe(new Consumer<InvitaUpMcRsp>() {
                    @Override
                    public void accept(InvitaUpMcRsp response) throws Exception {
                        KLog.info(TAG, "inviteGuest result %d", userId, response.toString());
                        LogManager.d(TAG, "InviteGuest return %s", response.toString());
                        LoadingDialog.hide();
                        switch (response.iRet) {
                            case 0:
                                ToastUtil.showShort(R.string.link_mic_presenter_invite_user_success);
                                break;
                            case 1:
                                ToastUtil.showShort(R.string.invite_failed_not_in_channel);
                                NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_INVITE, "from", "information card", "result", "failed[User has left the room]");
                                break;
                            case 2:
                                ToastUtil.showShort(R.string.link_mic_presenter_invite_user_exist);
                                NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_INVITE, "from", "information card", "result", "failed[ready up mic]");
                                break;
                            case 3:
                                ToastUtil.showShort(R.string.link_mic_presenter_invite_user_full);
                                NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_INVITE, "from", "information card", "result", "failed[mic full]");
                                break;
                            default:
                                ToastUtil.showShort(R.string.unknown_error_tips_text);
                                NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_INVITE, "from", "information card", "result", "failed[others]");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error code normally comes from ErrorCode, but a TafException's own
                        // result code takes precedence. Only code 102 selects the punished-tips
                        // message; every error is tracked with the network label.
                        int resultCode = ErrorCode.fromThrowable(throwable);
                        if (throwable instanceof TafException) {
                            resultCode = ((TafException) throwable).getResultCode();
                        }
                        if (resultCode == 102) {
                            ToastUtil.showShort(ResourceUtils.getString(R.string.niko_invite_up_mic_punished_tips));
                        } else {
                            ToastUtil.showShort(R.string.unknown_error_tips_text);
                        }
                        throwable.printStackTrace();
                        LoadingDialog.hide();
                        NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_GUESTLIVE_INVITE, "from", "information card", "result", "failed[network]");
                    }
                });
    }

    /**
     * Reports the guest as up on mic. It subscribes on the io scheduler without switching back to
     * the main thread, which is acceptable only because the callbacks do nothing but log.
     */
    private void notifyUserStreamStart(long lUid, String nickName, String avatar, String country) {
        KLog.info(TAG, "userStreamStart uid: %d", lUid);
        RetrofitManager.getInstance().get(LiveInterService.class)
                .ReportUserUpMc(new ReportUserUpMcReq(mRoomId, lUid, nickName, avatar, 0, country))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<TafNoReturnRsp>() {
                    @Override
                    public void accept(TafNoReturnRsp response) throws Exception {
                        LogManager.d(TAG, "ReportUserUpMc %d", response.code);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Reports the guest as down. The country argument is not used in the request, which carries an
     * empty string instead.
     */
    private void notifyUserStreamEnd(long lUid,String country) {
        KLog.info(TAG, "userStreamEnd uid: %d", lUid);
        RetrofitManager.getInstance().get(LiveInterService.class)
                .ReportUserDownMc(new ReportUserDownMcReq(mRoomId, lUid, ""))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<TafNoReturnRsp>() {
                    @Override
                    public void accept(TafNoReturnRsp response) throws Exception {
                        LogManager.d(TAG, "ReportUserDownMc %d", response.code);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * id is a 1-based slot index. If the free seat is in that slot, it is clicked, which opens the
     * list dialog through the listener. Otherwise, the first child is treated as a guest view and
     * its menu action is triggered. Empty slots are ignored.
     */
    public void performMenu(int id) {
        FrameLayout slot = slotForIndex(id);
        if (mEmptySlot.getParent() == slot) {
            mEmptySlot.performClick();
        } else {
            if (slot.getChildCount() != 0) {
                RemoteLinkerView view = (RemoteLinkerView)slot.getChildAt(0);
                view.maybePerformClick();
            }
        }
    }

    /**
     * Same dispatch as performMenu, but a guest slot gets its close action instead. A slot holding
     * the free seat still opens the list dialog.
     */
    public void performClose(int id) {
        FrameLayout slot = slotForIndex(id);
        if (mEmptySlot.getParent() == slot) {
            mEmptySlot.performClick();
        } else {
            if (slot.getChildCount() != 0) {
                RemoteLinkerView view = (RemoteLinkerView)slot.getChildAt(0);
                view.maybePerformClose();
            }
        }
    }

    /**
     * One guest on mic. uid is the account id used for server requests; agoraUid is the media id
     * matched against SDK callbacks and metrics; index is the 1-based slot that places both the
     * view and the mix tile.
     */
    class LinkMicFlow {
        long uid;
        int agoraUid;
        int index;
        String name;
        String avatar;
        String country;
    }
}
