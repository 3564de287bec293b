package com.dallevex.niko.im_base.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.dallevex.niko.im_base.api.IImModel;

/**
 * The msg_item table: one row a message of a login user. A row is unique by login user, session,
 * server msgId and local msg id.
 */
public abstract class MsgItemTable {
    public static final String TABLE_NAME = "msg_item";
    public static final String CREATE_SQL = "create table if not exists " + TABLE_NAME + " ("
            + "_id integer primary key autoincrement,"
            + "msgLoginUid integer not null,"
            + "sessionId integer not null,"
            + "msgId integer not null default 0,"
            + "localMsgId integer not null default 0,"
            + "sndUid integer,"
            + "rcvUid integer,"
            + "msgType integer,"
            + "datas blob,"
            + "msgTime integer,"
            + "msgStatus integer,"
            + "imageLocalPath text,"
            + "unique (msgLoginUid, sessionId, msgId, localMsgId))";

    public String getName() {
        return TABLE_NAME;
    }

    protected ContentValues getContentValues(IImModel.MsgItem item) {
        ContentValues values = new ContentValues();
        values.put("msgLoginUid", item.getLoginUid());
        values.put("sessionId", item.getSessionId());
        values.put("msgId", item.getMsgId());
        values.put("localMsgId", item.getLocalMsgId());
        values.put("sndUid", item.getSndrUid());
        values.put("rcvUid", item.getRcvrUid());
        values.put("msgType", item.getMsgType());
        values.put("datas", item.getDatas());
        values.put("msgTime", item.getTime());
        values.put("msgStatus", item.getMsgStatus());
        values.put("imageLocalPath", item.getImageMsgLocalPath());
        return values;
    }

    protected IImModel.MsgItem getFilledInstance(Cursor cursor) {
        IImModel.MsgItem item = new IImModel.MsgItem();
        item.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        item.setLoginUid(cursor.getLong(cursor.getColumnIndexOrThrow("msgLoginUid")));
        item.setSessionId(cursor.getLong(cursor.getColumnIndexOrThrow("sessionId")));
        item.setMsgId(cursor.getLong(cursor.getColumnIndexOrThrow("msgId")));
        item.setLocalMsgId(cursor.getLong(cursor.getColumnIndexOrThrow("localMsgId")));
        item.setSndrUid(cursor.getLong(cursor.getColumnIndexOrThrow("sndUid")));
        item.setRcvrUid(cursor.getLong(cursor.getColumnIndexOrThrow("rcvUid")));
        item.setMsgType(cursor.getInt(cursor.getColumnIndexOrThrow("msgType")));
        item.setDatas(cursor.getBlob(cursor.getColumnIndexOrThrow("datas")));
        item.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("msgTime")));
        item.setMsgStatus(cursor.getInt(cursor.getColumnIndexOrThrow("msgStatus")));
        item.setImageMsgLocalPath(cursor.getString(cursor.getColumnIndexOrThrow("imageLocalPath")));
        return item;
    }
}
