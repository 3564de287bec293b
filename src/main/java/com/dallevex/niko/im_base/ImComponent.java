/*
 * Implements the message component over local database access objects, with every query scoped to
 * the logged-in uid taken from the login service. syncHistory resets the sync key when the
 * logged-in uid changes and then has MsgHistoryHelper fetch. When the helper reports back, the
 * unread count is refreshed and a ConversationUpdateNotify is posted. Deletes and mark-read change
 * the tables, then refresh counts and notify. Sends build a MsgItem with a serialized
 * IMMsgCommType body and hand it, with a session, to MsgSendHelper.
 */
package com.dallevex.niko.im_base;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.duowan.Show.IMMsgCommAction;
import com.duowan.Show.IMMsgCommType;
import com.duowan.Show.IMMsgPullNotify;
import com.duowan.ark.ArkUtils;
import com.duowan.ark.data.exception.DataException;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.im.entity.NikoCallBody;
import com.dallevex.niko.im.entity.NikoShareBody;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.api.IRelation;
import com.dallevex.niko.im_base.db.table.DBCallback;
import com.dallevex.niko.im_base.db.table.DataConverter;
import com.dallevex.niko.im_base.db.table.MsgItemDao;
import com.dallevex.niko.im_base.db.table.MsgSessionDao;
import com.dallevex.niko.im_base.db.table.MsgSyncKeyTable;
import com.dallevex.niko.im_base.events.ConversationUpdateNotify;
import com.dallevex.niko.im_base.wup.ImProtocol;
import com.dallevex.niko.login.api.ILoginComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The message component (registered for IImComponent by NikoServiceRegister). Sessions and
 * messages are read from the app's database; the server's history is synced into it by
 * MsgHistoryHelper when the component starts, on a push and after sending.
 */
public class ImComponent implements IImComponent, MsgHistoryHelper.OnLoadHistoryDoneListener {
    private static final String TAG = "ImComponent";
    /**
     * The number of rows per page of stranger sessions.
     */
    private static final int STRANGER_PAGE_SIZE = 20;
    /**
     * These are the message type codes written into built items; the two call codes separate a
     * call the user made from one the user received.
     */
    private static final int MSG_TYPE_TEXT = 0;
    private static final int MSG_TYPE_IMAGE = 2;
    private static final int MSG_TYPE_SHARE = 6;
    private static final int MSG_TYPE_CALL_SENT = -9997;
    private static final int MSG_TYPE_CALL_RECEIVED = -9996;

    private final MsgHistoryHelper mHistoryHelper = new MsgHistoryHelper(this);
    private final MsgSendHelper mSendHelper = new MsgSendHelper();
    /**
     * Holds the uid whose sync key was last set up; it starts at 0, so any non-zero uid gets its
     * key set up on its first sync.
     */
    private long mSyncedUid;

    public ImComponent() {
        // Syncs at once if a user is already logged in; otherwise nothing happens until a push or
        // an adjustSyncKey call.
        syncHistory(false);
    }

    private static long getLoginUid() {
        return ServiceCenter.getService(ILoginComponent.class).getLoginModule().getUid();
    }

    private static boolean isLogin() {
        return ServiceCenter.getService(ILoginComponent.class).getLoginModule().isLogin();
    }

    /**
     * synchronized so that a push and adjustSyncKey cannot test and reset mSyncedUid at the same
     * time; while logged out, the sync is skipped entirely.
     */
    private synchronized void syncHistory(boolean fromPush) {
        if (!isLogin()) {
            return;
        }
        long uid = getLoginUid();
        // The key is reset only when the user changes. For example, moving from uid 100 to 200
        // calls initSyncKey(200, "200:0") and clears the helper's sync info before fetching.
        if (uid != mSyncedUid) {
            // The history of a user starts at the key "<uid>:0"; the server answers each page
            // with the key of the next one.
            MsgSyncKeyTable.getsInstance().initSyncKey(uid, uid + ":0");
            mHistoryHelper.resetSyncInfo();
            mSyncedUid = uid;
        }
        // fromPush tells the helper whether a server push started this fetch.
        mHistoryHelper.fetchImMsgHistoryAndUpdateDB(fromPush);
    }

    @Override
    public void onLoadHistoryDone(@NonNull List<IImModel.MsgSession> list) {
        // The list passed in is not used; the unread total is recounted, and listeners reload
        // through the event.
        NikoImMsgNumManager.Companion.getInstance().refreshMsgNum();
        ArkUtils.send(new ConversationUpdateNotify());
    }

    @Override
    public void onCastPush(int uri, IMMsgPullNotify notify) {
        KLog.info(TAG, "onCastPush uri=%d", uri);
        syncHistory(true);
    }

