/*
 * Shows account-security dialogs on the home activity and can clear the activity stack down to it.
 * A dialog request is pushed into one property and each ON_RESUME of the home activity into
 * another; Observable.zip pairs them one to one, so a request is shown on the main thread only
 * once matched with a resume. The home activity must be in the activity stack when this is
 * constructed; otherwise an error is logged and nothing subscribes to later requests. Each dialog
 * looks up the home activity again when it is built.
 */
package com.dallevex.niko.usersystem.login.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.usersystem.activity.ModifyPasswordActivity;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.bind.DependencyProperty;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ActivityStack;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.view.ui.RxBaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

public class NikoSecurityManager implements LifecycleObserver {

    /**
     * Request codes carried through mDialogTypeProperty; the subscriber ignores any other value.
     */
    private static final int DIALOG_TYPE_setPsw = 1;
    private static final int DIALOG_TYPE_LoginOtherPhone = 2;

    private DependencyProperty<Integer> mDialogTypeProperty;
    private DependencyProperty<LifecycleOwner> mLifecycleOwnerProperty;

    private static String TAG = "Login_" + NikoSecurityManager.class.getSimpleName() + "  ";
    private static String TAG_ERROR = "错误: Error_" + TAG;

    public NikoSecurityManager() {
        mDialogTypeProperty = DependencyProperty.create();
        mLifecycleOwnerProperty = DependencyProperty.create();
        ActivityStack activityStack = ((CommonApplication) NiMoApplication.getContext()).getActivityStack();
        if (null == activityStack) {
            KLog.error(TAG_ERROR, "activityStack  is  null");
            return;
        }
        RxBaseActivity homeActivity = (RxBaseActivity) activityStack.findActivity(NikoHomeActivity.class);
        if (null == homeActivity) {
            KLog.error(TAG_ERROR, "homeActivity  is  null");
            return;
        }
        homeActivity.getLifecycle().addObserver(this);
        // zip buffers unmatched items. A resume that had no request waits, so a later request may
        // show at once, while a request with no spare resume waits for the next ON_RESUME. The
        // owner itself is dropped, and only the request code is passed on.
        Observable.zip(mLifecycleOwnerProperty, mDialogTypeProperty, new BiFunction<LifecycleOwner, Integer, Integer>() {
            @Override
            public Integer apply(LifecycleOwner lifecycleOwner, Integer integer) {
                return integer;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        if (integer == DIALOG_TYPE_setPsw) {
                            showSetPswPromptDialogImpl();
                        } else if (integer == DIALOG_TYPE_LoginOtherPhone) {
                            showLoginOtherPhoneDialogImpl();
                        }
                    }
                }, e -> {
                    // An error ends the zip subscription, after which this instance shows no
                    // further dialogs.
                    KLog.error(TAG_ERROR, e);
                    LogUtils.e(e);
                });

    }

    /**
     * Called for the home activity registered in the constructor; each call supplies one owner to
     * the zip.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume(LifecycleOwner lifecycleOwner) {
        mLifecycleOwnerProperty.onNext(lifecycleOwner);
    }

    /**
     * Only queues the request; the dialog appears after it is paired with a resume.
     */
    public void showSetPswPromptDialog() {
        mDialogTypeProperty.onNext(DIALOG_TYPE_setPsw);
    }

