/*
 * Keeps the locally stored gift effect resources in step with the server's list of file names and
 * MD5 values, and serves decoded bitmaps for them. init prepares folders and bundled effects on a
 * worker thread, then calls checkDownload, which reads the stored list (database first, legacy
 * JSON file second) and asks the server for the latest list. With no stored list everything is
 * downloaded; otherwise checkUpdate removes entries the server dropped and downloads ones that are
 * missing or whose MD5 changed, after which the latest list is written to the database.
 * mLocalResourceMd5List carries the stored list from checkDownload to checkUpdate.
 */
package com.dallevex.niko.livingroom.manager.gift;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.common.utils.NinePatchUtils;
import com.dallevex.niko.livingroom.bean.GiftEffectResourceMd5List;
import com.dallevex.niko.livingroom.manager.gift.download.NikoResourceDownloadManager;
import com.dallevex.niko.livingroom.model.impl.LivingRoomModelImpl;

import huya.com.libcommon.utils.FileUtil;
import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.ThreadUtils;
import huya.com.libdatabase.bean.GiftEffectResourceBean;
import huya.com.libdatabase.manager.DataBaseManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.SoftReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class GiftEffectResourceMgr {

    private static final String TAG = GiftEffectResourceMgr.class.getName();

    private final LivingRoomModelImpl mLivingRoomModel = new LivingRoomModelImpl();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile GiftEffectResourceMgr mInstance;

    /**
     * Soft references let the system reclaim decoded bitmaps under memory pressure; a cleared
     * entry is decoded again on the next request.
     */
    private Map<String, SoftReference<Bitmap>> mResourceBitmapMap = new HashMap<>();

    /**
     * Only one server request is kept: starting a new one disposes the previous.
     */
    private Disposable mRequestDisposable;


    private GiftEffectResourceMd5List mLocalResourceMd5List;//本地资源列表json
    private GiftEffectResourceMd5List mLastResourceMd5List;//最新资源列表json

    private GiftEffectResourceMgr() {

    }

    /**
     * Runs off the calling thread because it touches files, assets and the database; folders are
     * created before the bundled effects are copied so the copies have a destination.
     */
    public void init() {
        ThreadUtils.runOnOtherThread(new Runnable() {
            @Override
            public void run() {
                createFolder(Constant.IMAGE_FOLDER_PATH);
                createFolder(Constant.ANIMATION_FOLDER_PATH);
                GiftResourceUtil.copyDefaultAnimationFile();
                checkDownload();
            }
        });
    }

    private void createFolder(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns at once while a download batch is running, so a second check can't start overlapping
     * downloads.
     */
    public void checkDownload() {
        if (NikoResourceDownloadManager.getInstance().isDownloading()) {
            return;
        }
        mLocalResourceMd5List = getLocalResourceList();
        // Null only when the database has no rows and the legacy JSON file is absent or
        // unreadable; then every server entry is downloaded without a diff.
        if (mLocalResourceMd5List == null) {
            requestLastResource(true);
        } else {
            requestLastResource(false);
        }
    }

    private void requestLastResource(final boolean isDirectDownload) {
        if (mRequestDisposable != null && !mRequestDisposable.isDisposed()) {
            mRequestDisposable.dispose();
        }
        mRequestDisposable = mLivingRoomModel.getGiftEffectMd5List(new Consumer<GiftEffectResourceMd5List>() {
            @Override
            public void accept(GiftEffectResourceMd5List giftEffectResourceMd5List) throws Exception {
                NikoResourceDownloadManager.getInstance().release();
                LogUtils.i(giftEffectResourceMd5List);
                mLastResourceMd5List = giftEffectResourceMd5List;
                if (isDirectDownload) {
                    download(giftEffectResourceMd5List.data);
                } else {
                    checkUpdate(giftEffectResourceMd5List);
                }
                // Saved after the diff so checkUpdate still compares against the previous stored
                // list; insertOrReplace adds or updates rows but removes none, which is why
                // dropped entries are deleted separately in checkUpdate.
                saveLocalJson(giftEffectResourceMd5List);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                KLog.error(TAG, throwable);
            }
        });
    }


    /**
     * Example: stored {a.zip:m1, b.png:m2}, server {a.zip:m1, c.png:m3}. b.png is not in the
     * server list, so its row and file are deleted; c.png has no stored MD5, so it is downloaded;
     * a.zip is downloaded only if its unpacked folder is missing.
     */
    private void checkUpdate(GiftEffectResourceMd5List giftEffectResourceMd5List) {
        List<GiftEffectResourceMd5List.Data> updateList = new ArrayList<>();
        List<GiftEffectResourceMd5List.Data> deleteLocalList = new ArrayList<>();
        // If the stored list has no data, both lists stay empty and nothing is deleted or
        // downloaded.
        if ((null != mLocalResourceMd5List) && (null != mLocalResourceMd5List.data)) {
            //去除最新列表中不存在的本地数据
            Iterator<GiftEffectResourceMd5List.Data> iterator = mLocalResourceMd5List.data.iterator();
            while (iterator.hasNext()) {
                GiftEffectResourceMd5List.Data data = iterator.next();
                // Membership uses the list's contains, so it depends on how Data defines equality;
                // removing through the iterator also drops the entry from
                // mLocalResourceMd5List.data before the MD5 map is built.
                if (!giftEffectResourceMd5List.data.contains(data)) {
                    deleteLocalList.add(data);
                    iterator.remove();
                    GiftResourceUtil.deleteResource(data.filename);
                }
            }
            //更新文件
            Map<String, String> hash = new HashMap<>(mLocalResourceMd5List.data.size());
            for (GiftEffectResourceMd5List.Data ownData : mLocalResourceMd5List.data) {
                hash.put(ownData.filename, ownData.md5);
            }
            for (GiftEffectResourceMd5List.Data newData : giftEffectResourceMd5List.data) {
                String filename = newData.filename;
                String ownMd5 = hash.get(filename);
                // A missing file forces a download even when the MD5 matches; a name with no
                // stored entry gives a null MD5, which differs from any non-null server MD5.
                boolean needUpdate = !GiftResourceUtil.isResourceExist(filename) || !TextUtils.equals(ownMd5, newData.md5);
                if (needUpdate) {
                    // Keeps a repeated server entry from being queued twice, again by Data's
                    // equality.
                    if (!updateList.contains(newData)) {
                        updateList.add(newData);
                    }
                }
            }
        }

        KLog.info("deleteLocalList is " + deleteLocalList.size() + "," +
                        "updateList is " + updateList.size());

        deleteLocalResourceList(deleteLocalList);
        download(updateList);
    }


    private void download(List<GiftEffectResourceMd5List.Data> updateList) {
        // Null or empty lists return early, so the download manager is not set up for an empty
        // batch.
        if (updateList == null || updateList.isEmpty()) {
            return;
        }
        NikoResourceDownloadManager.getInstance().init();
        NikoResourceDownloadManager.getInstance().execute(updateList, true, true);
    }

    public static GiftEffectResourceMgr getInstance() {
        // The unlocked check avoids locking once the instance exists; the second check inside the
        // lock stops two threads from each creating one.
        if (mInstance == null) {
            synchronized (GiftEffectResourceMgr.class) {
                if (mInstance == null) {
                    mInstance = new GiftEffectResourceMgr();
                }
            }
        }
        return mInstance;
    }

    /**
     * A null or empty list is skipped, so an empty server response leaves the stored rows
     * unchanged; database errors are logged and swallowed.
     */
    private synchronized void saveLocalJson(GiftEffectResourceMd5List data) {
        if (data == null || FP.empty(data.data)) {
            KLog.info("saveLocalJson is empty!");
            return;
        }

        List<GiftEffectResourceBean> datas = new ArrayList<>();
        for (GiftEffectResourceMd5List.Data bean : data.data) {
            GiftEffectResourceBean tmp = new GiftEffectResourceBean();
            tmp.md5 = bean.md5;
            tmp.filename = bean.filename;
            datas.add(tmp);
        }
        try {
            KLog.info("saveLocalJson size is " + datas.size());
            DataBaseManager.getInstance().getDaoSession().getGiftEffectResourceBeanDao().insertOrReplaceInTx(datas);
        } catch (Exception e) {
            KLog.error(e.getMessage());
        }
    }

    /**
     * Builds beans from the dropped entries and deletes them in one transaction; failures are only
     * logged.
     */
    private synchronized void deleteLocalResourceList(final List<GiftEffectResourceMd5List.Data> datum) {
        if (FP.empty(datum)) {
            KLog.info("deleteLocalResourceList is empty!");
            return;
        }
        List<GiftEffectResourceBean> datas = new ArrayList<>();
        for (GiftEffectResourceMd5List.Data item : datum) {
            GiftEffectResourceBean tmp = new GiftEffectResourceBean();
            tmp.md5 = item.md5;
            tmp.filename = item.filename;
            datas.add(tmp);
        }
        try {
            KLog.info("deleteLocalResourceList size is " + datas.size());
            DataBaseManager.getInstance().getDaoSession().getGiftEffectResourceBeanDao().deleteInTx(datas);
        } catch (Exception e) {
            KLog.error(e.getMessage());
        }
    }

    /**
     * Reads the stored list from the database; when no rows come back it falls back to the legacy
     * JSON file and, if that has entries, copies them into the database so later reads find them
     * there. Can return null when the file is missing or fails to parse.
     */
    private synchronized GiftEffectResourceMd5List getLocalResourceList() {
        GiftEffectResourceMd5List result = new GiftEffectResourceMd5List();
        result.data = new ArrayList<>();

        List<GiftEffectResourceBean> list = null;
        try {
            list = DataBaseManager.getInstance().getDaoSession().getGiftEffectResourceBeanDao().loadAll();
            KLog.info("getLocalResourceList size is " + list.size());
        } catch (Exception e) {
            KLog.error(e.getMessage());
        }
        if (list != null && list.size() > 0) {
            for (GiftEffectResourceBean bean : list) {
                GiftEffectResourceMd5List.Data item = new GiftEffectResourceMd5List.Data();
                item.filename = bean.filename;
                item.md5 = bean.md5;
                result.data.add(item);
            }
        }
        //数据库为空时从旧的本地json缓存获取数据，并存入数据库
        if (result.data.size() == 0) {

            result = oldGetLocalResourceList();
            if (result != null && result.data != null && result.data.size() > 0) {
                saveLocalJson(result);
            }
        }

        return result;
    }

    /**
     * Reads the whole file as UTF-8 and parses it with Gson; any error is printed and the result
     * stays null.
     */
    private GiftEffectResourceMd5List oldGetLocalResourceList() {
        GiftEffectResourceMd5List data = null;
        File file = new File(Constant.RES_LIST_JSON_PATH);
        if (file.exists()) {
            Source source = null;
            BufferedSource buffer = null;
            try {
                source = Okio.source(file);
                buffer = Okio.buffer(source);
                String json = buffer.readString(Charset.forName("UTF-8"));
                data = GsonUtil.fromJson(json, GiftEffectResourceMd5List.class);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                FileUtil.closeIO(buffer);
                FileUtil.closeIO(source);
            }
        }
        return data;
    }

    /**
     * Checks the soft cache first; on a miss or a cleared reference it decodes the file at the
     * hashed resource path, and a successful decode is cached again. Returns null if decoding
     * fails.
     */
    public Bitmap getResourceBitmap(String fileName) {
        String path = GiftResourceUtil.getResourcePath(fileName);
        Bitmap bitmap = null;
        if (mResourceBitmapMap.containsKey(fileName)) {
            bitmap = mResourceBitmapMap.get(fileName).get();
        }
        if (bitmap == null) {
            try {
                bitmap = NinePatchUtils.decodeFromFile(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            mResourceBitmapMap.put(fileName, new SoftReference<Bitmap>(bitmap));
        }
        return bitmap;
    }
}
