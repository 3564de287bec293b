/*
 * Times a list page's data load in stages, keyed by page name, and sends one list_page_duration
 * metric through MonitorSDK once the data is shown. reportOnDataReq creates or restarts an Info in
 * mInfoMap. Each later call records its stage only if all earlier stages have non-zero stamps, so
 * calls must follow the order request, response, package parsed, data use, UI shown.
 * reportOnDataShow reports and then clears the record, so another cycle needs a new
 * reportOnDataReq.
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

public class NikoListPageCollector implements IMonitorPage {
    private static final String TAG = "NikoListPageCollector";
    private static final String NAMESPACE = "api";
    private static final String METRIC_NAME = "list_page_duration";

    /**
     * One Info per page name, never removed, so repeated loads of a page reuse the record.
     */
    private Map<String, Info> mInfoMap = new HashMap<>();

    public NikoListPageCollector() {
    }

    /**
     * Skips a null record or an empty name; is_first is "0" on the page's first load and "1" on
     * every later one.
     */
    private void reportInfo(String pageName, Info info) {
        if (info == null || TextUtils.isEmpty(pageName)) {
            return;
        }

        KLog.info(TAG, pageName + "   " + info.toString());

        // The value is the sum of the four stage durations in milliseconds; duration_1 to
        // duration_4 are the wait for the response, response to parsed package, package to first
        // use, and use to UI refresh.
        Metric metric = MonitorSDK.createMetric(NAMESPACE, METRIC_NAME, info.getDurationTotal(), EUnit.EUnit_Milliseconds);
        ArrayList<Dimension> dimensions = MonitorUtil.getCommonDimension();
        dimensions.add(new Dimension("platform", "adr"));
        dimensions.add(new Dimension("page_name", pageName));
        dimensions.add(new Dimension("is_first", info.mIsFirst ? "0" : "1"));
        dimensions.add(new Dimension("duration_1", String.valueOf(info.mDurationDataRsp)));
        dimensions.add(new Dimension("duration_2", String.valueOf(info.mDurationDataPackage)));
        dimensions.add(new Dimension("duration_3", String.valueOf(info.mDurationDataUse)));
        dimensions.add(new Dimension("duration_4", String.valueOf(info.mDurationDataShow)));
        metric.setVDimension(dimensions);
        MonitorSDK.request(metric);
    }

    /**
     * 获取数据请求时调用
     */
    public void reportOnDataReq(String pageName) {
        // A new Info stamps mTimeBegin in its field initializer and keeps mIsFirst true; an
        // existing one is restamped by setBegin and marked as a reload.
        Info info = mInfoMap.get(pageName);
        if (info == null) {
            info = new Info();
            mInfoMap.put(pageName, info);
        } else {
            info.setBegin();
        }
    }

    /**
     * 获取到数据后调用
     */
    public void reportOnDataRsp(String pageName) {
        Info info = mInfoMap.get(pageName);
        if (info == null) {
            LogUtils.e("info == null");
            return;
        }

        // mTimeBegin is 0 only after clear, meaning no new request since the last report, so the
        // call is ignored.
        if (info.mTimeBegin == 0) {
            return;
        }

        info.setDataRsp();
    }

    /**
     * 获得原始数据包，并解析完成
     */
    public void reportOnDataPackage(String pageName) {
        Info info = mInfoMap.get(pageName);
        if (info == null) {
            LogUtils.e("info == null");
            return;
        }

        // Each stage requires every earlier stamp to be non-zero, so once clear has run, a skipped
        // stage blocks the rest of that cycle.
        if (info.mTimeBegin == 0 ||
                info.mTimeDataRsp == 0) {
            return;
        }

        info.setDataPackage();
    }

    /**
     * 刚开始使用数据时
     */
    public void reportOnDataUse(String pageName) {
        Info info = mInfoMap.get(pageName);
        if (info == null) {
            LogUtils.e("info == null");
            return;
        }

        if (info.mTimeBegin == 0 ||
                info.mTimeDataRsp == 0 ||
                info.mTimeDataPackage == 0) {
            return;
        }

        info.setDataUse();
    }

    /**
     * 刷新完ui
     */
    public void reportOnDataShow(String pageName) {
        Info info = mInfoMap.get(pageName);
        if (info == null) {
            LogUtils.e("info == null");
            return;
        }

        if (info.mTimeBegin == 0 ||
                info.mTimeDataRsp == 0 ||
                info.mTimeDataPackage == 0 ||
                info.mTimeDataUse == 0) {
            return;
        }

        // The only path that sends a metric; clearing after the report stops further stage calls
        // from counting until the next request.
        info.setDataShow();

        reportInfo(pageName, info);

        info.clear();
    }

    /**
     * Stamps are System.currentTimeMillis values; each set method stamps now and subtracts the
     * previous stage's stamp, e.g. request at 5000 and response at 5200 gives mDurationDataRsp
     * 200.
     */
    private static class Info {
        // 是否页面第一次进入
        boolean mIsFirst = true;
        // 各阶段耗时
        long mDurationDataRsp = 0;
        long mDurationDataPackage = 0;
        long mDurationDataUse = 0;
        long mDurationDataShow = 0;

        // 各种时间点的记录
        long mTimeBegin = System.currentTimeMillis();
        long mTimeDataRsp;
        long mTimeDataPackage;
        long mTimeDataUse;
        long mTimeDataShow;

        /**
         * Zeros the durations but not the later stamps, which clear resets only at the end of a
         * completed cycle.
         */
        void setBegin() {
            mIsFirst = false;
            mTimeBegin = System.currentTimeMillis();
            mDurationDataRsp = 0;
            mDurationDataPackage = 0;
            mDurationDataUse = 0;
            mDurationDataShow = 0;
        }

        void setDataRsp() {
            mTimeDataRsp = System.currentTimeMillis();
            mDurationDataRsp = mTimeDataRsp - mTimeBegin;
        }

        void setDataPackage() {
            mTimeDataPackage = System.currentTimeMillis();
            mDurationDataPackage = mTimeDataPackage - mTimeDataRsp;
        }

        void setDataUse() {
            mTimeDataUse = System.currentTimeMillis();
            mDurationDataUse = mTimeDataUse - mTimeDataPackage;
        }

        void setDataShow() {
            mTimeDataShow = System.currentTimeMillis();
            mDurationDataShow = mTimeDataShow - mTimeDataUse;
        }

        /**
         * Example: 200 + 30 + 5 + 40 = 275 ms.
         */
        long getDurationTotal() {
            return mDurationDataRsp + mDurationDataPackage + mDurationDataUse + mDurationDataShow;
        }

        @Override
        @NotNull
        public String toString() {
            // Total is recomputed with getDurationTotal, so the log line shows the same value that
            // is sent as the metric.
            return "Info{" +
                    "mIsFirst=" + mIsFirst +
                    ", mDurationDataRsp=" + mDurationDataRsp +
                    ", mDurationDataPackage=" + mDurationDataPackage +
                    ", mDurationDataUse=" + mDurationDataUse +
                    ", mDurationDataShow=" + mDurationDataShow +
                    ", Total=" + getDurationTotal() +
                    ", mTimeBegin=" + mTimeBegin +
                    ", mTimeDataRsp=" + mTimeDataRsp +
                    ", mTimeDataPackage=" + mTimeDataPackage +
                    ", mTimeDataUse=" + mTimeDataUse +
                    ", mTimeDataShow=" + mTimeDataShow +
                    '}';
        }

        /**
         * mIsFirst is kept, so the first-load flag changes only in setBegin.
         */
        public void clear() {
            mDurationDataRsp = 0;
            mDurationDataPackage = 0;
            mDurationDataUse = 0;
            mDurationDataShow = 0;

            mTimeBegin = 0;
            mTimeDataRsp = 0;
            mTimeDataPackage = 0;
            mTimeDataUse = 0;
            mTimeDataShow = 0;
        }
    }
}
