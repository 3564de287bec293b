// Part of the server stand-in (see com.dallevex.stubserver.StubServer): the common part's handlers -
// the daily tasks of a room and the material recommend videos.
// Daily tasks: each anchor's state is a DailyTaskState in "common.daily.<anchorId>"; following back
// fans earns the anchor experience, a full level waits to be opened (the anchor is told on the push
// channel), opening it pays gold and goes up a level; past the last level the super reward waits. Material videos are made from the live rooms in
// "home.rooms" (HomeHandlers). Splash ads are the image names in the list "common.splash" (put there by
// a run or a test); each is served at /splash/image?name=<it> as a file whose bytes name it. The links a
// user came in by are kept in the list "common.deeplinks.<uid>"; reports of a user's nickname, chat or
// avatar in "common.reports.<uid>" ("nickname: <text>", "chat: <text>", "avatar: <url>"). Share links
// are made on this server's own host.
package com.dallevex.stubserver.handlers;

import com.dallevex.niko.common.websocket.MessageDispatcher;
import com.dallevex.stubserver.PushChannel;
import com.dallevex.stubserver.Registry;
import com.dallevex.stubserver.Store;
import com.dallevex.stubserver.TafError;
import com.duowan.Show.AnchorReportDeepLinkReq;
import com.duowan.Show.DailyActivityBatchFollowReq;
import com.duowan.Show.DailyActivityBatchFollowRsp;
import com.duowan.Show.DailyActivityLevelRewardReq;
import com.duowan.Show.DailyActivityLevelRewardRsp;
import com.duowan.Show.DailyActivityStarInfoReq;
import com.duowan.Show.DailyActivityStarInfoRsp;
import com.duowan.Show.DailyActivitySuperRewardReq;
import com.duowan.Show.DailyActivitySuperRewardRsp;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.MaterialContentListReq;
import com.duowan.Show.MaterialContentListRsp;
import com.duowan.Show.MaterialContentRsp;

import huya.com.libcommon.http.base.response.TafNoReturnRsp;

import java.util.ArrayList;
import java.util.List;

public class CommonHandlers {
    /** Levels of a day's tasks; the super reward comes after the last. */
    static final int MAX_LEVEL = 6;
    /** Experience that one follow-back of all new fans earns. */
    static final int BATCH_FOLLOW_EXP = 40;

    /** One anchor's daily task state. */
    static class DailyTaskState {
        int level = 1;
        int exp;
        boolean reward;
        boolean superClaimed;
    }

    public static void register(Registry r) {
        r.taf("*", "getDailyActivityInfo", call -> {
            DailyActivityStarInfoReq req = call.req(new DailyActivityStarInfoReq());
            return info(req.lAnchorId, state(call.store(), req.lAnchorId));
        });
        r.taf("*", "dailyBatchFollow", call -> {
            DailyActivityBatchFollowReq req = call.req(new DailyActivityBatchFollowReq());
            DailyTaskState state = state(call.store(), req.lAnchorId);
            boolean filled = false;
            synchronized (state) {
                if (!state.reward && state.level <= MAX_LEVEL) {
                    state.exp += BATCH_FOLLOW_EXP;
                    if (state.exp >= needExp(state.level)) {
                        state.exp = needExp(state.level);
                        state.reward = true;
                        filled = true;
                    }
                }
            }
            if (filled) {
                // the anchor's app hears of the full level on the push channel
                PushChannel.push(call.store(), "user:" + req.lAnchorId, MessageDispatcher.URI_DAILY_TASK,
                        info(req.lAnchorId, state));
            }
            return new DailyActivityBatchFollowRsp();
        });
        r.taf("*", "openLevelReward", call -> {
            DailyActivityLevelRewardReq req = call.req(new DailyActivityLevelRewardReq());
            DailyTaskState state = state(call.store(), req.lUid);
            DailyActivityLevelRewardRsp rsp = new DailyActivityLevelRewardRsp();
            synchronized (state) {
                if (!state.reward || req.iLevel != state.level) {
                    throw new TafError(-1, "no reward to open at level " + req.iLevel);
                }
                rsp.iRewardGold = state.level * 100;
                state.reward = false;
                state.level++;
                state.exp = 0;
            }
            return rsp;
        });
        r.taf("*", "getSuperReward", call -> {
            DailyActivitySuperRewardReq req = call.req(new DailyActivitySuperRewardReq());
            DailyTaskState state = state(call.store(), req.lUid);
            synchronized (state) {
                if (state.level <= MAX_LEVEL || state.superClaimed) {
                    throw new TafError(-1, "no super reward");
                }
                state.superClaimed = true;
            }
            return new DailyActivitySuperRewardRsp();
        });
        r.taf("*", "reportUserDeeplink", call -> {
            AnchorReportDeepLinkReq req = call.req(new AnchorReportDeepLinkReq());
            List<String> links = call.store().list("common.deeplinks." + (req.tId == null ? 0 : req.tId.lUid));
            synchronized (links) {
                links.add(req.sDeepLink);
            }
            return new TafNoReturnRsp();
        });
        r.http("/oversea/nimo/api/v1/report/nickName", call -> report(call, ("1".equals(call.param("businessCode"))
                ? "nickname: " : "chat: ") + call.param("content")));
        r.http("/oversea/nimo/api/v1/report/image", call -> report(call, "avatar: " + call.param("attcUrl")));
        r.http("/oversea/nimo/api/v1/splash/adList", CommonHandlers::splashAds);
        r.http("/splash/image", call -> "image " + call.param("name"));
        r.taf("*", "getMaterialContentList", call -> {
            MaterialContentListRsp rsp = new MaterialContentListRsp();
            rsp.vlist = new ArrayList<>();
            for (LiveRoomRsp room : materialRooms(call.store(), call.req(new MaterialContentListReq()))) {
                rsp.vlist.add(material(room));
            }
            return rsp;
        });
        // the same rooms as a page of lives (what a campaign link opens)
        r.taf("*", "getMaterialContentListV2", call -> HomeHandlers.page(materialRooms(call.store(), call.req(new MaterialContentListReq())), 1));
        // the share links' domain: the host the app reached for the config (this server)
        r.http("/config/share.json", call -> {
            com.google.gson.JsonObject domain = new com.google.gson.JsonObject();
            domain.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
            domain.addProperty("domain", call.header("Host"));
            com.google.gson.JsonArray data = new com.google.gson.JsonArray();
            data.add(domain);
            com.google.gson.JsonObject rsp = new com.google.gson.JsonObject();
            rsp.add("data", data);
            return rsp.toString();
        });
    }

