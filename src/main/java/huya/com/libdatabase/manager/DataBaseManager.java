/*
 * A process-wide holder of the app database. init opens or creates the database once, creating
 * both tables the first time, and getInstance then hands out its DaoSession. init has to run
 * before any getInstance call, which otherwise throws.
 */
package huya.com.libdatabase.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's SQLite database and the DAOs over its tables. */
public class DataBaseManager {
    private static final String DB_NAME = "niko.db";
    private static final int DB_VERSION = 1;
    private static DataBaseManager sInstance;

    private final DaoSession mDaoSession;

    private DataBaseManager(Context context, boolean inMemory) {
        // A null name makes SQLiteOpenHelper open an in-memory database instead of the niko.db
        // file.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, inMemory ? null : DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                GiftEffectResourceBeanDao.createTable(db);
                WatchLivingTimeBeanDao.createTable(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening the database here means init does the disk work, and the tables exist before any
        // DAO is used.
        mDaoSession = new DaoSession(helper.getWritableDatabase());
    }

    /** Opens the database; with inMemory the data lives only as long as the process. */
    public static synchronized void init(Context context, boolean inMemory) {
        if (sInstance == null) {
            // Uses the application context when there is one, so the long-lived instance keeps no
            // activity alive; later init calls are ignored, whatever inMemory they pass.
            sInstance = new DataBaseManager(context.getApplicationContext() != null ? context.getApplicationContext() : context, inMemory);
        }
    }

    public static DataBaseManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("DataBaseManager.init was not called");
        }
        return sInstance;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
