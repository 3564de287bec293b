/*
 * Builds the parameters for a recommended-anchor lookup from three values: the device's Android
 * id, the user's region code and the final language. The values are taken when the object is
 * created and returned unchanged by toMap.
 */
package com.dallevex.niko.usersystem.serviceapi.request;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.http.base.request.BaseRequest;
import huya.com.libcommon.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class RecommendAnchorRequest extends BaseRequest {

    /**
     * All three field initializers run once, at construction. If the region or language changes
     * later, an existing instance still sends the old values.
     */
    private String unLabelId = CommonUtil.getAndroidId(NiMoApplication.getContext());

    private String countryCode = UserRegionLanguageMgr.getRegionCode();

    private String language = UserRegionLanguageMgr.getFinalLan();

    /**
     * Returns a fresh map with exactly three entries on every call.
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("unLabelId", unLabelId);
        paramsMap.put("countryCode", countryCode);
        paramsMap.put("language", language);
        return paramsMap;
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
