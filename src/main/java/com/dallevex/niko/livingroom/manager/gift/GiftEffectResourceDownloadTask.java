/*
 * Downloads one gift effect resource with a blocking OkHttp call on whichever thread runs it, then
 * writes it to savePath. A zip resource is unpacked and the archive deleted, and other files are
 * kept as written. Success and failure are reported through OnDownloadListener; an empty URL
 * returns without any callback.
 */
package com.dallevex.niko.livingroom.manager.gift;

import android.text.TextUtils;
import android.util.Pair;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.IOUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.bean.GiftEffectResourceMd5List;

import huya.com.image.util.OkHttpUtil;
import huya.com.libcommon.utils.FileUtil;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 礼物特效资源下载
 */
@Deprecated
public class GiftEffectResourceDownloadTask implements Runnable {

    private static final String TAG = "GiftEffectResourceDownloadTask";

    private OnDownloadListener listener;

    private DownloadInfo downloadInfo;

    public GiftEffectResourceDownloadTask(DownloadInfo downloadInfo, OnDownloadListener listener) {
        this.downloadInfo = downloadInfo;
        this.listener = listener;
    }

    /**
     * data supplies the download URL through its filename field, and savePath is where the bytes
     * are written.
     */
    public static class DownloadInfo {
        public GiftEffectResourceMd5List.Data data;
        public String savePath;

        @Override
        public String toString() {
            return "DownloadInfo{" +
                    "data=" + data +
                    ", savePath='" + savePath + '\'' +
                    '}';
        }
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        String downloadUrl = downloadInfo.data.filename;
        if (TextUtils.isEmpty(downloadUrl)) return;
        Call call = null;
        String savePath = null;
        try {
            Request request = new Request.Builder()
                    .url(downloadUrl)
                    .build();
            call = OkHttpUtil.getOkHttpClient().newCall(request);
            // execute blocks until the response headers arrive, so this must not run on the main
            // thread.
            Response response = call.execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                inputStream = body.byteStream();
                LogUtils.i("%s , size:%s", downloadUrl, body.contentLength() + "");
                savePath = downloadInfo.savePath;

                //先删除该文件名对应的旧资源
                GiftResourceUtil.deleteResource(downloadInfo.data.filename);

                //写入下载内容，失败则抛出异常
                if (!FileUtil.writeFileSdcard(inputStream, savePath)) {
                    throw new RuntimeException("write file Failed! savePath=" + savePath);
                }

                //如果是zip文件，需要解压并删除zip文件
                if (GiftResourceUtil.isZipFile(downloadInfo.data.filename)) {
                    // pair.first reports whether unpacking succeeded, and pair.second is logged as
                    // the unpacked path. The archive is deleted only after onSuccess returns.
                    Pair<Boolean, String> pair = FileUtil.unZipFile2(savePath);
                    if (pair.first) {
                        LogUtils.i("url=%s \npath=%s \nzipPath=%s \ndownload success!",
                                downloadUrl, savePath, pair.second);
                        listener.onSuccess();
                        FileUtil.deleteFile(savePath);
                    } else {
                        throw new RuntimeException("unzip file failed! savePath=" + savePath);
                    }
                } else {
                    LogUtils.i("url=%s \npath=%s \ndownload success!", downloadUrl, savePath);
                    // Clearing savePath keeps the finally block from deleting the file that was
                    // just kept.
                    savePath = null;
                    listener.onSuccess();
                }
            } else {
                // The body of an unsuccessful response is closed before throwing so that OkHttp
                // can release the connection.
                response.body().close();
                throw new IOException("Request failed with code: " + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            KLog.error(TAG, e);
            if (call != null && !call.isCanceled()) call.cancel();
            KLog.warn(TAG, "%s , download Failed!", downloadUrl);
            // Write failures, unzip failures, HTTP errors and exceptions thrown by onSuccess all
            // end here. In each case onFailed is called, and the finally block deletes whatever
            // file is at savePath.
            listener.onFailed();
        } finally {
            IOUtils.close(inputStream);
            // savePath is set only after a successful response and cleared once a non-zip file is
            // kept, so this never runs for failed requests, an empty URL or a kept file.
            if (!TextUtils.isEmpty(savePath)) FileUtil.deleteFile(savePath);
        }
    }

    /**
     * Callbacks run on the download thread.
     */
    public interface OnDownloadListener {
        void onSuccess();

        void onFailed();
    }
}
