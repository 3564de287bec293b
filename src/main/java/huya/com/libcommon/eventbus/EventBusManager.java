package huya.com.libcommon.eventbus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import huya.com.libcommon.log.LogManager;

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
     * Registering twice would throw, so a subscriber already on the bus is left as it is. A
     * subscriber with no @Subscribe method has no event to hear and stays off the bus (the web
     * page's JS APIs all register, only some of them listen).
     */
    public static void register(Object subscriber) {
        if (subscriber != null && !getBus().isRegistered(subscriber)) {
            try {
                getBus().register(subscriber);
            } catch (EventBusException e) {
                if (e.getMessage() == null || !e.getMessage().contains("no public methods with the @Subscribe")) {
                    throw e;
                }
                LogManager.d("EventBusManager", e.getMessage());
            }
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
