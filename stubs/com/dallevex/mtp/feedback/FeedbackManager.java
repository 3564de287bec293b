// Stand-in for the feedback SDK (com.dallevex.mtp.feedback.FeedbackManager): sends a user's
// feedback to the feedback service (form POST /addFeedBack) and, for feedback that asks for logs,
// zips the log files named by the init info and uploads them (/uploadFile, with progress); asks the
// service which earlier feedback still wants logs (/isNeedUploadLog). Requests go through the
// signal transport's routing (niko.server).
package com.dallevex.mtp.feedback;

import com.dallevex.mtp.feedback.api.FeedbackInitCallback;
import com.dallevex.mtp.feedback.api.FeedbackInitInfo;
import com.dallevex.mtp.feedback.api.IProgressListener;
import com.dallevex.mtp.logwrapper.KLog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hysignal.ServerRoute;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FeedbackManager {
    private static final String TAG = "FeedbackManager";
    private static final String SERVICE = "https://feedback-api.example";
    private static final FeedbackManager sInstance = new FeedbackManager();

    private final OkHttpClient mClient = new OkHttpClient();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Map<String, String> mExperiments = new HashMap<>();
    private FeedbackInitCallback mCallback;

    public static FeedbackManager getInstance() {
        return sInstance;
    }

    public void init(FeedbackInitCallback callback) {
        mCallback = callback;
    }

    public synchronized void addExperimentData(Map<String, String> experiments) {
        if (experiments != null) {
            mExperiments.putAll(experiments);
        }
    }

    private String post(String path, Map<String, String> form) throws IOException {
        FormBody.Builder b = new FormBody.Builder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (e.getValue() != null) b.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(SERVICE + path).post(b.build()).build();
        try (Response r = mClient.newCall(ServerRoute.route(request)).execute()) {
            if (!r.isSuccessful()) {
                throw new IOException(path + ": HTTP " + r.code());
            }
            return r.body().string();
        }
    }

    private Map<String, String> who() {
        Map<String, String> m = new HashMap<>();
        if (mCallback != null) {
            FeedbackInitInfo info = mCallback.getInitInfo();
            m.put("appid", info == null ? "" : info.appId);
            m.put("uid", String.valueOf(mCallback.getUid()));
            m.put("gid", mCallback.getDeviceId());
        }
        synchronized (this) {
            m.put("experiment", mExperiments.toString());
        }
        return m;
    }

    public void sendFeedback(String fbType, String fbDetails, String fileType, String extra, IProgressListener listener) {
        mExecutor.execute(() -> {
            try {
                Map<String, String> form = who();
                form.put("fbType", fbType);
                form.put("fbDetails", fbDetails);
                form.put("fileType", fileType);
                form.put("extra", extra);
                JsonObject rsp = JsonParser.parseString(post("/addFeedBack", form)).getAsJsonObject();
                String fbId = rsp.has("fbId") ? rsp.get("fbId").getAsString() : null;
                if (fbId != null && "log".equals(fileType)) {
                    uploadLogs(fbId, 0, Long.MAX_VALUE, extra, listener);
                }
            } catch (Exception e) {
                KLog.error(TAG, "sendFeedback failed: %s", e);
                if (listener != null) listener.onFail(String.valueOf(e.getMessage()));
            }
        });
    }

    public void queryIsNeedUploadLog() {
        mExecutor.execute(() -> {
            try {
                JsonObject rsp = JsonParser.parseString(post("/isNeedUploadLog", who())).getAsJsonObject();
                if (!rsp.has("requireLog") || !rsp.get("requireLog").getAsBoolean() || !rsp.has("feedback")) {
                    return;
                }
                JsonArray list = rsp.getAsJsonArray("feedback");
                for (JsonElement el : list) {
                    JsonObject fb = el.getAsJsonObject();
                    uploadLogs(fb.get("fbId").getAsString(), fb.get("logBeginTime").getAsLong(),
                            fb.get("logEndTime").getAsLong(), null, null);
                }
            } catch (Exception e) {
                KLog.error(TAG, "queryIsNeedUploadLog failed: %s", e);
            }
        });
    }

    /** Zips the log files written in [begin, end] and uploads them for the feedback entry. */
    private void uploadLogs(String fbId, long begin, long end, String extra, IProgressListener listener) throws IOException {
        FeedbackInitInfo info = mCallback == null ? null : mCallback.getInitInfo();
        File dir = new File(info == null || info.logDirectory == null ? "" : info.logDirectory);
        File zip = File.createTempFile("feedback_" + fbId, ".zip");
        try {
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        boolean named = info == null || info.logNameSuffix == null || f.getName().endsWith(info.logNameSuffix);
                        if (f.isFile() && named && f.lastModified() >= begin && f.lastModified() <= end) {
                            out.putNextEntry(new ZipEntry(f.getName()));
                            try (InputStream in = new FileInputStream(f)) {
                                byte[] buf = new byte[8192];
                                int n;
                                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                            }
                            out.closeEntry();
                        }
                    }
                }
                if (extra != null) {
                    out.putNextEntry(new ZipEntry("extra.txt"));
                    out.write(extra.getBytes("UTF-8"));
                    out.closeEntry();
                }
            }
            long total = zip.length();
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("fbId", fbId)
                    .addFormDataPart("offset", "0")
                    .addFormDataPart("file", zip.getName(), RequestBody.create(MediaType.parse("application/zip"), zip))
                    .build();
            Request request = new Request.Builder().url(SERVICE + "/uploadFile").post(body).build();
            try (Response r = mClient.newCall(ServerRoute.route(request)).execute()) {
                if (!r.isSuccessful()) {
                    throw new IOException("upload: HTTP " + r.code());
                }
            }
            if (listener != null) listener.onProgress(total, total);
        } finally {
            zip.delete();
        }
    }
}
