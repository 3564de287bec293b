/*
 * Fetches the list of live-room bonus animations and caches each one under the app's files
 * directory, returning the paths of its images folder and data.json. queryLiveRoomBonusCartoon
 * asks the server for the list and feeds each entry into loadLottieAnimationResource. That builds
 * an RxJava chain that checks the url and md5, reuses a cached copy if there is one, and otherwise
 * downloads, writes and unzips. The chain then maps the entry to a GiftAnimationEffectPath
 * delivered on the main thread. Cache files are named by the md5, so a changed md5 leads to a
 * fresh download.
 */
package com.dallevex.niko.livingroom.manager.resouces;

import android.text.TextUtils;
import android.util.Pair;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.LiveRoomBonusCartoon;
import com.duowan.Show.QueryLiveRoomBonusCartoonReq;
import com.duowan.Show.QueryLiveRoomBonusCartoonRsp;
import com.duowan.ark.util.IOUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.common.config.serviceapi.api.ConfigUpdateService;
import com.dallevex.niko.livingroom.bean.GiftAnimationEffectPath;
import com.dallevex.niko.livingroom.serviceapi.api.NikoLivingRoomBurstService;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.utils.FileUtil;
import huya.com.libcommon.utils.Singleton;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class NikoLivingRoomBurstResourceManager {
    private static final String TAG = "NikoLivingRoomBurstResourceManager";
    /**
     * This path is resolved when the class loads, so the application context must already be
     * available.
     */
    private static final String PATH_ANIMATION = NiMoApplication.getContext().getFilesDir()
            .getAbsolutePath() + File.separator + "activity" + File.separator + "animation";

    private static final int MAX_THREAD_COUNT = 1;

    private ConfigUpdateService mConfigUpdateService;
    private ExecutorService mThreadPool = Executors.newFixedThreadPool(MAX_THREAD_COUNT);

    private static Singleton<NikoLivingRoomBurstResourceManager, Void> sResourceManager
            = new Singleton<NikoLivingRoomBurstResourceManager, Void>() {
        @Override
        protected NikoLivingRoomBurstResourceManager newInstance(Void aVoid) {
            return new NikoLivingRoomBurstResourceManager();
        }
    };

    public static NikoLivingRoomBurstResourceManager getInstance() {
        return sResourceManager.getInstance();
    }

    /**
     * The cache folder is created only here, when the singleton is built; nothing recreates it if
     * it is removed later.
     */
    private NikoLivingRoomBurstResourceManager() {
        ensureFolder(PATH_ANIMATION);
    }


    public void queryLiveRoomBonusCartoon(){
        QueryLiveRoomBonusCartoonReq req = new QueryLiveRoomBonusCartoonReq();
        req.tId = UdbUtil.createRequestUserId();
        // Both the request and the handling of its response run on the io scheduler.
        RetrofitManager.getInstance().get(NikoLivingRoomBurstService.class).queryLiveRoomBonusCartoon(req).observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io()).
                subscribe(new Consumer<QueryLiveRoomBonusCartoonRsp>() {
                    @Override
                    public void accept(QueryLiveRoomBonusCartoonRsp queryLiveRoomBonusCartoonRsp) throws Exception {
                        // Only a status of 1 with a non-empty list leads to downloads; any other
                        // response is ignored apart from the error log.
                        if(queryLiveRoomBonusCartoonRsp.iStatus == 1 && queryLiveRoomBonusCartoonRsp.vLiveRoomBonusCartoonList != null && queryLiveRoomBonusCartoonRsp.vLiveRoomBonusCartoonList.size()>0){
                            for(LiveRoomBonusCartoon liveRoomBonusCartoon : queryLiveRoomBonusCartoonRsp.vLiveRoomBonusCartoonList){
                                KLog.info("md5 is "+liveRoomBonusCartoon.sCartoonUrlMd5+",url is "+liveRoomBonusCartoon.sCartoonUrl);
                                // Passing 0 as timeLimited means these downloads have no timeout.
                                // The returned Disposable is not kept, so these loads are not
                                // cancelled from here.
                                NikoLivingRoomBurstResourceManager.getInstance().loadLottieAnimationResource(liveRoomBonusCartoon, 0,
                                        giftAnimationEffectPath -> KLog.info("query burst LiveRoomBonusCartoon giftAnimationEffectPath json is "+giftAnimationEffectPath.json+",imagesFolder is "+ giftAnimationEffectPath.imagesFolder),
                                        throwable -> KLog.error(throwable.getMessage()));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(throwable.getMessage());
                    }
                });
    }

    public Disposable loadLottieAnimationResource(LiveRoomBonusCartoon liveRoomBonusCartoon, int timeLimited, Consumer<GiftAnimationEffectPath> giftAnimationEffectPath, Consumer<Throwable> throwable) {
        return buildDownloadDisposable(liveRoomBonusCartoon, timeLimited, giftAnimationEffectPath
                , throwable);
    }

    /**
     * For archives, only the extracted folder counts as cached, since the zip itself is deleted
     * after unpacking. Other entries need a file at savePath.
     */
    private boolean isResourceExist(LiveRoomBonusCartoon liveRoomBonusCartoon) {
        String savePath = getResourcePath(liveRoomBonusCartoon);
        if (isZipFile(liveRoomBonusCartoon.sCartoonUrl)) {
            String folderPath = FileUtil.unzipFolder(savePath);
            return FileUtil.isDirExists(folderPath);
        }

        return FileUtil.isFileExists(savePath);
    }

    /**
     * The images/ and data.json paths are built without checking that they exist, and the folder
     * comes from FileUtil.unzipFolder even for entries that are not archives.
     */
    private GiftAnimationEffectPath getGiftAnimationEffectPath(LiveRoomBonusCartoon liveRoomBonusCartoon) {
        GiftAnimationEffectPath giftAnimationEffectPath = new GiftAnimationEffectPath();
        String savePath = getResourcePath(liveRoomBonusCartoon);
        String folderPath = FileUtil.unzipFolder(savePath);
        giftAnimationEffectPath.imagesFolder = folderPath + File.separator + "images";
        giftAnimationEffectPath.json = folderPath + File.separator + "data.json";
        return giftAnimationEffectPath;
    }

    private void ensureFolder(String folderPath) {
        File folder = new File(folderPath);

        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Names the file by md5 and adds .zip only when the URL ends in .zip. For example, md5 abc
     * with url .../x.zip gives PATH_ANIMATION/abc.zip, while .../x.rar gives PATH_ANIMATION/abc,
     * which isZipFile still treats as an archive to unzip.
     */
    private String getResourcePath(LiveRoomBonusCartoon liveRoomBonusCartoon) {
        String savePath;
        if (liveRoomBonusCartoon.sCartoonUrl.endsWith(".zip")) {
            savePath = PATH_ANIMATION + File.separator + liveRoomBonusCartoon.sCartoonUrlMd5 + ".zip";
        } else {
            savePath = PATH_ANIMATION + File.separator + liveRoomBonusCartoon.sCartoonUrlMd5;
        }
        return savePath;
    }

    /**
     * Clears any earlier copy before a fresh write. For archives it removes the extracted folder;
     * for other entries it removes savePath both as a file and as a folder.
     */
    private void deleteResource(LiveRoomBonusCartoon liveRoomBonusCartoon) {
        String savePath = getResourcePath(liveRoomBonusCartoon);
        if (isZipFile(liveRoomBonusCartoon.sCartoonUrl)) {
            String folderPath = FileUtil.unzipFolder(savePath);
            FileUtil.delFolder(folderPath);
        } else {
            FileUtil.deleteFile(savePath);
            FileUtil.delFolder(savePath);
        }
    }

    private static boolean isZipFile(String url) {
        return url.endsWith(".zip") || url.endsWith(".rar");
    }

    private Disposable buildDownloadDisposable(
            LiveRoomBonusCartoon liveRoomBonusCartoon, int timeLimited,
            Consumer<GiftAnimationEffectPath> giftAnimationEffectPath, Consumer<Throwable> throwable) {

        // The service is looked up on the first load and then reused, including by
        // buildDownloadObservable.
        if (mConfigUpdateService == null) {
            mConfigUpdateService = RetrofitManager.getInstance().get(ConfigUpdateService.class);
        }

        return Observable.just(liveRoomBonusCartoon).flatMap(new Function<LiveRoomBonusCartoon, ObservableSource<LiveRoomBonusCartoon>>() {
            @Override
            public ObservableSource<LiveRoomBonusCartoon> apply(LiveRoomBonusCartoon liveRoomBonusCartoon) throws Exception {
                // A missing url or md5 ends the chain with an IllegalArgumentException, which
                // reaches the caller's error consumer.
                if (TextUtils.isEmpty(liveRoomBonusCartoon.sCartoonUrl)) {
                    KLog.error("url is null");
                    return Observable.error(new IllegalArgumentException("url is null"));
                }
                if (TextUtils.isEmpty(liveRoomBonusCartoon.sCartoonUrlMd5)) {
                    KLog.error("md5 is null");
                    return Observable.error(new IllegalArgumentException("md5 is null"));
                }
                // A cached copy skips the network entirely and goes straight to building the
                // paths.
                if (isResourceExist(liveRoomBonusCartoon)) {
                    KLog.info(liveRoomBonusCartoon.sCartoonUrl + " is exist");
                    return Observable.just(liveRoomBonusCartoon);
                }
                return buildDownloadObservable(liveRoomBonusCartoon, timeLimited);
            }
        }).flatMap(new Function<LiveRoomBonusCartoon, ObservableSource<GiftAnimationEffectPath>>() {
            @Override
            public ObservableSource<GiftAnimationEffectPath> apply(LiveRoomBonusCartoon liveRoomBonusCartoon) throws Exception {
                return Observable.just(getGiftAnimationEffectPath(liveRoomBonusCartoon));
            }
        }).subscribeOn(Schedulers.from(mThreadPool)).observeOn(AndroidSchedulers.mainThread()).subscribe(giftAnimationEffectPath, throwable);
    }

    /**
     * timeLimited is in minutes, and 0 or less means no timeout. For example, 2 makes the download
     * fail with a timeout error if the response takes longer than two minutes.
     */
    private Observable<LiveRoomBonusCartoon> buildDownloadObservable(LiveRoomBonusCartoon liveRoomBonusCartoon, int timeLimited) {
        Observable<ResponseBody> observable = mConfigUpdateService.download(liveRoomBonusCartoon.sCartoonUrl);
        if (timeLimited > 0) {
            observable = observable.timeout(timeLimited, TimeUnit.MINUTES, Schedulers.io());
        }

        // zip pairs the single response body with the entry, so the write runs only once the body
        // has arrived.
        return Observable.zip(observable, Observable.just(liveRoomBonusCartoon), new BiFunction<ResponseBody, LiveRoomBonusCartoon, LiveRoomBonusCartoon>() {
            @Override
            public LiveRoomBonusCartoon apply(ResponseBody responseBody, LiveRoomBonusCartoon liveRoomBonusCartoon) throws Exception {
                KLog.info(liveRoomBonusCartoon.sCartoonUrl + " start download");
                String name = liveRoomBonusCartoon.sCartoonUrl;
                // Returning null from a zip function makes RxJava signal an error, so an empty url
                // still ends the chain in failure.
                if (TextUtils.isEmpty(name)) {
                    KLog.error("url is null");
                    return null;
                }

                String savePath = null;
                InputStream inputStream = null;
                try {
                    inputStream = responseBody.byteStream();
                    KLog.info(String.format("%s , size:%s", name, String.valueOf(responseBody
                            .contentLength())));

                    savePath = getResourcePath(liveRoomBonusCartoon);
                    // Old copies are removed first so a stale extraction is not mixed with the new
                    // one.
                    deleteResource(liveRoomBonusCartoon);
                    boolean writeFlag = FileUtil.writeFileSdcard(inputStream, savePath);
                    if (!writeFlag) {
                        throw new RuntimeException("write file Failed! savePath=" + savePath);
                    }
                    KLog.info(liveRoomBonusCartoon.sCartoonUrl + " end download");
                    if (isZipFile(liveRoomBonusCartoon.sCartoonUrl)) {
                        // pair.first is the success flag, and pair.second is logged as the
                        // extraction target.
                        Pair pair = FileUtil.unZipFile2(savePath);
                        if (!(Boolean) pair.first) {
                            throw new RuntimeException("unzip file failed! savePath=" + savePath);
                        }
                        LogUtils.i("url=%s \npath=%s \nzipPath=%s \ndownload success!",
                                name, savePath, pair.second);
                        // Once the archive is unpacked, the zip is removed and only the extracted
                        // folder is kept.
                        FileUtil.deleteFile(savePath);
                        return liveRoomBonusCartoon;
                    } else {
                        LogUtils.i("url=%s \npath=%s \ndownload success!", name, savePath);
                        // Clearing savePath stops the finally block from deleting the file just
                        // written.
                        savePath = null;
                        return liveRoomBonusCartoon;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.error(TAG, e);
                    KLog.warn(TAG, "%s , download Failed!", name);
                    // Rethrowing sends the error down the chain to the caller's error consumer.
                    throw e;
                } finally {
                    IOUtils.close(inputStream);
                    // A savePath still set at this point, after a failed write or unzip, is
                    // deleted so that isResourceExist cannot mistake a partial file for a cached
                    // one.
                    if (!TextUtils.isEmpty(savePath)) {
                        FileUtil.deleteFile(savePath);
                    }
                }
            }
        });
    }
}
