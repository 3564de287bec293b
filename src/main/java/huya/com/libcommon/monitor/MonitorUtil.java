/*
 * Builds and sends monitoring metrics. getCommonDimension gathers the dimensions every metric
 * carries. report adds the platform tag and the caller's name/value pairs, then hands the metric
 * to MonitorSDK. reportDuration measures elapsed wall-clock time for the collectors in this
 * package.
 */
package huya.com.libcommon.monitor;

import android.os.Build;

import com.duowan.monitor.MonitorSDK;
import com.duowan.monitor.jce.Dimension;
import com.duowan.monitor.jce.EUnit;
import com.duowan.monitor.jce.Metric;

import java.util.ArrayList;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.manager.ChannelManager;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.utils.CommonViewUtil;

/**
 * What every metric of the app carries (app version, channel, device, network), and the sending
 * of a metric with its own dimensions.
 */
public class MonitorUtil {

    private MonitorUtil() {
    }

    public static ArrayList<Dimension> getCommonDimension() {
        ArrayList<Dimension> dimensions = new ArrayList<>();
        dimensions.add(new Dimension("app_version", CommonViewUtil.getScreenMasterVersionName()));
        dimensions.add(new Dimension("channel", ChannelManager.getAppChannel()));
        dimensions.add(new Dimension("device", Build.MODEL));
        dimensions.add(new Dimension("os_version", Build.VERSION.RELEASE));
        // The network type is read each time a report is built, so a metric shows the connection
        // at the moment it was sent.
        dimensions.add(new Dimension("network", String.valueOf(NetworkManager.getNetworkType(CommonApplication.getContext()))));
        return dimensions;
    }

    /** Sends the metric, its extra dimensions given as name, value, name, value... */
    static void report(String namespace, String name, long value, int unit, String... nameValues) {
        Metric metric = MonitorSDK.createMetric(namespace, name, value, unit);
        ArrayList<Dimension> dimensions = getCommonDimension();
        dimensions.add(new Dimension("platform", "adr"));
        // Pairs are read two at a time, so a trailing name with no value is dropped; for example,
        // ("a","1","b") adds only a=1. A null value is sent as an empty string.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            dimensions.add(new Dimension(nameValues[i], nameValues[i + 1] == null ? "" : nameValues[i + 1]));
        }
        metric.setVDimension(dimensions);
        MonitorSDK.request(metric);
    }

    static void reportDuration(String name, long startTime, String... nameValues) {
        // The value is now minus startTime, so startTime must come from System.currentTimeMillis;
        // a start of 1000 and a now of 1250 give 250 ms.
        report("api", name, System.currentTimeMillis() - startTime, EUnit.EUnit_Milliseconds, nameValues);
    }
}
