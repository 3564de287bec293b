/*
 * Downloads gift effect resource files over HTTP on a dedicated fixed thread pool and checks each
 * file against an MD5 before putting it in place. init() creates the pool and the OkHttp client
 * and starts watching network availability. execute(list, ...) subscribes one
 * NikoDownloadObservable per missing item. Skipped items, items with an empty name and finished
 * downloads each increment mTaskCount; when it equals the list size, release() tears everything
 * down. A failed item is queued again for as long as the isInit flag stays true, and that flag
 * gates every path.
 */
package com.dallevex.niko.livingroom.manager.gift.download;

import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.IOUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.bean.GiftEffectResourceMd5List;
import com.dallevex.niko.livingroom.manager.gift.GiftResourceUtil;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.utils.FileUtil;
import huya.com.libcommon.utils.Md5Util;
import huya.com.libcommon.utils.SSLSocketFactoryCompat;
import huya.com.libcommon.utils.Singleton;

import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 *  支持队列下载okhttp网络文件
 */

public class NikoResourceDownloadManager {
    /**
     * Created on the first getInstance() call through the Singleton helper, which passes no
     * argument.
     */
    private static final Singleton<NikoResourceDownloadManager, Void> sInstance = new Singleton<NikoResourceDownloadManager, Void>() {
        @Override
        protected NikoResourceDownloadManager newInstance(Void body) {
            return new NikoResourceDownloadManager();
        }
    };

    private final String TAG = "NikoResourceDownloadManager";
    private final int DEFAULT_MIN_THREAD_COUNT = 3;

    private OkHttpClient mOkHttpClient;
    private ThreadPoolExecutor mThreadPool;
    /**
     * A single builder shared by all downloads; NikoDownloadObservable locks on it while setting
     * each URL.
     */
    private final Request.Builder mReqBuilder = new Request.Builder();
    private CompositeDisposable mDisposables;
    /**
     * True from init() until release() or a network loss; execute() and the retries do nothing
     * while it is false.
     */
    private final AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * Number of list items that are done: already present, empty-named, or downloaded and
     * verified. It is reset at the start of every execute(list).
     */
    private final AtomicInteger mTaskCount = new AtomicInteger();
    private long mStartTime;
    private Scheduler mScheduler;
    private Disposable mNetworkChangeDisposable;
    /**
     * The last list given to execute(), kept so the network listener can restart it after
     * connectivity returns.
     */
    private List<GiftEffectResourceMd5List.Data> mDataList;

    public static NikoResourceDownloadManager getInstance() {
        return sInstance.getInstance();
    }

    private NikoResourceDownloadManager() {

    }

    /**
     * Calling this again has no effect while the manager is initialized. It also subscribes to
     * network-type changes, so downloads stop when the network is lost and resume when it comes
     * back.
     */
    public void init() {
        if (!isInit.get()) {
            isInit.getAndSet(true);
            realInit();
            final NikoResourceDownloadManager manager = this;
            mNetworkChangeDisposable = NetworkManager
                    .getNetworkTypePublishSubject()
                    .map(new Function<Integer, Boolean>() {
                        @Override
                        public Boolean apply(Integer integer) throws Exception {
                            return NetworkManager.isNetworkAvailable(
                                    CommonApplication.getContext());
                        }
                    })
                    .distinctUntilChanged()
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isNetworkAvailable) throws Exception {
                            LogUtils.i("isNetworkAvailable:" + isNetworkAvailable);
                            if (!isNetworkAvailable) {
                                // getAndSet tears down only once, even if several "unavailable"
                                // events arrive. The network subscription itself stays alive so it
                                // can restart later.
                                if (manager.isInit.getAndSet(false)) {
                                    manager.realRelease();
                                }
                            } else if (!manager.isInit.get() && !FP.empty(manager.mDataList)) {
                                manager.isInit.set(true);
                                manager.realInit();
                                // Restarts the whole remembered list and cancels anything left
                                // over. Since force is false, files that already finished are
                                // counted instead of fetched again.
                                manager.execute(manager.mDataList, true, false);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }
    }

    /**
     * Unlike the network-loss path, this also disposes the network listener, so nothing restarts
     * automatically until init() is called again.
     */
    public void release() {
        if (isInit.get()) {
            isInit.getAndSet(false);
            if (mNetworkChangeDisposable != null && !mNetworkChangeDisposable.isDisposed()) {
                mNetworkChangeDisposable.dispose();
                mNetworkChangeDisposable = null;
            }

            realRelease();
        }
    }

    /**
     * Reports the init flag, which stays true between init() and release() even when no download
     * is running.
     */
    public boolean isDownloading() {
        return isInit.get();
    }

    private void realInit() {
        int threadCount = getThreadCount();
        LogUtils.i("init thread count:" + threadCount);
        mThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(threadCount);
        // Pool threads are created lazily, and no task has been submitted yet, so every pool
        // thread comes from this factory.
        mThreadPool.setThreadFactory(createThreadFactory());
        mScheduler = Schedulers.from(mThreadPool);
        initOkhttp();
    }

    private void initOkhttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            // Platform default trust manager, so server certificates are verified
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final X509TrustManager trustManager =
                    (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            builder.sslSocketFactory(
                    new SSLSocketFactoryCompat(trustManager), trustManager);
        } catch (Exception e) {
            // Failing to set up TLS aborts init() with an unchecked exception.
            throw new RuntimeException(e);
        }
        mOkHttpClient = builder.build();
        // OkHttp applies these limits to enqueued calls. The downloads here use synchronous
        // execute() on pool threads, so the pool size is what limits how many run at once.
        mOkHttpClient.dispatcher().setMaxRequests(128);
        mOkHttpClient.dispatcher().setMaxRequestsPerHost(10);
    }

