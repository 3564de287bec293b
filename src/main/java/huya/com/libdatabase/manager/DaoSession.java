/*
 * Holds one DAO per table, each built over the same SQLiteDatabase, so they share its connection
 * and transactions.
 */
package huya.com.libdatabase.manager;

import android.database.sqlite.SQLiteDatabase;

/** The DAOs of one open database. */
public class DaoSession {
    private final GiftEffectResourceBeanDao mGiftEffectResourceBeanDao;
    private final WatchLivingTimeBeanDao mWatchLivingTimeBeanDao;

    /**
     * Package-private; DataBaseManager makes it from the database it opened.
     */
    DaoSession(SQLiteDatabase db) {
        mGiftEffectResourceBeanDao = new GiftEffectResourceBeanDao(db);
        mWatchLivingTimeBeanDao = new WatchLivingTimeBeanDao(db);
    }

    public GiftEffectResourceBeanDao getGiftEffectResourceBeanDao() {
        return mGiftEffectResourceBeanDao;
    }

    public WatchLivingTimeBeanDao getWatchLivingTimeBeanDao() {
        return mWatchLivingTimeBeanDao;
    }
}
