/*
 * Each public method here starts from req(roomId), which fills the caller's user id and a room,
 * then sets only the fields its server function reads and sends the request through a Retrofit
 * Service fetched from RetrofitManager. Ten functions share one POST URL and the single CrossReq
 * body, and differ only in the names in their @UdbParam. The two friend queries instead post one
 * form field and get JSON answers. Every method except CrossInvitaUpMc and queryHasFriendsOnLine
 * passes its observable through RxThreadComposeUtil.applySchedulers before returning it.
 */
package com.dallevex.niko.crossroom.api;

import com.duowan.Show.CrossInvitaUpMcRsp;
import com.duowan.Show.CrossInvitaCancelRsp;
import com.duowan.Show.CrossStopLiveRsp;
import com.duowan.Show.GetPkScoreRsp;
import com.duowan.Show.GetPkScoreRankingRsp;
import com.duowan.Show.RecvPkRewardRsp;
import com.duowan.Show.UserId;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.dallevex.niko.crossroom.bean.FriendsLineStatusResponse;
import com.dallevex.niko.crossroom.bean.HasFriendOnLineResponse;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.base.response.TafNoReturnRsp;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The cross-room server: inviting another anchor to link (servant "crossroomui", each function
 * takes a CrossReq), the PK's scores, ranking and reward, and which followed anchors can be linked
 * (plain HTTP, JSON answers).
 */
public class CrossRoomApi {
    /**
     * Created eagerly and holds no state; each call builds a fresh request and looks up the
     * service again.
     */
    private static final CrossRoomApi sInstance = new CrossRoomApi();

    /** The request of every cross-room function; fields a function doesn't use stay 0. */
    public static class CrossReq extends JceStruct {
        /**
         * Starts as an empty UserId so writeTo always has a struct to write; req() replaces it
         * with the requesting user's id.
         */
        public UserId tId = new UserId();
        public long lRoomId;
        public long lUid;
        public long lOtherRoomId;
        public long lCrossRoomId;
        public long lPkId;
        public int iPageSize;
        public int iPageNum;
        public int iAgree;
        public String sText = "";

        @Override
        public void writeTo(JceOutputStream os) {
            // Tags 0 to 9 fix each field's place on the wire, and readFrom must use the same tag
            // for each field, or values land in the wrong fields.
            os.write(tId, 0);
            os.write(lRoomId, 1);
            os.write(lUid, 2);
            os.write(lOtherRoomId, 3);
            os.write(lCrossRoomId, 4);
            os.write(lPkId, 5);
            os.write(iPageSize, 6);
            os.write(iPageNum, 7);
            os.write(iAgree, 8);
            os.write(sText, 9);
        }

        @Override
        public void readFrom(JceInputStream is) {
            // Every field is read as optional (false), so a missing tag leaves the default passed
            // in: the current value for the numbers and a fresh UserId for tId.
            tId = (UserId) is.read(new UserId(), 0, false);
            lRoomId = is.read(lRoomId, 1, false);
            lUid = is.read(lUid, 2, false);
            lOtherRoomId = is.read(lOtherRoomId, 3, false);
            lCrossRoomId = is.read(lCrossRoomId, 4, false);
            lPkId = is.read(lPkId, 5, false);
            iPageSize = is.read(iPageSize, 6, false);
            iPageNum = is.read(iPageNum, 7, false);
            iAgree = is.read(iAgree, 8, false);
            sText = is.readString(9, false);
        }
    }

