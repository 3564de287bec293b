/*
 * Keeps the user's country and content language in step with the server. It is a lazily created
 * singleton, and its private constructor registers it as the UdbUtil user-info delegate and as an
 * EventBus subscriber. requestUserCountryCode asks the server for the country, using device
 * identifiers and the saved GPS position. It caches the country id and code in the
 * "home_preference" preferences and reports changes through UserRegionLanguageMgr subjects.
 * loadRegionFromSimCountryCode seeds the resource language once, then binds country and content
 * language for a logged-in user. If nobody is logged in, the bind flags stay false, so
 * onLoginEvent sends the bindings after login.
 */
package com.dallevex.niko.homepage.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.GetCountryInfoReq;
import com.duowan.Show.GetCountryInfoRsp;
import com.duowan.Show.LocationPos;
import com.duowan.Show.SetCountryInfoReq;
import com.duowan.Show.UserContentLanReq;
import com.duowan.Show.UserId;
import com.duowan.Show.UserNationalBindingReq;
import com.duowan.Show.api.LiveLaunchServant;
import com.duowan.ark.util.KLog;
import com.google.gson.stream.JsonReader;
import com.dallevex.mtp.hyns.NS;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.common.location.GoogleLocationMgr;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.bean.AppLanguageBean;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserSysApi;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.bean.LoginStateEvent;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.RxUtil;
import huya.com.libcommon.utils.ThreadUtils;
import huya.com.libdatabase.bean.Language;

import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * 语言国家切换帮助类
 */

@SuppressLint({"CheckResult", "RxLeakedSubscription"})
public class RegionHelper implements UdbUtil.UserInfoDelegate {

    private final String TAG = "RegionHelper";

    // volatile makes a thread that reads a non-null reference in getRegionHelper also see the
    // fully constructed object, which double-checked locking needs.
    private static volatile RegionHelper helper = null;

    // Set to true once a binding request has been sent for a logged-in user, and nothing here sets
    // them back to false; onLoginEvent reads them so it only sends bindings still pending.
    private boolean isCountryCodeBind;
    private boolean isContentLanguageBind;

    // The outer check skips locking once the instance exists, and the inner check stops two
    // threads that both saw null from each building one, which would register the delegate and the
    // EventBus subscriber twice.
    public static RegionHelper getRegionHelper() {
        if (helper == null) {
            synchronized (RegionHelper.class) {
                if (helper == null) {
                    helper = new RegionHelper();
                }
            }
        }
        return helper;
    }

    public String getCountryCodeFromNet() {
        // Returns the code stored by saveCountryCodeFromNet, or the empty default when nothing has
        // been saved yet.
        return SharedPreferenceManager.ReadStringPreferences("home_preference", "country_code", "");
    }

    public String getCountryIdFromNet() {
        // The id is rewritten on every successful requestUserCountryCode response.
        return SharedPreferenceManager.ReadStringPreferences("home_preference", "country_id", "");
    }


