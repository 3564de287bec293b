/*
 * Exposes uploadLog to a web page's script. The call hands the page's description and the app's
 * logs to AutoAnalyzeLogReport and only logs how the upload ended.
 */
package com.dallevex.niko.usersystem.util;

import android.webkit.JavascriptInterface;

import com.duowan.ark.util.KLog;

import huya.com.report.uploadLog.logautoanalyze.AutoAnalyzeLogReport;
import huya.com.report.uploadLog.logautoanalyze.function.UploadLogTask;

/**
 * Lets the customer service page send the app's logs with a feedback ("feedback" in the page's
 * script).
 */
public class CustomerJavaScriptFeedbackInterface {
    private static final String TAG = "CustomerFeedback";

    @JavascriptInterface
    public void uploadLog(String description) {
        // JavascriptInterface methods run on a WebView background thread, and this one returns
        // nothing, so the page never learns whether the upload worked.
        AutoAnalyzeLogReport.sendFeedback("customer service feedback", description, "log", null, new UploadLogTask.IProgressListener() {
            @Override
            public void progress(long finishedSize, long totalSize) {
                // Logs once finishedSize reaches totalSize; when totalSize is 0, the first
                // progress report already counts as finished.
                if (finishedSize >= totalSize) {
                    KLog.info(TAG, "log uploaded: " + totalSize);
                }
            }

            @Override
            public void fail() {
                KLog.error(TAG, "log upload failed");
            }
        });
    }
}
