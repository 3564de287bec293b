/*
 * Stores per-user, per-day watching time in WATCH_LIVING_TIME. Queries go through a small builder:
 * Properties supplies column handles, eq turns a value into a bound condition, and QueryBuilder
 * joins the conditions with AND into one WHERE clause and maps each cursor row back to a bean.
 * Writes map a bean's user id, date and time to columns, and rows are addressed by _id.
 */
package huya.com.libdatabase.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import huya.com.libdatabase.bean.WatchLivingTimeBean;

import java.util.ArrayList;
import java.util.List;

/** Table WATCH_LIVING_TIME: watching time per user and day. */
public class WatchLivingTimeBeanDao {
    public static final String TABLENAME = "WATCH_LIVING_TIME";
    /**
     * The projection order that list() reads by index: 0 id, 1 user id, 2 date, 3 time.
     */
    private static final String[] COLUMNS = {"_id", "USER_UDB_ID", "DATE", "TIME"};
    private final SQLiteDatabase mDb;

    /** The columns that queries can test. */
    public static class Properties {
        public static final Property UserUdbId = new Property("USER_UDB_ID");
        public static final Property Date = new Property("DATE");
    }

    /** A column; eq gives the condition "column = value". */
    public static class Property {
        final String column;

        Property(String column) {
            this.column = column;
        }

        public Condition eq(Object value) {
            // The value goes in as a bound argument, turned to text by String.valueOf, never into
            // the SQL itself; e.g. UserUdbId.eq(42) gives "USER_UDB_ID = ?" with the argument
            // "42".
            return new Condition(column + " = ?", String.valueOf(value));
        }
    }

    public static class Condition {
        final String sql;
        final String arg;

        Condition(String sql, String arg) {
            this.sql = sql;
            this.arg = arg;
        }
    }

    /** Rows that meet every condition given to where. */
    public class QueryBuilder {
        /**
         * An inner class, not static, so it queries through the DAO's mDb.
         */
        private final List<Condition> mConditions = new ArrayList<>();

        public QueryBuilder where(Condition first, Condition... more) {
            mConditions.add(first);
            for (Condition c : more) {
                mConditions.add(c);
            }
            return this;
        }

        public List<WatchLivingTimeBean> list() {
            StringBuilder where = new StringBuilder();
            // One argument per condition, in the same order as the question marks; e.g. two
            // conditions give "USER_UDB_ID = ? AND DATE = ?".
            String[] args = new String[mConditions.size()];
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    where.append(" AND ");
                }
                where.append(mConditions.get(i).sql);
                args[i] = mConditions.get(i).arg;
            }
            List<WatchLivingTimeBean> list = new ArrayList<>();
            // With no conditions, both the selection and the args are null, so every row comes
            // back; rows are ordered by _id.
            try (Cursor c = mDb.query(TABLENAME, COLUMNS, args.length == 0 ? null : where.toString(),
                    args.length == 0 ? null : args, null, null, "_id")) {
                while (c.moveToNext()) {
                    WatchLivingTimeBean bean = new WatchLivingTimeBean();
                    bean.setId(c.getLong(0));
                    bean.setUserUdbId(c.getLong(1));
                    bean.setDate(c.getString(2));
                    bean.setTime(c.getLong(3));
                    list.add(bean);
                }
            }
            return list;
        }

        /** The one matching row; throws when there is none or more than one. */
        public WatchLivingTimeBean uniqueOrThrow() {
            List<WatchLivingTimeBean> list = list();
            // Throws both when no row matches and when the same key has duplicate rows.
            if (list.size() != 1) {
                throw new IllegalStateException("expected one row, found " + list.size());
            }
            return list.get(0);
        }
    }

    WatchLivingTimeBeanDao(SQLiteDatabase db) {
        mDb = db;
    }

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, USER_UDB_ID INTEGER NOT NULL, DATE TEXT, TIME INTEGER NOT NULL)");
    }

    public QueryBuilder queryBuilder() {
        return new QueryBuilder();
    }

    private static ContentValues values(WatchLivingTimeBean bean) {
        ContentValues values = new ContentValues();
        values.put("USER_UDB_ID", bean.getUserUdbId());
        values.put("DATE", bean.getDate());
        values.put("TIME", bean.getTime());
        return values;
    }

    public long insert(WatchLivingTimeBean bean) {
        // SQLiteDatabase.insert returns the new row id, or -1 if the row couldn't be inserted;
        // either way that value is written back to the bean.
        long id = mDb.insert(TABLENAME, null, values(bean));
        bean.setId(id);
        return id;
    }

    public void update(WatchLivingTimeBean bean) {
        // Matches on the bean's id, so only a bean that was inserted or loaded reaches its row.
        mDb.update(TABLENAME, values(bean), "_id = ?", new String[]{String.valueOf(bean.getId())});
    }

    public void deleteInTx(List<WatchLivingTimeBean> beans) {
        mDb.beginTransaction();
        try {
            for (WatchLivingTimeBean bean : beans) {
                // Every delete by id runs in the one transaction, so the batch is removed together
                // or not at all.
                mDb.delete(TABLENAME, "_id = ?", new String[]{String.valueOf(bean.getId())});
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }
}
