// Part of the server stand-in (see com.dallevex.stubserver.StubServer): the home part's handlers -
// the home page, explore, the voice-room list, people nearby and the follow red point.
// Live rooms are the LiveRoomRsp kept in the Store list "home.rooms" (a started live puts its room
// there; a run or a test may put some too); banners are the BannerRsp in "home.banners"; the rooms
// a user watched are the room ids in "home.watched.<uid>"; the campaigns of live rooms are the
// ActivityRsp in "home.campaigns" (while operators have set none, the starting ones: an entrance in
// each slot that rooms ask for, and the zilch game's); a user's chosen country is
// "home.country.<uid or device>"; when a user last cleared the follow red point is
// "home.redPoint.seen.<uid>".
package com.dallevex.stubserver.handlers;

import com.dallevex.stubserver.HttpCall;
import com.dallevex.stubserver.Registry;
import com.dallevex.stubserver.Store;
import com.duowan.Show.ActivityEntranceReq;
import com.duowan.Show.ActivityEntranceRsp;
import com.duowan.Show.ActivityRsp;
import com.duowan.Show.BannerRsp;
import com.duowan.Show.ChatRoomLiveRsp;
import com.duowan.Show.CountryAreaListRsp;
import com.duowan.Show.CountryCodeEntity;
import com.duowan.Show.CountryCodeReq;
import com.duowan.Show.CountryCodeRsp;
import com.duowan.Show.ExploreRecommendModuleRsp;
import com.duowan.Show.ExplorerPageDataRsp;
import com.duowan.Show.GetCountryInfoReq;
import com.duowan.Show.GetCountryInfoRsp;
import com.duowan.Show.GetNearbyUserReq;
import com.duowan.Show.GetNearbyUserRsp;
import com.duowan.Show.GlobalLiveCountryListRsp;
import com.duowan.Show.GlobalLiveCountryRsp;
import com.duowan.Show.HomePageRecommendModuleRsp;
import com.duowan.Show.HomePageRsp;
import com.duowan.Show.HotPictureRsp;
import com.duowan.Show.LiveRoomPageRsp;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.LiveRoomTagRsp;
import com.duowan.Show.LocationPos;
import com.duowan.Show.NearbyUser;
import com.duowan.Show.NrDataObj;
import com.duowan.Show.PopupRsp;
import com.duowan.Show.QueryTopNrRsp;
import com.duowan.Show.RecommendColumnInfo;
import com.duowan.Show.RecommendModulePageReq;
import com.duowan.Show.RecommendModulePageRsp;
import com.duowan.Show.RecommendModuleReq;
import com.duowan.Show.ReportUserLocationReq;
import com.duowan.Show.ReportUserLocationRsp;
import com.duowan.Show.SetCountryInfoReq;
import com.duowan.Show.SetCountryInfoRsp;
import com.duowan.Show.UserInfo;
import com.duowan.Show.WorldLangRsp;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class HomeHandlers {
    static final String ROOMS = "home.rooms";
    static final String BANNERS = "home.banners";
    static final int PAGE_SIZE = 20;
    /** ActivityRsp.iGravity of the zilch game's entrance in a room. */
    static final int ZILCH_ENTRANCE = 8;
    /** The slots (ActivityRsp.iGravity) of the starting campaign entrances. */
    static final int[] STARTING_ENTRANCES = {0, 1, 2, 5, 6, 7, ZILCH_ENTRANCE};
    /** LiveRoomRsp.iLiveType of a voice room, as the app sends and reads it (LivingRoomManager.isAudioLiveRoom). */
    static final int AUDIO_LIVE = 3;
    private static final Gson GSON = new Gson();

    public static void register(Registry r) {
        r.taf("HomePageHotLive", "getHomePageHotLiveTars", call -> homePage(call.store(), call.req(new RecommendModuleReq())));
        r.taf("HomePageHotLive", "getHomePageHotLivePageTars", call -> {
            RecommendModulePageReq req = call.req(new RecommendModulePageReq());
            return page(hotLives(call.store(), req.tReqInfo), req.iPage);
        });
        r.taf("*", "getExploreHotLivePage", call -> {
            RecommendModulePageReq req = call.req(new RecommendModulePageReq());
            return page(hotLives(call.store(), req.tReqInfo), req.iPage);
        });
        r.taf("*", "getNearbyLiveList", call -> {
            RecommendModulePageReq req = call.req(new RecommendModulePageReq());
            List<LiveRoomRsp> rooms = videoRooms(call.store());
            RecommendModuleReq at = req.tReqInfo;
            rooms.sort(Comparator.comparingLong(room -> distance(room.iLx, room.iLy, at.iLx, at.iLy)));
            for (LiveRoomRsp room : rooms) {
                room.distance = (int) distance(room.iLx, room.iLy, at.iLx, at.iLy);
            }
            return modulePage(rooms, req.iPage);
        });
        r.taf("*", "getOutdoorLiveList", call -> {
            RecommendModulePageReq req = call.req(new RecommendModulePageReq());
            String tab = req.tReqInfo == null ? "" : req.tReqInfo.sTabType;
            List<LiveRoomRsp> rooms = videoRooms(call.store());
            if (byTag(rooms).containsKey(tab)) {
                rooms = byTag(rooms).get(tab);
            }
            rooms.sort(Comparator.comparingInt((LiveRoomRsp room) -> room.iHeat).reversed());
            return modulePage(rooms, req.iPage);
        });
        r.taf("*", "getExplorerPageData", call -> explore(call.store(), call.req(new RecommendModuleReq())));
        r.taf("*", "queryTopNr", call -> topRank(call.store(), call.req(new RecommendModuleReq()).sCountryCode));
        r.taf("*", "getGlobalLiveCountryList", call -> {
            GlobalLiveCountryListRsp rsp = new GlobalLiveCountryListRsp();
            rsp.vData = new ArrayList<>();
            for (Map.Entry<String, List<LiveRoomRsp>> country : byCountry(videoRooms(call.store())).entrySet()) {
                GlobalLiveCountryRsp item = new GlobalLiveCountryRsp();
                item.tCountry = country(country.getKey());
                item.vLiveRooms = new ArrayList<>(country.getValue());
                rsp.vData.add(item);
            }
            return rsp;
        });
        r.taf("*", "getChatRoomList", call -> {
            ChatRoomLiveRsp rsp = new ChatRoomLiveRsp();
            rsp.vBannerList = new ArrayList<>(call.store().<BannerRsp>list(BANNERS));
            List<LiveRoomRsp> rooms = voiceRooms(call.store());
            rsp.vRoomList = new ArrayList<>(rooms.subList(0, Math.min(PAGE_SIZE, rooms.size())));
            rsp.vSignAnchorList = new ArrayList<>();
            // The tags the voice rooms carry, each once.
            rsp.vTags = new ArrayList<>();
            List<Integer> tagIds = new ArrayList<>();
            for (LiveRoomRsp room : rooms) {
                for (LiveRoomTagRsp tag : room.tTagList == null ? new ArrayList<LiveRoomTagRsp>() : room.tTagList) {
                    if (!tagIds.contains(tag.iTagid)) {
                        tagIds.add(tag.iTagid);
                        rsp.vTags.add(tag);
                    }
                }
            }
            return rsp;
        });
        r.taf("*", "getChatRoomPageList", call -> page(voiceRooms(call.store()), call.req(new RecommendModulePageReq()).iPage));
        r.taf("*", "reportUserLocation", call -> {
            ReportUserLocationReq req = call.req(new ReportUserLocationReq());
            Map<Long, LocationPos> locations = call.store().getOrCreate("home.locations", LinkedHashMap::new);
            synchronized (locations) {
                locations.put(req.tId.lUid, req.tPos);
            }
            // the app reports its location when it comes online: nearby people show that time
            call.store().put("home.lastOnline." + req.tId.lUid, (int) (System.currentTimeMillis() / 1000));
            ReportUserLocationRsp rsp = new ReportUserLocationRsp();
            rsp.code = 200;
            return rsp;
        });
        // The home screen's pop-up: the last one put in "home.popups" (none: an empty answer, iId 0).
        r.taf("*", "getPopOptions", call -> {
            List<PopupRsp> popups = call.store().list("home.popups");
            synchronized (popups) {
                return popups.isEmpty() ? new PopupRsp() : popups.get(popups.size() - 1);
            }
        });
        r.taf("*", "getNearbyUser", call -> nearby(call.store(), call.req(new GetNearbyUserReq())));
        // A room's campaign entrances: the campaigns whose slot (iGravity) the room asks for.
        r.taf("*", "listActivityEntrance", call -> {
            ActivityEntranceReq req = call.req(new ActivityEntranceReq());
            ActivityEntranceRsp rsp = new ActivityEntranceRsp();
            rsp.vList = new ArrayList<>();
            for (ActivityRsp campaign : campaigns(call.store())) {
                if (req.vTypeList == null || req.vTypeList.contains(campaign.iGravity)) {
                    rsp.vList.add(campaign);
                }
            }
            return rsp;
        });
        // The followed tab's red point: the followed anchors who went live since the user last
        // cleared it. The user is the one the signal connection is signed in as (X-Niko-Uid).
        r.http("/oversea/nimo/api/v1/follow/redPoint/count", call -> {
            long uid = parse(call.header("X-Niko-Uid"), 0);
            int seen = call.store().get("home.redPoint.seen." + uid, 0);
            List<Long> follows = AccountsHandlers.follows(call.store(), uid);
            JsonObject data = new JsonObject();
            synchronized (follows) {
                data.addProperty("redPointCount", rooms(call.store()).stream()
                        .filter(room -> follows.contains(room.lAnchorId) && room.iStartLiveTime > seen).count());
            }
            return AccountsHandlers.answer(200, "success", data);
        });
        r.http("/oversea/nimo/api/v1/follow/redPoint/reset", call -> {
            call.store().put("home.redPoint.seen." + parse(call.header("X-Niko-Uid"), 0), BroadcastHandlers.now());
            return AccountsHandlers.answer(200, "success", new JsonObject());
        });
        // The user's country: the one the user set, else the one the user's phone bound
        // ("accounts.country.<uid>"), else the one the request names (the device's).
        r.taf("LiveLaunchServant", "getCountryInfo", call -> {
            GetCountryInfoReq req = call.req(new GetCountryInfoReq());
            String code = call.store().get("home.country." + userKey(req.tUserId));
            if (code == null || code.isEmpty()) {
                code = call.store().get("accounts.country." + (req.tUserId == null ? 0 : req.tUserId.lUid), "");
            }
            if (code.isEmpty() && req.tUserId != null) {
                code = req.tUserId.sCountry;
            }
            GetCountryInfoRsp rsp = new GetCountryInfoRsp();
            if (code == null || code.isEmpty()) {
                rsp.iRet = -1;
                rsp.sErrMsg = "no country for this user";
                return rsp;
            }
            rsp.sCountryCode = code.toUpperCase(java.util.Locale.ROOT);
            rsp.sCountryId = rsp.sCountryCode;
            return rsp;
        });
        r.taf("LiveLaunchServant", "setCountryInfo", call -> {
            SetCountryInfoReq req = call.req(new SetCountryInfoReq());
            call.store().put("home.country." + userKey(req.tUserId), req.sCountryCode);
            return new SetCountryInfoRsp();
        });
        // A country's names by its code (the area room list's title), as country() names it.
        r.taf("LiveClient", "getCountryByCode", call -> {
            CountryCodeReq req = call.req(new CountryCodeReq());
            JsonArray names = new JsonArray();
            for (com.duowan.Show.Lang lang : country(req.sCode).vValueLang) {
                JsonObject name = new JsonObject();
                name.addProperty("langId", lang.iLangId);
                name.addProperty("value", lang.sValue);
                names.add(name);
            }
            WorldLangRsp rsp = new WorldLangRsp();
            rsp.worldLang = new CountryCodeEntity();
            rsp.worldLang.valueLang = names.toString();
            return rsp;
        });
        r.http("/oversea/nimo/api/v1/explore/areaLives", HomeHandlers::areaLives);
        r.http("/oversea/nimo/api/v1/explore/countryAreas", call -> {
            CountryAreaListRsp area = new CountryAreaListRsp();
            area.vCountryList = new ArrayList<>();
            for (String code : byCountry(videoRooms(call.store())).keySet()) {
                area.vCountryList.add(country(code));
            }
            JsonObject rsp = new JsonObject();
            rsp.addProperty("code", 200);
            JsonArray data = new JsonArray();
            data.add(GSON.toJsonTree(area));
            rsp.add("data", data);
            return rsp.toString();
        });
        r.http("/oversea/nimo/api/v1/explore/watchRecord", HomeHandlers::watchRecord);
    }

    /**
     * The campaigns operators set up, else the starting ones: an entrance in each slot that rooms
     * ask for (video rooms 0, 1, 2 and 5, voice rooms 6 and 7) and the zilch game's (slot 8).
     */
    static List<ActivityRsp> campaigns(Store store) {
        List<ActivityRsp> campaigns = store.list("home.campaigns");
        synchronized (campaigns) {
            if (!campaigns.isEmpty()) {
                return new ArrayList<>(campaigns);
            }
        }
        List<ActivityRsp> starting = new ArrayList<>();
        for (int slot : STARTING_ENTRANCES) {
            ActivityRsp entrance = new ActivityRsp();
            entrance.iGravity = slot;
            starting.add(entrance);
        }
        return starting;
    }

    /** The rooms live now, newest first as stored. */
    static List<LiveRoomRsp> rooms(Store store) {
        List<LiveRoomRsp> rooms = store.list(ROOMS);
        synchronized (rooms) {
            return new ArrayList<>(rooms);
        }
    }

    static List<LiveRoomRsp> videoRooms(Store store) {
        return rooms(store).stream().filter(room -> room.iLiveType != AUDIO_LIVE).collect(Collectors.toList());
    }

    static List<LiveRoomRsp> voiceRooms(Store store) {
        return rooms(store).stream().filter(room -> room.iLiveType == AUDIO_LIVE)
                .sorted(Comparator.comparingInt((LiveRoomRsp room) -> room.iViewerNum).reversed()).collect(Collectors.toList());
    }

    /** Video rooms, the user's country first, then by viewers. */
    static List<LiveRoomRsp> hotLives(Store store, RecommendModuleReq req) {
        String country = req == null ? null : req.sCountryCode;
        List<LiveRoomRsp> rooms = videoRooms(store);
        rooms.sort(Comparator.comparing((LiveRoomRsp room) -> !java.util.Objects.equals(room.sCountryCode, country))
                .thenComparing(Comparator.comparingInt((LiveRoomRsp room) -> room.iViewerNum).reversed()));
        return rooms;
    }

    static HomePageRsp homePage(Store store, RecommendModuleReq req) {
        HomePageRsp rsp = new HomePageRsp();
        rsp.iCode = 0;
        rsp.vBannerList = new ArrayList<>(store.<BannerRsp>list(BANNERS));
        List<LiveRoomRsp> hot = hotLives(store, req);
        rsp.vHotPictureList = new ArrayList<>();
        if (!hot.isEmpty()) {
            HotPictureRsp picture = new HotPictureRsp();
            picture.liveRoom = hot.get(0);
            rsp.vHotPictureList.add(picture);
        }
        rsp.vModuleList = new ArrayList<>();
        HomePageRecommendModuleRsp hotModule = new HomePageRecommendModuleRsp();
        hotModule.tColumn = column("-1", "Hot lives");
        hotModule.vRoomList = new ArrayList<>(hot.subList(0, Math.min(PAGE_SIZE, hot.size())));
        rsp.vModuleList.add(hotModule);
        List<LiveRoomRsp> voice = voiceRooms(store);
        if (!voice.isEmpty()) {
            HomePageRecommendModuleRsp voiceModule = new HomePageRecommendModuleRsp();
            voiceModule.tColumn = column("4", "Voice rooms");
            voiceModule.vRoomList = new ArrayList<>(voice.subList(0, Math.min(4, voice.size())));
            rsp.vModuleList.add(voiceModule);
        }
        // the nearby column: no rooms of its own here, its title names the home's nearby tab
        HomePageRecommendModuleRsp nearbyModule = new HomePageRecommendModuleRsp();
        nearbyModule.tColumn = column("1", "Nearby");
        nearbyModule.vRoomList = new ArrayList<>();
        rsp.vModuleList.add(nearbyModule);
        rsp.vMomentInfoList = new ArrayList<>();
        return rsp;
    }

    static RecommendColumnInfo column(String jumpType, String title) {
        RecommendColumnInfo column = new RecommendColumnInfo();
        column.sJumpType = jumpType;
        column.sTabType = jumpType;
        JsonArray titles = new JsonArray();
        JsonObject english = new JsonObject();
        english.addProperty("value", title);
        english.addProperty("langId", 1033);
        titles.add(english);
        column.sTitleLang = titles.toString();
        return column;
    }

    /** Page page (from 1) of rooms. */
    static LiveRoomPageRsp page(List<LiveRoomRsp> rooms, int page) {
        LiveRoomPageRsp rsp = new LiveRoomPageRsp();
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        rsp.vRoomList = new ArrayList<>(from >= rooms.size() ? new ArrayList<>() : rooms.subList(from, Math.min(rooms.size(), from + PAGE_SIZE)));
        rsp.iPageIndex = page;
        rsp.iPageSize = PAGE_SIZE;
        rsp.iTotalCount = rooms.size();
        return rsp;
    }

    static RecommendModulePageRsp modulePage(List<LiveRoomRsp> rooms, int page) {
        RecommendModulePageRsp rsp = new RecommendModulePageRsp();
        rsp.vLiveRoomList = page(rooms, page).vRoomList;
        rsp.iPage = page;
        rsp.iMaxPage = Math.max(1, (rooms.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return rsp;
    }

    static long distance(int x1, int y1, int x2, int y2) {
        long dx = x1 - x2;
        long dy = y1 - y2;
        return (long) Math.sqrt(dx * dx + dy * dy);
    }

    static Map<String, List<LiveRoomRsp>> byCountry(List<LiveRoomRsp> rooms) {
        Map<String, List<LiveRoomRsp>> countries = new LinkedHashMap<>();
        for (LiveRoomRsp room : rooms) {
            if (room.sCountryCode != null && !room.sCountryCode.isEmpty()) {
                countries.computeIfAbsent(room.sCountryCode, code -> new ArrayList<>()).add(room);
            }
        }
        return countries;
    }

    /** A user: the account, else the device. */
    static String userKey(com.duowan.Show.UserId id) {
        if (id == null) {
            return "";
        }
        return id.lUid > 0 ? String.valueOf(id.lUid) : id.sGuid != null && !id.sGuid.isEmpty() ? id.sGuid : id.sAndroidId;
    }

    /** Rooms by the id of their first tag (rooms with no tag left out). */
    static Map<String, List<LiveRoomRsp>> byTag(List<LiveRoomRsp> rooms) {
        Map<String, List<LiveRoomRsp>> tags = new LinkedHashMap<>();
        for (LiveRoomRsp room : rooms) {
            if (room.tTagList != null && !room.tTagList.isEmpty()) {
                tags.computeIfAbsent(String.valueOf(room.tTagList.get(0).iTagid), id -> new ArrayList<>()).add(room);
            }
        }
        return tags;
    }

    /** A country by its code; its name is the code in every language. */
    static CountryCodeRsp country(String code) {
        CountryCodeRsp country = new CountryCodeRsp();
        country.sCode = code;
        country.vValueLang = new ArrayList<>();
        com.duowan.Show.Lang name = new com.duowan.Show.Lang();
        name.iLangId = 1033;
        name.sValue = code;
        country.vValueLang.add(name);
        return country;
    }

    static ExplorerPageDataRsp explore(Store store, RecommendModuleReq req) {
        ExplorerPageDataRsp rsp = new ExplorerPageDataRsp();
        List<LiveRoomRsp> rooms = videoRooms(store);
        rsp.vCountrys = new ArrayList<>();
        rsp.vGlobalLives = new ArrayList<>();
        for (Map.Entry<String, List<LiveRoomRsp>> country : byCountry(rooms).entrySet()) {
            rsp.vCountrys.add(country(country.getKey()));
            rsp.vGlobalLives.add(country.getValue().stream().max(Comparator.comparingInt(room -> room.iViewerNum)).get());
        }
        rsp.vHistorys = watched(store, req.tId == null ? 0 : req.tId.lUid);
        List<LiveRoomRsp> hot = hotLives(store, req);
        rsp.vHotLives = new ArrayList<>(hot.subList(0, Math.min(PAGE_SIZE, hot.size())));
        // A column for each tag that live rooms carry (outdoor, ...), its rooms after it.
        rsp.vModuleList = new ArrayList<>();
        for (Map.Entry<String, List<LiveRoomRsp>> tag : byTag(rooms).entrySet()) {
            ExploreRecommendModuleRsp module = new ExploreRecommendModuleRsp();
            LiveRoomTagRsp first = tag.getValue().get(0).tTagList.get(0);
            String name = first.sTabLang == null || first.sTabLang.isEmpty() ? tag.getKey() : first.sTabLang.get(0).sValue;
            module.tColumn = column("2", name);
            module.tColumn.sTabType = tag.getKey();
            module.vRoomList = new ArrayList<>(tag.getValue().subList(0, Math.min(PAGE_SIZE, tag.getValue().size())));
            rsp.vModuleList.add(module);
        }
        rsp.iHotLiveIndex = 1;
        return rsp;
    }

    /** The rooms of the country with the most viewers, as its anchors' rank. */
    static QueryTopNrRsp topRank(Store store, String countryCode) {
        QueryTopNrRsp rsp = new QueryTopNrRsp();
        rsp.vAnchorDailyData = new ArrayList<>();
        for (LiveRoomRsp room : videoRooms(store)) {
            if (countryCode == null || countryCode.equals(room.sCountryCode)) {
                NrDataObj anchor = new NrDataObj();
                anchor.lUserUid = room.lAnchorId;
                anchor.lYomeId = room.lId;
                anchor.sNickname = room.sAnchorName;
                anchor.sAvatarUrl = room.sAnchorAvatarUrl;
                anchor.iAmount = room.iViewerNum;
                anchor.iOnAir = 1;
                rsp.vAnchorDailyData.add(anchor);
            }
        }
        rsp.vAnchorDailyData.sort(Comparator.comparingInt((NrDataObj anchor) -> anchor.iAmount).reversed());
        rsp.iErrCode = rsp.vAnchorDailyData.isEmpty() ? 1 : 0;
        return rsp;
    }

    /** The live rooms the user watched, last watched first. */
    static ArrayList<LiveRoomRsp> watched(Store store, long uid) {
        List<Long> ids = store.list("home.watched." + uid);
        List<LiveRoomRsp> rooms = rooms(store);
        ArrayList<LiveRoomRsp> result = new ArrayList<>();
        synchronized (ids) {
            for (int i = ids.size() - 1; i >= 0; i--) {
                for (LiveRoomRsp room : rooms) {
                    if (room.lId == ids.get(i) && !result.contains(room)) {
                        result.add(room);
                    }
                }
            }
        }
        return result;
    }

    static String areaLives(HttpCall call) {
        String code = call.param("countryCode");
        int page = (int) parse(call.param("page"), 1);
        List<LiveRoomRsp> rooms = videoRooms(call.store()).stream().filter(room -> java.util.Objects.equals(room.sCountryCode, code)).collect(Collectors.toList());
        JsonArray data = new JsonArray();
        for (LiveRoomRsp room : page(rooms, page).vRoomList) {
            data.add(roomJson(room));
        }
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", 200);
        rsp.add("data", data);
        return rsp.toString();
    }

    static String watchRecord(HttpCall call) {
        int page = (int) parse(call.param("page"), 1);
        long uid = parse(call.param("uid"), 0);
        List<LiveRoomRsp> rooms = watched(call.store(), uid);
        JsonArray data = new JsonArray();
        for (LiveRoomRsp room : page(rooms, page).vRoomList) {
            JsonObject record = new JsonObject();
            JsonObject live = roomJson(room);
            live.addProperty("liveState", 1);
            record.add("liveRoom", live);
            record.add("countryValueLang", new JsonArray());
            record.addProperty("startLiveTime", room.iStartLiveTime * 1000L);
            data.add(record);
        }
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", 200);
        rsp.add("data", data);
        return rsp.toString();
    }

    /** A room as the app's JSON beans (NikoLiveRoomBean) read it. */
    static JsonObject roomJson(LiveRoomRsp room) {
        JsonObject o = new JsonObject();
        o.addProperty("id", room.lId);
        o.addProperty("anchorId", room.lAnchorId);
        o.addProperty("anchorName", room.sAnchorName);
        o.addProperty("anchorAvatarUrl", room.sAnchorAvatarUrl);
        o.addProperty("roomTheme", room.sRoomTheme);
        o.addProperty("viewerNum", room.iViewerNum);
        o.addProperty("countryCode", room.sCountryCode);
        o.addProperty("liveType", room.iLiveType);
        o.addProperty("streamUrl", room.sStreamUrl);
        o.addProperty("stream", room.sStream);
        return o;
    }

    static GetNearbyUserRsp nearby(Store store, GetNearbyUserReq req) {
        Map<Long, LocationPos> locations = store.getOrCreate("home.locations", LinkedHashMap::new);
        List<NearbyUser> users = new ArrayList<>();
        synchronized (locations) {
            for (Map.Entry<Long, LocationPos> user : locations.entrySet()) {
                if (req.tId != null && user.getKey() == req.tId.lUid) {
                    continue;
                }
                UserInfo info = store.get("home.userInfo." + user.getKey(), new UserInfo());
                // Filter bits: 2 men only, 4 women only (UserInfo.iSex 1 man, 2 woman).
                if (((req.iFilter & 2) != 0 && info.iSex != 1) || ((req.iFilter & 4) != 0 && info.iSex != 2)) {
                    continue;
                }
                NearbyUser near = new NearbyUser();
                near.tUserInfo = info;
                near.tUserInfo.lUserId = user.getKey();
                near.iDistance = (int) metres(req.tPos, user.getValue());
                near.iLastOnlineTime = store.get("home.lastOnline." + user.getKey(), 0);
                near.vAttachment = new ArrayList<>();
                users.add(near);
            }
        }
        users.sort(Comparator.comparingInt(user -> user.iDistance));
        GetNearbyUserRsp rsp = new GetNearbyUserRsp();
        int from = Math.max(0, req.iPageIndex) * PAGE_SIZE;
        rsp.vUser = new ArrayList<>(from >= users.size() ? new ArrayList<>() : users.subList(from, Math.min(users.size(), from + PAGE_SIZE)));
        rsp.bOver = from + PAGE_SIZE >= users.size() ? 1 : 0;
        return rsp;
    }

    /** The distance between two places on the earth, in metres. */
    static double metres(LocationPos a, LocationPos b) {
        if (a == null || b == null) {
            return 0;
        }
        double lat1 = Math.toRadians(a.dLat);
        double lat2 = Math.toRadians(b.dLat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.dLng - a.dLng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static long parse(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return def;
        }
    }
}
