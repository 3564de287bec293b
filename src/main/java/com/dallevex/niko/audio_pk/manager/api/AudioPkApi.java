/*
 * Makes the client's calls to the audio PK server. Each public method fills one AudioPkReq with
 * the user's id, the room and, where needed, the PK id and extra fields. It then sends the request
 * through the Retrofit Service and returns an Observable using the scheduler transform from
 * RxThreadComposeUtil. The server function is chosen by the functionName in each method's
 * UdbParam, not by the URL, which is the same for every call.
 */
package com.dallevex.niko.audio_pk.manager.api;

import com.duowan.Show.AudioPkStopRsp;
import com.duowan.Show.GetAudioPkRoomInfoRsp;
import com.duowan.Show.PkTeamScore;
import com.duowan.Show.UserId;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The audio room PK server (servant "audiopkui"): the anchor opens a PK (team sizes, duration,
 * punishment), starts or stops it; seated users join or leave a team. Every function takes an
 * AudioPkReq; the room's PK state comes back as GetAudioPkRoomInfoRsp.
 */
public class AudioPkApi {

    /** The request of every audio PK function; fields a function doesn't use stay 0. */
    public static class AudioPkReq extends JceStruct {
        /**
         * Starts as an empty user id; req replaces it with the caller's id for every call.
         */
        public UserId tId = new UserId();
        public long lRoomId;
        public long lPkId;
        public int iOp;
        public int iTeam;
        public int iRedNum;
        public int iBlueNum;
        public int iDuration;
        public String sComment = "";

        @Override
        public void writeTo(JceOutputStream os) {
            // The tag numbers 0 to 8 set each field's place on the wire. The server expects these
            // exact tags, so renumbering a field breaks the requests.
            os.write(tId, 0);
            os.write(lRoomId, 1);
            os.write(lPkId, 2);
            os.write(iOp, 3);
            os.write(iTeam, 4);
            os.write(iRedNum, 5);
            os.write(iBlueNum, 6);
            os.write(iDuration, 7);
            os.write(sComment, 8);
        }

        @Override
        public void readFrom(JceInputStream is) {
            // Each numeric read uses the field's current value as the default when the tag is
            // missing, because every tag is read as not required.
            tId = (UserId) is.read(new UserId(), 0, false);
            lRoomId = is.read(lRoomId, 1, false);
            lPkId = is.read(lPkId, 2, false);
            iOp = is.read(iOp, 3, false);
            iTeam = is.read(iTeam, 4, false);
            iRedNum = is.read(iRedNum, 5, false);
            iBlueNum = is.read(iBlueNum, 6, false);
            iDuration = is.read(iDuration, 7, false);
            // Read as not required, like every other field here.
            sComment = is.readString(8, false);
        }
    }

    /** The answer of the functions that only succeed or fail: iRet 0 is ok. */
    public static class AudioPkRsp extends JceStruct {
        public int iRet;

        @Override
        public void writeTo(JceOutputStream os) {
            // Tag 0 holds the only field, iRet.
            os.write(iRet, 0);
        }

        @Override
        public void readFrom(JceInputStream is) {
            iRet = is.read(iRet, 0, false);
        }
    }

    /**
     * Every call posts to the same address. The UdbParam annotation names the server function and
     * the servant "audiopkui", and the ModuleParam annotation names the module.
     */
    interface Service {
        @UdbParam(functionName = "AudioPkApply", serverName = "audiopkui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<AudioPkRsp> AudioPkApply(@Body AudioPkReq req);

        @UdbParam(functionName = "AudioPkStart", serverName = "audiopkui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<AudioPkRsp> AudioPkStart(@Body AudioPkReq req);

        @UdbParam(functionName = "AudioPkStop", serverName = "audiopkui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<AudioPkStopRsp> AudioPkStop(@Body AudioPkReq req);

        @UdbParam(functionName = "AudioPkTeam", serverName = "audiopkui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<AudioPkRsp> AudioPkTeam(@Body AudioPkReq req);

        @UdbParam(functionName = "GetAudioPkRoomInfo", serverName = "audiopkui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<GetAudioPkRoomInfoRsp> GetAudioPkRoomInfo(@Body AudioPkReq req);

        @UdbParam(functionName = "GetAudioPkScore", serverName = "audiopkui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<PkTeamScore> GetAudioPkScore(@Body AudioPkReq req);
    }

    private static Service service() {
        // The Service instance comes from RetrofitManager on each call.
        return RetrofitManager.getInstance().get(Service.class);
    }

    /**
     * Fills the fields that every function shares. Any field the caller does not set keeps its
     * default of 0 or "".
     */
    private static AudioPkReq req(long roomId, long pkId) {
        AudioPkReq req = new AudioPkReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lRoomId = roomId;
        req.lPkId = pkId;
        return req;
    }

    /** Opens a PK in the room: team sizes, duration in seconds and the punishment. */
    public static Observable<AudioPkRsp> AudioPkApply(long roomId, int redNum, int blueNum, int duration, String comment) {
        // pkId is 0 because applying creates the PK, so no id exists yet.
        AudioPkReq req = req(roomId, 0);
        req.iRedNum = redNum;
        req.iBlueNum = blueNum;
        req.iDuration = duration;
        // A null comment is sent as "", so the string written to the stream is never null.
        req.sComment = comment == null ? "" : comment;
        return service().AudioPkApply(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    public static Observable<AudioPkRsp> AudioPkStart(long roomId, long pkId) {
        return service().AudioPkStart(req(roomId, pkId)).compose(RxThreadComposeUtil.applySchedulers());
    }

    public static Observable<AudioPkStopRsp> AudioPkStop(long roomId, long pkId) {
        return service().AudioPkStop(req(roomId, pkId)).compose(RxThreadComposeUtil.applySchedulers());
    }

    /** op 1 joins team (1 red, 2 blue), op 0 leaves it. */
    public static Observable<AudioPkRsp> AudioPkTeam(long roomId, long pkId, int op, int team) {
        // For example, op 1 with team 1 joins red, and op 0 leaves whatever team the user is on.
        AudioPkReq req = req(roomId, pkId);
        req.iOp = op;
        req.iTeam = team;
        return service().AudioPkTeam(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    /** One team's (1 red, 2 blue) users and top fans with their scores. */
    public static Observable<PkTeamScore> GetAudioPkScore(long roomId, long pkId, int team) {
        AudioPkReq req = req(roomId, pkId);
        // team 1 asks for red's scores and team 2 for blue's.
        req.iTeam = team;
        return service().GetAudioPkScore(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    public static Observable<GetAudioPkRoomInfoRsp> GetAudioPkRoomInfo(long roomId) {
        // Only the room is needed, so pkId is sent as 0.
        return service().GetAudioPkRoomInfo(req(roomId, 0)).compose(RxThreadComposeUtil.applySchedulers());
    }
}
