/*
 * Pulls a user's IM message history from the server page by page, using a sync key, and writes
 * each page into the local session, item and sync-key tables. The public fetch first loads the
 * stored key for the logged-in user once, then the private overload sends the request. Each
 * response saves the new key, updates sessions and then items, and asks for the next page until
 * the server reports bOver. mIsQuerying stops requests from overlapping. resetSyncInfo makes the
 * next fetch read the stored key again.
 */
package com.dallevex.niko.im_base;

import androidx.annotation.NonNull;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.IMMsgHistoryReq;
import com.duowan.Show.IMMsgHistoryRsp;
import com.duowan.Show.IMMsgItem;
import com.duowan.Show.IMMsgSession;
import com.duowan.ark.data.exception.DataException;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.duowan.biz.wup.huyauserui.KiwiUserUiWupFunction;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.db.table.DBCallback;
import com.dallevex.niko.im_base.db.table.MsgItemDao;
import com.dallevex.niko.im_base.db.table.MsgSessionDao;
import com.dallevex.niko.im_base.db.table.MsgSyncKeyTable;
import com.dallevex.niko.login.api.ILoginComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MsgHistoryHelper {
    private static final String TAG = "MsgHistoryHelper";

    private static long getLoginUid() {
        return ServiceCenter.getService(ILoginComponent.class).getLoginModule().getUid();
    }

    /**
     * While this is 1, the public fetch matches neither branch, so calls that arrive during the
     * key read are dropped, not queued.
     */
    private int mSyncKeyTableTag = 0; //0: 未同步 1: 同步中 2: 同步完成
    private String mSynKey;
    /**
     * Set just before a request is sent and cleared on error or after a response is processed;
     * while it is set, the private fetch returns without sending anything.
     */
    private boolean mIsQuerying = false;
    private final OnLoadHistoryDoneListener mLoadHistoryDoneListener;

    public MsgHistoryHelper(OnLoadHistoryDoneListener listener) {
        mLoadHistoryDoneListener = listener;
    }

    /**
     * 查询历史图文消息
     *
     * @param fromPush fromPush 是否从推送来
     */
    public void fetchImMsgHistoryAndUpdateDB(final boolean fromPush) {
        // 确保在本地同步key读取完成之前不会触发查询请求
        if (mSyncKeyTableTag == 2) {
            // mSynKey can still be null here if the table had no row for this user since the last
            // reset.
            fetchImMsgHistoryAndUpdateDB(fromPush, mSynKey);
        } else if (mSyncKeyTableTag == 0) {
            //只有在未同步的情况下才去查询
            mSyncKeyTableTag = 1; //表示正在同步中
            MsgSyncKeyTable.getsInstance().getDBSyncKeyInfo(getLoginUid(), new DBCallback<List<IImModel.MsgSyncInfo>>() {
                @Override
                public void callBack(int resultCode, List<IImModel.MsgSyncInfo> list) {
                    // Only the first row's key is used; a null or empty result leaves mSynKey at
                    // its current value.
                    if (null != list && list.size() > 0) {
                        mSynKey = list.get(0).getMsgSyncKey();
                    }
                    mSyncKeyTableTag = 2; //同步完成
                    // Runs inside the table callback, so the first server request waits for the
                    // local key read to finish.
                    fetchImMsgHistoryAndUpdateDB(fromPush, mSynKey);
                }
            });
        }
    }

    /**
     * 获取消息列表
     *
     * @param fromPush fromPush 是否从推送来
     * @param syncKey  同步key
     */
    private void fetchImMsgHistoryAndUpdateDB(final boolean fromPush, final String syncKey) {
        if (mIsQuerying) {
            return;
        }
        mIsQuerying = true;
        final long loginuid = getLoginUid();
        KLog.info(TAG, "syncKey=%s loginUid=%d", syncKey, loginuid);
        IMMsgHistoryReq request = new IMMsgHistoryReq();
        request.setSSyncKey(syncKey);
        new KiwiUserUiWupFunction.getIMMsgHistory(request) {
            @Override
            public void onError(DataException e, boolean isFromCache) {
                super.onError(e, isFromCache);
                LogUtils.e("syncKey:" + syncKey + "  error:" + e.getMessage());
                KLog.error(TAG, "fetchImMsgHistoryAndUpdateDB fail");
                // Clearing the flag lets the next external call retry with the same key; nothing
                // retries by itself.
                mIsQuerying = false;
            }

            @Override
            public void onResponse(IMMsgHistoryRsp response, boolean isFromCache) {
                super.onResponse(response, isFromCache);
                // An empty key in the response keeps the old one, so the next page request sends
                // the previous key again.
                if (!FP.empty(response.sSyncKey)) {
                    KLog.info(TAG, "oldSyncKey=%s, newSyncKey=%s", mSynKey, response.sSyncKey);
                    mSynKey = response.sSyncKey;
                }
                KLog.info(TAG, "fetchImMsgHistoryAndUpdateDB response = %s", response.getVMsgSession());
                processGetImMsgHistoryResponse(fromPush, loginuid, response);
                // Must be cleared before the follow-up call below, or the guard would reject the
                // next page.
                mIsQuerying = false;
                // For example, three pages answered with bOver false, false, true lead to three
                // requests in a row.
                if (!response.bOver) {
                    KLog.debug(TAG, "fetchImMsgHistoryAndUpdateDB bOver=[%b]", response.bOver);
                    fetchImMsgHistoryAndUpdateDB(fromPush, mSynKey);
                }
            }
        }.execute();
    }

    /**
     * 1.更新同步key
     * 2.更新session
     * 3.更新item
     *
     * @param fromPush 是否从外部推送过来
     * @param loginUid 登录uid
     * @param rsp  返回
     */
    private void processGetImMsgHistoryResponse(final boolean fromPush, final long loginUid, IMMsgHistoryRsp rsp) {
        long startTime = System.currentTimeMillis();
        //1.更新同步key
        updateSyncInfoBy(loginUid, rsp.sSyncKey, rsp.bOver);
        //2.更新session
        final List<IMMsgSession> vMsgSessions = rsp.getVMsgSession();
        // Maps a session id to that session's items; sessions without items are left out here but
        // are still passed to the session update.
        final HashMap<Long, ArrayList<IMMsgItem>> sessionMsgItemMap = new HashMap<>();//收集后重构并插入数据库
        if (!FP.empty(vMsgSessions)) {
            for (IMMsgSession session : vMsgSessions) {
                ArrayList<IMMsgItem> vMsgItem = session.getVMsgItem();
                if (!FP.empty(vMsgItem)) {
                    sessionMsgItemMap.put(session.getLId(), vMsgItem);
                    KLog.debug(TAG, "processGetImMsgHistoryResponse ,server msg session relation:" + session.getIRelation());
                }
            }
            KLog.info(TAG, "time 1:" + (System.currentTimeMillis() - startTime));
        }
        // With no sessions, only the message count is refreshed and the listener is not called for
        // this page.
        if (!FP.empty(vMsgSessions)) {
            MsgSessionDao.getsInstance().updateMsgSessionList(loginUid, vMsgSessions, new DBCallback<List<IImModel.MsgSession>>() {
                @Override
                public void callBack(int resultCode, List<IImModel.MsgSession> list) {
                    KLog.debug(TAG, "update msg session done,data size:" + list.size());
                    mLoadHistoryDoneListener.onLoadHistoryDone(list);
                }
            });
            KLog.info(TAG, "time 2:" + (System.currentTimeMillis() - startTime));
        } else {
            NikoImMsgNumManager.Companion.getInstance().refreshMsgNum();
            KLog.info(TAG, "time 3:" + (System.currentTimeMillis() - startTime));
        }
        //3.更新聊天消息
        if (!FP.empty(sessionMsgItemMap)) {
            // Started after the session update, so items are written against sessions that the
            // same response just supplied.
            MsgItemDao.getsInstance().updateMsgItemsAndNotifyUINewMsg(fromPush, loginUid, sessionMsgItemMap);
        }
        KLog.info(TAG, "time 4:" + (System.currentTimeMillis() - startTime));
    }

    private void updateSyncInfoBy(long uid, String syncKey, boolean isOver) {
        // An empty key writes nothing, so the stored key and its over flag keep their earlier
        // values.
        if (!FP.empty(syncKey)) {
            IImModel.MsgSyncInfo msgSyncInfo = new IImModel.MsgSyncInfo();
            msgSyncInfo.setLoginUid(uid);
            msgSyncInfo.setMsgSyncKey(syncKey);
            msgSyncInfo.setOver(isOver);
            MsgSyncKeyTable.getsInstance().updateSyncInfo(msgSyncInfo);
        }
    }

    /**
     * 重置同步信息
     */
    public void resetSyncInfo() {
        // Back to the unsynced state, so the next public fetch reads the stored key for whoever is
        // logged in at that time.
        mSyncKeyTableTag = 0;
        mSynKey = null;
    }

    public interface OnLoadHistoryDoneListener {
        /**
         * Receives the session list from the session table update callback, once for each page
         * that contains sessions.
         */
        void onLoadHistoryDone(@NonNull List<IImModel.MsgSession> list);
    }
}
