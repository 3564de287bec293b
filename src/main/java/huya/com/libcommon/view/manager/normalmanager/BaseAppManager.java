/*
 * Keeps a process-wide list of live activities, guarded by this object's lock, in the order they
 * were added and without duplicates. Activities add and remove themselves, and clearWithout
 * finishes a chosen set.
 */
package huya.com.libcommon.view.manager.normalmanager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's base activities, oldest first: each adds itself when created and leaves when
 * destroyed.
 */
public class BaseAppManager {

    private static final BaseAppManager sInstance = new BaseAppManager();
    private final List<Activity> mActivities = new ArrayList<>();

    public static BaseAppManager getInstance() {
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        // Adding the same activity twice keeps a single entry at its first place.
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public synchronized int size() {
        return mActivities.size();
    }

    /** The newest activity, or null. */
    public synchronized Activity getTailElement() {
        // The last one added, since additions always go to the end.
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /** Finishes every activity but those of the named class. */
    public void clearWithout(String className) {
        List<Activity> toFinish = new ArrayList<>();
        // Activities are collected and removed under the lock, then finished after it is released,
        // so the lock isn't held while finish runs.
        synchronized (this) {
            for (Activity activity : mActivities) {
                if (!activity.getClass().getName().equals(className)) {
                    toFinish.add(activity);
                }
            }
            mActivities.removeAll(toFinish);
        }
        for (Activity activity : toFinish) {
            activity.finish();
        }
    }

    public void clear() {
        // No class name equals null, so every listed activity is removed and finished.
        clearWithout(null);
    }
}
