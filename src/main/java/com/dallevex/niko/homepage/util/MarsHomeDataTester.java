/*
 * When a dynamic config flag is on, sends one network-only request to a home recommendation URL
 * and ignores the reply. loadHomeData checks isSreOpen first, then fills each placeholder of a URL
 * template from the user's region, language and login state, then executes MarsGetRequest. That
 * request class adds no behaviour of its own on error and does not read the response body.
 */
package com.dallevex.niko.homepage.util;

import com.duowan.ark.data.exception.DataException;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.http.v2.CacheType;
import com.duowan.biz.wup.KiwiStringFunction;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.VersionUtil;

import niko.dynamicconfig.api.IDynamicConfigModule;
import niko.dynamicconfig.api.IDynamicConfigResult;

public class MarsHomeDataTester {

    public static void loadHomeData() {
        if (!isSreOpen()) {
            return;
        }
        // Sex code: 0 when not logged in, 1 for male, 2 for any other logged-in user.
        int sex = 0;
        if (UserMgr.getInstance().isLogged()) {
            sex = UserMgr.getInstance().getUserInfo().isMale() ? 1 : 2;
        }
        // Each placeholder occurs once, and String.replace substitutes values literally, so a
        // value containing a slash would add path segments.
        String url =
        "https://api.home-service.example/api/v3/homePage/homeForAppByRecommend/{countryCode}/{language}/{lcid}/{sex}/{clientType}/{deviceId}/{groupId}/{isNewUser}/{firstRequest}/{lx}/{ly}/{versionCode}/moregame".
                replace("{countryCode}", UserRegionLanguageMgr.getRegionCode())
                .replace("{language}", UserRegionLanguageMgr.getAppLanguageId())
                .replace("{lcid}", UserRegionLanguageMgr.getFinalLan())
                .replace("{sex}", String.valueOf(sex))
                .replace("{clientType}", String.valueOf(HomeConstant.CLIENT_TYPE))
                .replace("{deviceId}", String.valueOf(1))
                .replace("{groupId}", String.valueOf(1))
                .replace("{isNewUser}", String.valueOf(1))
                .replace("{firstRequest}", String.valueOf(1))
                //定位位置(0,0)是无效点，改成 100000 让经纬度返回一个默认的国家
                .replace("{lx}", String.valueOf(100000))
                .replace("{ly}", String.valueOf(100000))
                .replace("{versionCode}", String.valueOf(VersionUtil.getVersionCode(CommonApplication.getContext())));
        // NetOnly asks for a network fetch with no cached data.
        new MarsGetRequest(url).execute(CacheType.NetOnly);
    }

    /**
     * Holds a fixed URL supplied at construction; getUrl returns it unchanged.
     */
    private static class MarsGetRequest extends KiwiStringFunction {
        private String mUrl;
        public MarsGetRequest(String url) {
            mUrl = url;
        }

        @Override
        public String getUrl() {
            return mUrl;
        }

        /**
         * Defers entirely to the base class error handling.
         */
        @Override
        public void onError(DataException e, boolean fromCache) {
            super.onError(e, fromCache);
        }

        /**
         * Neither the response string nor its flag is read, so a successful reply has no effect
         * here.
         */
        @Override
        public void onResponse(String s, boolean b) {

        }

        @Override
        public int getMethod() {
            return 0;
        }
    }

    /**
     * Reads HOME_PAGE_MARS_REQUEST from dynamic config; a null service or null result gives false,
     * and only the exact string "1" enables the request.
     */
    private static boolean isSreOpen() {
        IDynamicConfigModule configModule = ServiceCenter.getService(IDynamicConfigModule.class);
        if (configModule == null) {
            return false;
        }
        IDynamicConfigResult configResult = configModule.getConfig();
        if (configResult == null) {
            return false;
        }
        String ret = configResult.get("HOME_PAGE_MARS_REQUEST");
        // Calling equals on the literal gives false instead of throwing when ret is null.
        if ("1".equals(ret)) {
            return true;
        }
        return false;
    }
}
