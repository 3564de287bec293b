/*
 * Downloads a list of gift effect resources with at most MAX_THREAD_COUNT transfers in flight,
 * writing each to its hashed local path and unpacking archives. startDownload turns each entry
 * into a DownloadInfo and hands it to doDownload, which either starts it at once or queues it.
 * Every finish, success or error, reaches onDownloadComplete on the main thread, which frees a
 * slot and starts the next queued item. mDownloadingCount and mWaitingList are the shared state,
 * guarded by the instance lock of the two synchronized methods.
 */
package com.dallevex.niko.livingroom.manager.gift;

import android.text.TextUtils;
import android.util.Pair;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.IOUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.common.config.serviceapi.api.ConfigUpdateService;
import com.dallevex.niko.livingroom.bean.GiftEffectResourceMd5List;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.utils.FileUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Deprecated
public class GiftEffectResourceDownloader {

    /**
     * Caps both concurrent downloads and pool threads, so each started download can get a thread
     * without waiting.
     */
    private static final int MAX_THREAD_COUNT = 5;
    private static final String TAG = "GiftEffectResourceDownloader";

    private ExecutorService mThreadPool;
    /**
     * Downloads started and not yet finished; kept between 0 and MAX_THREAD_COUNT by doDownload
     * and onDownloadComplete.
     */
    private int mDownloadingCount;

    /**
     * FIFO of entries that arrived while all slots were busy.
     */
    private LinkedList<GiftEffectResourceDownloadTask.DownloadInfo> mWaitingList = new LinkedList<>();

    private List<GiftEffectResourceMd5List.Data> mResourceList;
    private ConfigUpdateService mConfigUpdateService;

    public GiftEffectResourceDownloader(List<GiftEffectResourceMd5List.Data> resourceList) {
        this.mResourceList = resourceList;
        mThreadPool = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
        mConfigUpdateService = RetrofitManager.getInstance().get(ConfigUpdateService.class);
    }

    /**
     * The save path comes from GiftResourceUtil.getResourcePath, so a .zip lands as a hashed file
     * in the animation folder and anything else in the image folder.
     */
    public void startDownload() {
        for (GiftEffectResourceMd5List.Data data : mResourceList) {
            GiftEffectResourceDownloadTask.DownloadInfo info = new GiftEffectResourceDownloadTask.DownloadInfo();
            String filepath = GiftResourceUtil.getResourcePath(data.filename);
            info.savePath = filepath;
            info.data = data;
            doDownload(info);
        }
    }

    /**
     * Takes a slot before building the request, so with 7 entries the first 5 start and the other
     * 2 wait in arrival order.
     */
    private synchronized void doDownload(GiftEffectResourceDownloadTask.DownloadInfo info) {
        if (mDownloadingCount < MAX_THREAD_COUNT) {
            mDownloadingCount++;
            buildDisposable(info);
        } else {
            mWaitingList.addLast(info);
        }
    }

    /**
     * Runs once per finished download; the nested doDownload reuses the lock this thread already
     * holds, so freeing the slot and starting the next item happen as one step.
     */
    private synchronized void onDownloadComplete() {
        mDownloadingCount--;
        if (mWaitingList.size() > 0) {
            try {
                GiftEffectResourceDownloadTask.DownloadInfo info = mWaitingList.removeFirst();
                doDownload(info);
            } catch (NoSuchElementException e) {

            }
        }
    }

    /**
     * Both consumers run on the main thread and only release the slot; no result is kept.
     */
    private Consumer<GiftEffectResourceDownloadTask.DownloadInfo> mConsumerSucceed = info -> onDownloadComplete();

    private Consumer<Throwable> mConsumerFailed =  e -> onDownloadComplete();

    private Disposable buildDisposable(GiftEffectResourceDownloadTask.DownloadInfo info) {
        // The entry's filename is passed to the download call as its address, and zipping with
        // just(info) pairs the response body with its own DownloadInfo.
        return Observable.zip(mConfigUpdateService.download(info.data.filename),
                Observable.just(info),
                (body, downloadInfo) -> {
                    String url = downloadInfo.data.filename;
                    // An empty name returns the entry untouched and counts as a success.
                    if (TextUtils.isEmpty(url)) {
                        return downloadInfo;
                    }
                    // The rewritten scheme only goes into log lines; the request was already made
                    // with the original name.
                    if (url.startsWith("https:")) {
                        url = url.replace("https:", "http:");
                    }
                    InputStream is = null;
                    String savePath = null;
                    boolean succeeded = false;
                    try {
                        is = body.byteStream();
                        LogUtils.i("%s , size:%s", url, String.valueOf(body.contentLength()));
                        savePath = downloadInfo.savePath;
                        // Old files for this name are removed before writing, so a stale unpacked
                        // folder doesn't mix with the new content.
                        GiftResourceUtil.deleteResource(downloadInfo.data.filename);
                        boolean result = FileUtil.writeFileSdcard(is, savePath);
                        if (!result) {
                            throw new RuntimeException("write file Failed! savePath=" + savePath);
                        }
                        // Names ending in .zip or .rar are unpacked, and the archive is deleted
                        // after a successful unzip, leaving only the extracted folder.
                        if (GiftResourceUtil.isZipFile(downloadInfo.data.filename)) {
                            Pair<Boolean, String> pair = FileUtil.unZipFile2(savePath);
                            if (pair.first) {
                                LogUtils.i("url=%s \npath=%s \nzipPath=%s \ndownload success!", url, savePath, pair.second);
                                FileUtil.deleteFile(savePath);
                            } else {
                                throw new RuntimeException("unzip file failed! savePath=" + savePath);
                            }
                        } else {
                            LogUtils.i("url=%s \npath=%s \ndownload success!", url, savePath);
                        }
                        succeeded = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        KLog.error(TAG, e);
                        KLog.warn(TAG, "%s , download Failed!", url);
                        // Rethrowing turns any failure into an error event, which routes to
                        // mConsumerFailed and still frees the slot.
                        throw new RuntimeException(e.getMessage());
                    } finally {
                        IOUtils.close(is);
                        // On failure the partly written file is removed; on success it stays for
                        // plain files and was already deleted for archives.
                        if (!succeeded && !TextUtils.isEmpty(savePath)) {
                            FileUtil.deleteFile(savePath);
                        }
                    }
                    return downloadInfo;
                })
                .subscribeOn(Schedulers.from(mThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mConsumerSucceed, mConsumerFailed);
    }
}
