package com.dallevex.niko.multimedia_chat.api;

import com.duowan.Show.PvpHeartRsp;
import com.duowan.Show.PvpUser;
import com.duowan.Show.UserId;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.base.response.TafNoReturnRsp;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The one-to-one call server (servant "pvpui"): invite, answer and end a call, change its camera
 * and mic, keep it alive and report its quality. Every function takes a PvpReq.
 */
public class NikoCallApi {

    /** The request of every call function; fields a function doesn't use stay 0. */
    public static class PvpReq extends JceStruct {
        public UserId tId = new UserId();
        public long lChannelId;
        public long lToUid;
        public long lToRoomId;
        public long lRoomId;
        public int iVideo;
        public int iType;
        public int iValue;
        public int iValue2;
        public int iValue3;
        public int iValue4;
        public int iValue5;

        @Override
        public void writeTo(JceOutputStream os) {
            os.write(tId, 0);
            os.write(lChannelId, 1);
            os.write(lToUid, 2);
            os.write(lToRoomId, 3);
            os.write(lRoomId, 4);
            os.write(iVideo, 5);
            os.write(iType, 6);
            os.write(iValue, 7);
            os.write(iValue2, 8);
            os.write(iValue3, 9);
            os.write(iValue4, 10);
            os.write(iValue5, 11);
        }

        @Override
        public void readFrom(JceInputStream is) {
            tId = (UserId) is.read(new UserId(), 0, false);
            lChannelId = is.read(lChannelId, 1, false);
            lToUid = is.read(lToUid, 2, false);
            lToRoomId = is.read(lToRoomId, 3, false);
            lRoomId = is.read(lRoomId, 4, false);
            iVideo = is.read(iVideo, 5, false);
            iType = is.read(iType, 6, false);
            iValue = is.read(iValue, 7, false);
            iValue2 = is.read(iValue2, 8, false);
            iValue3 = is.read(iValue3, 9, false);
            iValue4 = is.read(iValue4, 10, false);
            iValue5 = is.read(iValue5, 11, false);
        }
    }

    /** A call channel: iCode 0 = ok, else why the server refused (see showInviteToast). */
    public static class PvpChannelRsp extends JceStruct {
        public int iCode;
        public long lChannelId;
        public String sChannelName = "";
        public String sToken = "";
        public int iStreamKey;
        public int iVideo;
        public PvpUser tInviter = new PvpUser();
        public PvpUser tInvitee = new PvpUser();

        @Override
        public void writeTo(JceOutputStream os) {
            os.write(iCode, 0);
            os.write(lChannelId, 1);
            os.write(sChannelName, 2);
            os.write(sToken, 3);
            os.write(iStreamKey, 4);
            os.write(iVideo, 5);
            os.write(tInviter, 6);
            os.write(tInvitee, 7);
        }

        @Override
        public void readFrom(JceInputStream is) {
            iCode = is.read(iCode, 0, false);
            lChannelId = is.read(lChannelId, 1, false);
            sChannelName = is.readString(2, false);
            sToken = is.readString(3, false);
            iStreamKey = is.read(iStreamKey, 4, false);
            iVideo = is.read(iVideo, 5, false);
            tInviter = (PvpUser) is.read(new PvpUser(), 6, false);
            tInvitee = (PvpUser) is.read(new PvpUser(), 7, false);
        }
    }

    /**
     * What the server pushes to the other side of a call when one side invites, answers, cancels or
     * hangs up (iEvent), with the call's channel as it then stands.
     */
    public static class PvpNotice extends JceStruct {
        public static final int INVITED = 1;
        public static final int ACCEPTED = 2;
        public static final int REFUSED = 3;
        public static final int CANCELED = 4;
        public static final int ENDED = 5;

        public int iEvent;
        public PvpChannelRsp tChannel = new PvpChannelRsp();

        @Override
        public void writeTo(JceOutputStream os) {
            os.write(iEvent, 0);
            os.write(tChannel, 1);
        }

