/*
 * Drives one IM conversation screen. setUpData copies the session fields from the opening Bundle
 * into mMsgSession, and every later call reads or updates that object. startRefresh loads message
 * pages newest-first, one page per call, guarded by mIsRefreshing; it advances mCurPage only on
 * successful non-empty pages. For session type 0 it also fetches the peer's profile and live
 * state. Text messages go straight to IImComponent, while image messages are first stored locally,
 * then uploaded through a presigned S3 URL, then sent with the uploaded URL. Blacklist changes,
 * follow requests and read marks call remote services and report results back through the view,
 * event buses and analytics.
 */
package com.dallevex.niko.im.presenter;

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
import com.dallevex.niko.im.view.IImMessageView;
import com.dallevex.niko.im_base.MsgSendHelper;
import com.dallevex.niko.im_base.SendMsgCallBack;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.niko.im_base.api.IImModel;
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
import huya.com.libcommon.presenter.AbsBasePresenter;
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
 * Callbacks from services, Rx streams and Glide work all reach back into this presenter's fields
 * and into the view passed to the constructor.
 */
public class ImMessagePresenter extends AbsBasePresenter<IImMessageView> {
    private static final String TAG = ImMessagePresenter.class.getName();
    /**
     * Minimum time in milliseconds a refresh appears to take when the list already shows items;
     * see onMsgDataSuccess.
     */
    private static final int MIN_REFRESH_DURATION = 200;
    /**
     * Peer user id taken from the user-info reply; stays 0 until queryUserInfoAndLiveState
     * succeeds for a type 0 session.
     */
    private long mSessionUid;
    /**
     * True until the first page result is flushed; startRefresh shows the loading indicator only
     * while this is set.
     */
    private AtomicBoolean isFirstLoad = new AtomicBoolean(true);
    private IImModel.MsgSession mMsgSession = new IImModel.MsgSession();
    /**
     * Set while a page request is in flight so repeated startRefresh calls are ignored; cleared in
     * resetRefreshStatus after the result reaches the view.
     */
    private AtomicBoolean mIsRefreshing = new AtomicBoolean(false);
    /**
     * Zero-based page index for the next request; advanced only after a successful, non-empty
     * page.
     */
    private int mCurPage = 0;
    /**
     * Wall-clock start of the current page request, used to compute how long the load took.
     */
    private long mStartRefreshTime;
    private IImMessageView mIImMessageView;
    /**
     * Whether more pages exist, taken from the first element of each page result; true before any
     * page arrives.
     */
    private boolean mHasMore = true;
    private UserSysDataRsp mUserInfo;
    /**
     * Live state from the last user-info query: true when the live-status reply's iStatus is above
     * zero.
     */
    private boolean isLiving;

    public ImMessagePresenter(IImMessageView imMessageView) {
        mIImMessageView = imMessageView;
    }

    /**
     * Returns the view given to the constructor.
     */
    @Override
    public IImMessageView getView() {
        return mIImMessageView;
    }

