/*
 * Holds process-wide helpers: a cached device identifier, a feedback configuration built once at
 * class load, a single-thread executor and an asset-to-file copier. copyFromAssets opens the asset
 * and the target file, hands both streams to transfer for the byte copy, then closes them through
 * closeSliently, which is also the cleanup path when opening fails.
 */
package com.dallevex.niko;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dallevex.mtp.feedback.api.FeedbackInitInfo;
import com.dallevex.mtp.logwrapper.KLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CommonUtils {

    /**
     * Cache for getDeviceId; an empty value means nothing has been stored yet, so the telephony
     * lookup runs again on the next call.
     */
    private static String sDeviceId = "";
    public static final String LOG_DIRECOTRY = KLog.getLogPath();
    private static final FeedbackInitInfo sInitInfo;
    /**
     * One core thread, one maximum thread and an unbounded queue: submitted tasks run one at a
     * time in submission order and queue up rather than start extra threads.
     */
    public static ExecutorService sExecutor = new ThreadPoolExecutor(1, 1, 0,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    static {
        FeedbackInitInfo initInfo = new FeedbackInitInfo();
        initInfo.appId = "2000";
        initInfo.logDirectory = LOG_DIRECOTRY;
        initInfo.logNamePrefix = "logs";
        initInfo.logNameSuffix = ".xlog";
        sInitInfo = initInfo;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        if(TextUtils.isEmpty(sDeviceId)) {
            try{
                sDeviceId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }catch (Exception e) {
                // The fallback is returned without being stored in sDeviceId, so a later call
                // retries the lookup.
                return "123456789";
            }
        }
        return sDeviceId;
    }

    public static final FeedbackInitInfo getInitInfo() {
        return sInitInfo;
    }

    public static boolean copyFromAssets(Context context, String name, String distFile) {
        if (context == null
                || TextUtils.isEmpty(name)
                || TextUtils.isEmpty(distFile)) {
            return false;
        }

        InputStream stream = null;
        FileOutputStream ops = null;
        try {
            stream = context.getAssets().open(name);
            File file = new File(distFile);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            ops = new FileOutputStream(new File(distFile));
        } catch (IOException e) {
            e.printStackTrace();
            // If the asset opened but the output did not, ops is still null; the catch inside
            // closeSliently absorbs the resulting NullPointerException, so the open asset stream
            // is still closed.
            closeSliently(stream, ops);
            return false;
        }
        transfer(stream, ops);
        closeSliently(stream, ops);
        return true;
    }

    public static void transfer(InputStream inputStream, OutputStream outputStream) {
        BufferedInputStream input = new BufferedInputStream(inputStream);
        BufferedOutputStream output = new BufferedOutputStream(outputStream);
        byte[] data = new byte[1024 * 16];
        int count = -1;
        try {
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            // Flushing pushes the wrapper's buffered bytes into outputStream; neither stream is
            // closed here, so the caller closes them afterwards, and closing only the underlying
            // stream without this flush would drop the unwritten tail.
            output.flush();
        } catch (Exception e) {
        }
    }

    public static void closeSliently(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }
}
