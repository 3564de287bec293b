package huya.com.report.uploadLog;

import android.content.Context;

/** Holds the application context for the log upload code. */
public class LogHelper {
    public static Context sContext;
}
