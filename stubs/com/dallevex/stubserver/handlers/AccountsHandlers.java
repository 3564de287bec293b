// Part of the server stand-in (see com.dallevex.stubserver.StubServer): the accounts part's
// handlers - profiles (user system), follows and fans, social accounts, push switches, levels,
// labels, album, anchor contracts and the weekly national rank. Every answer is computed from the
// request and from what earlier requests stored (keys "accounts.*").
package com.dallevex.stubserver.handlers;

import com.dallevex.stubserver.HttpCall;
import com.dallevex.stubserver.Registry;
import com.dallevex.stubserver.Store;
import com.dallevex.stubserver.TafError;
import com.duowan.Show.AutographReq;
import com.duowan.Show.CommitSignReq;
import com.duowan.Show.FollowAnchorReq;
import com.duowan.Show.FollowAnchorRsp;
import com.duowan.Show.GetSocialAccountReq;
import com.duowan.Show.NrDataObj;
import com.duowan.Show.QueryWeeklyNrRsp;
import com.duowan.Show.SetUserBlackReq;
import com.duowan.Show.SocialAccountReq;
import com.duowan.Show.UserCardReq;
import com.duowan.Show.UserDataRsp;
import com.duowan.Show.UserExperienceReq;
import com.duowan.Show.UserId;
import com.duowan.Show.UserInfo;
import com.duowan.Show.UserInfoReq;
import com.duowan.Show.UserInfoStatusRsp;
import com.duowan.Show.UserLevelDataRsp;
import com.duowan.Show.UserSysAvatarUrlReq;
import com.duowan.Show.UserSysBirthdayReq;
import com.duowan.Show.UserSysDataReq;
import com.duowan.Show.UserSysDataRsp;
import com.duowan.Show.UserSysNickNameReq;
import com.duowan.Show.UserSysSexReq;
import com.duowan.Show.CommonReq;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import huya.com.libcommon.http.base.response.TafNoReturnRsp;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountsHandlers {
    private static final Gson GSON = new Gson();
    private static final int PAGE_SIZE = 20;
    /** The path under which uploaded files are kept. */
    static final String UPLOADS = "/accounts/upload/";
    /** Level-up experience: every 100 points is one level. */
    private static final long EXP_PER_LEVEL = 100;
    private static final String[][] TAGS = {
            {},
            {"Student", "Engineer", "Teacher", "Designer", "Doctor", "Streamer", "Musician", "Gamer"},
            {"Music", "Games", "Travel", "Food", "Sports", "Movies", "Dance", "Reading", "Photography", "Pets"}};

    public static void register(Registry r) {
        // the udb sign-in service (the login SDK stand-in, com.hysdkproxy.LoginProxy, posts here)
        r.http("/udb/sendSms", call -> {
            JsonObject req = JsonParser.parseString(call.body()).getAsJsonObject();
            String purpose = req.get("purpose").getAsString();
            String phone = smsPhone(call.store(), req);
            if (isBlank(phone)) {
                return udbAnswer(40302, "no phone number bound to this account", null);
            }
            Long owner = phones(call.store()).get(phone);
            if (("bind".equals(purpose) || "bindNew".equals(purpose)) && owner != null) {
                return udbAnswer(40303, "this phone number is bound to another account", null);
            }
            String code = String.format("%04d", new java.util.Random().nextInt(10_000));
            call.store().put("accounts.udb.sms." + purpose + "." + phone, code);
            call.store().remove("accounts.udb.verified." + purpose + "." + phone);
            List<String> outbox = call.store().list("accounts.sms.outbox");
            synchronized (outbox) {
                outbox.add(phone + ":" + code);
            }
            // The code is only printed to standard output and kept in the outbox, where the
            // /stub/sms path reads it back; no text message goes out, unlike an SMS service, which
            // delivers the code to the phone.
            System.out.println("StubServer: SMS to " + phone + ": your verification code is " + code);
            return udbAnswer(0, "", null);
        });
        r.http("/udb/verifySms", call -> {
            JsonObject req = JsonParser.parseString(call.body()).getAsJsonObject();
            String purpose = req.get("purpose").getAsString();
            String phone = smsPhone(call.store(), req);
            if (!takeCode(call.store(), purpose, phone, req.get("code").getAsString())) {
                return udbAnswer(40301, "wrong verification code", null);
            }
            if ("bind".equals(purpose) || "bindNew".equals(purpose)) {
                bindPhone(call.store(), req.get("uid").getAsLong(), phone);
                // a binding sets the password the account logs in with on the bound phone
                if (req.has("password") && !req.get("password").getAsString().isEmpty()) {
                    call.store().put("accounts.udb.pwd." + req.get("uid").getAsLong(), req.get("password").getAsString());
                }
            } else {
                call.store().put("accounts.udb.verified." + purpose + "." + phone, Boolean.TRUE);
            }
            return udbAnswer(0, "", null);
        });
        r.http("/udb/setPwd", call -> {
            JsonObject req = JsonParser.parseString(call.body()).getAsJsonObject();
            String purpose = req.get("purpose").getAsString();
            String phone = smsPhone(call.store(), req);
            if (call.store().get("accounts.udb.verified." + purpose + "." + phone) == null) {
                return udbAnswer(40304, "verify the phone number first", null);
            }
            call.store().remove("accounts.udb.verified." + purpose + "." + phone);
            // a phone with no account yet is registered here (register or find the password)
            long uid = udbAccount(call.store(), phone);
            call.store().put("accounts.udb.pwd." + uid, req.get("password").getAsString());
            return udbAnswer(0, "", null);
        });
        r.http("/udb/loginPhoneSms", call -> {
            JsonObject req = JsonParser.parseString(call.body()).getAsJsonObject();
            String phone = req.get("phone").getAsString();
            if (!takeCode(call.store(), "login", phone, req.get("code").getAsString())) {
                return udbAnswer(40301, "wrong verification code", null);
            }
            return udbLogin(call.store(), udbAccount(call.store(), phone));
        });
        r.http("/udb/loginPassport", call -> {
            JsonObject req = JsonParser.parseString(call.body()).getAsJsonObject();
            Long uid = phones(call.store()).get(req.get("account").getAsString());
            String pwd = uid == null ? null : call.store().get("accounts.udb.pwd." + uid);
            if (pwd == null || !pwd.equals(req.get("password").getAsString())) {
                return udbAnswer(40101, "wrong account or password", null);
            }
            return udbLogin(call.store(), uid);
        });
        r.http("/udb/credLogin", call -> {
            JsonObject req = JsonParser.parseString(call.body()).getAsJsonObject();
            long uid = req.get("uid").getAsLong();
            String token = call.store().get("accounts.udb.token." + uid);
            if (token == null || !token.equals(req.get("cred").getAsString())) {
                return udbAnswer(40102, "the saved login has expired", null);
            }
            return udbLogin(call.store(), uid);
        });
        // third-party tokens: the sign-in stand-ins on the device give none this service knows
        r.http("/udb/thirdLogin", call -> udbAnswer(40103, "no account for this third-party sign-in", null));
        // The start command's own paths (no app calls them). A phone on which user <uid> signed in
        // before: the account is registered (named "user<uid>" until it names itself) and logged
        // in, and the answer holds the login the phone keeps.
        r.http("/stub/signin", call -> {
            long uid = Long.parseLong(call.param("uid"));
            UserSysDataRsp p = profile(call.store(), uid);
            if (isBlank(p.nickName)) {
                p.nickName = "user" + uid;
            }
            saved(call.store(), p);
            return udbLogin(call.store(), uid);
        });
        // The phone's SMS inbox: the code last sent to the number (the end of the full number given).
        r.http("/stub/sms", call -> {
            List<String> outbox = call.store().list("accounts.sms.outbox");
            synchronized (outbox) {
                for (int i = outbox.size() - 1; i >= 0; i--) {
                    String sent = outbox.get(i);
                    if (sent.substring(0, sent.indexOf(':')).endsWith(call.param("phone"))) {
                        return sent.substring(sent.indexOf(':') + 1);
                    }
                }
            }
            call.status(404);
            return "";
        });

        // user system (profiles)
        r.taf("*", "registerOrLogin", call -> registerOrLogin(call.store(), call.req(new UserSysDataReq())));
        r.taf("*", "queryUserInfoStatus", call -> {
            CommonReq req = call.req(new CommonReq());
            UserInfoStatusRsp rsp = new UserInfoStatusRsp();
            Map<Long, UserSysDataRsp> users = users(call.store());
            // -1: a udb account new to the user system, whose profile is filled in first
            boolean known;
            synchronized (users) {
                known = users.containsKey(uid(req.tId));
            }
            rsp.iStatus = known ? infoStatus(profile(call.store(), uid(req.tId))) : -1;
            return rsp;
        });
        r.taf("*", "updateFaceUrl", call -> {
            UserSysAvatarUrlReq req = call.req(new UserSysAvatarUrlReq());
            UserSysDataRsp p = profile(call.store(), req.lUdbUserId);
            p.avatarUrl = req.sAvatarUrl;
            p.lastUpdateFaceTime = System.currentTimeMillis();
            return saved(call.store(), p);
        });
        r.taf("*", "updateNickName", call -> {
            UserSysNickNameReq req = call.req(new UserSysNickNameReq());
            if (req.sNickName == null || req.sNickName.trim().isEmpty()) {
                throw new TafError(1, "nickname is empty");
            }
            UserSysDataRsp p = profile(call.store(), req.lUdbUserId);
            p.nickName = req.sNickName.trim();
            p.lastUpdateNickNameTime = System.currentTimeMillis();
            return saved(call.store(), p);
        });
        r.taf("*", "updateSex", call -> {
            UserSysSexReq req = call.req(new UserSysSexReq());
            UserSysDataRsp p = profile(call.store(), req.lUdbUserId);
            p.sex = req.iSex;
            p.sexSecrecy = req.iSexSecrecy;
            return saved(call.store(), p);
        });
        r.taf("*", "updateBirthday", call -> {
            UserSysBirthdayReq req = call.req(new UserSysBirthdayReq());
            if (req.lBirthday > System.currentTimeMillis()) {
                throw new TafError(1, "birthday in the future");
            }
            UserSysDataRsp p = profile(call.store(), req.lUdbUserId);
            p.birthday = req.lBirthday;
            return saved(call.store(), p);
        });
        r.taf("*", "getUserInfoFromUserSys", call -> profile(call.store(), call.req(new UserInfoReq()).lUdbUserId));
        // the country the user's phone binds (the home part answers it as the user's country)
        r.taf("*", "updateNationalBinding", call -> {
            com.duowan.Show.UserNationalBindingReq req = call.req(new com.duowan.Show.UserNationalBindingReq());
            call.store().put("accounts.country." + req.lUdbUserId, req.sCountryCode);
            return new TafNoReturnRsp();
        });
        r.taf("*", "updateContentLan", call -> new TafNoReturnRsp());

        // homepage
        r.taf("*", "personHomePage", call -> homepage(call.store(), call.req(new UserCardReq())));
        r.taf("*", "editAutograph", call -> {
            AutographReq req = call.req(new AutographReq());
            UserSysDataRsp p = profile(call.store(), uid(req.tId));
            p.signature = req.sAutograph;
            saved(call.store(), p);
            return new TafNoReturnRsp();
        });
        r.taf("*", "getSocialAccount", call -> social(call.store(), call.req(new GetSocialAccountReq()).udbUserId));
        r.taf("*", "editSocialAccount", call -> {
            SocialAccountReq req = call.req(new SocialAccountReq());
            call.store().put("accounts.social." + uid(req.tId), req);
            return new TafNoReturnRsp();
        });
        r.taf("*", "setUserBlack", call -> {
            SetUserBlackReq req = call.req(new SetUserBlackReq());
            List<Long> blacks = call.store().list("accounts.black." + uid(req.tId));
            synchronized (blacks) {
                blacks.remove(req.lUid);
                if (req.iOpt == 1) {
                    blacks.add(req.lUid);
                }
            }
            return new com.duowan.Show.SetUserBlackRsp();
        });

        // follows
        r.taf("*", "followAnchor", call -> {
            FollowAnchorReq req = call.req(new FollowAnchorReq());
            FollowAnchorRsp rsp = new FollowAnchorRsp();
            long fan = uid(req.tId);
            if (fan == 0 || req.lAnchorId == 0 || fan == req.lAnchorId) {
                rsp.iStatus = 16003;
                rsp.sMsg = "cannot follow";
                return rsp;
            }
            profile(call.store(), fan); // a fan is a user of the user system, counted among the fans
            List<Long> follows = follows(call.store(), fan);
            synchronized (follows) {
                if (!follows.contains(req.lAnchorId)) {
                    follows.add(req.lAnchorId);
                }
            }
            rsp.iStatus = 200;
            rsp.iRelation = follows(call.store(), req.lAnchorId).contains(fan) ? 3 : 1;
            return rsp;
        });
        r.http("/oversea/nimo/api/v1/follow/anchor/FollowStatusAndCount", AccountsHandlers::followStatus);
        r.http("/oversea/nimo/api/v1/follow/anchor/isFollow", AccountsHandlers::followStatus);
        r.http("/oversea/nimo/api/v2/follow/unFollowAnchor", call -> {
            JsonObject req = body(call);
            long fan = req.get("fanID").getAsLong();
            long anchor = req.get("anchorID").getAsLong();
            List<Long> follows = follows(call.store(), fan);
            boolean removed;
            synchronized (follows) {
                removed = follows.remove(anchor);
            }
            JsonObject data = new JsonObject();
            data.addProperty("isFollow", false);
            data.addProperty("follow", 0);
            return answer(removed ? 200 : 16004, removed ? "success" : "not following", data);
        });
        r.http("/oversea/nimo/api/v2/follow/batchFollowAnchor", call -> {
            JsonObject req = body(call);
            long fan = req.get("fanID").getAsLong();
            profile(call.store(), fan);
            List<Long> follows = follows(call.store(), fan);
            synchronized (follows) {
                for (com.google.gson.JsonElement e : req.getAsJsonArray("anchorIDs")) {
                    if (!follows.contains(e.getAsLong()) && e.getAsLong() != fan) {
                        follows.add(e.getAsLong());
                    }
                }
            }
            return answer(200, "success", null);
        });
        r.http("/oversea/nimo/api/v1/follow/anchor/fanList", call -> {
            JsonObject req = body(call);
            List<Long> fans = fans(call.store(), req.get("userID").getAsLong());
            int page = req.has("pageIndex") ? req.get("pageIndex").getAsInt() : 1;
            int count = req.has("pageCount") ? req.get("pageCount").getAsInt() : PAGE_SIZE;
            JsonArray content = new JsonArray();
            for (long fan : page(fans, page, count)) {
                UserSysDataRsp p = profile(call.store(), fan);
                JsonObject item = new JsonObject();
                item.addProperty("fanID", fan);
                item.addProperty("fanName", p.nickName);
                item.addProperty("fanImage", p.avatarUrl);
                item.addProperty("fanCount", fans(call.store(), fan).size());
                content.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalFans", fans.size());
            data.add("content", content);
            return answer(200, "success", data);
        });
        r.http("/oversea/nimo/api/v3/follow/fan/followList", call -> userList(call, true, false));
        r.http("/oversea/nimo/api/v3/follow/anchor/fanList", call -> userList(call, false, false));
        r.http("/oversea/nimo/api/v3/follow/fan/livingFollowList", call -> userList(call, true, true));
        r.http("/oversea/nimo/api/v4/follow/fan/pmFollowList", call -> userList(call, true, false));
        r.http("/oversea/nimo/api/v4/follow/anchor/pmFanList", call -> userList(call, false, false));

        // uploads: a presigned url per object key, which takes the PUT of the file; a GET of the
        // url (or of its thumbnail's, "<name>_thumb.<ext>") answers the file
        r.http("/oversea/nimo/api/v1/amazon/gentS3PreSignedUrl", call -> presign(r, call));
        r.http("/oversea/nimo/api/v1/amazon/gentS3PreSignedUrlForChat", call -> presign(r, call));
        r.http(UPLOADS, AccountsHandlers::file);

        // push switches
        r.http("/oversea/nimo/api/v1/push/bind", call -> pushBind(call, uidOf(body(call))));
        r.http("/oversea/nimo/api/v1/push/anonymityBind", call -> pushBind(call, Long.parseLong(call.param("udbUserId"))));
        r.http("/oversea/nimo/api/v1/push/unBind", call -> {
            JsonObject req = body(call);
            call.store().remove("accounts.pushBind." + req.get("registrationId").getAsString());
            return answer(200, "success", null);
        });
        r.http("/oversea/nimo/api/v1/push/officialSwitch", call -> {
            JsonObject req = body(call);
            call.store().put("accounts.officialPush." + req.get("deviceId").getAsString(), req.get("switchStatus").getAsInt());
            return answer(200, "success", null);
        });
        r.http("/oversea/nimo/api/v1/push/anchorSwitch/change", call -> {
            JsonObject req = body(call);
            call.store().put("accounts.anchorPush." + req.get("sGuid").getAsString(), req.get("status").getAsInt());
            return answer(200, "success", null);
        });
        r.http("/oversea/nimo/api/v1/push/anchorSwitch/status", call -> {
            JsonObject req = body(call);
            JsonObject data = new JsonObject();
            data.addProperty("status", call.store().get("accounts.anchorPush." + req.get("sGuid").getAsString(), 1));
            return answer(200, "success", data);
        });

        // content languages: the app's languages (the client sends none, so all are offered)
        r.http("/oversea/nimo/api/v1/language/lcidList", call -> {
            JsonArray lcIds = new JsonArray();
            String[][] languages = {{"1033", "English", "en"}, {"1057", "Bahasa Indonesia", "id"}, {"1028", "繁體中文", "zh-TW"},
                    {"1034", "Español", "es"}, {"1046", "Português", "pt"}, {"1054", "ไทย", "th"}, {"1066", "Tiếng Việt", "vi"}};
            for (String[] l : languages) {
                JsonObject item = new JsonObject();
                item.addProperty("lcid", Integer.parseInt(l[0]));
                item.addProperty("value", l[1]);
                item.addProperty("code", l[2]);
                lcIds.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("lcIds", lcIds);
            return answer(200, "success", data);
        });

        // levels: experience from watching
        r.taf("*", "getUserLevelInfo", call -> {
            UserLevelDataRsp rsp = new UserLevelDataRsp();
            rsp.level = level(call.store(), call.req(new UserInfoReq()).lUdbUserId);
            return rsp;
        });
        r.taf("*", "addUserExpByWatch", call -> {
            UserExperienceReq req = call.req(new UserExperienceReq());
            long exp = call.store().get("accounts.exp." + req.lUdbUserId, 0L);
            // one point a minute watched
            call.store().put("accounts.exp." + req.lUdbUserId, exp + Math.max(0, req.lTime / 60));
            return new com.duowan.Show.UserCommonRsp();
        });

        // labels
        r.http("/oversea/nimo/api/v1/userTag/list", call -> {
            JsonObject req = body(call);
            int type = req.get("type").getAsInt();
            List<Long> picked = call.store().list("accounts.tags." + uidOf(req) + "." + type);
            JsonArray tags = new JsonArray();
            String[] names = type >= 0 && type < TAGS.length ? TAGS[type] : new String[0];
            for (int i = 0; i < names.length; i++) {
                JsonObject tag = new JsonObject();
                tag.addProperty("lTagId", type * 100L + i);
                tag.addProperty("value", names[i]);
                tag.addProperty("iSelect", picked.contains(type * 100L + i) ? 1 : 0);
                tags.add(tag);
            }
            JsonObject rsp = new JsonObject();
            rsp.addProperty("code", 200);
            rsp.add("vTagList", tags);
            return rsp.toString();
        });
        r.http("/oversea/nimo/api/v1/userTag/save", call -> {
            JsonObject req = body(call);
            int type = req.get("type").getAsInt();
            List<Long> ids = new ArrayList<>();
            if (req.has("tagIds")) {
                for (com.google.gson.JsonElement e : req.getAsJsonArray("tagIds")) {
                    ids.add(e.getAsLong());
                }
            }
            if (type == 1 && ids.size() > 1) {
                return answer(1, "only one vocation", null);
            }
            List<Long> picked = call.store().list("accounts.tags." + uidOf(req) + "." + type);
            synchronized (picked) {
                picked.clear();
                picked.addAll(ids);
            }
            return answer(200, "success", null);
        });

        // login type of this device
        r.http("/oversea/nimo/api/v1/device/reportLoginType", call -> {
            JsonObject req = body(call);
            call.store().put("accounts.loginType." + req.get("deviceId").getAsString(), req.get("loginType").getAsInt());
            return "{\"code\":0}";
        });
        r.http("/oversea/nimo/api/v1/device/queryLoginType", call -> {
            JsonObject req = body(call);
            return "{\"iType\":" + call.store().get("accounts.loginType." + req.get("deviceId").getAsString(), 0) + "}";
        });

        // anchor contract
        r.http("/oversea/nimo/api/v1/sign/status", call -> {
            JsonObject req = body(call);
            Map<String, Object> sign = sign(call.store(), uidOf(req));
            JsonObject data = new JsonObject();
            data.addProperty("status", (int) sign.getOrDefault("status", -1));
            data.addProperty("contractUrl", (String) sign.get("url"));
            if (sign.get("data") != null) {
                data.add("signData", GSON.toJsonTree(sign.get("data")));
            }
            return answer(200, "success", data);
        });
        r.http("/oversea/nimo/api/v1/sign/url", call -> {
            JsonObject req = body(call);
            Map<String, Object> sign = sign(call.store(), uidOf(req));
            if (!Integer.valueOf(3).equals(sign.get("status"))) {
                return answer(1, "contract not ready for signing", null);
            }
            JsonObject rsp = new JsonObject();
            rsp.addProperty("code", 200);
            rsp.addProperty("data", (String) sign.get("url"));
            return rsp.toString();
        });
        r.http("/oversea/nimo/api/v1/sign/event", call -> {
            JsonObject req = body(call);
            if ("OnSigningComplete".equals(req.get("event").getAsString())) {
                sign(call.store(), uidOf(req)).put("status", 0);
            }
            return answer(200, "success", null);
        });
        r.taf("*", "commitSign", call -> {
            CommitSignReq req = call.req(new CommitSignReq());
            TafNoReturnRsp rsp = new TafNoReturnRsp();
            if (isBlank(req.sRealName) || isBlank(req.sIdCardNum) || isBlank(req.sPhoneNum)) {
                rsp.code = 1;
                return rsp;
            }
            // the caller is not in this struct: the contract of the one who last asked its status
            Long uid = call.store().get("accounts.sign.last");
            if (uid != null) {
                Map<String, Object> sign = sign(call.store(), uid);
                sign.put("data", req);
                sign.put("status", 2);
            }
            return rsp;
        });

        // album: the pictures and videos of the user's moments (moments part's "moments.list"),
        // less those the owner deleted; pages of PAGE_SIZE from page 1
        r.taf("*", "queryPhoto", call -> {
            com.duowan.Show.PhotoQueryReq req = call.req(new com.duowan.Show.PhotoQueryReq());
            List<com.duowan.Show.PhotoObj> photos = album(call.store(), req.lUdbUserId);
            com.duowan.Show.PhotoQueryRsp rsp = new com.duowan.Show.PhotoQueryRsp();
            rsp.iTotalPage = (photos.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            rsp.vPhotoObjList = new ArrayList<>(page(photos, req.iPage, PAGE_SIZE));
            return rsp;
        });
        r.taf("*", "deletePhoto", call -> {
            com.duowan.Show.PhotoDeleteReq req = call.req(new com.duowan.Show.PhotoDeleteReq());
            List<Long> deleted = call.store().list("accounts.album.deleted." + uid(req.tId));
            synchronized (deleted) {
                if (req.vIdList != null) {
                    deleted.addAll(req.vIdList);
                }
            }
            return new TafNoReturnRsp();
        });
        r.taf("*", "reportPhoto", call -> {
            com.duowan.Show.PhotoReportReq req = call.req(new com.duowan.Show.PhotoReportReq());
            List<long[]> reports = call.store().list("accounts.album.reports");
            synchronized (reports) {
                reports.add(new long[]{uid(req.tId), req.lId});
            }
            return new TafNoReturnRsp();
        });

        // weekly national rank
        r.http("/oversea/nimo/api/v1/rank/weeklyNationalRank", call -> {
            JsonObject req = body(call);
            int rankType = req.get("rankType").getAsInt();
            String country = req.has("countryCode") ? req.get("countryCode").getAsString() : "";
            QueryWeeklyNrRsp rsp = new QueryWeeklyNrRsp();
            rsp.vData = new ArrayList<>();
            Map<Long, UserSysDataRsp> users = users(call.store());
            List<UserSysDataRsp> ranked = new ArrayList<>();
            synchronized (users) {
                for (UserSysDataRsp p : users.values()) {
                    if (country.equals(call.store().get("accounts.country." + p.udbUserId, country))) {
                        ranked.add(p);
                    }
                }
            }
            // streamers rank by fans, users by experience
            ranked.sort((a, b) -> Long.compare(score(call.store(), b, rankType), score(call.store(), a, rankType)));
            for (UserSysDataRsp p : ranked) {
                NrDataObj obj = new NrDataObj();
                obj.lUserUid = p.udbUserId;
                obj.sNickname = p.nickName;
                obj.sAvatarUrl = p.avatarUrl;
                obj.iAmount = (int) score(call.store(), p, rankType);
                obj.iLevel = level(call.store(), p.udbUserId);
                rsp.vData.add(obj);
            }
            return GSON.toJson(rsp);
        });
    }

    static long uid(UserId tId) {
        return tId == null ? 0 : tId.lUid;
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static Map<Long, UserSysDataRsp> users(Store store) {
        return store.getOrCreate("accounts.users", HashMap::new);
    }

    /** A user's profile; one is made the first time the user is seen. */
    static UserSysDataRsp profile(Store store, long udbId) {
        Map<Long, UserSysDataRsp> users = users(store);
        synchronized (users) {
            UserSysDataRsp p = users.get(udbId);
            if (p == null) {
                p = new UserSysDataRsp();
                p.udbUserId = udbId;
                p.userId = udbId;
                p.nickName = "";
                p.avatarUrl = "";
                p.signature = "";
                p.createTime = System.currentTimeMillis();
                users.put(udbId, p);
            }
            return p;
        }
    }

    /** Keeps the profile, also where the nearby list reads it (home.userInfo.<uid>). */
    static UserSysDataRsp saved(Store store, UserSysDataRsp p) {
        UserInfo info = new UserInfo();
        info.lUserId = p.udbUserId;
        info.sNickName = p.nickName;
        info.sAvatarUrl = p.avatarUrl;
        info.iSex = p.sex;
        info.iSexSecrecy = p.sexSecrecy;
        store.put("home.userInfo." + p.udbUserId, info);
        return p;
    }

    /** Bits of the fields still at their defaults: 1 avatar, 2 name, 4 gender, 8 birthday. */
    static int infoStatus(UserSysDataRsp p) {
        int status = 0;
        status |= isBlank(p.avatarUrl) ? 1 : 0;
        status |= isBlank(p.nickName) ? 2 : 0;
        status |= p.sex == 0 && p.sexSecrecy == 0 ? 4 : 0;
        status |= p.birthday == 0 ? 8 : 0;
        return status;
    }

    static UserSysDataRsp registerOrLogin(Store store, UserSysDataReq req) throws TafError {
        if (req.lUdbUserId == 0) {
            throw new TafError(10305, "not logged in to udb");
        }
        UserSysDataRsp p = profile(store, req.lUdbUserId);
        if (isBlank(p.nickName) && !isBlank(req.sNickName)) {
            p.nickName = req.sNickName;
        }
        if (isBlank(p.avatarUrl) && !isBlank(req.sAvatarUrl)) {
            p.avatarUrl = req.sAvatarUrl;
        }
        if (req.iSex != 0) {
            p.sex = req.iSex;
            p.sexSecrecy = req.iSexSecrecy;
        }
        if (req.lBirthday != 0) {
            p.birthday = req.lBirthday;
        }
        p.loginType = req.iAccountType;
        p.lastLoginDeviceId = req.sImei;
        store.put("accounts.country." + req.lUdbUserId, req.sCountryCode);
        return saved(store, p);
    }

    static List<Long> follows(Store store, long fan) {
        return store.list("accounts.follows." + fan);
    }

    static List<Long> fans(Store store, long anchor) {
        List<Long> fans = new ArrayList<>();
        Map<Long, UserSysDataRsp> users = users(store);
        List<Long> ids;
        synchronized (users) {
            ids = new ArrayList<>(users.keySet());
        }
        for (long id : ids) {
            if (follows(store, id).contains(anchor)) {
                fans.add(id);
            }
        }
        return fans;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int level(Store store, long udbId) {
        return (int) Math.min(99, store.get("accounts.exp." + udbId, 0L) / EXP_PER_LEVEL);
    }

    static long score(Store store, UserSysDataRsp p, int rankType) {
        return rankType == 1 ? fans(store, p.udbUserId).size() : store.get("accounts.exp." + p.udbUserId, 0L);
    }

    static UserDataRsp homepage(Store store, UserCardReq req) {
        UserSysDataRsp p = profile(store, req.anchorId);
        UserDataRsp rsp = new UserDataRsp();
        rsp.lUdbUserId = p.udbUserId;
        rsp.lUserId = p.userId;
        rsp.sNickName = p.nickName;
        rsp.sAvatarUrl = p.avatarUrl;
        rsp.iSex = p.sex;
        rsp.iSexSecrecy = p.sexSecrecy;
        rsp.lFollowCount = follows(store, p.udbUserId).size();
        rsp.lFansCount = fans(store, p.udbUserId).size();
        rsp.iLevel = level(store, p.udbUserId);
        long viewer = uid(req.tId);
        if (viewer > 0 && viewer != p.udbUserId) {
            List<long[]> visits = store.list("accounts.visits." + p.udbUserId);
            synchronized (visits) {
                visits.add(new long[] {viewer, System.currentTimeMillis()});
            }
        }
        boolean iFollow = follows(store, viewer).contains(p.udbUserId);
        boolean followsMe = follows(store, p.udbUserId).contains(viewer);
        rsp.iFollow = iFollow ? (followsMe ? 3 : 1) : 0;
        rsp.socialAccount = social(store, p.udbUserId);
        // the moments summary: iRet 1 locks the user's moments for this viewer (the homepage shows
        // the locked page), as when the user blacklisted the viewer; and whether the viewer
        // blacklisted the user
        com.duowan.Show.MomentSumRsp moments = new com.duowan.Show.MomentSumRsp();
        moments.iRet = store.<Long>list("accounts.black." + p.udbUserId).contains(viewer) ? 1 : 0;
        moments.iIsBlackThisMen = store.<Long>list("accounts.black." + viewer).contains(p.udbUserId) ? 1 : 0;
        rsp.monmentSumRsp = moments;
        rsp.photoList = new ArrayList<>(page(album(store, p.udbUserId), 1, 9));
        if (p.birthday > 0) {
            rsp.iAge = (int) ((System.currentTimeMillis() - p.birthday) / (365L * 24 * 3600 * 1000));
        }
        return rsp;
    }

    static SocialAccountReq social(Store store, long udbId) {
        return store.get("accounts.social." + udbId, new SocialAccountReq());
    }

    static Map<String, Object> sign(Store store, long udbId) {
        store.put("accounts.sign.last", udbId);
        Map<String, Object> sign = store.getOrCreate("accounts.sign." + udbId, HashMap::new);
        sign.putIfAbsent("url", "https://sign.example/contract/" + udbId);
        return sign;
    }

    /** The "body" form field: the request's JSON, AES-encoded under the key of its key type. */
    /** A user's album: one photo per picture or video of the user's moments, newest first. */
    static List<com.duowan.Show.PhotoObj> album(Store store, long udbId) {
        List<com.duowan.Show.PhotoObj> photos = new ArrayList<>();
        List<Long> deleted = store.list("accounts.album.deleted." + udbId);
        List<com.duowan.Show.MomentInfo> all = store.list("moments.list");
        synchronized (all) {
            for (com.duowan.Show.MomentInfo m : all) {
                if (m.lUid != udbId) {
                    continue;
                }
                int n = 0;
                if (m.vImageUrl != null) {
                    for (com.duowan.Show.ImageInfo image : m.vImageUrl) {
                        com.duowan.Show.PhotoObj photo = new com.duowan.Show.PhotoObj();
                        photo.iType = 1; // picture
                        photo.imageInfo = image;
                        photo.lId = m.lMomId * 100 + n++;
                        photo.lCreateTime = m.iCTime * 1000L;
                        photos.add(photo);
                    }
                }
                if (m.tVideoInfo != null) {
                    com.duowan.Show.PhotoObj photo = new com.duowan.Show.PhotoObj();
                    photo.iType = 2; // video
                    photo.viderInfo = m.tVideoInfo;
                    photo.lId = m.lMomId * 100 + n;
                    photo.lCreateTime = m.iCTime * 1000L;
                    photos.add(photo);
                }
            }
        }
        synchronized (deleted) {
            photos.removeIf(p -> deleted.contains(p.lId));
        }
        photos.sort((a, b) -> Long.compare(b.lCreateTime, a.lCreateTime));
        return photos;
    }

    static Map<String, Long> phones(Store store) {
        return store.getOrCreate("accounts.udb.phones", java.util.concurrent.ConcurrentHashMap::new);
    }

    /** The phone an SMS request is about: the one given, or the account's own. */
    static String smsPhone(Store store, JsonObject req) {
        if (req.has("phone")) {
            return req.get("phone").getAsString();
        }
        return store.get("accounts.udb.phoneOf." + req.get("uid").getAsLong());
    }

    /** True when code is the last one sent for this purpose to this phone; a code is used once. */
    static boolean takeCode(Store store, String purpose, String phone, String code) {
        String key = "accounts.udb.sms." + purpose + "." + phone;
        String sent = store.get(key);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        store.remove(key);
        return true;
    }

    /** The udb account of the phone, made the first time the phone is seen. */
    static long udbAccount(Store store, String phone) {
        Map<String, Long> phones = phones(store);
        synchronized (phones) {
            Long uid = phones.get(phone);
            if (uid == null) {
                uid = 50_000_000L + store.nextId();
                bindPhone(store, uid, phone);
            }
            return uid;
        }
    }

    static void bindPhone(Store store, long uid, String phone) {
        String old = store.get("accounts.udb.phoneOf." + uid);
        if (old != null) {
            phones(store).remove(old);
        }
        phones(store).put(phone, uid);
        store.put("accounts.udb.phoneOf." + uid, phone);
    }

    static String udbLogin(Store store, long uid) {
        String token = "t" + uid + "-" + store.nextId();
        store.put("accounts.udb.token." + uid, token);
        String phone = store.get("accounts.udb.phoneOf." + uid, "");
        JsonObject data = new JsonObject();
        data.addProperty("uid", String.valueOf(uid));
        data.addProperty("token", token);
        data.addProperty("passport", phone);
        data.addProperty("mobileMask", phone.length() > 6 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 3) : phone);
        return udbAnswer(0, "", data);
    }

    static String udbAnswer(int errCode, String description, JsonObject data) {
        JsonObject rsp = data == null ? new JsonObject() : data;
        rsp.addProperty("errCode", errCode);
        rsp.addProperty("description", description);
        return rsp.toString();
    }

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

    static String followStatus(HttpCall call) {
        JsonObject req = body(call);
        long fan = req.get("fanID").getAsLong();
        long anchor = req.get("anchorID").getAsLong();
        boolean following = follows(call.store(), fan).contains(anchor);
        JsonObject data = new JsonObject();
        data.addProperty("isFollow", following);
        data.addProperty("follow", following ? 1 : 0);
        data.addProperty("fanCount", fans(call.store(), anchor).size());
        return answer(200, "success", data);
    }

    /** A follow list (follows = true) or fans list of the request's user, live users first. */
    static String userList(HttpCall call, boolean followsList, boolean liveOnly) {
        JsonObject req = body(call);
        long owner = req.get("udbUserId").getAsLong();
        int page = call.param("pageIndex") != null ? Integer.parseInt(call.param("pageIndex"))
                : req.has("pageIndex") ? req.get("pageIndex").getAsInt() : 1;
        int size = req.has("pageSize") ? req.get("pageSize").getAsInt() : PAGE_SIZE;
        List<Long> ids = followsList ? new ArrayList<>(follows(call.store(), owner)) : fans(call.store(), owner);
        // live now: the anchors of the rooms in the home part's "home.rooms" (a started live puts its room there)
        Map<Long, Long> live = new HashMap<>();
        HomeHandlers.rooms(call.store()).forEach(room -> live.put(room.lAnchorId, room.lId));
        ids.sort((a, b) -> Boolean.compare(live.containsKey(b), live.containsKey(a)));
        if (liveOnly) {
            ids.removeIf(id -> !live.containsKey(id));
        }
        JsonArray list = new JsonArray();
        for (long id : page(ids, page, size)) {
            UserSysDataRsp p = profile(call.store(), id);
            JsonObject item = new JsonObject();
            item.addProperty("anchorID", id);
            item.addProperty("anchorName", p.nickName);
            item.addProperty("anchorImage", p.avatarUrl);
            item.addProperty("roomID", live.getOrDefault(id, id));
            item.addProperty("onLive", live.containsKey(id));
            item.addProperty("follow", followsList || follows(call.store(), owner).contains(id));
            item.addProperty("level", level(call.store(), id));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("onLiveCount", (int) ids.stream().filter(live::containsKey).count());
        data.addProperty("hasMoreData", page * size < ids.size());
        return answer(200, "success", data);
    }

    static String presign(Registry r, HttpCall call) {
        JsonObject req = body(call);
        String key = req.get("objectKey").getAsString().replaceAll("[^A-Za-z0-9._-]", "_");
        String path = UPLOADS + key;
        r.http(path, upload -> {
            if ("GET".equals(upload.method())) {
                return file(upload);
            }
            // Any PUT to this path is kept, whatever its signature query says and however late it
            // comes, unlike an S3 presigned URL, which refuses a request whose signature does not
            // match or that has expired.
            upload.store().put("accounts.file." + key, upload.bodyBytes());
            return "";
        });
        JsonObject data = new JsonObject();
        // The "signature" here is only the store's next id, not a computed signature as an S3
        // presigned URL carries; nothing checks it when the file is uploaded.
        data.addProperty("url", "https://upload.example" + path + "?signature=" + call.store().nextId());
        data.addProperty("result", false);
        return answer(200, "success", data);
    }

    /** An uploaded file; a thumbnail's address ("_thumb" before the extension) answers the file. */
    static String file(HttpCall call) {
        String key = call.path().substring(UPLOADS.length());
        byte[] bytes = call.store().get("accounts.file." + key);
        if (bytes == null) {
            bytes = call.store().get("accounts.file." + key.replace("_thumb.", "."));
        }
        if (bytes == null) {
            call.status(404);
        } else {
            call.answer(bytes);
        }
        return "";
    }

    static String pushBind(HttpCall call, long udbId) {
        JsonObject req = body(call);
        call.store().put("accounts.pushBind." + req.get("registrationId").getAsString(), udbId);
        return answer(200, "success", null);
    }
}
