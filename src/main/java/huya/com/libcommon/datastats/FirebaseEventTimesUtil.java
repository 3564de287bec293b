/*
 * Each public method passes a fixed action name to onAction, which raises that name's count in the
 * shared sCounter and sends a Firebase event only when EventTimesCounter.isReported accepts the
 * new count.
 */
package huya.com.libcommon.datastats;

/**
 * Counts the user's actions and reports each to Firebase the first times it happens (see
 * EventTimesCounter).
 */
public class FirebaseEventTimesUtil {

    private static final EventTimesCounter sCounter = new EventTimesCounter("niko_firebase_event_times");

    private FirebaseEventTimesUtil() {
    }

    private static void onAction(String name) {
        int times = sCounter.increase(name);
        if (EventTimesCounter.isReported(times)) {
            // The count is part of the event name: if increase returns 3 for "follow_anchor", the
            // event sent is "follow_anchor_3".
            FirebaseAnalyticsSdk.onEvent(name + "_" + times);
        }
    }

    public static void onFollowAnchorEvent() {
        onAction("follow_anchor");
    }

    public static void onSendGiftEvent() {
        onAction("send_gift");
    }

    public static void onSendPublicMessageEvent() {
        onAction("send_public_message");
    }

    public static void onWatchLiveEvent() {
        onAction("watch_live");
    }
}
