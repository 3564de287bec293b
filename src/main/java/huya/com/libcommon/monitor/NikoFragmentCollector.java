/*
 * Times the lifecycle stages of fragments, keyed by page name, and sends one fragment_duration
 * metric through MonitorSDK when a page reaches resume. reportOnCreate creates or restarts an Info
 * record in mInfoMap. Each later report method stamps its stage only if every earlier stage has a
 * non-zero timestamp, so calls must arrive in the order create, create view, create view end, view
 * created, start, resume. reportOnResume builds the metric through reportInfo and then clears the
 * record, so the next cycle must begin with reportOnCreate. setFirstFragment names one page whose
 * next report also counts the time since a given activity start time.
 */
package huya.com.libcommon.monitor;

import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.KLog;
import com.duowan.monitor.MonitorSDK;
import com.duowan.monitor.jce.Dimension;
import com.duowan.monitor.jce.EUnit;
import com.duowan.monitor.jce.Metric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class NikoFragmentCollector implements IMonitorPage {
    private static final String TAG = "NikoFragmentCollector";
    private static final String NAMESPACE = "api";
    private static final String METRIC_NAME = "fragment_duration";

    /**
     * One Info per page name, never removed, so reopening a page reuses its record, which is how
     * is_first tells a repeat entry.
     */
    private Map<String, Info> mInfoMap = new HashMap<>();
    /**
     * The page whose next report is measured from mTimeHomeActivityCreate; reportInfo sets it to
     * "" after that report, and since reportInfo rejects empty page names, no later page can
     * match.
     */
    private String mFirstFragment;
    /**
     * Subtracted from a System.currentTimeMillis stamp, so the caller must pass a time from the
     * same clock.
     */
    private long mTimeHomeActivityCreate;

    public NikoFragmentCollector() {
    }

    private void reportInfo(String pageName, Info info) {
        if (info == null || TextUtils.isEmpty(pageName)) {
            return;
        }

        boolean isPageFirst = false;
        // Matches at most once per setFirstFragment call because of the reset on the next line.
        if (pageName.equals(mFirstFragment)) {
            isPageFirst = true;
            mFirstFragment = "";
            // Example: activity time 1000 and fragment created at 1300 gives duration_1 = 300; for
            // every other page mDurationCreate stays 0.
            info.mDurationCreate = info.mTimeCreate - mTimeHomeActivityCreate;
        }

        // Codes: 0 first page on its first entry, 2 first page on a repeat entry, 1 other page on
        // its first entry, 3 other page on a repeat entry.
        String isFirst;
        if (isPageFirst) {
            if (info.mIsFirst) {
                isFirst = "0";
            } else {
                // 第一页面，但不是第一次进入
                isFirst = "2";
            }
        } else {
            if (info.mIsFirst) {
                isFirst = "1";
            } else {
                // 不是第一页面，也不是第一次
                isFirst = "3";
            }
        }

        KLog.info(TAG, pageName + "   isFirst:" + isFirst + "   " + info.toString());

        // The metric value is the sum of the six stage durations in milliseconds, so for the first
        // page it includes the wait since the activity start.
        Metric metric = MonitorSDK.createMetric(NAMESPACE, METRIC_NAME, info.getDurationTotal(), EUnit.EUnit_Milliseconds);
        // Common dimensions come first; duration_1 to duration_6 follow stage order, from
        // activity-to-create through start-to-resume.
        ArrayList<Dimension> dimensions = MonitorUtil.getCommonDimension();
        dimensions.add(new Dimension("platform", "adr"));
        dimensions.add(new Dimension("page_name", pageName));
        dimensions.add(new Dimension("is_first", isFirst));
        dimensions.add(new Dimension("duration_1", String.valueOf(info.mDurationCreate)));
        dimensions.add(new Dimension("duration_2", String.valueOf(info.mDurationCreateView)));
        dimensions.add(new Dimension("duration_3", String.valueOf(info.mDurationCreateViewEnd)));
        dimensions.add(new Dimension("duration_4", String.valueOf(info.mDurationViewCreated)));
        dimensions.add(new Dimension("duration_5", String.valueOf(info.mDurationStart)));
        dimensions.add(new Dimension("duration_6", String.valueOf(info.mDurationResume)));
        metric.setVDimension(dimensions);
        MonitorSDK.request(metric);
    }

    /**
     * Takes effect only if called before that page's resume report; a later call replaces the
     * pending page and time.
     */
    public void setFirstFragment(String pageName, long timeHomeActivityCreate) {
        mFirstFragment = pageName;
        mTimeHomeActivityCreate = timeHomeActivityCreate;
    }

    /**
     * Starts a cycle: a new Info stamps its creation time in its field initializer and keeps
     * mIsFirst true, while an existing one is restamped by setOnCreate and marked as a repeat
     * entry.
     */
    public void reportOnCreate(String pageName) {
        Info info = mInfoMap.get(pageName);
        if (info == null) {
            info = new Info();
            mInfoMap.put(pageName, info);
        } else {
            info.setOnCreate();
        }
    }

    public void reportOnCreateView(String pageName) {
        Info info = mInfoMap.get(pageName);
        if (info == null) {
            LogUtils.e("info == null");
            return;
        }

        // A zero create stamp means the record was cleared after a report and no new create came,
        // so stray stage calls are ignored.
        if (info.mTimeCreate == 0) {
            return;
        }

        info.setOnCreateView();
    }

    public void reportOnCreateViewEnd(String pageName) {
        Info info = mInfoMap.get(pageName);
        if (info == null) {
            LogUtils.e("info == null");
            return;
        }

        // Each stage requires all earlier stamps to be non-zero; once clear() has run, a skipped
        // stage leaves its stamp 0 and blocks every later stage of that cycle.
        if (info.mTimeCreate == 0 ||
                info.mTimeCreateView == 0) {
            return;
        }

        info.setOnCreateViewEnd();
    }

    public void reportOnViewCreated(String pageName) {
        Info info = mInfoMap.get(pageName);
        if (info == null) {
            LogUtils.e("info == null");
            return;
        }

        if (info.mTimeCreate == 0 ||
                info.mTimeCreateView == 0 ||
                info.mTimeCreateViewEnd == 0) {
            return;
        }

        info.setOnViewCreated();
    }

    public void reportOnStart(String pageName) {
        Info info = mInfoMap.get(pageName);
        if (info == null) {
            LogUtils.e("info == null");
            return;
        }

        if (info.mTimeCreate == 0 ||
                info.mTimeCreateView == 0 ||
                info.mTimeCreateViewEnd == 0 ||
                info.mTimeViewCreated == 0) {
            return;
        }

        info.setOnStart();
    }

    /**
     * The only path that sends a metric: stamp resume, report, then clear so later stage calls are
     * ignored until the next reportOnCreate.
     */
    public void reportOnResume(String pageName) {
        Info info = mInfoMap.get(pageName);
        if (info == null) {
            LogUtils.e("info == null");
            return;
        }

        if (info.mTimeCreate == 0 ||
                info.mTimeCreateView == 0 ||
                info.mTimeCreateViewEnd == 0 ||
                info.mTimeViewCreated == 0 ||
                info.mTimeStart == 0) {
            return;
        }

        info.setOnResume();

        reportInfo(pageName, info);

        info.clear();
    }

    /**
     * Holds one page's stage stamps in milliseconds and the gaps between consecutive stamps; each
     * set method stamps now and subtracts the previous stage's stamp, e.g. create at 1300 and
     * create view at 1340 gives 40.
     */
    static class Info {
        /**
         * Becomes false on the page's second reportOnCreate; clear leaves it alone.
         */
        boolean mIsFirst = true;
        /**
         * Only reportInfo sets this, and only for the first page.
         */
        long mDurationCreate;
        long mDurationCreateView;
        long mDurationCreateViewEnd;
        long mDurationViewCreated;
        long mDurationStart;
        long mDurationResume;

        long mTimeCreate = System.currentTimeMillis();
        long mTimeCreateView;
        long mTimeCreateViewEnd;
        long mTimeViewCreated;
        long mTimeStart;
        long mTimeResume;

        /**
         * Zeros the durations but leaves the later stage stamps as they were; only clear zeroes
         * those, after a completed cycle.
         */
        void setOnCreate() {
            mIsFirst = false;
            mTimeCreate = System.currentTimeMillis();
            mDurationCreate = 0;
            mDurationCreateView = 0;
            mDurationCreateViewEnd = 0;
            mDurationViewCreated = 0;
            mDurationStart = 0;
            mDurationResume = 0;
        }

        void setOnCreateView() {
            mTimeCreateView = System.currentTimeMillis();
            mDurationCreateView = mTimeCreateView - mTimeCreate;
        }

        void setOnCreateViewEnd() {
            mTimeCreateViewEnd = System.currentTimeMillis();
            mDurationCreateViewEnd = mTimeCreateViewEnd - mTimeCreateView;
        }

        void setOnViewCreated() {
            mTimeViewCreated = System.currentTimeMillis();
            mDurationViewCreated = mTimeViewCreated - mTimeCreateViewEnd;
        }

        void setOnStart() {
            mTimeStart = System.currentTimeMillis();
            mDurationStart = mTimeStart - mTimeViewCreated;
        }

        void setOnResume() {
            mTimeResume = System.currentTimeMillis();
            mDurationResume = mTimeResume - mTimeStart;
        }

        /**
         * Zeroing mTimeCreate is what makes the stage guards reject calls until a new create.
         */
        public void clear() {
            mDurationCreate = 0;
            mDurationCreateView = 0;
            mDurationCreateViewEnd = 0;
            mDurationViewCreated = 0;
            mDurationStart = 0;
            mDurationResume = 0;

            mTimeCreate = 0;
            mTimeCreateView = 0;
            mTimeCreateViewEnd = 0;
            mTimeViewCreated = 0;
            mTimeStart = 0;
            mTimeResume = 0;
        }

        @Override
        @NotNull
        public String toString() {
            return "Info{" +
                    "mIsFirst=" + mIsFirst +
                    ", mDurationCreate=" + mDurationCreate +
                    ", mDurationCreateView=" + mDurationCreateView +
                    ", mDurationCreateViewEnd=" + mDurationCreateViewEnd +
                    ", mDurationViewCreated=" + mDurationViewCreated +
                    ", mDurationStart=" + mDurationStart +
                    ", mDurationResume=" + mDurationResume +
                    ", mTimeCreate=" + mTimeCreate +
                    ", mTimeCreateView=" + mTimeCreateView +
                    ", mTimeCreateViewEnd=" + mTimeCreateViewEnd +
                    ", mTimeViewCreated=" + mTimeViewCreated +
                    ", mTimeStart=" + mTimeStart +
                    ", mTimeResume=" + mTimeResume +
                    '}';
        }

        /**
         * Example: 300 + 40 + 25 + 10 + 5 + 15 = 395 ms.
         */
        long getDurationTotal() {
            long result = mDurationCreate +
                    mDurationCreateView +
                    mDurationCreateViewEnd +
                    mDurationViewCreated +
                    mDurationStart +
                    mDurationResume;
            return result;
        }
    }
}
