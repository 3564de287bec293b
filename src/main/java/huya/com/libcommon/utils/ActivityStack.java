package huya.com.libcommon.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's open activities, oldest first, kept from the activity lifecycle callbacks.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    /** Open activities, oldest first; each leaves when destroyed. */
    public final List<Activity> mActivities = new CopyOnWriteArrayList<>();

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void release(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
        mActivities.clear();
    }

    /** The newest activity still open, or null. */
    public Activity getCurrentActivity() {
        int size = mActivities.size();
        return size == 0 ? null : mActivities.get(size - 1);
    }

    /** The newest activity still open, or null. */
    public Activity getTopActivity() {
        return getCurrentActivity();
    }

    /** Finishes the activity unless it is finishing already. */
    public void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** The newest open activity of that class, or null. */
    public Activity findActivity(Class<?> cls) {
        Activity found = null;
        for (Activity activity : mActivities) {
            if (activity.getClass() == cls) {
                found = activity;
            }
        }
        return found;
    }

    /** Finishes every open activity of that class. */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : mActivities) {
            if (activity.getClass() == cls && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public int size() {
        return mActivities.size();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