    @Override
    public void adjustSyncKey() {
        syncHistory(false);
    }

    /** Hands a database answer to an IM callback. */
    private static <T> DBCallback<T> answer(final IImModel.MsgCallBack<T> callBack) {
        // A null IM callback turns the answer into a no-op, so callers of these reads may pass
        // null.
        return new DBCallback<T>() {
            @Override
            public void callBack(int code, T data) {
                if (callBack != null) {
                    callBack.onResult(code, data);
                }
            }
        };
    }

    @Override
    public void getImConversationById(long sessionId, IImModel.MsgCallBack<IImModel.MsgSession> callBack) {
        MsgSessionDao.getsInstance().getSessionById(getLoginUid(), sessionId, answer(callBack));
    }

    @Override
    public void getImConversationList(long lastSessionId, final int page, boolean isFromShare,
                                      final IImModel.MsgCallBack<Pair<Boolean, List<IImModel.MsgSession>>> callBack) {
        MsgSessionDao.getsInstance().getConversationList(getLoginUid(), new DBCallback<List<IImModel.MsgSession>>() {
            @Override
            public void callBack(int code, List<IImModel.MsgSession> data) {
                // lastSessionId and isFromShare are not used, and the whole list is one page. Page
                // 0 gets every session, any later page (or null data) gets an empty list, and
                // hasMore is false either way. callBack must not be null.
                List<IImModel.MsgSession> list = data == null || page > 0 ? new ArrayList<IImModel.MsgSession>() : data;
                callBack.onResult(code, new Pair<>(false, list));
            }
        });
    }

    @Override
    public void getCommunitySession(int page, IImModel.MsgCallBack<List<IImModel.MsgSession>> callBack) {
        // page is not used; the DAO returns the whole community session list.
        MsgSessionDao.getsInstance().getCommunitySessionList(getLoginUid(), answer(callBack));
    }

    @Override
    public void getStrangerMsgSessionList(int page, IImModel.MsgCallBack<Pair<Boolean, List<IImModel.MsgSession>>> callBack) {
        // The page and STRANGER_PAGE_SIZE go to the DAO, which builds the Pair with its own
        // more-pages flag.
        MsgSessionDao.getsInstance().getStrangerSessionList(getLoginUid(), page, STRANGER_PAGE_SIZE, answer(callBack));
    }

    @Override
    public void markMsgSessionRead(long latestMsgId, long sessionId, IImModel.MsgCallBack<String> callBack) {
        // Marks one session, passing its latest message id to the server.
        markRead(Collections.singletonList(sessionId), latestMsgId, callBack);
    }

    @Override
    public void markReadBatchIMMsg(List<IImModel.MsgSession> sessions, IImModel.MsgCallBack<String> callBack) {
        // A null session list gives an empty id list, and the batch form sends 0 as the latest
        // message id.
        List<Long> ids = new ArrayList<>();
        if (sessions != null) {
            for (IImModel.MsgSession session : sessions) {
                ids.add(session.getMsgSessionId());
            }
        }
        markRead(ids, 0, callBack);
    }

    /** Clears the unread counts here, then tells the server. */
    private void markRead(final List<Long> sessionIds, final long latestMsgId, final IImModel.MsgCallBack<String> callBack) {
        // The local write comes first; the server request is built only once this callback runs,
        // whatever its code.
        MsgSessionDao.getsInstance().markRead(getLoginUid(), sessionIds, new DBCallback<Integer>() {
            @Override
            public void callBack(int code, Integer changed) {
                // The count is refreshed even when no row changed, but the update event is posted
                // only when rows did change.
                NikoImMsgNumManager.Companion.getInstance().refreshMsgNum();
                if (changed != null && changed > 0) {
                    ArkUtils.send(new ConversationUpdateNotify());
                }
                ImProtocol.MarkReadReq req = new ImProtocol.MarkReadReq();
                req.vSessionId.addAll(sessionIds);
                req.lMsgId = latestMsgId;
                new ImProtocol.Function<ImProtocol.MarkReadReq, ImProtocol.IntRsp>(ImProtocol.FUNC_MARK_READ, req,
                        new ImProtocol.IntRsp()) {
                    @Override
                    public void onResponse(ImProtocol.IntRsp rsp, boolean fromCache) {
                        if (callBack != null) {
                            // A server value of 0 maps to code 200, and other values pass through
                            // as the code. For example, iValue 3 gives code 3 with message "3".
                            callBack.onResult(rsp.iValue == 0 ? 200 : rsp.iValue, String.valueOf(rsp.iValue));
                        }
                    }

                    @Override
                    public void onError(DataException e, boolean fromCache) {
                        // The base error handling runs first, then the caller gets -1 with the
                        // exception message.
                        super.onError(e, fromCache);
                        if (callBack != null) {
                            callBack.onResult(-1, e.getMessage());
                        }
                    }
                }.execute();
            }
        });
    }

