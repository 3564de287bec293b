package com.dallevex.niko.common.utils;

import android.view.View;
import android.view.ViewGroup;

import com.dallevex.niko.homepage.util.NumberConvertUtil;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.duowan.Show.RecommendModuleReq;

import java.util.Locale;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;

/** Small helpers shared by the lists and the live room. */
public class Util {

    /** The recommend request for the user's current country, language, sex and saved location. */
    public static RecommendModuleReq getCurrentRecommendModuleReq() {
        RecommendModuleReq req = new RecommendModuleReq();
        String longitude = SharedPreferenceManager.ReadStringPreferences("home_preference", "location_longitude", "-1");
        String latitude = SharedPreferenceManager.ReadStringPreferences("home_preference", "location_latitude", "-1");
        req.tId = UdbUtil.createRequestUserId();
        req.iClientType = 200;
        req.sCountryCode = UserRegionLanguageMgr.getRegionCode();
        req.iLanguage = NumberConvertUtil.parseInt(UserRegionLanguageMgr.getAppLanguageId(), 1028);
        req.iLcid = NumberConvertUtil.parseInt(UserRegionLanguageMgr.getFinalLan(), 1028);
        req.sDeviceId = CommonUtil.getAndroidId(CommonApplication.getContext());
        req.iSex = !UserMgr.getInstance().isLogged() ? 0 : UserMgr.getInstance().getUserInfo().isMale() ? 1 : 2;
        req.iLx = NumberConvertUtil.parseInt(longitude, 100000);
        req.iLy = NumberConvertUtil.parseInt(latitude, 100000);
        req.eListType = 1;
        return req;
    }

    /** A distance in metres: "850m" below a kilometre, else "1.2km". */
    public static String getDistanceFormat(int meters) {
        if (meters < 1000) {
            return Math.max(meters, 0) + "m";
        }
        return String.format(Locale.ENGLISH, "%.1fkm", meters / 1000f);
    }

    /** Where child lies inside parent: {left, top} in pixels. */
    public static int[] getPositionInParent(ViewGroup parent, View child) {
        int[] parentLocation = new int[2];
        int[] childLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        child.getLocationInWindow(childLocation);
        return new int[]{childLocation[0] - parentLocation[0], childLocation[1] - parentLocation[1]};
    }

    /** A chat message on one line: line breaks and tabs become spaces. */
    public static String replaceNewEnterTabToBlank(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("[\\r\\n\\t]", " ");
    }
}
