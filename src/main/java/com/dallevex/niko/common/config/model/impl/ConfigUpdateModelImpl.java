/*
 * Builds the two Retrofit calls behind the splash ad update, both through the shared
 * ConfigUpdateService. The config check turns the request into a string with toString, AES-encodes
 * it with a key chosen by the request's key type, and sends that along with the key type and URL.
 * The resource download passes its URL through unchanged. Both return calls that have not run yet,
 * so the caller decides when and on which thread they execute.
 */
package com.dallevex.niko.common.config.model.impl;

import com.dallevex.niko.common.config.model.IConfigUpdateModel;
import com.dallevex.niko.common.config.serviceapi.api.ConfigUpdateService;
import com.dallevex.niko.common.config.serviceapi.request.ConfigUpdateRequest;
import com.dallevex.niko.common.config.serviceapi.response.SplashAdBean;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * @see IConfigUpdateModel
 */
public class ConfigUpdateModelImpl implements IConfigUpdateModel {

    @Override
    public Call<SplashAdBean> checkAdUpdate(ConfigUpdateRequest request) {
        String key = CommonUtil.getKey(request.getKeyType());
        String requestParams = AESUtil.encode(key, request.toString());
        return RetrofitManager.getInstance().get(ConfigUpdateService.class)
                .checkAdUpdate(requestParams, request.getKeyType(), request.getUrl());
    }

    @Override
    public Call<ResponseBody> downloadAdResource(String resourceUrl) {
        return RetrofitManager.getInstance().get(ConfigUpdateService.class).downloadAdResource(resourceUrl);
    }
}
