/*
 * Asks the feedback server whether this user and device owe logs for any feedback, then uploads
 * them. The response is handed to a background task that walks the returned feedback entries. An
 * entry that needs supplementary data first gets an AddDeviceDetails request, and its logs upload
 * only if that request succeeds; other entries upload at once. Each upload is a separate
 * UploadLogTask for the entry's time window, limited by the maximum file size in the response.
 */
package huya.com.report.uploadLog.logautoanalyze.function;

import android.content.pm.PackageManager;

import com.duowan.ark.util.KLog;
import com.duowan.ark.util.ThreadUtils;
import com.duowan.biz.json.KiwiJsonFunction;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.udb.UserMgr;
import huya.com.report.uploadLog.Util;
import huya.com.report.uploadLog.logautoanalyze.Response.AddDeviceDetailsRsp;
import huya.com.report.uploadLog.logautoanalyze.Response.IsNeedUploadLogRsp;

import java.util.HashMap;

public class QueryIsNeedUploadLog extends KiwiJsonFunction<IsNeedUploadLogRsp> {

    private static final String TAG = "QueryIsNeedUploadLog";

    public QueryIsNeedUploadLog() {
        super(new HashMap<String, String>());
        String uid = !UserMgr.getInstance().isLogged() ? String.valueOf(UserMgr.getInstance().getAnonymityUid()) :
                String.valueOf(UserMgr.getInstance().getUserUdbId());
        getParams().put("uid", uid);
        getParams().put("gid", Util.getAndroidId(CommonApplication.getContext()));
        getParams().put("deviceType", "2");
        getParams().put("appid", "YOUR_APP_ID");
        // If the package lookup fails, only the error is logged and the request is still sent,
        // without an appVersion parameter.
        try {
            String appVer = CommonApplication.getContext().getPackageManager().getPackageInfo(
                    CommonApplication.getContext().getPackageName(), 0).versionName;
            getParams().put("appVersion", appVer);
        } catch (PackageManager.NameNotFoundException e) {
            KLog.error("AddQuestion", "AddQuestion %s", e);
        }

    }

    @Override
    public boolean shouldDeliverInBackground() {
        return true;
    }

    @Override
    public void onResponse(IsNeedUploadLogRsp isNeedUploadLogRsp, boolean b) {
        // The work is passed to ThreadUtils.runAsync, so the follow-up requests are not started on
        // the thread that delivered this response.
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                uploadLogIfNeed(isNeedUploadLogRsp);
            }
        });
    }

    private void uploadLogIfNeed(final IsNeedUploadLogRsp isNeedUploadLogRsp) {
        KLog.debug(TAG, "QueryIsNeedUploadLog : %s", isNeedUploadLogRsp);
        // Nothing happens when the feedback list is null or requireLog is false. The flag gates
        // the whole list, not single entries.
        if (isNeedUploadLogRsp.getFeedback() != null && isNeedUploadLogRsp.isRequireLog()) {
            for (final IsNeedUploadLogRsp.FeedbackData feedbackData :
                    isNeedUploadLogRsp.getFeedback()) {
                KLog.debug(TAG, "feedbackData : %s", feedbackData);
                if (feedbackData.isRequireSupplementary()) {
                    new AddDeviceDetails(feedbackData.getFbId()) {
                        @Override
                        public void onResponse(AddDeviceDetailsRsp addDeviceDetailsRsp, boolean fromCache) {
                            // On failure only the description is logged, and that entry gets no
                            // upload and no retry.
                            if (addDeviceDetailsRsp.isAddSucceed()) {
                                // This four-argument UploadLogTask carries no extra data and no
                                // progress listener, unlike the task built by
                                // AutoAnalyzeLogReport.uploadLog.
                                new UploadLogTask(feedbackData.getFbId(), feedbackData.getLogBeginTime(),
                                        feedbackData.getLogEndTime(), isNeedUploadLogRsp.getMaxFileSize()).execute();
                            } else {
                                KLog.info(TAG, addDeviceDetailsRsp.getDescription());
                            }
                        }
                    }.execute();
                } else {
                    // Entries that need no supplementary data are uploaded right away in list
                    // order, each task started independently of the others.
                    new UploadLogTask(feedbackData.getFbId(), feedbackData.getLogBeginTime(),
                            feedbackData.getLogEndTime(), isNeedUploadLogRsp.getMaxFileSize()).execute();
                }
            }
        }
    }


    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded;";
    }

    @Override
    protected String getServerUrl() {
        return "https://feedback-api.example/isNeedUploadLog";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    protected String getFuncPath() {
        return "";
    }

    @Override
    public String getCacheKey() {
        return null;
    }


}
