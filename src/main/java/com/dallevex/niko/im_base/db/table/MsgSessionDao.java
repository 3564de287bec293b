package com.dallevex.niko.im_base.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.duowan.Show.IMMsgItem;
import com.duowan.Show.IMMsgSession;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.db.core.SqlLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data access for the msg_session table. Like MsgItemDao, public calls run on the database thread
 * and answer through DBCallback (200 done, -1 an exception).
 * <p>
 * A user session (type 0) whose user neither follows nor is followed by the login user is a
 * stranger session; the conversation list shows them collapsed into one entry of type -1. The
 * community sessions (types 4 to 7: saw, followed, praised, commented on me) are not in the list.
 */
public class MsgSessionDao extends MsgSessionTable {
    private static final String TAG = "MsgSessionDao";
    public static final int SESSION_TYPE_COLLAPSE_STRANGERS = -1;
    public static final long SESSION_ID_COLLAPSE_STRANGERS = -1L;
    public static final long SESSION_ID_COLLAPSE_MOM_NOTIFY = -2L;
    private static final String STRANGER_WHERE = "sessionType = 0 and (relation & 3) = 0";
    private static final String LIST_WHERE = "sessionType in (1, 2, 3) or (sessionType = 0 and (relation & 3) != 0)";
    private static MsgSessionDao sInstance;

    public static synchronized MsgSessionDao getsInstance() {
        if (sInstance == null) {
            sInstance = new MsgSessionDao();
        }
        return sInstance;
    }

    public static boolean isCollapseStrangersSession(IImModel.MsgSession session) {
        return session != null && session.getSessionType() == SESSION_TYPE_COLLAPSE_STRANGERS;
    }

    public static boolean isCollapseMomNotifySession(IImModel.MsgSession session) {
        return session != null && session.getMsgSessionId() == SESSION_ID_COLLAPSE_MOM_NOTIFY;
    }

    public static boolean isStrangerSession(IImModel.MsgSession session) {
        return session.getSessionType() == 0 && (session.getUserRelation() & 3) == 0;
    }

    private interface Work<T> {
        T run(SQLiteDatabase db);
    }

