/*
 * Bus event that tells whether a phone binding succeeded, readable from the field or from
 * isSuccess.
 */
package huya.com.libcommon.eventbus.bean;

public class BindPhoneResultEvent {

    public final boolean success;

    public BindPhoneResultEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