    /**
     * Must be called before refreshing or sending, because the session id, title, icon, relation
     * and level copied here are passed to every service call. Missing keys fall back to Bundle
     * defaults: 0 for numbers and null for strings. The login uid is read from the login component
     * at this moment and stored on the session.
     */
    public void setUpData(Bundle arg) {
        if (null == arg) {
            ArkUtils.crashIfDebug("IMMessageListFragment args is null");
            return;
        }
        long messSessionId = arg.getLong("session_id");
        String messTitle = arg.getString("session_title");
        String messIcon = arg.getString("session_icon");
        int sessionType = arg.getInt("session_type");
        int newMsgCount = arg.getInt("session_new_msg_count");
        long latestMsgId = arg.getLong("session_latest_msg_id");
        int userRelation = arg.getInt("session_user_relation");
        int userLevel = arg.getInt("session_user_level");
        int notifySwitch = arg.getInt("session_notify_switch");
        String msgDraft = arg.getString("session_user_draft");

        mMsgSession.setMsgSessionId(messSessionId);
        mMsgSession.setMsgIcon(messIcon);
        mMsgSession.setSessionType(sessionType);
        mMsgSession.setNewMsgCount(newMsgCount);
        mMsgSession.setNotifySwitch(notifySwitch);
        mMsgSession.setUserRelation(userRelation);
        mMsgSession.setLevel(userLevel);
        mMsgSession.setMsgDraft(msgDraft);
        mMsgSession.setLatestMsgId(latestMsgId);

        // An empty title is replaced only for session types 1 and 2, each with a fixed string
        // resource; other types keep the empty value.
        if (FP.empty(messTitle)) {
            switch (mMsgSession.getSessionType()) {
                case 1:
                    messTitle = ResourceUtils.getString(R.string.news_center_yome);
                    break;
                case 2:
                    messTitle = ResourceUtils.getString(R.string.news_center_system);
                    break;
                default:
                    break;
            }
        }

        mMsgSession.setMsgTitle(messTitle);
        mMsgSession.setLoginUid(getLoginUid());
    }

