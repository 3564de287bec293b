package huya.com.libcommon.monitor;

/**
 * The collector of the app's errors; no part of the app reports to it yet.
 */
public class NikoErrorReporter {
}
