/*
 * Collects the log files whose modification time falls in one feedback entry's window, zips them
 * newest first under an optional size cap, and posts the zip as a multipart form. execute does the
 * work off the calling thread. zipLogs builds a temp file, then a GetUploadLogRange query for the
 * entry runs, and only its answer leads to upload, which deletes the temp file whatever the
 * outcome. A failure at any stage reaches the registered listener's fail, and the listener also
 * gets byte progress while the body is written.
 */
package huya.com.report.uploadLog.logautoanalyze.function;

import com.duowan.ark.http.HttpClient;
import com.duowan.ark.util.KLog;
import com.duowan.ark.util.ThreadUtils;

import huya.com.report.uploadLog.logautoanalyze.Response.LogUploadRangeRsp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Uploads the app's log files written between two times for one feedback entry: they are zipped
 * (up to the allowed size), the server is asked for the entry's range, and the zip is sent.
 */
public class UploadLogTask {
    private static final String TAG = "UploadLogTask";
    private static final String UPLOAD_URL = "https://upload-api.example/uploadFile";

    /** Progress of an upload, in bytes; fail when it stops. */
    public interface IProgressListener {
        /**
         * finishedSize counts on from the upload's offset, so with offset 0 it climbs chunk by
         * chunk up to totalSize, the zip's length.
         */
        void progress(long finishedSize, long totalSize);

        void fail();
    }

    private final String mFbId;
    private final long mBeginTime;
    private final long mEndTime;
    private final long mMaxFileSize;
    /**
     * Stored as extra.txt at the end of the zip; null adds no such entry.
     */
    private final String mExtra;
    /**
     * Not final: it can be set or replaced after construction, may stay null, and is read on each
     * progress chunk and on fail.
     */
    private IProgressListener mListener;

    public UploadLogTask(String fbId, long beginTime, long endTime, long maxFileSize) {
        this(fbId, beginTime, endTime, maxFileSize, null);
    }

    public UploadLogTask(String fbId, long beginTime, long endTime, long maxFileSize, String extra) {
        mFbId = fbId;
        mBeginTime = beginTime;
        mEndTime = endTime;
        mMaxFileSize = maxFileSize;
        mExtra = extra;
    }

    public void regProgressListener(IProgressListener listener) {
        mListener = listener;
    }

    /**
     * Returns at once; a zip error ends the run with fail before any network call, since there is
     * nothing to send.
     */
    public void execute() {
        ThreadUtils.runAsync(() -> {
            final File zip;
            try {
                zip = zipLogs();
            } catch (IOException e) {
                KLog.error(TAG, "zip logs failed", e);
                fail();
                return;
            }
            new GetUploadLogRange(mFbId) {
                @Override
                public void onResponse(LogUploadRangeRsp rsp, boolean fromCache) {
                    // Each run zips afresh (the entries' times differ), so what the server holds
                    // of an earlier run's zip can't be continued: the whole zip is sent.
                    upload(zip, 0);
                }

                @Override
                public void onError(com.duowan.ark.data.exception.DataException e, boolean fromCache) {
                    KLog.error(TAG, "range query failed: %s", e.getMessage());
                    // The temp zip is removed here because upload, which otherwise deletes it, is
                    // never reached on this path.
                    zip.delete();
                    fail();
                }
            }.execute();
        });
    }

    /** The log files written in [begin, end], newest first, zipped up to the allowed size. */
    File zipLogs() throws IOException {
        // listFiles gives null when the directory is missing or unreadable, which leaves the list
        // empty and the zip holding at most extra.txt.
        File dir = new File(com.dallevex.mtp.logwrapper.KLog.getLogPath());
        List<File> files = new ArrayList<>();
        File[] all = dir.listFiles();
        if (all != null) {
            for (File f : all) {
                // Both bounds are inclusive; an end time of zero or less means no upper bound.
                if (f.isFile() && f.lastModified() >= mBeginTime && (mEndTime <= 0 || f.lastModified() <= mEndTime)) {
                    files.add(f);
                }
            }
        }
        // Newest first, so under a size cap the most recent logs are the ones kept.
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        // The "log_" prefix keeps the prefix at least the three characters that createTempFile
        // requires.
        File zip = File.createTempFile("log_" + mFbId, ".zip");
        long total = 0;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File f : files) {
                // A file that would push past the cap is skipped rather than ending the loop, so
                // smaller older files can still fit. With a 10 MB cap and files of 6, 5 and 3 MB,
                // the 6 and 3 MB files go in (9 MB) and the 5 MB one is left out. The cap counts
                // raw file sizes, not compressed entries, and a cap of zero or less takes every
                // file.
                if (mMaxFileSize > 0 && total + f.length() > mMaxFileSize) {
                    continue;
                }
                total += f.length();
                out.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    com.duowan.ark.util.IOUtils.copy(in, out);
                }
                out.closeEntry();
            }
            // extra.txt goes in after the logs and is not counted against the cap.
            if (mExtra != null) {
                out.putNextEntry(new ZipEntry("extra.txt"));
                out.write(mExtra.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return zip;
    }

    private void upload(final File zip, final long offset) {
        // Read once, so contentLength, the seek and the progress figures all use the same length.
        final long total = zip.length();
        RequestBody part = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/zip");
            }

            @Override
            public long contentLength() {
                // Clamped so an offset past the end gives an empty body rather than a negative
                // length.
                return Math.max(0, total - offset);
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Each writeTo opens its own file handle, so the body can be written more than
                // once and starts at offset each time.
                try (RandomAccessFile raf = new RandomAccessFile(zip, "r")) {
                    raf.seek(Math.min(offset, total));
                    byte[] buf = new byte[8192];
                    long done = offset;
                    int n;
                    while ((n = raf.read(buf)) != -1) {
                        sink.write(buf, 0, n);
                        done += n;
                        if (mListener != null) {
                            mListener.progress(done, total);
                        }
                    }
                }
            }
        };
        // The form carries fbId, offset and total beside the file part, which takes the temp zip's
        // name.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("fbId", mFbId)
                .addFormDataPart("offset", String.valueOf(offset))
                .addFormDataPart("total", String.valueOf(total))
                .addFormDataPart("file", zip.getName(), part)
                .build();
        // The call runs synchronously on the current thread, and the response is closed by
        // try-with-resources. Only a non-2xx code or an IOException counts as failure; success
        // sends no callback beyond progress.
        try (Response response = HttpClient.newCall(new Request.Builder().url(UPLOAD_URL).post(body).build()).execute()) {
            if (!response.isSuccessful()) {
                KLog.error(TAG, "upload failed: HTTP %d", response.code());
                fail();
            }
        } catch (IOException e) {
            KLog.error(TAG, "upload failed", e);
            fail();
        } finally {
            // Deleted after success and failure alike.
            zip.delete();
        }
    }

    /**
     * Null-checked because no listener need be registered.
     */
    private void fail() {
        if (mListener != null) {
            mListener.fail();
        }
    }
}
