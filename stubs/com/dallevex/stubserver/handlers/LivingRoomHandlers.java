// Part of the server stand-in (see com.dallevex.stubserver.StubServer): the living room part's
// handlers - a room's type, info and stream, its viewers (pushed to the room as they come and
// go), chat (sending, history, hot words), gifts (catalogue, quick gift, sending, baggage) and the
// fans rank they make, what the gifts fill (treasure box, country rank, fans grade; the gift burst
// is the games part's), switching rooms, the live-end page, reports, shares, kicks and chat bans.
// Rooms are the LiveRoomRsp that a started live keeps in "home.rooms" (HomeHandlers); what the
// room itself adds is kept under "livingroom.*". A gift is paid from the sender's diamonds in
// "payments.diamonds.<uid>" (gems: "payments.gems.<uid>"), the balance the payments part keeps.
// The diamonds an anchor received are "livingroom.received.<anchorId>"; what operators set up is read
// from the lists "livingroom.luckyPools" (none: one starting pool), "livingroom.heartRes", "livingroom.reportReasons". An anchor's
// award task is the activity id "livingroom.awardTask.<anchorId>"; what its activity gives is the
// AnchorEnrollTaskAwardMonthRsp "livingroom.award.<actId>".
package com.dallevex.stubserver.handlers;

