// Part of the server stand-in (see com.dallevex.stubserver.StubServer): the moments part's
// handlers - posting (upload urls, image and video uploads, the text check, the post), the feeds
// (hot, followed, a user's, a topic's, the moments home page), likes, shares, deletes, reports, one
// moment, places nearby, and comments with their replies. What one request stores another returns
// (keys "moments.*"). Topics ("moments.keywords", MomentKeyword), places ("moments.places",
// SearchNearbyInfo) and refused words ("moments.bannedWords", String) are server data that a run
// or a test puts in the store; while none are put, a few starting topics and places stand.
package com.dallevex.stubserver.handlers;

import com.dallevex.stubserver.HttpCall;
import com.dallevex.stubserver.Registry;
import com.dallevex.stubserver.Store;
import com.dallevex.stubserver.TafError;
import com.duowan.Show.CommentContentReq;
import com.duowan.Show.CommentContentRsp;
import com.duowan.Show.CheckFollowTipsReq;
import com.duowan.Show.CheckFollowTipsRsp;
import com.duowan.Show.CommentInfo;
import com.duowan.Show.CommentReply;
import com.duowan.Show.ContentRsp;
import com.duowan.Show.CosReq;
import com.duowan.Show.CosRsp;
import com.duowan.Show.FavorMomentReq;
import com.duowan.Show.FavorMomentRsp;
import com.duowan.Show.FollowMomentReq;
import com.duowan.Show.FollowMomentRsp;
import com.duowan.Show.GetCommentListReq;
import com.duowan.Show.GetCommentListRsp;
import com.duowan.Show.GetMomentAllKeywordReq;
import com.duowan.Show.GetMomentAllKeywordRsp;
import com.duowan.Show.GetMomentByMidReq;
import com.duowan.Show.GetMomentByMidRsp;
import com.duowan.Show.GetMomentListByKeyWordReq;
import com.duowan.Show.GetMomentListByKeyWordRsp;
import com.duowan.Show.GetMomentListByUidReq;
import com.duowan.Show.GetMomentListByUidRsp;
import com.duowan.Show.GetReplyListReq;
import com.duowan.Show.GetReplyListRsp;
import com.duowan.Show.GetSearchMomentListReq;
import com.duowan.Show.GetSearchMomentListRsp;
import com.duowan.Show.HomePageWholeMomentPageRsp;
import com.duowan.Show.HomePageWholeRsp;
import com.duowan.Show.Lang;
import com.duowan.Show.LiveRoomPageRsp;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.LocationSearchNearbyReq;
import com.duowan.Show.LocationSearchNearbyRsp;
import com.duowan.Show.MomUserInfo;
import com.duowan.Show.MomentInfo;
import com.duowan.Show.MomentInfoMore;
import com.duowan.Show.MomentKeyword;
import com.duowan.Show.PostMomCommentReq;
import com.duowan.Show.PostMomCommentRsp;
import com.duowan.Show.PostMomentReq;
import com.duowan.Show.PostMomentRsp;
import com.duowan.Show.ReadFollowTipsReq;
import com.duowan.Show.ReadFollowTipsRsp;
import com.duowan.Show.RecommendModulePageReq;
import com.duowan.Show.RecommendModuleReq;
import com.duowan.Show.RemoveMomCommentReq;
import com.duowan.Show.RemoveMomentReq;
import com.duowan.Show.RemoveMomentRsp;
import com.duowan.Show.ReportMomCommentReq;
import com.duowan.Show.ReportMomentReq;
import com.duowan.Show.SearchNearbyInfo;
import com.duowan.Show.ShareMomentReq;
import com.duowan.Show.ShareMomentRsp;
import com.duowan.Show.TextAuditReq;
import com.duowan.Show.UserSysDataRsp;
import com.duowan.Show.VodSignatureReq;
import com.duowan.Show.VodSignatureRsp;
import com.duowan.Show.WholeConfigRsp;
import com.google.gson.JsonObject;

