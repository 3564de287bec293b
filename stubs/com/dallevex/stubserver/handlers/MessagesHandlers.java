// Part of the server stand-in (see com.dallevex.stubserver.StubServer): the messages part's
// handlers - the message history of a user ("userui" getIMMsgHistory, paged by a sync key
// "<uid>:<last seq>"), sending a message, marking sessions read and the relation of two users.
// Every message is kept in the boxes of both its users; a new follower of a user is delivered
// to that user as a "followed me" message (community session 5).
package com.dallevex.stubserver.handlers;

import com.dallevex.niko.im_base.wup.ImProtocol;
import com.dallevex.stubserver.Registry;
import com.dallevex.stubserver.Store;
import com.dallevex.stubserver.TafError;
import com.duowan.Show.IMMsgHistoryReq;
import com.duowan.Show.IMMsgHistoryRsp;
import com.duowan.Show.IMMsgItem;
import com.duowan.Show.IMMsgSession;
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
    static final int SESSION_FOLLOW_ME = 5;
    static final int MSG_TYPE_FOLLOW_ME = 8;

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
            synchronized (told) {
                if (told.contains(fan)) {
                    continue;
                }
                told.add(fan);
            }
            UserSysDataRsp p = AccountsHandlers.profile(store, fan);
            MsgInteractType body = new MsgInteractType();
            body.tOptUser = new UserInfo();
            body.tOptUser.lUserId = fan;
            body.tOptUser.sNickName = p.nickName;
            body.tOptUser.sAvatarUrl = p.avatarUrl;
            body.iRelation = relation(store, uid, fan);
            IMMsgItem item = new IMMsgItem();
            item.lMsgId = store.nextId();
            item.lSndrUid = fan;
            item.lRcvrUid = uid;
            item.iDataType = MSG_TYPE_FOLLOW_ME;
            item.vData = body.toByteArray();
            item.lTime = System.currentTimeMillis();
            put(store, uid, SESSION_FOLLOW_ME, SESSION_FOLLOW_ME, item);
        }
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
