/*
 * Declares the four daily-task requests. Each is a POST that carries its request object as the
 * body and returns an Observable of the matching response. @UdbParam's functionName, equal here to
 * each method name, picks the remote function. Unlike IDynamicApi's calls, none of these sets a
 * serverName.
 */
package com.dallevex.niko.dailytask;

import com.duowan.Show.DailyActivityBatchFollowReq;
import com.duowan.Show.DailyActivityBatchFollowRsp;
import com.duowan.Show.DailyActivityLevelRewardReq;
import com.duowan.Show.DailyActivityLevelRewardRsp;
import com.duowan.Show.DailyActivityStarInfoReq;
import com.duowan.Show.DailyActivityStarInfoRsp;
import com.duowan.Show.DailyActivitySuperRewardReq;
import com.duowan.Show.DailyActivitySuperRewardRsp;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The daily task calls of the app's TAF gateway. */
public interface DailyTaskService {

    /**
     * DailyActivityStarInfoRsp carries the bSuper, iLevel, iLevelNeedExp and iLevelCurExp fields
     * that NikoDailyTaskDialog.showInfo turns into the level text and the progress bar.
     */
    @POST("https://api-gateway.example")
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getDailyActivityInfo")
    Observable<DailyActivityStarInfoRsp> getDailyActivityInfo(@Body DailyActivityStarInfoReq req);

    @POST("https://api-gateway.example")
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "openLevelReward")
    Observable<DailyActivityLevelRewardRsp> openLevelReward(@Body DailyActivityLevelRewardReq req);

    @POST("https://api-gateway.example")
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getSuperReward")
    Observable<DailyActivitySuperRewardRsp> getSuperReward(@Body DailyActivitySuperRewardReq req);

    /**
     * Shares its name with DailyTaskMgr.dailyBatchFollow, which NikoDailyTaskDialog calls with the
     * current anchor id.
     */
    @POST("https://api-gateway.example")
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "dailyBatchFollow")
    Observable<DailyActivityBatchFollowRsp> dailyBatchFollow(@Body DailyActivityBatchFollowReq req);
}
