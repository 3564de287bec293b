/*
 * Sends feedback and uploads logs on behalf of callers. sendFeedback hands its fields to
 * FeedbackManager and adapts that manager's progress and failure callbacks to an optional
 * UploadLogTask listener. uploadLog builds an UploadLogTask for a time window and size limit,
 * attaches the listener if one is given, and executes the task.
 */
package huya.com.report.uploadLog.logautoanalyze;

import com.dallevex.mtp.feedback.FeedbackManager;
import com.dallevex.mtp.feedback.api.IProgressListener;

import huya.com.report.uploadLog.logautoanalyze.function.UploadLogTask;

public class AutoAnalyzeLogReport {

    private static final String TAG = "autoAnalyzeReport";

    /**
     * Callbacks reach the listener only when it is non-null. The failure text from FeedbackManager
     * is dropped because listener.fail() takes no argument.
     */
    public static void sendFeedback(String fbType, String fbDetails, String fileType, String extra, UploadLogTask.IProgressListener listener) {
        FeedbackManager.getInstance().sendFeedback(fbType, fbDetails, fileType, extra, new IProgressListener() {
            @Override
            public void onProgress(long current, long total) {
                if (listener != null) {
                    listener.progress(current, total);
                }
            }

            @Override
            public void onFail(String s) {
                if (listener != null) {
                    listener.fail();
                }
            }
        });
    }

    /**
     * Uses the file type "log", with no extra data and no progress listener.
     */
    public static void sendFeedback(String fbType, String fbDetails) {
        sendFeedback(fbType, fbDetails, "log",null,null);
    }



    /**
     * @param fbId              反馈ID
     * @param beginTime         开始时间
     * @param endTime           结束时间
     * @param fileSize          最大可上传文件大小
     */
    public static void uploadLog(String fbId, long beginTime, long endTime,long fileSize,String extra,UploadLogTask.IProgressListener listener) {
        UploadLogTask task = new UploadLogTask(fbId, beginTime, endTime,fileSize,extra);
        if(listener != null){
            task.regProgressListener(listener);
        }
        task.execute();
    }

}
