package huya.com.libcommon.monitor;

/**
 * The collector of the share of live streams pulled successfully; no part of the app reports to it yet.
 */
public class NikoVideoPullPercentCollector {
}
