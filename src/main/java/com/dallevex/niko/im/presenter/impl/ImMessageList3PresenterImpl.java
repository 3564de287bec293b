/*
 * Runs one IM conversation screen. setUpData copies the launch arguments into a single MsgSession,
 * and every later call reads and updates that session. History loads page by page through
 * startRefresh, which blocks overlapping loads with an atomic flag, can delay the hand-off to the
 * view, and moves the page counter forward only when a non-empty page arrives. Text and image
 * sending, blocking, following, marking read and draft saving all go to services from
 * ServiceCenter and report back through getView(). For sessions of type 0, each refresh also
 * fetches the peer's profile and live status and caches them in fields that the getters return.
 */
package com.dallevex.niko.im.presenter.impl;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.duowan.Show.FollowAnchorRsp;
import com.duowan.Show.IMMsgCommAction;
import com.duowan.Show.IMMsgCommType;
import com.duowan.Show.LiveMinorUserStatusRsp;
import com.duowan.Show.UserSysDataRsp;
import com.duowan.ark.ArkUtils;
import com.duowan.ark.app.BaseApp;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.api.NikoLiveStateApi;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.utils.UriHelper;
import com.dallevex.niko.im.api.NikoImContactsApi;
import com.dallevex.niko.im.biz.ui.ImGlideUrl;
import com.dallevex.niko.im.presenter.ImMessageList3Presenter;
import com.dallevex.niko.im_base.MsgSendHelper;
import com.dallevex.niko.im_base.SendMsgCallBack;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.api.IImModel.MsgCallBack;
import com.dallevex.niko.im_base.api.IImModel.MsgItem;
import com.dallevex.niko.im_base.api.IImModel.MsgSession;
import com.dallevex.niko.im_base.api.IRelation;
import com.dallevex.niko.im_base.db.table.DBCallback;
import com.dallevex.niko.im_base.db.table.DataConverter;
import com.dallevex.niko.im_base.db.table.MsgItemDao;
import com.dallevex.niko.im_base.events.TipMsgNotify;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;
import com.dallevex.niko.login.api.ILoginComponent;
import com.dallevex.niko.usersystem.bean.S3PresignedBean;
import com.dallevex.niko.usersystem.manager.FollowMgr;
import com.dallevex.niko.usersystem.serviceapi.request.S3PreSignedRequest;
import com.dallevex.niko.usersystem.util.TimeUtils;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.exception.ProhibitionProfileException;
import huya.com.libcommon.http.exception.RuntimeCodeException;
import huya.com.libcommon.monitor.NikoFollowCollector;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.subscriber.SubscriberObservableListener;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.FileUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ThreadUtils;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Most methods read the session id, title, icon, relation and level from mMsgSession, and only
 * setUpData fills those from the launch arguments, so calls made before setUpData act on an
 * unfilled session.
 */
public class ImMessageList3PresenterImpl extends ImMessageList3Presenter {
    private static final String TAG = ImMessageList3PresenterImpl.class.getName();

    /**
     * Minimum time in milliseconds a refresh stays visible when messages are already shown;
     * onMsgDataSuccess delays the flush to reach it.
     */
    private static final int MIN_REFRESH_DURATION = 200;
    /**
     * True until the first page result is flushed; only while it is true does startRefresh show
     * the loading view. resetRefreshStatus clears it on success and on failure.
     */
    private AtomicBoolean isFirstLoad = new AtomicBoolean(true);

    /**
     * Created here and never reassigned in this class, so the null checks in the getters and
     * setters below never reach their fallback values.
     */
    private MsgSession mMsgSession = new MsgSession();
    /**
     * Set when a page request starts and cleared only in resetRefreshStatus, so a second
     * startRefresh during a pending load returns at once.
     */
    private AtomicBoolean mIsRefreshing = new AtomicBoolean(false);
    /**
     * Zero-based index of the next page to request. It grows by one only for a non-empty 200
     * result, so an empty or failed page is requested again at the same index.
     */
    private int mCurPage = 0;
    /**
     * Whether older pages exist, taken from Pair.first of each page result and handed to the view
     * with every flush.
     */
    private boolean mHasMore = true;

