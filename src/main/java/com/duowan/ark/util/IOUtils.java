/*
 * Stream helpers: two ways to close a possibly null resource, one logging an IOException through
 * KLog and one swallowing any exception, plus a whole-stream copy.
 */
package com.duowan.ark.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            KLog.error("IOUtils", e);
        }
    }

    /**
     * Catches Exception, not only IOException, so runtime failures from close are swallowed too.
     */
    public static void closeSilent(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    /** Copies the whole input to the output; returns the number of bytes copied. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        // Reads in 8 KB chunks until read returns -1; neither stream is closed here, so the caller
        // still owns both.
        byte[] buf = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            total += n;
        }
        out.flush();
        return total;
    }
}
