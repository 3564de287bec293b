// Part of the server stand-in (see com.dallevex.stubserver.StubServer): the RTC service's media
// channels, as the RTC engine stand-in (io.agora.rtc.RtcEngine) in each phone sees them. A channel's
// users are a map uid -> client role (1 broadcaster, 2 audience) under "rtc.channel.<name>". An engine
// tells its join, its role and its leave (/rtc/join?channel=&uid=&role=, /rtc/leave?channel=&uid=) and
// asks who is in its channel (/rtc/users?channel=: a line "uid role" a user), so that it reports the
// other phones' joins and leaves as a device's engine does.
package com.dallevex.stubserver.handlers;

import com.dallevex.stubserver.HttpCall;
import com.dallevex.stubserver.Registry;
import com.dallevex.stubserver.Store;

import java.util.LinkedHashMap;
import java.util.Map;

public class RtcHandlers {

    public static void register(Registry r) {
        r.http("/rtc/join", call -> {
            join(call.store(), call.param("channel"), (int) BroadcastHandlers.parse(call.param("uid")),
                    (int) BroadcastHandlers.parse(call.param("role")));
            return "";
        });
        r.http("/rtc/leave", call -> {
            leave(call.store(), call.param("channel"), (int) BroadcastHandlers.parse(call.param("uid")));
            return "";
        });
        r.http("/rtc/users", call -> {
            StringBuilder out = new StringBuilder();
            Map<Integer, Integer> users = users(call.store(), call.param("channel"));
            synchronized (users) {
                for (Map.Entry<Integer, Integer> user : users.entrySet()) {
                    out.append(user.getKey()).append(' ').append(user.getValue()).append('\n');
                }
            }
            return out.toString();
        });
    }

    /** The user is in the channel, in the role given (a join, or a role change of a user in it). */
    public static void join(Store store, String channel, int uid, int role) {
        Map<Integer, Integer> users = users(store, channel);
        synchronized (users) {
            users.put(uid, role);
        }
    }

    public static void leave(Store store, String channel, int uid) {
        Map<Integer, Integer> users = users(store, channel);
        synchronized (users) {
            users.remove(uid);
        }
    }

    static Map<Integer, Integer> users(Store store, String channel) {
        return store.getOrCreate("rtc.channel." + channel, LinkedHashMap::new);
    }
}