import com.dallevex.niko.common.websocket.MessageDispatcher;
import com.dallevex.stubserver.HttpCall;
import com.dallevex.stubserver.PushChannel;
import com.dallevex.stubserver.Registry;
import com.dallevex.stubserver.Store;
import com.dallevex.stubserver.TafError;
import com.duowan.Nimo.CodeLine;
import com.duowan.Nimo.CodeLineInfo;
import com.duowan.Nimo.ForbidUserMessageReq;
import com.duowan.Nimo.ForbidUserMessageRsp;
import com.duowan.Nimo.GetPullInfoRsp;
import com.duowan.Nimo.GetPushInfoReq;
import com.duowan.Nimo.GetPropsListRsp;
import com.duowan.Nimo.GetRoomHistoryMsgReq;
import com.duowan.Nimo.GetRoomHistoryMsgRsp;
import com.duowan.Nimo.HotWordsReq;
import com.duowan.Nimo.HotWordsRsp;
import com.duowan.Nimo.SendMessageReq;
import com.duowan.Nimo.SendMessageRsp;
import com.duowan.Nimo.WS_RoomViewerChange;
import com.duowan.Show.ActivityBannerNotice;
import com.duowan.Show.AnchorEnrollTaskAwardMonthRsp;
import com.duowan.Show.AnchorEnrollTaskAwardReq;
import com.duowan.Show.CheckUserMessageStateReq;
import com.duowan.Show.CheckUserMessageStateRsp;
import com.duowan.Show.GetQuickSendGiftReq;
import com.duowan.Show.GetQuickSendGiftRsp;
import com.duowan.Show.GetRoomAudienceListReq;
import com.duowan.Show.GetRoomAudienceListRsp;
import com.duowan.Show.GetRoomInfoReq;
import com.duowan.Show.GetRoomInfoRsp;
import com.duowan.Show.GetUserKickStatusReq;
import com.duowan.Show.GetUserKickStatusRsp;
import com.duowan.Show.GiftConsumeReq;
import com.duowan.Show.GiftConsumeRsp;
import com.duowan.Show.KickUserReq;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.MessageNotice;
import com.duowan.Show.PropsItem;
import com.duowan.Show.PropsPhoneResource;
import com.duowan.Show.QueryRankingReq;
import com.duowan.Show.QueryRankingRsp;
import com.duowan.Show.ReportShareSuccessReq;
import com.duowan.Show.RoomListUserInfo;
import com.duowan.Show.SenderInfo;
import com.duowan.Show.UserSysDataRsp;
import com.duowan.Show.ListUpDownLiveRoomReq;
import com.duowan.Show.LiveRoomPageRsp;
import com.duowan.Show.GetNickNameReq;
import com.duowan.Show.GetNickNameRsp;
import com.duowan.Show.SetNickNameReq;
import com.duowan.Show.SetNickNameRsp;
import com.duowan.Show.QueryNrInfoReq;
import com.duowan.Show.QueryNrInfoRsp;
import com.duowan.Show.GetSendHeartResRsp;
import com.duowan.Show.SendHeartRes;
import com.duowan.Show.TreasureBoxReq;
import com.duowan.Show.TreasureBoxRsp;
import com.duowan.Show.GetUserFreeBulletAmountReq;
import com.duowan.Show.UserFreeBulletAmountRsp;
import com.duowan.Show.GetBackpackReq;
import com.duowan.Show.GetBackpackRsp;
import com.duowan.Show.BaggageGoodsItem;
import com.duowan.Show.ConsumeBaggageGoodsReq;
import com.duowan.Show.ConsumeBaggageGoodsRsp;
import com.duowan.Show.ConsumeToolGoodsReq;
import com.duowan.Show.ConsumeToolGoodsRsp;
import com.duowan.Show.ToolGoodsItem;
import com.duowan.Show.FansDataReq;
import com.duowan.Show.FansDataRsp;
import com.duowan.Show.GetLuckGiftPoolInfoRsp;
import com.duowan.Show.LuckGiftPoolInfo;
import com.duowan.Show.GiftEffectInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import huya.com.libcommon.http.base.response.TafNoReturnRsp;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class LivingRoomHandlers {
    /** The stream has ended (NikoLivingRoomPullStreamUtil shows the end of the live). */
    static final int STREAM_END = 202;
    /** Not enough diamonds (LivingRoomUtil.giftConsume opens the recharge tip). */
    static final int LACK_MONEY = 525;
    /** Not enough diamonds for a paid barrage (LivingRoomUtil opens the barrage's lack-money tip). */
    static final int BARRAGE_LACK_MONEY = 503;
    /** A chat message's kind (SendMessageReq.iBulletFrom): a free bullet, a paid barrage (1 diamond). */
    static final int BULLET_FREE = 1;
    static final int BULLET_PAID = 2;
    static final int NO_SUCH_GIFT = 527;
    static final int KICKED = 528;
    static final int FORBIDDEN = 529;
    /** Answers to sending baggage goods and using a tool (NikoLivingRoomGiftDialogImp's codes). */
    static final int GOODS_GONE = 6;
    static final int GOODS_TOO_FEW = 8;
    static final int TOOL_GONE = 2;
    /** NikoLivingRoomRankView's query types. */
    static final int RANK_TODAY = 1;
    static final int HISTORY_SIZE = 20;
    static final int HOT_WORDS = 5;
    /** The diamonds in the lucky gifts' pool while operators have opened none. */
    static final long STARTING_POOL = 5000;
    /** Diamonds to gems, as LivingRoomUtil prices a gift paid with gems (paySource 1). */
    static final double GEMS_PER_DIAMOND = 3.3333333;
    static final int PAY_GEMS = 1;
    /** Diamonds a burst round takes (the games part's gift burst) and a treasure box takes. */
    static final int BURST_LEVEL = 1000;
    static final int TREASURE_TARGET = 100;
    /** Gift effects: a plain one, and the full-screen one of gifts from FULL_SCREEN_GIFT diamonds. */
    static final int EFFECT_NORMAL = 1;
    static final int EFFECT_FULL_SCREEN = 1001;
    static final float FULL_SCREEN_GIFT = 500;
    /** Diamonds given to an anchor per fans grade. */
    static final int FANS_GRADE = 100;

    public static void register(Registry r) {
        // a user whose push channel joins a room hears how many are in it; one that leaves it leaves
        // its viewers
        r.group("room:", (store, group, uid) -> viewerChange(store, parse(group.substring(5), 0)),
                (store, group, uid) -> leave(store, parse(group.substring(5), 0), uid));
        r.taf("*", "getRoomInfoByAnchor", call -> {
            GetRoomInfoReq req = call.req(new GetRoomInfoReq());
            LiveRoomRsp room = room(call.store(), req.lRoomId, req.lAnchorId);
            if (room == null) {
                throw new TafError(STREAM_END, "no live room " + req.lRoomId);
            }
            GetRoomInfoRsp rsp = new GetRoomInfoRsp();
            rsp.iLiveType = room.iLiveType;
            return rsp;
        });
        r.http("/oversea/nimo/api/v1/liveRoom/roomInfo", LivingRoomHandlers::roomInfo);
        r.taf("*", "getPullInfo", call -> pullInfo(call.store(), call.req(new GetPushInfoReq()).lRoomId));
        r.taf("*", "getRoomAudienceList", call -> audience(call.store(), call.req(new GetRoomAudienceListReq())));

        // chat
        // an anchor's going-live award: the grades its activity reached (none when it has none)
        r.taf("*", "requestTaskAward", call -> call.store().get(
                "livingroom.award." + call.req(new AnchorEnrollTaskAwardReq()).iActId, new AnchorEnrollTaskAwardMonthRsp()));
        r.taf("*", "sendMessage", call -> sendMessage(call.store(), call.req(new SendMessageReq())));
        r.taf("*", "getRoomHistoryMsg", call -> {
            GetRoomHistoryMsgRsp rsp = new GetRoomHistoryMsgRsp();
            List<MessageNotice> all = copy(messages(call.store(), call.req(new GetRoomHistoryMsgReq()).lAnchorId));
            rsp.vMsg = new ArrayList<>(all.subList(Math.max(0, all.size() - HISTORY_SIZE), all.size()));
            return rsp;
        });
        r.taf("*", "getHotWords", call -> {
            HotWordsRsp rsp = new HotWordsRsp();
            rsp.vHotWords = hotWords(copy(messages(call.store(), call.req(new HotWordsReq()).lAnchorId)));
            return rsp;
        });

        // gifts
        r.taf("*", "getPropsList", call -> {
            GetPropsListRsp rsp = new GetPropsListRsp();
            rsp.vPropsItemList = new ArrayList<>(props(call.store()));
            return rsp;
        });
        r.taf("*", "getQuickSendGift", call -> {
            GetQuickSendGiftRsp rsp = new GetQuickSendGiftRsp();
            rsp.tItemId = props(call.store()).stream().min((a, b) -> Float.compare(a.fCostGold, b.fCostGold))
                    .map(p -> p.iPropsId).orElse(0);
            return rsp;
        });
        r.taf("*", "giftConsume", call -> giftConsume(call.store(), call.req(new GiftConsumeReq())));
        r.taf("*", "queryRanking", call -> ranking(call.store(), call.req(new QueryRankingReq())));

        // room management
        // switching rooms: the live rooms around the one watched (same country when it names one)
        r.taf("HomePageOther", "listUpDownLiveRoomByRoomId", call -> upDown(call.store(), call.req(new ListUpDownLiveRoomReq())));
        // the anchor's fans club name, set by the anchor and read in the room
        r.taf("*", "getFansNickName", call -> {
            GetNickNameRsp rsp = new GetNickNameRsp();
            rsp.sNickName = call.store().get("livingroom.fansName." + call.req(new GetNickNameReq()).lUid, "");
            return rsp;
        });
        r.taf("*", "setFansNickName", call -> {
            SetNickNameReq req = call.req(new SetNickNameReq());
            call.store().put("livingroom.fansName." + (req.tId == null ? 0 : req.tId.lUid), req.sNickName);
            return new SetNickNameRsp();
        });
        r.taf("*", "queryCountryRank", call -> countryRank(call.store(), call.req(new QueryNrInfoReq()).lRoomId));
        r.taf("*", "getSendHeartResList", call -> {
            GetSendHeartResRsp rsp = new GetSendHeartResRsp();
            rsp.vRes = new ArrayList<>(copy(call.store().<SendHeartRes>list("livingroom.heartRes")));
            return rsp;
        });
        r.taf("*", "getTreasureBox", call -> treasureBox(call.store(), call.req(new TreasureBoxReq()).lAnchorUdbId));
        // paid barrage: the free bullets a user has left
        r.taf("*", "getUserFreeBulletAmount", call -> {
            GetUserFreeBulletAmountReq req = call.req(new GetUserFreeBulletAmountReq());
            UserFreeBulletAmountRsp rsp = new UserFreeBulletAmountRsp();
            rsp.iFreeAmount = call.store().get("livingroom.freeBullets." + (req.tId == null ? 0 : req.tId.lUid), 0);
            return rsp;
        });
        // the gift dialog's baggage and tools: what the user holds
        // (the goods' owner is noted, as the requests to send or use an item name only the item)
        r.taf("*", "getBackpack", call -> {
            long uid = call.req(new GetBackpackReq()).lUid;
            GetBackpackRsp rsp = new GetBackpackRsp();
            rsp.vBaggageGoods = new ArrayList<>(copy(call.store().<BaggageGoodsItem>list("livingroom.baggage." + uid)));
            rsp.vToolGoods = new ArrayList<>(copy(call.store().<ToolGoodsItem>list("livingroom.tools." + uid)));
            Map<Long, Long> owners = owners(call.store());
            rsp.vBaggageGoods.forEach(item -> owners.put(item.tBase.lId, uid));
            rsp.vToolGoods.forEach(item -> owners.put(item.tBase.lId, uid));
            return rsp;
        });
        r.taf("*", "consumeBaggageGoods", call -> consumeBaggage(call.store(), call.req(new ConsumeBaggageGoodsReq())));
        r.taf("*", "consumeToolGoods", call -> useTool(call.store(), call.req(new ConsumeToolGoodsReq())));
        // a fan's friendship with the anchor: the diamonds the fan has given in the anchor's room
        r.taf("*", "getFansData", call -> {
            FansDataReq req = call.req(new FansDataReq());
            long given = 0;
            LiveRoomRsp room = room(call.store(), 0, req.lAnchorId);
            if (room != null) {
                synchronized (call.store()) {
                    given = call.store().<Map<Long, Long>>getOrCreate(contribKey(room.lId, false), HashMap::new)
                            .getOrDefault(req.lUserId, 0L);
                }
            }
            FansDataRsp rsp = new FansDataRsp();
            rsp.iStatus = given > 0 ? 1 : 0;
            rsp.iFriendship = (int) given;
            rsp.iGrade = (int) (given / FANS_GRADE);
            rsp.iNextGrade = rsp.iGrade + 1;
            rsp.iNextFriendship = rsp.iNextGrade * FANS_GRADE;
            rsp.sNickName = call.store().get("livingroom.fansName." + req.lAnchorId, "");
            return rsp;
        });
        // lucky gifts: the pools that are open
        r.taf("*", "getLuckGiftTotalPoolInfo", call -> {
            GetLuckGiftPoolInfoRsp rsp = new GetLuckGiftPoolInfoRsp();
            rsp.vPoolInfoList = new ArrayList<>(copy(call.store().<LuckGiftPoolInfo>list("livingroom.luckyPools")));
            if (rsp.vPoolInfoList.isEmpty()) {
                // none set up by operators: the starting pool
                LuckGiftPoolInfo pool = new LuckGiftPoolInfo();
                pool.lPoolSize = STARTING_POOL;
                rsp.vPoolInfoList.add(pool);
            }
            return rsp;
        });
        // the effect resources the catalogue's gifts play, for the app to fetch ahead (the md5 of
        // each is "livingroom.effectMd5.<resource>", put with the gift)
        r.http("/oversea/nimo/api/v1/gift/effectResourceList", call -> {
            JsonArray data = new JsonArray();
            List<String> listed = new ArrayList<>();
            for (PropsItem gift : props(call.store())) {
                for (GiftEffectInfo effect : gift.vEffectInfo == null ? new ArrayList<GiftEffectInfo>() : gift.vEffectInfo) {
                    if (effect.sResource != null && !effect.sResource.isEmpty() && !listed.contains(effect.sResource)) {
                        listed.add(effect.sResource);
                        JsonObject item = new JsonObject();
                        item.addProperty("filename", effect.sResource);
                        item.addProperty("md5", call.store().get("livingroom.effectMd5." + effect.sResource, ""));
                        item.addProperty("client", "{\"Android\":1}");
                        data.add(item);
                    }
                }
            }
            JsonObject rsp = new JsonObject();
            rsp.addProperty("code", 200);
            rsp.add("data", data);
            return rsp.toString();
        });
        // the live-end page: the anchor, whether the viewer follows, and the lives to watch instead
        r.http("/oversea/nimo/api/v1/liveRoom/endLiveData", LivingRoomHandlers::endLiveData);
        // reports: the reasons the server offers ("livingroom.reportReasons", JSON objects {id, reason});
        // a room report is kept in "livingroom.reports" for the operators
        r.http("/oversea/nimo/api/v1/report/reasons", call -> {
            JsonArray reasons = new JsonArray();
            for (JsonObject reason : copy(call.store().<JsonObject>list("livingroom.reportReasons"))) {
                reasons.add(reason);
            }
            JsonObject rsp = new JsonObject();
            rsp.addProperty("code", 200);
            rsp.addProperty("message", "ok");
            rsp.add("data", reasons);
            return rsp.toString();
        });
        r.http("/oversea/nimo/api/v1/report/liveRoom", call -> {
            JsonObject report = AccountsHandlers.body(call);
            if (!report.has("reportedUid") || !report.has("reasonId")) {
                return AccountsHandlers.answer(400, "who and why", null);
            }
            List<JsonObject> reports = call.store().list("livingroom.reports");
            synchronized (reports) {
                reports.add(report);
            }
            return AccountsHandlers.answer(200, "ok", null);
        });
        // a room shared to another app (for the share rewards): kept, by room, with who shared it
        r.taf("activityui", "reportShareSuccess", call -> {
            ReportShareSuccessReq req = call.req(new ReportShareSuccessReq());
            List<Long> shares = call.store().list("livingroom.shares." + req.lRoomId);
            synchronized (shares) {
                shares.add(AccountsHandlers.uid(req.user));
            }
            return new TafNoReturnRsp();
        });
        r.taf("*", "kickUser", call -> {
            KickUserReq req = call.req(new KickUserReq());
            List<Long> kicked = call.store().list("livingroom.kicked." + req.lRoomId);
            synchronized (kicked) {
                if (!kicked.contains(req.lKickUid)) {
                    kicked.add(req.lKickUid);
                }
            }
            List<Long> viewers = viewers(call.store(), req.lRoomId);
            synchronized (viewers) {
                viewers.remove(req.lKickUid);
            }
            return new TafNoReturnRsp();
        });
        r.taf("*", "getUserKickStatus", call -> {
            GetUserKickStatusReq req = call.req(new GetUserKickStatusReq());
            GetUserKickStatusRsp rsp = new GetUserKickStatusRsp();
            rsp.bIsKicked = isKicked(call.store(), req.lRoomId, req.lUid);
            return rsp;
        });
        r.taf("*", "forbidUserMessage", call -> {
            ForbidUserMessageReq req = call.req(new ForbidUserMessageReq());
            // lForbidTime is in seconds.
            bans(call.store(), req.lRoomId).put(req.lForbidUid, System.currentTimeMillis() + req.lForbidTime * 1000);
            return new ForbidUserMessageRsp();
        });
        r.taf("*", "liftBanUserMessage", call -> {
            ForbidUserMessageReq req = call.req(new ForbidUserMessageReq());
            bans(call.store(), req.lRoomId).remove(req.lForbidUid);
            return new ForbidUserMessageRsp();
        });
        r.taf("*", "checkUserMessageState", call -> {
            CheckUserMessageStateReq req = call.req(new CheckUserMessageStateReq());
            CheckUserMessageStateRsp rsp = new CheckUserMessageStateRsp();
            rsp.bIsForbid = isForbidden(call.store(), req.lRoomId, req.lUid);
            return rsp;
        });
    }

    /** The live room with this id (or, with no id, of this anchor); null when it isn't live. */
    static LiveRoomRsp room(Store store, long roomId, long anchorId) {
        for (LiveRoomRsp room : HomeHandlers.rooms(store)) {
            if ((roomId != 0 && room.lId == roomId) || (roomId == 0 && anchorId != 0 && room.lAnchorId == anchorId)) {
                return room;
            }
        }
        return null;
    }

    static List<Long> viewers(Store store, long roomId) {
        return store.list("livingroom.viewers." + roomId);
    }

    /**
     * A viewer opening a room: the room as the viewer sees it (live or ended, followed or not). The
     * viewer joins the room's viewers (its anchor does not; a guest, uid 0, is counted apart) and the
     * room goes into the viewer's watch history ("home.watched.<uid>", read by explore).
     */
    static String roomInfo(HttpCall call) {
        JsonObject req = AccountsHandlers.body(call);
        long roomId = req.has("roomId") ? req.get("roomId").getAsLong() : parse(call.param("roomId"), 0);
        long anchorId = req.has("anchorId") ? req.get("anchorId").getAsLong() : parse(call.param("anchorId"), 0);
        long uid = req.has("userId") ? req.get("userId").getAsLong() : 0;
        Store store = call.store();
        LiveRoomRsp room = room(store, roomId, anchorId);
        JsonObject data;
        if (room == null) {
            data = new JsonObject();
            data.addProperty("id", roomId);
            data.addProperty("anchorId", anchorId);
            data.addProperty("liveState", 0);
        } else {
            if (isKicked(store, room.lId, uid) && uid != 0) {
                return AccountsHandlers.answer(KICKED, "kicked out of the room", null);
            }
            enter(store, room, uid);
            data = HomeHandlers.roomJson(room);
            data.addProperty("liveState", 1);
            data.addProperty("anchorAnnouncement", room.sAnchorAnnouncement);
            anchorId = room.lAnchorId;
        }
        data.addProperty("fanCount", AccountsHandlers.fans(store, anchorId).size());
        data.addProperty("follow", uid != 0 && AccountsHandlers.follows(store, uid).contains(anchorId));
        return AccountsHandlers.answer(200, "ok", data);
    }

    /** A live that starts tells its anchor of the award task the anchor is enrolled in (actionType 1). */
    static void awardNotice(Store store, long anchorId) {
        Integer actId = store.get("livingroom.awardTask." + anchorId);
        if (actId != null) {
            ActivityBannerNotice notice = new ActivityBannerNotice();
            notice.lAnchorId = anchorId;
            notice.mParamMap = new HashMap<>();
            notice.mParamMap.put("actionType", "1");
            notice.mParamMap.put("actId", String.valueOf(actId));
            PushChannel.push(store, "user:" + anchorId, MessageDispatcher.uriOf(ActivityBannerNotice.class), notice);
        }
    }

    static void enter(Store store, LiveRoomRsp room, long uid) {
        if (uid == 0) {
            store.put("livingroom.guests." + room.lId, store.get("livingroom.guests." + room.lId, 0L) + 1);
        } else if (uid != room.lAnchorId) {
            List<Long> viewers = viewers(store, room.lId);
            synchronized (viewers) {
                if (!viewers.contains(uid)) {
                    viewers.add(uid);
                }
            }
            List<Long> watched = store.list("home.watched." + uid);
            synchronized (watched) {
                watched.remove(room.lId);
                watched.add(room.lId);
            }
        }
        room.iViewerNum = viewers(store, room.lId).size() + (int) (long) store.get("livingroom.guests." + room.lId, 0L);
        viewerChange(store, room.lId);
    }

    /** A viewer (uid 0: a guest) leaving the room. */
    static void leave(Store store, long roomId, long uid) {
        LiveRoomRsp room = room(store, roomId, 0);
        if (room == null) {
            return;
        }
        if (uid == 0) {
            store.put("livingroom.guests." + roomId, Math.max(0L, store.get("livingroom.guests." + roomId, 0L) - 1));
        } else {
            List<Long> viewers = viewers(store, roomId);
            synchronized (viewers) {
                viewers.remove(uid);
            }
        }
        room.iViewerNum = viewers(store, roomId).size() + (int) (long) store.get("livingroom.guests." + roomId, 0L);
        viewerChange(store, roomId);
    }

    /** Tells the room how many are in it: its viewers and the anchor, as the app counts them. */
    static void viewerChange(Store store, long roomId) {
        LiveRoomRsp room = room(store, roomId, 0);
        if (room == null) {
            return;
        }
        WS_RoomViewerChange change = new WS_RoomViewerChange();
        change.iAttendee = room.iViewerNum + 1;
        change.bIfAttendeeChange = true;
        PushChannel.push(store, "room:" + roomId, MessageDispatcher.URI_ROOM_VIEWER_CHANGE, change);
    }

    /** Where the room's stream is pulled: one line, one CDN, the address the anchor pushes to. */
    static GetPullInfoRsp pullInfo(Store store, long roomId) throws TafError {
        LiveRoomRsp room = room(store, roomId, 0);
        if (room == null) {
            throw new TafError(STREAM_END, "the live has ended");
        }
        CodeLineInfo cdn = new CodeLineInfo();
        cdn.iCdnType = 1;
        cdn.sFlvUrl = room.sStreamUrl != null && !room.sStreamUrl.isEmpty() ? room.sStreamUrl
                : "http://stream.service.example/live/" + (room.sStream == null ? room.lId : room.sStream) + ".flv";
        CodeLine line = new CodeLine();
        line.iNameCode = 0;
        line.vCdns = new ArrayList<>(Arrays.asList(cdn));
        GetPullInfoRsp rsp = new GetPullInfoRsp();
        // The room's stream info is hex already (the player decodes it: MediaSDKWrapper.startPlayInfo).
        rsp.sStreamInfo = room.sStream == null ? "" : room.sStream;
        rsp.vCodeLines = new ArrayList<>(Arrays.asList(line));
        return rsp;
    }

    /** A page (1-based) of the room's signed-in viewers, with their profiles and levels. */
    static GetRoomAudienceListRsp audience(Store store, GetRoomAudienceListReq req) {
        List<Long> all = copy(viewers(store, req.lRoomId));
        int size = req.iPageSize > 0 ? req.iPageSize : 20;
        GetRoomAudienceListRsp rsp = new GetRoomAudienceListRsp();
        rsp.iPageSize = size;
        rsp.iMaxPage = (all.size() + size - 1) / size;
        rsp.lGuestNum = store.get("livingroom.guests." + req.lRoomId, 0L);
        rsp.vUserList = new ArrayList<>();
        int rank = Math.max(0, (Math.max(1, req.iPage) - 1) * size);
        for (long uid : AccountsHandlers.page(all, Math.max(1, req.iPage), size)) {
            UserSysDataRsp p = AccountsHandlers.profile(store, uid);
            RoomListUserInfo info = new RoomListUserInfo();
            info.iRank = ++rank;
            info.lUserId = uid;
            info.sNickName = p.nickName;
            info.sAvatarUrl = p.avatarUrl;
            info.iSex = p.sex;
            info.iLevel = AccountsHandlers.level(store, uid);
            rsp.vUserList.add(info);
        }
        return rsp;
    }

    static List<MessageNotice> messages(Store store, long anchorId) {
        return store.list("livingroom.messages." + anchorId);
    }

    /**
     * A chat message: refused to a kicked or banned sender, else kept in the room's history and pushed
     * to the room. A free
     * bullet uses one of the sender's free bullets, a paid barrage costs a diamond; the answer tells
     * the free bullets left.
     */
    static SendMessageRsp sendMessage(Store store, SendMessageReq req) throws TafError {
        LiveRoomRsp room = room(store, req.lRoomId, req.lAnchorId);
        if (room == null) {
            throw new TafError(STREAM_END, "the live has ended");
        }
        if (isKicked(store, room.lId, req.lSenderUid)) {
            throw new TafError(KICKED, "kicked out of the room");
        }
        if (isForbidden(store, room.lId, req.lSenderUid)) {
            throw new TafError(FORBIDDEN, "banned from the chat");
        }
        if (req.sContent == null || req.sContent.trim().isEmpty()) {
            throw new TafError(-1, "empty message");
        }
        SendMessageRsp rsp = new SendMessageRsp();
        String free = "livingroom.freeBullets." + req.lSenderUid;
        synchronized (store) {
            if (req.iBulletFrom == BULLET_FREE) {
                if (store.get(free, 0) <= 0) {
                    throw new TafError(-1, "no free bullet left");
                }
                store.put(free, store.get(free, 0) - 1);
            } else if (req.iBulletFrom == BULLET_PAID) {
                long diamonds = store.get("payments.diamonds." + req.lSenderUid, 0L);
                if (diamonds < 1) {
                    throw new TafError(BARRAGE_LACK_MONEY, "not enough diamonds");
                }
                store.put("payments.diamonds." + req.lSenderUid, diamonds - 1);
            }
            rsp.iFreeBulletMsgCnt = store.get(free, 0);
        }
        SenderInfo sender = new SenderInfo();
        sender.lUid = req.lSenderUid;
        sender.sNickName = req.sSenderNick;
        sender.iLevel = AccountsHandlers.level(store, req.lSenderUid);
        sender.iRole = req.lSenderUid == room.lAnchorId ? 1 : 0;
        MessageNotice msg = new MessageNotice();
        msg.sContent = req.sContent;
        msg.tUserInfo = sender;
        msg.lRoomId = room.lId;
        // a bullet (free or paid) flies over the room (NikoPaymentBarrageAnimController's show modes)
        msg.iShowMode = req.iBulletFrom == BULLET_FREE || req.iBulletFrom == BULLET_PAID ? req.iBulletFrom : 0;
        msg.sAvatar = AccountsHandlers.profile(store, req.lSenderUid).avatarUrl;
        List<MessageNotice> messages = messages(store, room.lAnchorId);
        synchronized (messages) {
            messages.add(msg);
        }
        // said to everyone in the room
        PushChannel.push(store, "room:" + room.lId, MessageDispatcher.URI_MESSAGE_NOTICE, msg);
        return rsp;
    }

    /** The words said most in the room, most said first (only what more than one message said). */
    static ArrayList<String> hotWords(List<MessageNotice> messages) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (MessageNotice m : messages) {
            String text = m.sContent == null ? "" : m.sContent.trim();
            if (!text.isEmpty()) {
                counts.merge(text, 1, Integer::sum);
            }
        }
        return counts.entrySet().stream().filter(e -> e.getValue() > 1)
                .sorted((a, b) -> b.getValue() - a.getValue())
                .limit(HOT_WORDS).map(Map.Entry::getKey).collect(Collectors.toCollection(ArrayList::new));
    }

    /** The gift catalogue ("livingroom.props"); the first call puts the starting gifts in it (a lucky one last). */
    static List<PropsItem> props(Store store) {
        List<PropsItem> props = store.list("livingroom.props");
        synchronized (props) {
            if (props.isEmpty()) {
                props.add(gift(1, "Rose", 1));
                props.add(gift(2, "Heart", 5));
                props.add(gift(3, "Cake", 20));
                props.add(gift(4, "Crown", 100));
                props.add(gift(5, "Rocket", 500));
                PropsItem clover = gift(6, "Clover", 10);
                clover.bIsLuckGift = true;
                props.add(clover);
            }
            return new ArrayList<>(props);
        }
    }

    static PropsItem gift(int id, String name, float diamonds) {
        PropsItem p = new PropsItem();
        p.iPropsId = id;
        p.sPropsName = name;
        p.sPropsDesc = name;
        p.fCostGold = diamonds;
        p.tPhoneResource = new PropsPhoneResource();
        p.vSelectNum = new ArrayList<>(Arrays.asList(1, 10, 66, 99));
        p.vGiftTypes = new ArrayList<>();
        // One effect each (the app drops gifts with none): the dearest play full screen.
        GiftEffectInfo effect = new GiftEffectInfo();
        effect.iEffectType = diamonds >= FULL_SCREEN_GIFT ? EFFECT_FULL_SCREEN : EFFECT_NORMAL;
        p.vEffectInfo = new ArrayList<>(Arrays.asList(effect));
        return p;
    }

    /**
     * A gift sent to the room's anchor: its price (diamonds x count x combo, as LivingRoomUtil
     * counts it) comes off the sender's diamonds (or gems, 3.3333333 each, rounded up), and counts
     * towards the sender's place in the room's fans rank, today's and the total.
     */
    static GiftConsumeRsp giftConsume(Store store, GiftConsumeReq req) throws TafError {
        LiveRoomRsp room = room(store, req.lRoomId, req.lAnchorId);
        if (room == null) {
            throw new TafError(STREAM_END, "the live has ended");
        }
        PropsItem gift = props(store).stream().filter(p -> p.iPropsId == req.iItemType).findFirst()
                .orElseThrow(() -> new TafError(NO_SUCH_GIFT, "no gift " + req.iItemType));
        long diamonds = (long) (gift.fCostGold * Math.max(1, req.iItemCount) * Math.max(1, req.iComboCount));
        String account = req.iPaySource == PAY_GEMS ? "payments.gems." + req.lSenderUid : "payments.diamonds." + req.lSenderUid;
        long cost = req.iPaySource == PAY_GEMS ? (long) Math.ceil(diamonds * GEMS_PER_DIAMOND - 1e-6) : diamonds;
        synchronized (store) {
            long balance = store.get(account, 0L);
            if (balance < cost) {
                throw new TafError(LACK_MONEY, "not enough " + (req.iPaySource == PAY_GEMS ? "gems" : "diamonds"));
            }
            store.put(account, balance - cost);
            for (String key : new String[]{contribKey(room.lId, true), contribKey(room.lId, false)}) {
                Map<Long, Long> contrib = store.getOrCreate(key, HashMap::new);
                contrib.merge(req.lSenderUid, diamonds, Long::sum);
            }
            store.put("livingroom.received." + room.lAnchorId, store.get("livingroom.received." + room.lAnchorId, 0L) + diamonds);
        }
        LivingRoomGamesHandlers.giftPaid(store, room, req.lSenderUid, gift, Math.max(1, req.iItemCount) * Math.max(1, req.iComboCount), diamonds);
        giftEffect(store, room, req, gift);
        return new GiftConsumeRsp();
    }

    /**
     * The gift's effect, pushed to everyone in the room: a full-screen one for a gift whose first
     * effect is EFFECT_FULL_SCREEN (as the app tells them apart), a banner with its combo otherwise.
     */
    static void giftEffect(Store store, LiveRoomRsp room, GiftConsumeReq req, PropsItem gift) {
        String avatar = AccountsHandlers.profile(store, req.lSenderUid).avatarUrl;
        boolean fullScreen = gift.vEffectInfo != null && !gift.vEffectInfo.isEmpty()
                && gift.vEffectInfo.get(0).iEffectType == EFFECT_FULL_SCREEN;
        if (fullScreen) {
            com.dallevex.niko.common.websocket.bean.PublicGiftEffectEvent effect = new com.dallevex.niko.common.websocket.bean.PublicGiftEffectEvent();
            effect.senderUid = req.lSenderUid;
            effect.senderName = req.sSenderNick;
            effect.senderAvatar = avatar;
            effect.presentUid = room.lAnchorId;
            effect.presentName = room.sAnchorName;
            effect.giftName = gift.sPropsName;
            effect.count = Math.max(1, req.iItemCount);
            effect.comboCount = Math.max(1, req.iComboCount);
            effect.sendTimestamp = System.currentTimeMillis();
            effect.giftEffectInfoList = gift.vEffectInfo;
            effect.propsItem = gift;
            PushChannel.push(store, "room:" + room.lId, MessageDispatcher.uriOf(effect.getClass()), effect);
        } else {
            com.dallevex.niko.common.websocket.bean.NikoPublicGiftEffectEvent effect = new com.dallevex.niko.common.websocket.bean.NikoPublicGiftEffectEvent();
            effect.senderUid = req.lSenderUid;
            effect.senderName = req.sSenderNick;
            effect.senderAvatar = avatar;
            effect.presentUid = room.lAnchorId;
            effect.presentName = room.sAnchorName;
            effect.giftTypeId = gift.iPropsId;
            effect.giftIcon = gift.tPhoneResource != null ? gift.tPhoneResource.sIcon : "";
            effect.giftCost = gift.fCostGold;
            effect.count = Math.max(1, req.iItemCount);
            effect.comboCount = Math.max(1, req.iComboCount);
            effect.sendTimestamp = System.currentTimeMillis();
            PushChannel.push(store, "room:" + room.lId, MessageDispatcher.uriOf(effect.getClass()), effect);
        }
    }

    static Map<Long, Long> owners(Store store) {
        return store.getOrCreate("livingroom.goodsOwners", java.util.concurrent.ConcurrentHashMap::new);
    }

    /**
     * Baggage goods sent to the room's anchor: they leave the owner's baggage (an item is gone with
     * its last one) and count as their diamond price, as a gift bought does.
     */
    static ConsumeBaggageGoodsRsp consumeBaggage(Store store, ConsumeBaggageGoodsReq req) throws TafError {
        LiveRoomRsp room = room(store, req.lRoomId, req.lAnchorId);
        if (room == null) {
            throw new TafError(STREAM_END, "the live has ended");
        }
        ConsumeBaggageGoodsRsp rsp = new ConsumeBaggageGoodsRsp();
        Long owner = owners(store).get(req.lGoodsId);
        List<BaggageGoodsItem> baggage = store.list("livingroom.baggage." + owner);
        synchronized (store) {
            BaggageGoodsItem item = owner == null ? null
                    : baggage.stream().filter(b -> b.tBase.lId == req.lGoodsId).findFirst().orElse(null);
            if (item == null) {
                rsp.iRspCode = GOODS_GONE;
                return rsp;
            }
            if (req.iCount <= 0 || item.tBase.iCount < req.iCount) {
                rsp.iRspCode = GOODS_TOO_FEW;
                return rsp;
            }
            item.tBase.iCount -= req.iCount;
            if (item.tBase.iCount == 0) {
                baggage.remove(item);
            }
            rsp.iRemainCount = item.tBase.iCount;
            long diamonds = (long) item.iGoldPrice * req.iCount;
            for (String key : new String[]{contribKey(room.lId, true), contribKey(room.lId, false)}) {
                store.<Map<Long, Long>>getOrCreate(key, HashMap::new).merge(owner, diamonds, Long::sum);
            }
            store.put("livingroom.received." + room.lAnchorId, received(store, room.lAnchorId) + diamonds);
        }
        return rsp;
    }

    /** A tool put to use (the owner's others of its type stop) or put away. */
    static ConsumeToolGoodsRsp useTool(Store store, ConsumeToolGoodsReq req) {
        ConsumeToolGoodsRsp rsp = new ConsumeToolGoodsRsp();
        Long owner = owners(store).get(req.lGoodsId);
        List<ToolGoodsItem> tools = store.list("livingroom.tools." + owner);
        synchronized (store) {
            ToolGoodsItem tool = owner == null ? null
                    : tools.stream().filter(t -> t.tBase.lId == req.lGoodsId).findFirst().orElse(null);
            if (tool == null) {
                rsp.iRspCode = TOOL_GONE;
                return rsp;
            }
            for (ToolGoodsItem other : tools) {
                if (other.tBase.iType == tool.tBase.iType) {
                    other.bUsing = 0;
                }
            }
            tool.bUsing = req.iUse == 1 ? 1 : 0;
        }
        return rsp;
    }

    static String contribKey(long roomId, boolean today) {
        return "livingroom.contrib." + roomId + (today ? "." + LocalDate.now(ZoneOffset.UTC) : "");
    }

    /** The room's fans rank (today's or the total), as NikoRankBean JSON, most given first. */
    static QueryRankingRsp ranking(Store store, QueryRankingReq req) {
        Map<Long, Long> contrib;
        synchronized (store) {
            contrib = new HashMap<>(store.getOrCreate(contribKey(req.lRoomId, req.iQueryType == RANK_TODAY), HashMap::new));
        }
        JsonArray ranks = new JsonArray();
        int place = 0;
        for (Map.Entry<Long, Long> e : contrib.entrySet().stream()
                .sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).collect(Collectors.toList())) {
            UserSysDataRsp p = AccountsHandlers.profile(store, e.getKey());
            JsonObject rank = new JsonObject();
            rank.addProperty("rank", ++place);
            rank.addProperty("udbUserId", e.getKey());
            rank.addProperty("nickName", p.nickName);
            rank.addProperty("avatarUrl", p.avatarUrl);
            rank.addProperty("value", e.getValue());
            ranks.add(rank);
        }
        JsonObject json = new JsonObject();
        json.add("ranks", ranks);
        QueryRankingRsp rsp = new QueryRankingRsp();
        rsp.sRankJson = json.toString();
        return rsp;
    }

    /** The live rooms a viewer can swipe to from this one: of the room's country, or all of them. */
    static LiveRoomPageRsp upDown(Store store, ListUpDownLiveRoomReq req) {
        LiveRoomRsp current = room(store, req.lRoomId, req.lAnchorId);
        String country = req.sCountryCode != null && !req.sCountryCode.isEmpty() ? req.sCountryCode
                : current == null ? "" : current.sCountryCode;
        ArrayList<LiveRoomRsp> list = new ArrayList<>();
        for (LiveRoomRsp room : HomeHandlers.rooms(store)) {
            if (country == null || country.isEmpty() || country.equals(room.sCountryCode)) {
                list.add(room);
            }
        }
        LiveRoomPageRsp rsp = new LiveRoomPageRsp();
        rsp.vRoomList = list;
        rsp.iPageIndex = 1;
        rsp.iPageSize = list.size();
        rsp.iTotalCount = list.size();
        return rsp;
    }

    /** Diamonds the anchor has received in gifts. */
    static long received(Store store, long anchorId) {
        return store.get("livingroom.received." + anchorId, 0L);
    }

    /**
     * The room's anchor among the live anchors of the same country: the weekly rank by the diamonds
     * received, the daily one by what the room was given today. An anchor with nothing is unranked.
     */
    static QueryNrInfoRsp countryRank(Store store, long roomId) throws TafError {
        LiveRoomRsp room = room(store, roomId, 0);
        if (room == null) {
            throw new TafError(STREAM_END, "the live has ended");
        }
        QueryNrInfoRsp rsp = new QueryNrInfoRsp();
        rsp.sCountryCode = room.sCountryCode == null ? "" : room.sCountryCode;
        rsp.iWeeklyPos = place(store, room, other -> received(store, other.lAnchorId));
        rsp.iDailyPos = place(store, room, other -> givenToday(store, other.lId));
        rsp.isWeeklyRank = rsp.iWeeklyPos > 0 ? 1 : 0;
        rsp.isDailyRank = rsp.iDailyPos > 0 ? 1 : 0;
        return rsp;
    }

    /** The room's place (1-based) among the live rooms of its country by the score; 0 with none. */
    static int place(Store store, LiveRoomRsp room, java.util.function.ToLongFunction<LiveRoomRsp> score) {
        long mine = score.applyAsLong(room);
        if (mine <= 0) {
            return 0;
        }
        int place = 1;
        for (LiveRoomRsp other : HomeHandlers.rooms(store)) {
            if (other.lAnchorId != room.lAnchorId && String.valueOf(other.sCountryCode).equals(String.valueOf(room.sCountryCode))
                    && score.applyAsLong(other) > mine) {
                place++;
            }
        }
        return place;
    }

    static long givenToday(Store store, long roomId) {
        synchronized (store) {
            return store.<Map<Long, Long>>getOrCreate(contribKey(roomId, true), HashMap::new).values().stream()
                    .mapToLong(Long::longValue).sum();
        }
    }

    /** The anchor's treasure box: gifts fill it, a box each TREASURE_TARGET diamonds. */
    static TreasureBoxRsp treasureBox(Store store, long anchorId) {
        long got = received(store, anchorId);
        TreasureBoxRsp rsp = new TreasureBoxRsp();
        rsp.iTreasureMaxTargetNum = TREASURE_TARGET;
        rsp.iTreasureChargeNum = (int) (got % TREASURE_TARGET);
        rsp.iNum = (int) (got / TREASURE_TARGET);
        rsp.iAwardNum = rsp.iNum > 0 ? 1 : 0;
        rsp.iStatus = rsp.iNum > 0 ? 1 : 0;
        return rsp;
    }

    /** The anchor whose live ended (its length), as the viewer sees it, and the rooms still live. */
    static String endLiveData(HttpCall call) {
        JsonObject req = AccountsHandlers.body(call);
        long anchorId = req.has("anchorId") ? req.get("anchorId").getAsLong() : 0;
        long uid = req.has("udbUserId") ? req.get("udbUserId").getAsLong() : 0;
        Store store = call.store();
        UserSysDataRsp anchor = AccountsHandlers.profile(store, anchorId);
        JsonObject live = new JsonObject();
        boolean follows = uid != 0 && AccountsHandlers.follows(store, uid).contains(anchorId);
        boolean followed = AccountsHandlers.follows(store, anchorId).contains(uid);
        live.addProperty("isFollow", follows ? (followed ? 3 : 1) : 0);
        live.addProperty("nickName", anchor.nickName);
        live.addProperty("avatarUrl", anchor.avatarUrl);
        // the anchor's end page asks as his live closes, maybe before its stop arrives: a live still
        // running counts up to now
        LiveRoomRsp running = room(store, 0, anchorId);
        live.addProperty("liveTime", running != null ? (long) (BroadcastHandlers.now() - running.iStartLiveTime)
                : store.get("livingroom.liveTime." + anchorId, 0L));
        JsonArray rooms = new JsonArray();
        for (LiveRoomRsp room : HomeHandlers.rooms(store)) {
            if (room.lAnchorId != anchorId) {
                rooms.add(HomeHandlers.roomJson(room));
            }
        }
        JsonObject data = new JsonObject();
        data.add("liveData", live);
        data.add("liveRoomList", rooms);
        return AccountsHandlers.answer(200, "ok", data);
    }

    static boolean isKicked(Store store, long roomId, long uid) {
        List<Long> kicked = store.list("livingroom.kicked." + roomId);
        synchronized (kicked) {
            return kicked.contains(uid);
        }
    }

    static Map<Long, Long> bans(Store store, long roomId) {
        return store.getOrCreate("livingroom.bans." + roomId, java.util.concurrent.ConcurrentHashMap::new);
    }

    static boolean isForbidden(Store store, long roomId, long uid) {
        Long until = bans(store, roomId).get(uid);
        return until != null && until > System.currentTimeMillis();
    }

    static long parse(String s, long def) {
        try {
            return s == null ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static <T> List<T> copy(List<T> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }
}
