package huya.com.manager;

/** Settings of the permission dispatch: in debug, a request with no matching callback throws. */
public class PermissionManager {
    private static final PermissionManager sInstance = new PermissionManager();
    private boolean mDebug;

    public static PermissionManager getInstance() {
        return sInstance;
    }

    public boolean isDebug() {
        return mDebug;
    }
}
