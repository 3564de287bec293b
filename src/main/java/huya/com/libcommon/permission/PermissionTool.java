package huya.com.libcommon.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import huya.com.libcommon.CommonApplication;

/**
 * Where the user grants what was refused: the app's page in the system settings.
 */
public class PermissionTool {

    private PermissionTool() {
    }

    /** Whether the app may use both the camera and the microphone. */
    public static boolean checkAVPermission() {
        return PermissionUtils.hasSelfPermissions(CommonApplication.getContext(),
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Opens the app's page in the system settings; false when no such screen opened. */
    public static boolean gotoAppDetailSetting(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean gotoPermissionSetting(Context context) {
        return context != null && gotoAppDetailSetting(context, context.getPackageName());
    }
}
