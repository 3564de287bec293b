/*
 * Starts live-stream playback for a room and records timing metrics around it. Both public
 * pullStream entry points reduce their input to a play url, optional stream info, a cdn flag and a
 * rate flag, then call doPullStream. doPullStream may route the url through a resolved IP, stamps
 * the pull start time in LivingRoomManager, reports it, and starts the media SDK with stream info
 * or with the url. The SDK handler then stamps stream arrival, and on the first video frame
 * reportFirstFrameRender turns the enter, pull-start and arrival timestamps into durations.
 */
package com.dallevex.niko.livingroom.manager;

import android.text.TextUtils;

import com.duowan.Nimo.CodeLine;
import com.duowan.Nimo.CodeLineInfo;
import com.duowan.Nimo.GetPullInfoRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.mtp.hyns.NS;
import com.dallevex.mtp.hyns.api.NSDnsApi;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.common.widget.video.INikoPlayer;
import com.dallevex.niko.livingroom.utils.LivingUtils;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.sdk.proxy.HYInteractiveLiveProxy;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.monitor.NikoVideoQualityCollector;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;

import java.util.List;

/**
 * ClassName LivingMediaSessionManager
 * <p>
 * Description HYInteractiveLiveSDK manager
 **/
public class LivingMediaSessionManager {

    private static final String TAG = "LivingMediaSessionManager";
    private static volatile LivingMediaSessionManager mInstance;
    /**
     * Added to MediaSDKWrapper on every doPullStream; its callbacks write into the shared quality
     * collector and the LivingRoomManager timestamps.
     */
    private MediaSDKWrapper.SimpleEventHandler mMediaSDKHandler = new MediaSDKWrapper.SimpleEventHandler() {

        @Override
        public void onVideoStreamArrived() {
            long pullTime = LivingRoomManager.getInstance().getStartPullStreamTime();
            // Measured only after doPullStream has stamped a start time; e.g. a start of 1000 ms
            // and an arrival of 1600 ms store a pull time of 600 ms.
            if (pullTime > 0) {
                /*视频流到达回调*/
                long videoStreamArrivedTime = System.currentTimeMillis();
                LivingRoomManager.getInstance().setVideoStreamArrivedTime(videoStreamArrivedTime);
                NikoVideoQualityCollector nikoVideoQualityCollector = NikoMonitorManager.getInstance().getNikoVideoQualityCollector();
                nikoVideoQualityCollector.setPullStreamUseTime(videoStreamArrivedTime - pullTime);
            }
        }

        @Override
        public void onVideoLineId(int lineId) {
            NikoVideoQualityCollector nikoVideoQualityCollector = NikoMonitorManager.getInstance().getNikoVideoQualityCollector();
            nikoVideoQualityCollector.setLineId(lineId);
        }

        @Override
        public void onUserFirstVideoFrame(HYInteractiveLiveProxy.UserId userId) {
            long liveId = LivingRoomManager.getInstance().getRoomId();
            reportFirstFrameRender(liveId);
        }
    };
    /**
     * Cdn and rate flags of the most recent doPullStream call, null before any pull.
     */
    private String mCdnFlg;
    private String mRateFlg;

    public static LivingMediaSessionManager getInstance() {
        if (null == mInstance) {
            synchronized (LivingMediaSessionManager.class) {
                if (null == mInstance) {
                    mInstance = new LivingMediaSessionManager();
                }
            }
        }
        return mInstance;
    }

    private LivingMediaSessionManager() {
    }

    public void pullStream(INikoPlayer.PlayParams playParams, long liveId, boolean isAudience) {
        // An empty stream url means the pull info response carries the lines to choose from.
        if (TextUtils.isEmpty(playParams.streamUrl)) {
            pullStream(playParams.mPullInfoRsp, playParams.mMultiCode, playParams.mRoomId, playParams.mCodeLineInfo, isAudience, playParams.anchorId);
        } else {
            pullStream(playParams.streamUrl, playParams.stream, liveId, isAudience, playParams.anchorId);
        }

    }

