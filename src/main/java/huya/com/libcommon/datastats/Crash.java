/*
 * An uncaught-exception handler: it first tries to write the thread name and stack trace to a text
 * file named after the time, then always passes the same thread and throwable to the handler given
 * at construction.
 */
package huya.com.libcommon.datastats;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The crash handler of test builds: writes the crash's stack to files/crash/ and then hands the
 * crash on to the handler that was set before.
 */
public class Crash implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "Crash";
    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mPrevious;

    public Crash(Context context, Thread.UncaughtExceptionHandler previous) {
        // The application context is kept when there is one, so the handler does not hold an
        // Activity for the life of the process.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPrevious = previous;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            File dir = new File(mContext.getFilesDir(), "crash");
            // The file is written only when the folder exists or can be created.
            if (dir.exists() || dir.mkdirs()) {
                // Locale.US keeps the digits in the name ASCII whatever the device's locale.
                String name = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".txt";
                PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)));
                writer.println("thread: " + t.getName());
                e.printStackTrace(writer);
                writer.close();
            }
        } catch (Exception ex) {
            // A failure to write is only logged, so the previous handler below still runs.
            Log.e(TAG, "can't write the crash", ex);
        }
        // With no previous handler, nothing further happens here after the file is written.
        if (mPrevious != null) {
            mPrevious.uncaughtException(t, e);
        }
    }
}
