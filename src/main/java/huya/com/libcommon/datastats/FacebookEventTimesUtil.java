package huya.com.libcommon.datastats;

/**
 * Counts the user's actions and reports each to Facebook's app events the first times it happens
 * (see EventTimesCounter).
 */
public class FacebookEventTimesUtil {

    private static final EventTimesCounter sCounter = new EventTimesCounter("niko_facebook_event_times");

    private FacebookEventTimesUtil() {
    }

    private static void onAction(String name) {
        int times = sCounter.increase(name);
        if (EventTimesCounter.isReported(times)) {
            FacebookEventSdk.logEvent(name + "_" + times);
        }
    }

    public static void onFollowStreamerEvent() {
        onAction("follow_streamer");
    }

    public static void onGiftSendEvent() {
        onAction("gift_send");
    }

    public static void onWatchLiveEvent() {
        onAction("watch_live");
    }

    public static void onKeepWatchLiveEvent() {
        onAction("keep_watch_live");
    }
}
