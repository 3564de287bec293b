/*
 * Queues metrics and metric details in two static lists and reports them to the configured URL.
 * Each request call hands the item to a MonitorThread task, which adds it and calls scheduleFlush.
 * The timed flush is also posted to MonitorThread. flush copies both lists into a UniPacket,
 * clears them, and posts the encoded bytes with OkHttp's asynchronous enqueue, only logging the
 * outcome. Nothing is sent until init has supplied a config.
 */
package com.duowan.monitor;

import android.content.Context;

import com.duowan.ark.http.HttpClient;
import com.duowan.ark.util.KLog;
import com.duowan.jce.wup.UniPacket;
import com.duowan.monitor.core.UserInfoProvider;
import com.duowan.monitor.jce.Metric;
import com.duowan.monitor.jce.MetricDetail;
import com.duowan.monitor.utility.MonitorThread;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Collects metrics and sends them in batches to the monitor server: a UniPacket with the
 * reporter ("tId") and the metrics ("vMetric", "vMetricDetail"), some seconds after the first
 * metric of a batch, or at once when a batch is full.
 */
public class MonitorSDK {
    private static final String TAG = "MonitorSDK";
    /**
     * Once queued metrics plus details reach 20, scheduleFlush sends at once rather than waiting.
     */
    private static final int BATCH = 20;
    /**
     * The wait starts at the item that opens a batch, not at the latest one.
     */
    private static final long FLUSH_DELAY_MS = 30_000;
    private static final MediaType WUP = MediaType.parse("application/multipart-formdata; charset=UTF-8");

    private static MonitorConfig sConfig;
    private static final ArrayList<Metric> sMetrics = new ArrayList<>();
    private static final ArrayList<MetricDetail> sDetails = new ArrayList<>();
    /**
     * Set while a delayed flush is pending, so later items of the batch post no other timer; flush
     * clears it.
     */
    private static boolean sFlushScheduled;

    public static class MonitorConfig {
        public final Context context;
        public final String appId;
        public final String configUrl;
        public final String reportUrl;
        public final UserInfoProvider userInfoProvider;

        public MonitorConfig(Context context, String appId, String configUrl, String reportUrl, UserInfoProvider provider) {
            this.context = context;
            this.appId = appId;
            this.configUrl = configUrl;
            this.reportUrl = reportUrl;
            this.userInfoProvider = provider;
        }
    }

    public static void init(MonitorConfig config) {
        sConfig = config;
    }

    public static Metric createMetric(String namespace, String name, long value, int unit) {
        Metric metric = new Metric();
        metric.sNamespace = namespace;
        metric.sMetricName = name;
        // The long is stored in the double fValue, so values above 2^53 may lose precision.
        metric.fValue = value;
        metric.eUnit = unit;
        // The timestamp is taken when the metric is created, not when it is sent.
        metric.iTS = System.currentTimeMillis();
        return metric;
    }

    public static void request(final Metric metric) {
        MonitorThread.execute(() -> {
            sMetrics.add(metric);
            scheduleFlush();
        });
    }

    public static void request(final MetricDetail detail) {
        MonitorThread.execute(() -> {
            sDetails.add(detail);
            scheduleFlush();
        });
    }

    private static void scheduleFlush() {
        // With 19 items queued, for example, the 20th triggers flush here instead of waiting for
        // the timer.
        if (sMetrics.size() + sDetails.size() >= BATCH) {
            flush();
        } else if (!sFlushScheduled) {
            sFlushScheduled = true;
            MonitorThread.postDelayed(MonitorSDK::flush, FLUSH_DELAY_MS);
        }
    }

    /** Sends what is pending; runs on the monitor thread. */
    static void flush() {
        sFlushScheduled = false;
        // Without init the lists are not cleared, and the items stay queued for a later flush.
        if (sConfig == null || (sMetrics.isEmpty() && sDetails.isEmpty())) {
            return;
        }
        UniPacket packet = new UniPacket();
        packet.setServantName("monitor");
        packet.setFuncName("report");
        if (sConfig.userInfoProvider != null) {
            packet.put("tId", sConfig.userInfoProvider.getUserId());
        }
        packet.put("sAppId", sConfig.appId == null ? "" : sConfig.appId);
        // Copies go into the packet, so clearing the lists below does not empty what is encoded.
        packet.put("vMetric", new ArrayList<>(sMetrics));
        packet.put("vMetricDetail", new ArrayList<>(sDetails));
        // The count is taken before clearing so that both callbacks can report it.
        final int count = sMetrics.size() + sDetails.size();
        sMetrics.clear();
        sDetails.clear();
        Request request;
        // Request.Builder.url throws IllegalArgumentException for a malformed URL, and the batch,
        // already cleared, is then dropped.
        try {
            request = new Request.Builder().url(sConfig.reportUrl)
                    .post(RequestBody.create(WUP, packet.encode())).build();
        } catch (IllegalArgumentException e) {
            KLog.error(TAG, "bad report url %s", sConfig.reportUrl);
            return;
        }
        HttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                KLog.warn(TAG, "report of %d metrics failed: %s", count, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                KLog.debug(TAG, "reported %d metrics: HTTP %d", count, response.code());
                // Closing frees the connection; the response body is never read.
                response.close();
            }
        });
    }
}