    /**
     * Wall-clock start of the pending page request, used by onMsgDataSuccess to measure how long
     * it took.
     */
    private long mStartRefreshTime;
    /**
     * Set only by queryUserInfoAndLiveState from the profile's userId, and stays 0 until that
     * query returns a profile.
     */
    private long mSessionUid;
    /**
     * Last profile returned by the zipped query. It is stored even when null, so a later empty
     * result replaces an earlier profile.
     */
    private UserSysDataRsp mUserInfo;
    /**
     * Last live state from the zipped query. It is not reset when that query fails.
     */
    private boolean isLiving;

    /**
     * Copies each launch argument into mMsgSession; a key that was not passed gives 0 or null from
     * the Bundle. When no title is given, session types 1 and 2 get a fixed resource title and
     * other types keep the empty title. The login uid is stored last so the session carries the
     * current user.
     */
    @Override
    public void setUpData(Bundle arguments) {
        if (arguments == null) {
            // Null arguments go to crashIfDebug and return early, leaving mMsgSession with none of
            // the fields below set.
            ArkUtils.crashIfDebug("IMMessageListFragment args is null");
            return;
        }
        long sessionId = arguments.getLong("session_id");
        String sessionTitle = arguments.getString("session_title");
        String sessionIcon = arguments.getString("session_icon");
        int sessionType = arguments.getInt("session_type");
        int sessionNewMsgCount = arguments.getInt("session_new_msg_count");
        long sessionLastSeenMsgId = arguments.getLong("session_latest_msg_id");
        int sessionRelation = arguments.getInt("session_user_relation");
        int sessionLevel = arguments.getInt("session_user_level");
        int sessionNotifySwitch = arguments.getInt("session_notify_switch");
        String sessionDraft = arguments.getString("session_user_draft");

        mMsgSession.setMsgSessionId(sessionId);
        mMsgSession.setMsgIcon(sessionIcon);
        mMsgSession.setSessionType(sessionType);
        mMsgSession.setNewMsgCount(sessionNewMsgCount);
        mMsgSession.setNotifySwitch(sessionNotifySwitch);
        mMsgSession.setUserRelation(sessionRelation);
        mMsgSession.setLevel(sessionLevel);
        mMsgSession.setMsgDraft(sessionDraft);
        mMsgSession.setLatestMsgId(sessionLastSeenMsgId);

        // The type-based title is used only when none was passed. For example, type 2 with an
        // empty title gets the system string, while type 0 keeps the empty value.
        if (FP.empty(sessionTitle)) {
            switch (mMsgSession.getSessionType()) {
                case 1:
                    sessionTitle = ResourceUtils.getString(R.string.news_center_yome);
                    break;
                case 2:
                    sessionTitle = ResourceUtils.getString(R.string.news_center_system);
                    break;
                default:
                    break;
            }

        }
        mMsgSession.setMsgTitle(sessionTitle);
        mMsgSession.setLoginUid(getLoginUid());
    }