    private void realRelease() {
        LogUtils.i("release!");
        if (mDisposables != null) {
            // Clearing disposes every pending download, and each CallDisposable cancels its HTTP
            // call.
            mDisposables.clear();
            mDisposables = null;
        }
        if (mOkHttpClient != null) {
            mOkHttpClient.dispatcher().executorService().shutdown();
            mOkHttpClient.connectionPool().evictAll();
            try {
                if (mOkHttpClient.cache() != null) {
                    mOkHttpClient.cache().close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mOkHttpClient = null;
        if (mThreadPool != null && !mThreadPool.isShutdown()) {
            // Interrupts running downloads and drops queued ones. realInit() builds a new pool
            // before any restart.
            mThreadPool.shutdownNow();
        }
    }

    /**
     *
     * @param isCancelBefore 如果为true, list优先级高
     */
    public synchronized void execute(List<GiftEffectResourceMd5List.Data> list, boolean isCancelBefore, boolean isForceDownload) {
        // Both guards return quietly, so calling this before init(), or after a release, does
        // nothing.
        if (!checkInit()) {
            return;
        }
        if (mThreadPool == null || mThreadPool.isShutdown() ||
                mThreadPool.isTerminated() || mThreadPool.isTerminating()) {
            return;
        }
        LogUtils.i("execute list size:" + list.size() + " ,isCancelBefore:" + isCancelBefore +
        ", isForceDownload:" + isForceDownload);
        // The start time feeds the elapsed-minutes log, and the counter restarts at zero for this
        // list.
        mStartTime = System.currentTimeMillis();
        mTaskCount.getAndSet(0);
        mDataList = list;

        // Cancels the previous batch so this list does not wait behind it. Without isCancelBefore,
        // old subscriptions keep running in the same CompositeDisposable.
        if (isCancelBefore && mDisposables != null) {
            mDisposables.clear();
            mDisposables = null;
        }

        if (mDisposables == null || mDisposables.isDisposed()) {
            mDisposables = new CompositeDisposable();
        }
        for (GiftEffectResourceMd5List.Data data : list) {
            if (isForceDownload || !GiftResourceUtil.isResourceExist(data.filename)) {
                // An entry with no filename cannot be fetched, so it counts as done.
                if (TextUtils.isEmpty(data.filename)) {
                    mTaskCount.getAndIncrement();
                    continue;
                }
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.mSavePath = GiftResourceUtil.getResourcePath(data.filename);
                downloadInfo.mData = data;
                execute(downloadInfo);
            } else {
                mTaskCount.getAndIncrement();
            }
        }
        // For example, if 3 of 5 entries already exist, the count is 3 here, and the two downloads
        // raise it to 5, which triggers release(). If every entry is skipped, release() happens
        // right away. An empty list never triggers it.
        if (!list.isEmpty() && mTaskCount.get() == list.size()) {
            release();
        }
    }

    /**
     * Runs one download asynchronously on the pool and handles its result. Both failure paths call
     * this method again with the same DownloadInfo, so an item is retried until it succeeds or the
     * manager is released.
     */
    private void execute(final DownloadInfo downloadInfo) {
        if (!checkInit()) {
            return;
        }
        if (mThreadPool == null || mThreadPool.isShutdown() ||
                mThreadPool.isTerminated() || mThreadPool.isTerminating()) {
            return;
        }

        // The http form is used only in the success logs; the request itself uses mData.filename
        // unchanged inside NikoDownloadObservable.
        String tempUrl = downloadInfo.mData.filename;
        if (tempUrl.startsWith("https:")) {
            tempUrl = tempUrl.replace("https:", "http:");
        }

        final String url = tempUrl;
        final NikoResourceDownloadManager manager = this;
        // singleOrError turns the single emitted body into a Single, and subscribeOn moves the
        // blocking HTTP call onto the manager's pool.
        mDisposables.add(new NikoDownloadObservable(mOkHttpClient, mReqBuilder, downloadInfo).singleOrError()
                .subscribeOn(mScheduler)
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        // 完成下载， 有可能有多个线程在删除文件和下载文件，
                        File tempFile = new File(downloadInfo.mSavePath + ".temp");
                        // Any leftover temp file from an earlier attempt is discarded so the write
                        // starts from an empty file.
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        tempFile.createNewFile();
                        // The existing resource is deleted before the new copy is written.
                        GiftResourceUtil.deleteResource(downloadInfo.mData.filename);
                        InputStream in = null;
                        NikoOutputStream out = null;
                        try {
                            in = body.byteStream();
                            // OkHttp returns -1 when the length is unknown; the value is used only
                            // for the size in the log.
                            long total = body.contentLength();
                            out = new NikoResourceOkioOutputStream(tempFile);
                            out.write(in);
                            out.close();
                            String md5 = Md5Util.md5FormFile(tempFile);
                            // The file's MD5 is compared with the expected value after
                            // GiftResourceUtil.getHandleMd5 processes it. A mismatch throws, and
                            // the catch below retries the download.
                            if (!md5.equals(GiftResourceUtil.getHandleMd5(downloadInfo.mData.md5))) {
                                throw new RuntimeException("Different md5!"
                                        + "\nData.md5:" + downloadInfo.mData.md5
                                        + "\nfile md5:" + md5
                                        + "\ndownloadInfo:" + downloadInfo.toString());
                            } else {
                                // The file is moved to its final name only after it has been
                                // verified.
                                tempFile.renameTo(new File(downloadInfo.mSavePath));
                                if (GiftResourceUtil.isZipFile(downloadInfo.mData.filename)) {
                                    // Zip resources are extracted and the archive is then deleted,
                                    // leaving only the unpacked files.
                                    String giftFilePath = FileUtil.unZipGiftFile(downloadInfo.mSavePath);
                                    LogUtils.i("[zip] url=%s path=%s zipPath=%s size=%s download success!", url, downloadInfo.mSavePath, giftFilePath,
                                            ((total / 1024) / 1024.0) + "m");
                                    FileUtil.deleteFile(downloadInfo.mSavePath);
                                } else {
                                    LogUtils.i("url=%s path=%s size=%s download success!", url, downloadInfo.mSavePath,
                                            ((total / 1024) / 1024.0) + "m");
                                }

                                manager.mTaskCount.getAndIncrement();
                                // The batch is done when verified downloads plus the skipped
                                // entries counted in execute(list) reach the list size.
                                boolean isDown = manager.mDataList.size() == manager.mTaskCount.get();
                                LogUtils.i("thread pool is done? " + isDown + " ,taskCount:"
                                        + manager.mThreadPool.getTaskCount()
                                        + ", completeTaskCount:" + manager.mThreadPool.getCompletedTaskCount());
                                LogUtils.i("thread pool active count:" + manager.mThreadPool.getActiveCount());
                                if (isDown) {
                                    LogUtils.i("time:" + ((System.currentTimeMillis() - manager.mStartTime) / 1000f) / 60f);
                                    manager.release();
                                }
                            }
                        } catch (Exception e) {
                            KLog.error(TAG, downloadInfo.toString());
                            KLog.error(TAG, e);
                            manager.execute(downloadInfo);
                        } finally {
                            // Runs on success too, so closing out a second time after out.close()
                            // above has to be harmless.
                            IOUtils.closeSilent(in);
                            IOUtils.closeSilent(out);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // HTTP, cancellation and transport errors from the observable land here
                        // and are retried the same way.
                        KLog.error(TAG, downloadInfo.toString());
                        KLog.error(TAG, throwable.getMessage());
                        manager.execute(downloadInfo);
                    }
                }));
    }

    private int getThreadCount() {
        // Twice the core count plus one, never below 3; for example, 4 cores give 9 threads.
        int threadCount = Runtime.getRuntime().availableProcessors() * 2 + 1;
        return threadCount < DEFAULT_MIN_THREAD_COUNT ? DEFAULT_MIN_THREAD_COUNT : threadCount;
    }

    private boolean checkInit() {
        if (!isInit.get()) {
            KLog.error(TAG, "NikoResourceDownloadManager Uninitialized!");
            return false;
        }
        return true;
    }

    private ThreadFactory createThreadFactory() {
        return new ThreadFactory() {
            private final String PREFIX = "NikoResourceDownloadFactory";
            private final AtomicInteger mCount = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable r) {
                // Names threads NikoResourceDownloadFactory-thread-1, -2 and so on, and forces
                // them to be non-daemon with normal priority whatever the creating thread was.
                Thread thread = new Thread(r, PREFIX + "-" + "thread" + "-" + mCount.getAndIncrement());
                if (thread.isDaemon()) {
                    thread.setDaemon(false);
                }
                if (thread.getPriority() != Thread.NORM_PRIORITY) {
                    thread.setPriority(Thread.NORM_PRIORITY);
                }
                return thread;
            }
        };
    }
}
