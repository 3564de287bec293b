/*
 * Builds one tracker, shared through a Singleton, and routes every onEvent, page and resource
 * method into report. Report merges the common values, guid, udbid, the current room's values and
 * the event's own values, then writes them to the log. State is shared across calls: mCommon is
 * filled by init and the setters, and mLiving by updateLivingParams. channelStartUp starts a
 * duration that channelEndUp reports before it clears the room. The setters and report synchronize
 * on the instance, so an event never sees a half-updated map.
 */
package huya.com.libcommon.datastats;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import huya.com.libcommon.utils.Singleton;

/**
 * The app's event tracker. There is no analytics service to send to here (see README: analytics
 * stand-in), so each event is written to the log, with the common values (device, user, country,
 * the live room being watched) beside its own.
 */
public class NikoTrackerManager {

    private static final String TAG = "NikoTracker";

    private static final Singleton<NikoTrackerManager, Void> sInstance = new Singleton<NikoTrackerManager, Void>() {
        @Override
        protected NikoTrackerManager newInstance(Void param) {
            return new NikoTrackerManager();
        }
    };

    /**
     * Static and volatile so the setters work before getInstance is first called; report reads the
     * latest values for each event.
     */
    private static volatile String sGuid = "";
    private static volatile long sLoginUdbId;

    /**
     * Copied first into every event, so same-named keys from guid, udbid, room values or per-event
     * params replace these.
     */
    private final Map<String, String> mCommon = new LinkedHashMap<>();
    private final Map<String, String> mLiving = new LinkedHashMap<>();
    /**
     * Zero while no channel is running; channelEndUp reports a duration only when this is
     * positive.
     */
    private long mChannelStartTime;
    /**
     * Only changes the log prefix: events reported before init are still logged.
     */
    private boolean mInit;

    public static NikoTrackerManager getInstance() {
        return sInstance.getInstance();
    }

    public static void setSGuid(String guid) {
        sGuid = guid == null ? "" : guid;
    }

    public static void setLoginUdbId(long udbId) {
        sLoginUdbId = udbId;
    }

    public synchronized void init(Application application) {
        mInit = true;
        mCommon.put("package", application.getPackageName());
    }

    public synchronized void setCountryId(String countryId) {
        mCommon.put("country", countryId);
    }

    public synchronized void setFromApp(String fromApp) {
        mCommon.put("from_app", fromApp);
    }

    /** The live room being watched; its values go with every event until channelEndUp. */
    public synchronized void updateLivingParams(String roomId, String anchorId, String lineInfo, String streamKey,
                                                String resolution, NikoResourceEvent from) {
        // Clearing first stops a cref from the previous room from staying when the new source has
        // no cinfo.
        mLiving.clear();
        mLiving.put("roomid", roomId);
        mLiving.put("anchorid", anchorId);
        mLiving.put("line", lineInfo);
        mLiving.put("stream", streamKey);
        mLiving.put("resolution", resolution);
        if (from != null && from.getCinfo() != null) {
            mLiving.put("cref", from.getCinfo().getCref());
        }
    }

    public synchronized void channelStartUp() {
        mChannelStartTime = System.currentTimeMillis();
        report("channel_startup", null);
    }

    public synchronized void channelEndUp() {
        Map<String, String> params = new LinkedHashMap<>();
        // An end without a start gives no duration. For example, a start at 1000 ms and an end at
        // 61000 ms give duration "60000".
        if (mChannelStartTime > 0) {
            params.put("duration", String.valueOf(System.currentTimeMillis() - mChannelStartTime));
        }
        report("channel_endup", params);
        mChannelStartTime = 0;
        // Cleared after the endup report, so the end event still carries the room's values.
        mLiving.clear();
    }

    public void onResume(Activity activity, String page, boolean isFragment) {
        report("page_resume", pairs("page", page, "fragment", String.valueOf(isFragment)));
    }

    public void onPause(Activity activity, String page, boolean isFragment) {
        report("page_pause", pairs("page", page, "fragment", String.valueOf(isFragment)));
    }

    public void onEvent(EventEnum event) {
        // The empty array gives an empty map, so only the common and room values are logged.
        onEvent(event, new String[0]);
    }

    /** Extra values as key, value, key, value...; a key without a value is dropped. */
    public void onEvent(EventEnum event, String... keyValues) {
        // A null event is dropped without any log line.
        if (event != null) {
            report(event.eventId, pairs(keyValues));
        }
    }

    public void onEvent(EventEnum event, Map<String, String> params) {
        if (event != null) {
            report(event.eventId, params);
        }
    }

    public void onEvent(String eventId, Map<String, String> params) {
        report(eventId, params);
    }

    public void onEvent(EventInfo info) {
        if (info != null && info.getEventEnum() != null) {
            report(info.getEventEnum().eventId, info.getParams());
        }
    }

    public void onResourceExposureEvent(NikoResourceEvent event) {
        // The whole resource event goes as its JSON string under the single key "resource"; a null
        // event logs the common values only.
        report("resource_exposure", event == null ? null : pairs("resource", event.toString()));
    }

    /** An exposure given as the server's extra JSON and where it sat. */
    public void onResourceExposureEvent(String sinfoJson, NikoResourceEvent.CinfoBean cinfo) {
        NikoResourceEvent event = new NikoResourceEvent();
        // Malformed sinfoJson does not stop the report; the event goes out with a null sinfo.
        event.setSinfo(NikoResourceEvent.convertFromJson(sinfoJson));
        event.setCinfo(cinfo);
        onResourceExposureEvent(event);
    }

    public void onResourceClickEvent(NikoResourceEvent event) {
        report("resource_click", event == null ? null : pairs("resource", event.toString()));
    }

    static Map<String, String> pairs(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        if (keyValues != null) {
            // The i + 1 < length test stops before a trailing key that has no value; ("a","1","b")
            // yields {a=1}. A repeated key keeps its last value.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    private synchronized void report(String eventId, Map<String, String> params) {
        if (eventId == null) {
            return;
        }
        // The order of the puts sets precedence: common values, then guid and udbid, then room
        // values, then the event's params, each replacing same-named keys.
        Map<String, String> all = new LinkedHashMap<>(mCommon);
        all.put("guid", sGuid);
        all.put("udbid", String.valueOf(sLoginUdbId));
        all.putAll(mLiving);
        if (params != null) {
            all.putAll(params);
        }
        // With no setter called yet, report("x", null) logs "[before init] x {guid=, udbid=0}".
        Log.d(TAG, (mInit ? "" : "[before init] ") + eventId + " " + all);
    }
}
