/*
 * Keeps the msg_item SQLite table of IM messages. It handles paged reads per session and merges
 * server-sent batches, notifying listeners of unseen items and then inserting or updating them. It
 * also toggles a follow bit inside stored interaction data, marks sending messages as failed,
 * deletes rows and saves sent messages. Public data methods other than getDBMsgItemById post a
 * Runnable to the helper's handler and return at once, so the work runs on that handler's thread.
 * Every worker holds SqlLiteOpenHelper.lockObj, opens the shared helper, checks isOpen and closes
 * it in finally, and results reach a DBCallback with 200 for success or -1 for failure.
 */
package com.dallevex.niko.im_base.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.duowan.Show.IMMsgCommType;
import com.duowan.Show.IMMsgItem;
import com.duowan.Show.MsgInteractType;
import com.duowan.ark.ArkUtils;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.db.core.SqlLiteOpenHelper;
import com.dallevex.niko.im_base.events.MessageUpdateNotify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Row mapping (getFilledInstance, getContentValues, getName) is inherited from MsgItemTable; this
 * class adds the queries, the writes and the threading around them.
 */
public class MsgItemDao extends MsgItemTable {
    private static final String TAG = "MsgItemDao";
    /**
     * Created lazily; getsInstance is synchronized, so concurrent first calls still build only one
     * instance.
     */
    private static MsgItemDao sInstance;

    /**
     * Fixed page size for getDBMsgItemByType, which reads PAGE_SIZE + 1 rows so the extra row can
     * signal a further page.
     */
    public static final int PAGE_SIZE = 40;//each page size
    /**
     * ORDER_DESC and ORDER_ASC are the keywords that fit getMsgItemListByPage's orderKeyword,
     * which is written verbatim after msgTime in the ORDER BY clause.
     */
    public static final String ORDER_DESC = "desc";//order key word desc
    public static final String ORDER_ASC = "asc";//order key word asc

    /**
     * Private, so the only instance is the one handed out by getsInstance.
     */
    private MsgItemDao() {
    }

    @NonNull
    public static synchronized MsgItemDao getsInstance() {
        if (sInstance == null) {
            sInstance = new MsgItemDao();
        }
        return sInstance;
    }

