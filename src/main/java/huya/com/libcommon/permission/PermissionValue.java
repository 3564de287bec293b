package huya.com.libcommon.permission;

/**
 * The answer to one permission request: the permission and how it came out (TYPE_*).
 */
public class PermissionValue {

    public static final int TYPE_GRANTED = 1;
    public static final int TYPE_DENIED = 2;
    public static final int TYPE_SHOW_RATIONALE = 3;
    /** Denied with "don't ask again": only the system settings can grant it now. */
    public static final int TYPE_NEVER_ASK = 4;

    public String permission;
    public int type;

    public PermissionValue() {
    }

    public PermissionValue(String permission, int type) {
        this.permission = permission;
        this.type = type;
    }

    @Override
    public String toString() {
        return "PermissionValue{" + permission + ", type=" + type + "}";
    }
}
