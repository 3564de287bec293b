/*
 * Runs each download on a background thread. download fetches the url through the Retrofit
 * DownloadService, streams the body into the file, and returns 0 or an error code; notifyEnd then
 * delivers that result on the main thread. Progress goes to the main thread only when the length
 * is known and the whole percent changes. The bandwidth limit is read again for each chunk, so a
 * change also applies to downloads already running.
 */
package huya.com.libcommon.http.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import huya.com.libcommon.http.api.ErrorCode;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.utils.ThreadUtils;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Downloads a url to a file in the background, no faster than the bandwidth limit, and tells the
 * listener on the main thread. Error codes: the HTTP status, or ErrorCode.ERR_OTHER_IO_EXCEPTION.
 */
public enum DownloadManager {
    INSTANCE;

    private volatile long mBandWidthLimit;

    /** Bytes per second; 0 or less means no limit. */
    public void setBandWidthLimit(long bytesPerSecond) {
        mBandWidthLimit = bytesPerSecond;
    }

    public long getBandWidthLimit() {
        return mBandWidthLimit;
    }

    public void startDownload(final String url, final String path, final DownloadListener listener) {
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                // One outcome is reported for each startDownload, and only after download has
                // returned.
                int error = download(url, path, listener);
                notifyEnd(listener, error);
            }
        });
    }

    private int download(String url, String path, final DownloadListener listener) {
        InputStream in = null;
        OutputStream out = null;
        File file = new File(path);
        try {
            Response<ResponseBody> response = RetrofitManager.getInstance().get(DownloadService.class)
                    .downloadAsync("bytes=0-", url).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // A failed or bodiless reply is reported with its status code when that code is
                // positive, otherwise with SERVER_UNKNOWN_ERROR.
                return response.code() > 0 ? response.code() : ErrorCode.SERVER_UNKNOWN_ERROR;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // contentLength is -1 when the length is unknown, and then no progress is reported.
            long total = body.contentLength();
            in = body.byteStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            long start = System.currentTimeMillis();
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                throttle(done, start);
                if (total > 0) {
                    // E.g. 2,500 of 10,000 bytes gives 25. lastPercent allows one post per percent
                    // value, so there are at most 101 progress posts per download.
                    final int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(percent);
                            }
                        });
                    }
                }
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            // Any I/O or runtime failure deletes the partly written file, so it isn't left looking
            // like a finished download.
            file.delete();
            return ErrorCode.ERR_OTHER_IO_EXCEPTION;
        } finally {
            close(in);
            close(out);
        }
    }

    /** Sleeps until the bytes done fit the limit since start. */
    private void throttle(long done, long start) {
        long limit = mBandWidthLimit;
        if (limit <= 0) {
            return;
        }
        // The time by which done bytes are allowed. E.g. a limit of 100,000 bytes/s with 250,000
        // bytes done gives start + 2,500 ms; if only 1,000 ms have passed, the thread sleeps 1,500
        // ms.
        long due = start + done * 1000L / limit;
        long wait = due - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so that code further up can see it; the download
                // itself goes on.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void notifyEnd(final DownloadListener listener, final int error) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (error == 0) {
                    listener.onSuccess();
                } else {
                    listener.onError(error);
                }
            }
        });
    }

    /**
     * Close failures are ignored, so a failure closing one stream neither stops the other from
     * closing nor replaces the result.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