        @Override
        public void readFrom(JceInputStream is) {
            iEvent = is.read(iEvent, 0, false);
            tChannel = (PvpChannelRsp) is.read(new PvpChannelRsp(), 1, false);
        }
    }

    interface Service {
        @UdbParam(functionName = "PvpInvite", serverName = "pvpui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<PvpChannelRsp> PvpInvite(@Body PvpReq req);

        @UdbParam(functionName = "PvpAccept", serverName = "pvpui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<PvpChannelRsp> PvpAccept(@Body PvpReq req);

        @UdbParam(functionName = "PvpCancel", serverName = "pvpui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<PvpChannelRsp> PvpCancel(@Body PvpReq req);

        @UdbParam(functionName = "PvpRefuse", serverName = "pvpui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<PvpChannelRsp> PvpRefuse(@Body PvpReq req);

        @UdbParam(functionName = "PvpStop", serverName = "pvpui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<PvpChannelRsp> PvpStop(@Body PvpReq req);

        @UdbParam(functionName = "PvpConfig", serverName = "pvpui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<TafNoReturnRsp> PvpConfig(@Body PvpReq req);

        @UdbParam(functionName = "PvpHeart", serverName = "pvpui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<PvpHeartRsp> PvpHeart(@Body PvpReq req);

        @UdbParam(functionName = "ReportLiveMetric", serverName = "pvpui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<TafNoReturnRsp> ReportLiveMetric(@Body PvpReq req);

        @UdbParam(functionName = "ReportLiveEvent", serverName = "pvpui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<TafNoReturnRsp> ReportLiveEvent(@Body PvpReq req);
    }

    private static Service service() {
        return RetrofitManager.getInstance().get(Service.class);
    }

    private static PvpReq req(long channelId) {
        PvpReq req = new PvpReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lChannelId = channelId;
        return req;
    }

    public static Observable<PvpChannelRsp> PvpInvite(long toUdbUid, long toRoomId, boolean video) {
        PvpReq req = req(0);
        req.lToUid = toUdbUid;
        req.lToRoomId = toRoomId;
        req.iVideo = video ? 1 : 0;
        return service().PvpInvite(req);
    }

    public static Observable<PvpChannelRsp> PvpAccept(long channelId) {
        return service().PvpAccept(req(channelId));
    }

    public static Observable<PvpChannelRsp> PvpCancel(long channelId) {
        return service().PvpCancel(req(channelId));
    }

    public static Observable<PvpChannelRsp> PvpRefuse(long channelId) {
        return service().PvpRefuse(req(channelId));
    }

    public static Observable<PvpChannelRsp> PvpStop(long channelId) {
        return service().PvpStop(req(channelId));
    }

    /** cameraPermission and micPermission: 1 on, 0 off. */
    public static Observable<TafNoReturnRsp> PvpConfig(long channelId, int cameraPermission, int micPermission) {
        PvpReq req = req(channelId);
        req.iType = cameraPermission;
        req.iValue = micPermission;
        return service().PvpConfig(req);
    }

    public static Observable<PvpHeartRsp> PvpHeart(long roomId, long channelId) {
        PvpReq req = req(channelId);
        req.lRoomId = roomId;
        return service().PvpHeart(req);
    }

    public static Observable<TafNoReturnRsp> ReportLiveMetric(long channelId, int fps, int targetFps, int bitrate,
                                                              int targetBitrate, int delay, int lossRate) {
        PvpReq req = req(channelId);
        req.iValue = fps;
        req.iValue2 = targetFps;
        req.iValue3 = bitrate;
        req.iValue4 = targetBitrate;
        req.iValue5 = delay;
        req.iType = lossRate;
        return service().ReportLiveMetric(req);
    }

    /** event: 1 joined, 2 publishing, 3 unpublished, -1 left. */
    public static Observable<TafNoReturnRsp> ReportLiveEvent(long channelId, int event) {
        PvpReq req = req(channelId);
        req.iType = event;
        return service().ReportLiveEvent(req);
    }
}
