// Part of the server stand-in (see com.dallevex.stubserver.StubServer): the core part's handlers -
// the dynamic config service, the monitor SDK's metric reports, the feedback/log-upload service and
// the upgrade service.
package com.dallevex.stubserver.handlers;

import com.dallevex.stubserver.HttpCall;
import com.dallevex.stubserver.Registry;
import com.dallevex.stubserver.Store;
import com.dallevex.mtp.upgrade.data.GetAppUpdateInfoReq;
import com.dallevex.mtp.upgrade.data.GetAppUpdateInfoRsp;
import com.dallevex.mtp.upgrade.data.ReportAppUpdateResultReq;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CoreHandlers {
    /** A feedback entry as the service keeps it. */
    static class Feedback {
        String fbId;
        String uid;
        String gid;
        String type;
        String fileType;
        long time;
        boolean detailsAdded;
        long uploaded;
    }

    /** The config answer on the wire: 0 map<string,string> settings, 1 map<string,string> experiments. */
    static class ConfigAnswer extends JceStruct {
        Map<String, String> config;
        Map<String, String> experiment;

        @Override
        public void writeTo(JceOutputStream os) {
            os.write(config, 0);
            os.write(experiment, 1);
        }

        /**
         * Unlike a generated JCE struct, whose readFrom reads each tagged field back, this body is
         * empty, so the answer can only be written: decoding one into a ConfigAnswer leaves both
         * maps null.
         */
        @Override
        public void readFrom(JceInputStream is) {
        }
    }

    public static void register(Registry r) {
        // Dynamic config: the settings and experiments kept under core.config / core.experiment
        // (a run or a test puts them there).
        r.taf("DynamicConfig", "getConfig", call -> {
            ConfigAnswer a = new ConfigAnswer();
            a.config = call.store().getOrCreate("core.config", LinkedHashMap::new);
            a.experiment = call.store().getOrCreate("core.experiment", LinkedHashMap::new);
            return a;
        });
        // MonitorSDK: keeps every reported batch.
        r.taf("monitor", "report", call -> {
            call.store().list("core.monitor.reports").add(System.currentTimeMillis());
            return null;
        });
        // Upgrade: the release a run or test publishes (core.upgrade.release, a GetAppUpdateInfoRsp, with
        // its version code under core.upgrade.releaseCode) is offered to a device whose UA
        // ("adr_yome&name&channel&code") carries a lower code; reported installs are kept per device.
        r.taf("AppUpgrade", "getAppUpdateInfo", call -> {
            GetAppUpdateInfoReq req = call.req(new GetAppUpdateInfoReq());
            GetAppUpdateInfoRsp release = call.store().get("core.upgrade.release");
            boolean newer = release != null && versionCode(req.sUA) < call.store().get("core.upgrade.releaseCode", 0);
            return newer ? release : new GetAppUpdateInfoRsp();
        });
        r.taf("AppUpgrade", "reportAppUpdateResult", call -> {
            ReportAppUpdateResultReq req = call.req(new ReportAppUpdateResultReq());
            call.store().put("core.upgrade.installed." + req.sGuid, versionCode(req.sUA));
            return new GetAppUpdateInfoRsp();
        });
        r.http("/addFeedBack", CoreHandlers::addFeedBack);
        r.http("/isNeedUploadLog", CoreHandlers::isNeedUploadLog);
        r.http("/addDeviceDetails", CoreHandlers::addDeviceDetails);
        r.http("/getRemoteFileRange", CoreHandlers::range);
        r.http("/uploadFile", CoreHandlers::upload);
    }

    /** The version code, the last field of the UA; 0 when it has none. */
    static int versionCode(String ua) {
        String code = ua == null ? "" : ua.substring(ua.lastIndexOf('&') + 1).trim();
        return code.matches("\\d+") ? Integer.parseInt(code) : 0;
    }

    private static Map<String, Feedback> feedbacks(Store store) {
        return store.getOrCreate("core.feedback", LinkedHashMap::new);
    }

    private static String answer(int code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("description", description);
        return o.toString();
    }

    private static String addFeedBack(HttpCall call) {
        Feedback fb = new Feedback();
        fb.fbId = String.valueOf(call.store().nextId());
        fb.uid = call.param("uid");
        fb.gid = call.param("gid");
        fb.type = call.param("fbType");
        fb.fileType = call.param("fileType");
        fb.time = System.currentTimeMillis();
        Map<String, Feedback> all = feedbacks(call.store());
        synchronized (all) {
            all.put(fb.fbId, fb);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("description", "ok");
        o.addProperty("fbId", fb.fbId);
        return o.toString();
    }

    /** The entries of this user and device that asked for logs and have none yet. */
    private static String isNeedUploadLog(HttpCall call) {
        JsonArray list = new JsonArray();
        Map<String, Feedback> all = feedbacks(call.store());
        synchronized (all) {
            for (Feedback fb : all.values()) {
                boolean mine = fb.uid != null && fb.uid.equals(call.param("uid"))
                        || fb.gid != null && fb.gid.equals(call.param("gid"));
                if (mine && "log".equals(fb.fileType) && fb.uploaded == 0) {
                    JsonObject o = new JsonObject();
                    o.addProperty("fbId", fb.fbId);
                    o.addProperty("logBeginTime", fb.time - 24L * 3600 * 1000);
                    o.addProperty("logEndTime", fb.time);
                    o.addProperty("requireSupplementary", !fb.detailsAdded);
                    list.add(o);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("requireLog", list.size() > 0);
        o.addProperty("maxFileSize", 10 * 1024 * 1024);
        o.add("feedback", list);
        return o.toString();
    }

    private static String addDeviceDetails(HttpCall call) {
        Map<String, Feedback> all = feedbacks(call.store());
        synchronized (all) {
            Feedback fb = all.get(call.param("fbId"));
            if (fb == null) {
                return answer(404, "no feedback " + call.param("fbId"));
            }
            fb.detailsAdded = true;
        }
        return answer(200, "ok");
    }

    private static String range(HttpCall call) {
        Map<String, Feedback> all = feedbacks(call.store());
        long range;
        synchronized (all) {
            Feedback fb = all.get(call.param("fbId"));
            range = fb == null ? 0 : fb.uploaded;
        }
        JsonObject o = new JsonObject();
        o.addProperty("range", range);
        return o.toString();
    }

    /**
     * A multipart upload: fbId, offset and the file part. The part goes into the feedback's file
     * (the store's "core.feedback.file." + fbId) at the offset, the bytes held before it kept;
     * the feedback then holds offset + size.
     */
    private static String upload(HttpCall call) {
        Map<String, byte[]> parts = multipart(call);
        String fbId = parts.containsKey("fbId") ? new String(parts.get("fbId"), StandardCharsets.UTF_8) : null;
        long offset = parts.containsKey("offset") ? Long.parseLong(new String(parts.get("offset"), StandardCharsets.UTF_8).trim()) : 0;
        byte[] file = parts.get("file");
        Map<String, Feedback> all = feedbacks(call.store());
        synchronized (all) {
            Feedback fb = all.get(fbId);
            if (fb == null || file == null) {
                call.status(400);
                return answer(400, "fbId and file are needed");
            }
            fb.uploaded = offset + file.length;
            byte[] whole = Arrays.copyOf(call.store().get("core.feedback.file." + fbId, new byte[0]), (int) fb.uploaded);
            System.arraycopy(file, 0, whole, (int) offset, file.length);
            call.store().put("core.feedback.file." + fbId, whole);
        }
        return answer(200, "ok");
    }

    /** The parts of a multipart/form-data body, by field name. */
    static Map<String, byte[]> multipart(HttpCall call) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = call.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] delim = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = call.bodyBytes();
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i + delim.length <= body.length; i++) {
            int j = 0;
            while (j < delim.length && body[i + j] == delim[j]) j++;
            if (j == delim.length) {
                marks.add(i);
                i += delim.length - 1;
            }
        }
        for (int k = 0; k + 1 < marks.size(); k++) {
            int start = marks.get(k) + delim.length + 2;
            int end = marks.get(k + 1) - 2;
            String head = null;
            for (int i = start; i + 3 < end; i++) {
                if (body[i] == '\r' && body[i + 1] == '\n' && body[i + 2] == '\r' && body[i + 3] == '\n') {
                    head = new String(body, start, i - start, StandardCharsets.UTF_8);
                    start = i + 4;
                    break;
                }
            }
            if (head == null) continue;
            int n = head.indexOf("name=\"");
            if (n < 0) continue;
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            byte[] data = new byte[Math.max(0, end - start)];
            System.arraycopy(body, start, data, 0, data.length);
            parts.put(name, data);
        }
        return parts;
    }
}