    /**
     * Asks the relation service to remove the peer from the block list. On status 200 the returned
     * relation replaces the session's, the view's toggle is checked, and a tip message is stored
     * and then announced. On any other status the toggle is unchecked and a toast shows the
     * returned relation and status code.
     */
    @Override
    public void deleteBlack() {
        ServiceCenter.getService(IRelation.class).deleteBlack(getMsgSessionId(), new IImModel.MsgCallBack<Integer>() {
            @Override
            protected void callBack(int statusCode, Integer mUserRelation) {
                if (200 != statusCode) {
                    ToastUtil.showShort(ResourceUtils.getString(R.string.js_home_toast_reviseerror) + mUserRelation + " " + statusCode);
                    getView().uncheckBlacked();
                } else {
                    mMsgSession.setUserRelation(mUserRelation);
                    getView().checkBlacked();
                    MsgItem msgItem = DataConverter.buildBlackedTipMsgItem(ResourceUtils.getString(R.string.niko_im_del_black_tip_text), getLoginUid(), mMsgSession.getMsgSessionId());
                    // The tip is stored before it is announced: TipMsgNotify carries the item
                    // passed back by the database callback, and it is sent only when the insert
                    // reports 200.
                    MsgItemDao.getsInstance().insertSendMsgItem(msgItem, new DBCallback<MsgItem>() {
                        @Override
                        public void callBack(int status, MsgItem msgItem) {
                            if (status == 200) {
                                KLog.info(TAG, "add black insert tip done");
                                ArkUtils.send(new TipMsgNotify(getLoginUid(), mMsgSession.getMsgSessionId(), msgItem, true));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as deleteBlack for adding the peer to the block list, with the view calls swapped.
     * Success unchecks the toggle, and failure checks it and logs the relation and code instead of
     * showing them in the toast.
     */
    @Override
    public void addBlack() {
        ServiceCenter.getService(IRelation.class).addBlack(getMsgSessionId(), new IImModel.MsgCallBack<Integer>() {
            @Override
            protected void callBack(int statusCode, Integer mUserRelation) {
                if (200 != statusCode) {
                    ToastUtil.showShort(ResourceUtils.getString(R.string.js_home_toast_reviseerror));
                    KLog.info(TAG, mUserRelation + " " + "responseCode:" + statusCode);
                    getView().checkBlacked();
                } else {
                    mMsgSession.setUserRelation(mUserRelation);
                    getView().uncheckBlacked();
                    MsgItem msgItem = DataConverter.buildBlackedTipMsgItem(ResourceUtils.getString(R.string.niko_im_add_black_tip_text), getLoginUid(), mMsgSession.getMsgSessionId());
                    MsgItemDao.getsInstance().insertSendMsgItem(msgItem, new DBCallback<MsgItem>() {
                        @Override
                        public void callBack(int status, MsgItem msgItem) {
                            if (status == 200) {
                                KLog.info(TAG, "add black insert tip done");
                                ArkUtils.send(new TipMsgNotify(getLoginUid(), mMsgSession.getMsgSessionId(), msgItem, true));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends text through the IM component with the session's id, title, icon, relation and level.
     * The send status is written into the caller's map as "result", and that same map then goes to
     * both tracking calls.
     */
    @Override
    public void sendMsg(String content, Map<String, String> params) {
        ServiceCenter.getService(IImComponent.class).sendMsg(content, mMsgSession.getMsgSessionId(),
                mMsgSession.getMsgTitle(), mMsgSession.getMsgIcon(), mMsgSession.getUserRelation(), mMsgSession.getLevel(),
                new SendMsgCallBack() {
                    @Override
                    public void onSendMsgResult(int status) {
                        // This writes into the map the caller passed in, so that map must accept
                        // puts and will hold "result" afterwards.
                        params.put("result", status + "");
                        NikoTrackerManager.getInstance().onEvent(EventEnum.IM_SEND_MESSAGE, params);
                        FirebaseAnalyticsSdk.onEvent(EventEnum.IM_SEND_MESSAGE, params);
                    }
                });
    }

    /**
     * Passes the draft and the whole session to the IM component; the outcome is only logged and
     * nothing is returned to the view.
     */
    @Override
    public void saveDraft(String draftContent) {
        ServiceCenter.getService(IImComponent.class).updateDraftMsgSession(draftContent, mMsgSession, new IImModel.MsgCallBack<Boolean>() {
            @Override
            public void callBack(int responseCode, Boolean responseData) {
                if (responseCode == 200) {
                    KLog.info(TAG, "update draft done:" + responseData);
                } else {
                    KLog.error(TAG, "update draft error");
                }
            }
        });
    }


    /**
     * Loads the next page of history at mCurPage in "desc" order. currentMessageCount is how many
     * messages the view already shows, and it decides in onMsgDataSuccess whether the flush is
     * delayed. Each call that passes the pending-load check also starts the profile and live-state
     * query.
     */
    @Override
    public void startRefresh(final int currentMessageCount) {
        // Drops the call while a load is pending; only resetRefreshStatus clears the flag.
        if (mIsRefreshing.get()) {
            return;
        }
        if (isFirstLoad.get()) {
            getView().showLoading("");
        }
        mIsRefreshing.set(true);
        mStartRefreshTime = System.currentTimeMillis();
        // The view records its selected position before the page request starts, so the position
        // is taken before any new items arrive.
        getView().setLastSelectedItem();
        KLog.info(TAG, "mCurPage:" + mCurPage);
        ServiceCenter.getService(IImComponent.class).getImMsgItemByPage(mMsgSession.getMsgSessionId(), mCurPage, "desc", new MsgCallBack<Pair<Boolean, List<MsgItem>>>() {

            @Override
            public void callBack(int responseCode, Pair<Boolean, List<MsgItem>> pair) {
                onMsgDataSuccess(currentMessageCount, responseCode, pair);
            }
        });
        queryUserInfoAndLiveState();
    }

    /**
     * Runs for every page result, including failures, because flushDataToView is the one that
     * checks the code. mHasMore is updated before the view check. If the view is gone, the method
     * returns before resetRefreshStatus, so mIsRefreshing stays set and later startRefresh calls
     * on this presenter return early.
     */
    private void onMsgDataSuccess(int currentMessageCount, final int resultCode, final Pair<Boolean, List<MsgItem>> responseData) {
        long costDuration = System.currentTimeMillis() - mStartRefreshTime;
        mHasMore = responseData.first;
        if (getView() == null) {
            return;
        }
        // Keep the refresh indicator visible for at least MIN_REFRESH_DURATION when older messages are loaded
        if (costDuration < MIN_REFRESH_DURATION && currentMessageCount > 0) {
            // Example: a page that took 50 ms while 20 messages are shown is flushed after another
            // 150 ms. On the first load (count 0), or after 200 ms or more, it is flushed at once.
            BaseApp.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    flushDataToView(resultCode, responseData.second);
                }
            }, MIN_REFRESH_DURATION - costDuration);
        } else {
            flushDataToView(resultCode, responseData.second);
        }
    }

    /**
     * Ends a load on both the success and failure paths. It clears the first-load flag, hides the
     * loading view and lets the next startRefresh proceed.
     */
    private void resetRefreshStatus() {
        isFirstLoad.set(false);
        getView().hideLoading();
        mIsRefreshing.set(false);
    }

    /**
     * Only a 200 code with at least one item counts as a page. The items go to the view, the slide
     * event is reported with the index just loaded, and mCurPage then moves on. Anything else
     * gives the view null with the current mHasMore and keeps the index.
     */
    private void flushDataToView(int resultCode, List<MsgItem> responseData) {
        if (resultCode == 200 && !FP.empty(responseData)) {
            KLog.info(TAG, "mCurPage:" + mCurPage + "  size:" + responseData.size() + "   mHasMore:" + mHasMore);
            getView().endRefresh(responseData, mHasMore);
            reportEvent();
            mCurPage++;
            resetRefreshStatus();
        } else {
            getView().endRefresh(null, mHasMore);
            resetRefreshStatus();
        }
    }

    /**
     * Reports how deep the user has scrolled as the page index just loaded, capped at ">10". For
     * example, mCurPage 3 gives "3" and 11 gives ">10". Only session types 1 and 2 report, each to
     * its own event; other types send nothing.
     */
    private void reportEvent() {
        Map<String, String> params = new HashMap<>();
        params.put("result", mCurPage > 10 ? ">10" : "" + mCurPage);
        if (mMsgSession.getSessionType() == 2) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.NEWS_SYSTEMNEWS_SLIDE, params);
        }
        if (mMsgSession.getSessionType() == 1) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.NEWS_NIMONEWS_SLIDE, params);
        }
    }

    /**
     * Reads the uid from the login module on every call instead of caching it, so it reflects
     * whoever is logged in at that moment.
     */
    public long getLoginUid() {
        return ServiceCenter.getService(ILoginComponent.class).getLoginModule().getUid();
    }

    /**
     * The getters from here to getMsgDraft read straight from mMsgSession. Their fallbacks ("",
     * -1, false) are never reached while the field keeps its initial object.
     */
    @Override
    public String getMsgTitle() {
        if (mMsgSession != null) {
            return mMsgSession.getMsgTitle();
        }
        return "";
    }

    @Override
    public int getSessionType() {
        if (mMsgSession != null) {
            return mMsgSession.getSessionType();
        }
        return -1;
    }

    @Override
    public int getUserRelation() {
        if (mMsgSession != null) {
            return mMsgSession.getUserRelation();
        }
        return -1;
    }

    /**
     * Reads the stored relation code through IRelation.RelationType.isBlack, so it reflects the
     * latest value written by queryRelation, addBlack, deleteBlack or setUserRelation.
     */
    @Override
    public boolean isBlacked() {
        if (mMsgSession != null) {
            return IRelation.RelationType.isBlack(mMsgSession.getUserRelation());
        }
        return false;
    }

    @Override
    public long getMsgSessionId() {
        if (mMsgSession != null) {
            return mMsgSession.getMsgSessionId();
        }
        return -1;
    }

    @Override
    public String getMsgDraft() {
        if (mMsgSession != null) {
            return mMsgSession.getMsgDraft();
        }
        return "";
    }

    /**
     * Marks the session read up to its latest message id, which comes from setUpData or
     * setLatestMsgId.
     */
    @Override
    public void markMessageRead() {
        if (mMsgSession == null) {
            KLog.debug(TAG, "markMessageRead msg Session is null");
            return;
        }

        // An id of 0 or less is skipped; setUpData stores 0 when the argument was not passed.
        if (mMsgSession.getLatestMsgId() <= 0) {
            return;
        }
        // The callback only logs. It reads the id from the session again, so the logged id can
        // differ from the one sent if setLatestMsgId runs in between.
        ServiceCenter.getService(IImComponent.class).markMsgSessionRead(mMsgSession.getLatestMsgId(), mMsgSession.getMsgSessionId(), new IImModel.MsgCallBack<String>() {
            @Override
            public void callBack(int responseCode, String responseData) {
                KLog.debug("MessageCenter", "[markMessageRead] mLastMsgId=%d, mSessionId=%d, responseCode=%d, responseData=%s",
                        mMsgSession.getLatestMsgId(), mMsgSession.getMsgSessionId(), responseCode, responseData);
            }
        });
    }

    /**
     * Fetches the current relation, stores it in the session and passes it to the view. The status
     * code is not checked, so the returned value is used whatever the status.
     */
    @Override
    public void queryRelation() {
        if (mMsgSession == null) {
            return;
        }

        ServiceCenter.getService(IRelation.class).getRelation(mMsgSession.getMsgSessionId(), new IImModel.MsgCallBack<Integer>() {
            @Override
            protected void callBack(int statusCode, Integer mUserRelation) {
                if (mMsgSession != null) {
                    mMsgSession.setUserRelation(mUserRelation);
                }
                getView().onQueryRelation(mUserRelation);
            }
        });
    }

    /**
     * These setters let the screen push changes it learns of elsewhere into the shared session, so
     * later sends, getters and isBlacked use them.
     */
    @Override
    public void setUserRelation(int userRelation) {
        if (mMsgSession != null) {
            mMsgSession.setUserRelation(userRelation);
        }
    }

    @Override
    public void setNotifySwitch(int notifySwitch) {
        if (mMsgSession != null) {
            mMsgSession.setNotifySwitch(notifySwitch);
        }
    }

    @Override
    public void setLatestMsgId(long latestMsgId) {
        if (mMsgSession != null) {
            mMsgSession.setLatestMsgId(latestMsgId);
        }
    }

    @Override
    public int getNewMsgCount() {
        if (mMsgSession != null) {
            return mMsgSession.getNewMsgCount();
        }
        return 0;
    }

    /**
     * Reflects the last page result only; before the first result it is true.
     */
    @Override
    public boolean hasMore() {
        return mHasMore;
    }

    @Override
    public MsgSession getMsgSession() {
        return mMsgSession;
    }

    /**
     * True from the start of startRefresh until resetRefreshStatus runs.
     */
    @Override
    public boolean isRefreshing() {
        return mIsRefreshing.get();
    }

    /**
     * First step of a new image message. The IM component stores a local item for the file, then
     * the upload path runs with isReSend false, so the file is compressed before upload. A null
     * item stops the send with only a debug log.
     */
    @Override
    public void sendImageMsg(String fileImage) {
        MsgItem msgItem = sendImageMsgTodb(fileImage);
        if (msgItem == null) {
            KLog.debug(TAG, "sendImageMsg msgItem is null");
            return;
        }
        sendImageMsg(fileImage, false, msgItem);
    }

    /**
     * Reuses an existing item. It marks the item SENDING both on the object and through
     * dispatchMsgStatus for the given session id, then uploads without compressing, because the
     * first attempt already rewrote the file at this path.
     */
    @Override
    public void resendImageMsg(String fileImage, final MsgItem msgItem, long msgSessionId) {
        msgItem.setMsgStatus(MsgItem.Status.SENDING.ordinal());
        ServiceCenter.getService(IImComponent.class).dispatchMsgStatus(msgSessionId, msgItem, MsgSendHelper.MsgSendStatus.SENDING);
        sendImageMsg(fileImage, true, msgItem);
    }

    /**
     * Upload pipeline. It requests a presigned URL for a new object key, then on an io thread
     * checks the response for the block case, compresses the file if needed and uploads it; the
     * upload emits the image URL. On the main thread that URL becomes the item's payload and the
     * item is sent. Both Rx requests are tied to the fragment through getRxFragmentLifeManager.
     */
    public void sendImageMsg(final String fileImage, final boolean isReSend, final MsgItem msgItem) {
        // The object key joins a time string, the user's udb id and a fixed suffix.
        String objectKey = TimeUtils.millis2StringForOSS(System.currentTimeMillis()) + "_" + UserMgr.getInstance().getUserUdbId() + "_chatimage.png";
        S3PreSignedRequest s3PreSignedRequest = new S3PreSignedRequest();
        s3PreSignedRequest.setObjectKey(objectKey);
        Observable<String> observable = NikoImContactsApi.getInstance().getS3PreSignedChatUrl(getView().getRxFragmentLifeManager(), s3PreSignedRequest)
                .observeOn(Schedulers.io())
                .flatMap(new Function<S3PresignedBean, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(@NonNull final S3PresignedBean s3PresignedBean) throws Exception {
                        // A response with code 10412 and a true result flag is turned into a
                        // ProhibitionProfileException carrying the block end time, which sends the
                        // chain down its error path before any upload.
                        if (s3PresignedBean.getCode() == 10412 && s3PresignedBean.getData() != null
                                && s3PresignedBean.getData().result) {
                            throw new ProhibitionProfileException(s3PresignedBean.getCode(),
                                    String.valueOf(s3PresignedBean.getData().blacklistInterceptFinishTime));
                        }
                        // Compression rewrites the file in place, because the source and
                        // destination are the same path; resends skip it.
                        if (!isReSend) {
                            ImageUtil.dealImageBitmap(fileImage, fileImage, 70, 3000, 3000);
                        }
                        return NikoImContactsApi.getInstance().uploadImageMsg(getView().getRxFragmentLifeManager(),
                                s3PresignedBean.getData().getUrl(), fileImage).doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.e(throwable);
                            }
                        });
                    }
                });
        // Switches to the main thread before the item's payload is set and the send service is
        // called.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObservableSubscriber<>(new SubscriberObservableListener<String>() {
                    @Override
                    public void onNext(final String chatImageUrl) {
                        // The uploaded URL is the third constructor field of IMMsgCommType, with
                        // an empty action list; the serialized bytes become the item's data.
                        IMMsgCommType msgCommType = new IMMsgCommType(null, null, chatImageUrl, new ArrayList<IMMsgCommAction>());
                        byte[] datas = msgCommType.toByteArray();
                        msgItem.setDatas(datas);
                        sendImageMsgServer(msgItem, new SendMsgCallBack() {
                            @Override
                            public void onSendMsgResult(int errorCode) {
                                // Only errorCode 0 leads to caching. The local file is deleted
                                // inside saveImageToGlide, so after a failed send it stays on disk
                                // for resendImageMsg.
                                if (errorCode == 0) {
                                    saveImageToGlide(fileImage, chatImageUrl);
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        // A failure anywhere before the send (presigned request, block check,
                        // compression or upload) arrives here and marks the item failed through
                        // onSendMsgFail with code 6.
                        onSendMsgFail(msgItem, ResourceUtils.getString(R.string.niko_im_send_msg_failed), 6);
                        KLog.debug(TAG, "upload image error" + msg);
                    }

                    @Override
                    public void onStart() {
                        KLog.debug(TAG, "upload image start");
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * On a background thread, loads an ImGlideUrl built from the local path and the remote URL
     * with Glide's downloadOnly, blocking on get() until it finishes. The local file is deleted
     * afterwards whether or not the load succeeded.
     */
    private void saveImageToGlide(final String fileImage, final String chatImageUrl) {
        ThreadUtils.runOnOtherThread(new Runnable() {
            @Override
            public void run() {
                // The download size is read from the width and height query parameters of the
                // uploaded URL.
                int width = UriHelper.readInt(Uri.parse(chatImageUrl), "width");
                int height = UriHelper.readInt(Uri.parse(chatImageUrl), "height");
                try {
                    Glide.with(CommonApplication.getContext()).load(new ImGlideUrl(fileImage, chatImageUrl)).downloadOnly(width, height).get();
                } catch (Exception e) {
                    KLog.error(TAG, e);
                }
                // Runs after the try block, so the file is removed even when Glide throws.
                FileUtil.deleteFile(fileImage);
            }
        });
    }

    /**
     * Creates the local record for an image before upload, using the same session fields as text
     * sends. It may return null, which sendImageMsg(String) checks.
     */
    public MsgItem sendImageMsgTodb(String fileImage) {
        return ServiceCenter.getService(IImComponent.class).sendImageMsgTodb(fileImage, mMsgSession.getMsgSessionId(),
                mMsgSession.getMsgTitle(), mMsgSession.getMsgIcon(), mMsgSession.getUserRelation(), mMsgSession.getLevel());
    }


    /**
     * Sends an image item whose payload is already set, then logs the result code and forwards it
     * to the callback when one is given; null is allowed.
     */
    public void sendImageMsgServer(MsgItem msgItem, final SendMsgCallBack sendMsgCallBack) {
        ServiceCenter.getService(IImComponent.class).sendImageMsg(msgItem, new SendMsgCallBack() {
            @Override
            public void onSendMsgResult(int errorCode) {
                LogUtils.e("statusCode:" + errorCode);
                if (sendMsgCallBack != null) {
                    sendMsgCallBack.onSendMsgResult(errorCode);
                }
            }
        });
    }

    /**
     * Marks the item failed through the IM component with the given message and code. The callback
     * is empty, so nothing here reacts to the outcome.
     */
    public void onSendMsgFail(MsgItem msgItem, String errorMessage, int code) {
        ServiceCenter.getService(IImComponent.class).onSendMsgError(msgItem, errorMessage, new SendMsgCallBack() {
            @Override
            public void onSendMsgResult(int sendMessageResult) {
            }
        }, code);
    }

    /**
     * Follows the session peer with no follow-up action.
     */
    @Override
    public void doFollow() {
        doFollow(null);
    }

    /**
     * Follows the peer, and only on status 200 asks the view to continue with the given type.
     */
    @Override
    public void doFollowAndCall(final int type) {
        doFollow(new Consumer<Void>() {
            @Override
            public void accept(Void aVoid) throws Exception {
                getView().onDoFollowAndCall(type);
            }
        });
    }

    /**
     * Follows the session peer and reports the outcome three ways: a follow event on the bus, a
     * follow report tagged "liveroom_IM", and a timing sample measured from startTime. Status 200
     * counts as success and runs callSelector; any other status or an error reports failure and
     * skips it. addDisposable registers the subscription.
     */
    private void doFollow(final Consumer<Void> callSelector) {
        final long startTime = System.currentTimeMillis();
        addDisposable(FollowMgr.followAnchor(mMsgSession.getMsgSessionId(), UserMgr.getInstance().getUserUdbId())
                .subscribe(new Consumer<FollowAnchorRsp>() {
                               @Override
                               public void accept(FollowAnchorRsp followAnchorRsp) throws Exception {
                                   NikoFollowCollector nikoFollowCollector = NikoMonitorManager.getInstance().getNikoFollowCollector();
                                   long time = System.currentTimeMillis() - startTime;
                                   if (followAnchorRsp.iStatus == 200) {
                                       postFollowEvent(true, mMsgSession.getMsgSessionId());
                                       FollowMgr.reportFollow(mMsgSession.getMsgSessionId(), true, true, "", "liveroom_IM");
                                       // Timing outcome labels are "0" for success, "1" for a
                                       // socket timeout and "2" for other failures. They carry the
                                       // response status, the exception's code, 0 for a timeout or
                                       // -1 when no code is available.
                                       nikoFollowCollector.reportDeltaTime(time, "0", followAnchorRsp.iStatus);
                                       // The follow-up runs through doAccept last, after every
                                       // report above, so an exception it throws cannot skip them.
                                       doAccept(callSelector, null);
                                   } else {
                                       postFollowEvent(false, mMsgSession.getMsgSessionId());
                                       FollowMgr.reportFollow(mMsgSession.getMsgSessionId(), false, true, followAnchorRsp.iStatus + "", "liveroom_IM");
                                       nikoFollowCollector.reportDeltaTime(time, "2", followAnchorRsp.iStatus);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                postFollowEvent(false, mMsgSession.getMsgSessionId());
                                FollowMgr.reportFollow(mMsgSession.getMsgSessionId(), false, true, throwable.getMessage(), "liveroom_IM");
                                NikoFollowCollector nikoFollowCollector = NikoMonitorManager.getInstance().getNikoFollowCollector();
                                long time = System.currentTimeMillis() - startTime;
                                if (throwable instanceof SocketTimeoutException) {
                                    nikoFollowCollector.reportDeltaTime(time, "1", 0);
                                } else if (throwable instanceof RuntimeCodeException) {
                                    nikoFollowCollector.reportDeltaTime(time, "2", ((RuntimeCodeException) throwable).code);
                                } else {
                                    nikoFollowCollector.reportDeltaTime(time, "2", -1);
                                }
                            }
                        }
                ));
    }

    /**
     * Runs an optional action and catches any exception it throws, printing the stack trace. This
     * keeps a failing follow-up out of the Rx error consumer, which would otherwise also report
     * the follow as failed.
     */
    private <T> void doAccept(Consumer<T> action, T data) {
        try {
            if (action != null) {
                action.accept(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event always has isFollow set to true; only isSuccess changes between calls, and
     * anchorId is the session id.
     */
    private void postFollowEvent(boolean isSuccess, long uid) {
        NikoLivingRoomFollowEvent event = new NikoLivingRoomFollowEvent();
        event.isFollow = true;
        event.anchorId = uid;
        event.isSuccess = isSuccess;
        EventBusManager.post(event);
    }

    /**
     * Runs only for session type 0. Live status and profile are requested together and zipped, so
     * a result arrives only when both succeed. An error in either request reaches the error
     * consumer, which tells the view the peer is not live.
     */
    private void queryUserInfoAndLiveState() {
        if (getSessionType() != 0)
            return;

        // Each source logs its own error before the zip, so the error consumer below sees it
        // again.
        addDisposable(Observable.zip(NikoLiveStateApi.getInstance().queryLiveUserStatus(mMsgSession.getMsgSessionId())
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.e(throwable);
                            }
                        }),
                NikoImContactsApi.getInstance().getUserInfoFromUserSys(mMsgSession.getMsgSessionId())
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.e(throwable);
                            }
                        }), new BiFunction<LiveMinorUserStatusRsp, UserSysDataRsp, Pair<UserSysDataRsp, Boolean>>() {
                    @Override
                    public Pair<UserSysDataRsp, Boolean> apply(LiveMinorUserStatusRsp liveMinorUserStatusRsp, UserSysDataRsp userSysDataRsp) throws Exception {
                        LogUtils.i(liveMinorUserStatusRsp);
                        LogUtils.d(userSysDataRsp);
                        // A positive iStatus counts as live; 0 or a negative value counts as not
                        // live.
                        return new Pair<>(userSysDataRsp, liveMinorUserStatusRsp.iStatus > 0);
                    }
                }).compose(RxThreadComposeUtil.<Pair<UserSysDataRsp, Boolean>>applySchedulers())
                .subscribe(new Consumer<Pair<UserSysDataRsp, Boolean>>() {
                               @Override
                               public void accept(Pair<UserSysDataRsp, Boolean> pair) throws Exception {
                                   // The profile field is written even when null. The uid, live
                                   // flag and name are updated only when a profile is present;
                                   // otherwise the view is told not live.
                                   UserSysDataRsp userInfo = pair.first;
                                   mUserInfo = userInfo;
                                   if (userInfo != null) {
                                       mSessionUid = userInfo.userId;
                                       isLiving = pair.second;
                                       getView().onQueryLiveState(pair.second);
                                       if (!TextUtils.isEmpty(userInfo.nickName)) {
                                           getView().onQueryUserName(userInfo.nickName);
                                           // Only a non-empty name that differs from the current
                                           // title is passed to the IM component, so an unchanged
                                           // name causes no session update.
                                           if (!userInfo.nickName.equals(mMsgSession.getMsgTitle())) {
                                               ServiceCenter.getService(IImComponent.class)
                                                       .updateSessionTitle(mMsgSession, userInfo.nickName);
                                           }
                                       }
                                   } else {
                                       getView().onQueryLiveState(false);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   LogUtils.e(throwable);
                                   KLog.error(TAG, throwable);
                                   getView().onQueryLiveState(false);
                               }
                           }
                ));
    }

    /**
     * Stays 0 until a type-0 query returns a profile.
     */
    @Override
    public long getSessionUid() {
        return mSessionUid;
    }

    /**
     * Null until the zipped query returns, and null again if a later result carries no profile.
     */
    @Override
    public UserSysDataRsp getUserInfo() {
        return mUserInfo;
    }

    @Override
    public void showAlbumPage() {
        getView().showAlbumPage();
    }

    /**
     * False until the zipped query returns. It keeps its last value when a later query fails.
     */
    @Override
    public boolean isLiving() {
        return isLiving;
    }

}