    /**
     * The dialog cannot be cancelled by back press or an outside touch, so the user must pick a
     * button. Each button sends a click event with its own action value, and a page-show event
     * follows show().
     */
    private void showSetPswPromptDialogImpl() {
        ActivityStack activityStack = ((CommonApplication) NiMoApplication.getContext()).getActivityStack();
        if (null == activityStack) {
            KLog.error(TAG_ERROR, "activityStack  is  null");
            return;
        }
        Activity homeActivity = activityStack.findActivity(NikoHomeActivity.class);
        if (null == homeActivity) {
            KLog.error(TAG_ERROR, "homeActivity  is  null");
            return;
        }
        NikoNormalDialog dialog = new NikoNormalDialog(homeActivity);
        dialog.setMessage(ResourceUtils.getString(R.string.niko_security_level_middle_dialog_text))
                .setPositiveButtonText(ResourceUtils.getString(R.string.niko_please_set_psw))
                .setNegativeButtonText(ResourceUtils.getString(R.string.niko_use_continue))
                .setCancelable(false)
                .setOutsideCancelable(false)
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onDismiss() {
                    }
                    @Override
                    public void onPositiveButtonClick(View view) {
                        //跳转修改密码
                        if (UserMgr.getInstance().isLogged()) {
                            // Navigation to password editing happens only for a logged-in user and
                            // while the home activity is still alive; the click is tracked either
                            // way.
                            if (!homeActivity.isFinishing() && !homeActivity.isDestroyed()) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("show_type", 3);
                                bundle.putString("number", UserMgr.getInstance().getUserInfo().mobileMask);


                                Intent intent = new Intent(view.getContext(), ModifyPasswordActivity.class);
                                intent.putExtras(bundle);
                                view.getContext().startActivity(intent);
                            }
                        }
                        NikoTrackerManager.getInstance().onEvent(EventEnum.USR_CLICK_WINDOW_PW_SETTING_WINDOW,"action","edit_pw");
                    }

                    @Override
                    public void onNegativeButtonClick(View view) {
                        NikoTrackerManager.getInstance().onEvent(EventEnum.USR_CLICK_WINDOW_PW_SETTING_WINDOW,"action","continue");
                    }
                }).show();
        NikoTrackerManager.getInstance().onEvent(EventEnum.SYS_PAGESHOW_WINDOW_PW_SETTING_WINDOW);
    }


    /**
     * Does nothing without an activity stack. When the home activity is absent, a new task
     * starting at it is launched from the top activity with the current task cleared and no
     * transition animation. Otherwise every stacked activity except the home one is finished, with
     * home matched by its simple class name.
     */
    public void finisPagerExcludeHomePager() {
        ActivityStack activityStack = ((CommonApplication) NiMoApplication.getContext()).getActivityStack();
        if (null == activityStack) {
            return;
        }
        if (activityStack.findActivity(NikoHomeActivity.class) == null) {
            Activity activity = activityStack.getTopActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, NikoHomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }
        } else {
            for (Activity activity : activityStack.mActivities) {
                if ("NikoHomeActivity".equals(activity.getClass().getSimpleName())) {
                    continue;
                }
                activity.finish();
            }
        }
    }

    /**
     * Queues the second dialog type; like the password prompt, it appears once paired with a
     * resume.
     */
    public void showLoginOtherPhoneDialog() {
        mDialogTypeProperty.onNext(DIALOG_TYPE_LoginOtherPhone);
    }


    /**
     * Single-button notice that cannot be dismissed by back press or an outside touch. Its
     * listener callbacks are empty, so no navigation or tracking follows a click.
     */
    private void showLoginOtherPhoneDialogImpl() {
        ActivityStack activityStack = ((CommonApplication) NiMoApplication.getContext()).getActivityStack();
        if (null == activityStack) {
            KLog.error(TAG_ERROR, "activityStack  is  null");
            return;
        }
        Activity homeActivity = activityStack.findActivity(NikoHomeActivity.class);
        if (null == homeActivity) {
            KLog.error(TAG_ERROR, "homeActivity  is  null");
            return;
        }
        NikoNormalDialog dialog = new NikoNormalDialog(homeActivity);
        dialog.setMessage(ResourceUtils.getString(R.string.niko_new_login_dialog_text))
                .setPositiveButtonText(ResourceUtils.getString(R.string.niko_use_continue))
                .setNegativeButtonVisible(false)
                .setCancelable(false)
                .setOutsideCancelable(false)
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onPositiveButtonClick(View view) {
                    }

                    @Override
                    public void onNegativeButtonClick(View view) {
                    }
                })
                .show();
    }

}
