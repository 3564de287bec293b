/*
 * Tracks whether any of the app's activities is in the foreground and tells registered listeners
 * when that changes. One lazily created instance keeps a count of activities that are resumed and
 * not yet paused. An application lifecycle callback updates that count. Listeners get false when
 * the count falls to zero and true on a later resume.
 */
package com.dallevex.niko.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dallevex.niko.NiMoApplication;

import java.util.ArrayList;
import java.util.List;

public class NikoBackFrontChangeHelper {
    private boolean mIsFirstLaunch = true;
    private int mFrontCount;
    private boolean mIsFront;
    private List<OnBackgroundStateChangeListener> mListenerList = new ArrayList<>();
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile NikoBackFrontChangeHelper mInstance;

    public static NikoBackFrontChangeHelper getInstance() {

        if (mInstance == null) {
            synchronized (NikoBackFrontChangeHelper.class) {
                if (mInstance == null) {
                    mInstance = new NikoBackFrontChangeHelper();
                }
            }
        }
        return mInstance;
    }

    private NikoBackFrontChangeHelper(){
    }

    public void register(OnBackgroundStateChangeListener listener){
        // Null and duplicate listeners are ignored, so a listener is notified at most once per
        // change.
        if (listener == null || mListenerList.contains(listener)){
            return;
        }
        mListenerList.add(listener);
        // Removing the callback before adding it keeps it registered only once, however many
        // listeners are added. Counting starts only when the first listener registers.
        NiMoApplication.getContext().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        NiMoApplication.getContext().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    public void unRegister(OnBackgroundStateChangeListener listener){
        if (mListenerList.contains(listener)){
            mListenerList.remove(listener);
        }
    }

    private void notifyChange(){
        for (OnBackgroundStateChangeListener listener: mListenerList){
            listener.onChanged(mIsFront);
        }
    }


    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            // Counts activities between resume and pause; one resumed activity gives 1.
            mFrontCount++;
            // The first resume after launch only records foreground and clears mIsFirstLaunch.
            // Listeners hear about later returns to the foreground only.
            if (!mIsFront && !mIsFirstLaunch) {
                mIsFront = true;
                notifyChange();
            }
            mIsFront = true;
            mIsFirstLaunch = false;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            mFrontCount--;
            // Only the drop to zero while marked foreground notifies, so repeated pauses do not
            // report background twice.
            if (mFrontCount == 0 && mIsFront) {
                mIsFront = false;
                notifyChange();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public interface OnBackgroundStateChangeListener{
        void onChanged(boolean isForeground);
    }
}
