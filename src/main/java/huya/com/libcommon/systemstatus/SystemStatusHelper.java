package huya.com.libcommon.systemstatus;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import io.reactivex.Observable;

/**
 * The device's state: how busy the CPU is, read from /proc/stat twice, a moment apart.
 */
public class SystemStatusHelper {

    private static final long SAMPLE_MILLIS = 360;

    private SystemStatusHelper() {
    }

    /** The share (0 to 1) of CPU time that wasn't idle over a short sample; fails when unreadable. */
    public static Observable<Double> getCpuUsage() {
        return Observable.fromCallable(() -> {
            long[] first = readCpu();
            Thread.sleep(SAMPLE_MILLIS);
            long[] second = readCpu();
            return usage(first, second);
        });
    }

    /** {total, idle} jiffies of the "cpu" line. */
    static long[] readCpu() throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            return parseCpuLine(reader.readLine());
        }
    }

    static long[] parseCpuLine(String line) throws IOException {
        if (line == null || !line.startsWith("cpu")) {
            throw new IOException("no cpu line");
        }
        String[] parts = line.trim().split("\\s+");
        long total = 0;
        for (int i = 1; i < parts.length; i++) {
            total += Long.parseLong(parts[i]);
        }
        long idle = Long.parseLong(parts[4]) + (parts.length > 5 ? Long.parseLong(parts[5]) : 0);
        return new long[]{total, idle};
    }

    static double usage(long[] first, long[] second) {
        long total = second[0] - first[0];
        long idle = second[1] - first[1];
        return total <= 0 ? 0 : (total - idle) / (double) total;
    }
}
