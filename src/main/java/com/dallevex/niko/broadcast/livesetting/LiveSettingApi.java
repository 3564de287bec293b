/*
 * Static wrappers that turn live-setting requests into Observables from the Retrofit
 * LiveSettingService. startLive, liveRoomInfo and fanCount AES-encode the request's toString()
 * with the key that CommonUtil.getKey picks for its keyType, and send that keyType next to the
 * ciphertext. liveTagList and startLiveNew pass their request objects to the service unchanged.
 * Each call fetches the service from RetrofitManager and applies
 * RxThreadComposeUtil.applySchedulers, and no request is sent until the caller subscribes.
 */
package com.dallevex.niko.broadcast.livesetting;

import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.StartLiveReq;
import com.duowan.Show.StartLiveTagListReq;
import com.duowan.Show.StartLiveTagListRsp;
import com.duowan.Show.UserId;
import com.dallevex.niko.broadcast.bean.request.LiveSettingReq;
import com.dallevex.niko.broadcast.bean.request.RoomInfoReq;
import com.dallevex.niko.broadcast.bean.response.FansCountResp;
import com.dallevex.niko.broadcast.bean.response.LiveSettingRsp;
import com.dallevex.niko.broadcast.bean.response.RoomInfoRsp;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.base.request.BaseRequest;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * Fun: 直播设置相关请求
 */
public class LiveSettingApi {

    /**
     * Asked of RetrofitManager on every call; this class keeps no service instance of its own.
     */
    private static LiveSettingService getLiveSettingService() {
        return RetrofitManager.getInstance().get(LiveSettingService.class);
    }

    /**
     * 开播
     *
     * @param liveSettingReq 开播的请求相关参数
     */
    public static Observable<LiveSettingRsp> startLive(LiveSettingReq liveSettingReq) {
        // keyType is read once so the same value both selects the encryption key and goes out in
        // the keyType form field.
        int keyType = liveSettingReq.getKeyType();
        String jsonStr = AESUtil.encode(CommonUtil.getKey(keyType), liveSettingReq.toString());
        return getLiveSettingService().startLive(jsonStr, keyType).compose(RxThreadComposeUtil.applySchedulers());
    }

    /**
     * 获取直播间信息
     *
     * @param roomInfoReq 直播间信息的请求相关参数
     */
    public static Observable<RoomInfoRsp> liveRoomInfo(RoomInfoReq roomInfoReq) {

        int keyType = roomInfoReq.getKeyType();
        String jsonStr = AESUtil.encode(CommonUtil.getKey(keyType), roomInfoReq.toString());

        // Anchor id, app language and Android id come from global managers, not from roomInfoReq.
        // They fill the {anchorId}, {language} and {deviceId} path segments of the request URL,
        // while the encrypted body and keyType go in the form fields.
        long anchorId = UserMgr.getInstance().getUserUdbId();
        String language = UserRegionLanguageMgr.getAppLanguageId();
        String androidId = CommonUtil.getAndroidId(CommonApplication.getContext());

        return getLiveSettingService().liveRoomInfo(jsonStr, keyType, anchorId, language, androidId).compose(RxThreadComposeUtil.applySchedulers());
    }

    /**
     * 获取粉丝数
     */
    public static Observable<FansCountResp> fanCount(long userId) {
        // Anonymous request that carries only userId. Its key type is fixed at 1 and read back
        // below, so the encoding key and the sent keyType come from one value.
        BaseRequest baseRequest = new BaseRequest() {
            @Override
            public Map<String, Object> toMap() {
                Map<String, Object> fanCountReqMap = new HashMap<>();
                fanCountReqMap.put("userId", userId);
                return fanCountReqMap;
            }

            @Override
            public int getKeyType() {
                return 1;
            }
        };
        int keyType = baseRequest.getKeyType();
        String jsonStr = AESUtil.encode(CommonUtil.getKey(keyType), baseRequest.toString());
        return getLiveSettingService().fanCount(jsonStr, keyType).compose(RxThreadComposeUtil.applySchedulers());
    }

    /**
     * 获取标签分类
     */
    public static Observable<StartLiveTagListRsp> liveTagList(String countryCode) {
        // Unlike the encrypted calls, this request object goes to the service as the @Body, with
        // the caller's country code and a user id built by UdbUtil.
        UserId userId = UdbUtil.createRequestUserId();
        StartLiveTagListReq startLiveTagListReq = new StartLiveTagListReq(countryCode, userId);
        return getLiveSettingService().liveTagList(startLiveTagListReq)
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    /**
     *
     * 使用新接口开播
     */
    public static Observable<LiveRoomRsp> startLiveNew(StartLiveReq startLiveReq){
        // Sends the caller-built StartLiveReq as it is; no encryption or extra fields are added
        // here.
        return getLiveSettingService().startLiveNew(startLiveReq).compose(RxThreadComposeUtil.applySchedulers());
    }
}
