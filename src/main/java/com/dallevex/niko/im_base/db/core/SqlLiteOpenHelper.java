package com.dallevex.niko.im_base.db.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;

import com.duowan.ark.app.BaseApp;
import com.dallevex.niko.im_base.db.table.MsgItemTable;
import com.dallevex.niko.im_base.db.table.MsgSessionTable;
import com.dallevex.niko.im_base.db.table.MsgSyncKeyTable;

/**
 * The message database (chat history, sessions, sync key). All work runs on one database thread
 * (getHandler); a table access holds lockObj from open to close. Opens are counted, and the
 * database is closed when the last one is closed.
 */
public class SqlLiteOpenHelper {
    public static final String DB_NAME = "niko_im.db";
    private static final int DB_VERSION = 1;
    public static final Object lockObj = new Object();

    private static SqlLiteOpenHelper sInstance;

    private final Helper mHelper;
    private final Handler mHandler;
    private SQLiteDatabase mDb;
    private int mOpenCount;

    private SqlLiteOpenHelper(Context context) {
        mHelper = new Helper(context);
        HandlerThread thread = new HandlerThread("niko-im-db");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static synchronized SqlLiteOpenHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SqlLiteOpenHelper(BaseApp.gContext);
        }
        return sInstance;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /** Opens the database (readOnly is a hint: one writable connection serves both). */
    public void open(boolean readOnly) {
        synchronized (lockObj) {
            if (mDb == null || !mDb.isOpen()) {
                mDb = mHelper.getWritableDatabase();
                mOpenCount = 0;
            }
            mOpenCount++;
        }
    }

    public boolean isOpen() {
        return mDb != null && mDb.isOpen();
    }

    public SQLiteDatabase getDb() {
        return mDb;
    }

    public void close() {
        synchronized (lockObj) {
            if (mOpenCount > 0 && --mOpenCount == 0 && mDb != null) {
                mDb.close();
                mDb = null;
            }
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(MsgItemTable.CREATE_SQL);
            db.execSQL(MsgSessionTable.CREATE_SQL);
            db.execSQL(MsgSyncKeyTable.CREATE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
