/*
 * Shows a short feedback tip after the app restarts following a crash. CrashHandler, once
 * constructed, records the crash time in preferences before passing the exception on; the
 * singleton manager, attached to a fragment through observe, checks on each resume whether a
 * logged-in user crashed within the time window and, if so, clears the stored time and shows a
 * CrashFeedbackPopWindow above the fragment's broadcast button. Clearing the time before showing
 * limits the tip to one appearance per crash. onPause, not bound to a lifecycle event, dismisses
 * an open tip and drops it.
 */
package com.dallevex.niko.comment;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.duowan.ark.util.KLog;
import com.duowan.wup.AppLoginData;
import com.dallevex.niko.R;

import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.Singleton;
import huya.com.libcommon.utils.SystemUI;

public class CrashFeedbackManager implements LifecycleObserver {
    private static final String TAG = "CrashFeedbackManager";

    private CrashFeedbackPopWindow mCrashFeedbackTip;
    /**
     * Computed once when the singleton is built, unlike showBroadCastTip, which re-reads the crash
     * time on each resume.
     */
    private boolean isLastTimeCrash;

    /**
     * Milliseconds: 120000 (two minutes) in official builds, 30000 elsewhere, chosen by
     * getTimeToShowDialog.
     */
    private static final int TIME_TO_SHOW_DIALOG = 1000 * 60 * 2;
    private static final int TIME_TO_SHOW_DIALOG_QA = 1000 * 30;
    private static final Singleton<CrashFeedbackManager, Void> sCrashFeedbackManager
            = new Singleton<CrashFeedbackManager, Void>() {
        @Override
        protected CrashFeedbackManager newInstance(Void param) {
            return new CrashFeedbackManager();
        }
    };

    public static CrashFeedbackManager getInstance() {
        return sCrashFeedbackManager.getInstance();
    }

    /**
     * The ON_DESTROY handler removes the observer again, so registration lasts for the fragment's
     * lifetime.
     */
    public void observe(Fragment fragment) {
        fragment.getLifecycle().addObserver(this);
    }

    private CrashFeedbackManager() {
        isLastTimeCrash = isNeedShowDialog();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume(LifecycleOwner owner) {
        // Only fragment owners can host the tip, since it needs the fragment's view.
        if (owner instanceof Fragment) {
            showBroadCastTip((Fragment) owner);
        }
    }

    public void onPause() {
        if (mCrashFeedbackTip != null && mCrashFeedbackTip.isShowing()) {
            mCrashFeedbackTip.dismiss();
            mCrashFeedbackTip = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestory(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
    }

    /**
     * Constructing it installs it as the process-wide default handler and keeps the previous one
     * to chain to.
     */
    public static class CrashHandler implements Thread.UncaughtExceptionHandler {
        private Thread.UncaughtExceptionHandler mDefaultExceptionHandler;

        public CrashHandler() {
            mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            KLog.error(TAG, e);
            // Written before delegating so the time is stored before the next handler ends the
            // process; isNeedShowDialog reads it on the next start.
            SharedPreferenceManager.WriteLongPreferences("home_preference", "last_crash_time", System.currentTimeMillis());
            if (mDefaultExceptionHandler != null) {
                mDefaultExceptionHandler.uncaughtException(t, e);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    }

    private int getTimeToShowDialog() {
        if (!NikoEnv.isOfficial()){
            return TIME_TO_SHOW_DIALOG_QA;
        }
        return TIME_TO_SHOW_DIALOG;
    }

    /**
     * Example: crash at time t, resume at t + 90 s in an official build gives 90000 <= 120000,
     * true; at t + 150 s it is false. A stored 0 means no pending crash.
     */
    private boolean isNeedShowDialog() {
        AppLoginData loginData = UserMgr.getInstance().getLocalLoginData();
        if (loginData == null) return false;

        long lastCrashTime = SharedPreferenceManager.ReadLongPreferences(
                "home_preference",
                "last_crash_time",
                0);

        long currentTime = System.currentTimeMillis();
        return lastCrashTime != 0 && currentTime - lastCrashTime <= getTimeToShowDialog();
    }

    private void showBroadCastTip(Fragment fragment) {
        if (!isNeedShowDialog()) return;

        View rootView = fragment.getView();
        if (rootView == null) {
            return;
        }
        View broadCastButton = rootView.findViewById(R.id.iv_start_broadcast);
        if (broadCastButton == null) {
            KLog.error("could not find broadcast button to attach tips ..");
            return;
        }

        // Zeroed before the tip is posted, so later resumes find no crash even if the posted show
        // is skipped.
        SharedPreferenceManager.WriteLongPreferences("home_preference", "last_crash_time", 0);
        KLog.info(TAG, "update crash time");

        // Posted so it runs after the button is laid out and has a height.
        broadCastButton.post(() -> {
            Activity activity = fragment.getActivity();
            if (activity == null) return;
            // The popup is reused until onPause drops it, and an already showing tip is not shown
            // twice.
            if (mCrashFeedbackTip == null) {
                mCrashFeedbackTip = new CrashFeedbackPopWindow(activity);
            }
            if (mCrashFeedbackTip.isShowing()) {
                return;
            }
            // Distance from the screen bottom: 90% of the button height plus the navigation bar
            // height plus 10dp.
            int yOffset = (int) (broadCastButton.getHeight() * 0.9f) + SystemUI.getRealNavigationBarHeight(activity)
                    + activity.getResources().getDimensionPixelOffset(R.dimen.dp10);

            mCrashFeedbackTip.showAtLocation(
                    broadCastButton,
                    Gravity.BOTTOM, 0,
                    yOffset);

            mCrashFeedbackTip.setOnDismissListener(() -> {
            });
        });
    }

    /**
     * Reports the crash state captured at construction, not whether a tip is currently on screen.
     */
    boolean isDialogShowing() {
        KLog.info(TAG, "isDialogShowing is " + isLastTimeCrash);
        return isLastTimeCrash;
    }

}
