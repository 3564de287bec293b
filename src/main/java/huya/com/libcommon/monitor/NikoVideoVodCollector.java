package huya.com.libcommon.monitor;

/**
 * The collector of recorded-video playback; no part of the app reports to it yet.
 */
public class NikoVideoVodCollector {
}
