// Part of the server stand-in (see com.dallevex.stubserver.StubServer): the payments part's
// handlers. Balances are "payments.diamonds.<uid>", "payments.gems.<uid>", "payments.coins.<uid>"
// and "payments.diamondsVip.<uid>" (Long; the living room pays gifts from them). Orders need a
// one-time token; a store purchase is never confirmed here (no store can vouch for it), so no
// order is ever paid and no balance grows by a purchase. The face-recognition service keeps each
// user's step-one photo and certifies a step-two picture against it ("payments.realcert.<uid>").
package com.dallevex.stubserver.handlers;

import com.dallevex.stubserver.HttpCall;
import com.dallevex.stubserver.Store;
import com.duowan.Show.QueryImmortalReq;
import com.duowan.Show.QueryImmortalRsp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PaymentsHandlers {
    static final int OK = 200;
    static final int NOT_LOGGED_IN = 2005;
    static final int BAD_TOKEN = 12001;
    static final int NO_ORDER = 12003;
    static final int NOT_CONFIRMED = 12004;
    static final int FACE_SYS = 100;
    static final int FACE_STEP_ONE_NO_FACE = 50097;
    static final int FACE_STEP_TWO_NO_FACE = 50099;

    public static void register(com.dallevex.stubserver.Registry r) {
        String api = "/oversea/nimo/api/v1/";
        r.http(api + "token/get", call -> {
            long uid = loggedIn(call);
            if (uid <= 0) {
                return answer(NOT_LOGGED_IN, "not logged in", null);
            }
            String token = "t" + call.store().nextId();
            call.store().put("payments.token." + uid, token);
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            return answer(OK, "ok", data);
        });
        r.http(api + "orderId/getOrderId", call -> {
            long uid = loggedIn(call);
            if (uid <= 0) {
                return answer(NOT_LOGGED_IN, "not logged in", null);
            }
            JsonObject rsp = JsonParser.parseString(answer(OK, "ok", null)).getAsJsonObject();
            rsp.addProperty("data", String.valueOf(call.store().nextId()));
            return rsp.toString();
        });
        r.http(api + "charge/order", PaymentsHandlers::order);
        r.http(api + "userOrderStatus/orderResult", call -> {
            JsonObject req = body(call);
            Map<String, Object> order = call.store().get("payments.order." + str(req, "outOrderId"));
            if (order == null || !order.get("uid").equals(uidOf(req))) {
                return answer(NO_ORDER, "no such order", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("businessOrderId", str(req, "outOrderId"));
            data.addProperty("orderStatus", (Integer) order.get("status"));
            return answer(OK, "ok", data);
        });
        r.http(api + "payChannel/channelList", call -> {
            body(call);
            JsonArray channels = new JsonArray();
            for (Map.Entry<Integer, String> c : channels(call.store()).entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c.getKey());
                o.addProperty("name", c.getValue());
                channels.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("channel", channels);
            return answer(OK, "ok", data);
        });
        r.http(api + "chargePkg/list", call -> {
            JsonObject req = body(call);
            String channel = str(req, "payChannelId");
            int channelId = channel == null || channel.isEmpty() ? 0 : Integer.parseInt(channel);
            if (channelId != 0 && !channels(call.store()).containsKey(channelId)) {
                return answer(OK, "ok", pkgs(new JsonArray()));
            }
            JsonArray list = new JsonArray();
            for (long[] p : packages(call.store())) {
                JsonObject o = new JsonObject();
                o.addProperty("productId", "diamonds_" + p[0]);
                o.addProperty("productName", p[0] + " diamonds");
                o.addProperty("channelId", channelId);
                o.addProperty("money", p[1] / 100.0);
                o.addProperty("diamond", p[0]);
                list.add(o);
            }
            return answer(OK, "ok", pkgs(list));
        });
        r.http(api + "balance/get", call -> {
            long uid = loggedIn(call);
            if (uid <= 0) {
                return answer(NOT_LOGGED_IN, "not logged in", null);
            }
            JsonObject data = new JsonObject();
            data.add("diamondBalance", usable(call.store(), "payments.diamonds." + uid));
            data.add("gemBalance", usable(call.store(), "payments.gems." + uid));
            data.add("coinBalance", usable(call.store(), "payments.coins." + uid));
            data.add("diamondVipBalance", usable(call.store(), "payments.diamondsVip." + uid));
            return answer(OK, "ok", data);
        });
        r.http(api + "huawei/verify", call -> {
            JsonObject req = body(call);
            Map<String, Object> order = call.store().get("payments.order." + str(req, "developerPayload"));
            JsonObject data = new JsonObject();
            data.addProperty("gatewayCode", -1);
            if (order == null || !order.get("uid").equals(uidOf(req))) {
                return answer(NO_ORDER, "no such order", data);
            }
            // Only the store could vouch for the purchase data and its signature; there is none.
            return answer(NOT_CONFIRMED, "the store did not confirm the purchase", data);
        });
        r.http("/web/yome/uploadPic", call -> face(call, true));
        r.http("/web/yome/verifyFace", call -> face(call, false));
        r.taf("*", "queryImmortal", call -> {
            QueryImmortalReq req = call.req(new QueryImmortalReq());
            QueryImmortalRsp rsp = new QueryImmortalRsp();
            rsp.iStatus = call.store().get("payments.realcert." + req.lUdbUserId, 0);
            return rsp;
        });
    }

    /** A charge order: needs the token last issued to this user (used up here) and a product. */
    static String order(HttpCall call) {
        JsonObject req = body(call);
        long uid = uidOf(req);
        String token = call.store().get("payments.token." + uid);
        if (uid <= 0 || token == null || !token.equals(str(req, "token"))) {
            return answer(BAD_TOKEN, "bad token", null);
        }
        call.store().remove("payments.token." + uid);
        String id = "o" + call.store().nextId();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("uid", uid);
        order.put("prodId", str(req, "prodId"));
        order.put("amount", str(req, "amount"));
        order.put("payChannelId", str(req, "payChannelId"));
        order.put("status", 0);
        call.store().put("payments.order." + id, order);
        call.store().list("payments.orders." + uid).add(id);
        JsonObject data = new JsonObject();
        data.addProperty("businessOrderId", id);
        return answer(OK, "ok", data);
    }

    /** The face-recognition service: step one keeps the photo, step two certifies against it. */
    static String face(HttpCall call, boolean stepOne) {
        JsonObject data = JsonParser.parseString(call.body()).getAsJsonObject().getAsJsonObject("data");
        long uid = data.has("uid") ? data.get("uid").getAsLong() : 0;
        String image = data.has("image") ? data.get("image").getAsString().replaceAll("\\s", "") : "";
        JsonObject rsp = new JsonObject();
        JsonObject result = new JsonObject();
        int code = 0;
        if (uid <= 0 || !data.has("bizToken") || data.get("bizToken").isJsonNull()) {
            code = NOT_LOGGED_IN;
        } else if (image.isEmpty() || Base64.getDecoder().decode(image).length == 0) {
            code = stepOne ? FACE_STEP_ONE_NO_FACE : FACE_STEP_TWO_NO_FACE;
        } else if (stepOne) {
            call.store().put("payments.face." + uid, image);
            result.addProperty("result", 0);
        } else if (call.store().get("payments.face." + uid) == null) {
            code = FACE_SYS;
        } else {
            call.store().put("payments.realcert." + uid, 1);
            result.addProperty("result", 0);
        }
        rsp.addProperty("returnCode", code);
        rsp.addProperty("description", code == 0 ? "ok" : "failed");
        rsp.add("data", result);
        return rsp.toString();
    }

    /** The "body" form field: the request's JSON, AES-encoded under the key of its key type. */
    static JsonObject body(HttpCall call) {
        String keyType = call.param("keyType");
        String json = AESUtil.decode(CommonUtil.getKey(keyType == null ? "1" : keyType), call.param("body"));
        return JsonParser.parseString(json).getAsJsonObject();
    }

    static long uidOf(JsonObject req) {
        return req.has("udbUserId") ? req.get("udbUserId").getAsLong() : 0;
    }

    static String answer(int code, String message, JsonObject data) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", code);
        rsp.addProperty("message", message);
        if (data != null) {
            rsp.add("data", data);
        }
        return rsp.toString();
    }

    static long loggedIn(HttpCall call) {
        return uidOf(body(call));
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** The pay channels by id; a test may change them in the store. */
    static Map<Integer, String> channels(Store store) {
        return store.getOrCreate("payments.channels", () -> {
            Map<Integer, String> m = new LinkedHashMap<>();
            m.put(1, "google");
            m.put(2, "huawei");
            return m;
        });
    }

    /** The charge packages as {diamonds, price in cents}; a test may change them in the store. */
    static List<long[]> packages(Store store) {
        List<long[]> list = store.list("payments.packages");
        synchronized (list) {
            if (list.isEmpty()) {
                list.add(new long[]{60, 99});
                list.add(new long[]{300, 499});
                list.add(new long[]{980, 1499});
            }
        }
        return list;
    }

    static JsonObject pkgs(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("chargePkgList", list);
        return data;
    }

    static JsonObject usable(Store store, String key) {
        JsonObject o = new JsonObject();
        o.addProperty("usableBalance", store.get(key, 0L));
        return o;
    }
}
