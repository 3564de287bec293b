package huya.com.libcommon.monitor;

/**
 * The collector of image loads; no part of the app reports to it yet.
 */
public class NikoGlideLoadCollector {
}
