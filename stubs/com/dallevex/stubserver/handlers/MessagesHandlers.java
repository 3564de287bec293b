// Part of the server stand-in (see com.dallevex.stubserver.StubServer): the messages part's
// handlers - the message history of a user ("userui" getIMMsgHistory, paged by a sync key
// "<uid>:<last seq>"), sending a message (a push tells its receiver to pull), marking sessions
// read and the relation of two users. Every message is kept in the boxes of both its users. What
// the other parts store comes to a user as community messages: a new follower
// ("accounts.follows.*", session 5), a like of one of the user's moments ("moments.favors.<momId>",
// session 6), a comment on one of them or a reply to one of the user's comments
// ("moments.comments.<momId>", session 7) and a visit of the user's home page
// ("accounts.visits.<uid>": visitor and time, session 4).
package com.dallevex.stubserver.handlers;

import com.dallevex.niko.common.websocket.MessageDispatcher;
import com.dallevex.niko.im_base.wup.ImProtocol;
import com.dallevex.stubserver.PushChannel;
import com.dallevex.stubserver.Registry;
import com.dallevex.stubserver.Store;
import com.dallevex.stubserver.TafError;
import com.duowan.Show.IMMsgHistoryReq;
import com.duowan.Show.IMMsgHistoryRsp;
import com.duowan.Show.IMMsgItem;
import com.duowan.Show.IMMsgPullNotify;
import com.duowan.Show.IMMsgSession;
import com.duowan.Show.CommentInfo;
import com.duowan.Show.CommentReply;
import com.duowan.Show.MomentInfo;
import com.duowan.Show.MsgInteractCommentType;
import com.duowan.Show.MsgInteractType;
import com.duowan.Show.UserInfo;
import com.duowan.Show.UserSysDataRsp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessagesHandlers {
    static final String SERVANT = "userui";
    static final int PAGE_SIZE = 50;
    static final int SESSION_SEEN_ME = 4;
    static final int SESSION_FOLLOW_ME = 5;
    static final int SESSION_PRAISE_ME = 6;
    static final int SESSION_COMMENT_ME = 7;
    static final int MSG_TYPE_SEEN_ME = 7;
    static final int MSG_TYPE_FOLLOW_ME = 8;
    static final int MSG_TYPE_PRAISE_ME = 9;
    static final int MSG_TYPE_COMMENT_ME = 10;

    /** One message in a user's box: its order, session and type. */
    static class Entry {
        final long seq;
        final long sessionId;
        final int sessionType;
        final IMMsgItem item;

        Entry(long seq, long sessionId, int sessionType, IMMsgItem item) {
            this.seq = seq;
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.item = item;
        }
    }

    public static void register(Registry r) {
        r.taf(SERVANT, "getIMMsgHistory", call -> {
            IMMsgHistoryReq req = call.req(new IMMsgHistoryReq());
            String key = req.sSyncKey == null ? "" : req.sSyncKey;
            int colon = key.indexOf(':');
            if (colon <= 0) {
                throw new TafError(-1, "no sync key");
            }
            long uid = Long.parseLong(key.substring(0, colon));
            long after = Long.parseLong(key.substring(colon + 1));
            deliverNewFollowers(call.store(), uid);
            deliverVisits(call.store(), uid);
            deliverPraises(call.store(), uid);
            deliverComments(call.store(), uid);
            return history(call.store(), uid, after);
        });
        r.taf(SERVANT, ImProtocol.FUNC_SEND_MSG, call -> {
            ImProtocol.SendMsgReq req = call.req(new ImProtocol.SendMsgReq());
            long sender = AccountsHandlers.uid(req.tId);
            ImProtocol.SendMsgRsp rsp = new ImProtocol.SendMsgRsp();
            if (sender <= 0 || req.lRcvrUid <= 0 || req.lRcvrUid == sender) {
                rsp.iRet = 1;
                rsp.sMsg = "This message cannot be sent.";
                return rsp;
            }
            if (call.store().list("accounts.black." + req.lRcvrUid).contains(sender)) {
                rsp.iRet = 2;
                rsp.sMsg = "You can't send messages to this user.";
                return rsp;
            }
            IMMsgItem item = new IMMsgItem();
            item.lMsgId = call.store().nextId();
            item.lSndrUid = sender;
            item.lRcvrUid = req.lRcvrUid;
            item.iDataType = req.iDataType;
            item.vData = req.vData;
            item.lTime = System.currentTimeMillis();
            item.lClientMsgId = req.lClientMsgId;
            put(call.store(), sender, req.lRcvrUid, 0, item);
            put(call.store(), req.lRcvrUid, sender, 0, item);
            // the receiver's app pulls its history when told (IImComponent.onCastPush)
            PushChannel.push(call.store(), "user:" + req.lRcvrUid, MessageDispatcher.URI_IM_MSG_PULL, new IMMsgPullNotify());
            rsp.lMsgId = item.lMsgId;
            rsp.lTime = item.lTime;
            return rsp;
        });
        r.taf(SERVANT, ImProtocol.FUNC_MARK_READ, call -> {
            ImProtocol.MarkReadReq req = call.req(new ImProtocol.MarkReadReq());
            long uid = AccountsHandlers.uid(req.tId);
            for (Long session : req.vSessionId) {
                call.store().put("messages.read." + uid + "." + session, req.lMsgId);
            }
            return new ImProtocol.IntRsp();
        });
        r.taf(SERVANT, ImProtocol.FUNC_GET_RELATION, call -> {
            ImProtocol.RelationReq req = call.req(new ImProtocol.RelationReq());
            ImProtocol.IntRsp rsp = new ImProtocol.IntRsp();
            rsp.iValue = relation(call.store(), AccountsHandlers.uid(req.tId), req.lUid);
            return rsp;
        });
    }

    static List<Entry> box(Store store, long uid) {
        return store.list("messages.box." + uid);
    }

    /** A community message: its session id is its session type. */
    static void put(Store store, long uid, int session, IMMsgItem item) {
        put(store, uid, session, session, item);
    }

    static void put(Store store, long uid, long sessionId, int sessionType, IMMsgItem item) {
        List<Entry> box = box(store, uid);
        synchronized (box) {
            box.add(new Entry(store.nextId(), sessionId, sessionType, item));
        }
    }

    /** Bits: 1 uid follows other, 2 other follows uid, 4 uid has blacked other. */
    static int relation(Store store, long uid, long other) {
        int relation = 0;
        if (AccountsHandlers.follows(store, uid).contains(other)) {
            relation |= 1;
        }
        if (AccountsHandlers.follows(store, other).contains(uid)) {
            relation |= 2;
        }
        if (store.list("accounts.black." + uid).contains(other)) {
            relation |= 4;
        }
        return relation;
    }

    /** Users who began to follow uid since the last history call get a "followed me" message. */
    static void deliverNewFollowers(Store store, long uid) {
        List<Long> told = store.list("messages.toldFollowers." + uid);
        for (Long fan : AccountsHandlers.fans(store, uid)) {
            if (firstTime(told, fan)) {
                interact(store, uid, fan, SESSION_FOLLOW_ME, MSG_TYPE_FOLLOW_ME, System.currentTimeMillis());
            }
        }
    }

    /** Each visit of uid's home page (kept by the accounts part) since the last call: "saw me" then. */
    static void deliverVisits(Store store, long uid) {
        List<long[]> visits = store.list("accounts.visits." + uid);
        List<long[]> fresh;
        synchronized (visits) {
            long told = store.get("messages.toldVisits." + uid, 0L);
            fresh = new ArrayList<>(visits.subList((int) Math.min(told, visits.size()), visits.size()));
            store.put("messages.toldVisits." + uid, (long) visits.size());
        }
        for (long[] visit : fresh) {
            interact(store, uid, visit[0], SESSION_SEEN_ME, MSG_TYPE_SEEN_ME, visit[1]);
        }
    }

    /** A "followed me" or "saw me" message from other to uid. */
    static void interact(Store store, long uid, long other, int session, int type, long time) {
        MsgInteractType body = new MsgInteractType();
        body.tOptUser = user(store, other);
        body.iRelation = relation(store, uid, other);
        put(store, uid, session, item(store, other, uid, type, body.toByteArray(), time));
    }

    /** Likes of uid's moments by others, each told once. */
    static void deliverPraises(Store store, long uid) {
        List<String> told = store.list("messages.toldPraises." + uid);
        for (MomentInfo m : moments(store)) {
            if (m.lUid != uid) {
                continue;
            }
            List<Long> favors = MomentsHandlers.favors(store, m.lMomId);
            List<Long> fans;
            synchronized (favors) {
                fans = new ArrayList<>(favors);
            }
            for (Long fan : fans) {
                if (fan != uid && firstTime(told, m.lMomId + ":" + fan)) {
                    MsgInteractCommentType body = about(store, fan, m, m.lMomId, m.sContent);
                    put(store, uid, SESSION_PRAISE_ME, item(store, fan, uid, MSG_TYPE_PRAISE_ME, body.toByteArray(),
                            System.currentTimeMillis()));
                }
            }
        }
    }

    /** Comments on uid's moments, and replies to uid's comments, by others, each told once. */
    static void deliverComments(Store store, long uid) {
        List<Long> told = store.list("messages.toldComments." + uid);
        for (MomentInfo m : moments(store)) {
            List<CommentInfo> comments = MomentsHandlers.comments(store, m.lMomId);
            List<CommentInfo> copy;
            synchronized (comments) {
                copy = new ArrayList<>(comments);
            }
            for (CommentInfo c : copy) {
                if (m.lUid == uid && c.lUid != uid && firstTime(told, c.lComId)) {
                    comment(store, uid, c.lUid, about(store, c.lUid, m, m.lMomId, c.sContent), c.iCTime);
                }
                List<CommentReply> replies;
                synchronized (c) {
                    replies = c.vCommentReply == null ? new ArrayList<>() : new ArrayList<>(c.vCommentReply);
                }
                for (CommentReply reply : replies) {
                    long to = reply.lReplyToUid != 0 ? reply.lReplyToUid : c.lUid;
                    if (to == uid && reply.lUid != uid && firstTime(told, reply.lComId)) {
                        comment(store, uid, reply.lUid, about(store, reply.lUid, m, c.lComId, reply.sContent), reply.iCTime);
                    }
                }
            }
        }
    }

    static void comment(Store store, long uid, long author, MsgInteractCommentType body, int seconds) {
        put(store, uid, SESSION_COMMENT_ME, item(store, author, uid, MSG_TYPE_COMMENT_ME, body.toByteArray(), seconds * 1000L));
    }

    /** What a like or comment is about: the moment (parent = the moment, or the comment replied to). */
    static MsgInteractCommentType about(Store store, long author, MomentInfo m, long parentId, String text) {
        MsgInteractCommentType body = new MsgInteractCommentType();
        body.tOptUser = user(store, author);
        body.lMomId = m.lMomId;
        body.lParentId = parentId;
        body.sObjContent = text;
        if (m.vImageUrl != null && !m.vImageUrl.isEmpty()) {
            body.sPic = m.vImageUrl.get(0).sImageUrl;
        } else if (m.tVideoInfo != null) {
            body.sPic = m.tVideoInfo.sImageUrl;
        }
        return body;
    }

    static List<MomentInfo> moments(Store store) {
        List<MomentInfo> all = store.list(MomentsHandlers.MOMENTS);
        synchronized (all) {
            return new ArrayList<>(all);
        }
    }

    static <T> boolean firstTime(List<T> told, T key) {
        synchronized (told) {
            if (told.contains(key)) {
                return false;
            }
            told.add(key);
            return true;
        }
    }

    static UserInfo user(Store store, long uid) {
        UserSysDataRsp p = AccountsHandlers.profile(store, uid);
        UserInfo user = new UserInfo();
        user.lUserId = uid;
        user.sNickName = p.nickName;
        user.sAvatarUrl = p.avatarUrl;
        user.iSex = p.sex;
        user.iSexSecrecy = p.sexSecrecy;
        user.iLevel = AccountsHandlers.level(store, uid);
        return user;
    }

    static IMMsgItem item(Store store, long sender, long receiver, int type, byte[] data, long time) {
        IMMsgItem item = new IMMsgItem();
        item.lMsgId = store.nextId();
        item.lSndrUid = sender;
        item.lRcvrUid = receiver;
        item.iDataType = type;
        item.vData = data;
        item.lTime = time;
        return item;
    }

    /** The next page of uid's box after seq, by session; the key of the page after it. */
    static IMMsgHistoryRsp history(Store store, long uid, long after) {
        List<Entry> page = new ArrayList<>();
        boolean over = true;
        List<Entry> box = box(store, uid);
        synchronized (box) {
            for (Entry e : box) {
                if (e.seq > after) {
                    if (page.size() == PAGE_SIZE) {
                        over = false;
                        break;
                    }
                    page.add(e);
                }
            }
        }
        Map<Long, IMMsgSession> sessions = new LinkedHashMap<>();
        long last = after;
        for (Entry e : page) {
            IMMsgSession s = sessions.get(e.sessionId);
            if (s == null) {
                s = new IMMsgSession();
                s.lId = e.sessionId;
                s.iSessionType = e.sessionType;
                s.vMsgItem = new ArrayList<>();
                if (e.sessionType == 0) {
                    UserSysDataRsp peer = AccountsHandlers.profile(store, e.sessionId);
                    s.sTitle = peer.nickName;
                    s.sIcon = peer.avatarUrl;
                    s.iRelation = relation(store, uid, e.sessionId);
                }
                sessions.put(e.sessionId, s);
            }
            s.vMsgItem.add(e.item);
            last = e.seq;
        }
        IMMsgHistoryRsp rsp = new IMMsgHistoryRsp();
        rsp.vMsgSession = new ArrayList<>(sessions.values());
        rsp.sSyncKey = uid + ":" + last;
        rsp.bOver = over;
        return rsp;
    }
}
