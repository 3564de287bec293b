/*
 * Builds the header map for commission H5 calls. The parent's user parameter map becomes one JSON
 * string under the auth header, alongside a fixed app source and a version of "1".
 */
package com.dallevex.niko.payment.commission.data.request;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class CommissionH5Request extends NikoCommissionRequest {

    private static final String NIKO_AUTH = "X-Niko-Auth";
    private static final String NIKO_APP = "X-Niko-App";

    private static final String NIKO_APP_SOURCE = "ANDROID_NIKOTV";
    // 当前固定1
    private static final String NIKO_VERSION = "X-Niko-Version";

    public CommissionH5Request(@NonNull UserInfoBean user) {
        super(user);
    }

    @Override
    public Map<String, String> toMap() {
        Gson gson = GsonUtil.getInstance();
        Map<String, String> ret = new HashMap<>();
        // super.toMap supplies the whole parent map, including uid, token, language and device id,
        // and the shared Gson instance serializes it into one header value.
        ret.put(NIKO_AUTH, gson.toJson(super.toMap()));
        ret.put(NIKO_APP, NIKO_APP_SOURCE);
        ret.put(NIKO_VERSION, "1");
        return ret;
    }
}
