package huya.com.libcommon.eventbus.entity;

/**
 * An event on the bus: a code that tells what happened, and an optional payload.
 */
public class EventCenter<T> {

    private int eventCode = -1;
    private T data;

    public EventCenter() {
    }

    public EventCenter(int eventCode) {
        this(eventCode, null);
    }

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
