package huya.com.libcommon.monitor;

import com.duowan.monitor.jce.EUnit;

/**
 * How long each image load took, from which fetcher, whether it worked and how big it was.
 */
public class NikoGlideLoadCollector {

    public void report(String type, String url, boolean success, long contentLength, long duration) {
        MonitorUtil.report("image", "glide_load", duration, EUnit.EUnit_Milliseconds, "type", type,
                "url", url, "result", success ? "0" : "1", "length", String.valueOf(contentLength));
    }
}
