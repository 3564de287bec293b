// Part of the server stand-in (see com.dallevex.stubserver.StubServer): the broadcast part's
// handlers - an anchor's room and going live (room info, start, push address, status, heartbeat,
// stream events), the seats of a room (video link-mic and audio-room seats: requests, waiting list,
// invitations, kicks, locks, mutes, room options), one-to-one calls (servant "pvpui"), links and PKs
// between two anchors' rooms (servant "crossroomui") and the audio room's team PK ("audiopkui").
//
// Data: an anchor's room record is a Live under "broadcast.live.<anchorId>" (its id stays the same
// from one live to the next); a started live puts its LiveRoomRsp in the home part's "home.rooms"
// (HomeHandlers.ROOMS), which the room lists and the living room read, and the end of the stream
// (ReportUserEvent 13) takes it out. A room's seats are a Mc under "broadcast.mc.<roomId>"; calls
// are Pvp under "broadcast.pvp.<channelId>" (a user's current call: "broadcast.pvp.user.<uid>");
// links are Cross under "broadcast.cross.<crossRoomId>" (a room's current link:
// "broadcast.cross.room.<roomId>"); a room's audio PK is an AudioPk under "broadcast.audiopk.<roomId>".
// Banned accounts: "broadcast.userBan.<uid>" / "broadcast.anchorBan.<uid>" set to true (by a test).
// The tags operators gave anchors' rooms come from the setting "room.tags" the server starts with.
// PK scores are the diamonds given in a room since the PK started, from the living room part's
// fans rank ("livingroom.contrib.<roomId>", LivingRoomHandlers.contribKey).
// Pushes (PushChannel): a room's seat and queue changes (NoticeRoomMcEvent) and the end of its
// stream (WS_StreamStop) go to "room:<roomId>"; an invitation to a seat (NoticeMcRequest), the
// answer to it or to a request for one (NoticeMcResponse) and the other side's move in a call
// (NikoCallApi.PvpNotice) go to "user:<uid>".
package com.dallevex.stubserver.handlers;

