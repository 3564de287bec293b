/*
 * Recognises Wup result codes that call for a second verification and shows a full-screen web
 * dialog for them. checkWupCode filters the code range and passes matches to
 * showConsumeVerifyDialog, which runs its work on the main thread. There, a shared timestamp
 * throttles repeat calls and a fragment-tag lookup keeps a second copy of the dialog from opening.
 * Before showing the dialog it posts OnShowConsumeVerifyDialogEvent and hides the soft keyboard.
 */
package com.dallevex.niko.livingroom.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dallevex.niko.common.webview.WebBrowserDialogFragment;
import com.dallevex.niko.common.webview.WebFullScreenDialogFrament;
import com.dallevex.niko.livingroom.event.OnShowConsumeVerifyDialogEvent;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ThreadUtils;

public class ConsumeVerifyUtil {

    private static final int CONSUME_VERIFY_START_CODE = 1200;
    private static final int CONSUME_VERIFY_END_CODE = 1999;

    private static final long SHOW_TIME_GAP = 800L;
    /**
     * Time of the last accepted attempt. It is read and written only inside the main-thread
     * runnable.
     */
    private static long lastShowTime;

    private static final String CONSUME_VERIFY_DIALOG_TAG= "consumeVerify";
    /**
     * 判断是否为二次验证相关的 Wup 返回码，并显示二次验证对话框
     */
    public static boolean checkWupCode(int result) {
        // Both bounds are inclusive: 1200 and 1999 match, while 1199 and 2000 return false.
        if (result >= CONSUME_VERIFY_START_CODE && result <= CONSUME_VERIFY_END_CODE) {
            showConsumeVerifyDialog(result);
            return true;
        }
        return false;
    }

    public static void showConsumeVerifyDialog(int result) {
        //切换到主线程显示对话框
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                long currentTimeMillis = System.currentTimeMillis();
                //短时间内不重复弹窗
                if (currentTimeMillis - lastShowTime > SHOW_TIME_GAP) {
                    // The timestamp is stored before the activity and tag checks. So a call at
                    // 1700 that follows one at 1000 is dropped (700 is not above 800), even if the
                    // earlier call showed nothing.
                    lastShowTime = currentTimeMillis;
                    CommonApplication app = (CommonApplication) CommonApplication.getContext();
                    FragmentActivity currentActivity = (FragmentActivity) app.getActivityStack().getCurrentActivity();
                    if (currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
                        //二次验证密码窗口只显示一次
                        Fragment fragmentByTag = currentActivity.getSupportFragmentManager().findFragmentByTag(WebBrowserDialogFragment.class.getSimpleName() + CONSUME_VERIFY_DIALOG_TAG);
                        if (fragmentByTag != null) {
                            return;
                        }
                        EventBusManager.post(new OnShowConsumeVerifyDialogEvent());
                        CommonUtil.hideSoftInput(currentActivity);
                        WebFullScreenDialogFrament dialog = WebFullScreenDialogFrament.newInstance(NikoEnv.consumeVerifyUrl(result), "#80000000");
                        dialog.show(currentActivity.getSupportFragmentManager(), WebBrowserDialogFragment.class.getSimpleName() + CONSUME_VERIFY_DIALOG_TAG);
                    }
                }
            }
        });

    }

}
