package com.dallevex.niko.common.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.utils.CommonViewUtil;

/** Addresses of the app's web pages and the query parameters every page gets. */
public class UrlUtil {

    public static String getUserProtocolUrl() {
        return urlWithCommonParams(NikoEnv.web() + "/protocol/user");
    }

    public static String getUserPrivacyUrl() {
        return urlWithCommonParams(NikoEnv.web() + "/protocol/privacy");
    }

    public static String getHostProtocolUrl() {
        return urlWithCommonParams(NikoEnv.web() + "/protocol/host");
    }

    public static String getSignContractAgencyProtocol() {
        return urlWithCommonParams(NikoEnv.web() + "/protocol/contract/agency");
    }

    public static String getSignContractPersonalProtocol() {
        return urlWithCommonParams(NikoEnv.web() + "/protocol/contract/personal");
    }

    public static String getDepositUrl() {
        return urlWithCommonParams(NikoEnv.walletUrl());
    }

    /** Adds the app's language, country and version, unless the url already has them. */
    @SuppressWarnings("unchecked")
    public static String urlWithCommonParams(String url) {
        return urlAppendParams(url,
                new Pair<>("lang", UserRegionLanguageMgr.getAppLanguageId()),
                new Pair<>("country", UserRegionLanguageMgr.getRegionCode()),
                new Pair<>("version", CommonViewUtil.getScreenMasterVersionName()));
    }

    /** Appends each parameter that the url doesn't hold yet; a null value is sent as empty. */
    @SafeVarargs
    public static String urlAppendParams(String url, Pair<String, String>... params) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Pair<String, String> param : params) {
            if (uri.getQueryParameter(param.first) == null) {
                builder.appendQueryParameter(param.first, param.second == null ? "" : param.second);
            }
        }
        return builder.build().toString();
    }
}
