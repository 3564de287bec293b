/*
 * Routes permission-request results to AbsImMessageFragment. Each of the four callbacks compares
 * the received array with the camera-plus-storage pair and, on a match, calls the matching
 * fragment method. Arrays.equals compares element by element in order, so the same two permissions
 * in the reverse order, or either one alone, do not match. An unmatched array throws a
 * RuntimeException only when PermissionManager reports debug mode; otherwise it is dropped without
 * any call.
 */
package com.dallevex.niko.im.base;

import huya.com.anotation.OnGrantedListener;
import huya.com.manager.PermissionManager;

import java.util.Arrays;

public final class AbsImMessageFragment$OnGrantedListener implements OnGrantedListener<AbsImMessageFragment> {
  Arrays mArrays;

  /**
   * Example: {CAMERA, READ_EXTERNAL_STORAGE} calls permissionAllow, while {CAMERA} alone falls
   * through to the debug check.
   */
  public void onGranted(AbsImMessageFragment target, String[] grantedPermissions) {
    if (Arrays.equals(grantedPermissions,new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"})) {
      target.permissionAllow();
      return;
    }
    else if (PermissionManager.getInstance().isDebug()) {
      throw new RuntimeException(String.format("Unable to find callbacks for permissions %s", Arrays.toString(grantedPermissions)));
    }
  }

  /**
   * onNeverAsk and onDenied both receive denied permissions, but they call different fragment
   * methods.
   */
  public void onNeverAsk(AbsImMessageFragment target, String[] deniedPermissions) {
    if (Arrays.equals(deniedPermissions,new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"})) {
      target.permissionNeverAsk();
      return;
    }
    else if (PermissionManager.getInstance().isDebug()) {
      throw new RuntimeException(String.format("Unable to find callbacks for permissions %s", Arrays.toString(deniedPermissions)));
    }
  }

  public void onShowRationale(AbsImMessageFragment target, String[] rationalPermissions) {
    if (Arrays.equals(rationalPermissions,new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"})) {
      target.permissionShowRationale();
      return;
    }
    else if (PermissionManager.getInstance().isDebug()) {
      throw new RuntimeException(String.format("Unable to find callbacks for permissions %s", Arrays.toString(rationalPermissions)));
    }
  }

  public void onDenied(AbsImMessageFragment target, String[] deniedPermissions) {
    if (Arrays.equals(deniedPermissions,new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"})) {
      target.permissionNotAllow();
      return;
    }
    else if (PermissionManager.getInstance().isDebug()) {
      throw new RuntimeException(String.format("Unable to find callbacks for permissions %s", Arrays.toString(deniedPermissions)));
    }
  }
}
