/*
 * Resolves telephone dialing codes for the login flow from three sources: the bundled
 * country_area.json asset, the CountryCodes string array whose entries hold a dialing code and a
 * country code separated by a comma, and fixed fallbacks. getAreaCode walks a chain of lookups: a
 * saved preference, then the SIM country, then a location fix, then the system country. Each later
 * stage checks the saved preference again before answering, so a stored choice wins over anything
 * looked up. Separate helpers load the JSON through a callback or as a Single, and format raw
 * numbers by matching their leading digits against the string array.
 */
package com.dallevex.niko.usersystem.login.util;

import android.content.Context;
import android.location.Address;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.duowan.ark.util.KLog;
import com.google.gson.Gson;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.bean.AreaCode;
import com.dallevex.niko.usersystem.util.AreaCodeLocationListener;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.FileUtil;
import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.LanguageUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.Locale;

public class AreaCodeUtil {

    private static final String TAG = AreaCodeUtil.class.getCanonicalName();

    /**
     * Callback for the asset load: onSuccess receives the parsed file, and onError receives the
     * message of whatever exception stopped it.
     */
    public interface OnLoadListener {
        void onSuccess(AreaCode areaCode);

        void onError(String msgErr);
    }

    /**
     * Receives the dialing code together with the country code it came from; the dialing code can
     * be null when the last fallback finds no matching entry.
     */
    public interface OnGetCountryCodeListener{
        void onSuccess(
                String areaCode,
                String countryCode);
    }


    /**
     * Picks a dialing code from the app language id alone: two ids map to their own codes, and
     * every other id, including null, gives "62".
     */
    public static String getAreaCodeByLocalLangugage(){
        String appLanguageId = UserRegionLanguageMgr.getAppLanguageId();
        if ("1028".equals(appLanguageId)) {
            return "886";   //中国台湾
        }else if ("1033".equals(appLanguageId)) {
            return "1";   //美国
        }
        return "62";        //印尼
    }



