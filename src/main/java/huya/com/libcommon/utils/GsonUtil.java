package huya.com.libcommon.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * One shared Gson. fromJson gives null for empty or malformed JSON instead of throwing.
 */
public class GsonUtil {

    private static final Gson sGson = new Gson();

    private GsonUtil() {
    }

    public static Gson getInstance() {
        return sGson;
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return sGson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return sGson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }

    /** The member's value as that type, or null when it is missing, null or of another kind. */
    public static <T> T safeGet(JsonObject object, String member, Class<T> cls) {
        if (object == null) {
            return null;
        }
        JsonElement element = object.get(member);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        try {
            return sGson.fromJson(element, cls);
        } catch (JsonParseException | NumberFormatException e) {
            return null;
        }
    }
}
