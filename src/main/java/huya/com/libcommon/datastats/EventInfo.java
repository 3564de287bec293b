package huya.com.libcommon.datastats;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event to report later, with values added on the way.
 */
public class EventInfo {

    private final EventEnum mEventEnum;
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public EventInfo(EventEnum eventEnum) {
        mEventEnum = eventEnum;
    }

    public EventInfo addEventParams(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    /** A copy, so values added to it don't stay on this one. */
    public EventInfo copy() {
        EventInfo info = new EventInfo(mEventEnum);
        info.mParams.putAll(mParams);
        return info;
    }

    public EventEnum getEventEnum() {
        return mEventEnum;
    }

    public Map<String, String> getParams() {
        return mParams;
    }
}
