package huya.com.libcommon.monitor;

/**
 * The collector of gift sends; no part of the app reports to it yet.
 */
public class NikoSendGiftCollector {
}
