/*
 * Returns unstarted retrofit Calls, so the caller decides whether to execute or enqueue each one,
 * and a given Call can run only once.
 */
package com.dallevex.niko.common.config.model;

import com.dallevex.niko.common.config.serviceapi.request.ConfigUpdateRequest;
import com.dallevex.niko.common.config.serviceapi.response.SplashAdBean;

import okhttp3.ResponseBody;
import retrofit2.Call;

/** Where the splash ads config comes from. */
public interface IConfigUpdateModel {

    Call<SplashAdBean> checkAdUpdate(ConfigUpdateRequest request);

    Call<ResponseBody> downloadAdResource(String resourceUrl);
}
