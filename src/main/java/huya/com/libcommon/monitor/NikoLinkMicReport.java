package huya.com.libcommon.monitor;

import android.util.SparseLongArray;

import com.duowan.monitor.jce.EUnit;

/**
 * How long mic links take: startRecord notes when the link with a user began; report sends the
 * time since then for a step (1 joined, 2 first frame), with its error code.
 */
public class NikoLinkMicReport {

    private static final NikoLinkMicReport sInstance = new NikoLinkMicReport();
    private final SparseLongArray mStartTimes = new SparseLongArray();

    public static NikoLinkMicReport getInstance() {
        return sInstance;
    }

    public synchronized void startRecord(int uid) {
        mStartTimes.put(uid, System.currentTimeMillis());
    }

    /** Nothing is sent for a user whose link wasn't recorded. */
    public synchronized void report(int step, int err, boolean isAnchor, boolean isVideo, int uid) {
        long start = mStartTimes.get(uid, -1);
        if (start < 0) {
            return;
        }
        MonitorUtil.report("api", "link_mic", System.currentTimeMillis() - start, EUnit.EUnit_Milliseconds,
                "step", String.valueOf(step), "error", String.valueOf(err), "anchor", isAnchor ? "1" : "0",
                "video", isVideo ? "1" : "0");
    }
}
