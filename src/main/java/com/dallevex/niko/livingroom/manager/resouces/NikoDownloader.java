/*
 * Downloads gift-effect resources on a fixed pool of five threads and keeps an in-memory queue for
 * requests beyond that limit. startDownload wraps the data in a DownloadInfo and hands it to
 * doDownload, which either starts a DownloadTask or queues the request. Each task reports success
 * or failure through a listener, and both branches call onDownloadComplete, which frees the slot
 * and starts the next queued item. Both list-handling methods are synchronized on this instance
 * because tasks call back from pool threads. DownloadInfo equality, by filename and md5, is what
 * removes duplicates from both lists.
 */
package com.dallevex.niko.livingroom.manager.resouces;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.duowan.ark.util.IOUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.bean.GiftEffectResourceMd5List;

import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class NikoDownloader {
    static String TAG = "NikoDownloader";
    /**
     * Requests that arrived while all five slots were busy, served first in, first out by
     * onDownloadComplete.
     */
    private LinkedList<DownloadInfo> mWaitingList = new LinkedList<>();
    /**
     * Requests currently handed to the pool; its size caps how many tasks run at once.
     */
    private ArrayList<DownloadInfo> mDownloadingList = new ArrayList<>(MAX_THREAD_COUNT);
    private static final int MAX_THREAD_COUNT = 5;
    private ExecutorService mThreadPool = Executors.newFixedThreadPool(MAX_THREAD_COUNT);

    protected void startDownload(GiftEffectResourceMd5List.Data data, String savePath) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.savePath = savePath;
        downloadInfo.data = data;
        downloadInfo.md5 = data.md5;
        doDownload(downloadInfo);
    }

    /**
     * A request equal to one already downloading is logged, then falls through to the else branch.
     * It is queued once rather than dropped, so it runs again after a slot frees.
     */
    private synchronized void doDownload(DownloadInfo downloadInfo) {
        if (mDownloadingList.contains(downloadInfo)) {
            KLog.info("downloadInfo is downloading." + downloadInfo.toString());
        }

        if (mDownloadingList.size() < MAX_THREAD_COUNT && !mDownloadingList.contains(downloadInfo)) {
            mDownloadingList.add(downloadInfo);
            // Both callbacks end the same way, so a failed download frees its slot exactly like a
            // successful one, and no retry is made.
            mThreadPool.execute(new DownloadTask(downloadInfo, new OnDownloadListener() {
                @Override
                public void onSuccess(DownloadInfo downloadInfo) {
                    onDownloadComplete(downloadInfo);
                }

                @Override
                public void onFailed(DownloadInfo downloadInfo) {
                    onDownloadComplete(downloadInfo);
                }
            }));

        } else if (!mWaitingList.contains(downloadInfo)) {
            mWaitingList.addLast(downloadInfo);
        }
    }

    /**
     * Removal relies on DownloadInfo.equals. Once a slot is free, the head of the queue goes back
     * through doDownload, which starts it because the list is now below five.
     */
    private synchronized void onDownloadComplete(DownloadInfo downloadInfo) {
        mDownloadingList.remove(downloadInfo);
        if (mWaitingList.size() > 0) {
            try {
                doDownload(mWaitingList.removeFirst());
            } catch (NoSuchElementException e) {
                KLog.error(e.getMessage());
            }
        }
    }

    public interface OnDownloadListener {
        void onSuccess(DownloadInfo downloadInfo);

        void onFailed(DownloadInfo downloadInfo);
    }

    static class DownloadTask implements Runnable {
        private static final String TAG = "GiftEffectResourceDownloadTask";
        private OnDownloadListener listener;
        private DownloadInfo downloadInfo;

        DownloadTask(DownloadInfo downloadInfo, OnDownloadListener listener) {
            this.downloadInfo = downloadInfo;
            this.listener = listener;
        }

        /**
         * Strips the text after the last dot and appends a separator. For example, /a/b/x.zip
         * gives /a/b/x/, and a path with no dot gives null, which run treats as no existing
         * folder.
         */
        private String buildSaveDir(String savePath) {
            String saveDir = null;
            int index = savePath.lastIndexOf(".");
            if (index >= 0 && index <= savePath.length()) {
                saveDir = savePath.substring(0, savePath.lastIndexOf(".")) + File.separator;
            }
            return saveDir;
        }

        @Override
        public void run() {
            String urlString = null;
            String savePath = null;
            InputStream inputStream = null;
            HttpURLConnection connection = null;

            savePath = downloadInfo.savePath;
            String saveDir = buildSaveDir(savePath);
            // An existing folder named after the save path without its extension counts as an
            // earlier finished download, so no network request is made.
            if (!TextUtils.isEmpty(saveDir) && FileUtil.isDirExists(saveDir)) {
                KLog.info("saveDir is exist." + downloadInfo.toString());
                listener.onSuccess(downloadInfo);
                return;
            }

            urlString = downloadInfo.data.filename;
            if (TextUtils.isEmpty(urlString)) {
                KLog.error("url is null");
                listener.onFailed(downloadInfo);
                return;
            }

            KLog.info("NikoDownloader download file url: " + urlString);

            // Only URLs containing Chinese characters get their last path segment percent-encoded.
            // String.replace swaps every occurrence of that segment's text in the URL, not just
            // the final one.
            if (CommonUtil.containsChinese(urlString)) {
                Uri uri = Uri.parse(urlString);
                String lastSegment = uri.getLastPathSegment();
                urlString = urlString.replace(lastSegment, Uri.encode(lastSegment));
            }

            try {
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                connection.setUseCaches(false);

                KLog.info("download file start getResponseCode");
                int resCode = connection.getResponseCode();
                KLog.info("download file end getResponseCode: " + resCode);

                // Any status other than 200 counts as a failure.
                if (resCode != HttpURLConnection.HTTP_OK) {
                    KLog.error("download file failed: " + urlString);
                    listener.onFailed(downloadInfo);
                    return;
                }

                inputStream = connection.getInputStream();

                KLog.info("download file start FileUtil.writeFileWithMd5");
                // An empty digest from writeFileWithMd5 is treated as a failed write.
                String newMd5 = FileUtil.writeFileWithMd5(inputStream, savePath);
                KLog.info("download file end FileUtil.writeFileWithMd5: " + newMd5);

                if (!CommonUtil.isEmpty(newMd5)) {
                    // The computed digest is upper-cased before comparing, so an expected md5 in
                    // lower case never matches. When no md5 was supplied, any non-empty digest is
                    // accepted.
                    if (!CommonUtil.isEmpty(downloadInfo.md5) && !newMd5.toUpperCase().equals(downloadInfo.md5)) {
                        KLog.error("download file failed with wrong md5: " + downloadInfo.md5 + "  right md5 : " + newMd5);
                        listener.onFailed(downloadInfo);
                    } else {
                        // An archive is extracted and then deleted whether extraction succeeded or
                        // not; any other file stays at savePath.
                        if (NikoResource.isZip(downloadInfo.data.filename)) {
                            if (FileUtil.unZipFile(savePath)) {
                                listener.onSuccess(downloadInfo);
                            } else {
                                KLog.error("unzip file failed : " + savePath);
                                listener.onFailed(downloadInfo);
                            }
                            FileUtil.deleteFile(savePath);
                        } else {
                            listener.onSuccess(downloadInfo);
                        }


                    }

                } else {
                    KLog.error("download file failed with wrong md5: " + urlString);
                    listener.onFailed(downloadInfo);
                }
            } catch (Exception e) {
                // Any exception removes the possibly partial file before failure is reported.
                if (!TextUtils.isEmpty(savePath)) {
                    FileUtil.deleteFile(savePath);
                }
                e.getMessage();
                KLog.error(TAG, e);
                listener.onFailed(downloadInfo);
            } finally {
                // This runs on every path after the try begins, including the early return on a
                // bad status.
                if (connection != null) {
                    connection.disconnect();
                }
                IOUtils.close(inputStream);
            }
        }
    }

    /**
     * Identity for removing duplicates is filename plus md5; savePath plays no part in equals.
     */
    static class DownloadInfo {
        public GiftEffectResourceMd5List.Data data;
        public String md5;
        public String savePath;

        @Override
        public String toString() {
            return "DownloadInfo{" + "data=" + data + ", savePath='" + savePath + '\'' + '}';
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj instanceof DownloadInfo) {
                String filename = data.filename;
                DownloadInfo downloadInfo = (DownloadInfo) obj;
                String filename1 = downloadInfo.data.filename;
                if (filename.equals(filename1)) {
                    if (TextUtils.equals(md5, downloadInfo.md5)) {
                        return true;
                    }
                }

            }
            return false;
        }
    }
}
