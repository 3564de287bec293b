/*
 * Holds the addDeviceDetails answer's code and description; only code 200 counts as added, and any
 * other code makes isAddSucceed false.
 */
package huya.com.report.uploadLog.logautoanalyze.Response;

/** Answer of addDeviceDetails: code 200 means the details were added. */
public class AddDeviceDetailsRsp {
    private int code;
    private String description;

    public boolean isAddSucceed() {
        return code == 200;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "AddDeviceDetailsRsp{code=" + code + ", description=" + description + '}';
    }
}