import huya.com.libcommon.http.base.response.TafNoReturnRsp;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class MomentsHandlers {
    static final String SERVANT = "momentui";
    static final String MOMENTS = "moments.list";
    static final String KEYWORDS = "moments.keywords";
    static final String PLACES = "moments.places";
    static final String BANNED = "moments.bannedWords";
    static final int PAGE_SIZE = 20;
    /** The feeds' cursor once the last page was sent. */
    static final long SEED_NO_MORE = -2;
    static final int MAX_TEXT = 800;
    /** Comments inlined in a moment's detail. */
    static final int INLINE_COMMENTS = 20;

    /** Whether the text holds one of the server's refused words (any case). */
    static boolean refused(Store store, String text) {
        List<String> banned = store.list(BANNED);
        synchronized (banned) {
            for (String word : banned) {
                if (!word.isEmpty() && text.toLowerCase().contains(word.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void register(Registry r) {
        // posting
        r.taf(SERVANT, "auditText", call -> {
            TextAuditReq req = call.req(new TextAuditReq());
            if (refused(call.store(), req.sText)) {
                throw new TafError(1, "text refused");
            }
            return new TafNoReturnRsp();
        });
        r.taf(SERVANT, "getCosUrl", call -> {
            CosReq req = call.req(new CosReq());
            CosRsp rsp = new CosRsp();
            rsp.vUrlList = new ArrayList<>();
            List<String> signs = call.store().list("moments.image.signs");
            for (String name : req.vFileName) {
                String sign = String.valueOf(call.store().nextId());
                synchronized (signs) {
                    signs.add(sign);
                }
                rsp.vUrlList.add("https://cos.service.example/moments/images/" + req.tId.lUid + "/" + name + "?sign=" + sign);
            }
            return rsp;
        });
        // an image PUT to its presigned url: kept under its path, which a GET answers
        r.http("/moments/images/", call -> {
            byte[] image = call.store().get("moments.image." + call.path());
            if ("GET".equals(call.method())) {
                if (image == null) {
                    call.status(404);
                } else {
                    call.answer(image);
                }
                return "";
            }
            String sign = call.param("sign");
            List<String> signs = call.store().list("moments.image.signs");
            synchronized (signs) {
                if (sign == null || !signs.remove(sign)) {
                    call.status(403);
                    return "{\"code\":403,\"message\":\"bad signature\"}";
                }
            }
            call.store().put("moments.image." + call.path(), call.bodyBytes());
            return "";
        });
        r.taf(SERVANT, "getVodSignature", call -> {
            VodSignatureReq req = call.req(new VodSignatureReq());
            VodSignatureRsp rsp = new VodSignatureRsp();
            rsp.sSignature = "vod-" + req.tId.lUid + "-" + call.store().nextId();
            List<String> signs = call.store().list("moments.vod.signs");
            synchronized (signs) {
                signs.add(rsp.sSignature);
            }
            return rsp;
        });
        r.http("/v1/ugc/upload", MomentsHandlers::uploadVideo);
        r.taf(SERVANT, "postMoment", call -> {
            PostMomentReq req = call.req(new PostMomentReq());
            if (req.sContent.length() > MAX_TEXT) {
                throw new TafError(1, "text too long");
            }
            MomentInfo m = new MomentInfo();
            m.lMomId = call.store().nextId();
            m.lUid = req.tId.lUid;
            m.lRoomId = req.tId.lUid;
            m.userInfo = userInfo(call.store(), req.tId.lUid);
            m.iType = req.iType;
            m.sTitle = req.sTitle;
            m.sContent = req.sContent;
            m.vImageUrl = req.vImageUrl;
            m.tVideoInfo = req.tVideoInfo;
            if (m.tVideoInfo != null) {
                m.tVideoInfo.lMomId = m.lMomId;
            }
            m.vKeyWords = req.vKeyWords;
            m.tPosition = req.tPosition;
            m.iCTime = (int) (System.currentTimeMillis() / 1000);
            m.vComment = new ArrayList<>();
            List<MomentInfo> all = call.store().list(MOMENTS);
            synchronized (all) {
                all.add(0, m);
            }
            return new PostMomentRsp();
        });

        // feeds: newest first; lSeed is how many were sent before (-2: all were)
        r.taf(SERVANT, "getSearchMomentList", call -> {
            GetSearchMomentListReq req = call.req(new GetSearchMomentListReq());
            GetSearchMomentListRsp rsp = new GetSearchMomentListRsp();
            rsp.vMoments = page(call.store(), req.tId.lUid, m -> true, req.lSeed);
            rsp.lSeed = nextSeed(req.lSeed, rsp.vMoments);
            return rsp;
        });
        r.taf(SERVANT, "getMomentListByUid", call -> {
            GetMomentListByUidReq req = call.req(new GetMomentListByUidReq());
            GetMomentListByUidRsp rsp = new GetMomentListByUidRsp();
            rsp.vMoments = page(call.store(), req.tId.lUid, m -> m.lUid == req.lUid, req.lSeed);
            rsp.lSeed = nextSeed(req.lSeed, rsp.vMoments);
            return rsp;
        });
        r.taf(SERVANT, "getMomentListByKeyWord", call -> {
            GetMomentListByKeyWordReq req = call.req(new GetMomentListByKeyWordReq());
            GetMomentListByKeyWordRsp rsp = new GetMomentListByKeyWordRsp();
            rsp.vMoments = page(call.store(), req.tId.lUid, m -> m.vKeyWords != null && m.vKeyWords.contains(req.lKeyWord), req.lSeed);
            rsp.lSeed = nextSeed(req.lSeed, rsp.vMoments);
            return rsp;
        });
        r.taf(SERVANT, "listFollowMomentByPage", call -> {
            FollowMomentReq req = call.req(new FollowMomentReq());
            List<Long> follows = call.store().list("accounts.follows." + req.tId.lUid);
            List<Long> followed;
            synchronized (follows) {
                followed = new ArrayList<>(follows);
            }
            FollowMomentRsp rsp = new FollowMomentRsp();
            rsp.vMoments = new ArrayList<>();
            long from = (long) Math.max(0, req.iPageIndex - 1) * PAGE_SIZE;
            for (MomentInfoMore more : page(call.store(), req.tId.lUid, m -> followed.contains(m.lUid), from)) {
                rsp.vMoments.add(more.momentInfo);
            }
            return rsp;
        });
        r.taf(SERVANT, "getMomentAllKeyword", call -> {
            GetMomentAllKeywordReq req = call.req(new GetMomentAllKeywordReq());
            List<MomentKeyword> keywords = keywords(call.store());
            GetMomentAllKeywordRsp rsp = new GetMomentAllKeywordRsp();
            int from = Math.max(0, req.iPageNum - 1) * PAGE_SIZE;
            rsp.vKeywordList = new ArrayList<>(keywords.subList(Math.min(from, keywords.size()), Math.min(from + PAGE_SIZE, keywords.size())));
            rsp.iHasMore = from + PAGE_SIZE < keywords.size() ? 1 : 0;
            return rsp;
        });
        r.taf(SERVANT, "getMomentByMid", call -> {
            GetMomentByMidReq req = call.req(new GetMomentByMidReq());
            GetMomentByMidRsp rsp = new GetMomentByMidRsp();
            MomentInfo m = find(call.store(), req.lMomId);
            if (m == null) {
                rsp.iRet = removed(call.store()).contains(req.lMomId) ? 2 : 1;
                return rsp;
            }
            rsp.tMoment = more(call.store(), m, req.tId.lUid);
            List<CommentInfo> comments = comments(call.store(), m.lMomId);
            synchronized (comments) {
                rsp.tMoment.momentInfo.vComment = new ArrayList<>(comments.subList(0, Math.min(INLINE_COMMENTS, comments.size())));
            }
            return rsp;
        });

        // actions on a moment
        r.taf(SERVANT, "favorMoment", call -> {
            FavorMomentReq req = call.req(new FavorMomentReq());
            MomentInfo m = find(call.store(), req.lMomId);
            if (m == null) {
                throw new TafError(1, "no moment");
            }
            List<Long> favors = favors(call.store(), m.lMomId);
            FavorMomentRsp rsp = new FavorMomentRsp();
            synchronized (favors) {
                favors.remove(req.tId.lUid);
                if (req.iOpt == 1) {
                    favors.add(req.tId.lUid);
                }
                rsp.iCount = favors.size();
            }
            return rsp;
        });
        r.taf(SERVANT, "shareMoment", call -> {
            ShareMomentReq req = call.req(new ShareMomentReq());
            MomentInfo m = find(call.store(), req.lMomId);
            ShareMomentRsp rsp = new ShareMomentRsp();
            rsp.lMomId = req.lMomId;
            if (m == null) {
                rsp.iRet = 1;
                return rsp;
            }
            synchronized (m) {
                rsp.iCount = ++m.iShareCount;
            }
            return rsp;
        });
        r.taf(SERVANT, "removeMoment", call -> {
            RemoveMomentReq req = call.req(new RemoveMomentReq());
            RemoveMomentRsp rsp = new RemoveMomentRsp();
            MomentInfo m = find(call.store(), req.lMomId);
            if (m == null) {
                rsp.iRet = 2;
            } else if (m.lUid != req.tId.lUid) {
                rsp.iRet = 3;
                rsp.sMsg = "not your moment";
            } else {
                List<MomentInfo> all = call.store().list(MOMENTS);
                synchronized (all) {
                    all.remove(m);
                }
                List<Long> removed = removed(call.store());
                synchronized (removed) {
                    removed.add(m.lMomId);
                }
            }
            return rsp;
        });
        r.taf(SERVANT, "reportMoment", call -> {
            ReportMomentReq req = call.req(new ReportMomentReq());
            if (find(call.store(), req.lMomId) == null) {
                throw new TafError(1, "no moment");
            }
            List<String> reports = call.store().list("moments.reports");
            synchronized (reports) {
                reports.add(req.tId.lUid + ":moment:" + req.lMomId);
            }
            return new TafNoReturnRsp();
        });
        r.taf(SERVANT, "locationSearchNearby", call -> {
            LocationSearchNearbyReq req = call.req(new LocationSearchNearbyReq());
            LocationSearchNearbyRsp rsp = new LocationSearchNearbyRsp();
            rsp.vPlaceList = new ArrayList<>();
            String key = req.sKeyword.toLowerCase();
            for (SearchNearbyInfo p : places(call.store())) {
                if (key.isEmpty() || p.sName.toLowerCase().contains(key) || p.sVicinity.toLowerCase().contains(key)) {
                    rsp.vPlaceList.add(p);
                }
            }
            // nearest first
            rsp.vPlaceList.sort((a, b) -> Long.compare(distance(a, req), distance(b, req)));
            return rsp;
        });

        // comments
        r.taf(SERVANT, "postComment", call -> {
            PostMomCommentReq req = call.req(new PostMomCommentReq());
            MomentInfo m = find(call.store(), req.lMomId);
            if (m == null) {
                throw new TafError(2, "no moment");
            }
            PostMomCommentRsp rsp = new PostMomCommentRsp();
            // iRet 1: the text must be edited (empty, too long or with a refused word)
            if (req.sContent.trim().isEmpty() || req.sContent.length() > MAX_TEXT || refused(call.store(), req.sContent)) {
                rsp.iRet = 1;
                return rsp;
            }
            CommentInfo c = new CommentInfo();
            c.lComId = call.store().nextId();
            c.lMomId = req.lMomId;
            c.lParentId = req.lParentId;
            c.lUid = req.tId.lUid;
            c.lRoomId = req.tId.lUid;
            c.sContent = req.sContent;
            c.iCTime = (int) (System.currentTimeMillis() / 1000);
            c.userInfo = userInfo(call.store(), req.tId.lUid);
            c.tPosition = req.tPosition;
            c.vCommentReply = new ArrayList<>();
            CommentInfo parent = req.lParentId == req.lMomId ? null : findComment(call.store(), req.lMomId, req.lParentId);
            if (parent == null) {
                // a comment on the moment
                List<CommentInfo> comments = comments(call.store(), m.lMomId);
                synchronized (comments) {
                    comments.add(0, c);
                }
            } else {
                // a reply to a comment (and perhaps to one of its replies)
                CommentReply reply = new CommentReply();
                reply.lComId = c.lComId;
                reply.lParentId = parent.lComId;
                reply.lMomId = c.lMomId;
                reply.lUid = c.lUid;
                reply.lRoomId = c.lRoomId;
                reply.sContent = c.sContent;
                reply.iCTime = c.iCTime;
                reply.userInfo = c.userInfo;
                reply.tPosition = c.tPosition;
                reply.lReplyToUid = req.lReplyToUid;
                reply.lReplyToComId = req.lReplyToComId;
                if (req.lReplyToUid != 0) {
                    reply.sReplyToNickName = userInfo(call.store(), req.lReplyToUid).sNickName;
                }
                synchronized (parent) {
                    parent.vCommentReply.add(reply);
                    parent.iReplyCount = parent.vCommentReply.size();
                }
                c.lParentId = parent.lComId;
            }
            synchronized (m) {
                m.iCommentCount++;
            }
            rsp.tComment = c;
            return rsp;
        });
        r.taf(SERVANT, "getCommentList", call -> {
            GetCommentListReq req = call.req(new GetCommentListReq());
            GetCommentListRsp rsp = new GetCommentListRsp();
            rsp.vComment = new ArrayList<>();
            List<CommentInfo> comments = comments(call.store(), req.lMomId);
            synchronized (comments) {
                int from = 0;
                if (req.lLastComId != -1) {
                    from = comments.size();
                    for (int i = 0; i < comments.size(); i++) {
                        if (comments.get(i).lComId == req.lLastComId) {
                            from = i + 1;
                            break;
                        }
                    }
                }
                rsp.vComment.addAll(comments.subList(from, Math.min(from + PAGE_SIZE, comments.size())));
            }
            return rsp;
        });
        r.taf(SERVANT, "getCommentContent", call -> {
            CommentContentReq req = call.req(new CommentContentReq());
            CommentContentRsp rsp = new CommentContentRsp();
            rsp.tComment = findComment(call.store(), req.lMomId, req.lComId);
            if (rsp.tComment == null) {
                List<Long> removed = call.store().list("moments.comments.removed");
                synchronized (removed) {
                    rsp.iRet = removed.contains(req.lComId) ? 2 : 1;
                }
            }
            return rsp;
        });
        r.taf(SERVANT, "getReplyList", call -> {
            GetReplyListReq req = call.req(new GetReplyListReq());
            CommentInfo c = findComment(call.store(), req.lMomId, req.lComId);
            if (c == null) {
                throw new TafError(1, "no comment");
            }
            GetReplyListRsp rsp = new GetReplyListRsp();
            synchronized (c) {
                int from = 0;
                if (req.lLastComId != -1) {
                    from = c.vCommentReply.size();
                    for (int i = 0; i < c.vCommentReply.size(); i++) {
                        if (c.vCommentReply.get(i).lComId == req.lLastComId) {
                            from = i + 1;
                            break;
                        }
                    }
                }
                rsp.vReplys = new ArrayList<>(c.vCommentReply.subList(from, c.vCommentReply.size()));
            }
            return rsp;
        });
        r.taf(SERVANT, "removeComment", call -> {
            RemoveMomCommentReq req = call.req(new RemoveMomCommentReq());
            MomentInfo m = find(call.store(), req.lMomId);
            CommentInfo c = findComment(call.store(), req.lMomId, req.lComId);
            // the comment's author or the moment's author may remove it
            if (m == null || c == null || (c.lUid != req.tId.lUid && m.lUid != req.tId.lUid)) {
                throw new TafError(1, "cannot remove");
            }
            List<CommentInfo> comments = comments(call.store(), m.lMomId);
            synchronized (comments) {
                comments.remove(c);
            }
            synchronized (m) {
                m.iCommentCount = Math.max(0, m.iCommentCount - 1 - c.iReplyCount);
            }
            List<Long> removed = call.store().list("moments.comments.removed");
            synchronized (removed) {
                removed.add(c.lComId);
            }
            return new TafNoReturnRsp();
        });
        r.taf(SERVANT, "reportComment", call -> {
            ReportMomCommentReq req = call.req(new ReportMomCommentReq());
            List<String> reports = call.store().list("moments.reports");
            synchronized (reports) {
                reports.add(req.tId.lUid + ":comment:" + req.lMomId + ":" + req.lComId);
            }
            return new TafNoReturnRsp();
        });

        // the moments home page: hot lives (home.rooms), the rooms of the people followed, and the
        // moments with images or a video as cards
        r.taf("HomePageWhole", "getHomePageWhole", call -> {
            RecommendModuleReq req = call.req(new RecommendModuleReq());
            HomePageWholeRsp rsp = new HomePageWholeRsp();
            List<LiveRoomRsp> rooms = rooms(call.store());
            List<Long> follows = call.store().list("accounts.follows." + (req.tId == null ? 0 : req.tId.lUid));
            rsp.vFollowList = new ArrayList<>();
            synchronized (follows) {
                for (LiveRoomRsp room : rooms) {
                    if (follows.contains(room.lAnchorId)) {
                        rsp.vFollowList.add(room);
                    }
                }
            }
            rsp.tHotLiveList = new ArrayList<>(rooms);
            rsp.tHotLiveList.sort((a, b) -> b.iViewerNum - a.iViewerNum);
            rsp.vConfigList = new ArrayList<>();
            rsp.vConfigList.add(config(2, 3, req, "Following"));
            rsp.vConfigList.add(config(4, 2, req, "Hot lives"));
            return rsp;
        });
        r.taf("HomePageWhole", "getHotLivePage", call -> {
            RecommendModulePageReq req = call.req(new RecommendModulePageReq());
            List<LiveRoomRsp> rooms = rooms(call.store());
            rooms.sort((a, b) -> b.iViewerNum - a.iViewerNum);
            LiveRoomPageRsp rsp = new LiveRoomPageRsp();
            int from = Math.max(0, req.iPage - 1) * PAGE_SIZE;
            rsp.vRoomList = new ArrayList<>(rooms.subList(Math.min(from, rooms.size()), Math.min(from + PAGE_SIZE, rooms.size())));
            rsp.iPageIndex = req.iPage;
            rsp.iPageSize = PAGE_SIZE;
            rsp.iTotalCount = rooms.size();
            return rsp;
        });
        // the red dots of the moments pages: moments posted since the user last read the followed
        // page (iOperType 1) or the moments page (2); the last id read is kept per user and page
        r.taf("*", "checkFollowTips", call -> {
            CheckFollowTipsReq req = call.req(new CheckFollowTipsReq());
            long uid = req.tId == null ? 0 : req.tId.lUid;
            long followRead = call.store().get("moments.tipsRead." + uid + ".1", 0L);
            long momentRead = call.store().get("moments.tipsRead." + uid + ".2", 0L);
            List<Long> follows = call.store().list("accounts.follows." + uid);
            CheckFollowTipsRsp rsp = new CheckFollowTipsRsp();
            List<MomentInfo> all = call.store().list(MOMENTS);
            synchronized (all) {
                for (MomentInfo m : all) {
                    if (m.lUid == uid) {
                        continue;
                    }
                    boolean followed;
                    synchronized (follows) {
                        followed = follows.contains(m.lUid);
                    }
                    if (followed && m.lMomId > followRead) {
                        rsp.bFollowIsNew = 1;
                        rsp.iNewCount++;
                    }
                    if (m.lMomId > momentRead) {
                        rsp.bMomentIsNew = 1;
                    }
                }
            }
            return rsp;
        });
        r.taf("*", "readFollowTips", call -> {
            ReadFollowTipsReq req = call.req(new ReadFollowTipsReq());
            long uid = req.tId == null ? 0 : req.tId.lUid;
            long newest = 0;
            List<MomentInfo> all = call.store().list(MOMENTS);
            synchronized (all) {
                for (MomentInfo m : all) {
                    newest = Math.max(newest, m.lMomId);
                }
            }
            call.store().put("moments.tipsRead." + uid + "." + req.iOperType, newest);
            return new ReadFollowTipsRsp();
        });
        r.taf("HomePageWhole", "getHomePageWholeMomentPage", call -> {
            RecommendModulePageReq req = call.req(new RecommendModulePageReq());
            long uid = req.tReqInfo == null || req.tReqInfo.tId == null ? 0 : req.tReqInfo.tId.lUid;
            HomePageWholeMomentPageRsp rsp = new HomePageWholeMomentPageRsp();
            rsp.vContentList = new ArrayList<>();
            long from = (long) Math.max(0, req.iPage - 1) * PAGE_SIZE;
            for (MomentInfoMore more : page(call.store(), uid, m -> (m.vImageUrl != null && !m.vImageUrl.isEmpty()) || m.tVideoInfo != null, from)) {
                ContentRsp content = new ContentRsp();
                content.iType = 4;
                content.lUid = more.momentInfo.lUid;
                content.tMomentInfo = more.momentInfo;
                rsp.vContentList.add(content);
            }
            return rsp;
        });
    }

    /** The multipart video upload of the video publisher: checks the signature the server gave. */
    static String uploadVideo(HttpCall call) {
        Map<String, byte[]> parts = multipart(call);
        String signature = parts.containsKey("signature") ? new String(parts.get("signature"), StandardCharsets.UTF_8) : "";
        JsonObject answer = new JsonObject();
        List<String> signs = call.store().list("moments.vod.signs");
        synchronized (signs) {
            if (!signs.remove(signature)) {
                answer.addProperty("code", 1001);
                answer.addProperty("message", "bad signature");
                return answer.toString();
            }
        }
        if (!parts.containsKey("video") || parts.get("video").length == 0) {
            answer.addProperty("code", 1002);
            answer.addProperty("message", "no video");
            return answer.toString();
        }
        long id = call.store().nextId();
        call.store().put("moments.video." + id, parts.get("video").length);
        answer.addProperty("code", 0);
        answer.addProperty("message", "");
        answer.addProperty("videoId", String.valueOf(id));
        answer.addProperty("videoURL", "https://vod.service.example/videos/" + id + ".mp4");
        byte[] cover = parts.get("cover");
        answer.addProperty("coverURL", cover != null && cover.length > 0 ? "https://vod.service.example/covers/" + id + ".jpg" : "");
        return answer.toString();
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(HttpCall call) {
        Map<String, byte[]> parts = new java.util.HashMap<>();
        String type = call.header("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        byte[] body = call.bodyBytes();
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.ISO_8859_1);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                int dataStart = headerEnd + 4;
                parts.put(name, java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, next - 2)));
            }
            pos = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The paging cursor after a page: how many were sent, or -2 (no more) after a short page. */
    static long nextSeed(long seed, List<MomentInfoMore> page) {
        return page.size() < PAGE_SIZE ? SEED_NO_MORE : seed + page.size();
    }

    /** Up to a page of the moments that pass, newest first, after the first `from` of them. */
    static ArrayList<MomentInfoMore> page(Store store, long viewer, Predicate<MomentInfo> filter, long from) {
        ArrayList<MomentInfoMore> page = new ArrayList<>();
        if (from < 0) {
            return page;
        }
        List<MomentInfo> all = store.list(MOMENTS);
        synchronized (all) {
            long seen = 0;
            for (MomentInfo m : all) {
                if (!filter.test(m)) {
                    continue;
                }
                if (seen++ >= from) {
                    page.add(more(store, m, viewer));
                    if (page.size() == PAGE_SIZE) {
                        break;
                    }
                }
            }
        }
        return page;
    }

    /** A moment as a viewer sees it: whether the viewer liked it and follows its author. */
    static MomentInfoMore more(Store store, MomentInfo m, long viewer) {
        List<Long> favors = favors(store, m.lMomId);
        synchronized (favors) {
            m.iFavorCount = favors.size();
            m.iOpt = favors.contains(viewer) ? 1 : 0;
        }
        MomentInfoMore more = new MomentInfoMore();
        more.momentInfo = m;
        List<Long> follows = store.list("accounts.follows." + viewer);
        synchronized (follows) {
            more.isAttent = follows.contains(m.lUid) ? 1 : 0;
        }
        if (m.vKeyWords != null && !m.vKeyWords.isEmpty()) {
            for (MomentKeyword k : keywords(store)) {
                if (k.iId == m.vKeyWords.get(0)) {
                    more.tMomentKeyword = k;
                }
            }
        }
        return more;
    }

    /** The topics operators set up, else the starting ones. */
    static List<MomentKeyword> keywords(Store store) {
        List<MomentKeyword> keywords = store.list(KEYWORDS);
        synchronized (keywords) {
            if (!keywords.isEmpty()) {
                return new ArrayList<>(keywords);
            }
        }
        List<MomentKeyword> starting = new ArrayList<>();
        for (String name : new String[]{"Music", "Travel", "Food"}) {
            MomentKeyword k = new MomentKeyword();
            k.iId = starting.size() + 1;
            k.sName = name;
            starting.add(k);
        }
        return starting;
    }

    /** The places operators set up, else the starting ones (at the places' x/y as the app sends them). */
    static List<SearchNearbyInfo> places(Store store) {
        List<SearchNearbyInfo> places = store.list(PLACES);
        synchronized (places) {
            if (!places.isEmpty()) {
                return new ArrayList<>(places);
            }
        }
        List<SearchNearbyInfo> starting = new ArrayList<>();
        String[][] names = {{"Central Station", "Station Square"}, {"Harbour Market", "Quay Road 4"}, {"Old Town Library", "Church Street 12"}};
        for (String[] name : names) {
            SearchNearbyInfo p = new SearchNearbyInfo();
            p.sPlaceId = "place" + (starting.size() + 1);
            p.sName = name[0];
            p.sVicinity = name[1];
            p.iLx = starting.size() * 100;
            p.iLy = starting.size() * 100;
            starting.add(p);
        }
        return starting;
    }

    static MomentInfo find(Store store, long momId) {
        List<MomentInfo> all = store.list(MOMENTS);
        synchronized (all) {
            for (MomentInfo m : all) {
                if (m.lMomId == momId) {
                    return m;
                }
            }
        }
        return null;
    }

    static CommentInfo findComment(Store store, long momId, long comId) {
        List<CommentInfo> comments = comments(store, momId);
        synchronized (comments) {
            for (CommentInfo c : comments) {
                if (c.lComId == comId) {
                    return c;
                }
            }
        }
        return null;
    }

    static List<CommentInfo> comments(Store store, long momId) {
        return store.list("moments.comments." + momId);
    }

    static List<Long> favors(Store store, long momId) {
        return store.list("moments.favors." + momId);
    }

    static List<Long> removed(Store store) {
        return store.list("moments.removed");
    }

    static List<LiveRoomRsp> rooms(Store store) {
        List<LiveRoomRsp> rooms = store.list("home.rooms");
        synchronized (rooms) {
            return new ArrayList<>(rooms);
        }
    }

    /** The author as the profiles of the user system know them. */
    static MomUserInfo userInfo(Store store, long uid) {
        MomUserInfo info = new MomUserInfo();
        info.lUserId = uid;
        info.lRoomId = uid;
        Map<Long, UserSysDataRsp> users = store.get("accounts.users");
        if (users != null) {
            synchronized (users) {
                UserSysDataRsp p = users.get(uid);
                if (p != null) {
                    info.sNickName = p.nickName;
                    info.sAvatarUrl = p.avatarUrl;
                    info.iSex = p.sexSecrecy == 1 ? 99 : p.sex;
                }
            }
        }
        return info;
    }

    static long distance(SearchNearbyInfo p, LocationSearchNearbyReq req) {
        long dx = p.iLx - req.iLx;
        long dy = p.iLy - req.iLy;
        return dx * dx + dy * dy;
    }

    /** A section of the moments home page, titled in the request's languages. */
    static WholeConfigRsp config(int type, int sort, RecommendModuleReq req, String title) {
        WholeConfigRsp config = new WholeConfigRsp();
        config.iType = type;
        config.iSort = sort;
        config.vValueLang = new ArrayList<>();
        for (int lcid : new int[]{req.iLanguage, req.iLcid}) {
            Lang lang = new Lang();
            lang.iLangId = lcid;
            lang.sValue = title;
            config.vValueLang.add(lang);
        }
        return config;
    }
}