    @Override
    public void deleteAllStrangerSession(final IImModel.MsgCallBack<Integer> callBack) {
        final long loginUid = getLoginUid();
        // The DAO answers with the ids of the deleted stranger sessions; each one's messages are
        // then deleted without waiting for a result.
        MsgSessionDao.getsInstance().deleteStrangerSessions(loginUid, new DBCallback<List<Long>>() {
            @Override
            public void callBack(int code, List<Long> ids) {
                if (ids != null) {
                    for (Long id : ids) {
                        MsgItemDao.getsInstance().deleteMsgItemByRcvUid(loginUid, id, null);
                    }
                }
                NikoImMsgNumManager.Companion.getInstance().refreshMsgNum();
                ArkUtils.send(new ConversationUpdateNotify());
                // callBack must not be null; the result is how many sessions were removed, or 0
                // when the DAO gave null.
                callBack.onResult(code, ids == null ? 0 : ids.size());
            }
        });
    }

    @Override
    public void deleteConversationById(final long sessionId, final IImModel.MsgCallBack<Integer> callBack) {
        final long loginUid = getLoginUid();
        MsgSessionDao.getsInstance().deleteSession(loginUid, sessionId, new DBCallback<Integer>() {
            @Override
            public void callBack(int code, Integer deleted) {
                // Messages are removed after the session, whatever the delete code was.
                MsgItemDao.getsInstance().deleteMsgItemByRcvUid(loginUid, sessionId, null);
                NikoImMsgNumManager.Companion.getInstance().refreshMsgNum();
                ArkUtils.send(new ConversationUpdateNotify());
                callBack.onResult(code, deleted);
            }
        });
    }

    @Override
    public void updateDraftMsgSession(String draft, IImModel.MsgSession session, IImModel.MsgCallBack<Boolean> callBack) {
        // The in-memory session gets the draft before the write, so any screen holding this object
        // sees it at once; "draft" must match the table's column name.
        session.setMsgDraft(draft);
        MsgSessionDao.getsInstance().updateColumn(getLoginUid(), session.getMsgSessionId(), "draft", draft, answer(callBack));
    }

    @Override
    public void updateSessionTitle(IImModel.MsgSession session, String title) {
        session.setMsgTitle(title);
        // No callback is passed, so the title write is not reported back.
        MsgSessionDao.getsInstance().updateColumn(getLoginUid(), session.getMsgSessionId(), "title", title, null);
    }

    @Override
    public void getImMsgItemByPage(long sessionId, int page, String order,
                                   IImModel.MsgCallBack<Pair<Boolean, List<IImModel.MsgItem>>> callBack) {
        // The page size is the DAO's own constant, and the order string is passed through
        // unchanged.
        MsgItemDao.getsInstance().getMsgItemListByPage(getLoginUid(), sessionId, page, MsgItemDao.PAGE_SIZE, order, answer(callBack));
    }

    @Override
    public void getImMsgItemByType(long sessionId, int msgType,
                                   IImModel.MsgCallBack<Pair<Boolean, List<IImModel.MsgItem>>> callBack) {
        MsgItemDao.getsInstance().getMsgItemListByType(getLoginUid(), sessionId, msgType, answer(callBack));
    }

    /**
     * Builds a session of type 0, unlike the types 4 to 7 the community presenters use.
     */
    private static IImModel.MsgSession session(long sessionId, String title, String icon, int relation, int level) {
        IImModel.MsgSession session = new IImModel.MsgSession();
        session.setLoginUid(getLoginUid());
        session.setMsgSessionId(sessionId);
        session.setSessionType(0);
        session.setMsgTitle(title);
        session.setMsgIcon(icon);
        session.setUserRelation(relation);
        session.setLevel(level);
        return session;
    }

    private static byte[] body(String title, String body, String url) {
        // Every sent body is an IMMsgCommType holding title, body and url strings with an empty
        // action list, serialized to bytes for the item.
        return new IMMsgCommType(title, body, url, new ArrayList<IMMsgCommAction>()).toByteArray();
    }

    @Override
    public void sendMsg(String content, long sessionId, String title, String icon, int relation, int level, SendMsgCallBack callBack) {
        // The text goes in the body field, with an empty title and url.
        IImModel.MsgItem item = DataConverter.buildSendMsgItem(getLoginUid(), sessionId, MSG_TYPE_TEXT, body("", content, ""));
        mSendHelper.sendNewMsg(session(sessionId, title, icon, relation, level), item, true, callBack);
    }

