/*
 * Decides the user's region code and language IDs and picks the matching localized entry from
 * server language lists. getRegionCode tries, in order, the code from the network, a QA debug
 * override, and the SIM country, then falls back to IN. Language helpers delegate to LanguageUtil,
 * and getLangByLcId matches the resulting ID against each Lang's iLangId, with 1033 as the
 * fallback. A lazily created singleton holds two ReplaySubjects that replay every item already
 * emitted to each new subscriber.
 */
package com.dallevex.niko.usersystem;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.duowan.Show.GetCountryInfoRsp;
import com.duowan.Show.Lang;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.broadcast.livesetting.LiveConfigProperties;
import com.dallevex.niko.homepage.util.RegionHelper;
import com.dallevex.niko.usersystem.util.QADebugMgr;

import huya.com.libcommon.utils.LanguageUtil;

import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.Locale;

public class UserRegionLanguageMgr {

    private static final String TAG_REGION_LANGUAGE_LOG = "REGION_LANGUAGE_LOG";

    /**
     * Allow-list of upper-case ISO country codes; only the SIM-derived code is checked against it,
     * while network and debug codes are used as given.
     */
    private static final String[] COUNTRY_CODE_LIST = {"AE", "AF", "AM", "AO", "AR", "AU", "AZ", "BD", "BE", "BH", "BN",
            "BO", "BR", "BY", "CL", "CN", "CO", "CR", "CU", "CV", "CY", "DE", "DJ", "DO", "DZ", "EC", "EG", "ES",
            "ET", "FR", "GA", "GB", "GD", "GE", "GM", "GQ", "GR", "GT", "GW", "HK", "HN", "ID", "IL", "IN", "IQ",
            "IR", "IT", "JO", "JP", "KG", "KH", "KM", "KR", "KW", "KZ", "LA", "LB", "LK", "LY", "MA", "MD", "MM",
            "MN", "MR", "MU", "MV", "MX", "MY", "MZ", "NE", "NG", "NI", "NL", "NO", "NP", "NZ", "OM", "PA", "PE",
            "PH", "PK", "PL", "PS", "PT", "PY", "QA", "RO", "RS", "RU", "SA", "SD", "SE", "SG", "SO", "ST", "SV",
            "SY", "TH", "TJ", "TL", "TM", "TN", "TR", "TW", "TZ", "UA", "US", "UY", "UZ", "VE", "VN", "YE", "ZA"};

    public static class CountryInfo {
        public String oldCountryCode;
        public String newCountryCode;
        public String countryId;
        public long ts;

        @Override
        public String toString() {
            // countryId is not included in this string.
            return "CountryInfo{" +
                    "oldCountryCode='" + oldCountryCode + '\'' +
                    ", newCountryCode='" + newCountryCode + '\'' +
                    ", ts=" + ts +
                    '}';
        }
    }

    private volatile static UserRegionLanguageMgr mgr;
    private ReplaySubject<GetCountryInfoRsp> mCountryCodeChangeSubject = ReplaySubject.create();

    private ReplaySubject<CountryInfo> mOnGetCountryCodeEvent = ReplaySubject.create();

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static UserRegionLanguageMgr instance() {
        if (mgr == null) {
            synchronized (UserRegionLanguageMgr.class) {
                if (mgr == null) {
                    mgr = new UserRegionLanguageMgr();
                }
            }
        }
        return mgr;
    }

    private UserRegionLanguageMgr() {
    }

    public static void loadRegionFromSimCountryCode() {
        RegionHelper.getRegionHelper().loadRegionFromSimCountryCode();
        KLog.info(TAG_REGION_LANGUAGE_LOG, " UserRegionLanguageMgr.loadRegionFromSimCountryCode = " + getFinalLan());
    }

    //网络下发的 -> 调试设置的 -> SIM卡的 -> 默认IN
    public static String getRegionCode() {
        //真实获取
        String countryCode = RegionHelper.getRegionHelper().getCountryCodeFromNet();
        KLog.info(TAG_REGION_LANGUAGE_LOG, "UserRegionLanguageMgr.getCountryCodeFromNet = " + countryCode);
        //调试使用
        if (QADebugMgr.getInstance().isDebugPackage() && QADebugMgr.getInstance().getIsOpen()) {
            countryCode = QADebugMgr.getInstance().getDebugCountryCode();
            KLog.info(TAG_REGION_LANGUAGE_LOG, "countryCode取的是测试设置的，countryCode=" + countryCode);
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getCountryCodeFromSim();
            KLog.info(TAG_REGION_LANGUAGE_LOG, "countryCode为空，从SIM卡中取，countryCode=" + countryCode);
            // Example: SIM ISO "fr" becomes "FR", is in the list and is returned; "xx" or an empty
            // ISO becomes null, and the next check returns "IN".
            if (!isCountryCodeLegal(countryCode)) {
                countryCode = null;
            }
        }

        if (TextUtils.isEmpty(countryCode)) {
            KLog.info(TAG_REGION_LANGUAGE_LOG, "sim countryCode为空，默认的IN");
            countryCode = "IN";
        }
        KLog.info(TAG_REGION_LANGUAGE_LOG, "最后返回的CountryCode：UserRegionLanguageMgr.getRegionCode=" + countryCode);
        return countryCode;
    }