    /**
     * Reads one page of a session's messages below a local id; the callback is invoked from the
     * posted Runnable, so it runs on the handler's thread, not the caller's.
     */
    public void getMsgItemListByUid(final boolean containLast, final long loginUid, final long sessionId, final long
            lastMsgIdTime, final int pageSize, final DBCallback<Pair<Boolean, List<IImModel.MsgItem>>> dbCallBack) {
        // 数据库操作都异步执行
        KLog.debug("MsgItem", "getMsgItemListByUid");
        SqlLiteOpenHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                getDBMsgItemListByLoginUid(containLast, loginUid, sessionId, lastMsgIdTime, pageSize, dbCallBack);
            }
        });
    }

    /**
     * Reads up to pageSize + 1 rows newest first, then hands them over oldest first with hasMore
     * in Pair.first. The callback is called only when the query completes; if the database is not
     * open or anything throws, it gets no call at all.
     */
    private void getDBMsgItemListByLoginUid(boolean containLast, long loginUid, long sessionId, long lastMsgIdTime, int pageSize,
                                            DBCallback<Pair<Boolean, List<IImModel.MsgItem>>> callback) {
        KLog.debug("MsgItem", "getDBMsgItemListByLoginUid");
        SqlLiteOpenHelper instance = SqlLiteOpenHelper.getInstance();
        // Held from open to close so that workers on different threads do not interleave their
        // open, query and close on the shared helper.
        synchronized (SqlLiteOpenHelper.lockObj) {
            Cursor cursor = null;
            try {
                instance.open(true);
                if (!instance.isOpen()) {
                    return;
                }
                // containLast decides whether the row whose localMsgId equals lastMsgIdTime comes
                // back: true gives "<=" and includes it, false gives "<" and starts strictly below
                // it.
                String symbol = !containLast ? "<" : "<=";
                // The bound is on localMsgId while the order is on msgTime, then _id for rows with
                // equal times.
                String sql = "select * from msg_item where msgLoginUid = " + String.valueOf(loginUid) + " and sessionId =" +
                        String.valueOf(sessionId) + " and localMsgId" + symbol + String.valueOf(lastMsgIdTime)+ " order by msgTime desc,_id desc limit " + (pageSize + 1);//here plus 1,in order to judge has more data
                cursor = instance.getDb().rawQuery(sql, null);

                List<IImModel.MsgItem> list = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        IImModel.MsgItem data = getFilledInstance(cursor);
                        list.add(data);
                        cursor.moveToNext();
                    }
                }
                if (callback != null) {
                    Collections.reverse(list);//order from foot to head,pass by UI,so reverse list,let foot to end
                    // An empty result is reported as 200 with hasMore false and the empty list.
                    if (FP.empty(list)) {
                        callback.callBack(200, new Pair<>(false, list));
                        return;
                    }
                    boolean hasMore = false;
                    // Example: pageSize 20 gives limit 21; if 21 rows come back, after the reverse
                    // the oldest sits at index 0 and is dropped, leaving 20 with hasMore true; 15
                    // rows stay 15 with hasMore false.
                    if (list.size() >= (pageSize + 1)) {
                        list.remove(0);//current page remove first one,it is only the extra row that marks more data
                        hasMore = true;
                    }
                    callback.callBack(200, new Pair<>(hasMore, list));
                }
            } catch (Exception e) {
                KLog.error(TAG, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // Runs on every exit, including the early return when the database is not open,
                // because finally covers returns inside try.
                instance.close();
            }
        }

    }


    /**
     * Posts a read of the newest PAGE_SIZE messages of one type in a session; the callback runs on
     * the handler's thread.
     */
    public void getMsgItemListByType(final long loginUid, final long sessionId, final int type, final DBCallback<Pair<Boolean, List<IImModel.MsgItem>>> dbCallBack) {
        // 数据库操作都异步执行
        KLog.debug(TAG, "getMsgItemListByType");
        SqlLiteOpenHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                getDBMsgItemByType(loginUid, sessionId, type, dbCallBack);
            }
        });
    }

    /**
     * Posts an offset-based page read; orderKeyword only sets the msgTime direction.
     */
    public void getMsgItemListByPage(final long loginUid, final long sessionId, final int pageNum, final int pageSize,
                                     final String orderKeyword, final DBCallback<Pair<Boolean, List<IImModel.MsgItem>>> dbCallBack) {
        // 数据库操作都异步执行
        KLog.debug(TAG, "getMsgItemListByUid");
        SqlLiteOpenHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                getDBMsgItemListByPage(loginUid, sessionId, pageNum, pageSize, orderKeyword, dbCallBack);
            }
        });
    }

    /**
     * Skips pageNum * pageSize rows and reads pageSize + 1. Example: pageNum 2 and pageSize 40
     * give offset 80 and limit 41, so rows 81 to 121 are read; if all 41 arrive, the 41st, which
     * is the first row of page 3, is removed and hasMore is true.
     */
    private void getDBMsgItemListByPage(long loginUid, long sessionId, int pageNum, int pageSize, String orderKeyWord, DBCallback<Pair<Boolean,
            List<IImModel.MsgItem>>> callback) {
        KLog.debug(TAG, "getDBMsgItemListByLoginUid");
        SqlLiteOpenHelper instance = SqlLiteOpenHelper.getInstance();
        synchronized (SqlLiteOpenHelper.lockObj) {
            Cursor cursor = null;
            try {
                instance.open(true);
                if (!instance.isOpen()) {
                    return;
                }
                // Ties on msgTime are always broken by _id desc, whichever direction orderKeyword
                // gives msgTime.
                String sql = "select * from msg_item where msgLoginUid = " + String.valueOf(loginUid) + " and sessionId =" + String.valueOf
                        (sessionId) + " order by msgTime " + orderKeyWord + ",_id desc limit " + (pageSize + 1) + " " +
                        "offset " + pageNum * pageSize;//here plus 1,in order to judge has more data
                cursor = instance.getDb().rawQuery(sql, null);
                List<IImModel.MsgItem> list = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        IImModel.MsgItem data = getFilledInstance(cursor);
                        list.add(data);
                        cursor.moveToNext();
                    }
                }
                if (callback != null) {
                    // Unlike the other page readers this list is not reversed, so it stays in
                    // query order and the extra row is the last one.
                    if (FP.empty(list)) {
                        callback.callBack(200, new Pair<>(false, list));
                        return;
                    }
                    boolean hasMore = false;
                    if (list.size() >= (pageSize + 1)) {
                        list.remove(list.size() - 1);//current page remove last one,it is only the extra row that marks more data
                        hasMore = true;
                    }
                    callback.callBack(200, new Pair<>(hasMore, list));
                }
            } catch (Exception e) {
                KLog.error(TAG, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                instance.close();
            }
        }
    }

    /**
     * get all msg items of one msg type for the login user
     * @param loginUid
     * @param msgType
     * @return
     */
    private List<IImModel.MsgItem> getDBMsgItemListAll(long loginUid, int msgType) {
        // Returns the list directly instead of using a callback. It is empty when the database is
        // not open, and rows read before an exception are kept and returned.
        KLog.debug(TAG, "getDBMsgItemListByLoginUid");
        SqlLiteOpenHelper instance = SqlLiteOpenHelper.getInstance();
        List<IImModel.MsgItem> list = new ArrayList<>();
        synchronized (SqlLiteOpenHelper.lockObj) {
            Cursor cursor = null;
            try {
                instance.open(true);
                if (!instance.isOpen()) {
                    return list;
                }
                // Spans every session of the user, filtered only by msgType, oldest first.
                String sql = "select * from msg_item where msgLoginUid = " + loginUid + " and msgType =" + msgType + " order by " +
                        "msgTime asc";
                cursor = instance.getDb().rawQuery(sql, null);

                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        IImModel.MsgItem data = getFilledInstance(cursor);
                        list.add(data);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                KLog.error(TAG, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                instance.close();
            }
        }
        return list;
    }

    /**
     * Same newest-page scheme as getDBMsgItemListByLoginUid, but fixed to PAGE_SIZE and with no
     * upper bound on the id, so it always yields the newest page. Example: 41 rows are reversed,
     * the oldest is dropped, and 40 go out with hasMore true.
     */
    private void getDBMsgItemByType(long loginUid, long sessionId, int msgType, DBCallback<Pair<Boolean, List<IImModel.MsgItem>>> callback) {
        KLog.debug(TAG, "getDBMsgItemListByLoginUid");
        SqlLiteOpenHelper instance = SqlLiteOpenHelper.getInstance();
        synchronized (SqlLiteOpenHelper.lockObj) {
            Cursor cursor = null;
            try {
                instance.open(true);
                if (!instance.isOpen()) {
                    return;
                }
                // Ordering by _id after msgTime keeps rows with equal times in insertion order. The
                // newest PAGE_SIZE rows are read, plus one older row that marks more data.
                String sql = "select * from msg_item where msgLoginUid = " + String.valueOf(loginUid) + " and sessionId =" + String.valueOf

                        (sessionId) + " and msgType =" + String.valueOf(msgType) + " order by msgTime desc,_id desc limit " + (PAGE_SIZE + 1);
                cursor = instance.getDb().rawQuery(sql, null);

                List<IImModel.MsgItem> list = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        IImModel.MsgItem data = getFilledInstance(cursor);
                        list.add(data);
                        cursor.moveToNext();
                    }
                }

                if (callback != null) {
                    Collections.reverse(list);//oldest first, so the extra row is the first one
                    if (FP.empty(list)) {
                        callback.callBack(200, new Pair<>(false, list));
                        return;
                    }
                    boolean hasMore = false;
                    if (list.size() >= (PAGE_SIZE + 1)) {
                        list.remove(0);//current page remove first one,it is only the extra row that marks more data
                        hasMore = true;
                    }
                    callback.callBack(200, new Pair<>(hasMore, list));
                }
            } catch (Exception e) {
                KLog.error(TAG, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                instance.close();
            }
        }
    }

    /**
     * get msg by msg item id
     */
    public void getDBMsgItemById(long loginUserId, long msgItemId, DBCallback<IImModel.MsgItem> callback) {
        // Runs on the caller's thread, not the handler's, and blocks while another worker holds
        // lockObj. On the normal path the callback gets 200 with the first row matching the login
        // user and server msgId, or null when none matches or the database is not open.
        KLog.debug(TAG, "getDBMsgItemById");
        IImModel.MsgItem msgItem = null;
        SqlLiteOpenHelper instance = SqlLiteOpenHelper.getInstance();
        synchronized (SqlLiteOpenHelper.lockObj) {
            Cursor cursor = null;
            try {
                instance.open(true);
                if (instance.isOpen()) {
                    instance.open(true);
                    // Uses bound arguments, so both ids are passed as strings and compared by
                    // SQLite.
                    cursor = instance.getDb().query("msg_item", null, "msgLoginUid =? and msgId =?",
                            new String[]{String.valueOf(loginUserId), String.valueOf(msgItemId)}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        msgItem = getFilledInstance(cursor);
                    }
                }

            } catch (Exception e) {
                KLog.error(TAG, e);
                if (callback != null) {
                    callback.callBack(-1, null);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                instance.close();
            }
        }
        if (callback != null) {
            callback.callBack(200, msgItem);
        }
    }

    /**
     * change push msg to db msg,and notify UI to update
     *
     * @param syncFromPush   passed on to the UI notify
     * @param loginUid       login uid
     * @param serverMsgItems all server msg,key is session id,value is msg list of the session
     * @return true,always
     */
    public boolean updateMsgItemsAndNotifyUINewMsg(boolean syncFromPush, long loginUid, HashMap<Long, ArrayList<IMMsgItem>> serverMsgItems) {
        KLog.debug("MsgItem", "updateMsgItemsAndNotifyUINewMsg");
        // Returns true at once, before any of the posted work has run.
        SqlLiteOpenHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Session ids and message ids are turned into strings so they can fill the IN
                // placeholders of queryDBMsgItemBy.
                List<String> sessionIds = obtainSessionArgs(serverMsgItems);
                List<String> msgIds = obtainMsgSqlArgs(serverMsgItems);
                // Stored rows are read before anything is written, so both the notify and the
                // insert-or-update split compare against the table as it stood before this batch.
                List<IImModel.MsgItem> dbMsgItems = queryDBMsgItemBy(loginUid, sessionIds, msgIds);
                Map<Long, List<IImModel.MsgItem>> serverToModel = changeServerMsgToModelMsg(loginUid, serverMsgItems);
                // The notify is sent before the rows are written, and the same contains test
                // decides "new" in both steps, so the items reported as new are the ones then
                // inserted.
                findNewMsgItemAndNotifyUI(syncFromPush, serverToModel, dbMsgItems);//notify
                insertOrUpdateDBMsgItem(dbMsgItems, serverToModel, loginUid);
            }
        });
        return true;
    }

    /**
     * Scans every stored message of msgType for the user across all sessions. Each one is decoded
     * as MsgInteractType, and where the acting user is subscribeUdbId, bit 0 of iRelation is set
     * or cleared and the item is written back. Returns true immediately, and dbCallBack gets 200
     * and true after the scan, however many rows changed.
     */
    public boolean updateDBItemMsgOfFollow(final long loginUid, final long subscribeUdbId, final int msgType, final boolean isAddSubscribe, final
    DBCallback<Boolean> dbCallBack) {
        // 数据库操作都异步执行
        KLog.debug("MsgItem", "updateDBMsgItem");
        SqlLiteOpenHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                List<IImModel.MsgItem> list = getDBMsgItemListAll(loginUid, msgType);
                for (IImModel.MsgItem item : list) {
                    if (item == null) continue;
                     /* get jce obj from follow interact type msg*/
                    MsgInteractType msgInteractType = WupHelper.parseJce(item.getDatas(), new MsgInteractType());
                    // Items whose data does not decode, or that carry no acting user, are left
                    // unchanged.
                    if (msgInteractType == null || msgInteractType.tOptUser == null) {
                        continue;
                    }
                    if (msgInteractType.tOptUser.lUserId == subscribeUdbId) {
                        if (isAddSubscribe) {
                            msgInteractType.iRelation |= 0x1;//turn on
                        } else {
                            // Example: iRelation 3 becomes 2 when unsubscribing and 2 becomes 3
                            // when subscribing; all other bits are untouched.
                            msgInteractType.iRelation &= ~0x1;
                        }
                        // The re-encoded struct replaces the item's data before the write. Each
                        // write is its own transaction inside updateDBMsgItemOnlyOne, which takes
                        // lockObj again, so the scan and the writes are not one atomic step.
                        item.setDatas(msgInteractType.toByteArray());
                        updateDBMsgItemOnlyOne(loginUid, item, null);
                    }
                }
                if (dbCallBack != null) {
                    dbCallBack.callBack(200, true);
                }
            }
        });
        return true;
    }

    /**
     * Yields one string per map key in the map's iteration order, including sessions whose message
     * list is empty.
     */
    private List<String> obtainSessionArgs(HashMap<Long, ArrayList<IMMsgItem>> serverMsgItemId) {
        Iterator<Long> iterator = serverMsgItemId.keySet().iterator();
        List<String> sessionIds = new ArrayList<>();
        while (iterator.hasNext()) {
            long sessionId = iterator.next();
            sessionIds.add(String.valueOf(sessionId));
        }
        return sessionIds;
    }

    /**
     * Flattens the message ids of all sessions into one list; sessions whose list FP.empty reports
     * empty add nothing, and an id present in two sessions appears twice.
     */
    private List<String> obtainMsgSqlArgs(HashMap<Long, ArrayList<IMMsgItem>> serverMsgItemId) {

        Iterator<Long> iterator = serverMsgItemId.keySet().iterator();
        List<String> value = new ArrayList<>();
        while (iterator.hasNext()) {
            long sessionId = iterator.next();
            ArrayList<IMMsgItem> msgItemList = serverMsgItemId.get(sessionId);
            if (!FP.empty(msgItemList)) {
                for (IMMsgItem temp : msgItemList) {
                    String id = String.valueOf(temp.getLMsgId()) ;
                    value.add(id);
                }
            }
        }
        return value;
    }

    /**
     * find new msg in all server push list,send nofity to UI
     *
     * @param syncFromPush
     * @param serverToModel
     * @param dbMsgItems
     */
    private void findNewMsgItemAndNotifyUI(boolean syncFromPush, Map<Long, List<IImModel.MsgItem>> serverToModel,
                                           List<IImModel.MsgItem> dbMsgItems) {
        // An item counts as new when dbMsgItems does not contain it, which relies on MsgItem
        // equality. One MessageUpdateNotify goes out per session with a non-empty converted list,
        // even when none of its items are new, and then its list is empty.
        for (long sessionId : serverToModel.keySet()) {
            List<IImModel.MsgItem> msgItemList = serverToModel.get(sessionId);
            List<IImModel.MsgItem> newMsgItems = new ArrayList<>();
            if (!FP.empty(msgItemList)) {
                for (IImModel.MsgItem temp : msgItemList) {
                    if (dbMsgItems.contains(temp)) {
                        continue;
                    } else {
                        newMsgItems.add(temp);
                        // Only type 0 items are decoded, as IMMsgCommType, and only to log their
                        // body.
                        if (temp.getMsgType() == 0) {
                            IMMsgCommType sysNotice = WupHelper.parseJce(temp.getDatas(), new IMMsgCommType());
                            if (sysNotice != null) {
                                KLog.debug(TAG, "Notify UI msg:sesstion id:" + temp.getSessionId() + ",rec id:" + temp.getRcvrUid() + ",sndr id:"
                                        + temp.getSndrUid() + ",data:" + sysNotice.getSBody());
                            }
                        }
                    }
                }
                ArkUtils.send(new MessageUpdateNotify(syncFromPush, sessionId, newMsgItems));
            }
        }
    }

    /**
     * Items already in dbMsgItems become updates and the rest become inserts. All inserts run
     * before all updates, each group in one transaction.
     */
    private void insertOrUpdateDBMsgItem(List<IImModel.MsgItem> dbMsgItems, Map<Long, List<IImModel.MsgItem>> serverToModel, long loginUid) {
        List<IImModel.MsgItem> shouldInsert = new ArrayList<>();
        List<IImModel.MsgItem> shouldUpdate = new ArrayList<>();
        for (long sessionId : serverToModel.keySet()) {
            List<IImModel.MsgItem> msgItemList = serverToModel.get(sessionId);
            if (!FP.empty(msgItemList)) {
                for (IImModel.MsgItem temp : msgItemList) {
                    if (dbMsgItems.contains(temp)) {
                        shouldUpdate.add(temp);
                    } else {
                        shouldInsert.add(temp);
                    }
                }
            }
        }
        if (!FP.empty(shouldInsert)) {
            insertDBMsgItem(loginUid, shouldInsert);
        }
        if (!FP.empty(shouldUpdate)) {
            updateDBMsgItem(loginUid, shouldUpdate);
        }
    }

    /**
     * Converts each server item with DataConverter under its session id; sessions with empty lists
     * are left out, so they get no notify and no write.
     */
    private Map<Long, List<IImModel.MsgItem>> changeServerMsgToModelMsg(long loginUid, HashMap<Long, ArrayList<IMMsgItem>>
            serverMsgItemId) {
        Map<Long, List<IImModel.MsgItem>> serverToModel = new HashMap<>();
        Iterator<Long> iterator = serverMsgItemId.keySet().iterator();
        while (iterator.hasNext()) {
            long sessionId = iterator.next();
            ArrayList<IMMsgItem> msgItemList = serverMsgItemId.get(sessionId);
            if (!FP.empty(msgItemList)) {
                List<IImModel.MsgItem> list = new ArrayList<>(msgItemList.size());
                for (IMMsgItem temp : msgItemList) {
                    IImModel.MsgItem msgItem = DataConverter.convertToMsgItem(loginUid, sessionId, temp);
                    list.add(msgItem);
                }
                serverToModel.put(sessionId, list);
            }
        }
        return serverToModel;
    }

    /**
     * query DB msg item list
     *
     * @param loginUid  user id
     * @param sessionIds session id ,list
     * @param msgIds    msg id list
     * @return
     */
    @NonNull
    private List<IImModel.MsgItem> queryDBMsgItemBy(long loginUid, List<String> sessionIds, List<String> msgIds) {
        // Returns an empty list, never null, when the database is not open or the query throws.
        SqlLiteOpenHelper instance = SqlLiteOpenHelper.getInstance();
        Cursor cursor = null;
        List<IImModel.MsgItem> items = new ArrayList<>();
        synchronized (SqlLiteOpenHelper.lockObj) {
            try {
                instance.open(false);
                if (!instance.isOpen()) {
                    return new ArrayList<>();
                }
                // Sessions and message ids are matched independently: a row matches when its
                // sessionId is any listed session and its msgId is any listed id. Example:
                // sessions 7 and 9 with ids 100 and 200 give "sessionId in (?,?) and msgId in
                // (?,?)" with args 7, 9, 100, 200, which is why session ids are added to arg
                // before message ids.
                String selection = "msgLoginUid = " + loginUid + " and sessionId in " +
                        "(" + makePlaceholders(sessionIds.size()) + ") and msgId in (" + makePlaceholders(msgIds.size
                        ()) + ")";
                List<String> arg = new ArrayList<>();
                arg.addAll(sessionIds);
                arg.addAll(msgIds);
                String[] selectionArgs = arg.toArray(new String[]{});
                cursor = instance.getDb().query("msg_item", null, selection, selectionArgs, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        IImModel.MsgItem msgItem = getFilledInstance(cursor);
                        items.add(msgItem);
                    }
                }
                // Returns from inside try; an exception instead falls through to the empty list
                // below, and finally closes the cursor and helper in both cases.
                return items;
            } catch (Exception e) {
                KLog.error(TAG, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                instance.close();
            }
            return new ArrayList<>();
        }
    }

    /**
     * Builds len comma-separated "?" marks. Example: 3 gives "?,?,?" with an initial capacity of 3
     * * 2 - 1 = 5, exactly its length. The len < 1 branch returns before the capacity could go
     * negative, which StringBuilder rejects with an exception.
     */
    private String makePlaceholders(int len) {
        if (len < 1) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * Runs on the caller's thread and writes every item in one transaction, each insert replacing
     * any row it conflicts with under CONFLICT_REPLACE. Returns true on every path, so the result
     * carries no status. With an empty list the transaction is begun and ended without being
     * marked successful, so nothing is committed.
     */
    boolean insertDBMsgItem(long loginUid, List<IImModel.MsgItem> msgItems) {
        // 数据库操作都异步执行
        KLog.debug("MsgItem", "insertDBMsgItem");
        SqlLiteOpenHelper instance = SqlLiteOpenHelper.getInstance();
        synchronized (SqlLiteOpenHelper.lockObj) {
            try {
                instance.open(false);
                if (!instance.isOpen()) {
                    return true;
                }
                instance.getDb().beginTransaction();
                if (!FP.empty(msgItems)) {
                    for (IImModel.MsgItem temp : msgItems) {
                        ContentValues contentValues = getContentValues(temp);
                        instance.getDb().insertWithOnConflict("msg_item", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                    instance.getDb().setTransactionSuccessful();
                }
            } catch (Exception e) {
                KLog.error(TAG, e);
            } finally {
                if (instance.getDb() != null) {
                    try {
                        // Ends the transaction even when an insert throws;
                        // setTransactionSuccessful then has not run, so the inserts are rolled
                        // back. Its own exception is caught, so the helper still gets closed.
                        instance.getDb().endTransaction();
                    } catch (Exception e) {
                        KLog.error(TAG, e);
                    }
                }
                instance.close();
            }
        }
        return true;
    }


    /**
     * Matches rows by login user, msgId and sessionId and overwrites them with all of
     * getContentValues. Under CONFLICT_REPLACE, if the new values clash with a unique constraint
     * held by another row, SQLite deletes that other row. All updates share one transaction.
     */
    private boolean updateDBMsgItem(long loginUid, List<IImModel.MsgItem> msgItems) {
        // 数据库操作都异步执行
        KLog.debug(TAG, "updateDBMsgItem");
        SqlLiteOpenHelper instance = SqlLiteOpenHelper.getInstance();
        synchronized (SqlLiteOpenHelper.lockObj) {
            try {
                instance.open(false);
                if (!instance.isOpen()) {
                    return true;
                }
                instance.getDb().beginTransaction();
                if (!FP.empty(msgItems)) {
                    for (IImModel.MsgItem temp : msgItems) {
                        ContentValues contentValues = getContentValues(temp);
                        instance.getDb().updateWithOnConflict("msg_item", contentValues, "msgLoginUid=? and msgId=? " +
                                "and sessionId=?", new String[]{String.valueOf(loginUid), String.valueOf(temp.getMsgId()), String
                                .valueOf(temp.getSessionId())}, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                    instance.getDb().setTransactionSuccessful();
                }
            } catch (Exception e) {
                KLog.error(TAG, e);
            } finally {
                if (instance.getDb() != null) {
                    try {
                        instance.getDb().endTransaction();
                    } catch (Exception e) {
                        KLog.error(TAG, e);
                    }
                }
                instance.close();
            }
        }
        return true;
    }

    /***
     * udpate one msgItem
     * @param loginUid
     * @param msgItem
     * @param dbCallBack
     * @return
     */
    private boolean updateDBMsgItemOnlyOne(long loginUid, IImModel.MsgItem msgItem, DBCallback<Boolean> dbCallBack) {
        // 数据库操作都异步执行
        KLog.debug(TAG, "updateDBMsgItem");
        // Same match and replace as updateDBMsgItem for a single item. The callback gets 200 and
        // true before endTransaction in finally commits, and gets -1 and false on an exception.
        // When the database is not open it returns without calling back.
        SqlLiteOpenHelper instance = SqlLiteOpenHelper.getInstance();
        synchronized (SqlLiteOpenHelper.lockObj) {
            try {
                instance.open(false);
                if (!instance.isOpen()) {
                    return true;
                }
                instance.getDb().beginTransaction();
                ContentValues contentValues = getContentValues(msgItem);
                instance.getDb().updateWithOnConflict("msg_item", contentValues, "msgLoginUid=? and msgId=? " +
                        "and sessionId=?", new String[]{String.valueOf(loginUid), String.valueOf(msgItem.getMsgId()), String
                        .valueOf(msgItem.getSessionId())}, SQLiteDatabase.CONFLICT_REPLACE);
                instance.getDb().setTransactionSuccessful();
                if (dbCallBack != null) {
                    dbCallBack.callBack(200, true);
                }
            } catch (Exception e) {
                KLog.error(TAG, e);
                if (dbCallBack != null) {
                    dbCallBack.callBack(-1, false);
                }
            } finally {
                if (instance.getDb() != null) {
                    try {
                        instance.getDb().endTransaction();
                    } catch (Exception e) {
                        KLog.error(TAG, e);
                    }
                }
                instance.close();
            }
        }
        return true;
    }

    /**
     * update sending msg to failed
     *
     * @param loginUid user id
     */
    public void updateSendingMsgToFail(final long loginUid, final DBCallback<Integer>
            dbCallBack) {
        // 数据库操作都异步执行
        SqlLiteOpenHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                updateDBSendingMsgToFail(loginUid, dbCallBack);
            }
        });
    }

    /**
     * Sets every row in SENDING status to SENDING_FAIL in one statement, and the callback gets the
     * count. Statuses are stored as enum ordinals, so reordering Status would change what stored
     * values mean. code becomes 200 whenever nothing throws, including when the database is not
     * open (count 0), and stays -1 if anything throws.
     */
    private void updateDBSendingMsgToFail(long loginUid, DBCallback<Integer> dbCallback) {
        SqlLiteOpenHelper instance = SqlLiteOpenHelper.getInstance();
        KLog.debug(TAG, "updateDBSendingMsgToFail start");
        int updateNum = 0, code = -1;
        synchronized (SqlLiteOpenHelper.lockObj) {
            try {
                instance.open(false);
                if (instance.isOpen()) {
                    SQLiteDatabase db = instance.getDb();
                    db.beginTransaction();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("msgStatus", IImModel.MsgItem.Status.SENDING_FAIL.ordinal());
                    int result = db.update("msg_item", contentValues, "msgStatus = ?", new String[]{String.valueOf(IImModel.MsgItem.Status
                            .SENDING.ordinal())});
                    updateNum = result;
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
                code = 200;
            } catch (Exception e) {
                KLog.error(TAG, e);
            } finally {
                instance.close();
            }
        }
        KLog.debug(TAG, "updateDBSendingMsgToFail end,update num:" + updateNum);
        if (dbCallback != null) {
            dbCallback.callBack(code, updateNum);
        }
    }

    /**
     * delete db msg by receive id
     *
     * @param loginUid user id
     * @param rcvUid   receive user id
     */
    public void deleteMsgItemByRcvUid(final long loginUid, final long rcvUid, final DBCallback<Integer>
            callBack) {
        // 数据库操作都异步执行
        SqlLiteOpenHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                deleteDBMsgItemByRcvUid(loginUid, rcvUid, callBack);
            }
        });
    }

    /**
     * Deletes the user's rows where rcvrUid is either sender or receiver, so the whole exchange
     * with that user goes; rcvrUid is bound twice, once for each column. The callback gets the
     * deleted count with 200, including 0 when the database is not open, or -1 on an exception.
     */
    private void deleteDBMsgItemByRcvUid(long loginUid, long rcvrUid, DBCallback<Integer> dbCallback) {
        SqlLiteOpenHelper instance = SqlLiteOpenHelper.getInstance();
        int deleteNum = 0, code;
        KLog.debug(TAG, "deleteDBMsgItemByRcvUid start");
        synchronized (SqlLiteOpenHelper.lockObj) {
            try {
                instance.open(false);
                if (instance.isOpen()) {
                    SQLiteDatabase db = instance.getDb();
                    db.beginTransaction();
                    deleteNum = db.delete(getName(), "msgLoginUid =? and (sndUid =? or rcvUid =?)",
                            new String[]{String.valueOf(loginUid), String.valueOf(rcvrUid),
                                    String.valueOf(rcvrUid)}
                    );
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
                code = 200;
            } catch (Exception e) {
                KLog.error(TAG, e);
                code = -1;
            } finally {
                instance.close();
            }
        }
        KLog.debug(TAG, "deleteDBMsgItemByRcvUid end,delete num:" + deleteNum);
        if (dbCallback != null) {
            dbCallback.callBack(code, deleteNum);
        }
    }

    /**
     * delete tip type delete from db
     *
     * @param loginUid user id
     * @param localId  local msg id
     */
    public void deleteTipMsgItemByLocalId(final long loginUid, final long localId, final DBCallback<Integer>
            callBack) {
        // 数据库操作都异步执行
        SqlLiteOpenHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                deleteDBTipMsgItem(loginUid, localId, callBack);
            }
        });
    }

    /**
     * Removes only rows of type DataConverter.MSG_TYPE_TIP with this localMsgId, so a non-tip
     * message sharing the local id stays. Callback codes follow deleteDBMsgItemByRcvUid.
     */
    private void deleteDBTipMsgItem(long loginUid, long localId, DBCallback<Integer> dbCallback) {
        SqlLiteOpenHelper instance = SqlLiteOpenHelper.getInstance();
        int deleteNum = 0, code;
        KLog.debug(TAG, "deleteDBTipMsgItem start");
        synchronized (SqlLiteOpenHelper.lockObj) {
            try {
                instance.open(false);
                if (instance.isOpen()) {
                    SQLiteDatabase db = instance.getDb();
                    db.beginTransaction();
                    deleteNum = db.delete(getName(), "msgLoginUid =? and localMsgId =? and msgType =?",
                            new String[]{String.valueOf(loginUid), String.valueOf(localId), String
                                    .valueOf(DataConverter.MSG_TYPE_TIP)}
                    );
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
                code = 200;
            } catch (Exception e) {
                KLog.error(TAG, e);
                code = -1;
            } finally {
                instance.close();
            }
        }
        KLog.debug(TAG, "deleteDBTipMsgItem end");
        if (dbCallback != null) {
            dbCallback.callBack(code, deleteNum);
        }
    }

    /**
     * insert msgItem
     *
     * @param msgItem
     * @param dbCallBack
     */
    public void insertSendMsgItem(final IImModel.MsgItem msgItem, final DBCallback<IImModel.MsgItem> dbCallBack) {
        // 数据库操作都异步执行
        SqlLiteOpenHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                insertDBSendMsgItem(msgItem, dbCallBack);
            }
        });
    }

    /**
     * update msgItem
     *
     * @param msgItem
     * @param dbCallBack
     */
    public void updateSendMsgItemStatus(final IImModel.MsgItem msgItem, final DBCallback<IImModel.MsgItem> dbCallBack) {
        // 数据库操作都异步执行
        SqlLiteOpenHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                updateDBSendMsgItem(msgItem, dbCallBack);
            }
        });
    }


    /**
     * Finds the row by the item's own login uid and localMsgId, excluding tip rows, so a tip
     * sharing that local id is not overwritten, then writes all of the item's values. The callback
     * always receives the same msgItem, with 200 unless an exception set -1, and still 200 when
     * the database is not open.
     */
    private void updateDBSendMsgItem(IImModel.MsgItem msgItem, DBCallback<IImModel.MsgItem>
            dbCallBack) {
        SqlLiteOpenHelper instance = SqlLiteOpenHelper.getInstance();
        KLog.debug(TAG, "updateDBSendMsgItem start");
        int code = 200;
        synchronized (SqlLiteOpenHelper.lockObj) {
            try {
                instance.open(false);
                if (instance.isOpen()) {
                    instance.getDb().beginTransaction();
                    ContentValues contentValues = getContentValues(msgItem);
                    // result is the number of rows changed and is only logged; 0 means no row
                    // matched, and that is still reported as 200.
                    long result = instance.getDb().updateWithOnConflict("msg_item", contentValues,
                            "msgLoginUid =? and localMsgId =? and msgType !=?",
                            new String[]{String.valueOf(msgItem.getLoginUid()), String
                                    .valueOf(msgItem.getLocalMsgId()), String.valueOf(DataConverter.MSG_TYPE_TIP)},
                            SQLiteDatabase.CONFLICT_REPLACE);
                    KLog.debug(TAG, "updateDBSendMsgItem,msg update in db! msg item id:" + msgItem
                            .getMsgId() + ",update result:" + result);
                    instance.getDb().setTransactionSuccessful();
                }
            } catch (Exception e) {
                KLog.error(TAG, e);
                code = -1;
            } finally {
                if (instance.getDb() != null) {
                    try {
                        instance.getDb().endTransaction();
                    } catch (Exception e) {
                        KLog.error(TAG, e);
                    }
                }
                instance.close();
            }
        }
        KLog.debug(TAG, "updateDBSendMsgItem end");
        if (dbCallBack != null) {
            dbCallBack.callBack(code, msgItem);
        }
    }

    /**
     * Inserts the item under CONFLICT_REPLACE. The callback gets 200 and the same item inside try,
     * before endTransaction commits, and also when the database is not open. If anything before it
     * throws, no callback is made.
     */
    private void insertDBSendMsgItem(IImModel.MsgItem msgItem, DBCallback<IImModel.MsgItem>
            dbCallBack) {
        SqlLiteOpenHelper instance = SqlLiteOpenHelper.getInstance();
        synchronized (SqlLiteOpenHelper.lockObj) {
            try {
                instance.open(false);
                if (instance.isOpen()) {
                    instance.getDb().beginTransaction();
                    ContentValues contentValues = getContentValues(msgItem);
                    // result is the new row id, or -1 when SQLite reports an error, and is only
                    // logged.
                    long result = instance.getDb().insertWithOnConflict("msg_item", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                    KLog.debug(TAG, "insertDBSendMsgItem,msg insert in db! msg item id:" + msgItem.getMsgId() + ",insert "
                            + "result = " + result);
                    instance.getDb().setTransactionSuccessful();
                }
                if (dbCallBack != null) {
                    dbCallBack.callBack(200, msgItem);
                }
            } catch (Exception e) {
                KLog.error(TAG, e);
            } finally {
                if (instance.getDb() != null) {
                    try {
                        instance.getDb().endTransaction();
                    } catch (Exception e) {
                        KLog.error(TAG, e);
                    }
                }
                instance.close();
            }
        }
    }
}