    /** The video rooms live in the request's country (all of them when it names none). */
    static List<LiveRoomRsp> materialRooms(Store store, MaterialContentListReq req) {
        List<LiveRoomRsp> rooms = new ArrayList<>();
        for (LiveRoomRsp room : HomeHandlers.videoRooms(store)) {
            if (req.sCountryCode == null || req.sCountryCode.isEmpty() || req.sCountryCode.equals(room.sCountryCode)) {
                rooms.add(room);
            }
        }
        return rooms;
    }

    /** Keeps a report against the user of the "uid" field. */
    static String report(com.dallevex.stubserver.HttpCall call, String what) {
        String uid = call.param("uid");
        if (uid == null || uid.isEmpty() || "0".equals(uid)) {
            call.status(400);
            return "{\"code\":400,\"message\":\"no user to report\"}";
        }
        List<String> reports = call.store().list("common.reports." + uid);
        synchronized (reports) {
            reports.add(what);
        }
        return "{\"code\":200,\"message\":\"ok\"}";
    }

    /** The splash ads config: one ad per stored image path, in order. */
    static String splashAds(com.dallevex.stubserver.HttpCall call) {
        java.util.List<String> images = call.store().list("common.splash");
        com.google.gson.JsonArray data = new com.google.gson.JsonArray();
        synchronized (images) {
            for (int i = 0; i < images.size(); i++) {
                com.google.gson.JsonObject ad = new com.google.gson.JsonObject();
                ad.addProperty("imgUrl", "https://resource.app.example/splash/image?name=" + images.get(i));
                ad.addProperty("sort", i);
                data.add(ad);
            }
        }
        com.google.gson.JsonObject rsp = new com.google.gson.JsonObject();
        rsp.addProperty("code", 200);
        rsp.add("data", data);
        return rsp.toString();
    }

    static int needExp(int level) {
        return level * 100;
    }

    static DailyTaskState state(Store store, long anchorId) {
        return store.getOrCreate("common.daily." + anchorId, DailyTaskState::new);
    }

    static DailyActivityStarInfoRsp info(long anchorId, DailyTaskState state) {
        DailyActivityStarInfoRsp rsp = new DailyActivityStarInfoRsp();
        synchronized (state) {
            rsp.lUid = anchorId;
            rsp.iLevel = Math.min(state.level, MAX_LEVEL);
            rsp.bSuper = state.level > MAX_LEVEL;
            rsp.bReward = state.reward || (rsp.bSuper && !state.superClaimed);
            rsp.iLevelCurExp = state.exp;
            rsp.iLevelNeedExp = needExp(rsp.iLevel);
            rsp.iSuperLevel = rsp.bSuper ? 1 : 0;
        }
        return rsp;
    }

    /** A live room's clip: its stream, cover and anchor. */
    static MaterialContentRsp material(LiveRoomRsp room) {
        MaterialContentRsp m = new MaterialContentRsp();
        m.iVideoId = (int) room.lId;
        m.lAnchorId = room.lAnchorId;
        m.lRoomId = room.lId;
        m.sVideoUrl = room.sStreamUrl;
        m.anchorName = room.sAnchorName;
        m.sVideoCover = room.sRoomScreenshots;
        m.sAvatarUrl = room.sAnchorAvatarUrl;
        m.iIsOnline = 1;
        return m;
    }
}
