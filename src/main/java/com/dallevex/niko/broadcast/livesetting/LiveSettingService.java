package com.dallevex.niko.broadcast.livesetting;

import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.StartLiveReq;
import com.duowan.Show.StartLiveTagListReq;
import com.duowan.Show.StartLiveTagListRsp;
import com.dallevex.niko.broadcast.bean.response.FansCountResp;
import com.dallevex.niko.broadcast.bean.response.LiveSettingRsp;
import com.dallevex.niko.broadcast.bean.response.RoomInfoRsp;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Fun: 直播设置相关
 */
public interface LiveSettingService {

    /**
     * 开播
     * @param body     加密后的数据
     * @param keyType  数据加密的类型
     */
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/liveRoom/startLiveNew")
    Observable<LiveSettingRsp> startLive(@Field("body") String body, @Field("keyType") int keyType);

    /**
     * 获取直播间信息
     * @param body     加密后的数据
     * @param keyType  数据加密的类型
     * @param anchorId 主播id
     * @param language 主播语言
     * @param deviceId 设备id
     */
    @FormUrlEncoded
    @POST("https://api.service.example/oversea/nimo/api/v1/liveRoom/liveRoomInfo/-{anchorId}-{language}/{deviceId}")
    Observable<RoomInfoRsp> liveRoomInfo(@Field("body") String body, @Field("keyType") int keyType, @Path("anchorId") long anchorId,
                                         @Path("language") String language, @Path("deviceId") String deviceId);

    /**
     * 获取粉丝数
     *
     * @param body     加密后的数据
     * @param keyType  数据加密的类型
     */
    @FormUrlEncoded
    @POST("https://follow.service.example/oversea/nimo/api/v1/follow/anchor/fanCount")
    Observable<FansCountResp> fanCount(@Field("body") String body, @Field("keyType") int keyType);

    /**
     * 获取标签分类
     */
    @UdbParam(functionName = "liveTagList", serverName = "publicui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<StartLiveTagListRsp> liveTagList(@Body StartLiveTagListReq startLiveTagListReq);

    /**
     * 使用新接口开播
     */
    @UdbParam(functionName = "startLiveNew", serverName = "publicui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<LiveRoomRsp> startLiveNew(@Body StartLiveReq startLiveReq);
}