    interface Service {
        @UdbParam(functionName = "CrossInvitaUpMc", serverName = "crossroomui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<CrossInvitaUpMcRsp> CrossInvitaUpMc(@Body CrossReq req);

        @UdbParam(functionName = "CrossInvitaCancel", serverName = "crossroomui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<CrossInvitaCancelRsp> CrossInvitaCancel(@Body CrossReq req);

        @UdbParam(functionName = "CrossStopLive", serverName = "crossroomui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<CrossStopLiveRsp> CrossStopLive(@Body CrossReq req);

        @UdbParam(functionName = "GetPkScore", serverName = "crossroomui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<GetPkScoreRsp> GetPkScore(@Body CrossReq req);

        @UdbParam(functionName = "GetPkScoreRanking", serverName = "crossroomui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<GetPkScoreRankingRsp> GetPkScoreRanking(@Body CrossReq req);

        @UdbParam(functionName = "RecvPkReward", serverName = "crossroomui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<RecvPkRewardRsp> RecvPkReward(@Body CrossReq req);

        @UdbParam(functionName = "CrossInvitaResult", serverName = "crossroomui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<TafNoReturnRsp> CrossInvitaResult(@Body CrossReq req);

        @UdbParam(functionName = "CrossPkInvita", serverName = "crossroomui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<TafNoReturnRsp> CrossPkInvita(@Body CrossReq req);

        @UdbParam(functionName = "CrossPkInvitaResult", serverName = "crossroomui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<TafNoReturnRsp> CrossPkInvitaResult(@Body CrossReq req);

        @UdbParam(functionName = "CrossPkInvitaCancel", serverName = "crossroomui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<TafNoReturnRsp> CrossPkInvitaCancel(@Body CrossReq req);

        /**
         * Form-encoded: the id goes as a single field named udbUserId, with no CrossReq and no
         * user-id struct.
         */
        @FormUrlEncoded
        @POST("https://api.service.example/oversea/nimo/api/v1/crossRoom/hasFriendsOnLine")
        Observable<HasFriendOnLineResponse> hasFriendsOnLine(@Field("udbUserId") long udbUserId);

        @FormUrlEncoded
        @POST("https://api.service.example/oversea/nimo/api/v1/crossRoom/friendsLineStatus")
        Observable<FriendsLineStatusResponse> friendsLineStatus(@Field("userId") long userId);
    }

    public static CrossRoomApi getInstance() {
        return sInstance;
    }

    /**
     * Fetched on every call, not cached in this class.
     */
    private static Service service() {
        return RetrofitManager.getInstance().get(Service.class);
    }

    /**
     * Functions keyed by a cross-room id are given 0 here, so for them lRoomId goes out as 0.
     */
    private static CrossReq req(long roomId) {
        CrossReq req = new CrossReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lRoomId = roomId;
        return req;
    }

    /** Invites the anchor uid (of room otherRoomId) from this room. */
    public Observable<CrossInvitaUpMcRsp> CrossInvitaUpMc(long roomId, long uid, long otherRoomId) {
        // For example, CrossInvitaUpMc(100, 7, 200) sends lRoomId 100, lUid 7 and lOtherRoomId
        // 200, with every other number 0 and sText empty.
        CrossReq req = req(roomId);
        req.lUid = uid;
        req.lOtherRoomId = otherRoomId;
        return service().CrossInvitaUpMc(req);
    }

    /** Withdraws this user's pending invitation. */
    public Observable<CrossInvitaCancelRsp> CrossInvitaCancel() {
        // Sends only the user id: the room is 0 and no cross-room id is set.
        return service().CrossInvitaCancel(req(0)).compose(RxThreadComposeUtil.applySchedulers());
    }

    public Observable<CrossStopLiveRsp> stopCrossRoom(long crossRoomId, long roomId) {
        // The arguments come as crossRoomId, then roomId; swapping them sends each id in the
        // other's field.
        CrossReq req = req(roomId);
        req.lCrossRoomId = crossRoomId;
        return service().CrossStopLive(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    /** The scores of a PK, by its two rooms (or its cross room and a user). */
    public Observable<GetPkScoreRsp> GetPkScore(long redRoomId, long blueRoomId) {
        // The red room goes in lRoomId and the blue in lOtherRoomId, so the order of the two
        // arguments decides which field each room fills.
        CrossReq req = req(redRoomId);
        req.lOtherRoomId = blueRoomId;
        return service().GetPkScore(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    /**
     * Page size and number are passed through as given, with no check for zero or negative values.
     */
    public Observable<GetPkScoreRankingRsp> GetPkScoreRanking(long uid, long redRoomId, long blueRoomId, int pageSize, int pageNum) {
        CrossReq req = req(redRoomId);
        req.lUid = uid;
        req.lOtherRoomId = blueRoomId;
        req.iPageSize = pageSize;
        req.iPageNum = pageNum;
        return service().GetPkScoreRanking(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    /** Opens the PK's treasure chest for this user. */
    public Observable<RecvPkRewardRsp> RecvPkReward(long crossRoomId, long pkId, long uid) {
        // Keyed by cross room, PK and user; lRoomId stays 0.
        CrossReq req = req(0);
        req.lCrossRoomId = crossRoomId;
        req.lPkId = pkId;
        req.lUid = uid;
        return service().RecvPkReward(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    /** Answers another anchor's invitation to link. */
    public Observable<TafNoReturnRsp> CrossInvitaResult(long crossRoomId, boolean agree) {
        CrossReq req = req(0);
        req.lCrossRoomId = crossRoomId;
        // The flag goes on the wire as an int: true becomes 1 and false becomes 0.
        req.iAgree = agree ? 1 : 0;
        return service().CrossInvitaResult(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    /** Invites the linked anchor to a PK; the loser does the punishment. */
    public Observable<TafNoReturnRsp> CrossPkInvita(long crossRoomId, String punishment) {
        CrossReq req = req(0);
        req.lCrossRoomId = crossRoomId;
        // A null punishment is sent as an empty string, so writeTo never gets a null sText.
        req.sText = punishment == null ? "" : punishment;
        return service().CrossPkInvita(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    /**
     * Same 1/0 mapping as CrossInvitaResult, but it answers a PK invitation.
     */
    public Observable<TafNoReturnRsp> CrossPkInvitaResult(long crossRoomId, boolean agree) {
        CrossReq req = req(0);
        req.lCrossRoomId = crossRoomId;
        req.iAgree = agree ? 1 : 0;
        return service().CrossPkInvitaResult(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    /**
     * Only the cross-room id and the user id are sent.
     */
    public Observable<TafNoReturnRsp> CrossPkInvitaCancel(long crossRoomId) {
        CrossReq req = req(0);
        req.lCrossRoomId = crossRoomId;
        return service().CrossPkInvitaCancel(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    public Observable<HasFriendOnLineResponse> queryHasFriendsOnLine(long udbUserId) {
        // Returned without applySchedulers, so it runs on whatever schedulers the caller sets.
        return service().hasFriendsOnLine(udbUserId);
    }

    public Observable<FriendsLineStatusResponse> queryFriendsLineStatus(long userId) {
        // Sends the id in a field named userId, whereas hasFriendsOnLine names its field
        // udbUserId.
        return service().friendsLineStatus(userId).compose(RxThreadComposeUtil.applySchedulers());
    }
}
