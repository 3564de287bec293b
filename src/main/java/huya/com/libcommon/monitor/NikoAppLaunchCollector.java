/*
 * Collects launch timings from the application and from the home activity's lifecycle through
 * setters, then sends them together as one app_launch metric. reportDeltaTime does no arithmetic
 * on the fields; it sends each timing as its own dimension, along with the install source and the
 * guide and permission flags. Any step not set before the report goes out as 0.
 */
package huya.com.libcommon.monitor;

import com.duowan.monitor.jce.EUnit;

/**
 * The times of the app's start, step by step (application, tracker, SDK, home activity stages),
 * reported once as the "app_launch" metric when the home screen is up.
 */
public class NikoAppLaunchCollector {

    private long mAppTime;
    private long mTrackerInitTime;
    private long mHySdkTime;
    private long mHomeActivityTime;
    private long mHomeOnCreateTime;
    private long mHomeSetContentViewTime;
    private long mHomeInitViewsAndEventsTime;
    private long mHomePresenterSubscribeTime;
    private long mHomeLoadDataTime;
    private long mHomeOnStartTime;
    private long mHomeOnResumeTime;
    private String mInstallSource;
    /**
     * The guide and permission flags are sent as the numbers given; an unset flag reports 0.
     */
    private int mShowGuide;
    private int mShowPermission;
    /**
     * Lets reportDeltaTime send the metric at most once per collector instance, even if the home
     * screen comes up again.
     */
    private boolean mReported;

    public void setAppTime(long time) {
        mAppTime = time;
    }

    public void setTrackerInitTime(long time) {
        mTrackerInitTime = time;
    }

    public void setHySdkTime(long time) {
        mHySdkTime = time;
    }

    public void setHomeActivityTime(long time) {
        mHomeActivityTime = time;
    }

    public void setHomeActivityOnCreateTime(long time) {
        mHomeOnCreateTime = time;
    }

    public void setHomeActivitySetContentViewTime(long time) {
        mHomeSetContentViewTime = time;
    }

    public void setHomeActivityInitViewsAndEventsTime(long time) {
        mHomeInitViewsAndEventsTime = time;
    }

    public void setHomeActivityPresenterSubscribeTime(long time) {
        mHomePresenterSubscribeTime = time;
    }

    public void setHomeActivityLoadDataTime(long time) {
        mHomeLoadDataTime = time;
    }

    public void setHomeActivityOnStartTime(long time) {
        mHomeOnStartTime = time;
    }

    public void setHomeActivityOnResumeTime(long time) {
        mHomeOnResumeTime = time;
    }

    public void setInstallSource(String installSource) {
        mInstallSource = installSource;
    }

    public void setShowGuide(int showGuide) {
        mShowGuide = showGuide;
    }

    public void setShowPermission(int showPermission) {
        mShowPermission = showPermission;
    }

    /** Sends the launch metric, once per process; the value is the application's time. */
    public synchronized void reportDeltaTime() {
        if (mReported) {
            return;
        }
        // Set before sending, so a second call returns early even if MonitorUtil.report throws
        // partway through.
        mReported = true;
        // mAppTime is the metric value; the other timings travel only as dimension text, so a
        // home_on_resume of 420 is sent as the string "420".
        MonitorUtil.report("app", "app_launch", mAppTime, EUnit.EUnit_Milliseconds,
                "tracker_init", String.valueOf(mTrackerInitTime),
                "sdk_init", String.valueOf(mHySdkTime),
                "home_activity", String.valueOf(mHomeActivityTime),
                "home_on_create", String.valueOf(mHomeOnCreateTime),
                "home_set_content_view", String.valueOf(mHomeSetContentViewTime),
                "home_init_views", String.valueOf(mHomeInitViewsAndEventsTime),
                "home_presenter_subscribe", String.valueOf(mHomePresenterSubscribeTime),
                "home_load_data", String.valueOf(mHomeLoadDataTime),
                "home_on_start", String.valueOf(mHomeOnStartTime),
                "home_on_resume", String.valueOf(mHomeOnResumeTime),
                "install_source", mInstallSource == null ? "" : mInstallSource,
                "show_guide", String.valueOf(mShowGuide),
                "show_permission", String.valueOf(mShowPermission));
    }
}
