/*
 * Maps one conversation between the MsgSession model and a msg_session row: getContentValues turns
 * a session into column values for a write, and getFilledInstance rebuilds a session from the
 * current row of a cursor. Both methods use the same fourteen column names, so a column renamed in
 * CREATE_SQL must be renamed in both. The row id _id is neither written nor read, so SQLite
 * assigns it.
 */
package com.dallevex.niko.im_base.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.dallevex.niko.im_base.api.IImModel;

/**
 * The msg_session table: one row a conversation of a login user.
 */
public abstract class MsgSessionTable {
    public static final String TABLE_NAME = "msg_session";
    /**
     * The unique (loginUid, sessionId) pair allows at most one row for each conversation of a
     * login user, and "if not exists" lets this statement run on every start without touching an
     * existing table.
     */
    public static final String CREATE_SQL = "create table if not exists " + TABLE_NAME + " ("
            + "_id integer primary key autoincrement,"
            + "loginUid integer not null,"
            + "sessionId integer not null,"
            + "sessionType integer,"
            + "title text,"
            + "icon text,"
            + "newMsgCount integer default 0,"
            + "latestMsgId integer default 0,"
            + "latestMsgType integer default 0,"
            + "latestMsgDatas blob,"
            + "msgTime integer default 0,"
            + "relation integer default 0,"
            + "level integer default 0,"
            + "notifySwitch integer default 0,"
            + "draft text,"
            + "unique (loginUid, sessionId))";

    protected ContentValues getContentValues(IImModel.MsgSession session) {
        ContentValues values = new ContentValues();
        values.put("loginUid", session.getLoginUid());
        values.put("sessionId", session.getMsgSessionId());
        values.put("sessionType", session.getSessionType());
        values.put("title", session.getMsgTitle());
        values.put("icon", session.getMsgIcon());
        values.put("newMsgCount", session.getNewMsgCount());
        values.put("latestMsgId", session.getLatestMsgId());
        values.put("latestMsgType", session.getLatestMsgType());
        values.put("latestMsgDatas", session.getLatestMsgDatas());
        // Field and column names differ in places (msgSessionId to sessionId, time to msgTime,
        // userRelation to relation), so check both methods when adding a column.
        values.put("msgTime", session.getTime());
        values.put("relation", session.getUserRelation());
        values.put("level", session.getLevel());
        values.put("notifySwitch", session.getNotifySwitch());
        values.put("draft", session.getMsgDraft());
        return values;
    }

    /**
     * Reads the row the cursor already points at and does not move the cursor.
     * getColumnIndexOrThrow throws IllegalArgumentException for a column missing from the query's
     * projection, so the query must select all fourteen columns.
     */
    protected IImModel.MsgSession getFilledInstance(Cursor c) {
        IImModel.MsgSession s = new IImModel.MsgSession();
        s.setLoginUid(c.getLong(c.getColumnIndexOrThrow("loginUid")));
        s.setMsgSessionId(c.getLong(c.getColumnIndexOrThrow("sessionId")));
        s.setSessionType(c.getInt(c.getColumnIndexOrThrow("sessionType")));
        s.setMsgTitle(c.getString(c.getColumnIndexOrThrow("title")));
        s.setMsgIcon(c.getString(c.getColumnIndexOrThrow("icon")));
        s.setNewMsgCount(c.getInt(c.getColumnIndexOrThrow("newMsgCount")));
        s.setLatestMsgId(c.getLong(c.getColumnIndexOrThrow("latestMsgId")));
        s.setLatestMsgType(c.getInt(c.getColumnIndexOrThrow("latestMsgType")));
        // A NULL latestMsgDatas comes back as a null array, and NULL integer columns read as 0.
        s.setLatestMsgDatas(c.getBlob(c.getColumnIndexOrThrow("latestMsgDatas")));
        s.setTime(c.getLong(c.getColumnIndexOrThrow("msgTime")));
        s.setUserRelation(c.getInt(c.getColumnIndexOrThrow("relation")));
        s.setLevel(c.getInt(c.getColumnIndexOrThrow("level")));
        s.setNotifySwitch(c.getInt(c.getColumnIndexOrThrow("notifySwitch")));
        s.setMsgDraft(c.getString(c.getColumnIndexOrThrow("draft")));
        return s;
    }
}
