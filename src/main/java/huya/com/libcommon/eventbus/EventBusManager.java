package huya.com.libcommon.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: one shared EventBus for every event class and subscriber.
 */
public class EventBusManager {

    private EventBusManager() {
    }

    public static EventBus getBus() {
        return EventBus.getDefault();
    }

    /**
     * Registering twice would throw, so a subscriber already on the bus is left as it is.
     */
    public static void register(Object subscriber) {
        if (subscriber != null && !getBus().isRegistered(subscriber)) {
            getBus().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber != null && getBus().isRegistered(subscriber)) {
            getBus().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        getBus().post(event);
    }

    public static void postSticky(Object event) {
        getBus().postSticky(event);
    }

    public static <T> T removeStickyEventByClass(Class<T> eventType) {
        return getBus().removeStickyEvent(eventType);
    }

    /**
     * Removes the sticky event given; a Class removes the sticky event of that type.
     */
    public static boolean removeStickyEventByObject(Object event) {
        if (event instanceof Class) {
            return getBus().removeStickyEvent((Class<?>) event) != null;
        }
        return getBus().removeStickyEvent(event);
    }
}