    @Override
    public IImModel.MsgItem sendImageMsgTodb(String path, long sessionId, String title, String icon, int relation, int level) {
        // The image item carries only its local path. It is handed over with false and no
        // callback, unlike sendMsg, and returned so the caller can pass it to sendImageMsg.
        IImModel.MsgItem item = DataConverter.buildSendMsgItem(getLoginUid(), sessionId, MSG_TYPE_IMAGE, body("", "", ""));
        item.setImageMsgLocalPath(path);
        mSendHelper.sendNewMsg(session(sessionId, title, icon, relation, level), item, false, null);
        return item;
    }

    @Override
    public void sendImageMsg(IImModel.MsgItem msgItem, SendMsgCallBack callBack) {
        mSendHelper.send(msgItem, callBack);
    }

    @Override
    public void onSendMsgError(IImModel.MsgItem msgItem, String reason, SendMsgCallBack callBack, int code) {
        // The helper records the failure before the caller hears of it, and a null callback is
        // allowed.
        mSendHelper.onSendError(msgItem, reason, code);
        if (callBack != null) {
            callBack.onSendMsgResult(code);
        }
    }

    @Override
    public void dispatchMsgStatus(long sessionId, IImModel.MsgItem msgItem, MsgSendHelper.MsgSendStatus status) {
        // sessionId is not used, and no completion is reported.
        mSendHelper.updateStatus(msgItem, status, null);
    }

    @Override
    public void resendMsg(final IImModel.MsgItem msgItem, long sessionId, final SendMsgCallBack callBack) {
        // The status is written as SENDING first, and the send starts inside that write's callback
        // using the item it hands back; sessionId is not used.
        mSendHelper.updateStatus(msgItem, MsgSendHelper.MsgSendStatus.SENDING, new DBCallback<IImModel.MsgItem>() {
            @Override
            public void callBack(int code, IImModel.MsgItem item) {
                mSendHelper.send(item, callBack);
            }
        });
    }

    @Override
    public void sendShareMsg(String anchorName, long roomId, long anchorUid, String anchorIcon, String icon, long sessionId,
                             String nickName, int relation, int level, SendMsgCallBack callBack) {
        // The share body holds a JSON map of room and anchor uid, with the anchor name as title
        // and the anchor icon as url. The session, by contrast, takes the peer's nickName and
        // icon.
        String share = new NikoShareBody(roomId, anchorUid).toMapJson();
        IImModel.MsgItem item = DataConverter.buildSendMsgItem(getLoginUid(), sessionId, MSG_TYPE_SHARE, body(anchorName, share, anchorIcon));
        mSendHelper.sendNewMsg(session(sessionId, nickName, icon, relation, level), item, true, callBack);
    }

    @Override
    public void sendCallMsg(boolean isVideo, int callTextType, long channelId, String avatar, long uid, String nick, int level,
                            SendMsgCallBack callBack) {
        insertCallMsg(isVideo, callTextType, channelId, avatar, uid, nick, level, true, callBack);
    }

    @Override
    public void insertReceiverCallMsg(boolean isVideo, int callTextType, long channelId, String avatar, long uid, String nick,
                                      int level, SendMsgCallBack callBack) {
        insertCallMsg(isVideo, callTextType, channelId, avatar, uid, nick, level, false, callBack);
    }

    /** A call record is kept on each side: the caller's own copy, the callee's copy from the caller. */
    private void insertCallMsg(boolean isVideo, int callTextType, long channelId, String avatar, long uid, String nick,
                               int level, boolean isCaller, SendMsgCallBack callBack) {
        long loginUid = getLoginUid();
        String call = new NikoCallBody(isVideo, callTextType, channelId, channelId).toMapJson();
        // The peer uid serves as the session id, so the call record goes into the conversation
        // whose id is that user.
        IImModel.MsgItem item = DataConverter.buildSendMsgItem(loginUid, uid,
                isCaller ? MSG_TYPE_CALL_SENT : MSG_TYPE_CALL_RECEIVED, body("", call, ""));
        if (!isCaller) {
            // For a received call, sender and receiver are swapped so the record reads as coming
            // from the peer.
            item.setSndrUid(uid);
            item.setRcvrUid(loginUid);
        }
        // The record is stored as already sent rather than pending.
        item.setMsgStatus(IImModel.MsgItem.Status.SENDING_SUCCESS.ordinal());
        // a new conversation takes the relation the server keeps, as a chat's does
        mSendHelper.sendNewMsg(session(uid, nick, avatar, 0, level), item, false, code -> {
            // The relation lookup runs after the store whatever the result code, and callBack must
            // not be null.
            ServiceCenter.getService(IRelation.class).getRelation(uid, null);
            callBack.onSendMsgResult(code);
        });
    }
}