    /**
     * 获取用户所在国家
     */
    public void requestUserCountryCode() {
        GetCountryInfoReq getCountryInfoReq = new GetCountryInfoReq();
        getCountryInfoReq.tUserId = getReqUserId();
        // The position comes from the last location GoogleLocationMgr saved, not a fresh fix.
        getCountryInfoReq.tPos = new LocationPos(GoogleLocationMgr.getSaveLocation().latitudeRaw, GoogleLocationMgr.getSaveLocation().longitudeRaw);
        KLog.info("RegionHelper.getCountryInfo", "getCountryInfo gps=" + getCountryInfoReq.tPos + " androidId=" +
                getCountryInfoReq.tUserId.sAndroidId + " guid=" + getCountryInfoReq.tUserId.sGuid + " lUid=" + getCountryInfoReq.tUserId.lUid + "  sCountry=" + getCountryInfoReq.tUserId.sCountry
                + "  sLang=" + getCountryInfoReq.tUserId.sLang + " mac=" + getCountryInfoReq.tUserId.sMacAddr);
        // The call runs on the io scheduler, and errors are first retried through the RxUtil retry
        // policy before they reach the error handler.
        NS.get(LiveLaunchServant.class).getCountryInfo(getCountryInfoReq)
                .retryWhen(RxUtil.retryWithDelay(10, 2000))
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        result -> {
                            KLog.info("RegionHelper.getCountryInfo", "getCountryInfo rsp = " + result.toString());
                            // A non-negative iRet counts as success; a negative one is only
                            // logged.
                            if (result != null && result.iRet >= 0) {
                                // The country id is overwritten on every success, while the
                                // country code is stored here only when none is cached yet.
                                SharedPreferenceManager.WriteStringPreferences("home_preference", "country_id", result.sCountryId);
                                String cacheCountryCode = getCountryCodeFromNet();
                                KLog.info("RegionHelper.getCountryInfo", "CountryCode 当前值:" + cacheCountryCode + " 接口值: " + result.sCountryCode);
                                // On first run there is no cached code, so the server value is
                                // stored without asking. A different value is not stored; it goes
                                // to the change subject instead. The comparison ignores case, so
                                // "id" and "ID" count as the same code.
                                if (TextUtils.isEmpty(cacheCountryCode)) {
                                    saveCountryCodeFromNet(result);
                                } else if (!cacheCountryCode.equalsIgnoreCase(result.sCountryCode)) {
                                    // 弹出国家切换对话框
                                    UserRegionLanguageMgr.instance().getCountryCodeChangeSubject().onNext(result);
                                    KLog.info("RegionHelper.getCountryInfo", "触发切换CountryCode切换弹框事件");
                                }
                                // This event fires on every success, even when the codes match.
                                // oldCountryCode holds the cache as it was before this response,
                                // which is empty on first run.
                                UserRegionLanguageMgr.CountryInfo countryInfo = new UserRegionLanguageMgr.CountryInfo();
                                countryInfo.oldCountryCode = cacheCountryCode;
                                countryInfo.newCountryCode = result.sCountryCode;
                                countryInfo.countryId = result.sCountryId;
                                countryInfo.ts = System.currentTimeMillis();
                                UserRegionLanguageMgr.instance().onGetCountryCodeEvent().onNext(countryInfo);
                            } else if (result != null) {
                                KLog.info("RegionHelper.getCountryInfo", "getCountryInfo接口返回error, errorMsg=" + result.sErrMsg + " iRet=" + result.iRet);
                            }
                        },
                        throwable -> {
                            KLog.error("RegionHelper.getCountryInfo", "getCountryInfo接口返回 error=" + throwable.getMessage());
                        }
                );
    }

    /**
     * 上传国家代码到服务器
     *
     * @param countryCode 国家代码
     */
    public void updateCountryCode(String countryCode) {
        // Sends the code to the server only; the locally cached country code is left untouched.
        SetCountryInfoReq req = new SetCountryInfoReq();
        req.tUserId = getReqUserId();
        req.sCountryCode = countryCode;
        LogUtils.d("RegionHelper.SetCountryInfoReq req = " + req);
        NS.get(LiveLaunchServant.class).setCountryInfo(req)
                .retryWhen(RxUtil.retryWithDelay(10, 2000))
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        result -> {
                            LogUtils.d("RegionHelper.SetCountryInfoRsp = " + result.toString());
                        },
                        throwable -> {
                            LogUtils.d("throwable=" + throwable);
                        }
                );
    }


    // Writes the code to preferences, the tracker and UserMgr so all three agree; a null response
    // is ignored.
    public void saveCountryCodeFromNet(GetCountryInfoRsp result) {
        if (result != null) {
            LogUtils.i("RegionHelper CountryCode 保存数据为 接口值: " + result.sCountryCode);
            SharedPreferenceManager.WriteStringPreferences("home_preference", "country_code", result.sCountryCode);
            NikoTrackerManager.getInstance().setCountryId(result.sCountryCode);
            UserMgr.getInstance().setCountryCode(result.sCountryCode);
        }
    }

    // The LCID is saved only when none exists, so a language the user chose later is kept.
    // initLanguageName must run after that save because it looks up the saved LCID.
    public void loadRegionFromSimCountryCode() {
        // 记录当前的资源语言
        if (TextUtils.isEmpty(LanguageUtil.getSaveResourceLanguageLCID())) {
            LanguageUtil.saveResourceLanguageLCID(LanguageUtil.getAppLanguageId());
            initLanguageName();
        }
        bindCountryCodeToServer();
        bindContentLanguageToServer();
    }

    // Uses only the SIM's ISO country, upper-cased with Locale.ROOT so that locale casing rules
    // cannot change the letters. It returns null when there is no telephony service or no ISO
    // value.
    public static String getCountryCodeFromSim() {
        /**
         * TelephoneManager提供设备上获取通讯服务信息的入口。应用程序可以使用这个类方法确定的电信服务
         * 以及电信服务的状态
         */
        TelephonyManager telephonyManager = (TelephonyManager) NiMoApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null || telephonyManager.getSimCountryIso() == null) {
            return null;
        }
        return telephonyManager.getSimCountryIso().toUpperCase(Locale.ROOT);
    }

    // 绑定国家
    private void bindCountryCodeToServer() {
        // Without a logged-in user nothing is sent and isCountryCodeBind stays false, which lets
        // onLoginEvent try again.
        if (UserMgr.getInstance().getUserInfo() != null) {
            // 当前有登录用户，绑定一次国家
            UserNationalBindingReq request = new UserNationalBindingReq(UdbUtil.createRequestUserId(), UserMgr.getInstance().getUserUdbId(), UserRegionLanguageMgr.getRegionCode());
            RetrofitManager.getInstance().get(NikoUserSysApi.class)
                    .updateNationalBinding(request)
                    .subscribeOn(Schedulers.io())
                    .subscribe(result -> {
                        KLog.info(TAG, "bindCountryCodeToServer success");
                    }, throwable -> {
                        KLog.info(TAG, throwable);
                    });
            // The flag is set right after subscribing, not on success, so a failed request is not
            // re-sent on a later login.
            isCountryCodeBind = true;
        }
    }

    /**
     * 绑定内容语言LCID
     */
    public void bindContentLanguageToServer() {
        if (UserMgr.getInstance().getUserInfo() != null) {
            UserContentLanReq request = new UserContentLanReq();
            try {
                // English-Global sends 0 instead of its saved LCID. If the saved LCID is null or
                // not numeric, parseInt throws, the exception is caught, iLcid keeps its default,
                // and the request is still sent.
                request.iLcid = isGlobalLanguage() ? 0 : Integer.parseInt(LanguageUtil.getSaveResourceLanguageLCID());
            } catch (Exception e) {
                e.printStackTrace();
            }
            request.tId = UdbUtil.createRequestUserId();
            request.lUdbUserId = UserMgr.getInstance().getUserUdbId();
            RetrofitManager.getInstance().get(NikoUserSysApi.class).updateContentLan(request).subscribeOn(Schedulers.io()).subscribe(result -> KLog.info(TAG, "bindContentLanguageToServer success"), throwable -> KLog.info(TAG, throwable));
            isContentLanguageBind = true;
        }
    }

    /**
     * 当前是否是English-Global
     */
    public boolean isGlobalLanguage() {
        return "1000".equals(LanguageUtil.getSaveResourceLanguageLCID());
    }

    // Reacts only to login events that carry data, and sends only the bindings not yet sent in
    // this process.
    @Subscribe
    public void onLoginEvent(LoginStateEvent event) {
        if (event != null && event.getData() != null) {
            if (!isCountryCodeBind) {
                // 未绑定国家才绑定
                bindCountryCodeToServer();
            }
            if (!isContentLanguageBind) {
                // 未绑定内容语言，登录后绑定
                bindContentLanguageToServer();
            }
        }
    }

    // Called by UdbUtil through the delegate set in the constructor to supply the app's region
    // code.
    @Override
    public String getAppCountry() {
        return UserRegionLanguageMgr.getRegionCode();
    }

    // This runs once, because only getRegionHelper creates the instance.
    private RegionHelper() {
        UdbUtil.setUserInfoDelegate(this);
        EventBusManager.register(this);
    }


    // On a background thread, reads the language.json asset and stores the name of the first entry
    // whose lcid matches the saved LCID and has a non-empty name. Any failure, such as a missing
    // asset or bad JSON, is swallowed and leaves the name unset.
    private void initLanguageName() {
        ThreadUtils.runOnOtherThread(() -> {
            LogUtils.i("loadRegionFromSimCountryCode threadId=" + Thread.currentThread().getId());
            try (InputStream inputStream = CommonApplication.getContext().getAssets().open("language.json");
                 JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream))) {
                AppLanguageBean appLanguageBean = GsonUtil.getInstance().fromJson(jsonReader, AppLanguageBean.class);
                if (appLanguageBean != null && appLanguageBean.getLanguageDataList() != null && appLanguageBean.getLanguageDataList().size() > 0) {
                    String saveResourceLanguageLCID = LanguageUtil.getSaveResourceLanguageLCID();
                    for (Language language : appLanguageBean.getLanguageDataList()) {
                        if (language.getLcid().equals(saveResourceLanguageLCID) && !TextUtils.isEmpty(language.getLanguageName())) {
                            LanguageUtil.saveResourceLanguageName(language.getLanguageName());
                            LogUtils.i("初始化观看直播语言 lcid=" + saveResourceLanguageLCID + " languageName=" + language.getLanguageName());
                            break;
                        }
                    }
                }
            } catch (Throwable throwable) {
            }
        });
    }

    private UserId getReqUserId() {
        UserId userId = UdbUtil.createRequestUserId();
        userId.sAndroidId = CommonUtil.getAndroidId(CommonApplication.getContext());
        // IMEI and MAC go through ensureNoNull, but sCountry can still be null when
        // getCountryCodeFromSim finds no SIM country.
        userId.sImei = CommonUtil.ensureNoNull(CommonViewUtil.getImei(CommonApplication.getContext()));
        userId.sMacAddr = CommonUtil.ensureNoNull(CommonUtil.getMacFromWifi());
        userId.sCountry = getCountryCodeFromSim();
        userId.sLang = UserRegionLanguageMgr.getEnsuredLanguage();
        return userId;
    }


}
