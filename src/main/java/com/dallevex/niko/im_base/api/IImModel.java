package com.dallevex.niko.im_base.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

/**
 * The data model of the message center: sessions (conversations), their messages, the sync key of
 * the message history, and the callback through which the component answers.
 */
public interface IImModel {

    /**
     * Answer of an IM call: code 200 means done, anything else an error. By default the answer is
     * delivered on the main thread; with callOnWorkerThread it comes on the thread that computed it.
     */
    abstract class MsgCallBack<T> {
        private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
        private final boolean mCallOnWorkerThread;

        public MsgCallBack() {
            this(false);
        }

        public MsgCallBack(boolean callOnWorkerThread) {
            mCallOnWorkerThread = callOnWorkerThread;
        }

        protected abstract void callBack(int code, T data);

        /** Hands the answer to callBack on the thread this callback asked for. */
        public void onResult(final int code, final T data) {
            if (mCallOnWorkerThread || Looper.myLooper() == Looper.getMainLooper()) {
                callBack(code, data);
            } else {
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack(code, data);
                    }
                });
            }
        }
    }

    /** A callback whose answer nobody needs. */
    class EmptyMsgCallback<T> extends MsgCallBack<T> {
        public EmptyMsgCallback() {
            super(true);
        }

        @Override
        protected void callBack(int code, T data) {
        }
    }

    /** The stored sync key of the message history of one login user. */
    class MsgSyncInfo {
        private long loginUid;
        private String msgSyncKey;
        private boolean over;

        public long getLoginUid() {
            return loginUid;
        }

        public void setLoginUid(long loginUid) {
            this.loginUid = loginUid;
        }

        public String getMsgSyncKey() {
            return msgSyncKey;
        }

        public void setMsgSyncKey(String msgSyncKey) {
            this.msgSyncKey = msgSyncKey;
        }

        public boolean isOver() {
            return over;
        }

        public void setOver(boolean over) {
            this.over = over;
        }
    }

    /**
     * One message. msgType: 0 text, 1 assistant/system notice, 2 image, 6 share, -9996/-9997 call
     * records, -9998 "new messages" line, -9999 local tip; datas is the Jce body of the type.
     * Equal when login user, session and server msgId are equal.
     */
    class MsgItem {
        public enum Status {
            SENDING_SUCCESS,
            SENDING,
            SENDING_FAIL
        }

        private long id;
        private long loginUid;
        private long sessionId;
        private long msgId;
        private long localMsgId;
        private long sndrUid;
        private long rcvrUid;
        private int msgType;
        private byte[] datas;
        private long time;
        private int msgStatus = Status.SENDING_SUCCESS.ordinal();
        private String imageMsgLocalPath;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getLoginUid() {
            return loginUid;
        }

        public void setLoginUid(long loginUid) {
            this.loginUid = loginUid;
        }

        public long getSessionId() {
            return sessionId;
        }

        public void setSessionId(long sessionId) {
            this.sessionId = sessionId;
        }

        public long getMsgId() {
            return msgId;
        }

        public void setMsgId(long msgId) {
            this.msgId = msgId;
        }

        public long getLocalMsgId() {
            return localMsgId;
        }

        public void setLocalMsgId(long localMsgId) {
            this.localMsgId = localMsgId;
        }

        public long getSndrUid() {
            return sndrUid;
        }

        public void setSndrUid(long sndrUid) {
            this.sndrUid = sndrUid;
        }

        public long getRcvrUid() {
            return rcvrUid;
        }

        public void setRcvrUid(long rcvrUid) {
            this.rcvrUid = rcvrUid;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public byte[] getDatas() {
            return datas;
        }

        public void setDatas(byte[] datas) {
            this.datas = datas;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getMsgStatus() {
            return msgStatus;
        }

        public void setMsgStatus(int msgStatus) {
            this.msgStatus = msgStatus;
        }

        public String getImageMsgLocalPath() {
            return imageMsgLocalPath;
        }

        public void setImageMsgLocalPath(String imageMsgLocalPath) {
            this.imageMsgLocalPath = imageMsgLocalPath;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof MsgItem)) {
                return false;
            }
            MsgItem other = (MsgItem) o;
            return loginUid == other.loginUid && sessionId == other.sessionId && msgId == other.msgId;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new long[]{loginUid, sessionId, msgId});
        }

        @Override
        public String toString() {
            return "MsgItem{session=" + sessionId + ", msgId=" + msgId + ", localMsgId=" + localMsgId
                    + ", type=" + msgType + ", status=" + msgStatus + "}";
        }
    }

    /**
     * One conversation. sessionType: 0 a user, 1 the assistant, 2 system notices, 3 an official
     * account, 4 who saw me, 5 who followed me, 6 who praised me, 7 who commented on me; the
     * collapsed strangers and moment-notify entries are sessions with their own fixed ids.
     */
    class MsgSession {
        public static final String SESSION_ID_OFFICIAL_ACCOUNT_DEFAULT = "3";

        private long loginUid;
        private long msgSessionId;
        private int sessionType;
        private String msgTitle;
        private String msgIcon;
        private int newMsgCount;
        private long latestMsgId;
        private int latestMsgType;
        private byte[] latestMsgDatas;
        private long time;
        private int userRelation;
        private int level;
        private int notifySwitch;
        private String msgDraft;

        public long getLoginUid() {
            return loginUid;
        }

        public void setLoginUid(long loginUid) {
            this.loginUid = loginUid;
        }

        public long getMsgSessionId() {
            return msgSessionId;
        }

        public void setMsgSessionId(long msgSessionId) {
            this.msgSessionId = msgSessionId;
        }

        public int getSessionType() {
            return sessionType;
        }

        public void setSessionType(int sessionType) {
            this.sessionType = sessionType;
        }

        public String getMsgTitle() {
            return msgTitle;
        }

        public void setMsgTitle(String msgTitle) {
            this.msgTitle = msgTitle;
        }

        public String getMsgIcon() {
            return msgIcon;
        }

        public void setMsgIcon(String msgIcon) {
            this.msgIcon = msgIcon;
        }

        public int getNewMsgCount() {
            return newMsgCount;
        }

        public void setNewMsgCount(int newMsgCount) {
            this.newMsgCount = newMsgCount;
        }

        public long getLatestMsgId() {
            return latestMsgId;
        }

        public void setLatestMsgId(long latestMsgId) {
            this.latestMsgId = latestMsgId;
        }

        public int getLatestMsgType() {
            return latestMsgType;
        }

        public void setLatestMsgType(int latestMsgType) {
            this.latestMsgType = latestMsgType;
        }

        public byte[] getLatestMsgDatas() {
            return latestMsgDatas;
        }

        public void setLatestMsgDatas(byte[] latestMsgDatas) {
            this.latestMsgDatas = latestMsgDatas;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        /** The time of the latest message. */
        public long getRecentMsgTime() {
            return time;
        }

        public int getUserRelation() {
            return userRelation;
        }

        public void setUserRelation(int userRelation) {
            this.userRelation = userRelation;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getNotifySwitch() {
            return notifySwitch;
        }

        public void setNotifySwitch(int notifySwitch) {
            this.notifySwitch = notifySwitch;
        }

        public String getMsgDraft() {
            return msgDraft;
        }

        public void setMsgDraft(String msgDraft) {
            this.msgDraft = msgDraft;
        }

        @Override
        public String toString() {
            return "MsgSession{id=" + msgSessionId + ", type=" + sessionType + ", title=" + msgTitle
                    + ", new=" + newMsgCount + "}";
        }
    }
}