    /** Runs the work on the database thread under the lock and answers with its result. */
    private <T> void post(final Work<T> work, final DBCallback<T> callback) {
        SqlLiteOpenHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                T result = null;
                int code = 200;
                SqlLiteOpenHelper instance = SqlLiteOpenHelper.getInstance();
                synchronized (SqlLiteOpenHelper.lockObj) {
                    try {
                        instance.open(false);
                        result = work.run(instance.getDb());
                    } catch (Exception e) {
                        KLog.error(TAG, e);
                        code = -1;
                    } finally {
                        instance.close();
                    }
                }
                if (callback != null) {
                    callback.callBack(code, result);
                }
            }
        });
    }

    private List<IImModel.MsgSession> query(SQLiteDatabase db, long loginUid, String where, String[] args, String limit) {
        List<String> allArgs = new ArrayList<>();
        allArgs.add(String.valueOf(loginUid));
        if (args != null) {
            Collections.addAll(allArgs, args);
        }
        List<IImModel.MsgSession> list = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME, null, "loginUid = ? and (" + where + ")",
                allArgs.toArray(new String[0]), null, null, "msgTime desc, _id desc", limit);
        try {
            while (cursor.moveToNext()) {
                list.add(getFilledInstance(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private IImModel.MsgSession queryOne(SQLiteDatabase db, long loginUid, long sessionId) {
        List<IImModel.MsgSession> list = query(db, loginUid, "sessionId = ?", new String[]{String.valueOf(sessionId)}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private void save(SQLiteDatabase db, IImModel.MsgSession session) {
        db.insertWithOnConflict(TABLE_NAME, null, getContentValues(session), SQLiteDatabase.CONFLICT_REPLACE);
    }

    private int update(SQLiteDatabase db, long loginUid, String where, String[] args, ContentValues values) {
        List<String> allArgs = new ArrayList<>();
        allArgs.add(String.valueOf(loginUid));
        Collections.addAll(allArgs, args);
        return db.update(TABLE_NAME, values, "loginUid = ? and (" + where + ")", allArgs.toArray(new String[0]));
    }

    /**
     * Stores the sessions of a history page: title, icon, type, level and relation from the
     * server; the newest item becomes the latest message, and items newer than the stored latest
     * one that others sent add to the unread count. Draft and notify switch are kept.
     */
    public void updateMsgSessionList(final long loginUid, final List<IMMsgSession> serverSessions,
                                     DBCallback<List<IImModel.MsgSession>> callback) {
        post(new Work<List<IImModel.MsgSession>>() {
            @Override
            public List<IImModel.MsgSession> run(SQLiteDatabase db) {
                List<IImModel.MsgSession> result = new ArrayList<>();
                db.beginTransaction();
                try {
                    for (IMMsgSession server : serverSessions) {
                        IImModel.MsgSession session = DataConverter.convertToMsgSession(loginUid, server);
                        IImModel.MsgSession old = queryOne(db, loginUid, server.getLId());
                        long oldLatest = 0;
                        if (old != null) {
                            oldLatest = old.getLatestMsgId();
                            session.setNewMsgCount(old.getNewMsgCount());
                            session.setLatestMsgId(old.getLatestMsgId());
                            session.setLatestMsgType(old.getLatestMsgType());
                            session.setLatestMsgDatas(old.getLatestMsgDatas());
                            session.setTime(old.getTime());
                            session.setMsgDraft(old.getMsgDraft());
                            session.setNotifySwitch(old.getNotifySwitch());
                            if (FP.empty(session.getMsgTitle())) {
                                session.setMsgTitle(old.getMsgTitle());
                            }
                            if (FP.empty(session.getMsgIcon())) {
                                session.setMsgIcon(old.getMsgIcon());
                            }
                        }
                        List<IMMsgItem> items = server.getVMsgItem();
                        if (items != null) {
                            for (IMMsgItem item : items) {
                                if (item.getLMsgId() > oldLatest && item.getLSndrUid() != loginUid) {
                                    session.setNewMsgCount(session.getNewMsgCount() + 1);
                                }
                                if (item.getLMsgId() >= session.getLatestMsgId()) {
                                    session.setLatestMsgId(item.getLMsgId());
                                    session.setLatestMsgType(item.getIDataType());
                                    session.setLatestMsgDatas(item.getVData());
                                    session.setTime(item.getLTime());
                                }
                            }
                        }
                        save(db, session);
                        result.add(session);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return result;
            }
        }, callback);
    }

    /**
     * Makes sure the session of a message the login user sends exists and shows it as the latest
     * message; session holds the title, icon, relation and level the chat knows.
     */
    public void updateSessionOfSentMsg(final IImModel.MsgSession session, final IImModel.MsgItem item,
                                       DBCallback<IImModel.MsgSession> callback) {
        post(new Work<IImModel.MsgSession>() {
            @Override
            public IImModel.MsgSession run(SQLiteDatabase db) {
                IImModel.MsgSession stored = queryOne(db, session.getLoginUid(), session.getMsgSessionId());
                if (stored == null) {
                    stored = session;
                }
                if (item.getMsgId() != 0) {
                    stored.setLatestMsgId(Math.max(stored.getLatestMsgId(), item.getMsgId()));
                }
                stored.setLatestMsgType(item.getMsgType());
                stored.setLatestMsgDatas(item.getDatas());
                stored.setTime(item.getTime());
                save(db, stored);
                return stored;
            }
        }, callback);
    }

    /** The conversation list: user, assistant, system and official sessions, strangers collapsed. */
    public void getConversationList(final long loginUid, DBCallback<List<IImModel.MsgSession>> callback) {
        post(new Work<List<IImModel.MsgSession>>() {
            @Override
            public List<IImModel.MsgSession> run(SQLiteDatabase db) {
                List<IImModel.MsgSession> list = query(db, loginUid, LIST_WHERE, null, null);
                List<IImModel.MsgSession> strangers = query(db, loginUid, STRANGER_WHERE, null, null);
                if (!strangers.isEmpty()) {
                    IImModel.MsgSession newest = strangers.get(0);
                    IImModel.MsgSession collapse = new IImModel.MsgSession();
                    collapse.setLoginUid(loginUid);
                    collapse.setMsgSessionId(SESSION_ID_COLLAPSE_STRANGERS);
                    collapse.setSessionType(SESSION_TYPE_COLLAPSE_STRANGERS);
                    collapse.setLatestMsgId(newest.getLatestMsgId());
                    collapse.setLatestMsgType(newest.getLatestMsgType());
                    collapse.setLatestMsgDatas(newest.getLatestMsgDatas());
                    collapse.setTime(newest.getTime());
                    int unread = 0;
                    for (IImModel.MsgSession s : strangers) {
                        unread += s.getNewMsgCount();
                    }
                    collapse.setNewMsgCount(unread);
                    int index = 0;
                    while (index < list.size() && list.get(index).getTime() >= collapse.getTime()) {
                        index++;
                    }
                    list.add(index, collapse);
                }
                return list;
            }
        }, callback);
    }

    /** A page of stranger sessions, newest first; first tells whether more pages follow. */
    public void getStrangerSessionList(final long loginUid, final int page, final int pageSize,
                                       DBCallback<Pair<Boolean, List<IImModel.MsgSession>>> callback) {
        post(new Work<Pair<Boolean, List<IImModel.MsgSession>>>() {
            @Override
            public Pair<Boolean, List<IImModel.MsgSession>> run(SQLiteDatabase db) {
                List<IImModel.MsgSession> list = query(db, loginUid, STRANGER_WHERE, null,
                        (page * pageSize) + "," + (pageSize + 1));
                boolean hasMore = list.size() > pageSize;
                if (hasMore) {
                    list.remove(list.size() - 1);
                }
                return new Pair<>(hasMore, list);
            }
        }, callback);
    }

    /** The community sessions (types 4 to 7). */
    public void getCommunitySessionList(final long loginUid, DBCallback<List<IImModel.MsgSession>> callback) {
        post(new Work<List<IImModel.MsgSession>>() {
            @Override
            public List<IImModel.MsgSession> run(SQLiteDatabase db) {
                return query(db, loginUid, "sessionType in (4, 5, 6, 7)", null, null);
            }
        }, callback);
    }

    /** The stored session, or null. */
    public void getSessionById(final long loginUid, final long sessionId, DBCallback<IImModel.MsgSession> callback) {
        post(new Work<IImModel.MsgSession>() {
            @Override
            public IImModel.MsgSession run(SQLiteDatabase db) {
                return queryOne(db, loginUid, sessionId);
            }
        }, callback);
    }

    /** Unread counts of the login user by session type; strangers count under type -1. */
    public void getUnreadCountByType(final long loginUid, DBCallback<Map<Integer, Integer>> callback) {
        post(new Work<Map<Integer, Integer>>() {
            @Override
            public Map<Integer, Integer> run(SQLiteDatabase db) {
                Map<Integer, Integer> counts = new HashMap<>();
                for (IImModel.MsgSession s : query(db, loginUid, "newMsgCount > 0", null, null)) {
                    int type = isStrangerSession(s) ? SESSION_TYPE_COLLAPSE_STRANGERS : s.getSessionType();
                    Integer old = counts.get(type);
                    counts.put(type, (old == null ? 0 : old) + s.getNewMsgCount());
                }
                return counts;
            }
        }, callback);
    }

    /** Clears the unread count of the sessions; answers the number of rows changed. */
    public void markRead(final long loginUid, final List<Long> sessionIds, DBCallback<Integer> callback) {
        post(new Work<Integer>() {
            @Override
            public Integer run(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.put("newMsgCount", 0);
                int changed = 0;
                for (Long id : sessionIds) {
                    changed += update(db, loginUid, "sessionId = ?", new String[]{String.valueOf(id)}, values);
                }
                return changed;
            }
        }, callback);
    }

    /** Deletes a session; answers the number of rows deleted. */
    public void deleteSession(final long loginUid, final long sessionId, DBCallback<Integer> callback) {
        post(new Work<Integer>() {
            @Override
            public Integer run(SQLiteDatabase db) {
                return db.delete(TABLE_NAME, "loginUid = ? and sessionId = ?",
                        new String[]{String.valueOf(loginUid), String.valueOf(sessionId)});
            }
        }, callback);
    }

    /** Deletes every stranger session; answers their ids. */
    public void deleteStrangerSessions(final long loginUid, DBCallback<List<Long>> callback) {
        post(new Work<List<Long>>() {
            @Override
            public List<Long> run(SQLiteDatabase db) {
                List<Long> ids = new ArrayList<>();
                for (IImModel.MsgSession s : query(db, loginUid, STRANGER_WHERE, null, null)) {
                    ids.add(s.getMsgSessionId());
                }
                db.delete(TABLE_NAME, "loginUid = ? and " + STRANGER_WHERE, new String[]{String.valueOf(loginUid)});
                return ids;
            }
        }, callback);
    }

    /** Sets one column of a stored session (draft, title, relation); answers whether a row changed. */
    public void updateColumn(final long loginUid, final long sessionId, final String column, final Object value,
                             DBCallback<Boolean> callback) {
        post(new Work<Boolean>() {
            @Override
            public Boolean run(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                if (value instanceof Integer) {
                    values.put(column, (Integer) value);
                } else {
                    values.put(column, value == null ? null : String.valueOf(value));
                }
                return update(db, loginUid, "sessionId = ?", new String[]{String.valueOf(sessionId)}, values) > 0;
            }
        }, callback);
    }
}
