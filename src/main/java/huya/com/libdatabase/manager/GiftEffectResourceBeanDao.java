/*
 * Reads and writes GiftEffectResourceBean rows: a batch insert-or-replace and a batch delete, each
 * inside one transaction, plus a load of every row. Rows are keyed by file name, so saving a file
 * again replaces its MD5.
 */
package huya.com.libdatabase.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import huya.com.libdatabase.bean.GiftEffectResourceBean;

import java.util.ArrayList;
import java.util.List;

/** Table GIFT_EFFECT_RESOURCE: one row per gift-effect file, keyed by its name. */
public class GiftEffectResourceBeanDao {
    public static final String TABLENAME = "GIFT_EFFECT_RESOURCE";
    private final SQLiteDatabase mDb;

    GiftEffectResourceBeanDao(SQLiteDatabase db) {
        mDb = db;
    }

    static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS keeps a repeated call from failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME + " (FILENAME TEXT PRIMARY KEY NOT NULL, MD5 TEXT)");
    }

    public void insertOrReplaceInTx(List<GiftEffectResourceBean> beans) {
        mDb.beginTransaction();
        try {
            for (GiftEffectResourceBean bean : beans) {
                ContentValues values = new ContentValues();
                values.put("FILENAME", bean.filename);
                values.put("MD5", bean.md5);
                // With CONFLICT_REPLACE, a bean whose filename is already stored overwrites that
                // row instead of failing.
                mDb.insertWithOnConflict(TABLENAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Marked successful only after every row is written; an exception skips this line, and
            // endTransaction then rolls the whole batch back.
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    public void deleteInTx(List<GiftEffectResourceBean> beans) {
        mDb.beginTransaction();
        try {
            for (GiftEffectResourceBean bean : beans) {
                mDb.delete(TABLENAME, "FILENAME = ?", new String[]{bean.filename});
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    public List<GiftEffectResourceBean> loadAll() {
        List<GiftEffectResourceBean> list = new ArrayList<>();
        // The indexes 0 and 1 below follow this column order; try-with-resources closes the
        // cursor.
        try (Cursor c = mDb.query(TABLENAME, new String[]{"FILENAME", "MD5"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                GiftEffectResourceBean bean = new GiftEffectResourceBean();
                bean.filename = c.getString(0);
                bean.md5 = c.getString(1);
                list.add(bean);
            }
        }
        return list;
    }
}