    /**
     * Reads and parses the asset on the calling thread, since no scheduler is applied, and reports
     * through the listener. An IOException is rethrown unchecked so that Observable.create routes
     * it to the error consumer; the listener then gets only the exception message, which may be
     * null.
     */
    public static void loadAreaCode(final OnLoadListener listener) {
        Observable.create(new ObservableOnSubscribe<AreaCode>() {
            @Override
            public void subscribe(ObservableEmitter<AreaCode> emitter) throws Exception {
                Gson gson = GsonUtil.getInstance();
                try {
                    AreaCode areaCodeInfo = gson.fromJson(
                            FileUtil.readFile(
                                    CommonApplication.getContext().getAssets().open("country_area.json")),
                            AreaCode.class);
                    emitter.onNext(areaCodeInfo);
                    emitter.onComplete();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }).subscribe(new Consumer<AreaCode>() {
            @Override
            public void accept(AreaCode areaCode) throws Exception {
                listener.onSuccess(areaCode);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                listener.onError(throwable.getMessage());
            }
        });
    }

    /**
     * Same parse as the callback version, but lazy: nothing is read until subscription, and an
     * IOException goes to onError directly. A subscriber that wants another thread must add its
     * own subscribeOn.
     */
    public static Single<AreaCode> loadAreaCode() {
        return Single.create(new SingleOnSubscribe<AreaCode>() {
            @Override
            public void subscribe(SingleEmitter<AreaCode> emitter) throws Exception {
                Gson gson = GsonUtil.getInstance();
                try {
                    AreaCode areaCodeInfo = gson.fromJson(FileUtil.readFile(
                            CommonApplication.getContext().getAssets().open("country_area.json")),
                            AreaCode.class);
                    emitter.onSuccess(areaCodeInfo);
                } catch (IOException e) {
                    emitter.onError(e);
                }
            }
        });
    }


    /**
     * Emits one dialing code and then completes. The code comes from the first entry whose
     * countryCode equals the argument exactly, which is case-sensitive, and otherwise is "62".
     * Failures such as a missing asset, bad JSON or a null data list are logged and also answered
     * with "62" rather than with an error.
     */
    public static Observable<String> getPhoneAreaCodeByCountryCode(String countryCode) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    Gson gson = GsonUtil.getInstance();
                    AreaCode areaCodeInfo = gson.fromJson(FileUtil.readFile(CommonApplication.getContext().getAssets().open("country_area.json")), AreaCode.class);
                    boolean hasCountryCode = false;
                    for (AreaCode.Data data : areaCodeInfo.data) {
                        if (!TextUtils.isEmpty(data.countryCode) && data.countryCode.equals(countryCode)) {
                            hasCountryCode = true;
                            emitter.onNext(data.code);
                            break;
                        }
                    }
                    if (!hasCountryCode) {
                        emitter.onNext("62");//默认返回印尼区号
                    }
                } catch (Exception e) {
                    KLog.error(TAG, e);
                    emitter.onNext("62");
                } finally {
                    emitter.onComplete();
                }
            }
        });
    }


    /**
     * Turns a dialing code into an international dialing prefix: "86" gets a single leading zero
     * ("086"), and any other code gets two, so "62" becomes "0062".
     */
    public static String getFinalAreaCode(String areaCode) {
        if ("86".equals(areaCode)) {
            return "0" + areaCode;
        }
        return "00" + areaCode;
    }



    /**
     * Entry point of the lookup chain. A non-empty saved dialing code answers immediately, paired
     * with the saved country code; otherwise the SIM lookup starts, and later stages may answer
     * asynchronously from the location callback. Null arguments throw at once.
     */
    public static void getAreaCode(final Context context, final OnGetCountryCodeListener listener){
        if (context == null || listener == null) {
            throw new RuntimeException("The context or listener is null!");
        }
        String areaCodeFromSp = getAreaCodeFromPreference();
        if (!CommonUtil.isEmpty(areaCodeFromSp)) {
            listener.onSuccess(
                    getAreaCodeFromPreference(),
                    getCountryCodeFromPreference());
        } else {
            getAreaCodeFromTelephony(context, listener);
        }
    }


    // 从simOperator得到countryCode
    private static void getAreaCodeFromTelephony(final Context context, final OnGetCountryCodeListener listener){
        // The SIM country is upper-cased with Locale.ROOT, so the result does not depend on the
        // device locale ("id" becomes "ID"). A missing service or a null ISO value skips straight
        // to the location lookup.
        TelephonyManager tm = ( TelephonyManager ) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimCountryIso() == null) {
            getAreaCodeFromLocation(context, listener);
        } else {
            String countryCode = tm.getSimCountryIso().toUpperCase(Locale.ROOT);
            String areaCode = parseAreaCodeFromCountryCode(context, countryCode);

            // The preference is read again to keep the rule that a saved choice wins at every
            // stage. A SIM country with no entry in the array falls through to the location
            // lookup.
            String areaCodeFromSp = getAreaCodeFromPreference();
            if (!CommonUtil.isEmpty(areaCodeFromSp)) {
               listener.onSuccess(
                       getAreaCodeFromPreference(),
                       getCountryCodeFromPreference());
            }else if (!TextUtils.isEmpty(areaCode)){
                listener.onSuccess(areaCode, countryCode);
            } else {
                getAreaCodeFromLocation(context, listener);
            }
        }
    }


    // 从location得到countryCode
    private static void getAreaCodeFromLocation(final Context context, final OnGetCountryCodeListener listener){
        // AreaCodeLocationListener answers later through its callback, so the listener may be
        // called from there. On failure, or when the address gives no country or no matching
        // dialing code, the system country is used instead.
        new AreaCodeLocationListener(context, new AreaCodeLocationListener.OnLocationListener() {
            @Override
            public void onSuccess(Address address){
                String countryCode = address.getCountryCode();
                String areaCode = parseAreaCodeFromCountryCode(context, countryCode);

                String areaCodeFromSp = getAreaCodeFromPreference();
                if (!CommonUtil.isEmpty(areaCodeFromSp)) {
                    listener.onSuccess(
                            getAreaCodeFromPreference(),
                            getCountryCodeFromPreference());
                } else {
                    if (CommonUtil.isEmpty(countryCode) || CommonUtil.isEmpty(areaCode)) {
                        getAreaCodeFromSystem(context, listener);
                    } else {
                        listener.onSuccess(areaCode, address.getCountryCode());
                    }
                }
            }

            @Override
            public void onFailed() {
                getAreaCodeFromSystem(context, listener);
            }
        });
    }


    // 从系统设置得到countryCode
    private static void getAreaCodeFromSystem(Context context, OnGetCountryCodeListener listener){
        // Last stage: it always answers the listener, even when the system country has no entry
        // and the dialing code is therefore null.
        String countryCode = LanguageUtil.getSystemCountry();
        String areaCode = parseAreaCodeFromCountryCode(context, countryCode);

        String areaCodeFromSp = getAreaCodeFromPreference();

        if (!CommonUtil.isEmpty(areaCodeFromSp)) {
            listener.onSuccess(
                    getAreaCodeFromPreference(),
                    getCountryCodeFromPreference());
        } else {
            listener.onSuccess(areaCode, countryCode);
        }
    }


    /**
     * Scans the CountryCodes array for the entry whose second comma-separated field equals
     * countryCode, with both sides trimmed, and returns that entry's first field; an entry "62,ID"
     * would turn "ID" into "62". Every entry needs a comma, because str[1] is read before
     * comparing. Returns null for a null code or when nothing matches.
     */
    private static String parseAreaCodeFromCountryCode(Context context, String countryCode){
        if (countryCode == null) {
            return null;
        }
        String[] countryCodes = context.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < countryCodes.length; i++){
            String[] str = countryCodes[i].split(",");
            String countryCodeLocal = str[1];
            if (countryCodeLocal.trim().equals(countryCode.trim())) {
                return str[0];
            }
        }
        return null;
    }



    /**
     * Dialing code saved under choose_area_code in the preference_setting file; an empty string
     * means nothing is saved.
     */
    private static String getAreaCodeFromPreference() {
        return SharedPreferenceManager.ReadStringPreferences(
                "preference_setting",
                "choose_area_code",
                "");
    }


    /**
     * Country code saved alongside the dialing code; it is read only after a non-empty dialing
     * code has been found.
     */
    private static String getCountryCodeFromPreference(){
        return SharedPreferenceManager.ReadStringPreferences(
                "preference_setting",
                "choose_country_code",
                "");
    }

    /**
     * Builds the display form "+code rest". Leading zeros are stripped, then prefixes of four,
     * three, two and one digits are tried in that order, and the first one isUsableAreaCode
     * accepts is split off. With "62" listed but "6281" and "628" not, "00628123" becomes "+62
     * 8123". If no prefix matches, the result is "+" plus the stripped digits, and an empty or
     * all-zero input gives "+".
     */
    public static String getFormatNumber(String number) {
        while (!CommonUtil.isEmpty(number) && number.startsWith("0")) {
            number = number.substring(1, number.length());
        }
        if (!CommonUtil.isEmpty(number)) {
            // try the longest area code prefix first (at most 4 digits)
            int length = Math.min(4, number.length());
            while (length > 0) {
                String code = number.substring(0, length);
                if (isUsableAreaCode(code)) {
                    return "+" + code + " " + number.substring(length);
                }
                length -= 1;
            }
        }

        return "+" + number;
    }

    /**
     * True when the trimmed code equals the first comma-separated field of any CountryCodes entry.
     * Only the argument is trimmed, not the array field. Resources come from the application
     * context, so no Context argument is needed.
     */
    public static boolean isUsableAreaCode(String code) {
        if (CommonUtil.isEmpty(code))
            return false;

        String[] codes = NiMoApplication.getContext().getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].split(",")[0].equals(code.trim())) {
                return true;
            }
        }
        return false;
    }

}
