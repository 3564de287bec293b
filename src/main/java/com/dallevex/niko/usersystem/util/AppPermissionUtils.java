/*
 * Runs a runtime-permission flow and reports its outcome on a caller-supplied Subject:
 * onNext(permission) when the permission is held or granted, onComplete when the activity is
 * unusable, the user declines or the request is denied. checkPermission emits at once if the
 * permission is already held. Otherwise it shows an explanation dialog: allow starts the system
 * request, disallow completes. A never-ask denial also opens a dialog that leads to the app's
 * permission settings. Success emits onNext without completing the subject.
 */
package com.dallevex.niko.usersystem.util;

import androidx.fragment.app.FragmentActivity;

import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.widget.dialog.NikoDynamicSimpleDialog;

import huya.com.libcommon.permission.PermissionTool;
import huya.com.libcommon.permission.PermissionUtils;
import huya.com.libcommon.permission.PermissionValue;
import huya.com.libcommon.permission.RxPermissionHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.Subject;

public class AppPermissionUtils {

    /**
     * Shown only after a never-ask denial, when the system prompt will not appear again; the
     * button opens permission settings and tries a second time if the first call returns false.
     */
    private static void showGotoSettingDialog(FragmentActivity context) {
        if (context == null || context.getSupportFragmentManager() == null) {
            return;
        }
        NikoDynamicSimpleDialog dialog = new NikoDynamicSimpleDialog();
        dialog.isShowSingleButton(true).setMessage(R.string.niko_no_album_permission_goto_setting)
                .setSureClickListener(() -> {
                    if (!PermissionTool.gotoPermissionSetting(context)) {
                        PermissionTool.gotoPermissionSetting(context);
                    }
                });
        dialog.showNow(context.getSupportFragmentManager(), NikoDynamicSimpleDialog.class.getName());
    }

    /**
     * 请求权限
     *
     * @param fragmentActivity fragmentActivity
     */
    private static void requestWriteStoragePermission(FragmentActivity fragmentActivity, final Subject<String> subjectBusiness, String permission) {
        // Same guard as checkPermission; this runs later, from a dialog click.
        if (fragmentActivity == null || fragmentActivity.getSupportFragmentManager() == null) {
            subjectBusiness.onComplete();
            return;
        }
        new RxPermissionHelper(fragmentActivity)
                .requestNoRationale(permission)
                .subscribe(new Consumer<PermissionValue>() {
                    @Override
                    public void accept(PermissionValue permissionValue) throws Exception {
                        // Only TYPE_GRANTED emits the permission; every other type completes the
                        // subject, including never-ask after its settings dialog is shown.
                        boolean granted = false;
                        switch (permissionValue.type) {
                            case PermissionValue.TYPE_GRANTED:
                                granted = true;
                                break;
                            case PermissionValue.TYPE_NEVER_ASK:
                                showGotoSettingDialog(fragmentActivity);
                            default:
                                break;
                        }
                        if (granted)
                            subjectBusiness.onNext(permission);
                        else
                            subjectBusiness.onComplete();
                    }
                });
    }


    /**
     * 检查权限
     *
     * @param context         FragmentActivity
     * @param subjectBusiness subjectBusiness
     */
    public static void checkPermission(final FragmentActivity context, final Subject<String> subjectBusiness, final String permission) {

        // A null activity or fragment manager completes the subject, so subscribers are not left
        // waiting.
        if (context == null || context.getSupportFragmentManager() == null) {
            subjectBusiness.onComplete();
            return;
        }
        if (!PermissionUtils.hasSelfPermissions(context, permission)) {
            final NikoDynamicSimpleDialog dynamicSimpleDialog = new NikoDynamicSimpleDialog();
            dynamicSimpleDialog.setMessage(R.string.niko_dynamic_album_permission_tips)
                    .setAllowClickListener(new NikoDynamicSimpleDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            // The explanation dialog is dismissed before the system request
                            // starts.
                            dynamicSimpleDialog.dismissAllowingStateLoss();
                            requestWriteStoragePermission(context, subjectBusiness, permission);
                        }
                    }).setDisallowClickListener(new NikoDynamicSimpleDialog.OnClickListener() {
                @Override
                public void onClick() {
                    // Declining here completes without emitting, the same outcome as a denial.
                    subjectBusiness.onComplete();
                }
            });
            dynamicSimpleDialog.showNow(context.getSupportFragmentManager(), NikoDynamicSimpleDialog.class.getName());
        } else {
            subjectBusiness.onNext(permission);
        }
    }

}
