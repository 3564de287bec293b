package huya.com.report.uploadLog.logautoanalyze.Response;

/** Answer of getRemoteFileRange: how many bytes of the feedback's log file the server holds. */
public class LogUploadRangeRsp {
    private long range;

    public long getRange() {
        return range;
    }
}
