package huya.com.libcommon.eventbus.entity;

/**
 * The difference between the NTP time and the local clock was measured again.
 */
public class NtpTimeUpdateEvent {

    public final long diff;

    public NtpTimeUpdateEvent(long diff) {
        this.diff = diff;
    }
}
