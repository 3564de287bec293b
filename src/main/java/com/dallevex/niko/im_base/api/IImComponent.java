package com.dallevex.niko.im_base.api;

import android.util.Pair;

import com.duowan.Show.IMMsgPullNotify;
import com.dallevex.niko.im_base.MsgSendHelper;
import com.dallevex.niko.im_base.SendMsgCallBack;

import java.util.List;

/**
 * The message component: the conversations and chat history of the login user (kept in the app's
 * database, synced from the server), sending messages, and the unread counts.
 */
public interface IImComponent {

    /** A push of the server (uri) told that new messages wait: the history is fetched. */
    void onCastPush(int uri, IMMsgPullNotify notify);

    /** Fetches the history once more, so the sync key passes what this device sent. */
    void adjustSyncKey();

    void getImConversationById(long sessionId, IImModel.MsgCallBack<IImModel.MsgSession> callBack);

    void getImConversationList(long lastSessionId, int page, boolean isFromShare,
                               IImModel.MsgCallBack<Pair<Boolean, List<IImModel.MsgSession>>> callBack);

    void getCommunitySession(int page, IImModel.MsgCallBack<List<IImModel.MsgSession>> callBack);

    void getStrangerMsgSessionList(int page, IImModel.MsgCallBack<Pair<Boolean, List<IImModel.MsgSession>>> callBack);

    void markMsgSessionRead(long latestMsgId, long sessionId, IImModel.MsgCallBack<String> callBack);

    void markReadBatchIMMsg(List<IImModel.MsgSession> sessions, IImModel.MsgCallBack<String> callBack);

    void deleteAllStrangerSession(IImModel.MsgCallBack<Integer> callBack);

    void deleteConversationById(long sessionId, IImModel.MsgCallBack<Integer> callBack);

    void updateDraftMsgSession(String draft, IImModel.MsgSession session, IImModel.MsgCallBack<Boolean> callBack);

    void updateSessionTitle(IImModel.MsgSession session, String title);

    void getImMsgItemByPage(long sessionId, int page, String order,
                            IImModel.MsgCallBack<Pair<Boolean, List<IImModel.MsgItem>>> callBack);

    void getImMsgItemByType(long sessionId, int msgType,
                            IImModel.MsgCallBack<Pair<Boolean, List<IImModel.MsgItem>>> callBack);

    void sendMsg(String content, long sessionId, String title, String icon, int relation, int level, SendMsgCallBack callBack);

    /** Stores an image message (status sending, the local file) before its upload and returns it. */
    IImModel.MsgItem sendImageMsgTodb(String path, long sessionId, String title, String icon, int relation, int level);

    /** Sends an uploaded image message (its datas hold the url). */
    void sendImageMsg(IImModel.MsgItem msgItem, SendMsgCallBack callBack);

    /** A message could not be sent: marked failed, with a tip of the reason. */
    void onSendMsgError(IImModel.MsgItem msgItem, String reason, SendMsgCallBack callBack, int code);

    void dispatchMsgStatus(long sessionId, IImModel.MsgItem msgItem, MsgSendHelper.MsgSendStatus status);

    void resendMsg(IImModel.MsgItem msgItem, long sessionId, SendMsgCallBack callBack);

    void sendShareMsg(String anchorName, long roomId, long anchorUid, String anchorIcon, String icon, long sessionId,
                      String nickName, int relation, int level, SendMsgCallBack callBack);

    void sendCallMsg(boolean isVideo, int callTextType, long channelId, String avatar, long uid, String nick, int level,
                     SendMsgCallBack callBack);

    void insertReceiverCallMsg(boolean isVideo, int callTextType, long channelId, String avatar, long uid, String nick,
                               int level, SendMsgCallBack callBack);
}
