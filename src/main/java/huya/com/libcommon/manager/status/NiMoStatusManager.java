package huya.com.libcommon.manager.status;

/**
 * App-wide states that screens share, such as the user's lock of the live room's orientation.
 */
public class NiMoStatusManager {

    private static final NiMoStatusManager sInstance = new NiMoStatusManager();

    private volatile boolean mLiveLock;

    public static NiMoStatusManager getInstance() {
        return sInstance;
    }

    public boolean isLiveLock() {
        return mLiveLock;
    }

    public void setLiveLock(boolean liveLock) {
        mLiveLock = liveLock;
    }
}