import com.dallevex.niko.audio_pk.manager.api.AudioPkApi.AudioPkReq;
import com.dallevex.niko.audio_pk.manager.api.AudioPkApi.AudioPkRsp;
import com.dallevex.niko.crossroom.api.CrossRoomApi.CrossReq;
import com.dallevex.niko.common.websocket.MessageDispatcher;
import com.dallevex.niko.multimedia_chat.api.NikoCallApi.PvpChannelRsp;
import com.dallevex.niko.multimedia_chat.api.NikoCallApi.PvpNotice;
import com.dallevex.niko.multimedia_chat.api.NikoCallApi.PvpReq;
import com.dallevex.stubserver.HttpCall;
import com.dallevex.stubserver.PushChannel;
import com.dallevex.stubserver.Registry;
import com.dallevex.stubserver.Store;
import com.dallevex.stubserver.TafError;
import com.duowan.Nimo.WS_StreamStop;
import com.duowan.Show.AudioPkStopRsp;
import com.duowan.Show.CrossInvitaCancelRsp;
import com.duowan.Show.CrossInvitaUpMcRsp;
import com.duowan.Show.CrossStopLiveRsp;
import com.duowan.Show.GetAudioPkRoomInfoRsp;
import com.duowan.Show.GetCrossRoomInfoRsp;
import com.duowan.Show.GetPkScoreRankingRsp;
import com.duowan.Show.GetPkScoreRsp;
import com.duowan.Show.GetPushUrlReq;
import com.duowan.Show.GetPushUrlRsp;
import com.duowan.Show.GetRoomMcInfoReq;
import com.duowan.Show.GetRoomMcInfoRsp;
import com.duowan.Show.GetRoomMcListReq;
import com.duowan.Show.GetRoomMcListRsp;
import com.duowan.Show.GetRoomPushUrlReq;
import com.duowan.Show.GetRoomPushUrlRsp;
import com.duowan.Show.GetRoomStatusReq;
import com.duowan.Show.GetRoomStatusRsp;
import com.duowan.Show.InvitaUpMcReq;
import com.duowan.Show.InvitaUpMcRsp;
import com.duowan.Show.KickMCUserReq;
import com.duowan.Show.KickMCUserRsp;
import com.duowan.Show.Lang;
import com.duowan.Show.LangListResp;
import com.duowan.Show.LiveMinorUserStatusReq;
import com.duowan.Show.LiveMinorUserStatusRsp;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.LiveRoomTagRsp;
import com.duowan.Show.McReqResult;
import com.duowan.Show.McReqResultRsp;
import com.duowan.Show.McUser;
import com.duowan.Show.NoticeAudioPkApply;
import com.duowan.Show.NoticeAudioPkResult;
import com.duowan.Show.NoticeAudioPkStart;
import com.duowan.Show.NoticeAudioPkStop;
import com.duowan.Show.NoticeAudioPkTeamEvent;
import com.duowan.Show.NoticeCrossCancel;
import com.duowan.Show.NoticeCrossPkCancel;
import com.duowan.Show.NoticeCrossPkEvent;
import com.duowan.Show.NoticeCrossPkRequest;
import com.duowan.Show.NoticeCrossPkResult;
import com.duowan.Show.NoticeCrossRequest;
import com.duowan.Show.NoticeCrossResult;
import com.duowan.Show.NoticeMcRequest;
import com.duowan.Show.NoticeMcResponse;
import com.duowan.Show.NoticePkOverResult;
import com.duowan.Show.NoticePkScoreChange;
import com.duowan.Show.NoticeRoomMcEvent;
import com.duowan.Show.PkFanScore;
import com.duowan.Show.PkFans;
import com.duowan.Show.PkRoomScore;
import com.duowan.Show.PkTeamScore;
import com.duowan.Show.PkUserScore;
import com.duowan.Show.PvpHeartRsp;
import com.duowan.Show.PvpUser;
import com.duowan.Show.RecvPkRewardRsp;
import com.duowan.Show.ReportUserDownMcReq;
import com.duowan.Show.ReportUserEventReq;
import com.duowan.Show.ReportUserJoinedReq;
import com.duowan.Show.ReportUserLeavedReq;
import com.duowan.Show.ReportUserUpMcReq;
import com.duowan.Show.RequestStopMCReq;
import com.duowan.Show.RequestStopMCRsp;
import com.duowan.Show.RequestStopWaitReq;
import com.duowan.Show.RequestStopWaitRsp;
import com.duowan.Show.RequestUpMcReq;
import com.duowan.Show.RequestUpMcRsp;
import com.duowan.Show.RoomHeartBeatReq;
import com.duowan.Show.RoomHeartBeatRsp;
import com.duowan.Show.SetAudioForbiddenReq;
import com.duowan.Show.SetAudioForbiddenRsp;
import com.duowan.Show.SetMcSeatLockedReq;
import com.duowan.Show.SetMcSeatLockedRsp;
import com.duowan.Show.SetRoomConfigReq;
import com.duowan.Show.SetRoomConfigRsp;
import com.duowan.Show.StartLiveTagListRsp;
import com.duowan.Show.UserId;
import com.duowan.Show.UserSysDataRsp;
import com.duowan.Show.WorldLangEntity;
import com.duowan.taf.jce.HexUtil;
import com.duowan.taf.jce.JceStruct;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import huya.com.libcommon.http.base.response.TafNoReturnRsp;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class BroadcastHandlers {
    /** The stream has ended / the room isn't live (the living room part's code). */
    static final int STREAM_END = LivingRoomHandlers.STREAM_END;
    /** RespCodeEnum: the account is banned, the room theme was refused, the anchor is frozen. */
    static final int USER_BANNED = 10405;
    static final int THEME_REFUSED = 10408;
    static final int ANCHOR_FROZEN = 11057;
    static final int THEME_MAX = 100;

    /** GetPushUrlReq.iLiveType of an audio room (NikoBroadcastHelper sends 3 for it). */
    static final int PUSH_AUDIO = 3;
    /** ReportUserEvent: the anchor's stream ended and the channel closed (AnchorLiveStateReporter). */
    static final int EVENT_STREAM_START = 10;
    static final int EVENT_STREAM_END = 13;

    static final int VIDEO_SEATS = 2;
    static final int AUDIO_SEATS = 8;
    /**
     * SetRoomConfig types: 1 seats are given without the anchor's answer, 2 empty seats are shown,
     * 3 the anchor takes other anchors' link invitations, 4 the media SDK the anchor pushes with (taken
     * as told: no stream is mixed here).
     */
    static final int CONFIG_AUTO_MC = 1;
    static final int CONFIG_VISIBLE_MC = 2;
    static final int CONFIG_LINK_NOTICE = 3;
    static final int CONFIG_MEDIA_SDK = 4;
    /** RequestUpMc answers: seated, waiting for the anchor, refused (full or locked seat). */
    static final int UP_MC_OK = 0;
    static final int UP_MC_WAITING = 1;
    static final int UP_MC_FULL = 2;
    static final int UP_MC_LOCKED = 3;
    /** SendMcReqResult answers: done, no free seat, the user isn't waiting (or invited) any more. */
    static final int MC_RESULT_FULL = 1;
    static final int MC_RESULT_GONE = 2;

    /** GetRoomStatus / GetRoomMcInfo iStatus: live, in a link, in a PK, in an audio PK. */
    static final int ROOM_LIVE = 1;
    static final int ROOM_CROSS = 100;
    static final int ROOM_CROSS_PK = 101;
    static final int ROOM_AUDIO_PK = 102;

    /** PvpChannelRsp.iCode (NikoBaseCallFragment.showInviteToast): busy, not mutual followers, blocked, live; gone. */
    static final int PVP_BUSY = 2;
    static final int PVP_UNFOLLOW = 3;
    static final int PVP_SHIELD = 4;
    static final int PVP_LIVING = 5;
    static final int PVP_GONE = 7;

    /** A cross-room PK lasts this long, then its punishment. */
    static final int PK_SECONDS = 300;
    static final int PUNISH_SECONDS = 180;
    static final int PK_TOPS = 3;
    /** The PK chest's level by the PK's total score (diamonds), and the coins a level gives. */
    static final long[] BOX_LEVELS = {100, 1000, 10000};
    static final int COINS_PER_LEVEL = 10;

    public static void register(Registry r) {
        // --- the anchor's room and going live ---
        r.http("/oversea/nimo/api/v1/liveRoom/liveRoomInfo/", BroadcastHandlers::liveRoomInfo);
        r.http("/oversea/nimo/api/v1/liveRoom/startLiveNew", BroadcastHandlers::startLive);
        r.http("/oversea/nimo/api/v1/follow/anchor/fanCount", call -> {
            JsonObject req = AccountsHandlers.body(call);
            long uid = req.has("userId") ? req.get("userId").getAsLong() : 0;
            JsonObject rsp = new JsonObject();
            rsp.addProperty("code", 200);
            rsp.addProperty("message", "ok");
            rsp.addProperty("data", AccountsHandlers.fans(call.store(), uid).size());
            return rsp.toString();
        });
        // The languages an anchor can broadcast in (the settings screen and the broadcast language
        // screen): "broadcast.languages", made from the app's languages the first time.
        r.taf("LiveClient", "liveLangList", call -> {
            LangListResp rsp = new LangListResp();
            rsp.vWorldLangList = new ArrayList<>(languages(call.store()));
            return rsp;
        });
        // The tags an anchor can give a live: none are kept, so the list is empty.
        r.taf("publicui", "liveTagList", call -> new StartLiveTagListRsp());
        r.taf("liveinterui", "GetPushUrl", call -> pushUrl(call.store(), call.req(new GetPushUrlReq())));
        r.taf("liveinterui", "GetRoomStatus", call -> roomStatus(call.store(), call.req(new GetRoomStatusReq())));
        r.taf("liveinterui", "RoomHeartBeat", call -> {
            // 1: the live goes on; 0: the room was closed here (the anchor's screen ends the live)
            RoomHeartBeatReq req = call.req(new RoomHeartBeatReq());
            RoomHeartBeatRsp rsp = new RoomHeartBeatRsp();
            if (room(call.store(), req.lRoomId) != null) {
                call.store().put("broadcast.heartbeat." + req.lRoomId + "." + uid(req.tId), System.currentTimeMillis());
                AudioPk pk = call.store().get("broadcast.audiopk." + req.lRoomId);
                if (pk != null) {
                    synchronized (pk) {
                        audioPkAdvance(call.store(), req.lRoomId, pk);
                    }
                }
                Cross cross = crossOfRoom(call.store(), req.lRoomId);
                if (cross != null) {
                    synchronized (cross) {
                        crossAdvance(call.store(), cross);
                    }
                }
                rsp.iRet = 1;
            }
            return rsp;
        });
        r.taf("liveinterui", "ReportUserEvent", call -> {
            ReportUserEventReq req = call.req(new ReportUserEventReq());
            call.store().put("broadcast.event." + req.lRoomId, req.iEvent);
            if (req.iEvent == EVENT_STREAM_END) {
                endLive(call.store(), req.lRoomId);
            }
            Live started = req.iEvent == EVENT_STREAM_START ? liveOfRoom(call.store(), req.lRoomId) : null;
            if (started != null) {
                LivingRoomHandlers.awardNotice(call.store(), started.anchorId);
            }
            return new TafNoReturnRsp();
        });
        r.taf("liveinterui", "queryLiveUserStatus", call -> {
            LiveMinorUserStatusReq req = call.req(new LiveMinorUserStatusReq());
            LiveMinorUserStatusRsp rsp = new LiveMinorUserStatusRsp();
            rsp.iStatus = LivingRoomHandlers.room(call.store(), 0, req.lUid) != null ? 1 : 0;
            return rsp;
        });
        // Who is in the room's media channel (viewers that watch through it).
        r.taf("liveinterui", "ReportUserJoined", call -> {
            ReportUserJoinedReq req = call.req(new ReportUserJoinedReq());
            List<Long> joined = call.store().list("broadcast.joined." + req.lRoomId);
            synchronized (joined) {
                if (!joined.contains(req.lUid)) {
                    joined.add(req.lUid);
                }
            }
            return new TafNoReturnRsp();
        });
        r.taf("liveinterui", "ReportUserLeaved", call -> {
            ReportUserLeavedReq req = call.req(new ReportUserLeavedReq());
            List<Long> joined = call.store().list("broadcast.joined." + req.lRoomId);
            synchronized (joined) {
                joined.remove(req.lUid);
            }
            return new TafNoReturnRsp();
        });

        // --- seats ---
        r.taf("liveinterui", "GetRoomMcInfo", call -> mcInfo(call.store(), call.req(new GetRoomMcInfoReq()).lRoomId));
        r.taf("liveinterui", "GetRoomMcList", call -> {
            GetRoomMcListReq req = call.req(new GetRoomMcListReq());
            Mc mc = mc(call.store(), req.lRoomId);
            GetRoomMcListRsp rsp = new GetRoomMcListRsp();
            synchronized (mc) {
                rsp.vUserList = new ArrayList<>(mc.waiting);
            }
            return rsp;
        });
        r.taf("liveinterui", "RequestUpMc", call -> requestUpMc(call.store(), call.req(new RequestUpMcReq())));
        r.taf("liveinterui", "RequestStopMC", call -> {
            RequestStopMCReq req = call.req(new RequestStopMCReq());
            Mc mc = mc(call.store(), req.lRoomId);
            synchronized (mc) {
                mcPush(call.store(), req.lRoomId, MC_DOWN, mc.leaveSeat(uid(req.tId)), 0);
            }
            return new RequestStopMCRsp();
        });
        r.taf("liveinterui", "RequestStopWaitReq", call -> {
            RequestStopWaitReq req = call.req(new RequestStopWaitReq());
            Mc mc = mc(call.store(), req.lRoomId);
            synchronized (mc) {
                mcPush(call.store(), req.lRoomId, MC_QUEUE_LEAVE, mc.removeWaiting(uid(req.tId)), 0);
            }
            return new RequestStopWaitRsp();
        });
        r.taf("liveinterui", "SendMcReqResult", call -> mcResult(call.store(), call.req(new McReqResult())));
        r.taf("liveinterui", "InvitaUpMc", call -> invite(call.store(), call.req(new InvitaUpMcReq())));
        r.taf("liveinterui", "KickMCUser", call -> {
            KickMCUserReq req = call.req(new KickMCUserReq());
            requireAnchor(call.store(), req.lRoomId, uid(req.tId));
            Mc mc = mc(call.store(), req.lRoomId);
            synchronized (mc) {
                mcPush(call.store(), req.lRoomId, MC_DOWN, mc.leaveSeat(req.lUid), MC_REASON_KICKED);
                mcPush(call.store(), req.lRoomId, MC_QUEUE_LEAVE, mc.removeWaiting(req.lUid), 0);
            }
            return new KickMCUserRsp();
        });
        r.taf("liveinterui", "SetAudioForbidden", call -> {
            SetAudioForbiddenReq req = call.req(new SetAudioForbiddenReq());
            requireAnchor(call.store(), req.lRoomId, uid(req.tId));
            Mc mc = mc(call.store(), req.lRoomId);
            synchronized (mc) {
                if (req.bForbidden) {
                    mc.forbidden.add(req.iIndex);
                } else {
                    mc.forbidden.remove(req.iIndex);
                }
                mcPush(call.store(), req.lRoomId, req.bForbidden ? MC_FORBID : MC_UNFORBID, seatEvent(mc, req.iIndex), 0);
            }
            return new SetAudioForbiddenRsp();
        });
        r.taf("liveinterui", "SetMcSeatLocked", call -> {
            SetMcSeatLockedReq req = call.req(new SetMcSeatLockedReq());
            requireAnchor(call.store(), req.lRoomId, uid(req.tId));
            Mc mc = mc(call.store(), req.lRoomId);
            synchronized (mc) {
                if (req.bLocked) {
                    mc.locked.add(req.iIndex);
                } else {
                    mc.locked.remove(req.iIndex);
                }
                mcPush(call.store(), req.lRoomId, req.bLocked ? MC_LOCK : MC_UNLOCK, seatEvent(mc, req.iIndex), 0);
            }
            return new SetMcSeatLockedRsp();
        });
        r.taf("liveinterui", "SetRoomConfig", call -> {
            SetRoomConfigReq req = call.req(new SetRoomConfigReq());
            Live own = call.store().get("broadcast.live." + uid(req.tId));
            if (req.lRoomId == 0 && own != null) {
                // no room named (the media SDK's, sent as the channel is joined): the anchor's own
                req.lRoomId = own.roomId;
            }
            requireAnchor(call.store(), req.lRoomId, uid(req.tId));
            Mc mc = mc(call.store(), req.lRoomId);
            SetRoomConfigRsp rsp = new SetRoomConfigRsp();
            synchronized (mc) {
                if (req.iType == CONFIG_AUTO_MC) {
                    mc.autoMc = req.iValue != 0;
                } else if (req.iType == CONFIG_VISIBLE_MC) {
                    mc.visibleMc = req.iValue != 0;
                } else if (req.iType == CONFIG_LINK_NOTICE) {
                    mc.linkNotice = req.iValue != 0;
                } else if (req.iType != CONFIG_MEDIA_SDK) {
                    rsp.iRet = -1;
                }
            }
            return rsp;
        });
        // The anchor's own report of a video linker joining or leaving the mixed picture.
        r.taf("liveinterui", "ReportUserUpMc", call -> {
            ReportUserUpMcReq req = call.req(new ReportUserUpMcReq());
            Mc mc = mc(call.store(), req.lRoomId);
            synchronized (mc) {
                if (mc.seatOf(req.lUid) < 0) {
                    int seat = req.iIndex > 0 && !mc.seats.containsKey(req.iIndex) ? req.iIndex : mc.freeSeat(0);
                    if (seat > 0) {
                        mc.seats.put(seat, mcUser(call.store(), req.lRoomId, req.lUid, req.sName, req.sImageUrl, 0, req.sCountry, seat));
                    }
                }
            }
            return new TafNoReturnRsp();
        });
        r.taf("liveinterui", "ReportUserDownMc", call -> {
            ReportUserDownMcReq req = call.req(new ReportUserDownMcReq());
            Mc mc = mc(call.store(), req.lRoomId);
            synchronized (mc) {
                mc.leaveSeat(req.lUid);
            }
            return new TafNoReturnRsp();
        });
        // A seated viewer's own push address (video link-mic).
        r.taf("liveinterui", "GetRoomPushUrl", call -> {
            GetRoomPushUrlReq req = call.req(new GetRoomPushUrlReq());
            long uid = uid(req.sUser);
            Live live = liveOfRoom(call.store(), req.lRoomId);
            GetRoomPushUrlRsp rsp = new GetRoomPushUrlRsp();
            rsp.lRoomId = req.lRoomId;
            if (live == null || room(call.store(), req.lRoomId) == null) {
                rsp.iRet = STREAM_END;
                return rsp;
            }
            Mc mc = mc(call.store(), req.lRoomId);
            synchronized (mc) {
                int seat = mc.seatOf(uid);
                if (seat < 0) {
                    rsp.iRet = 1;
                    return rsp;
                }
                McUser user = mc.seats.get(seat);
                rsp.sStreamKey = user.sStreamKey;
            }
            rsp.sChannelName = live.channel;
            rsp.sToken = token(call.store(), live.channel, uid);
            rsp.iWidth = 368;
            rsp.iHeight = 640;
            rsp.iFps = 15;
            rsp.iVideoBitrate = 500;
            return rsp;
        });

        // --- one-to-one calls ---
        r.taf("pvpui", "PvpInvite", call -> pvpInvite(call.store(), call.req(new PvpReq())));
        r.taf("pvpui", "PvpAccept", call -> pvpAnswer(call.store(), call.req(new PvpReq()), Pvp.TALKING));
        r.taf("pvpui", "PvpRefuse", call -> pvpAnswer(call.store(), call.req(new PvpReq()), Pvp.REFUSED));
        r.taf("pvpui", "PvpCancel", call -> pvpEnd(call.store(), call.req(new PvpReq()), Pvp.CANCELED));
        r.taf("pvpui", "PvpStop", call -> pvpEnd(call.store(), call.req(new PvpReq()), Pvp.ENDED));
        r.taf("pvpui", "PvpConfig", call -> {
            PvpReq req = call.req(new PvpReq());
            Pvp pvp = pvp(call.store(), req.lChannelId);
            synchronized (pvp) {
                long uid = uid(req.tId);
                pvp.camera.put(uid, req.iType);
                pvp.mic.put(uid, req.iValue);
            }
            return new TafNoReturnRsp();
        });
        r.taf("pvpui", "PvpHeart", call -> {
            PvpReq req = call.req(new PvpReq());
            Pvp pvp = pvp(call.store(), req.lChannelId);
            synchronized (pvp) {
                if (pvp.state != Pvp.INVITING && pvp.state != Pvp.TALKING) {
                    throw new TafError(PVP_GONE, "the call has ended");
                }
                pvp.heartbeats.put(uid(req.tId), System.currentTimeMillis());
            }
            return new PvpHeartRsp();
        });
        r.taf("pvpui", "ReportLiveMetric", call -> {
            PvpReq req = call.req(new PvpReq());
            call.store().put("broadcast.pvp.metric." + req.lChannelId + "." + uid(req.tId),
                    new int[]{req.iValue, req.iValue2, req.iValue3, req.iValue4, req.iValue5, req.iType});
            return new TafNoReturnRsp();
        });
        r.taf("pvpui", "ReportLiveEvent", call -> {
            PvpReq req = call.req(new PvpReq());
            List<Integer> events = call.store().list("broadcast.pvp.events." + req.lChannelId + "." + uid(req.tId));
            synchronized (events) {
                events.add(req.iType);
            }
            return new TafNoReturnRsp();
        });

        // --- links and PKs between two anchors ---
        r.taf("crossroomui", "CrossInvitaUpMc", call -> crossInvite(call.store(), call.req(new CrossReq())));
        r.taf("crossroomui", "CrossInvitaCancel", call -> {
            CrossReq req = call.req(new CrossReq());
            CrossInvitaCancelRsp rsp = new CrossInvitaCancelRsp();
            Cross cross = pendingInvitationOf(call.store(), uid(req.tId));
            if (cross == null) {
                rsp.iRet = 1;
            } else {
                endCross(call.store(), cross, Cross.CANCELED);
                NoticeCrossCancel cancel = new NoticeCrossCancel();
                cancel.lCrossRoomId = cross.id;
                cancel.lRoomId = cross.red.roomId;
                userPush(call.store(), cross.blue.uid, cancel);
            }
            return rsp;
        });
        r.taf("crossroomui", "CrossInvitaResult", call -> {
            CrossReq req = call.req(new CrossReq());
            Cross cross = cross(call.store(), req.lCrossRoomId);
            synchronized (cross) {
                if (cross.state != Cross.INVITING || cross.blue.uid != uid(req.tId)) {
                    throw new TafError(1, "no such invitation");
                }
                if (req.iAgree == 1 && room(call.store(), cross.red.roomId) != null) {
                    cross.state = Cross.LINKED;
                    cross.linkStart = now();
                    // both anchors join the link's channel; their rooms see the link
                    for (Side side : new Side[]{cross.red, cross.blue}) {
                        NoticeCrossResult result = new NoticeCrossResult();
                        result.isOk = true;
                        result.sChannelName = "cross_" + cross.id;
                        result.sToken = token(call.store(), result.sChannelName, side.uid);
                        result.lBlueRoomId = cross.blue.roomId;
                        userPush(call.store(), side.uid, result);
                    }
                    crossEvent(call.store(), cross, CROSS_EVENT_LINKED);
                    return new TafNoReturnRsp();
                }
            }
            endCross(call.store(), cross, Cross.REFUSED);
            userPush(call.store(), cross.red.uid, new NoticeCrossResult());
            return new TafNoReturnRsp();
        });
        r.taf("crossroomui", "CrossStopLive", call -> {
            CrossReq req = call.req(new CrossReq());
            CrossStopLiveRsp rsp = new CrossStopLiveRsp();
            Cross cross = call.store().get("broadcast.cross." + req.lCrossRoomId);
            if (cross == null || !cross.has(req.lRoomId)) {
                rsp.iRet = 1;
            } else {
                endCross(call.store(), cross, Cross.ENDED);
                crossEvent(call.store(), cross, CROSS_EVENT_ENDED);
            }
            return rsp;
        });
        r.taf("crossroomui", "CrossPkInvita", call -> {
            CrossReq req = call.req(new CrossReq());
            Cross cross = cross(call.store(), req.lCrossRoomId);
            synchronized (cross) {
                crossAdvance(call.store(), cross);
                if (cross.state != Cross.LINKED || cross.pkInviter != 0) {
                    throw new TafError(1, "the link can't start a PK now");
                }
                cross.pkInviter = uid(req.tId);
                cross.punishment = req.sText == null ? "" : req.sText;
                NoticeCrossPkRequest request = new NoticeCrossPkRequest();
                request.lCrossRoomId = cross.id;
                request.sPunishment = cross.punishment;
                request.iTimeOut = INVITE_TIMEOUT_SECONDS;
                userPush(call.store(), cross.red.uid == cross.pkInviter ? cross.blue.uid : cross.red.uid, request);
            }
            return new TafNoReturnRsp();
        });
        r.taf("crossroomui", "CrossPkInvitaResult", call -> {
            CrossReq req = call.req(new CrossReq());
            Cross cross = cross(call.store(), req.lCrossRoomId);
            synchronized (cross) {
                long uid = uid(req.tId);
                if (cross.state != Cross.LINKED || cross.pkInviter == 0 || cross.pkInviter == uid || !cross.hasUser(uid)) {
                    throw new TafError(1, "no such PK invitation");
                }
                if (req.iAgree == 1) {
                    cross.state = Cross.PK;
                    cross.pkId = call.store().nextId();
                    cross.pkStart = now();
                    cross.resultSent = false;
                    cross.scoresSent = 0;
                    for (long roomId : new long[]{cross.red.roomId, cross.blue.roomId}) {
                        call.store().put("broadcast.cross.base." + cross.pkId + "." + roomId, contribCopy(call.store(), roomId));
                    }
                    crossEvent(call.store(), cross, CROSS_EVENT_PK);
                } else {
                    userPush(call.store(), cross.pkInviter, new NoticeCrossPkResult());
                    cross.pkInviter = 0;
                }
            }
            return new TafNoReturnRsp();
        });
        r.taf("crossroomui", "CrossPkInvitaCancel", call -> {
            CrossReq req = call.req(new CrossReq());
            Cross cross = cross(call.store(), req.lCrossRoomId);
            synchronized (cross) {
                if (cross.state == Cross.LINKED && cross.pkInviter == uid(req.tId)) {
                    NoticeCrossPkCancel cancel = new NoticeCrossPkCancel();
                    cancel.lCrossRoomId = cross.id;
                    userPush(call.store(), cross.red.uid == cross.pkInviter ? cross.blue.uid : cross.red.uid, cancel);
                    cross.pkInviter = 0;
                }
            }
            return new TafNoReturnRsp();
        });
        r.taf("crossroomui", "GetPkScore", call -> pkScore(call.store(), call.req(new CrossReq())));
        r.taf("crossroomui", "GetPkScoreRanking", call -> pkRanking(call.store(), call.req(new CrossReq())));
        r.taf("crossroomui", "RecvPkReward", call -> pkReward(call.store(), call.req(new CrossReq())));
        r.http("/oversea/nimo/api/v1/crossRoom/hasFriendsOnLine", call -> {
            long uid = parse(call.param("udbUserId"));
            JsonObject data = new JsonObject();
            data.addProperty("canFriendLine", linkable(call.store(), uid).isEmpty() ? 0 : 1);
            return AccountsHandlers.answer(200, "ok", data);
        });
        r.http("/oversea/nimo/api/v1/crossRoom/friendsLineStatus", BroadcastHandlers::friendsLineStatus);

        // --- the audio room's team PK ---
        r.taf("audiopkui", "AudioPkApply", call -> audioPkApply(call.store(), call.req(new AudioPkReq())));
        r.taf("audiopkui", "AudioPkTeam", call -> audioPkTeam(call.store(), call.req(new AudioPkReq())));
        r.taf("audiopkui", "AudioPkStart", call -> {
            AudioPkReq req = call.req(new AudioPkReq());
            AudioPkRsp rsp = new AudioPkRsp();
            if (!isAnchor(call.store(), req.lRoomId, uid(req.tId))) {
                rsp.iRet = 1;
                return rsp;
            }
            AudioPk pk = call.store().get("broadcast.audiopk." + req.lRoomId);
            if (pk == null) {
                rsp.iRet = 2;
                return rsp;
            }
            synchronized (pk) {
                audioPkAdvance(call.store(), req.lRoomId, pk);
                if (pk.status != AudioPk.FORMING || pk.id != req.lPkId) {
                    rsp.iRet = 2;
                } else if (pk.red.isEmpty() || pk.blue.isEmpty()) {
                    rsp.iRet = 4;
                } else {
                    pk.status = AudioPk.FIGHTING;
                    pk.start = now();
                    pk.base = contribCopy(call.store(), req.lRoomId);
                    NoticeAudioPkStart start = new NoticeAudioPkStart();
                    start.sComment = pk.comment;
                    roomPush(call.store(), req.lRoomId, start);
                }
            }
            return rsp;
        });
        r.taf("audiopkui", "AudioPkStop", call -> {
            AudioPkReq req = call.req(new AudioPkReq());
            AudioPkStopRsp rsp = new AudioPkStopRsp();
            AudioPk pk = call.store().get("broadcast.audiopk." + req.lRoomId);
            if (!isAnchor(call.store(), req.lRoomId, uid(req.tId)) || pk == null || pk.id != req.lPkId) {
                rsp.iRet = 1;
                return rsp;
            }
            synchronized (pk) {
                if (pk.status != AudioPk.NONE) {
                    pk.status = AudioPk.NONE;
                    roomPush(call.store(), req.lRoomId, new NoticeAudioPkStop());
                }
            }
            return rsp;
        });
        r.taf("audiopkui", "GetAudioPkRoomInfo", call -> audioPkInfo(call.store(), call.req(new AudioPkReq()).lRoomId));
        r.taf("audiopkui", "GetAudioPkScore", call -> audioPkScore(call.store(), call.req(new AudioPkReq())));
    }

    // ------------------------------------------------------------------ the anchor's room

    /** An anchor's room: the same id every live, the settings of the last start and the push address. */
    static final class Live {
        long roomId;
        long anchorId;
        String theme = "";
        String screenshot = "";
        int tagId;
        long lcid;
        String countryCode = "";
        int lx;
        int ly;
        // the push address of the current live
        int liveType;
        String channel = "";
        String streamCode = "";
        long streamKey;
        String forwardUrl = "";
        int width;
        int height;
        int fps;
        int bitrate;
    }

    static Live live(Store store, long anchorId) {
        // Not Store.getOrCreate: making a room also writes its owner, which a map's
        // computeIfAbsent can't do from inside.
        synchronized (store) {
            Live live = store.get("broadcast.live." + anchorId);
            if (live == null) {
                live = new Live();
                live.anchorId = anchorId;
                live.roomId = store.nextId();
                LiveRoomTagRsp tag = operatorTag(anchorId);
                live.tagId = tag == null ? 0 : tag.iTagid;
                store.put("broadcast.roomOwner." + live.roomId, anchorId);
                store.put("broadcast.live." + anchorId, live);
            }
            return live;
        }
    }

    /**
     * The tag operators gave the anchor's room, from the setting "room.tags":
     * "<anchorId>:<tagId>:<name>,..." (e.g. -Droom.tags=15:7:Outdoor); null when none. The room's
     * info gives it, and the anchor's start-live page sends it back with the live.
     */
    static LiveRoomTagRsp operatorTag(long anchorId) {
        for (String entry : System.getProperty("room.tags", "").split(",")) {
            String[] f = entry.trim().split(":", 3);
            if (f.length == 3 && parse(f[0]) == anchorId) {
                LiveRoomTagRsp tag = new LiveRoomTagRsp();
                tag.iTagid = (int) parse(f[1]);
                Lang name = new Lang();
                name.iLangId = 1033;
                name.sValue = f[2];
                tag.sTabLang = new ArrayList<>(Collections.singletonList(name));
                return tag;
            }
        }
        return null;
    }

    static List<WorldLangEntity> languages(Store store) {
        List<WorldLangEntity> list = store.list("broadcast.languages");
        synchronized (list) {
            if (list.isEmpty()) {
                String[][] languages = {{"1033", "English", "en"}, {"1057", "Bahasa Indonesia", "id"}, {"1028", "繁體中文", "zh-TW"},
                        {"1034", "Español", "es"}, {"1046", "Português", "pt"}, {"1054", "ไทย", "th"}, {"1066", "Tiếng Việt", "vi"}};
                for (String[] l : languages) {
                    WorldLangEntity e = new WorldLangEntity();
                    e.lcid = Integer.parseInt(l[0]);
                    e.value = l[1];
                    e.code = l[2];
                    list.add(e);
                }
            }
            return new ArrayList<>(list);
        }
    }

    static Live liveOfRoom(Store store, long roomId) {
        Long anchorId = store.get("broadcast.roomOwner." + roomId);
        return anchorId == null ? null : live(store, anchorId);
    }

    /** The live room with this id, or null when it isn't live. */
    static LiveRoomRsp room(Store store, long roomId) {
        return roomId == 0 ? null : LivingRoomHandlers.room(store, roomId, 0);
    }

    static boolean isAnchor(Store store, long roomId, long uid) {
        Live live = liveOfRoom(store, roomId);
        return live != null && live.anchorId == uid && uid != 0;
    }

    static void requireAnchor(Store store, long roomId, long uid) throws TafError {
        if (!isAnchor(store, roomId, uid)) {
            throw new TafError(-1, "only the room's anchor can do this");
        }
    }

    static boolean banned(Store store, String kind, long uid) {
        Object v = store.get("broadcast." + kind + "." + uid);
        return Boolean.TRUE.equals(v);
    }

    /** The anchor's room before going live: its id, last theme, cover, tag and language, and bans. */
    static String liveRoomInfo(HttpCall call) {
        JsonObject req = AccountsHandlers.body(call);
        long anchorId = req.has("anchorId") ? req.get("anchorId").getAsLong() : 0;
        if (anchorId == 0) {
            // The anchor id is also the path's "-<anchorId>-<language>" segment.
            String[] parts = call.path().split("/");
            for (String part : parts) {
                if (part.startsWith("-")) {
                    String[] f = part.substring(1).split("-");
                    anchorId = f.length > 0 ? parse(f[0]) : 0;
                }
            }
        }
        if (anchorId == 0) {
            return AccountsHandlers.answer(-1, "no anchor", null);
        }
        Store store = call.store();
        Live live = live(store, anchorId);
        JsonObject data = new JsonObject();
        synchronized (live) {
            data.addProperty("id", live.roomId);
            data.addProperty("anchorId", anchorId);
            data.addProperty("roomTheme", live.theme);
            data.addProperty("roomScreenshot", live.screenshot);
            data.addProperty("tagId", live.tagId);
            data.addProperty("lcid", live.lcid);
        }
        data.addProperty("userIsBan", banned(store, "userBan", anchorId) ? 1 : 0);
        data.addProperty("anchorIsBan", banned(store, "anchorBan", anchorId) ? 1 : 0);
        return AccountsHandlers.answer(200, "ok", data);
    }

    /**
     * Going live (the settings screen's "go live"): the room gets the theme, cover, tag, language and
     * place, and joins the live rooms. Banned or frozen accounts and an empty or too long theme are
     * refused with RespCodeEnum's codes.
     */
    static String startLive(HttpCall call) {
        JsonObject req = AccountsHandlers.body(call);
        long anchorId = req.has("anchorId") ? req.get("anchorId").getAsLong() : 0;
        Store store = call.store();
        if (anchorId == 0) {
            return AccountsHandlers.answer(-1, "no anchor", null);
        }
        if (banned(store, "userBan", anchorId)) {
            return AccountsHandlers.answer(USER_BANNED, "the account is banned", null);
        }
        if (banned(store, "anchorBan", anchorId)) {
            return AccountsHandlers.answer(ANCHOR_FROZEN, "the anchor is frozen", null);
        }
        String theme = str(req, "roomTheme");
        if (theme.trim().isEmpty() || theme.length() > THEME_MAX) {
            return AccountsHandlers.answer(THEME_REFUSED, "the room theme was refused", null);
        }
        Live live = live(store, anchorId);
        UserSysDataRsp profile = AccountsHandlers.profile(store, anchorId);
        LiveRoomRsp room;
        synchronized (live) {
            live.theme = theme;
            live.screenshot = str(req, "url");
            live.tagId = req.has("tagId") && !req.get("tagId").isJsonNull() ? req.get("tagId").getAsInt() : 0;
            live.lcid = req.has("lcid") && !req.get("lcid").isJsonNull() ? req.get("lcid").getAsLong() : 0;
            live.countryCode = str(req, "countryCode");
            live.lx = req.has("lx") ? (int) Math.round(req.get("lx").getAsDouble()) : 0;
            live.ly = req.has("ly") ? (int) Math.round(req.get("ly").getAsDouble()) : 0;
            room = room(store, live.roomId);
            if (room == null) {
                room = new LiveRoomRsp();
                room.lId = live.roomId;
                room.lAnchorId = anchorId;
                room.iStartLiveTime = now();
                List<LiveRoomRsp> rooms = store.list(HomeHandlers.ROOMS);
                synchronized (rooms) {
                    rooms.add(0, room);
                }
            }
            room.sRoomTheme = theme;
            room.sAnchorName = str(req, "anchorName").isEmpty() ? nz(profile.nickName) : str(req, "anchorName");
            room.sAnchorAvatarUrl = nz(profile.avatarUrl);
            room.iSex = profile.sex;
            room.sOpenScreenshot = live.screenshot;
            room.sRoomScreenshots = live.screenshot;
            room.sCountryCode = live.countryCode;
            room.iLcid = (int) live.lcid;
            room.iLx = live.lx;
            room.iLy = live.ly;
            room.ifanCount = AccountsHandlers.fans(store, anchorId).size();
            // the tag the live chose: its rooms' columns and lists (outdoor, ...) show the room
            room.tTagList = new ArrayList<>();
            if (live.tagId != 0) {
                LiveRoomTagRsp tag = operatorTag(anchorId);
                if (tag == null || tag.iTagid != live.tagId) {
                    tag = new LiveRoomTagRsp();
                    tag.iTagid = live.tagId;
                }
                room.tTagList.add(tag);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", live.roomId);
        data.addProperty("anchorId", anchorId);
        data.addProperty("roomTheme", theme);
        return AccountsHandlers.answer(200, "ok", data);
    }

    /**
     * The push address of a started live: its channel, stream and token, at the size, frame rate
     * and bitrate the app asked for. An audio live (type 3) makes the room a voice room.
     */
    static GetPushUrlRsp pushUrl(Store store, GetPushUrlReq req) throws TafError {
        long uid = uid(req.sUser);
        Live live = liveOfRoom(store, req.lRoomId);
        if (live == null || live.anchorId != uid) {
            throw new TafError(-1, "not this anchor's room");
        }
        LiveRoomRsp room = room(store, req.lRoomId);
        if (room == null) {
            throw new TafError(STREAM_END, "the live hasn't started");
        }
        GetPushUrlRsp rsp = new GetPushUrlRsp();
        synchronized (live) {
            live.liveType = req.iLiveType;
            live.channel = "room_" + live.roomId;
            live.streamCode = live.roomId + "_" + uid + "_" + store.nextId();
            live.streamKey = store.nextId();
            live.forwardUrl = "rtmp://push.service.example/live/" + live.streamCode;
            if (req.tStreamInfo != null) {
                live.width = req.tStreamInfo.iWidth;
                live.height = req.tStreamInfo.iHeight;
                live.fps = req.tStreamInfo.iFrameRate;
                live.bitrate = req.tStreamInfo.iBandWidth;
            }
            room.iLiveType = req.iLiveType;
            // the address with its cdn line and rate, and the stream's info (hex) as the player reads them
            room.sStreamUrl = "http://stream.service.example/live/" + live.streamCode + ".flv?cdn=1&recommendCode=0";
            JsonObject line = new JsonObject();
            line.addProperty("lineId", 1);
            line.addProperty("url", room.sStreamUrl);
            line.addProperty("bitrate", live.bitrate);
            JsonObject stream = new JsonObject();
            stream.addProperty("uid", uid);
            stream.addProperty("name", live.streamCode);
            stream.add("lines", new JsonArray());
            stream.getAsJsonArray("lines").add(line);
            JsonObject info = new JsonObject();
            info.addProperty("roomID", String.valueOf(live.roomId));
            info.add("streams", new JsonArray());
            info.getAsJsonArray("streams").add(stream);
            room.sStream = HexUtil.bytes2HexStr(info.toString().getBytes(StandardCharsets.UTF_8));
            fill(rsp, live, token(store, live.channel, uid));
        }
        Mc mc = mc(store, req.lRoomId);
        synchronized (mc) {
            mc.audio = req.iLiveType == PUSH_AUDIO;
        }
        return rsp;
    }

    static void fill(GetPushUrlRsp rsp, Live live, String token) {
        rsp.sChannelName = live.channel;
        rsp.sStreamCode = live.streamCode;
        rsp.sToken = token;
        rsp.sStreamKey = live.streamKey;
        rsp.sForwardUrl = live.forwardUrl;
        rsp.iWidth = live.width;
        rsp.iHeight = live.height;
        rsp.iFps = live.fps;
        rsp.iVideoBitrate = live.bitrate;
    }

    /** A channel token, remembered so that the same user in the same channel gets the same one. */
    static String token(Store store, String channel, long uid) {
        return store.getOrCreate("broadcast.token." + channel + "." + uid, () -> Long.toHexString(store.nextId() * 2654435761L));
    }

    /**
     * Whether the room is still live (an anchor coming back after the app stopped): 1 live with the
     * push address, 100 / 101 in a link / PK, 102 in an audio PK, 0 not live.
     */
    static GetRoomStatusRsp roomStatus(Store store, GetRoomStatusReq req) {
        GetRoomStatusRsp rsp = new GetRoomStatusRsp();
        rsp.lRoomId = req.lRoomId;
        Live live = liveOfRoom(store, req.lRoomId);
        if (live == null || room(store, req.lRoomId) == null || live.streamCode.isEmpty()) {
            rsp.iStatus = 0;
            return rsp;
        }
        synchronized (live) {
            rsp.sStreamCode = live.streamCode;
            rsp.sToken = token(store, live.channel, live.anchorId);
            rsp.sChannelName = live.channel;
            rsp.sStreamKey = live.streamKey;
            rsp.sForwardUrl = live.forwardUrl;
            rsp.iWidth = live.width;
            rsp.iHeight = live.height;
            rsp.iFps = live.fps;
            rsp.iVideoBitrate = live.bitrate;
        }
        rsp.iStatus = ROOM_LIVE;
        Cross cross = crossOfRoom(store, req.lRoomId);
        AudioPk pk = store.get("broadcast.audiopk." + req.lRoomId);
        if (cross != null) {
            synchronized (cross) {
                crossAdvance(store, cross);
                rsp.iStatus = cross.state == Cross.PK ? ROOM_CROSS_PK : ROOM_CROSS;
                rsp.tCrossRoomInfo = crossInfo(cross);
            }
        } else if (pk != null) {
            synchronized (pk) {
                audioPkAdvance(store, req.lRoomId, pk);
                if (pk.status != AudioPk.NONE) {
                    rsp.iStatus = ROOM_AUDIO_PK;
                    GetCrossRoomInfoRsp info = new GetCrossRoomInfoRsp();
                    info.lCrossRoomId = pk.id;
                    info.iCurrServerTime = now();
                    rsp.tCrossRoomInfo = info;
                }
            }
        }
        return rsp;
    }

    /**
     * The end of a live: the room leaves the live rooms, its viewers are told the stream stopped
     * and the live's length is kept for its end page; its seats, link and audio PK end.
     */
    static void endLive(Store store, long roomId) {
        LiveRoomRsp ended = room(store, roomId);
        List<LiveRoomRsp> rooms = store.list(HomeHandlers.ROOMS);
        synchronized (rooms) {
            rooms.removeIf(room -> room.lId == roomId);
        }
        if (ended != null) {
            store.put("livingroom.liveTime." + ended.lAnchorId, (long) (now() - ended.iStartLiveTime));
            WS_StreamStop stop = new WS_StreamStop();
            stop.lRoomId = roomId;
            PushChannel.push(store, "room:" + roomId, MessageDispatcher.URI_STREAM_STOP, stop);
        }
        store.remove("broadcast.mc." + roomId);
        Cross cross = crossOfRoom(store, roomId);
        if (cross != null) {
            endCross(store, cross, Cross.ENDED);
        }
        store.remove("broadcast.audiopk." + roomId);
        Live live = liveOfRoom(store, roomId);
        if (live != null) {
            synchronized (live) {
                live.streamCode = "";
            }
        }
    }

    // ------------------------------------------------------------------ seats

    /**
     * A room's seats: seat 0 is the anchor, 1 up the guests (2 video linkers, 8 audio seats); the
     * users waiting for the anchor's answer; the seats the anchor invited users to; locked and
     * muted seats and the room's two options.
     */
    static final class Mc {
        boolean audio;
        boolean autoMc;
        boolean visibleMc = true;
        boolean linkNotice = true;
        final Map<Integer, McUser> seats = new TreeMap<>();
        final List<McUser> waiting = new ArrayList<>();
        final Map<Long, Integer> invited = new HashMap<>();
        final Set<Integer> locked = new HashSet<>();
        final Set<Integer> forbidden = new HashSet<>();

        int size() {
            return audio ? AUDIO_SEATS : VIDEO_SEATS;
        }

        int seatOf(long uid) {
            for (Map.Entry<Integer, McUser> e : seats.entrySet()) {
                if (e.getKey() > 0 && e.getValue().lUid == uid) {
                    return e.getKey();
                }
            }
            return -1;
        }

        /** The wanted seat if it's free and open, else (wanted 0) the first free open seat; 0 if none. */
        int freeSeat(int wanted) {
            if (wanted > 0) {
                return wanted <= size() && !seats.containsKey(wanted) && !locked.contains(wanted) ? wanted : 0;
            }
            for (int i = 1; i <= size(); i++) {
                if (!seats.containsKey(i) && !locked.contains(i)) {
                    return i;
                }
            }
            return 0;
        }

        McUser leaveSeat(long uid) {
            int seat = seatOf(uid);
            return seat > 0 ? seats.remove(seat) : null;
        }

        McUser removeWaiting(long uid) {
            for (int i = 0; i < waiting.size(); i++) {
                if (waiting.get(i).lUid == uid) {
                    return waiting.remove(i);
                }
            }
            return null;
        }
    }

    static Mc mc(Store store, long roomId) {
        return store.getOrCreate("broadcast.mc." + roomId, Mc::new);
    }

    static McUser mcUser(Store store, long roomId, long uid, String name, String avatar, int sex, String country, int seat) {
        UserSysDataRsp p = AccountsHandlers.profile(store, uid);
        McUser user = new McUser();
        user.lUid = uid;
        user.sName = name == null || name.isEmpty() ? nz(p.nickName) : name;
        user.sImageUrl = avatar == null || avatar.isEmpty() ? nz(p.avatarUrl) : avatar;
        user.iSex = sex;
        user.sCountry = nz(country);
        user.iLevel = AccountsHandlers.level(store, uid);
        user.iIndex = seat;
        user.sStreamKey = store.nextId();
        user.sJson = "";
        user.vPrivilegeList = new ArrayList<>();
        user.lRoomId = roomId;
        return user;
    }

    /** The seats of a room (an audio room's anchor on seat 0), its options and its link state. */
    static GetRoomMcInfoRsp mcInfo(Store store, long roomId) {
        GetRoomMcInfoRsp rsp = new GetRoomMcInfoRsp();
        rsp.lRoomId = roomId;
        rsp.vUserList = new ArrayList<>();
        LiveRoomRsp room = room(store, roomId);
        Live live = liveOfRoom(store, roomId);
        Mc mc = mc(store, roomId);
        synchronized (mc) {
            // the anchor holds seat 0 of an audio room; a video room lists only its linkers (1-based)
            if (room != null && live != null && mc.audio) {
                McUser anchor = new McUser();
                anchor.lUid = live.anchorId;
                anchor.sName = room.sAnchorName;
                anchor.sImageUrl = room.sAnchorAvatarUrl;
                anchor.iIndex = 0;
                anchor.sStreamKey = live.streamKey;
                anchor.sJson = "";
                anchor.vPrivilegeList = new ArrayList<>();
                anchor.lRoomId = roomId;
                rsp.vUserList.add(anchor);
            }
            if (room != null && live != null) {
                rsp.sStreamKey = live.streamKey;
                rsp.iLiveType = room.iLiveType;
            }
            for (McUser user : mc.seats.values()) {
                if (user.iIndex > 0) {
                    rsp.vUserList.add(user);
                }
            }
            rsp.isAutoMc = mc.autoMc;
            rsp.isVisableMc = mc.visibleMc;
        }
        Cross cross = crossOfRoom(store, roomId);
        if (cross != null) {
            synchronized (cross) {
                crossAdvance(store, cross);
                if (cross.state == Cross.LINKED || cross.state == Cross.PK) {
                    rsp.iStatus = cross.state == Cross.PK ? ROOM_CROSS_PK : ROOM_CROSS;
                    rsp.tCrossRoomInfo = crossInfo(cross);
                }
            }
        }
        return rsp;
    }

    /**
     * A viewer asks for a seat: with the room's auto option on (or for a seat the anchor invited
     * them to) they sit down at once; otherwise they wait for the anchor's answer.
     */
    static RequestUpMcRsp requestUpMc(Store store, RequestUpMcReq req) throws TafError {
        long uid = uid(req.tId);
        if (room(store, req.lRoomId) == null) {
            throw new TafError(STREAM_END, "the live has ended");
        }
        if (isAnchor(store, req.lRoomId, uid)) {
            throw new TafError(-1, "the anchor has seat 0");
        }
        RequestUpMcRsp rsp = new RequestUpMcRsp();
        Mc mc = mc(store, req.lRoomId);
        synchronized (mc) {
            if (mc.seatOf(uid) > 0) {
                rsp.iRet = UP_MC_OK;
                return rsp;
            }
            if (req.iIndex > 0 && mc.locked.contains(req.iIndex)) {
                rsp.iRet = UP_MC_LOCKED;
                return rsp;
            }
            Integer invitedSeat = mc.invited.remove(uid);
            if (mc.autoMc || invitedSeat != null) {
                int seat = mc.freeSeat(req.iIndex > 0 ? req.iIndex : invitedSeat != null ? invitedSeat : 0);
                if (seat == 0 && req.iIndex == 0) {
                    seat = mc.freeSeat(0);
                }
                if (seat == 0) {
                    rsp.iRet = UP_MC_FULL;
                    return rsp;
                }
                mc.removeWaiting(uid);
                mc.seats.put(seat, mcUser(store, req.lRoomId, uid, req.sNick, req.sAvatarUrl, req.iSex, req.sCountry, seat));
                mcPush(store, req.lRoomId, MC_UP, mc.seats.get(seat), 0);
                rsp.iRet = UP_MC_OK;
                return rsp;
            }
            mc.removeWaiting(uid);
            mc.waiting.add(mcUser(store, req.lRoomId, uid, req.sNick, req.sAvatarUrl, req.iSex, req.sCountry, req.iIndex));
            mcPush(store, req.lRoomId, MC_QUEUE_JOIN, mc.waiting.get(mc.waiting.size() - 1), 0);
            rsp.iRet = UP_MC_WAITING;
        }
        return rsp;
    }

    /**
     * An answer about a seat: the anchor's to a waiting viewer (the viewer sits on iIndex, or the
     * first free seat), or a viewer's to the anchor's invitation (tId is the viewer).
     */
    static McReqResultRsp mcResult(Store store, McReqResult req) throws TafError {
        long caller = uid(req.tId);
        McReqResultRsp rsp = new McReqResultRsp();
        if (room(store, req.lRoomId) == null) {
            throw new TafError(STREAM_END, "the live has ended");
        }
        Mc mc = mc(store, req.lRoomId);
        synchronized (mc) {
            if (isAnchor(store, req.lRoomId, caller)) {
                McUser waiting = null;
                for (McUser u : mc.waiting) {
                    if (u.lUid == req.lUid) {
                        waiting = u;
                    }
                }
                if (waiting == null) {
                    rsp.iRet = MC_RESULT_GONE;
                    return rsp;
                }
                if (!req.bAgree) {
                    mcPush(store, req.lRoomId, MC_QUEUE_LEAVE, mc.removeWaiting(req.lUid), 0);
                    return rsp;
                }
                int seat = mc.freeSeat(req.iIndex);
                if (seat == 0) {
                    rsp.iRet = MC_RESULT_FULL;
                    return rsp;
                }
                mc.removeWaiting(req.lUid);
                waiting.iIndex = seat;
                mc.seats.put(seat, waiting);
                mcPush(store, req.lRoomId, MC_UP, waiting, 0);
                // the viewer hears that the anchor let it in (iRet 0)
                NoticeMcResponse response = new NoticeMcResponse();
                response.lUid = waiting.lUid;
                response.sName = nz(waiting.sName);
                response.sImageUrl = nz(waiting.sImageUrl);
                PushChannel.push(store, "user:" + waiting.lUid, MessageDispatcher.uriOf(NoticeMcResponse.class), response);
                return rsp;
            }
            if (caller != req.lUid || !mc.invited.containsKey(caller)) {
                rsp.iRet = MC_RESULT_GONE;
                return rsp;
            }
            int invitedSeat = mc.invited.remove(caller);
            mcAnswerPush(store, req, caller);
            if (!req.bAgree) {
                return rsp;
            }
            if (mc.seatOf(caller) > 0) {
                return rsp;
            }
            int seat = mc.freeSeat(invitedSeat);
            if (seat == 0) {
                seat = mc.freeSeat(0);
            }
            if (seat == 0) {
                rsp.iRet = MC_RESULT_FULL;
                return rsp;
            }
            mc.removeWaiting(caller);
            mc.seats.put(seat, mcUser(store, req.lRoomId, caller, req.sName, req.sImageUrl, req.iSex, req.sCountry, seat));
            mcPush(store, req.lRoomId, MC_UP, mc.seats.get(seat), 0);
        }
        return rsp;
    }

    /** NoticeRoomMcEvent types (as the anchor's and viewers' link-mic code reads them) and a reason. */
    static final int MC_UP = 1;
    static final int MC_DOWN = 2;
    static final int MC_QUEUE_JOIN = 3;
    static final int MC_QUEUE_LEAVE = 4;
    static final int MC_FORBID = 5;
    static final int MC_UNFORBID = 6;
    static final int MC_LOCK = 7;
    static final int MC_UNLOCK = 8;
    static final int MC_REASON_KICKED = 1;

    /** Tells the room (its push group) of a change of its seats or queue; nothing if no user changed. */
    static void mcPush(Store store, long roomId, int type, McUser user, int reason) {
        if (user == null) {
            return;
        }
        NoticeRoomMcEvent event = new NoticeRoomMcEvent();
        event.type = type;
        event.lRoomId = roomId;
        event.lUid = user.lUid;
        event.sName = user.sName;
        event.iIndex = user.iIndex;
        event.sStreamKey = user.sStreamKey;
        event.iLevel = user.iLevel;
        event.vPrivilegeList = user.vPrivilegeList;
        event.iReason = reason;
        event.sImageUrl = user.sImageUrl;
        event.iSex = user.iSex;
        event.sJson = user.sJson;
        event.sCountry = user.sCountry;
        PushChannel.push(store, "room:" + roomId, MessageDispatcher.uriOf(NoticeRoomMcEvent.class), event);
    }

    /** A seat's event (lock, mute): its user if seated, else the seat alone. */
    static McUser seatEvent(Mc mc, int seat) {
        McUser user = mc.seats.get(seat);
        if (user == null) {
            user = new McUser();
            user.iIndex = seat;
        }
        return user;
    }

    /** The viewer's answer to the anchor's invitation reaches the anchor (iRet 0: coming). */
    static void mcAnswerPush(Store store, McReqResult req, long viewer) {
        Live live = liveOfRoom(store, req.lRoomId);
        if (live == null) {
            return;
        }
        NoticeMcResponse response = new NoticeMcResponse();
        response.lUid = viewer;
        response.sName = nz(req.sName);
        response.sImageUrl = nz(req.sImageUrl);
        response.iRet = req.bAgree ? 0 : 1;
        PushChannel.push(store, "user:" + live.anchorId, MessageDispatcher.uriOf(NoticeMcResponse.class), response);
    }

    /** The anchor invites a viewer to a seat (iType: the seat, 0 any); the viewer answers with SendMcReqResult. */
    static InvitaUpMcRsp invite(Store store, InvitaUpMcReq req) throws TafError {
        requireAnchor(store, req.lRoomId, uid(req.tId));
        InvitaUpMcRsp rsp = new InvitaUpMcRsp();
        if (room(store, req.lRoomId) == null) {
            throw new TafError(STREAM_END, "the live has ended");
        }
        Mc mc = mc(store, req.lRoomId);
        synchronized (mc) {
            if (mc.seatOf(req.lUid) > 0) {
                rsp.iRet = 1;
            } else if (mc.freeSeat(req.iType) == 0 && mc.freeSeat(0) == 0) {
                rsp.iRet = UP_MC_FULL;
            } else {
                mc.invited.put(req.lUid, req.iType);
                LiveRoomRsp room = room(store, req.lRoomId);
                NoticeMcRequest request = new NoticeMcRequest();
                request.lRoomId = req.lRoomId;
                request.lUid = uid(req.tId);
                request.sName = room != null ? nz(room.sAnchorName) : "";
                request.sImageUrl = room != null ? nz(room.sAnchorAvatarUrl) : "";
                PushChannel.push(store, "user:" + req.lUid, MessageDispatcher.uriOf(NoticeMcRequest.class), request);
            }
        }
        return rsp;
    }

    // ------------------------------------------------------------------ one-to-one calls

    /** A call: who called whom, audio or video, where it stands, the users' camera and mic. */
    static final class Pvp {
        static final int INVITING = 0;
        static final int TALKING = 1;
        static final int REFUSED = 2;
        static final int CANCELED = 3;
        static final int ENDED = 4;
        long id;
        long inviter;
        long invitee;
        long inviteeRoomId;
        boolean video;
        int state = INVITING;
        String channel = "";
        /** Each side's user id in the call's media channel: the caller's, the callee's. */
        int streamKey;
        int inviteeStreamKey;
        final Map<Long, Integer> camera = new HashMap<>();
        final Map<Long, Integer> mic = new HashMap<>();
        final Map<Long, Long> heartbeats = new HashMap<>();
    }

    static Pvp pvp(Store store, long channelId) throws TafError {
        Pvp pvp = store.get("broadcast.pvp." + channelId);
        if (pvp == null) {
            throw new TafError(PVP_GONE, "no call " + channelId);
        }
        return pvp;
    }

    static Long callOf(Store store, long uid) {
        Long id = store.get("broadcast.pvp.user." + uid);
        if (id == null) {
            return null;
        }
        Pvp pvp = store.get("broadcast.pvp." + id);
        return pvp != null && (pvp.state == Pvp.INVITING || pvp.state == Pvp.TALKING) ? id : null;
    }

    /** The call as one side (to) sees it: its own stream key. */
    static PvpChannelRsp channel(Store store, Pvp pvp, int code, long to) {
        PvpChannelRsp rsp = new PvpChannelRsp();
        rsp.iCode = code;
        rsp.lChannelId = pvp.id;
        rsp.sChannelName = pvp.channel;
        rsp.sToken = "";
        rsp.iStreamKey = to == pvp.invitee ? pvp.inviteeStreamKey : pvp.streamKey;
        rsp.iVideo = pvp.video ? 1 : 0;
        // the caller's "room" is its user id, as the callee's is (the caller's lToRoomId)
        rsp.tInviter = pvpUser(store, pvp.inviter, AccountsHandlers.profile(store, pvp.inviter).userId);
        rsp.tInvitee = pvpUser(store, pvp.invitee, pvp.inviteeRoomId);
        return rsp;
    }

    static PvpUser pvpUser(Store store, long uid, long roomId) {
        UserSysDataRsp p = AccountsHandlers.profile(store, uid);
        PvpUser user = new PvpUser();
        user.sUser = new UserId();
        user.sUser.lUid = uid;
        user.lRoomId = roomId;
        user.sName = nz(p.nickName);
        user.sImageUrl = nz(p.avatarUrl);
        user.iLevel = AccountsHandlers.level(store, uid);
        return user;
    }

    /**
     * A call to another user: refused when the two don't follow each other, the callee blocked the
     * caller, the callee is live, or either is in a call already (showInviteToast's codes).
     */
    static PvpChannelRsp pvpInvite(Store store, PvpReq req) throws TafError {
        long from = uid(req.tId);
        long to = req.lToUid;
        if (from == 0 || to == 0 || from == to) {
            throw new TafError(-1, "no one to call");
        }
        Pvp pvp = new Pvp();
        pvp.inviter = from;
        pvp.invitee = to;
        pvp.inviteeRoomId = req.lToRoomId;
        pvp.video = req.iVideo == 1;
        int code = 0;
        List<Long> blocked = store.list("accounts.black." + to);
        if (!AccountsHandlers.follows(store, from).contains(to) || !AccountsHandlers.follows(store, to).contains(from)) {
            code = PVP_UNFOLLOW;
        } else if (blocked.contains(from)) {
            code = PVP_SHIELD;
        } else if (LivingRoomHandlers.room(store, 0, to) != null) {
            code = PVP_LIVING;
        }
        synchronized (store) {
            if (code == 0 && (callOf(store, from) != null || callOf(store, to) != null)) {
                code = PVP_BUSY;
            }
            if (code != 0) {
                return channel(store, pvp, code, from);
            }
            pvp.id = store.nextId();
            pvp.channel = "pvp_" + pvp.id;
            pvp.streamKey = (int) store.nextId();
            pvp.inviteeStreamKey = (int) store.nextId();
            store.put("broadcast.pvp." + pvp.id, pvp);
            store.put("broadcast.pvp.user." + from, pvp.id);
            store.put("broadcast.pvp.user." + to, pvp.id);
        }
        pvpPush(store, to, PvpNotice.INVITED, pvp);
        return channel(store, pvp, 0, from);
    }

    /** Tells the other side of a call (on the push channel) what this side did. */
    static void pvpPush(Store store, long to, int event, Pvp pvp) {
        PvpNotice notice = new PvpNotice();
        notice.iEvent = event;
        notice.tChannel = channel(store, pvp, 0, to);
        PushChannel.push(store, "user:" + to, MessageDispatcher.uriOf(PvpNotice.class), notice);
    }

    /** The callee's answer: accepted (the call starts) or refused. */
    static PvpChannelRsp pvpAnswer(Store store, PvpReq req, int state) throws TafError {
        Pvp pvp = pvp(store, req.lChannelId);
        synchronized (pvp) {
            if (pvp.invitee != uid(req.tId) || pvp.state != Pvp.INVITING) {
                return channel(store, pvp, PVP_GONE, uid(req.tId));
            }
            pvp.state = state;
        }
        pvpPush(store, pvp.inviter, state == Pvp.TALKING ? PvpNotice.ACCEPTED : PvpNotice.REFUSED, pvp);
        return channel(store, pvp, 0, pvp.invitee);
    }

    /** The caller gives up (cancel) or either side hangs up (stop). */
    static PvpChannelRsp pvpEnd(Store store, PvpReq req, int state) throws TafError {
        Pvp pvp = pvp(store, req.lChannelId);
        long uid = uid(req.tId);
        synchronized (pvp) {
            boolean allowed = state == Pvp.CANCELED ? pvp.inviter == uid && pvp.state == Pvp.INVITING
                    : (pvp.inviter == uid || pvp.invitee == uid) && (pvp.state == Pvp.INVITING || pvp.state == Pvp.TALKING);
            if (!allowed) {
                return channel(store, pvp, PVP_GONE, uid);
            }
            pvp.state = state;
        }
        pvpPush(store, pvp.inviter == uid ? pvp.invitee : pvp.inviter,
                state == Pvp.CANCELED ? PvpNotice.CANCELED : PvpNotice.ENDED, pvp);
        return channel(store, pvp, 0, uid);
    }

    // ------------------------------------------------------------------ links and PKs

    /** One side of a link: the anchor and their room. The inviter is red, the invitee blue. */
    static final class Side {
        long uid;
        long roomId;
        String name = "";
        String avatar = "";
        long streamKey;
    }

    /** A link between two anchors' rooms and, once both agree, its PK. Times are server seconds. */
    static final class Cross {
        static final int INVITING = 0;
        static final int LINKED = 1;
        static final int PK = 2;
        static final int REFUSED = 3;
        static final int CANCELED = 4;
        static final int ENDED = 5;
        long id;
        final Side red = new Side();
        final Side blue = new Side();
        int state = INVITING;
        int linkStart;
        long pkInviter;
        String punishment = "";
        long pkId;
        int pkStart;
        boolean resultSent;
        long scoresSent;
        final Set<Long> rewarded = new HashSet<>();

        boolean has(long roomId) {
            return red.roomId == roomId || blue.roomId == roomId;
        }

        boolean hasUser(long uid) {
            return red.uid == uid || blue.uid == uid;
        }

        /** A PK whose time and punishment are over goes back to a plain link. */
        void advance() {
            if (state == PK && now() >= pkStart + PK_SECONDS + PUNISH_SECONDS) {
                state = LINKED;
                pkInviter = 0;
            }
        }

        boolean over() {
            return state == REFUSED || state == CANCELED || state == ENDED;
        }
    }

    static Cross cross(Store store, long id) throws TafError {
        Cross cross = store.get("broadcast.cross." + id);
        if (cross == null || cross.over()) {
            throw new TafError(1, "no link " + id);
        }
        return cross;
    }

    static Cross crossOfRoom(Store store, long roomId) {
        Long id = store.get("broadcast.cross.room." + roomId);
        Cross cross = id == null ? null : store.get("broadcast.cross." + id);
        return cross == null || cross.over() ? null : cross;
    }

    static Cross pendingInvitationOf(Store store, long uid) {
        Live live = store.get("broadcast.live." + uid);
        Cross cross = live == null ? null : crossOfRoom(store, live.roomId);
        return cross != null && cross.state == Cross.INVITING && cross.red.uid == uid ? cross : null;
    }

    static void side(Store store, Side side, long uid, long roomId) {
        LiveRoomRsp room = room(store, roomId);
        Live live = liveOfRoom(store, roomId);
        side.uid = uid;
        side.roomId = roomId;
        side.name = room == null ? "" : nz(room.sAnchorName);
        side.avatar = room == null ? "" : nz(room.sAnchorAvatarUrl);
        side.streamKey = live == null ? 0 : live.streamKey;
    }

    /** An anchor invites another live anchor to link: refused (iRet 1) if either isn't live, 2 if either is linked. */
    static CrossInvitaUpMcRsp crossInvite(Store store, CrossReq req) throws TafError {
        long from = uid(req.tId);
        requireAnchor(store, req.lRoomId, from);
        CrossInvitaUpMcRsp rsp = new CrossInvitaUpMcRsp();
        LiveRoomRsp other = room(store, req.lOtherRoomId);
        if (room(store, req.lRoomId) == null || other == null || other.lAnchorId != req.lUid || req.lUid == from
                || !mc(store, req.lOtherRoomId).linkNotice) {
            rsp.iRet = 1;
            return rsp;
        }
        synchronized (store) {
            if (crossOfRoom(store, req.lRoomId) != null || crossOfRoom(store, req.lOtherRoomId) != null) {
                rsp.iRet = 2;
                return rsp;
            }
            Cross cross = new Cross();
            cross.id = store.nextId();
            side(store, cross.red, from, req.lRoomId);
            side(store, cross.blue, req.lUid, req.lOtherRoomId);
            store.put("broadcast.cross." + cross.id, cross);
            store.put("broadcast.cross.room." + req.lRoomId, cross.id);
            store.put("broadcast.cross.room." + req.lOtherRoomId, cross.id);
            rsp.lCrossRoomId = cross.id;
            NoticeCrossRequest request = new NoticeCrossRequest();
            request.lCrossRoomId = cross.id;
            request.lRoomId = cross.red.roomId;
            request.lUid = cross.red.uid;
            request.sName = cross.red.name;
            request.sImageUrl = cross.red.avatar;
            request.iTimeOut = INVITE_TIMEOUT_SECONDS;
            request.vPrivilegeList = new ArrayList<>();
            userPush(store, cross.blue.uid, request);
        }
        return rsp;
    }

    static void endCross(Store store, Cross cross, int state) {
        synchronized (cross) {
            cross.state = state;
        }
        store.remove("broadcast.cross.room." + cross.red.roomId);
        store.remove("broadcast.cross.room." + cross.blue.roomId);
    }

    /** NoticeCrossPkEvent.iEvent (NikoAnchorPKController): linked, link ended, PK started, punishment, PK over. */
    static final int CROSS_EVENT_LINKED = 1;
    static final int CROSS_EVENT_ENDED = 2;
    static final int CROSS_EVENT_PK = 3;
    static final int CROSS_EVENT_PUNISH = 4;
    static final int CROSS_EVENT_PK_OVER = 5;
    /** How long an invitation waits for its answer. */
    static final int INVITE_TIMEOUT_SECONDS = 10;

    /** Both rooms hear of a step of their link, with the link as they read it (sJson). */
    static void crossEvent(Store store, Cross cross, int event) {
        NoticeCrossPkEvent notice = new NoticeCrossPkEvent();
        notice.iEvent = event;
        notice.lCrossRoomId = cross.id;
        notice.sJson = crossInfo(cross).sJson;
        if (event == CROSS_EVENT_PUNISH) {
            JsonObject json = com.google.gson.JsonParser.parseString(notice.sJson).getAsJsonObject();
            json.addProperty("durtime", Math.max(0, cross.pkStart + PK_SECONDS + PUNISH_SECONDS - now()));
            notice.sJson = json.toString();
        }
        roomPush(store, cross.red.roomId, notice);
        roomPush(store, cross.blue.roomId, notice);
    }

    /**
     * The PK moves on with the clock: when its time is up both rooms get the result and the
     * punishment starts; when that is over, the PK ends and the link goes on. Called holding the
     * link's lock.
     */
    static void crossAdvance(Store store, Cross cross) {
        if (cross.state == Cross.PK && !cross.resultSent) {
            // the rooms hear of the gifts given since they last heard
            PkRoomScore red = roomScore(store, cross, cross.red);
            PkRoomScore blue = roomScore(store, cross, cross.blue);
            long scores = ((long) red.lScore << 32) | blue.lScore;
            if (scores != cross.scoresSent) {
                cross.scoresSent = scores;
                NoticePkScoreChange change = new NoticePkScoreChange();
                change.lPkId = cross.pkId;
                change.iPkBoxLevel = boxLevel((long) red.lScore + blue.lScore);
                change.vUserScores = new ArrayList<>(java.util.Arrays.asList(red, blue));
                roomPush(store, cross.red.roomId, change);
                roomPush(store, cross.blue.roomId, change);
            }
        }
        if (cross.state == Cross.PK && !cross.resultSent && now() >= cross.pkStart + PK_SECONDS) {
            cross.resultSent = true;
            NoticePkOverResult result = new NoticePkOverResult();
            result.lPkId = cross.pkId;
            result.tRedUser = roomScore(store, cross, cross.red);
            result.tBlueUser = roomScore(store, cross, cross.blue);
            result.iResult = result.tRedUser.lScore == result.tBlueUser.lScore ? 0
                    : result.tRedUser.lScore > result.tBlueUser.lScore ? 1 : 2;
            result.iPkBoxLevel = boxLevel((long) result.tRedUser.lScore + result.tBlueUser.lScore);
            roomPush(store, cross.red.roomId, result);
            roomPush(store, cross.blue.roomId, result);
            crossEvent(store, cross, CROSS_EVENT_PUNISH);
        }
        int before = cross.state;
        cross.advance();
        if (before == Cross.PK && cross.state != Cross.PK) {
            crossEvent(store, cross, CROSS_EVENT_PK_OVER);
        }
    }

    /** A notice to one user. */
    static void userPush(Store store, long uid, JceStruct notice) {
        PushChannel.push(store, "user:" + uid, MessageDispatcher.uriOf(notice.getClass()), notice);
    }

    /** The link (status 100) or PK (101) as the rooms read it, with the two anchors in sJson. */
    static GetCrossRoomInfoRsp crossInfo(Cross cross) {
        GetCrossRoomInfoRsp info = new GetCrossRoomInfoRsp();
        info.lCrossRoomId = cross.id;
        info.iCurrServerTime = now();
        info.iStatus = cross.state == Cross.PK ? ROOM_CROSS_PK : ROOM_CROSS;
        info.sCrossBackgroundUrl = "";
        info.sPkBackgroundUrl = "";
        if (cross.state == Cross.PK) {
            info.iPkStartTime = cross.pkStart;
            info.iDurTime = PK_SECONDS;
            info.isPunish = cross.punishment.isEmpty() ? 0 : 1;
            if (now() >= cross.pkStart + PK_SECONDS) {
                info.iPunStartTime = cross.pkStart + PK_SECONDS;
                info.iPunDurTime = PUNISH_SECONDS;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("durtime", cross.state == Cross.PK ? Math.max(0, cross.pkStart + PK_SECONDS - now()) : 0);
        json.addProperty("comment", cross.punishment);
        json.add("red", sideJson(cross.red));
        json.add("blue", sideJson(cross.blue));
        info.sJson = json.toString();
        return info;
    }

    static JsonObject sideJson(Side side) {
        JsonObject o = new JsonObject();
        o.addProperty("lUid", side.uid);
        o.addProperty("lRoomId", side.roomId);
        o.addProperty("sName", side.name);
        o.addProperty("sImageUrl", side.avatar);
        o.addProperty("lStreamKey", side.streamKey);
        return o;
    }

    /** The room's fans rank totals (diamonds given), the living room part's. */
    static Map<Long, Long> contribCopy(Store store, long roomId) {
        synchronized (store) {
            return new HashMap<>(store.getOrCreate(LivingRoomHandlers.contribKey(roomId, false), HashMap::new));
        }
    }

    /** Each fan's diamonds given since the base (a copy of the totals taken at the PK's start). */
    static Map<Long, Long> since(Store store, long roomId, Map<Long, Long> base) {
        Map<Long, Long> now = contribCopy(store, roomId);
        Map<Long, Long> delta = new HashMap<>();
        for (Map.Entry<Long, Long> e : now.entrySet()) {
            long d = e.getValue() - (base == null ? 0 : base.getOrDefault(e.getKey(), 0L));
            if (d > 0) {
                delta.put(e.getKey(), d);
            }
        }
        return delta;
    }

    static List<Map.Entry<Long, Long>> sorted(Map<Long, Long> scores) {
        return scores.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).collect(Collectors.toList());
    }

    /** The PK base of a room is kept next to the link (the totals at the PK's start). */
    static Map<Long, Long> pkBase(Store store, Cross cross, long roomId) {
        String key = "broadcast.cross.base." + cross.pkId + "." + roomId;
        synchronized (store) {
            Map<Long, Long> base = store.get(key);
            if (base == null) {
                base = contribCopy(store, roomId);
                store.put(key, base);
            }
            return base;
        }
    }

    /** The PK's two scores (the diamonds each room got since it started) and their top fans. */
    static GetPkScoreRsp pkScore(Store store, CrossReq req) throws TafError {
        Cross cross = crossOfRoom(store, req.lRoomId);
        if (cross == null || cross.pkId == 0) {
            throw new TafError(1, "no PK in room " + req.lRoomId);
        }
        GetPkScoreRsp rsp = new GetPkScoreRsp();
        synchronized (cross) {
            rsp.lPkId = cross.pkId;
            rsp.tRedUser = roomScore(store, cross, cross.red);
            rsp.tBlueUser = roomScore(store, cross, cross.blue);
        }
        rsp.iPkBoxLevel = boxLevel((long) rsp.tRedUser.lScore + rsp.tBlueUser.lScore);
        return rsp;
    }

    static PkRoomScore roomScore(Store store, Cross cross, Side side) {
        Map<Long, Long> scores = since(store, side.roomId, pkBase(store, cross, side.roomId));
        PkRoomScore score = new PkRoomScore();
        score.lUid = side.uid;
        score.lRoomId = side.roomId;
        score.lScore = (int) scores.values().stream().mapToLong(Long::longValue).sum();
        score.vPrivilegeList = new ArrayList<>();
        score.vTops = new ArrayList<>();
        for (Map.Entry<Long, Long> e : sorted(scores)) {
            if (score.vTops.size() >= PK_TOPS) {
                break;
            }
            score.vTops.add(fanScore(store, e.getKey(), e.getValue()));
        }
        return score;
    }

    static PkFanScore fanScore(Store store, long uid, long score) {
        UserSysDataRsp p = AccountsHandlers.profile(store, uid);
        PkFanScore fan = new PkFanScore();
        fan.lUid = uid;
        fan.sName = nz(p.nickName);
        fan.sImageUrl = nz(p.avatarUrl);
        fan.iScore = (int) score;
        fan.vPrivilegeList = new ArrayList<>();
        return fan;
    }

    static int boxLevel(long total) {
        int level = 0;
        for (long step : BOX_LEVELS) {
            if (total >= step) {
                level++;
            }
        }
        return level;
    }

    /** A page (1-based) of the fans of the PK room of lUid's side (the red room if lUid is neither anchor). */
    static GetPkScoreRankingRsp pkRanking(Store store, CrossReq req) throws TafError {
        Cross cross = crossOfRoom(store, req.lRoomId);
        if (cross == null || cross.pkId == 0) {
            throw new TafError(1, "no PK in room " + req.lRoomId);
        }
        Side side = cross.blue.uid == req.lUid ? cross.blue : cross.red;
        List<Map.Entry<Long, Long>> all = sorted(since(store, side.roomId, pkBase(store, cross, side.roomId)));
        int size = req.iPageSize > 0 ? req.iPageSize : 20;
        int page = Math.max(1, req.iPageNum);
        GetPkScoreRankingRsp rsp = new GetPkScoreRankingRsp();
        rsp.iCount = all.size();
        rsp.iPageSize = size;
        rsp.vFanScores = new ArrayList<>();
        for (Map.Entry<Long, Long> e : AccountsHandlers.page(all, page, size)) {
            rsp.vFanScores.add(fanScore(store, e.getKey(), e.getValue()));
        }
        return rsp;
    }

    /** The PK chest, once a user per PK: coins by the chest's level (kept in "broadcast.coins.<uid>"). */
    static RecvPkRewardRsp pkReward(Store store, CrossReq req) throws TafError {
        Cross cross = store.get("broadcast.cross." + req.lCrossRoomId);
        RecvPkRewardRsp rsp = new RecvPkRewardRsp();
        if (cross == null || cross.pkId != req.lPkId || req.lUid == 0) {
            rsp.iRet = 1;
            return rsp;
        }
        long total;
        synchronized (cross) {
            if (!cross.rewarded.add(req.lUid)) {
                rsp.iRet = 2;
                return rsp;
            }
            total = since(store, cross.red.roomId, pkBase(store, cross, cross.red.roomId)).values().stream().mapToLong(Long::longValue).sum()
                    + since(store, cross.blue.roomId, pkBase(store, cross, cross.blue.roomId)).values().stream().mapToLong(Long::longValue).sum();
        }
        int level = boxLevel(total);
        rsp.iRewardType = 1;
        rsp.iRewardRate = 100;
        rsp.lRewardCoins = (long) level * COINS_PER_LEVEL;
        synchronized (store) {
            store.put("broadcast.coins." + req.lUid, store.get("broadcast.coins." + req.lUid, 0L) + rsp.lRewardCoins);
        }
        return rsp;
    }

    /** The anchors uid follows that are live on video now, with their link state. */
    static Map<Long, Integer> linkable(Store store, long uid) {
        Map<Long, Integer> out = new LinkedHashMap<>();
        for (long anchor : new ArrayList<>(AccountsHandlers.follows(store, uid))) {
            LiveRoomRsp room = LivingRoomHandlers.room(store, 0, anchor);
            if (room == null || room.iLiveType == HomeHandlers.AUDIO_LIVE) {
                continue;
            }
            Cross cross = crossOfRoom(store, room.lId);
            int status = 1;
            if (cross != null) {
                status = cross.state == Cross.PK ? 4 : 3;
            } else {
                Mc mc = store.get("broadcast.mc." + room.lId);
                if (mc != null && !mc.seats.isEmpty()) {
                    status = 2;
                }
            }
            out.put(anchor, status);
        }
        return out;
    }

    static String friendsLineStatus(HttpCall call) {
        long uid = parse(call.param("userId"));
        Store store = call.store();
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Integer> e : linkable(store, uid).entrySet()) {
            UserSysDataRsp p = AccountsHandlers.profile(store, e.getKey());
            JsonObject o = new JsonObject();
            // the user's yome id, which is his room's id: the invite is sent to that room
            LiveRoomRsp room = LivingRoomHandlers.room(store, 0, e.getKey());
            o.addProperty("userId", room != null ? room.lId : e.getKey());
            o.addProperty("udbUserId", e.getKey());
            o.addProperty("nickName", nz(p.nickName));
            o.addProperty("avatarUrl", nz(p.avatarUrl));
            o.addProperty("level", AccountsHandlers.level(store, e.getKey()));
            o.addProperty("status", e.getValue());
            o.add("vUserActivityPrivilegeList", new JsonArray());
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("friendsLineStatusList", list);
        return AccountsHandlers.answer(200, "ok", data);
    }

    // ------------------------------------------------------------------ audio PK

    /**
     * An audio room's PK: the anchor opens it (team sizes, duration, punishment), seated users join
     * the red (1) or blue (2) team, the anchor starts it; the fight lasts its duration, then the
     * punishment. A member's score is the diamonds they gave in the room since the start.
     */
    static final class AudioPk {
        static final int NONE = 0;
        static final int FORMING = 1;
        static final int FIGHTING = 2;
        static final int PUNISHING = 3;
        long id;
        int status = NONE;
        int redNum;
        int blueNum;
        int duration;
        String comment = "";
        int start;
        Map<Long, Long> base;
        final List<Long> red = new ArrayList<>();
        final List<Long> blue = new ArrayList<>();

        void advance() {
            if (status == FIGHTING && now() >= start + duration) {
                status = PUNISHING;
            }
            if (status == PUNISHING && now() >= start + duration + PUNISH_SECONDS) {
                status = NONE;
            }
        }

        List<Long> team(int team) {
            return team == 2 ? blue : red;
        }
    }

    /**
     * The PK moves on with the clock; the room hears when the fight ends (the winners, with their
     * scores) and when the punishment is over. Called holding the PK's lock.
     */
    static void audioPkAdvance(Store store, long roomId, AudioPk pk) {
        int before = pk.status;
        pk.advance();
        if (before == AudioPk.FIGHTING && pk.status != AudioPk.FIGHTING) {
            Map<Long, Long> scores = since(store, roomId, pk.base);
            long red = teamScore(scores, pk.red);
            long blue = teamScore(scores, pk.blue);
            NoticeAudioPkResult result = new NoticeAudioPkResult();
            result.iResult = red == blue ? 0 : red > blue ? 1 : 2;
            AudioPkReq winners = new AudioPkReq();
            winners.lRoomId = roomId;
            winners.lPkId = pk.id;
            winners.iTeam = red >= blue ? 1 : 2;
            try {
                result.tWinTeam = audioPkScore(store, winners);
            } catch (TafError e) {
                result.tWinTeam = new PkTeamScore();
            }
            roomPush(store, roomId, result);
        }
        if (before != AudioPk.NONE && pk.status == AudioPk.NONE) {
            roomPush(store, roomId, new NoticeAudioPkStop());
        }
    }

    /** A notice to everyone in the room (its push group). */
    static void roomPush(Store store, long roomId, JceStruct notice) {
        PushChannel.push(store, "room:" + roomId, MessageDispatcher.uriOf(notice.getClass()), notice);
    }

    static AudioPkRsp audioPkApply(Store store, AudioPkReq req) {
        AudioPkRsp rsp = new AudioPkRsp();
        LiveRoomRsp room = room(store, req.lRoomId);
        if (!isAnchor(store, req.lRoomId, uid(req.tId)) || room == null) {
            rsp.iRet = 1;
            return rsp;
        }
        if (req.iRedNum <= 0 || req.iBlueNum <= 0 || req.iDuration <= 0) {
            rsp.iRet = 3;
            return rsp;
        }
        AudioPk old = store.get("broadcast.audiopk." + req.lRoomId);
        if (old != null) {
            synchronized (old) {
                audioPkAdvance(store, req.lRoomId, old);
                if (old.status != AudioPk.NONE) {
                    rsp.iRet = 2;
                    return rsp;
                }
            }
        }
        synchronized (store) {
            if (store.get("broadcast.audiopk." + req.lRoomId) != old) {
                rsp.iRet = 2;
                return rsp;
            }
            AudioPk pk = new AudioPk();
            pk.id = store.nextId();
            pk.status = AudioPk.FORMING;
            pk.redNum = req.iRedNum;
            pk.blueNum = req.iBlueNum;
            pk.duration = req.iDuration;
            pk.comment = req.sComment == null ? "" : req.sComment;
            store.put("broadcast.audiopk." + req.lRoomId, pk);
        }
        roomPush(store, req.lRoomId, new NoticeAudioPkApply());
        return rsp;
    }

    /** A seated user joins (op 1) a team or leaves (op 0) it while the teams form. */
    static AudioPkRsp audioPkTeam(Store store, AudioPkReq req) {
        AudioPkRsp rsp = new AudioPkRsp();
        long uid = uid(req.tId);
        AudioPk pk = store.get("broadcast.audiopk." + req.lRoomId);
        if (pk == null || pk.id != req.lPkId) {
            rsp.iRet = 2;
            return rsp;
        }
        Mc mc = mc(store, req.lRoomId);
        boolean seated;
        synchronized (mc) {
            seated = mc.seatOf(uid) > 0;
        }
        synchronized (pk) {
            audioPkAdvance(store, req.lRoomId, pk);
            if (pk.status != AudioPk.FORMING) {
                rsp.iRet = 2;
                return rsp;
            }
            boolean left = pk.red.remove(uid) | pk.blue.remove(uid);
            if (req.iOp != 0 && !seated) {
                rsp.iRet = 3;
            } else if (req.iOp != 0 && pk.team(req.iTeam).size() >= (req.iTeam == 2 ? pk.blueNum : pk.redNum)) {
                rsp.iRet = 4;
            } else if (req.iOp != 0) {
                pk.team(req.iTeam).add(uid);
            }
            if (left || rsp.iRet == 0 && req.iOp != 0) {
                NoticeAudioPkTeamEvent teams = new NoticeAudioPkTeamEvent();
                teams.iRedTeamNum = pk.red.size();
                teams.iBlueTeamNum = pk.blue.size();
                roomPush(store, req.lRoomId, teams);
            }
        }
        return rsp;
    }

    static long teamScore(Map<Long, Long> scores, List<Long> team) {
        long sum = 0;
        for (long uid : team) {
            sum += scores.getOrDefault(uid, 0L);
        }
        return sum;
    }

    static GetAudioPkRoomInfoRsp audioPkInfo(Store store, long roomId) {
        GetAudioPkRoomInfoRsp rsp = new GetAudioPkRoomInfoRsp();
        rsp.sComment = "";
        AudioPk pk = store.get("broadcast.audiopk." + roomId);
        if (pk == null) {
            return rsp;
        }
        synchronized (pk) {
            audioPkAdvance(store, roomId, pk);
            rsp.iStatus = pk.status;
            if (pk.status == AudioPk.NONE) {
                return rsp;
            }
            rsp.lPkId = pk.id;
            rsp.iRedTeamNum = pk.redNum;
            rsp.iBlueTeamNum = pk.blueNum;
            rsp.iRedTeamCount = pk.red.size();
            rsp.iBlueTeamCount = pk.blue.size();
            rsp.sComment = pk.comment;
            if (pk.status == AudioPk.FORMING) {
                rsp.iPkTime = pk.duration;
            } else {
                Map<Long, Long> scores = since(store, roomId, pk.base);
                rsp.iRedScore = (int) teamScore(scores, pk.red);
                rsp.iBlueScore = (int) teamScore(scores, pk.blue);
                rsp.iPkTime = Math.max(0, pk.start + pk.duration - now());
                rsp.iPunDurTime = pk.status == AudioPk.PUNISHING ? Math.max(0, pk.start + pk.duration + PUNISH_SECONDS - now()) : PUNISH_SECONDS;
            }
        }
        return rsp;
    }

    /** One team's members with their scores, and its top (up to 3) members as its fans. */
    static PkTeamScore audioPkScore(Store store, AudioPkReq req) throws TafError {
        AudioPk pk = store.get("broadcast.audiopk." + req.lRoomId);
        if (pk == null || pk.id != req.lPkId) {
            throw new TafError(2, "no audio PK " + req.lPkId);
        }
        PkTeamScore rsp = new PkTeamScore();
        rsp.vPkUse = new ArrayList<>();
        rsp.vTops = new ArrayList<>();
        Map<Long, Long> scores;
        List<Long> team;
        synchronized (pk) {
            scores = pk.status == AudioPk.FORMING ? new HashMap<>() : since(store, req.lRoomId, pk.base);
            team = new ArrayList<>(pk.team(req.iTeam));
        }
        Map<Long, Long> teamScores = new LinkedHashMap<>();
        for (long uid : team) {
            teamScores.put(uid, scores.getOrDefault(uid, 0L));
            UserSysDataRsp p = AccountsHandlers.profile(store, uid);
            PkUserScore user = new PkUserScore();
            user.sName = nz(p.nickName);
            user.sImageUrl = nz(p.avatarUrl);
            user.iScore = (int) (long) teamScores.get(uid);
            rsp.vPkUse.add(user);
        }
        for (Map.Entry<Long, Long> e : sorted(teamScores)) {
            if (rsp.vTops.size() >= PK_TOPS || e.getValue() <= 0) {
                break;
            }
            UserSysDataRsp p = AccountsHandlers.profile(store, e.getKey());
            PkFans fan = new PkFans();
            fan.sName = nz(p.nickName);
            fan.sImageUrl = nz(p.avatarUrl);
            fan.iScore = (int) (long) e.getValue();
            rsp.vTops.add(fan);
        }
        return rsp;
    }

    // ------------------------------------------------------------------ helpers

    /** How far this server's clock runs ahead of the machine's, in seconds (a test moves it on instead of waiting). */
    public static final java.util.concurrent.atomic.AtomicInteger CLOCK_AHEAD = new java.util.concurrent.atomic.AtomicInteger();

    static int now() {
        return (int) (System.currentTimeMillis() / 1000) + CLOCK_AHEAD.get();
    }

    static long uid(UserId tId) {
        return tId == null ? 0 : tId.lUid;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static long parse(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
