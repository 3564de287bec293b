/*
 * Holds the isNeedUploadLog answer: whether logs are wanted, a byte cap for the upload, and the
 * feedback entries that want them. Each entry has an id, a time window and a supplementary flag.
 * These are the same kinds of values that UploadLogTask's constructor takes. toString prints the
 * list through FeedbackData's own toString.
 */
package huya.com.report.uploadLog.logautoanalyze.Response;

import java.util.List;

/** Answer of isNeedUploadLog: the feedback entries that want this device's logs. */
public class IsNeedUploadLogRsp {
    private boolean requireLog;
    /**
     * A size cap in bytes; when passed on as UploadLogTask's maxFileSize, zero or less means no
     * cap.
     */
    private long maxFileSize;
    private List<FeedbackData> feedback;

    public boolean isRequireLog() {
        return requireLog;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public List<FeedbackData> getFeedback() {
        return feedback;
    }

    public static class FeedbackData {
        private String fbId;
        /**
         * Start and end of the entry's log window; toString prints them as start-end.
         */
        private long logBeginTime;
        private long logEndTime;
        private boolean requireSupplementary;

        public String getFbId() {
            return fbId;
        }

        public long getLogBeginTime() {
            return logBeginTime;
        }

        public long getLogEndTime() {
            return logEndTime;
        }

        public boolean isRequireSupplementary() {
            return requireSupplementary;
        }

        @Override
        public String toString() {
            return "FeedbackData{fbId=" + fbId + ", " + logBeginTime + "-" + logEndTime + ", supplementary=" + requireSupplementary + '}';
        }
    }

    @Override
    public String toString() {
        return "IsNeedUploadLogRsp{requireLog=" + requireLog + ", maxFileSize=" + maxFileSize + ", feedback=" + feedback + '}';
    }
}