    /**
     * Asks the relation service to remove the peer from the blacklist. On a non-200 code it shows
     * a toast with the returned data and code and calls uncheckBlacked. On 200 it stores the
     * returned relation on the session, calls checkBlacked, then writes a local tip message and
     * broadcasts it only if that insert also reports 200.
     */
    public void deleteBlack() {
        //通知服务器接口
        ServiceCenter.getService(IRelation.class).deleteBlack(getMsgSessionId(), new IImModel.MsgCallBack<Integer>() {
            @Override
            protected void callBack(int resultCode, Integer data) {
                if (200 != resultCode) {
                    ToastUtil.showShort(ResourceUtils.getString(R.string.js_home_toast_reviseerror) + data + " " + resultCode);
                    getView().uncheckBlacked();
                } else {
                    mMsgSession.setUserRelation(data);
                    getView().checkBlacked();
                    // 插入黑名单Tip item
                    IImModel.MsgItem msgItem = DataConverter.buildBlackedTipMsgItem(ResourceUtils.getString(R.string.niko_im_del_black_tip_text),
                            getLoginUid(), mMsgSession.getMsgSessionId());
                    MsgItemDao.getsInstance().insertSendMsgItem(msgItem, new DBCallback<IImModel.MsgItem>() {
                        @Override
                        public void callBack(int resultCode, IImModel.MsgItem data) {
                            if (resultCode == 200) {
                                KLog.info(TAG, "add black insert tip done");
                                // The TipMsgNotify carries the stored item so listeners can show
                                // the tip without reloading the page.
                                ArkUtils.send(new TipMsgNotify(getLoginUid(), mMsgSession.getMsgSessionId(), data, true));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Mirror of deleteBlack for adding to the blacklist. Failure calls checkBlacked and logs the
     * code. Success stores the new relation, calls uncheckBlacked and inserts the add-blacklist
     * tip.
     */
    public void addBlack() {
        //通知服务器接口
        ServiceCenter.getService(IRelation.class).addBlack(getMsgSessionId(), new IImModel.MsgCallBack<Integer>() {
            @Override
            protected void callBack(int resultCode, Integer data) {
                if (200 != resultCode) {
                    ToastUtil.showShort(ResourceUtils.getString(R.string.js_home_toast_reviseerror));
                    KLog.info(TAG, data + " responseCode:" + resultCode);
                    getView().checkBlacked();
                } else {
                    mMsgSession.setUserRelation(data);
                    getView().uncheckBlacked();
                    // 插入黑名单Tip item
                    IImModel.MsgItem msgItem = DataConverter.buildBlackedTipMsgItem(ResourceUtils.getString(R.string.niko_im_add_black_tip_text),
                            getLoginUid(), mMsgSession.getMsgSessionId());
                    MsgItemDao.getsInstance().insertSendMsgItem(msgItem, new DBCallback<IImModel.MsgItem>() {
                        @Override
                        public void callBack(int resultCode, IImModel.MsgItem data) {
                            if (resultCode == 200) {
                                KLog.info(TAG, "add black insert tip done");
                                ArkUtils.send(new TipMsgNotify(getLoginUid(), mMsgSession.getMsgSessionId(), data, true));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends text with the session's id, title, icon, relation and level. The caller's params map
     * is changed in place: the send result code is added under "result" and the same map goes to
     * both trackers, so the caller must pass a mutable map.
     */
    public void sendMsg(String content, Map<String, String> params) {
        ServiceCenter.getService(IImComponent.class).sendMsg(content, mMsgSession.getMsgSessionId(),
                mMsgSession.getMsgTitle(), mMsgSession.getMsgIcon(), mMsgSession.getUserRelation(), mMsgSession.getLevel(), new SendMsgCallBack() {
                    @Override
                    public void onSendMsgResult(int resultCode) {
                        params.put("result", resultCode + "");
                        NikoTrackerManager.getInstance().onEvent(EventEnum.IM_SEND_MESSAGE, params);
                        FirebaseAnalyticsSdk.onEvent(EventEnum.IM_SEND_MESSAGE, params);
                    }
                });
    }

    /**
     * Stores the draft text on the session through the IM component; the result is only logged, so
     * a failed save is not shown to the user.
     */
    public void saveDraft(String content) {
        ServiceCenter.getService(IImComponent.class).updateDraftMsgSession(content, mMsgSession, new IImModel.MsgCallBack<Boolean>() {
            @Override
            public void callBack(int resultCode, Boolean data) {
                if (resultCode == 200) {
                    KLog.info(TAG, "update draft done:" + data);
                } else {
                    KLog.error(TAG, "update draft error");
                }
            }
        });
    }

    /**
     * Loads the next page of messages in descending order. Calling it while a request is in flight
     * does nothing. setLastSelectedItem is called on the view before the request starts.
     */
    public void startRefresh() {
        if (mIsRefreshing.get()) {
            return;
        }
        if (isFirstLoad.get()) {
            getView().showLoading("");
        }

        mIsRefreshing.set(true);
        mStartRefreshTime = System.currentTimeMillis();
        getView().setLastSelectedItem();
        ServiceCenter.getService(IImComponent.class).getImMsgItemByPage(mMsgSession.getMsgSessionId(), mCurPage,
                "desc", new IImModel.MsgCallBack<Pair<Boolean, List<IImModel.MsgItem>>>() {
                    @Override
                    public void callBack(int resultCode, Pair<Boolean, List<IImModel.MsgItem>> data) {
                        onMsgDataSuccess(resultCode, data);
                    }
                });

        // Runs on every refresh, not just the first, but returns at once unless the session type
        // is 0.
        queryUserInfoAndLiveState();

    }

    /**
     * Stores hasMore from the result pair, then flushes. If the load took less than
     * MIN_REFRESH_DURATION and the view already holds items, the flush is posted to the main
     * thread after the remainder: a 50 ms load is held back another 150 ms. An empty view is
     * filled at once. mIsRefreshing stays set until the flush, so no second request can start
     * during the delay.
     */
    private void onMsgDataSuccess(final int resultCode, final Pair<Boolean, List<IImModel.MsgItem>> data) {
        long loadTime = System.currentTimeMillis() - mStartRefreshTime;
        mHasMore = data.first;

        if (loadTime < MIN_REFRESH_DURATION && !getView().isEmpty()) {
            BaseApp.runOnMainThreadDelayed(new Runnable() {
                                               @Override
                                               public void run() {
                                                   flushDataToView(resultCode, data.second);
                                               }
                                           },
                    MIN_REFRESH_DURATION - loadTime);
            return;
        }
        flushDataToView(resultCode, data.second);
    }

    private void resetRefreshStatus() {
        isFirstLoad.set(false);
        getView().hideLoading();
        mIsRefreshing.set(false);
    }

    /**
     * A 200 result with items passes them to the view and reports paging analytics with the page
     * index before it is advanced, then moves mCurPage forward. Any other result, including a 200
     * with an empty list, passes null and keeps the page index, so the next refresh asks for the
     * same page. Both paths clear the loading and refreshing state.
     */
    private void flushDataToView(int resultCode, List<IImModel.MsgItem> msgItemList) {
        if (resultCode == 200 && !FP.empty(msgItemList)) {
            getView().endRefresh(msgItemList, mHasMore);
            reportEvent();
            ++mCurPage;
            resetRefreshStatus();
        } else {
            getView().endRefresh(null, mHasMore);
            resetRefreshStatus();
        }
    }

    /**
     * Reports how deep the user has paged as the page index in text, capped once it passes 10, so
     * page 11 and later all report ">10". Only session types 2 and 1 send an event, each under its
     * own event name.
     */
    private void reportEvent() {
        Map<String, String> mapUtil = new HashMap<>();
        mapUtil.put("result", mCurPage > 10 ? ">10" : mCurPage + "");

        if (mMsgSession.getSessionType() == 2) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.NEWS_SYSTEMNEWS_SLIDE, mapUtil);

        }

        if (mMsgSession.getSessionType() == 1) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.NEWS_NIMONEWS_SLIDE, mapUtil);
        }
    }

    /**
     * Read from the login module on each call rather than cached.
     */
    public long getLoginUid() {
        return ServiceCenter.getService(ILoginComponent.class).getLoginModule().getUid();
    }

    /**
     * The getters below return their fallbacks (empty string, -1, 0, false) only if mMsgSession is
     * null; the field is assigned only at its declaration.
     */
    public String getMsgTitle() {
        if (null != mMsgSession) {
            return mMsgSession.getMsgTitle();
        }
        return "";
    }

    public int getSessionType() {
        if (null != mMsgSession) {
            return mMsgSession.getSessionType();
        }
        return -1;
    }

    public int getUserRelation() {
        if (mMsgSession != null) {
            return mMsgSession.getUserRelation();
        }
        return -1;
    }

    public boolean isBlacked() {
        if (mMsgSession != null) {
            return IRelation.RelationType.isBlack(mMsgSession.getUserRelation());
        }
        return false;
    }

    public long getMsgSessionId() {
        if (null != mMsgSession) {
            return mMsgSession.getMsgSessionId();
        }
        return -1;
    }

    public String getMsgDraft() {
        if (mMsgSession != null) {
            return mMsgSession.getMsgDraft();
        }
        return "";
    }

    /**
     * Marks the session read up to its latest message id. A latest id of 0 or less, which is the
     * Bundle default when none was passed, means no request is sent. The reply is only logged.
     */
    public void markMessageRead() {
        if (null == mMsgSession) {
            KLog.debug(TAG, "markMessageRead msg Session is null");
            return;
        }

        if (mMsgSession.getLatestMsgId() <= 0) {
            return;
        }

        ServiceCenter.getService(IImComponent.class).markMsgSessionRead(mMsgSession.getLatestMsgId(), mMsgSession.getMsgSessionId(),
                new IImModel.MsgCallBack<String>() {
                    @Override
                    public void callBack(int responseCode, String responseData) {
                        KLog.debug("MessageCenter", "[markMessageRead] mLastMsgId=%d, mSessionId=%d, responseCode=%d, responseData=%s",
                                mMsgSession.getLatestMsgId(), mMsgSession.getMsgSessionId(), responseCode, responseData);
                    }
                });
    }

    /**
     * Fetches the current relation from the server, stores it on the session and passes it to the
     * view, whatever the result code.
     */
    public void queryRelation() {
        if (mMsgSession == null) {
            return;
        }
        ServiceCenter.getService(IRelation.class).getRelation(mMsgSession.getMsgSessionId(), new IImModel.MsgCallBack<Integer>() {
            @Override
            protected void callBack(int resultCode, Integer data) {
                if (mMsgSession != null) {
                    mMsgSession.setUserRelation(data);
                }
                getView().onQueryRelation(data);
            }
        });
    }

    /**
     * This setter and the next two update the in-memory session only; they call no service.
     */
    public void setUserRelation(int userRelation) {
        if (mMsgSession != null) {
            mMsgSession.setUserRelation(userRelation);
        }
    }

    public void setNotifySwitch(int isChecked) {
        if (mMsgSession != null) {
            mMsgSession.setNotifySwitch(isChecked);
        }
    }

    public void setLatestMsgId(long lastMsgId) {
        if (mMsgSession != null) {
            mMsgSession.setLatestMsgId(lastMsgId);
        }
    }

    public int getNewMsgCount() {
        if (mMsgSession != null) {
            return mMsgSession.getNewMsgCount();
        }
        return 0;
    }

    /**
     * Reflects the most recent page result.
     */
    public boolean haseMore() {
        return mHasMore;
    }

    public IImModel.MsgSession getMsgSession() {
        return mMsgSession;
    }

    public boolean isRefreshing() {
        return mIsRefreshing.get();
    }

    /**
     * Entry point for a new image. The message is first written to the local store, and only a
     * non-null stored item goes on to upload. A null item is reported as a send failure with error
     * code 6, and nothing is uploaded.
     */
    public void sendImageMsg(String filePath) {
        IImModel.MsgItem msgItem = sendImageMsgTodb(filePath);
        if (null == msgItem) {
            onSendMsgFail(msgItem, ResourceUtils.getString(R.string.niko_im_send_msg_failed),
                    6);
            KLog.debug(TAG, "sendImageMsg msgItem is null");
            return;
        }
        sendImageMsg(filePath, false, msgItem);
    }

    /**
     * Retries an existing image item. It is set to SENDING and that status is dispatched for
     * itemId before the upload starts again with isResend set.
     */
    public void resendImageMsg(String filePath, IImModel.MsgItem msgItem, long itemId) {
        msgItem.setMsgStatus(IImModel.MsgItem.Status.SENDING.ordinal());
        ServiceCenter.getService(IImComponent.class).dispatchMsgStatus(itemId, msgItem, MsgSendHelper.MsgSendStatus.SENDING);
        sendImageMsg(filePath, true, msgItem);
    }

    /**
     * Upload-then-send pipeline. A presigned URL is requested for a new object key, the file is
     * uploaded to it on the io scheduler, and the URL that the upload emits is packed into the
     * message body and sent. Any error in the chain marks the message failed with code 6. The
     * object key combines a timestamp, the user's UDB id and a fixed suffix, so each attempt,
     * resends included, uploads under a new key.
     */
    public void sendImageMsg(String filePath, boolean isResend, IImModel.MsgItem msgItem) {
        String audioFile = TimeUtils.millis2StringForOSS(System.currentTimeMillis()) + "_" + UserMgr.getInstance().getUserUdbId()
                + "_chatimage.png";

        S3PreSignedRequest request = new S3PreSignedRequest();
        request.setObjectKey(audioFile);
        NikoImContactsApi.getInstance().getS3PreSignedChatUrl(getView().getRxFragmentLifeManager(), request)
                .observeOn(Schedulers.io()).flatMap(new Function<S3PresignedBean, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(@NonNull S3PresignedBean s3PresignedBean) throws Exception {

                // A 10412 reply whose data has result set is turned into a
                // ProhibitionProfileException with blacklistInterceptFinishTime as its message.
                // That ends the chain in onError before any upload.
                if (s3PresignedBean.getCode() == 10412 && s3PresignedBean.getData() != null && s3PresignedBean.getData().result) {
                    throw new ProhibitionProfileException(s3PresignedBean.getCode(), String.valueOf(
                            s3PresignedBean.getData().blacklistInterceptFinishTime));
                }

                // Only first sends rewrite the image file, with the same path as source and
                // target; resends upload the file as it stands.
                if (!isResend) {
                    ImageUtil.dealImageBitmap(filePath, filePath,
                            70, 3000,
                            3000);
                }

                // Upload errors are logged here and still passed downstream to onError.
                return NikoImContactsApi.getInstance().uploadImageMsg(getView().getRxFragmentLifeManager(),
                        s3PresignedBean.getData().getUrl(), filePath)
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.e(throwable);
                            }
                        });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultObservableSubscriber<String>(new SubscriberObservableListener<String>() {
            @Override
            public void onStart() {
                KLog.debug(TAG, "upload image start");
            }

            // The emitted value is the uploaded image URL. It becomes the third field of an
            // IMMsgCommType with no actions, and that object's serialized bytes replace the
            // message data before the item is sent.
            @Override
            public void onNext(String value) {
                String url = value;

                IMMsgCommType commType = new IMMsgCommType(null, null, url, new ArrayList<IMMsgCommAction>());
                byte[] chatData = commType.toByteArray();

                msgItem.setDatas(chatData);
                sendImageMsgServer(msgItem, new SendMsgCallBack() {
                    @Override
                    public void onSendMsgResult(int resultCode) {
                        // Result 0 is the only code that caches the local file under the remote
                        // URL and then deletes it.
                        if (resultCode == 0) {
                            saveImageToGlide(filePath, url);
                        }
                    }
                });
            }

            @Override
            public void onError(int errCode, String desc) {
                onSendMsgFail(msgItem, ResourceUtils.getString(R.string.niko_im_send_msg_failed), 6);
                KLog.debug(TAG, "upload image error" + desc);
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * On a background thread, reads width and height from the image URL's query and blocks on
     * Glide's downloadOnly with an ImGlideUrl built from the local file and the remote URL. The
     * local file is deleted afterwards even when Glide throws, because the exception is caught and
     * logged first.
     */
    private void saveImageToGlide(final String fileImage, final String imageUrl) {
        ThreadUtils.runOnOtherThread(new Runnable() {
            @Override
            public void run() {
                int width = UriHelper.readInt(Uri.parse(imageUrl), "width");
                int height = UriHelper.readInt(Uri.parse(imageUrl), "height");
                try {
                    Glide.with(CommonApplication.getContext()).load(new ImGlideUrl(fileImage, imageUrl)).downloadOnly(width, height).get();
                } catch (Exception e) {
                    KLog.error(TAG, e);
                }
                FileUtil.deleteFile(fileImage);
            }
        });
    }

    /**
     * Writes the pending image item with the session's metadata and returns the component's item;
     * sendImageMsg treats null as a failure.
     */
    public IImModel.MsgItem sendImageMsgTodb(String path) {
        return ServiceCenter.getService(IImComponent.class).sendImageMsgTodb(path, mMsgSession.getMsgSessionId(),
                mMsgSession.getMsgTitle(), mMsgSession.getMsgIcon(), mMsgSession.getUserRelation(), mMsgSession.getLevel());
    }

    /**
     * Logs the status code, then forwards it to the callback when one is given.
     */
    public void sendImageMsgServer(IImModel.MsgItem msgItem, SendMsgCallBack callBack) {
        ServiceCenter.getService(IImComponent.class).sendImageMsg(msgItem, new SendMsgCallBack() {
            @Override
            public void onSendMsgResult(int statusCode) {
                LogUtils.e("statusCode:" + statusCode);
                if (callBack != null) {
                    callBack.onSendMsgResult(statusCode);
                }
            }
        });
    }

    /**
     * Hands the failed item, reason and code to the IM component; the completion callback does
     * nothing.
     */
    public void onSendMsgFail(IImModel.MsgItem msgItem, String reason, int errorCode) {
        ServiceCenter.getService(IImComponent.class).onSendMsgError(msgItem, reason, new SendMsgCallBack() {
            @Override
            public void onSendMsgResult(int resultCode) {

            }
        }, errorCode);
    }

    /**
     * Follows the session peer with no follow-up action.
     */
    public void doFollow() {
        doFollow(null);
    }

    /**
     * Follows the peer and, only when the follow reply status is 200, tells the view to go on with
     * callType.
     */
    public void doFollowAndCall(final int callType) {
        doFollow(new Consumer<Void>() {

            @Override
            public void accept(Void aVoid) throws Exception {
                getView().onDoFollowAndCall(callType);
            }
        });
    }

    /**
     * Follows the session peer for the current UDB user and registers the subscription through
     * addDisposable. Status 200 posts a successful follow event, reports the follow with an empty
     * reason and the delta time with label "0", then runs onSuccessAction. Any other status posts
     * a failed event and reports label "2" with that status.
     */
    private void doFollow(final Consumer<Void> onSuccessAction) {
        final long time = System.currentTimeMillis();
        addDisposable(FollowMgr.followAnchor(mMsgSession.getMsgSessionId(),
                UserMgr.getInstance().getUserUdbId()).subscribe(
                new Consumer<FollowAnchorRsp>() {

                    @Override
                    public void accept(@io.reactivex.annotations.NonNull FollowAnchorRsp followAnchorRsp) throws Exception {
                        NikoFollowCollector mNikoFollowCollector = NikoMonitorManager.getInstance().getNikoFollowCollector();
                        long deltaTime = System.currentTimeMillis() - time;
                        if (followAnchorRsp.iStatus == 200) {
                            postFollowEvent(true, mMsgSession.getMsgSessionId());
                            FollowMgr.reportFollow(mMsgSession.getMsgSessionId(), true, true,
                                    "", "liveroom_IM");
                            mNikoFollowCollector.reportDeltaTime(deltaTime, "0", followAnchorRsp.iStatus);
                            // doAccept skips a null action and catches whatever the action throws,
                            // so a failing action does not end up in the error consumer below.
                            doAccept(onSuccessAction, null);
                        } else {
                            postFollowEvent(false, mMsgSession.getMsgSessionId());
                            FollowMgr.reportFollow(mMsgSession.getMsgSessionId(), false, true,
                                    String.valueOf(followAnchorRsp.iStatus), "liveroom_IM");
                            mNikoFollowCollector.reportDeltaTime(deltaTime, "2", followAnchorRsp.iStatus);
                        }
                    }
                }, new Consumer<Throwable>() {

                    // Request errors are reported as failed follows. The delta-time label and code
                    // depend on the error type: a socket timeout gives "1" with 0, a
                    // RuntimeCodeException gives "2" with its code, and anything else gives "2"
                    // with -1.
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        postFollowEvent(false, mMsgSession.getMsgSessionId());
                        FollowMgr.reportFollow(mMsgSession.getMsgSessionId(), false, true,
                                throwable.getMessage(), "liveroom_IM");
                        NikoFollowCollector mNikoFollowCollector = NikoMonitorManager.getInstance().getNikoFollowCollector();
                        long deltaTime = System.currentTimeMillis() - time;
                        if (throwable instanceof SocketTimeoutException) {
                            mNikoFollowCollector.reportDeltaTime(deltaTime, "1", 0);
                        } else if (throwable instanceof RuntimeCodeException) {
                            mNikoFollowCollector.reportDeltaTime(deltaTime, "2",
                                    ((RuntimeCodeException) throwable).code);
                        } else {
                            mNikoFollowCollector.reportDeltaTime(deltaTime, "2", -1);
                        }
                    }
                }));
    }

    /**
     * Calls the consumer if it is not null, printing and swallowing any exception it throws.
     */
    private <T> void doAccept(Consumer<T> consumer, T obj) {
        if (consumer != null) {
            try {
                consumer.accept(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The event always has isFollow set to true; isSuccess tells listeners whether the follow went
     * through.
     */
    private void postFollowEvent(boolean isSuccess, long anchorId) {
        NikoLivingRoomFollowEvent event = new NikoLivingRoomFollowEvent();
        event.isFollow = true;
        event.anchorId = anchorId;
        event.isSuccess = isSuccess;
        EventBusManager.post(event);
    }

    /**
     * Only session type 0 loads a peer profile. The live-status and user-info requests run
     * together and are combined by zip, so the subscriber sees both or neither. If either request
     * fails, the error consumer reports the peer as not live. Errors are also logged at each
     * source.
     */
    private void queryUserInfoAndLiveState() {
        if (getSessionType() != 0) {
            return;
        }
        Observable<LiveMinorUserStatusRsp> liveStatusOb = NikoLiveStateApi.getInstance().queryLiveUserStatus(mMsgSession.getMsgSessionId())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                    }
                });
        Observable<UserSysDataRsp> userInfoOb = NikoImContactsApi.getInstance().getUserInfoFromUserSys(mMsgSession.getMsgSessionId())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                    }
                });

        addDisposable(Observable.zip(liveStatusOb, userInfoOb, new BiFunction<LiveMinorUserStatusRsp, UserSysDataRsp,
                Pair<UserSysDataRsp, Boolean>>() {
            @Override
            public Pair<UserSysDataRsp, Boolean> apply(@NonNull LiveMinorUserStatusRsp liveMinorUserStatusRsp,
                                                       @NonNull UserSysDataRsp userSysDataRsp) throws Exception {
                LogUtils.i(liveMinorUserStatusRsp);
                LogUtils.i(userSysDataRsp);
                // The peer counts as live when iStatus is above zero: 1 gives true, while 0 or a
                // negative value gives false.
                return new Pair<>(userSysDataRsp, liveMinorUserStatusRsp.iStatus > 0);
            }
        }).compose(RxThreadComposeUtil.<Pair<UserSysDataRsp, Boolean>>applySchedulers()).subscribe(new Consumer<Pair<UserSysDataRsp,
                Boolean>>() {
            @Override
            public void accept(Pair<UserSysDataRsp, Boolean> pair) throws Exception {
                UserSysDataRsp userSysDataRsp = pair.first;
                mUserInfo = userSysDataRsp;
                // With user info, the peer's uid and live flag are stored before the view is told.
                // A non-empty nickname is shown and, if it differs from the stored title, written
                // back as the session title. Without user info the view is told the peer is not
                // live, and the stored live flag keeps its earlier value.
                if (userSysDataRsp != null) {
                    mSessionUid = userSysDataRsp.userId;

                    isLiving = pair.second;

                    getView().onQueryLiveState(pair.second);

                    if (!TextUtils.isEmpty(userSysDataRsp.nickName)) {

                        getView().onQueryUserName(userSysDataRsp.nickName);

                        if (!userSysDataRsp.nickName.equals(mMsgSession.getMsgTitle())) {
                            ServiceCenter.getService(IImComponent.class).updateSessionTitle(
                                    mMsgSession, userSysDataRsp.nickName);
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
        }));
    }

    /**
     * 0 until a user-info reply with data has been received.
     */
    public long getSessionUid() {
        return mSessionUid;
    }

    /**
     * Null until the first user-info reply; it is overwritten even when that reply holds null.
     */
    public UserSysDataRsp getUserInfo() {
        return mUserInfo;
    }

    /**
     * This method and hideNewMsgWidget forward straight to the view.
     */
    public void showAlbumPage() {
        getView().showAlbumPage();
    }

    public void hideNewMsgWidget() {
        getView().hideNewMsgWidget();
    }


    public boolean isLiving() {
        return isLiving;
    }
}
