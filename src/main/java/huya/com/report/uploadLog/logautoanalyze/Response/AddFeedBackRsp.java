package huya.com.report.uploadLog.logautoanalyze.Response;

/** Answer of addFeedBack: the id given to the new feedback. */
public class AddFeedBackRsp {
    private int code;
    private String description;
    private String fbId;

    public int getCode() {
        return code;
    }

    public String getFbId() {
        return fbId;
    }

    @Override
    public String toString() {
        return "AddFeedBackRsp{code=" + code + ", description=" + description + ", fbId=" + fbId + '}';
    }
}
