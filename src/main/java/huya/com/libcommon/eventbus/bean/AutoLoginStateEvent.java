package huya.com.libcommon.eventbus.bean;

/**
 * The automatic login failed for the user with lastUdbId.
 */
public class AutoLoginStateEvent {

    private final long lastUdbId;

    public AutoLoginStateEvent(long lastUdbId) {
        this.lastUdbId = lastUdbId;
    }

    public long getLastUdbId() {
        return lastUdbId;
    }
}