    public static boolean isServerRegionCodeReceived() {
        return !TextUtils.isEmpty(RegionHelper.getRegionHelper().getCountryCodeFromNet());
    }

    /**
     * Linear scan of the allow-list; a null code never matches and gives false.
     */
    private static boolean isCountryCodeLegal(String countryCode) {
        boolean isIn = false;
        for (String temp : COUNTRY_CODE_LIST) {
            if (temp.equals(countryCode)) {
                isIn = true;
                break;
            }
        }
        return isIn;
    }

    public static String getFinalLan() {
        String finalLan = LanguageUtil.getSaveResourceLanguageLCID();
        KLog.info(TAG_REGION_LANGUAGE_LOG, "UserRegionLanguageMgr.getFinalLan=" + finalLan);
        return finalLan;
    }

    public static String getAppLanguageId() {
        String language = LanguageUtil.getAppLanguageId();
        KLog.info(TAG_REGION_LANGUAGE_LOG, "UserRegionLanguageMgr.getAppLanguageId=" + language);
        return language;
    }

    //拿到用户当前选择的语言
    public static String getAppSettingLanguageLCID() {
        String language = LanguageUtil.getAppSettingLanguageLCID();
        KLog.info(TAG_REGION_LANGUAGE_LOG, "UserRegionLanguageMgr getAppSettingLanguageLCID=" + language);
        return language;
    }

    //直播间的语言
    public static long getBroacastLanguageLCID(){
        return LiveConfigProperties.getRoomLcidData().lcid;
    }

    //用户设置的语言，未设置时用应用语言
    public static String getEnsuredLanguage(){
        String language = getAppSettingLanguageLCID();
        // Both null and empty count as unset.
        if (TextUtils.isEmpty(language)){
            return getAppLanguageId();
        }else {
            return language;
        }
    }

    public static String getCountryId() {
        return RegionHelper.getRegionHelper().getCountryIdFromNet();
    }


    public ReplaySubject<GetCountryInfoRsp> getCountryCodeChangeSubject() {
        return mCountryCodeChangeSubject;
    }

    private static String getCountryCodeFromSim() {
        TelephonyManager teleManager = (TelephonyManager) NiMoApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = null;
        if (teleManager != null && teleManager.getSimCountryIso() != null) {
            // Locale.ROOT keeps upper-casing independent of the device locale, since some locales
            // map letters differently.
            countryCode = teleManager.getSimCountryIso().toUpperCase(Locale.ROOT);
        }
        return countryCode;
    }

    public ReplaySubject<CountryInfo> onGetCountryCodeEvent() {
        return mOnGetCountryCodeEvent;
    }


    /**
     * Returns an empty string rather than null when there is no list or no matching entry.
     */
    public static String getLangValueByLcId(ArrayList<Lang> langs) {
        Lang lang = getLangByLcId(langs);
        if (lang == null) {
            return "";
        }
        return lang.sValue;
    }

    public static Lang getLangByLcId(ArrayList<Lang> langs) {
        if (langs == null) return null;
        Lang mLang = null;
        for (Lang lang : langs) {
            // getEnsuredLanguage() is called again on each iteration, which also logs each time.
            // Its ID string is compared with iLangId turned into a string, so "1046" matches an
            // entry whose iLangId is 1046.
            if (getEnsuredLanguage().equals(String.valueOf(lang.iLangId))) {
                mLang = lang;
                break;
            }
        }

        //如果没找到，就用英语代替
        if (mLang == null) {
            // Example: with entries 1033 and 1046 and an ensured ID of "2052", the first loop
            // finds nothing and the 1033 entry is returned; if 1033 is also absent, the result is
            // null.
            for (Lang lang : langs) {
                if ("1033".equals(String.valueOf(lang.iLangId))) {
                    mLang = lang;
                    break;
                }
            }
        }
        return mLang;
    }

}
