/*
 * Stores the message-history sync key and an isOver flag for each login user. Each public method
 * posts its work to SqlLiteOpenHelper's handler, so it returns at once and the database work runs
 * on that handler's thread. Inside, the work holds the shared SqlLiteOpenHelper.lockObj while it
 * opens the database, runs one statement and closes it in finally. Reads answer through a
 * DBCallback, while writes only log a failure. Because loginUid is the primary key, there is at
 * most one row for each user.
 */
package com.dallevex.niko.im_base.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.db.core.SqlLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The msg_sync_key table: the sync key of the message history, one row a login user.
 */
public class MsgSyncKeyTable {
    private static final String TAG = "MsgSyncKeyTable";
    public static final String TABLE_NAME = "msg_sync_key";
    public static final String CREATE_SQL = "create table if not exists " + TABLE_NAME + " ("
            + "loginUid integer primary key,"
            + "syncKey text,"
            + "isOver integer)";
    /**
     * Created lazily by getsInstance, which is synchronized so two threads cannot create two
     * instances.
     */
    private static MsgSyncKeyTable sInstance;

    public static synchronized MsgSyncKeyTable getsInstance() {
        if (sInstance == null) {
            sInstance = new MsgSyncKeyTable();
        }
        return sInstance;
    }

    /**
     * The callback runs on the handler thread. It gets code 200 with the rows found, or an empty
     * list when the user has no row. After an exception it gets -1, and the list then holds any
     * rows read before the failure.
     */
    public void getDBSyncKeyInfo(final long loginUid, final DBCallback<List<IImModel.MsgSyncInfo>> callback) {
        SqlLiteOpenHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                List<IImModel.MsgSyncInfo> list = new ArrayList<>();
                int code = 200;
                SqlLiteOpenHelper instance = SqlLiteOpenHelper.getInstance();
                // The lock is shared with every other holder of lockObj, so no other user of the
                // helper can close the database between this open and the query.
                synchronized (SqlLiteOpenHelper.lockObj) {
                    Cursor cursor = null;
                    try {
                        instance.open(true);
                        cursor = instance.getDb().query(TABLE_NAME, null, "loginUid = ?",
                                new String[]{String.valueOf(loginUid)}, null, null, null);
                        while (cursor.moveToNext()) {
                            IImModel.MsgSyncInfo info = new IImModel.MsgSyncInfo();
                            info.setLoginUid(loginUid);
                            info.setMsgSyncKey(cursor.getString(cursor.getColumnIndexOrThrow("syncKey")));
                            // isOver is kept as an integer: any non-zero value reads as true, and
                            // a NULL reads as 0, so false.
                            info.setOver(cursor.getInt(cursor.getColumnIndexOrThrow("isOver")) != 0);
                            list.add(info);
                        }
                    } catch (Exception e) {
                        KLog.error(TAG, e);
                        code = -1;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        instance.close();
                    }
                }
                if (callback != null) {
                    callback.callBack(code, list);
                }
            }
        });
    }

    /** Stores the first sync key of a login user, unless one is stored already. */
    public void initSyncKey(final long loginUid, final String syncKey) {
        SqlLiteOpenHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                SqlLiteOpenHelper instance = SqlLiteOpenHelper.getInstance();
                synchronized (SqlLiteOpenHelper.lockObj) {
                    try {
                        instance.open(false);
                        ContentValues values = new ContentValues();
                        values.put("loginUid", loginUid);
                        values.put("syncKey", syncKey);
                        values.put("isOver", 0);
                        // CONFLICT_IGNORE keeps an existing row: with (5, "a", 1) stored,
                        // initSyncKey(5, "b") changes nothing.
                        instance.getDb().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    } catch (Exception e) {
                        KLog.error(TAG, e);
                    } finally {
                        instance.close();
                    }
                }
            }
        });
    }

    public void updateSyncInfo(final IImModel.MsgSyncInfo info) {
        SqlLiteOpenHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                SqlLiteOpenHelper instance = SqlLiteOpenHelper.getInstance();
                synchronized (SqlLiteOpenHelper.lockObj) {
                    try {
                        instance.open(false);
                        ContentValues values = new ContentValues();
                        values.put("loginUid", info.getLoginUid());
                        values.put("syncKey", info.getMsgSyncKey());
                        values.put("isOver", info.isOver() ? 1 : 0);
                        // CONFLICT_REPLACE deletes the user's existing row and inserts this one,
                        // so every column comes from info.
                        instance.getDb().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    } catch (Exception e) {
                        KLog.error(TAG, e);
                    } finally {
                        instance.close();
                    }
                }
            }
        });
    }
}