    public void pullStream(String fullPlayUrl, String playInfo, long liveId, boolean isAudience, long anchorId) {
        String rateFlg = "";
        String cdnFlg = "";
        String playUrl;
        // A url ending in "a.flv?cdn=3&recommendCode=2" plays the part before "?" with cdn flag
        // "3" and rate flag "2". With no query, playUrls[1] throws, and the whole url plays with
        // both flags empty. With only one parameter, the cdn flag is already set when flags[1]
        // throws, so the whole url plays with that cdn flag and an empty rate flag.
        try {
            String[] playUrls = fullPlayUrl.split("\\?");
            playUrl = playUrls[0];
            String[] flags = playUrls[1].split("&");
            cdnFlg = playUrls[1].split("&")[0].replace("cdn=", "");
            rateFlg = flags[1].replace("recommendCode=", "");
        } catch (Exception e) {
            playUrl = fullPlayUrl;
        }
        doPullStream(playUrl, playInfo, liveId, cdnFlg, rateFlg, isAudience, anchorId);
    }

    public void pullStream(GetPullInfoRsp pullInfoRsp,
                           int multiCode,
                           long liveId,
                           CodeLineInfo codeLineInfo,
                           boolean isAudience,
                           long anchorId) {

        // Plays the first code line whose name code equals multiCode; if the list is null or
        // empty, or nothing matches, no playback is started.
        List<CodeLine> list = LivingUtils.getCodeLines(pullInfoRsp);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                int newMultiFlag = list.get(i).getINameCode();
                if (newMultiFlag == multiCode) {
                    // The matched line's first CDN entry supplies the cdn type and the url, unless
                    // the caller passed a codeLineInfo, which then wins for both; multiCode itself
                    // becomes the rate flag.
                    CodeLineInfo cdninfo = list.get(i).getVCdns().get(0);
                    int cdn = codeLineInfo != null ? codeLineInfo.getICdnType() : cdninfo.getICdnType();
                    String playUrl = codeLineInfo != null ? codeLineInfo.getSFlvUrl() : cdninfo.getSFlvUrl();
                    doPullStream(playUrl, pullInfoRsp.sStreamInfo, liveId, String.valueOf(cdn), String.valueOf(multiCode), isAudience, anchorId);
                    break;
                }
            }
        }
    }


    public void reportFirstFrameRender(long liveId) {
        long enterLivingRoomTime = LivingRoomManager.getInstance().getEnterLivingRoomTime();
        // An enter time of zero means it was never recorded, and then nothing is reported.
        if (enterLivingRoomTime == 0) {
            return;
        }
        long now = System.currentTimeMillis();
        long spendTime = now - enterLivingRoomTime;
        // Entering 12500 ms before the first frame reports 10000, while 4200 ms is reported as is.
        if (spendTime >= 1000 * 10) {
            spendTime = 1000 * 10;
        }
        NikoVideoQualityCollector nikoVideoQualityCollector = NikoMonitorManager.getInstance().getNikoVideoQualityCollector();
        long videoStreamArrivedTime = LivingRoomManager.getInstance().getVideoStreamArrivedTime();
        // Each sub-duration is reported only when its start timestamp was recorded as a positive
        // value.
        if (videoStreamArrivedTime > 0) {
            //视频流到达后解码渲染时长
            nikoVideoQualityCollector.setDecodeAndRenderTime(now - videoStreamArrivedTime);
        }
        long pullTime = LivingRoomManager.getInstance().getStartPullStreamTime();
        if (pullTime > 0) {
            //拉流开始到第一帧画面显示时长
            nikoVideoQualityCollector.reportPullStreamUseTime(now - pullTime, liveId);
        }
        //设置直播间类型
        nikoVideoQualityCollector.setLiveType(LivingRoomManager.getInstance().getLivingRoomType());
        //上报首帧渲染耗时，最多按10秒计
        nikoVideoQualityCollector.reportFirstFrameRender(spendTime, liveId);
    }


    /**
     * 拉流
     *
     * @param fullPlayUrl 播放链接
     * @param liveId
     * @param isAudience
     */
    private void doPullStream(String fullPlayUrl, String playInfo, long liveId, String cdn, String multiCode, boolean isAudience, long anchorId) {
        // When the lookup returns IPs, every occurrence of the ws host H in the url is replaced by
        // the first IP P, a slash and H, so "H/x" becomes "P/H/x"; with no result the url plays
        // unchanged.
        String orginWsHost = NikoEnv.ws_host();
        NSDnsApi dnsApi = NS.get(NSDnsApi.class);
        String[] ips = dnsApi.getHostByName(orginWsHost, 0, true);
        String playUrl;//加入defservers后的播放链接
        if (ips != null && ips.length > 0) {
            playUrl = fullPlayUrl.replace(orginWsHost, ips[0] + "/" + orginWsHost);
        } else {
            playUrl = fullPlayUrl;
        }
        long playBeginTime = System.currentTimeMillis();//拉流开始时间
        // onVideoStreamArrived and reportFirstFrameRender measure against this start time, so it
        // must be set before playback starts.
        LivingRoomManager.getInstance().setStartPullStreamTime(playBeginTime);
        long enterLivingRoomTime = LivingRoomManager.getInstance().getEnterLivingRoomTime();

        NikoAudienceLinkerMgr.getInstance().setVideoLine(playUrl);
        NikoVideoQualityCollector nikoVideoQualityCollector = NikoMonitorManager.getInstance().getNikoVideoQualityCollector();
        // The time from entering the room to starting the pull, reported only when the enter time
        // is known.
        if (enterLivingRoomTime > 0) {
            long spendTime = playBeginTime - enterLivingRoomTime;
            nikoVideoQualityCollector.setStartPullStreamTime(spendTime);
            nikoVideoQualityCollector.reportStartPullStream(
                    spendTime,
                    liveId,
                    UserMgr.getInstance().isLogged() ? UserMgr.getInstance().getUserUdbId() : 0,
                    cdn,
                    CommonUtil.getAndroidId(CommonApplication.getContext()),
                    UserRegionLanguageMgr.getRegionCode(),
                    isAudience
            );
        }
        // The SDK UI begin time is updated only on a fresh entry, not on a room switch. The switch
        // flag is cleared after playback starts, so the next pull counts as fresh unless a switch
        // sets it again.
        if (!LivingRoomManager.getInstance().isSwitchLivingRoom()) {
            MediaSDKWrapper.getInstance().setUIBeginTime(enterLivingRoomTime);
        }
        KLog.info(TAG, "doPullStream flvUrl:" + playUrl);
        MediaSDKWrapper.getInstance().addHandler(mMediaSDKHandler);
        // Stream info is tried first; when it is empty or startPlayInfo returns false, playback
        // falls back to the url, and a non-empty cdn must then parse as an integer; an empty
        // cdn gives line id 0.
        if (!TextUtils.isEmpty(playInfo) && MediaSDKWrapper.getInstance().startPlayInfo(liveId, anchorId, playInfo)) {
            nikoVideoQualityCollector.setHasStream(1);
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_ROOM_PLAY_TYPE, "type", "stream");
        } else {
            KLog.info(TAG, "playInfo failed switch to playUrl");
            nikoVideoQualityCollector.setHasStream(0);
            int iLineID = TextUtils.isEmpty(cdn) ? 0 : Integer.valueOf(cdn);
            nikoVideoQualityCollector.setLineId(iLineID);
            MediaSDKWrapper.getInstance().startPlayUrl(anchorId, playUrl, iLineID);
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_ROOM_PLAY_TYPE, "type", "url");
        }
        LivingRoomManager.getInstance().setIsSwitchLivingRoom(false);
        // Kept for getCdnFlg and getRateFlg.
        this.mCdnFlg = cdn;
        this.mRateFlg = multiCode;

    }

    public String getCdnFlg() {
        return mCdnFlg;
    }

    public String getRateFlg() {
        return mRateFlg;
    }
}
