package com.dallevex.niko.im_base;

import com.duowan.ark.ArkUtils;
import com.duowan.ark.data.exception.DataException;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.db.table.DBCallback;
import com.dallevex.niko.im_base.db.table.DataConverter;
import com.dallevex.niko.im_base.db.table.MsgItemDao;
import com.dallevex.niko.im_base.db.table.MsgSessionDao;
import com.dallevex.niko.im_base.events.ConversationUpdateNotify;
import com.dallevex.niko.im_base.events.SendNewMsgNotify;
import com.dallevex.niko.im_base.events.TipMsgNotify;
import com.dallevex.niko.im_base.wup.ImProtocol;

/**
 * Sends the login user's messages: the row is stored with status SENDING and shown, then the
 * message goes to the server (ImProtocol sendIMMsg); the answer marks it sent (with the server id
 * and time) or failed (with a tip row telling why). Every status change is stored and posted as
 * a SendNewMsgNotify, so an open chat redraws the row.
 */
public class MsgSendHelper {
    private static final String TAG = "MsgSendHelper";
    /** Result code of a send that got no answer from the server. */
    public static final int CODE_NETWORK_ERROR = -1;

    public enum MsgSendStatus {
        SENDING,
        SUCCESS,
        FAIL
    }

    /** Stores a new outgoing message, shows it, updates its session, then sends it. */
    public void sendNewMsg(final IImModel.MsgSession session, final IImModel.MsgItem msgItem, final boolean sendToServer,
                           final SendMsgCallBack callBack) {
        MsgItemDao.getsInstance().insertSendMsgItem(msgItem, new DBCallback<IImModel.MsgItem>() {
            @Override
            public void callBack(int code, IImModel.MsgItem item) {
                ArkUtils.send(new SendNewMsgNotify(item.getLoginUid(), item.getSessionId(), item));
                MsgSessionDao.getsInstance().updateSessionOfSentMsg(session, item, null);
                if (sendToServer) {
                    send(item, callBack);
                } else if (callBack != null) {
                    callBack.onSendMsgResult(0);
                }
            }
        });
    }

    /** Sends a stored message to the server. */
    public void send(final IImModel.MsgItem msgItem, final SendMsgCallBack callBack) {
        ImProtocol.SendMsgReq req = new ImProtocol.SendMsgReq();
        req.lRcvrUid = msgItem.getSessionId();
        req.iDataType = msgItem.getMsgType();
        req.vData = msgItem.getDatas();
        req.lClientMsgId = msgItem.getLocalMsgId();
        new ImProtocol.Function<ImProtocol.SendMsgReq, ImProtocol.SendMsgRsp>(ImProtocol.FUNC_SEND_MSG, req,
                new ImProtocol.SendMsgRsp()) {
            @Override
            public void onResponse(ImProtocol.SendMsgRsp rsp, boolean fromCache) {
                if (rsp.iRet == 0) {
                    msgItem.setMsgId(rsp.lMsgId);
                    if (rsp.lTime > 0) {
                        msgItem.setTime(rsp.lTime);
                    }
                    updateStatus(msgItem, MsgSendStatus.SUCCESS, null);
                    ArkUtils.send(new ConversationUpdateNotify());
                } else {
                    KLog.error(TAG, "send refused: %d %s", rsp.iRet, rsp.sMsg);
                    onSendError(msgItem, rsp.sMsg, rsp.iRet);
                }
                if (callBack != null) {
                    callBack.onSendMsgResult(rsp.iRet);
                }
            }

            @Override
            public void onError(DataException e, boolean fromCache) {
                super.onError(e, fromCache);
                onSendError(msgItem, null, CODE_NETWORK_ERROR);
                if (callBack != null) {
                    callBack.onSendMsgResult(CODE_NETWORK_ERROR);
                }
            }
        }.execute();
    }

    /** Marks the message failed and, with a reason, adds a tip row after it. */
    public void onSendError(IImModel.MsgItem msgItem, final String reason, int code) {
        KLog.info(TAG, "send failed, code %d: %s", code, msgItem);
        updateStatus(msgItem, MsgSendStatus.FAIL, null);
        if (FP.empty(reason)) {
            return;
        }
        final long loginUid = msgItem.getLoginUid();
        final long sessionId = msgItem.getSessionId();
        IImModel.MsgItem tip = DataConverter.buildBlackedTipMsgItem(reason, loginUid, sessionId);
        MsgItemDao.getsInstance().insertSendMsgItem(tip, new DBCallback<IImModel.MsgItem>() {
            @Override
            public void callBack(int code, IImModel.MsgItem item) {
                if (code == 200) {
                    ArkUtils.send(new TipMsgNotify(loginUid, sessionId, item, true));
                }
            }
        });
    }

    /** Stores the new status of a message and posts it. */
    public void updateStatus(IImModel.MsgItem msgItem, MsgSendStatus status, final DBCallback<IImModel.MsgItem> callback) {
        switch (status) {
            case SENDING:
                msgItem.setMsgStatus(IImModel.MsgItem.Status.SENDING.ordinal());
                break;
            case SUCCESS:
                msgItem.setMsgStatus(IImModel.MsgItem.Status.SENDING_SUCCESS.ordinal());
                break;
            default:
                msgItem.setMsgStatus(IImModel.MsgItem.Status.SENDING_FAIL.ordinal());
                break;
        }
        MsgItemDao.getsInstance().updateSendMsgItemStatus(msgItem, new DBCallback<IImModel.MsgItem>() {
            @Override
            public void callBack(int code, IImModel.MsgItem item) {
                ArkUtils.send(new SendNewMsgNotify(item.getLoginUid(), item.getSessionId(), item));
                if (callback != null) {
                    callback.callBack(code, item);
                }
            }
        });
    }
}
