package huya.com.libcommon.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first, kept from the activity lifecycle callbacks.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void release(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
        synchronized (mActivities) {
            mActivities.clear();
        }
    }

    /** The newest activity still open, or null. */
    public Activity getCurrentActivity() {
        synchronized (mActivities) {
            for (int i = mActivities.size() - 1; i >= 0; i--) {
                Activity activity = mActivities.get(i).get();
                if (activity != null) {
                    return activity;
                }
            }
        }
        return null;
    }

    /** The newest open activity of that class, or null. */
    public Activity findActivity(Class<?> cls) {
        synchronized (mActivities) {
            for (int i = mActivities.size() - 1; i >= 0; i--) {
                Activity activity = mActivities.get(i).get();
                if (activity != null && activity.getClass() == cls) {
                    return activity;
                }
            }
        }
        return null;
    }

    /** Finishes every open activity of that class. */
    public void finishActivity(Class<?> cls) {
        List<Activity> toFinish = new ArrayList<>();
        synchronized (mActivities) {
            for (WeakReference<Activity> ref : mActivities) {
                Activity activity = ref.get();
                if (activity != null && activity.getClass() == cls) {
                    toFinish.add(activity);
                }
            }
        }
        for (Activity activity : toFinish) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public int size() {
        synchronized (mActivities) {
            return mActivities.size();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (mActivities) {
            mActivities.add(new WeakReference<>(activity));
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (mActivities) {
            for (int i = mActivities.size() - 1; i >= 0; i--) {
                Activity a = mActivities.get(i).get();
                if (a == null || a == activity) {
                    mActivities.remove(i);
                }
            }
        }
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
