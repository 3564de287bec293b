package com.dallevex.niko.im_base.db.table;

import com.duowan.Show.IMMsgItem;
import com.duowan.Show.IMMsgSession;
import com.dallevex.niko.im_base.api.IImModel;

import java.nio.charset.Charset;

/**
 * Turns server messages and sessions into the model, and builds the local rows (sent messages,
 * tips) the chat shows.
 */
public class DataConverter {
    /** Local message type of a tip row whose datas is the tip text. */
    public static final int MSG_TYPE_TIP = -9999;
    private static long sLastLocalId;

    /** A local message id: the current time in ms, kept increasing within the process. */
    public static synchronized long nextLocalMsgId() {
        long id = System.currentTimeMillis();
        if (id <= sLastLocalId) {
            id = sLastLocalId + 1;
        }
        sLastLocalId = id;
        return id;
    }

    /**
     * A server message of a session. Its local id is the client id the sender gave it (so a
     * message sent from this device matches its own row), else its time.
     */
    public static IImModel.MsgItem convertToMsgItem(long loginUid, long sessionId, IMMsgItem item) {
        IImModel.MsgItem msgItem = new IImModel.MsgItem();
        msgItem.setLoginUid(loginUid);
        msgItem.setSessionId(sessionId);
        msgItem.setMsgId(item.getLMsgId());
        msgItem.setLocalMsgId(item.getLClientMsgId() != 0 ? item.getLClientMsgId() : item.getLTime());
        msgItem.setSndrUid(item.getLSndrUid());
        msgItem.setRcvrUid(item.getLRcvrUid());
        msgItem.setMsgType(item.getIDataType());
        msgItem.setDatas(item.getVData());
        msgItem.setTime(item.getLTime());
        msgItem.setMsgStatus(IImModel.MsgItem.Status.SENDING_SUCCESS.ordinal());
        return msgItem;
    }

    /** The session of a server session, for the login user; counts and draft are kept by the dao. */
    public static IImModel.MsgSession convertToMsgSession(long loginUid, IMMsgSession session) {
        IImModel.MsgSession msgSession = new IImModel.MsgSession();
        msgSession.setLoginUid(loginUid);
        msgSession.setMsgSessionId(session.getLId());
        msgSession.setSessionType(session.getISessionType());
        msgSession.setMsgTitle(session.getSTitle());
        msgSession.setMsgIcon(session.getSIcon());
        msgSession.setLevel(session.getILevel());
        msgSession.setUserRelation(session.getIRelation());
        return msgSession;
    }

    /** A message the login user sends now: no server id yet, status SENDING. */
    public static IImModel.MsgItem buildSendMsgItem(long loginUid, long sessionId, int msgType, byte[] datas) {
        IImModel.MsgItem msgItem = new IImModel.MsgItem();
        long localId = nextLocalMsgId();
        msgItem.setLoginUid(loginUid);
        msgItem.setSessionId(sessionId);
        msgItem.setLocalMsgId(localId);
        msgItem.setSndrUid(loginUid);
        msgItem.setRcvrUid(sessionId);
        msgItem.setMsgType(msgType);
        msgItem.setDatas(datas);
        msgItem.setTime(localId);
        msgItem.setMsgStatus(IImModel.MsgItem.Status.SENDING.ordinal());
        return msgItem;
    }

    /** A tip row (black list changed, a send failed) in a session; its datas is the text. */
    public static IImModel.MsgItem buildBlackedTipMsgItem(String tip, long loginUid, long sessionId) {
        IImModel.MsgItem msgItem = new IImModel.MsgItem();
        long localId = nextLocalMsgId();
        msgItem.setLoginUid(loginUid);
        msgItem.setSessionId(sessionId);
        msgItem.setLocalMsgId(localId);
        msgItem.setMsgType(MSG_TYPE_TIP);
        msgItem.setDatas(tip == null ? new byte[0] : tip.getBytes(Charset.forName("UTF-8")));
        msgItem.setTime(localId);
        return msgItem;
    }
}
