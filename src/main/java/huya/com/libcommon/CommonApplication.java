/*
 * Sets up shared services when the process starts and releases cached images under memory
 * pressure. onCreate initializes image loading and an activity stack in every process. Trackers,
 * analytics, launch timing and language setup run only in the main process. The tracker setup time
 * is measured around the synchronous init calls and handed to a background task that also sends
 * the launch events. The static application is exposed through getContext for code that has no
 * Context of its own.
 */
package huya.com.libcommon;

import android.app.Application;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.utils.ActivityStack;
import huya.com.libcommon.utils.BitmapPoolUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.ProcessUtil;
import huya.com.libcommon.utils.ThreadUtils;

public class CommonApplication extends Application {

    private static final String TAG = "CommonApplication";

    protected boolean isRelease = true;

    private ActivityStack mActivityStack;
    public static volatile boolean mIsInit = false;
    public static long mAttachBaseContextTime;

    private static Application mContext;


    @Override
    public void onCreate() {
        super.onCreate();
        // Image loading starts before mContext is assigned, so getContext returns null during this
        // call.
        ImageLoadManager.init(this);
        mContext = this;
        mActivityStack = new ActivityStack();
        mActivityStack.init(this);
        if (ProcessUtil.isMainProcess(this)) {
            // The timing covers only the two synchronous tracker and analytics init calls.
            final long tracker_init_begin = System.currentTimeMillis();
            NikoTrackerManager.getInstance().init(this);
            FirebaseAnalyticsSdk.init(this);
            final long tracker_init_end = System.currentTimeMillis();
            // The start and end times are final locals so the deferred Runnable can read them, and
            // the reporting runs off the startup path.
            ThreadUtils.runSlow(new Runnable() {
                @Override
                public void run() {
                    NikoMonitorManager.getInstance().getNikoAppLaunchCollector().setTrackerInitTime(tracker_init_end - tracker_init_begin);

                    reportOpenType();
                }
            });
            // The system locale is saved before changeLanguage switches to the language chosen in
            // the app settings.
            LanguageUtil.saveSystemLocaleOnAppStart();
            LanguageUtil.changeLanguage(LanguageUtil.getAppSettingLanguageLCID());
        }
    }

    /**
     * 上报启动类型
     */
    private void reportOpenType() {
        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_STAY_PLACE, "from", "app launch");
        // Both IDs are read through getContext, which onCreate has already set by the time this
        // task runs.
        NikoTrackerManager.getInstance().onEvent(EventEnum.DEVICE_ID, "value", CommonUtil.getAndroidId(getContext()), "adId", CommonUtil.getAdvertisingID(getContext()), "from", "opp_oppen");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        mActivityStack.release(this);
    }


    @Override
    public void onLowMemory() {
        ImageLoadManager.getInstance().clearMemory();
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        // Only this exact level clears the bitmap pool; every other trim level leaves it
        // untouched.
        if (level == TRIM_MEMORY_BACKGROUND) {
            BitmapPoolUtil.getPool(0).clearResource();
        }
        super.onTrimMemory(level);
    }

    public static Application getContext() {
        return mContext;
    }

    public ActivityStack getActivityStack() {
        return mActivityStack;
    }
}
